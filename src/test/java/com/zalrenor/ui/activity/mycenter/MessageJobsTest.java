/*
 * Robolectric tests that drive the message centre, an activity detail page and push-notification
 * dialogs against the local test server from TestSupport.server(). readAndDeleteMessages signs up
 * a fresh user through the login screen and opens the message centre from MainActivity. It then
 * finds the centre's RecyclerView by walking the view tree and looks up rows by their title text,
 * idling the main looper before each lookup. The push tests broadcast a JPush message-received
 * intent to the application and read the latest showing dialog from ShadowDialog, which each test
 * resets just before. Screens opened by taps are reached through the started intents with
 * TestSupport.follow and next.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.app.AppContext;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.bellerel.lock.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static com.zalrenor.TestSupport.follow;
import static com.zalrenor.TestSupport.next;
import static com.zalrenor.TestSupport.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read and delete messages, the older message and activity centre, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }




    /** registers a new user through LoginActivity (SMS code), so that deleting leaves others alone */
    private static void signUp() {
        // An 11-digit phone number made of "137" plus the low eight decimal digits of nanoTime,
        // zero-padded, so each run registers a different user; e.g. nanoTime 123456789012 gives
        // 123456789012 % 100000000 = 56789012 and the phone "13756789012".
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        pause();
        login.findViewById(R.id.tv_get_num).performClick();
        // The tap on tv_get_num makes the server record a captcha for this phone; the test polls
        // until one exists and then types that same captcha into et_num.
        TestSupport.waitFor("the code", () -> TestSupport.server().lastCaptcha(phone) != null);
        ((EditText) login.findViewById(R.id.et_num)).setText(TestSupport.server().lastCaptcha(phone));
        pause();
        login.findViewById(R.id.btn_login).performClick();
        // Sign-up counts as done only when both hold: the login screen is finishing and
        // CommonConstants.userInfo is set, so the later screens run as the new user.
        TestSupport.waitFor("sign-up", () -> login.isFinishing() && CommonConstants.userInfo != null);
    }

    /**
     * Depth-first search of the view tree that returns the first RecyclerView met, visiting
     * children in index order, or null when the tree holds none.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the row of the list on screen that shows this title, or null */
    private static View row(RecyclerView list, String title) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame: the list lays out its rows
        // Only rows currently attached as children are searched, so a title scrolled out of view
        // reads as absent; every child is expected to carry a tv_message_title view.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_message_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Builds the main screen, taps its message icon and returns the NewMessageActivity that the
     * tap started.
     */
    private static NewMessageActivity messageCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pause();
        main.findViewById(R.id.ll_left_1).performClick(); // the message icon
        return follow(main, NewMessageActivity.class);
    }

    @Test
    public void readAndDeleteMessages() {
        signUp();
        NewMessageActivity centre = messageCentre();
        RecyclerView list = recycler(centre.getWindow().getDecorView());
        // The condition is re-evaluated on each poll, and row() idles the looper each time, so the
        // list gets frames to load and lay out its rows.
        TestSupport.waitFor("the messages", () -> row(list, "还车须知") != null);
        // Before the message is opened, its unread dot (img_circle_point) is visible.
        assertEquals(View.VISIBLE, row(list, "还车须知").findViewById(R.id.img_circle_point).getVisibility());

        row(list, "还车须知").performClick();
        MessageCenterDetailActivity detail = follow(centre, MessageCenterDetailActivity.class);
        TestSupport.waitFor("the message", () -> "还车须知".equals(
                ((TextView) detail.findViewById(R.id.tv_messageCenter_detail_title)).getText().toString()));
        // The detail's WebView must have loaded the local server's message page, built from the
        // server's own port, with the message id appended.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_detail_content)).getLastLoadedUrl()
                .startsWith("http://127.0.0.1:" + TestSupport.server().port() + "/api/page?name=MESSAGE&id="));
        // the detail marks it read and the list reloads
        TestSupport.waitFor("the read mark", () -> row(list, "还车须知").findViewById(R.id.img_circle_point).getVisibility() == View.INVISIBLE);

        // a finger held on the row: the long press asks to delete, and lifting it opens nothing
        View row = row(list, "春节用车提醒");
        // A hand-made touch: DOWN and UP share down time t, and between them the main looper is
        // idled 100 ms beyond the long-press timeout so the long-press callback fires while the
        // finger is still down.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // The long press opens the delete confirmation; confirming it deletes the message on the
        // server and the list reloads.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除消息", ((TextView) confirm.findViewById(R.id.tv_exit_text)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        // Only the long-pressed message disappears; the message read earlier must still be listed.
        TestSupport.waitFor("the message gone", () -> row(list, "春节用车提醒") == null);
        assertNotNull(row(list, "还车须知"));
        // Drains every intent the centre started; any intent naming a component means the lifted
        // finger opened a screen, which fails the test.
        for (Intent opened; (opened = shadowOf(centre).getNextStartedActivity()) != null; ) {
            assertNull(opened.getComponent()); // a permission request at most
        }
    }

    /** A message list the server refuses (the session has ended) sends the user to log in. */
    @Test
    public void anEndedSessionSendsTheMessageCentreToLogin() {
        TestSupport.signInDemo();
        // Replaces the stored userId and token with values the server refuses, so the message list
        // request is turned down.
        PreferencesUtils.putString(AppContext.getInstance(), "userId", "-1");
        PreferencesUtils.putString(AppContext.getInstance(), "token", "");
        NewMessageActivity centre = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        // The refusal makes the centre finish; next() then checks that the next screen it started
        // is LoginActivity.
        TestSupport.waitFor("the refusal", centre::isFinishing);
        next(centre, LoginActivity.class);
    }

    /** Activity details from an Intent (MessageActivity reads another reply shape than served). */
    @Test
    public void activityDetails() {
        TestSupport.signInDemo();
        // The detail screen is built straight from an Intent carrying id "e1" and type "1"; the
        // loaded URL must end with that same id.
        ActiveCenterDetailActivity detail = Robolectric.buildActivity(ActiveCenterDetailActivity.class,
                new Intent().putExtra("id", "e1").putExtra("type", "1")).setup().get();
        WebView page = detail.findViewById(R.id.webview);
        TestSupport.waitFor("the activity", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:" + TestSupport.server().port() + "/api/page?name=MESSAGE&id=e1", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Broadcasts a JPush message with the given JSON as its payload, waits until a dialog is
     * showing and returns it; callers reset ShadowDialog first so no earlier dialog satisfies the
     * wait.
     */
    private static Dialog push(String json) {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        TestSupport.waitFor("the push dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pushMessageOpensTheOrder() {
        TestSupport.signInDemo();
        // Uses the demo user's latest order id known to the server, so the dialog's details button
        // points at a real order.
        String orderId = TestSupport.server().lastOrderId(TestSupport.server().demoPhone());
        PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Reset after the screen is built, so any dialog it opened on setup cannot be taken for
        // the push dialog.
        ShadowDialog.reset();
        Dialog dialog = push("{\"type\":3,\"orderid\":\"" + orderId + "\",\"title\":\"订单提醒\",\"message\":\"您的订单即将到期\"}");
        assertEquals("订单提醒", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("您的订单即将到期", ((TextView) dialog.findViewById(R.id.tv_exit_text)).getText().toString());
        TextView details = dialog.findViewById(R.id.btn_cancel);
        assertEquals("查看详情", details.getText().toString());
        details.performClick();
        // The details button starts OrderIngActivity carrying the pushed order id and the int
        // extra "where" set to 2.
        Intent next = next(screen, OrderIngActivity.class);
        assertEquals(orderId, next.getStringExtra("orderid"));
        assertEquals(2, next.getIntExtra("where", 0));
    }

    /** Type 1 is a relet reminder: its own dialog, whose 立即续约 opens the renewal of the order. */
    @Test
    public void reletPushOffersTheRenewal() {
        TestSupport.signInDemo();
        PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        ShadowDialog.reset();
        Dialog dialog = push("{\"type\":1,\"orderid\":\"o1\",\"remainingTime\":\"1800000\"}");
        assertEquals("续约提醒", ((TextView) dialog.findViewById(R.id.tv_ok)).getText().toString());
        TextView renew = dialog.findViewById(R.id.btn_immediately);
        assertEquals("立即续约", renew.getText().toString());
        renew.performClick();
        // The renewal screen receives the order id from the push payload.
        assertEquals("o1", next(screen, ReletActivity.class).getStringExtra("orderid"));
    }

    /** Type 4 is a notice only: no details button. */
    @Test
    public void noticeOnlyPushHasNoDetails() {
        TestSupport.signInDemo();
        Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        ShadowDialog.reset();
        Dialog dialog = push("{\"type\":4,\"title\":\"系统通知\",\"message\":\"系统将于今晚维护\"}");
        assertEquals("系统将于今晚维护", ((TextView) dialog.findViewById(R.id.tv_exit_text)).getText().toString());
        // A type 4 push hides btn_cancel entirely, and btn_ok dismisses the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(!dialog.isShowing());
    }
}
