/*
 * Robolectric tests of account flows: SMS-code registration and login, password login, a QQ user
 * binding a phone, and identity verification with document photos. Each test starts with setUp's
 * cleared userInfo and the shared backend stub. It drives activities built with Robolectric and
 * checks the stub's recorded codes and users. The identity tests first call register, then open
 * the screen through identityScreen, wait for its documents to load, and answer each slot's camera
 * request through photograph.
 */
package com.zalrenor.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.app.AppContext;
import com.zalrenor.cameralibrary.CameraActivity;
import com.zalrenor.cameralibrary.CameraUtil;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.mycenter.CheckPassWordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static com.zalrenor.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in / register, third-party login and binding a phone, identity authentication. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Backend stub from TestSupport; its lastCaptcha and user methods expose what the app sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Clears the static logged-in user so that each wait on it becoming non-null starts from a
        // logged-out state.
        CommonConstants.userInfo = null;
    }


    /**
     * Package-visible helper; the id must name an EditText or the cast fails.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the first toast that exists, so callers reset ShadowToast beforehand when an earlier
     * toast would end the wait too soon.
     */
    static String toastAfter(String what) {
        TestSupport.waitFor(what, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a new phone through LoginActivity (快捷注册 with the SMS code): logged in. */
    private void register(final String phone) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_register switches the login screen to quick registration, where the code field
        // replaces the password.
        tap(login.findViewById(R.id.tv_register));
        type(login, R.id.et_phone, phone);
        tap(login.findViewById(R.id.tv_get_num));
        // The code is sent in the background; the test polls until the stub has recorded one for
        // this phone.
        TestSupport.waitFor("the SMS code", () -> server.lastCaptcha(phone) != null);
        type(login, R.id.et_num, server.lastCaptcha(phone));
        tap(login.findViewById(R.id.btn_login));
        // Registration counts as done only when the screen has closed and the static user is set.
        TestSupport.waitFor("register", () -> login.isFinishing() && CommonConstants.userInfo != null);
    }

    @Test
    public void newPhoneRegistersWithCaptchaAndIsLoggedIn() {
        register("13911110001");
        assertEquals("13911110001", CommonConstants.userInfo.getPhone());
        // The app must store the backend's id for the new account.
        assertEquals(server.user("13911110001").get("id").getAsString(), AppContext.getInstance().getUserId_2());
    }

    @Test
    public void thirdPartyUserBindsAPhoneGoesToMainAndIsThenLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // For a QQ user with no phone bound yet, this tap starts CheckPassWordActivity, captured
        // next.
        tap(login.findViewById(R.id.tv_login_qq));
        Intent intent = TestSupport.next(login, CheckPassWordActivity.class);
        // The third-party user id arrives as an int extra, with -1 meaning it was missing;
        // concatenating with an empty string gives the text form the backend returns.
        String userId = "" + intent.getIntExtra("thirdUserInfo", -1);
        final CheckPassWordActivity bind = Robolectric.buildActivity(CheckPassWordActivity.class, intent).setup().get();
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tv_center)).getText().toString());

        final String phone = "13911110002";
        type(bind, R.id.et_phone, phone);
        tap(bind.findViewById(R.id.tv_get_num));
        TestSupport.waitFor("the SMS code", () -> server.lastCaptcha(phone) != null);
        String code = server.lastCaptcha(phone);
        // Drops the code-sent toast so that toastAfter waits for the reply to the wrong code.
        ShadowToast.reset();
        // Picks a code sure to differ from the real one: if the sent code is 000000 the test types
        // 111111, otherwise 000000.
        type(bind, R.id.et_num, code.equals("000000") ? "111111" : "000000");
        tap(bind.findViewById(R.id.btn_next));
        assertEquals("验证码错误", toastAfter("the refused code"));
        // A refused code leaves the bind screen open so that the user can retry.
        assertFalse(bind.isFinishing());
        type(bind, R.id.et_num, code);
        tap(bind.findViewById(R.id.btn_next));
        // Once binding succeeds, the screen finishes and starts MainActivity.
        TestSupport.waitFor("binding", bind::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // Binding keeps the third-party id as the account's id, and the backend names the account
        // with its third-party user name.
        assertEquals(userId, server.user(phone).get("id").getAsString());
        assertEquals("第三方用户", server.user(phone).get("username").getAsString());
        assertEquals(userId, AppContext.getInstance().getUserId_2());

        // the platform's user is bound now: the next sign-in logs in at once
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(again.findViewById(R.id.tv_login_qq));
        // Second QQ sign-in with the same platform user: no bind screen, login completes directly.
        TestSupport.waitFor("login", () -> again.isFinishing() && CommonConstants.userInfo != null);
        assertEquals(phone, CommonConstants.userInfo.getPhone());
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Writes a real 40×30 JPEG to the cache so that the screen has an actual image file to
        // upload; the name keeps each slot's file separate.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    /** Taps a document slot and answers the camera screen it opens as that screen would. */
    private static void photograph(IdentityAuthenticationActivity screen, int slot, final TextView prompt) throws Exception {
        tap(screen.findViewById(slot));
        // The slot tap must have started an activity for a result; its request code tells which
        // camera path the screen chose.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        File file = picture("doc" + slot + ".jpg");
        Intent result = new Intent();
        if (camera.requestCode == 1001) { // CameraUtil: the path comes back as IMAGE_PATH
            assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
            result.putExtra(CameraUtil.IMAGE_PATH, file.getAbsolutePath());
        } else { // PictureSelector's camera: the picture comes back as the data Uri
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            result.setData(Uri.fromFile(file));
        }
        // Delivers the picture to the screen's result handler as a successful camera return would.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, result);
        // Each slot's prompt hides once its upload ends, so one photo finishes before the next
        // slot is tapped.
        TestSupport.waitFor("the upload", () -> prompt.getVisibility() == View.GONE);
    }

    @Test
    public void identityIsVerifiedWithFourPhotosNameAndIdNumber() throws Exception {
        final String phone = "13911110003";
        register(phone);
        final IdentityAuthenticationActivity screen = identityScreen();
        final TextView front = screen.findViewById(R.id.tv_idr_zheng);
        // Lets the screen's own load of the user's documents finish before any slot is changed.
        waitForDocuments(screen, front);

        photograph(screen, R.id.rl_bg1, front);
        photograph(screen, R.id.rl_bg2, (TextView) screen.findViewById(R.id.tv_idr_fan));
        photograph(screen, R.id.rl_bg3, (TextView) screen.findViewById(R.id.tv_hold));
        photograph(screen, R.id.rl_bg4, (TextView) screen.findViewById(R.id.tv_driver));
        type(screen, R.id.ed_fullname, "张三");
        type(screen, R.id.ed_identity_no, "510104199001011234");
        tap(screen.findViewById(R.id.btn_submit));
        // The screen finishes when the backend accepts the submission.
        TestSupport.waitFor("the verification", screen::isFinishing);

        JsonObject papers = server.user(phone).getAsJsonObject("papers");
        // After a full submission, both the identity status and the hand-held photo status are 1.
        assertEquals("1", papers.get("identity_status").getAsString());
        assertEquals("1", papers.get("idcard_hand_status").getAsString());
        assertEquals("张三", server.user(phone).get("fullname").getAsString());
    }

    /** The screen's prompts are the layout's until the user's documents arrive and set them. */
    private static void waitForDocuments(IdentityAuthenticationActivity screen, TextView front) {
        TestSupport.waitFor("the user's documents", () -> {
            // Reads the private font_status field by reflection; the wait needs it non-null
            // together with the front prompt's upload text.
            java.lang.reflect.Field status = IdentityAuthenticationActivity.class.getDeclaredField("font_status");
            status.setAccessible(true);
            return status.get(screen) != null && "上传身份证正面照".equals(front.getText().toString());
        });
    }

    private static IdentityAuthenticationActivity identityScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentityAuthenticationActivity.class);
        intent.putExtra("where", 2);
        return Robolectric.buildActivity(IdentityAuthenticationActivity.class, intent).setup().get();
    }

    @Test
    public void identityNeedsNameNumberAndTheDocumentsFirst() {
        final String phone = "13911110004";
        register(phone);
        IdentityAuthenticationActivity screen = identityScreen();
        final TextView front = screen.findViewById(R.id.tv_idr_zheng);
        waitForDocuments(screen, front);
        type(screen, R.id.ed_identity_no, "510104199001011234");
        // The missing name is caught on the device, so the toast is read at once without waiting.
        tap(screen.findViewById(R.id.btn_submit));
        assertEquals("请输入您的真实姓名!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(screen, R.id.ed_fullname, "李四");
        tap(screen.findViewById(R.id.btn_submit));
        // With name and number filled in, the request reaches the backend, which refuses it
        // because no photos were uploaded.
        assertEquals("请先上传身份证正反面和驾驶证照片", toastAfter("the server's refusal"));
        assertFalse(screen.isFinishing());
        // The refusal leaves the identity status as the empty string.
        assertEquals("", server.user(phone).getAsJsonObject("papers").get("identity_status").getAsString());
    }

    @Test
    public void aVerifiedUsersDocumentsAreLocked() {
        TestSupport.signInDemo();
        IdentityAuthenticationActivity screen = identityScreen();
        final TextView front = screen.findViewById(R.id.tv_idr_zheng);
        // For a verified user, the front prompt shows the success text instead of the upload
        // prompt.
        TestSupport.waitFor("the user's documents", () -> "认证成功".equals(front.getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_submit).getVisibility());
        assertFalse(screen.findViewById(R.id.ed_fullname).isEnabled());
        tap(screen.findViewById(R.id.rl_bg1));
        tap(screen.findViewById(R.id.rl_bg3));
        // Taps on the locked front and hand-held slots start no camera.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void smsCodeLoginTakesOnlyTheCodeSent() {
        final String phone = server.demoPhone();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_num_login));
        type(login, R.id.et_phone, phone);
        tap(login.findViewById(R.id.tv_get_num));
        // The send confirmation must arrive before the code is read from the stub.
        assertEquals("验证码已发送", toastAfter("the SMS code"));
        String code = server.lastCaptcha(phone);
        ShadowToast.reset();
        type(login, R.id.et_num, code.equals("000000") ? "111111" : "000000");
        tap(login.findViewById(R.id.btn_login));
        assertEquals("验证码错误", toastAfter("the refused code"));
        // A wrong code leaves no one logged in.
        assertFalse(AppContext.getInstance().isLogin());
        type(login, R.id.et_num, code);
        tap(login.findViewById(R.id.btn_login));
        TestSupport.waitFor("login", () -> login.isFinishing() && CommonConstants.userInfo != null);
        assertEquals(phone, CommonConstants.userInfo.getPhone());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, server.demoPhone());
        type(login, R.id.et_password, "wrong-password");
        tap(login.findViewById(R.id.btn_login));
        // The toast shows the backend's error text for a wrong password, and the login screen
        // stays open.
        assertEquals("手机号或密码错误", toastAfter("the login reply"));
        assertFalse(login.isFinishing());
        assertFalse(AppContext.getInstance().isLogin());
    }
}
