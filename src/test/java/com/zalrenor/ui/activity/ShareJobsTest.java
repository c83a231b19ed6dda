package com.zalrenor.ui.activity;

import android.app.Dialog;
import android.content.Intent;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.constants.CommonConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.zalrenor.TestSupport.tap;
import static com.zalrenor.ui.activity.MainJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J58 share a trip to earn a coupon. The Umeng share stand-in never reports success (it answers
 * 40000, cancelled), so no share leads to ShareSuccessActivity; that screen's coupon claim is
 * wired to a background message that nothing in the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        MainJobsTest.closeScreens();
    }

    @Test
    public void aShareTheProviderDoesNotConfirmEarnsNothing() throws Exception {
        MainJobsTest.signInDemo();
        MainJobsTest.main(); // the map finds the user's position
        CommonConstants.HOUDE_CONFIG = null;
        TackCarSuccessActivity screen = MainJobsTest.scannedFreeCar("1002");
        TestSupport.waitFor("the share settings", () -> CommonConstants.HOUDE_CONFIG != null);

        tap(screen.findViewById(R.id.tv_share));
        Dialog share = ShadowDialog.getLatestDialog();
        for (int platform : new int[]{R.id.qq, R.id.qqz, R.id.wx, R.id.wxc, R.id.sina, R.id.tx}) {
            tap(share.findViewById(platform));
            ShadowLooper.idleMainLooper();
        }
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
            assertFalse(next.getComponent() != null && next.getComponent().getClassName().equals(ShareSuccessActivity.class.getName()));
        }
        assertTrue(share.isShowing());
        assertFalse(TestSupport.server().requests().contains("sharegetcoupon"));
    }

    @Test
    public void theShareCouponClaimShowsTheCouponWon() {
        MainJobsTest.signInDemo();
        String phone = TestSupport.server().demoPhone();
        assertEquals("2", TestSupport.server().user(phone).get("couponcount").getAsString());

        // the screen a confirmed share would open; its claim runs on background message 1048832,
        // which no code in the app sends, so the test sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSuccessActivity.class);
        intent.putExtra("sharetype", "微信");
        final ShareSuccessActivity success = MainJobsTest.open(ShareSuccessActivity.class, intent);
        assertEquals("立即领取", text(success, R.id.tv_receive));
        success.sendEmptyBackgroundMessage(1048832);
        TestSupport.waitFor("the coupon", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog won = ShadowDialog.getLatestDialog();
        assertEquals("领取成功", text(won.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("恭喜您领取成功。\n您获得10元的代金券", text(won.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("3", TestSupport.server().user(phone).get("couponcount").getAsString());
        tap(won.findViewById(R.id.tv_ok));
        assertTrue(success.isFinishing());
    }
}
