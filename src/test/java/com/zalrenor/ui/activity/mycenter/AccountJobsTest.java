/*
 * Runs the account screens end to end under Robolectric against the backend server that
 * TestSupport.server() returns. Each test registers its own phone number with the protocol tasks,
 * signs in, and taps through the personal centre, the password menu, and the code and new-password
 * screens. It then checks the screen text and the user record the server stored. The helpers must
 * run in order: newUser leaves the app logged out, enterNewCode types only a freshly sent code,
 * checkCode waits for the phone before asking for a code, and newPassword confirms the final
 * dialog.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.app.AppContext;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.protocol.GetCaptchaTask;
import com.zalrenor.protocol.InfoCheckTask;
import com.zalrenor.protocol.RegisterTask;
import com.zalrenor.protocol.SetPassWordTask;
import com.zalrenor.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import backend.BackendServer;

import static com.zalrenor.TestSupport.follow;
import static com.zalrenor.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre and avatar, log out, change or recover the login password,
 * set / change / recover the pay password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The server the tasks and screens talk to. Tests read SMS codes and user records from it to
     * check what the app sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Also starts or reuses the server for this test before any task or screen talks to it.
        server = TestSupport.server();
        // Clears the static login state so a user left by an earlier test is not shown here;
        // theCentreClosesWhenNobodyIsLoggedIn depends on this.
        CommonConstants.userInfo = null;
    }


    /**
     * Sets the field's text directly, so the screen's own checks read exactly this value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }


    /** A new user of its own, registered with the SMS code and the login password abc123. */
    private void newUser(String phone) throws Exception {
        // The same table is filled in two steps: first for the code request, then with the code
        // and password for registration.
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("username", phone);
        params.put("uses", "RegisterUser");
        // Asks for a code with uses=RegisterUser so the server holds one for this phone;
        // lastCaptcha reads it back in place of an SMS.
        new GetCaptchaTask().request(params, RuntimeEnvironment.getApplication());
        params.put("verificationcode", server.lastCaptcha(phone));
        params.put("loginpassword", "abc123");
        // Fails the test right here if registration is refused, so later failures are not blamed
        // on the screens.
        assertTrue(new RegisterTask().request(params, RuntimeEnvironment.getApplication()).isOk());
        AppContext.getInstance().clearUserInfo(); // RegisterTask keeps the new id; start logged out
    }

    /** Taps "get code" and enters the new SMS code the server sent to the phone. */
    private void enterNewCode(Activity screen, final String phone) {
        // Keeps the code already on record, for example the one from newUser's registration, so
        // the wait below passes only after a new code arrives.
        final String before = server.lastCaptcha(phone);
        tap(screen.findViewById(R.id.tv_get_num));
        // Checks for null first because a phone may have no code yet when the tap is still being
        // handled.
        TestSupport.waitFor("the SMS code", () -> server.lastCaptcha(phone) != null && !server.lastCaptcha(phone).equals(before));
        // Reads lastCaptcha again, after the wait, so the code typed is the one just sent.
        type(screen, R.id.et_num, server.lastCaptcha(phone));
    }

    /** The code screen, once it shows the user's phone, sends and checks a code. */
    private NewPassWordActivity checkCode(final CheckPassWordActivity check, String phone) {
        // The code screen fills et_phone itself; waiting for it ensures the code is requested for
        // this user's phone.
        TestSupport.waitFor("the user's phone", () -> phone.equals(((EditText) check.findViewById(R.id.et_phone)).getText().toString()));
        enterNewCode(check, phone);
        tap(check.findViewById(R.id.btn_next));
        // The screen finishes only once the code has been accepted; follow then builds the screen
        // it started next.
        TestSupport.waitFor("the code check", check::isFinishing);
        return follow(check, NewPassWordActivity.class);
    }

    /** Enters the new password twice; returns the title of the dialog that confirms it. */
    private static String newPassword(NewPassWordActivity screen, String password) {
        // The password goes into both fields, so the screen's match check passes.
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_again_password, password);
        tap(screen.findViewById(R.id.btn_finish));
        // Waits for a showing dialog that has tv_ok, so a different dialog that happens to be the
        // latest one is not taken as the confirmation.
        TestSupport.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is read before tv_ok is tapped, so the caller gets the text the user saw.
        String title = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        tap(dialog.findViewById(R.id.tv_ok));
        return title;
    }

    /**
     * Returns whether the server's InfoCheckTask accepts the password as this user's value for
     * type "2". The tests call it after setting a pay password, to check it on the server and not
     * just on screen.
     */
    private static boolean payPasswordIs(String userId, String password) throws Exception {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", userId);
        params.put("type", "2");
        params.put("content", password);
        return new InfoCheckTask().request(params, RuntimeEnvironment.getApplication()).isOk();
    }

    /**
     * Builds the personal centre and waits until tv_phone shows the phone. That means the user
     * data has arrived, so assertions on the other fields see loaded values, not layout defaults.
     */
    private static PersonalCenterActivity center(final String phone) {
        final PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TestSupport.waitFor("the user's data", () -> phone.equals(text(center, R.id.tv_phone)));
        return center;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void personalCentreShowsTheUserAndTakesANewAvatar() throws Exception {
        final String phone = "13933330001";
        newUser(phone);
        TestSupport.signIn(phone, "abc123");
        PersonalCenterActivity center = center(phone);
        // A newly registered user on this server shows a zero balance and two coupons, with the
        // login password set and the pay password not set.
        assertEquals("0.00", text(center, R.id.tv_coupon_money));
        assertEquals("可用优惠券2张", text(center, R.id.tv_my_coupons));
        assertEquals("已设置", text(center, R.id.tv_login_psd_stus));
        assertEquals("未设置", text(center, R.id.tv_pay_psd_stus));

        // Tapping the head opens the chooser dialog, and its photograph button starts the camera
        // for a result.
        tap(center.findViewById(R.id.iv_head));
        Dialog choose = ShadowDialog.getLatestDialog();
        tap(choose.findViewById(R.id.btn_photograph));
        ShadowActivity.IntentForResult camera = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a real 40×40 JPEG to the cache directory, so the screen gets a file it can decode
        // and upload when the camera result returns with its Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        // Delivers the result against the same Intent the camera was started with, so the activity
        // matches it to its request.
        shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's userphoto now points to an uploaded file, which shows the upload reached
        // the backend.
        assertTrue(server.user(phone).get("userphoto").getAsString().contains("/files/"));
    }

    @Test
    public void logOut() throws Exception {
        final String phone = "13933330002";
        newUser(phone);
        TestSupport.signIn(phone, "abc123");
        final PersonalCenterActivity center = center(phone);
        tap(center.findViewById(R.id.btn_out_login));
        // The log-out button only opens a confirmation; btn_ok in that dialog does the log-out.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        TestSupport.waitFor("the logout", center::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // Both sides are checked: the app no longer counts as logged in, and the server has
        // emptied the user's token.
        assertFalse(AppContext.getInstance().isLogin());
        assertEquals("", server.user(phone).get("token").getAsString());
    }

    @Test
    public void theCentreClosesWhenNobodyIsLoggedIn() {
        // With userInfo cleared in setUp, the centre finishes during setup and leaves the
        // not-logged-in layout visible.
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertTrue(center.isFinishing());
        assertEquals(View.VISIBLE, center.findViewById(R.id.rl_login_no).getVisibility());
    }

    @Test
    public void changeTheLoginPassword() throws Exception {
        String phone = "13944440001";
        newUser(phone);
        TestSupport.signIn(phone, "abc123");
        PersonalCenterActivity center = center(phone);
        // The login-password entry opens SetPayPassWordActivity as a menu, and rl_modify_password
        // leads on to ModifyPassWordActivity.
        tap(center.findViewById(R.id.rl_goto_login_password));
        SetPayPassWordActivity menu = follow(center, SetPayPassWordActivity.class);
        tap(menu.findViewById(R.id.rl_modify_password));
        final ModifyPassWordActivity old = follow(menu, ModifyPassWordActivity.class);
        type(old, R.id.et_old_password, "abc123");
        tap(old.findViewById(R.id.btn_next));
        // The old-password screen finishes only when the server accepts abc123, and it then starts
        // the code screen.
        TestSupport.waitFor("the old password check", old::isFinishing);
        NewPassWordActivity next = checkCode(follow(old, CheckPassWordActivity.class), phone);
        assertEquals("修改成功", newPassword(next, "xyz789"));
        follow(next, PersonalCenterActivity.class);
        // Signing in with the new password must return the same user id the app already holds,
        // which proves the change reached the same account.
        assertEquals(AppContext.getInstance().getUserId_2(), TestSupport.signIn(phone, "xyz789"));
    }

    @Test
    public void recoverTheLoginPasswordFromTheLoginScreen() throws Exception {
        String phone = "13944440002";
        newUser(phone);
        // No one is signed in here, so the phone is typed by hand on the forget screen instead of
        // being filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_forget_password));
        final ForgetPassWordActivity forget = follow(login, ForgetPassWordActivity.class);
        type(forget, R.id.et_phone, phone);
        enterNewCode(forget, phone);
        tap(forget.findViewById(R.id.btn_next));
        TestSupport.waitFor("the code check", forget::isFinishing);
        NewPassWordActivity next = follow(forget, NewPassWordActivity.class);
        assertEquals("设置成功", newPassword(next, "new456"));
        // After the confirmation, the new-password screen closes itself.
        assertTrue(next.isFinishing());
        // Signing in with the new password shows the server took it.
        TestSupport.signIn(phone, "new456");
    }

    @Test
    public void setThePayPassword() throws Exception {
        String phone = "13944440003";
        newUser(phone);
        String userId = TestSupport.signIn(phone, "abc123");
        PersonalCenterActivity center = center(phone);
        assertEquals("未设置", text(center, R.id.tv_pay_psd_stus));
        tap(center.findViewById(R.id.rl_goto_pay_password));
        // no pay password yet: the menu goes straight on to the code screen
        SetPayPassWordActivity menu = follow(center, SetPayPassWordActivity.class);
        // With no pay password set, the menu finishes during setup and has already started the
        // code screen that follow picks up.
        assertTrue(menu.isFinishing());
        NewPassWordActivity next = checkCode(follow(menu, CheckPassWordActivity.class), phone);
        assertEquals("设置成功", newPassword(next, "135790"));
        follow(next, PersonalCenterActivity.class);
        // The server's psypsdstatus flag turns to "1" once a pay password exists.
        assertEquals("1", server.user(phone).get("psypsdstatus").getAsString());
        assertTrue(payPasswordIs(userId, "135790"));
    }

    @Test
    public void recoverThePayPasswordWithTheLastFourOfTheIdNumber() throws Exception {
        // Uses the shared demo user, whose record holds an identity number for the last-four
        // check.
        String userId = TestSupport.signInDemo();
        String idNo = server.user(server.demoPhone()).get("identity_no").getAsString();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPayPassWordActivity.class);
            // These extras open the menu in its pay-password form with a password already set, so
            // it stays open and offers the forget link.
            intent.putExtra("passwordType", 2);
            intent.putExtra("isPayPassword", true); // as PersonalCenter sends it once one is set
            SetPayPassWordActivity menu = Robolectric.buildActivity(SetPayPassWordActivity.class, intent).setup().get();
            tap(menu.findViewById(R.id.rl_forget_password));
            final ForgetPassWordActivity forget = follow(menu, ForgetPassWordActivity.class);
            TestSupport.waitFor("the user's phone", () -> server.demoPhone().equals(((EditText) forget.findViewById(R.id.et_phone)).getText().toString()));
            enterNewCode(forget, server.demoPhone());
            tap(forget.findViewById(R.id.btn_next));
            // Tapping next without the id digits is refused with a toast before any server check,
            // so the screen stays open.
            assertEquals("身份证后四位不能为空", ShadowToast.getTextOfLatestToast());
            // Takes the last four characters; for an 18-character id number that is substring(14).
            type(forget, R.id.et_identification, idNo.substring(idNo.length() - 4));
            tap(forget.findViewById(R.id.btn_next));
            TestSupport.waitFor("the checks", forget::isFinishing);
            NewPassWordActivity next = follow(forget, NewPassWordActivity.class);
            assertEquals("设置成功", newPassword(next, "246810"));
            assertTrue(payPasswordIs(userId, "246810"));
        } finally { // the demo user keeps its pay password for the other tests
            // Runs even when an assertion above fails: SetPassWordTask with loginorpay 2 puts the
            // demo user's password back to demoPassword, so other tests see it unchanged.
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("userid", userId);
            params.put("password", server.demoPassword());
            params.put("loginorpay", 2);
            new SetPassWordTask().request(params, RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void wrongOldPasswordAndMismatchedNewOnesAreRefused() throws Exception {
        String phone = "13944440004";
        newUser(phone);
        TestSupport.signIn(phone, "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPassWordActivity.class);
        intent.putExtra("passwordType", 1);
        // Opened straight from an Intent, skipping the menu, since only the old-password check is
        // under test.
        ModifyPassWordActivity old = Robolectric.buildActivity(ModifyPassWordActivity.class, intent).setup().get();
        type(old, R.id.et_old_password, "abc999");
        // Clears earlier toasts so the wait below passes only on the toast from this tap.
        ShadowToast.reset();
        tap(old.findViewById(R.id.btn_next));
        TestSupport.waitFor("the check", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong old password shows a toast and leaves the screen open instead of moving on.
        assertFalse(old.isFinishing());

        intent = new Intent(RuntimeEnvironment.getApplication(), NewPassWordActivity.class);
        intent.putExtra("username", phone);
        intent.putExtra("passwordType", 1);
        NewPassWordActivity next = Robolectric.buildActivity(NewPassWordActivity.class, intent).setup().get();
        type(next, R.id.et_password, "xyz789");
        type(next, R.id.et_again_password, "xyz788");
        tap(next.findViewById(R.id.btn_finish));
        // Checked right after the tap without waiting, which shows the mismatch is caught on the
        // device before any request.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Signing in with the original password shows neither refusal changed it.
        TestSupport.signIn(phone, "abc123");
    }
}
