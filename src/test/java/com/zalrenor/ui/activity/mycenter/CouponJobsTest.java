/*
 * Checks the coupon and points screens against the demo user's data on the server. Each test signs
 * in the demo user, opens a list screen, waits for its pull-to-refresh list to fill, and reads row
 * text by asking the adapter for each row view. Row positions start at 1 because the adapter's
 * count also covers a head row and a foot row.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.model.Coupon;
import com.zalrenor.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalrenor.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons and their rules, my points log and rules. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    @Before
    public void setUp() {
        // Only makes sure the server is running; the handle is not kept because these tests read
        // nothing back from it.
        TestSupport.server();
    }


    private static PersonalCenterActivity personalCenter() {
        // Signs in before the centre is built, so the centre has a user to load.
        TestSupport.signInDemo();
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    /** the list inside a pull-to-refresh view, once it shows n rows (besides its head and foot) */
    private static ListView rows(Activity activity, int id, final int n) {
        final ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        // The adapter counts the head and foot rows too. For n = 2 it must report 4, and data rows
        // sit at positions 1 and 2.
        TestSupport.waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == n);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // Passing null as convertView inflates a fresh row from the adapter's data, whether or not
        // that row is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myCouponsAndTheirRules() {
        PersonalCenterActivity center = personalCenter();
        center.findViewById(R.id.rl_goto_coupons).performClick();
        MyCouponsActivity coupons = follow(center, MyCouponsActivity.class);
        // Two coupons: position 1 has the 100 minimum, and position 2 is the discount coupon with
        // no minimum.
        ListView list = rows(coupons, R.id.lv_my_coupons, 2);
        assertEquals("满100元可用", text(list, 1, R.id.tv_note));
        assertEquals("代金券", text(list, 1, R.id.tv_type));
        assertEquals("折扣券", text(list, 2, R.id.tv_type));
        assertEquals("未使用", text(list, 2, R.id.tv_isok));

        // The title bar's right view opens the coupon rules in TermsOfServiceActivity, and the
        // test waits for their title to load.
        coupons.getRightView().performClick();
        final TermsOfServiceActivity terms = follow(coupons, TermsOfServiceActivity.class);
        TestSupport.waitFor("the coupon rules", () -> "优惠券使用规则".equals(
                ((TextView) terms.findViewById(R.id.tv_title)).getText().toString()));
    }

    /** While ordering (where 1) only a coupon that fits the rental fee can be picked; it goes back as the result. */
    @Test
    public void pickingACouponForAnOrderTakesOnlyOneThatFits() {
        TestSupport.signInDemo();
        // where=1 puts the list in picking mode, and rentalfee "50" is the fee each coupon's
        // minimum is checked against.
        Intent intent = new Intent().putExtra("where", 1).putExtra("rentalfee", "50");
        MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class, intent).setup().get();
        ListView list = rows(coupons, R.id.lv_my_coupons, 2);

        // The first coupon needs 100 and the fee is 50, so the click is ignored and the screen
        // stays open.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // 满100元可用: not for 50
        assertFalse(coupons.isFinishing());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // 9折: no minimum
        // A fitting pick closes the screen at once with RESULT_OK and the Coupon in the "coupon"
        // extra.
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        Coupon picked = (Coupon) shadowOf(coupons).getResultIntent().getSerializableExtra("coupon");
        assertEquals("租金9折", picked.getNote());
    }

    @Test
    public void myPointsLogAndRules() {
        PersonalCenterActivity center = personalCenter();
        center.findViewById(R.id.tv_integral).performClick();
        IntegralActivity points = follow(center, IntegralActivity.class);
        ListView list = rows(points, R.id.lv_transaction_schedule, 2); // a month, then its record
        // Position 2 is the first record under the month row at position 1, and its points carry a
        // leading plus sign.
        assertEquals("租车奖励", text(list, 2, R.id.tv_title));
        assertTrue(text(list, 2, R.id.tv_integral).startsWith("+"));

        points.getRightView().performClick();
        Intent rules = shadowOf(points).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), rules.getComponent().getClassName());
        // The rules are not a screen of their own: the right view opens HelpCenterActivity with
        // type 5.
        assertEquals(5, rules.getIntExtra("type", 0));
    }
}
