/*
 * Robolectric tests that walk the demo user from two screens to the violation details of their
 * newest order, whose id comes from the object TestSupport.server() returns. oneOrdersViolations
 * opens OrderIngActivity on that order, waits for its violation count and clicks through.
 * allMyViolations goes from PersonalCenterActivity to MyPeccancyActivity and clicks its one row.
 * Both end in showsTheViolation, which checks the single violation row and the order number on
 * PeccancyDetailsActivity.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalrenor.TestSupport.follow;
import static org.junit.Assert.assertEquals;

/** One order's violations, all my violations. */
@RunWith(RobolectricTestRunner.class)
public class PeccancyJobsTest {

    @Before
    public void setUp() {
        // Called in each setUp before any activity is built; the returned value is not kept.
        TestSupport.server();
    }


    private static String text(View view, int id) {
        // Throws ClassCastException if the view under id is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the demo user's returned order, with its one violation, shows it as a timeline */
    private static void showsTheViolation(PeccancyDetailsActivity details, String orderId) {
        ListView list = details.findViewById(R.id.lv_my_peccancy);
        // The adapter may not be set yet when the activity opens, so the null check comes before
        // getCount and the polled condition cannot throw.
        TestSupport.waitFor("the violations", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The order number is looked up on the whole window, not on a row, because it sits on the
        // details page itself.
        assertEquals(orderId, text(details.getWindow().getDecorView(), R.id.tv_order_no));
        // Passing null as convertView makes the adapter build row 0 anew, so its fields can be
        // read without the ListView laying out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("机动车违反禁止标线指示", text(row, R.id.tv_content));
        assertEquals("未处理", text(row, R.id.tv_isok));
        assertEquals("200", text(row, R.id.tv_money));
    }

    @Test
    public void oneOrdersViolations() {
        TestSupport.signInDemo();
        String orderId = TestSupport.server().lastOrderId(TestSupport.server().demoPhone());
        // The order id reaches OrderIngActivity as the "orderid" extra; "where" is sent as 2.
        Intent open = new Intent().putExtra("where", 2).putExtra("orderid", orderId);
        OrderIngActivity order = Robolectric.buildActivity(OrderIngActivity.class, open).setup().get();
        // The count text is filled in later, so the test polls until it reads exactly "1条违章"
        // before clicking.
        TestSupport.waitFor("the violation count", () -> "1条违章".equals(text(order.getWindow().getDecorView(), R.id.tv_peccancy)));
        order.findViewById(R.id.rl_weizhang).performClick();
        showsTheViolation(follow(order, PeccancyDetailsActivity.class), orderId);
    }

    @Test
    public void allMyViolations() {
        TestSupport.signInDemo();
        String orderId = TestSupport.server().lastOrderId(TestSupport.server().demoPhone());
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.rl_goto_regulations).performClick();
        MyPeccancyActivity all = follow(center, MyPeccancyActivity.class);
        ListView list = all.findViewById(R.id.lv_all_peccancy);
        TestSupport.waitFor("the violations", () -> list.getAdapter().getCount() == 1);
        // With one violation listed, the empty-state text must be hidden.
        assertEquals(View.GONE, all.findViewById(R.id.tv_peccancy_empty).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // Here each row carries its own order number, compared with the newest order's id.
        assertEquals(orderId, text(row, R.id.tv_order_no));
        assertEquals("未处理", text(row, R.id.tv_state));
        // Clicking row 0 (position 0, id 0) is what opens PeccancyDetailsActivity for that order.
        list.performItemClick(row, 0, 0);
        showsTheViolation(follow(all, PeccancyDetailsActivity.class), orderId);
    }
}
