/*
 * Runs the app's two request paths against the test server from TestSupport and checks what
 * callers see. On the api-model path, a BaseRestApi reaches a callback on the main looper's thread
 * and is judged by ApiHelper.filterError. On the task path, a response comes back synchronously
 * and a refused session is also posted as an EventBus LoginEvent. Tests that need a user the
 * server does not know store the id 987654 in preferences before the request. The last test drives
 * a whole screen: the stored id becomes -1, a toast shows and LoginActivity starts.
 */
package com.zalrenor.api;

import android.os.Looper;

import com.zalrenor.TestSupport;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.api.modle.UserMolder;
import com.zalrenor.event.LoginEvent;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.zalrenor.ui.activity.mycenter.PersonalCenterActivity;
import com.bellerel.lock.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import de.greenrobot.event.EventBus;
import foundation.enums.RestApiCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two request paths: api models (ApiHelper, BaseRestApi, RestApi over the OkGo replacement)
 * and the tasks (McHttpClient, BaseResponsePackage), with the server's replies for an unknown user.
 */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    @Before
    public void setUp() {
        // Called before each test so every request below has the test server to answer it.
        TestSupport.server();
    }

    /** Catches the re-login event as the screens do (EventBus calls public onEvent methods). */
    public static class Catcher {
        /**
         * Read only after the task returns; the test expects exactly one entry, so a duplicate
         * post would fail it.
         */
        public final List<LoginEvent> events = new ArrayList<LoginEvent>();

        public void onEvent(LoginEvent event) {
            events.add(event);
        }
    }

    @Test
    public void guidePageReachesItsCallbackWithTheServersData() throws Exception {
        // One-element arrays let the lambda, which may only capture effectively final locals, hand
        // back the api and the thread it ran on.
        final BaseRestApi[] result = new BaseRestApi[1];
        final Thread[] thread = new Thread[1];
        new SystemConfigApi(api -> {
            result[0] = api;
            thread[0] = Thread.currentThread();
        }).getGuidePage();
        // The request is asynchronous; waitFor polls until the callback has stored its result.
        TestSupport.waitFor("the callback", () -> result[0] != null);
        // The callback must run on the main thread, so screens can touch their views from it.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertTrue(ApiHelper.filterError(result[0]));
        assertEquals(1, result[0].responseData.getInt("Code"));
        assertTrue(result[0].responseData.getJSONArray("Data").getString(0).endsWith("/files/guide.png"));
        // The server records the endpoint names it was asked for, which shows this request went to
        // guidepage.
        assertTrue(TestSupport.server().requests().contains("guidepage"));
    }

    /** An HTTP error still ends the call, so a screen waiting on it (the welcome screen) goes on. */
    @Test
    public void anApiCallTheServerRefusesStillReachesItsCallback() {
        final BaseRestApi[] result = new BaseRestApi[1];
        // An endpoint the server does not have, so it answers with an HTTP error.
        ApiHelper.callApi(new BaseRestApi(SeverUrl.getAbsoluteUrl("nosuchendpoint")), api -> result[0] = api);
        TestSupport.waitFor("the callback", () -> result[0] != null);
        // The call counts as completed even though filterError rejects it, which is what lets a
        // waiting screen go on.
        assertTrue(result[0].isCompleted());
        assertFalse(ApiHelper.filterError(result[0]));
    }

    @Test
    public void anApiCallForAnUnknownUserIsFilteredWithItsMessage() {
        // An id the server does not know, so getUserInfo is refused.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "userId", "987654");
        final BaseRestApi[] result = new BaseRestApi[1];
        new UserMolder(api -> result[0] = api).getUserInfo();
        TestSupport.waitFor("the callback", () -> result[0] != null);
        assertFalse(ApiHelper.filterError(result[0]));
        assertFalse(result[0].code == RestApiCode.RestApi_OK);
        assertEquals("登录信息已过期,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTaskAnswered401PostsALoginEvent() throws Exception {
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("userid", "987654");
            // request is synchronous, so by the time it returns the refusal has already been
            // posted to the catcher.
            GetUserInfoTask.CommonResponse response = new GetUserInfoTask().request(params, RuntimeEnvironment.getApplication());
            assertFalse(response.isOk());
            assertEquals(1, catcher.events.size());
            assertEquals("请重新登录", catcher.events.get(0).msg);
        } finally {
            // Unregistering in finally keeps this catcher from receiving later tests' events even
            // when an assertion above fails.
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void aStaleSessionSendsTheUserToLogin() {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "userId", "987654");
        final PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The stale session shows as the stored userId turning into -1; polling on it lets the
        // screen's asynchronous user reload finish first.
        TestSupport.waitFor("the re-login", () -> "-1".equals(PreferencesUtils.getString(center, "userId")));
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
