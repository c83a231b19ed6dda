/*
 * Robolectric tests of the quick login dialog that the order screen opens when a logged-out user
 * taps pay. quickLoginDialog drives a car-parameters page into OrderDetailsActivity and returns
 * the open dialog. It keeps that order screen in od so a test can tap pay again. Each test then
 * fills the dialog's fields, reads the SMS code the backend stub recorded for the phone, and waits
 * until CommonConstants.userInfo is set, which marks a finished login.
 */
package com.zalrenor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.app.AppContext;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.ui.activity.mycenter.HelpCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.zalrenor.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick login or register inside the order screen (dialog_quick_register). */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginJobsTest {

    /**
     * Backend stub shared through TestSupport; lastCaptcha and user read what the app sent to it.
     */
    private BackendServer server;
    /**
     * Set only by quickLoginDialog, so that a test can tap pay on the same order screen after
     * closing the first dialog.
     */
    private OrderDetailsActivity od;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The static user survives between tests, so it is cleared here; every wait on userInfo
        // becoming non-null depends on it starting out null.
        CommonConstants.userInfo = null;
    }


    /**
     * A logged-out user picks a car on its parameters page (HelpCenter type 3, whose page calls
     * wst.selectcar), reaches the order screen and taps pay: the quick login dialog opens.
     */
    private Dialog quickLoginDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCenterActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("carid", "1006");
        intent.putExtra("rentid_type", "2");
        final HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, intent).setup().get();
        // Calls selectcar directly, as the page's script would, with the same car id that was
        // passed in the extras.
        help.selectcar("1006");
        // The help screen finishes once it has started the order screen, so its finishing is the
        // signal to read the started intent.
        TestSupport.waitFor("the order screen", help::isFinishing);
        Intent order = shadowOf(help).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        // Builds the order screen from the captured intent so that it receives the extras the help
        // screen put in.
        od = Robolectric.buildActivity(OrderDetailsActivity.class, order).setup().get();
        ((CheckBox) od.findViewById(R.id.ckb_is_agree)).setChecked(true);
        // The agreement box must be ticked before pay; with no user logged in, pay opens the quick
        // login dialog instead of paying.
        tap(od.findViewById(R.id.btn_now_pay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void registerFromTheOrderScreen() {
        final String phone = "13922220001";
        Dialog dialog = quickLoginDialog();
        tap(dialog.findViewById(R.id.tv_register));
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
        tap(dialog.findViewById(R.id.tv_get_num));
        // The code is sent in the background, so the test polls the stub until it has recorded one
        // for this phone.
        TestSupport.waitFor("the SMS code", () -> server.lastCaptcha(phone) != null);
        ((EditText) dialog.findViewById(R.id.et_num)).setText(server.lastCaptcha(phone));
        tap(dialog.findViewById(R.id.btn_immediately));
        TestSupport.waitFor("the new user", () -> CommonConstants.userInfo != null);
        assertFalse(dialog.isShowing());
        assertEquals(phone, CommonConstants.userInfo.getPhone());
        // The id stored by the app must equal the id the backend gave the new account.
        assertEquals(server.user(phone).get("id").getAsString(), AppContext.getInstance().getUserId_2());
    }

    @Test
    public void smsCodeLoginFromTheOrderScreen() {
        final String phone = server.demoPhone();
        Dialog dialog = quickLoginDialog();
        tap(dialog.findViewById(R.id.tv_num_login)); // password login → code login
        // ll_num holds the code field, which shows only after switching to code login.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_num).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
        tap(dialog.findViewById(R.id.tv_get_num));
        // Waiting for the toast shows the app has handled the send reply before the code is read
        // from the stub.
        TestSupport.waitFor("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.et_num)).setText(server.lastCaptcha(phone));
        tap(dialog.findViewById(R.id.btn_immediately));
        TestSupport.waitFor("the user", () -> CommonConstants.userInfo != null);
        assertEquals(phone, CommonConstants.userInfo.getPhone());
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void theReopenedDialogLogsInWithAPassword() {
        Dialog dialog = quickLoginDialog();
        tap(dialog.findViewById(R.id.tv_num_login)); // code login, then 稍后再说
        // Closes the dialog without logging in; the next tap on pay must open it again.
        tap(dialog.findViewById(R.id.btn_later));
        tap(od.findViewById(R.id.btn_now_pay));
        // The reopened dialog is expected in password mode, because a password is typed into it.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(server.demoPhone());
        ((EditText) dialog.findViewById(R.id.et_password)).setText(server.demoPassword());
        tap(dialog.findViewById(R.id.btn_immediately));
        // The dialog must close as soon as the form is submitted; if it stays open, the latest
        // toast text is printed as the failure message.
        assertFalse(ShadowToast.getTextOfLatestToast(), dialog.isShowing());
        TestSupport.waitFor("the user", () -> CommonConstants.userInfo != null);
        assertEquals(server.demoPhone(), CommonConstants.userInfo.getPhone());
    }
}
