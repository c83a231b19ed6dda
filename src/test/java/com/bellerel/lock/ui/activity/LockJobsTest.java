/*
 * Robolectric tests that drive the gesture lock screens end to end. A signed-in user sets a
 * pattern by drawing it twice, changes it after redrawing the old one, turns the lock off and
 * unlocks with the pattern; five wrong tries or the forgot-password link log the user out.
 * Gestures go through draw, which lays the lock view out at 300 by 300 and dispatches down, move
 * and up events at the chosen point centres. Screen transitions are checked by reading the next
 * started Intent and building that activity from it.
 */
package com.bellerel.lock.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.app.AppContext;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.zalrenor.ui.activity.mycenter.ManageLockScreenActivity;
import com.zalrenor.ui.activity.mycenter.PersonalCenterActivity;
import com.zalrenor.ui.activity.startpage.WelcomeActivity;
import com.bellerel.framework.utils.PreferenceUtil;
import com.bellerel.lock.util.LockUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zalrenor.TestSupport.follow;
import static com.zalrenor.TestSupport.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock: set, change, disable, unlock. Points are numbered 0-8 row by row. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    @Before
    public void setUp() {
        // On each new application this resets the shared test server and clears statics such as
        // EventBus's default bus and the cached user, before any test step reads them.
        TestSupport.server();
    }



    /** draws through the points on the activity's lock view, as a finger does */
    private static void draw(Activity activity, int viewId, int... points) {
        // Forces a known 300 px square, so the touch coordinates below hit the point centres
        // whatever size the activity gave the view.
        View lock = activity.findViewById(viewId);
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300); // cells of 100, point centres at 50/150/250
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Point n is at column n % 3 and row n / 3: point 5 is column 2, row 1, so (250, 150);
            // event times rise by 1 ms per point.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50 + 100 * (points[i] % 3), 50 + 100 * (points[i] / 3), 0));
        }
        int last = points[points.length - 1];
        // The finger lifts at the last point's centre, 100 ms after the down event; unlike the
        // widget test, no midpoints are sent.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50 + 100 * (last % 3), 50 + 100 * (last / 3), 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean lockOn() {
        // The lock on/off flag lives in preferences under "isChecked" and defaults to off.
        return new PreferenceUtil(AppContext.getInstance()).getBoolean("isChecked", false);
    }

    private static void setGesture(SetLockActivity set, int... points) {
        draw(set, R.id.cl_set_lock, points);
        // The set screen accepts a pattern only after a second identical drawing, and it prompts
        // for that drawing in between.
        assertEquals("请再次绘制手势密码", text(set, R.id.tv_set_lock_warn));
        draw(set, R.id.cl_set_lock, points);
        assertTrue(set.isFinishing());
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the whole lifecycle on one ManageLockScreenActivity controller, so its switch and
     * change row can be checked after each step.
     */
    @Test
    public void setChangeDisableAndUnlock() {
        TestSupport.signInDemo();
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.rl_goto_gesture_password).performClick();
        // next checks that tapping the gesture row started ManageLockScreenActivity, and that
        // Intent builds the screen.
        ActivityController<ManageLockScreenActivity> manage =
                Robolectric.buildActivity(ManageLockScreenActivity.class, next(center, ManageLockScreenActivity.class)).setup();
        CheckBox onOff = manage.get().findViewById(R.id.checkbox_openOrclose_lockpwd);
        View change = manage.get().findViewById(R.id.modify_gesture_pwd);
        assertFalse(onOff.isChecked());

        // set: the switch asks for a gesture first, drawn twice
        onOff.performClick();
        setGesture(follow(manage.get(), SetLockActivity.class), 0, 1, 2, 5);
        assertArrayEquals(new int[]{0, 1, 2, 5}, LockUtil.getPwd(AppContext.getInstance()));
        // Cycled through pause and resume, as when coming back from the set screen, before the
        // switch and change row are checked.
        manage.pause().resume();
        assertTrue(onOff.isChecked());
        assertEquals(View.VISIBLE, change.getVisibility());

        // change: the old gesture, then the new one twice
        while (shadowOf(manage.get()).getNextStartedActivity() != null) { // the switch opened it twice
        }
        // With the leftover Intents drained above, follow reads the Intent started by this click.
        change.performClick();
        LoginLockScreenActivity verify = follow(manage.get(), LoginLockScreenActivity.class);
        // Redrawing the current gesture on the verify screen finishes it and opens the set screen
        // for the new gesture.
        draw(verify, R.id.cl, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        // The new pattern includes the diagonal steps 6 to 4 and 4 to 2, and the saved array keeps
        // that order.
        setGesture(follow(verify, SetLockActivity.class), 6, 4, 2, 5, 8);
        assertArrayEquals(new int[]{6, 4, 2, 5, 8}, LockUtil.getPwd(AppContext.getInstance()));

        // disable
        manage.pause().resume();
        // While the lock is on, one click on the switch clears the flag and hides the change row
        // immediately.
        onOff.performClick();
        assertFalse(lockOn());
        assertEquals(View.GONE, change.getVisibility());

        // unlock (type 1, after logging in again): the gesture opens the map
        LoginLockScreenActivity unlock = unlockScreen();
        draw(unlock, R.id.cl, 6, 4, 2, 5, 8);
        assertTrue(unlock.isFinishing());
        next(unlock, MainActivity.class);
    }

    /** The start asks the logged-in user with the lock on for the gesture; the right one opens the map. */
    @Test
    public void theStartAsksForTheGesture() {
        TestSupport.signInDemo();
        setGesture(Robolectric.buildActivity(SetLockActivity.class).setup().get(), 0, 1, 2, 5);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Pumps the looper in 500 ms steps and draws a frame each time, because the welcome
        // animation advances only when drawn; waitFor gives up after 40 s of wall time.
        TestSupport.waitFor("the welcome timer", () -> {
            TestSupport.screenshot(welcome, "welcome_locked"); // a view animation advances only when drawn
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return welcome.isFinishing();
        });
        LoginLockScreenActivity unlock = follow(welcome, LoginLockScreenActivity.class);
        // This link text marks the unlock variant; the type 2 variant in
        // changingWithTheLoginPassword shows a different text in the same view.
        assertEquals("忘记密码，请重新登录！", text(unlock, R.id.lock_login));
        draw(unlock, R.id.cl, 0, 1, 2, 5);
        next(unlock, MainActivity.class);
    }

    /** Setting: fewer than four points, or a second drawing that differs, saves nothing. */
    @Test
    public void settingRefusesShortOrDifferentGestures() {
        TestSupport.signInDemo();
        SetLockActivity set = Robolectric.buildActivity(SetLockActivity.class).setup().get();
        // Three points are one short of the four-point minimum, so the drawing only changes the
        // warning.
        draw(set, R.id.cl_set_lock, 0, 4, 8);
        assertEquals("至少连接4个点，请重新绘制", text(set, R.id.tv_set_lock_warn));
        draw(set, R.id.cl_set_lock, 0, 1, 2, 5);
        // A valid first drawing followed by one that differs only in its last point.
        draw(set, R.id.cl_set_lock, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", text(set, R.id.tv_set_lock_warn));
        assertFalse(set.isFinishing());
        // getPwd returns an empty array, not null, so nothing was saved and the flag stays off.
        assertEquals(0, LockUtil.getPwd(AppContext.getInstance()).length);
        assertFalse(lockOn());
        // after a mismatch the next drawing starts over as a first one
        draw(set, R.id.cl_set_lock, 0, 1, 2, 4);
        assertEquals("请再次绘制手势密码", text(set, R.id.tv_set_lock_warn));
    }

    private static LoginLockScreenActivity unlockScreen() {
        // type 1 selects the unlock mode; type 2 selects the login-password verify mode.
        return Robolectric.buildActivity(LoginLockScreenActivity.class, new Intent().putExtra("type", 1)).setup().get();
    }

    /**
     * A full logout means the lock screen closed, the login screen started, no user is logged in,
     * and both the flag and the saved gesture are cleared.
     */
    private static void loggedOutWithoutLock(Activity lockScreen) {
        assertTrue(lockScreen.isFinishing());
        next(lockScreen, LoginActivity.class);
        assertFalse(AppContext.getInstance().isLogin());
        assertFalse(lockOn());
        assertEquals(0, LockUtil.getPwd(AppContext.getInstance()).length);
    }

    /**
     * Unlocking: a wrong gesture counts down from five and the fifth logs out and clears the lock;
     * "forgot, log in again" does the same.
     */
    @Test
    public void wrongOrForgottenGestureLogsOut() {
        TestSupport.signInDemo();
        setGesture(Robolectric.buildActivity(SetLockActivity.class).setup().get(), 0, 1, 2, 5);
        LoginLockScreenActivity unlock = unlockScreen();
        draw(unlock, R.id.cl, 0, 1, 2, 4);
        // After one wrong try the toast reports four tries left; four more wrong tries reach the
        // limit of five.
        assertEquals("密码错误，还可以再输入4次", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            draw(unlock, R.id.cl, 0, 1, 2, 4);
        }
        loggedOutWithoutLock(unlock);

        // Signs in and sets a gesture again, because the logout above cleared both.
        TestSupport.signInDemo();
        setGesture(Robolectric.buildActivity(SetLockActivity.class).setup().get(), 0, 1, 2, 5);
        LoginLockScreenActivity forgot = unlockScreen();
        assertEquals("忘记密码，请重新登录！", text(forgot, R.id.lock_login));
        // The link alone logs out, with no drawing needed.
        forgot.findViewById(R.id.lock_login).performClick();
        loggedOutWithoutLock(forgot);
    }

    /** Changing without the old gesture: the login password instead; a wrong one shows the server's message. */
    @Test
    public void changingWithTheLoginPassword() {
        TestSupport.signInDemo();
        setGesture(Robolectric.buildActivity(SetLockActivity.class).setup().get(), 0, 1, 2, 5);
        LoginLockScreenActivity verify = Robolectric.buildActivity(LoginLockScreenActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        // In type 2 the link asks for the login password in a dialog instead of offering
        // forgot-password.
        assertEquals("验证登录密码", text(verify, R.id.lock_login));
        verify.findViewById(R.id.lock_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_password)).setText("000000");
        // A wrong password keeps the screen open and shows the server's refusal as a toast;
        // waitFor pumps the looper while the HTTP call completes.
        dialog.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor("the refusal", () -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        ((EditText) dialog.findViewById(R.id.et_pay_password)).setText(TestSupport.server().demoPassword());
        dialog.findViewById(R.id.btn_ok).performClick();
        // The demo account's real password finishes the screen and starts the set screen.
        TestSupport.waitFor("the password check", verify::isFinishing);
        next(verify, SetLockActivity.class);
    }
}
