/*
 * Drives the share-for-coupon journey end to end under Robolectric, against the test backend that
 * TestSupport.server() starts and that also holds the user's coupon count. The test signs in the
 * demo user, scans free car 1002 to reach the take-car screen and shares through WeChat. It then
 * claims the coupon on the success screen and checks the claim dialog, the backend count rising
 * from 2 to 3, and that the dialog's OK closes the success screen.
 */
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
import org.robolectric.shadows.ShadowDialog;

import static com.zalrenor.TestSupport.tap;
import static com.zalrenor.ui.activity.MainJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share a trip to earn a coupon: share → 分享成功 → 立即领取 → 领取成功. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @Before
    public void setUp() {
        // Touching the server before each test has it running before any screen makes a request.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        MainJobsTest.closeScreens();
    }

    @Test
    public void aShareWinsTheCouponClaimedOnItsSuccessScreen() throws Exception {
        MainJobsTest.signInDemo();
        String phone = TestSupport.server().demoPhone();
        assertEquals("2", TestSupport.server().user(phone).get("couponcount").getAsString());
        MainJobsTest.main(); // the map finds the user's position
        // Clearing the share settings first means the wait below passes only once the take-car
        // screen has fetched them again, not on a value left by an earlier test.
        CommonConstants.HOUDE_CONFIG = null;
        TackCarSuccessActivity screen = MainJobsTest.scannedFreeCar("1002");
        TestSupport.waitFor("the share settings", () -> CommonConstants.HOUDE_CONFIG != null);

        tap(screen.findViewById(R.id.tv_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wx));
        Intent shared = TestSupport.next(screen, ShareSuccessActivity.class);
        assertEquals("微信", shared.getStringExtra("sharetype"));
        final ShareSuccessActivity success = MainJobsTest.open(ShareSuccessActivity.class, shared);
        tap(success.findViewById(R.id.tv_receive));
        // The share dialog is also a latest dialog but has no tv_msg, so the wait holds out for
        // the claim dialog.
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
