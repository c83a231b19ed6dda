package com.zalrenor.ui.activity;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.ui.activity.mycenter.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Update the app version: the backend's VERSIONUPDATE reply decides whether an update is
 * offered, 2 s after the map starts or from the personal centre. The installer is never reached on
 * this host: Robolectric reads no signatures from a package archive, so UpdateUtil's check that the
 * download is signed as the app always refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private JsonObject version;

    /** A field of the server's state (the seed offers version 1, the app's own versionCode). */
    private static Object state(String field) throws Exception {
        // Reads the server's private field "state" and then one of its fields by name, so renaming
        // either field on the server makes every test here fail with NoSuchFieldException.
        Field f = backend.BackendServer.class.getDeclaredField("state");
        f.setAccessible(true);
        Object state = f.get(TestSupport.server());
        Field g = state.getClass().getDeclaredField(field);
        g.setAccessible(true);
        return g.get(state);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // This is the JsonObject held inside the server's rules, not a copy, so offerVersion2's
        // edits change what the rules hold without restarting the server.
        version = ((JsonObject) state("rules")).getAsJsonObject("version");
        // Storage must read as mounted for the download to start. The second test turns it off on
        // purpose to reach the storage check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // closing the screens ends their background threads, which hold the dialogs shown
        MainJobsTest.closeScreens();
    }

    /** The server offers version 2 with its package at /files/app-2.apk. */
    private void offerVersion2() throws Exception {
        // The content is never installed, because no package passes the signature check on this
        // host. It only has to exist for the server to serve it.
        Files.write(new File((File) state("filesDir"), "app-2.apk").toPath(), new byte[20000]);
        // Sent as a string. It is 2, above the seed's 1, which is the app's own versionCode.
        version.addProperty("sversioncode", "2");
        version.addProperty("versioncontent", "修复了若干问题");
        version.addProperty("updateurl", TestSupport.server().baseUrl().replace("/v3/", "/files/app-2.apk"));
    }

    /** Lets the clock run until the condition holds (the silent check waits 2 s). */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) {
        TestSupport.waitFor(what, () -> {
            // Each poll moves the main clock on 200 ms, so the check delayed 2 s after start fires
            // within about ten polls.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The dialog holding this view that shows now (or, with showingNow false, that was shown). */
    private static Dialog shown(int viewId, boolean showingNow) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // With showingNow false, dismissed dialogs match too. Matching on a view id tells the
            // update and progress dialogs from others, and the first match in shown order wins.
            if ((d.isShowing() || !showingNow) && d.getWindow().getDecorView().findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * A tap on a dialog's button. The update dialog is shown from the screen's background thread,
     * so, as on a device, its touches are handled on that thread.
     */
    private static void tapOnItsThread(final View button) {
        // The handler stays null until the dialog's window is attached.
        waitFor("the dialog drawn", () -> button.getHandler() != null);
        // Posting to the view's own handler runs the click on the looper that owns the dialog, not
        // on the test thread.
        button.getHandler().post(button::performClick);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    @Test
    public void anOfferedUpdateIsDownloadedAndRefusedUnlessSignedAsTheApp() throws Exception {
        offerVersion2();
        MainJobsTest.open(MainActivity.class, null);
        waitFor("the update offer", () -> shown(R.id.umeng_update_content, true) != null
                && "修复了若干问题".equals(text(shown(R.id.umeng_update_content, true), R.id.umeng_update_content)));
        Dialog offer = shown(R.id.umeng_update_content, true);
        assertEquals("更新提醒", text(offer, R.id.title));

        tapOnItsThread(offer.findViewById(R.id.umeng_update_id_ok));
        // the offer and the progress close on the screen's thread while the test thread looks
        waitFor("the download's end", () -> shown(R.id.tv_msg, true) != null && !offer.isShowing()
                && !shown(R.id.addDialogTips, false).isShowing());
        assertEquals("更新失败", text(shown(R.id.tv_msg, true), R.id.tv_msg));
        // the package came down, then the signature check threw it away
        assertFalse(new File(Environment.getExternalStorageDirectory(), "app-2.apk").exists());
    }

    @Test
    public void theSameVersionIsNotOfferedAndALaterUpdateCanWait() throws Exception {
        MainJobsTest.open(MainActivity.class, null);
        waitFor("the silent check", () -> TestSupport.server().requests().contains("versionupdate"));
        // One more second lets any offer that would follow the reply appear before its absence is
        // asserted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shown(R.id.umeng_update_content, true));

        // asked for from the personal centre, a newer version is offered; without storage it
        // can't be fetched, and "later" closes the offer
        offerVersion2();
        MainJobsTest.signInDemo();
        PersonalCenterActivity center = MainJobsTest.open(PersonalCenterActivity.class, null);
        TestSupport.tap(center.findViewById(R.id.rl_upgrade));
        waitFor("the update offer", () -> shown(R.id.umeng_update_content, true) != null);
        Dialog offer = shown(R.id.umeng_update_content, true);
        // Storage is removed only after the offer shows, so the refusal comes from tapping "ok",
        // not from the check itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapOnItsThread(offer.findViewById(R.id.umeng_update_id_ok));
        waitFor("the storage check", () -> "检查sd卡状态".equals(ShadowToast.getTextOfLatestToast()));
        tapOnItsThread(offer.findViewById(R.id.umeng_update_id_cancel));
        waitFor("the offer closed", () -> !offer.isShowing());
        // No progress dialog was ever shown, so no download began.
        assertNull(shown(R.id.addDialogTips, false));
    }
}
