package com.zalrenor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.zalrenor.constants.CommonConstants;
import com.zalrenor.ui.activity.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the job tests share: the backend stand-in (started before any app class reads its URLs),
 * waiting while the app's background threads and HTTP calls post back to the main thread, and
 * screenshots.
 */
public final class TestSupport {

    private TestSupport() {
    }

    private static Object application;

    /**
     * The backend stand-in. Robolectric gives each test a new application; the first call in a
     * test puts the stand-in back to its seed, so tests don't see each other's orders and payments.
     */
    public static BackendServer server() {
        BackendServer server = BackendServer.shared();
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            server.reset();
            newProcess();
        }
        return server;
    }

    /**
     * The JVM outlives each test's application: statics would carry the last test's screens into
     * this one (EventBus's default bus still holds them, so a LoginEvent posted now would log out
     * through an old screen). Clears them as a new process would start.
     */
    private static void newProcess() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CommonConstants.userInfo = null;
    }

    /** Signs in through LoginActivity (phone and password), as a user does; returns the user id. */
    public static String signIn(String phone, String password) {
        server();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        CommonConstants.userInfo = null; // a static: it outlives the previous test's application
        try {
            Thread.sleep(110); // ContinuousClickLock drops a tap within 100 ms of the last one
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", () -> login.isFinishing() && CommonConstants.userInfo != null);
        return CommonConstants.userInfo.getId();
    }

    /** The seeded user: verified, deposit paid, balance 500. */
    public static String signInDemo() {
        return signIn(server().demoPhone(), server().demoPassword());
    }

    /** Runs the main looper until the condition holds; fails after 40 s (a slow machine under load). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 40000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Draws the activity's window into target/screens/NAME.png (needs native graphics). */
    public static void screenshot(Activity activity, String name) {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    public static void screenshot(View view, String name) {
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
