package com.zalrenor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.zalrenor.app.AppContext;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.protocol.BalancePayTask;
import com.zalrenor.protocol.CancelOrderTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.GetOrderTask;
import com.zalrenor.protocol.ReturnCarTask;
import com.zalrenor.protocol.SubmitOrderTask;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        tap(login.findViewById(R.id.btn_login));
        waitFor("login", () -> login.isFinishing() && CommonConstants.userInfo != null);
        return CommonConstants.userInfo.getId();
    }

    /** The seeded user: verified, deposit paid, balance 500. */
    public static String signInDemo() {
        return signIn(server().demoPhone(), server().demoPassword());
    }

    /**
     * The demo user signed in with the seeded balance, and no order open: one left by another
     * test is ended with the app's tasks, returned or cancelled. Returns a context for the tasks.
     */
    public static Activity signInDemoWithNoOpenOrder() throws Exception {
        String phone = server().demoPhone();
        server().setBalance(phone, 500); // as seeded, whatever other tests spent
        signInDemo();
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        String open = server().user(phone).get("OrderId").getAsString();
        if ("5".equals(server().orderStatus(open))) {
            String car = new GetOrderTask().request(params("orderid", open), ctx).openCar.getCarinfo().get(0).getCar_id();
            new GetOpenCarTask().request(params("car_id", car, "type", 3), ctx);
            new ReturnCarTask().request(params("orderid", open), ctx);
        } else if (!open.isEmpty()) {
            new CancelOrderTask().request(params("orderid", open), ctx);
        }
        return ctx;
    }

    /** A task's parameters as the screens send them: the user's id, then keys and values. */
    public static Hashtable<String, Object> params(Object... keysAndValues) {
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("userid", AppContext.getInstance().getUserId_2());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    /**
     * An hourly order of car 1006 from `from` minutes from now, as OrderDetailsActivity submits
     * it; with pay, paid from the balance. Returns the order's id.
     */
    public static String order(Activity ctx, boolean pay, int from, int minutes) throws Exception {
        long start = System.currentTimeMillis() + from * 60000L;
        SubmitOrderTask.CommonResponse r = new SubmitOrderTask().request(params("orderid", "0", "car_id", "1006",
                "rentid_type", 1, "delivercar", 0, "AccidentExcessReduction", "0", "delivertime", start + "",
                "deliveraddress", "", "takecar", 0, "takecartime", (start + minutes * 60000L) + "", "driving", 0,
                "couponId", "0", "points", "0", "invoice", 0), ctx);
        assertTrue(r.getMsg(), r.isOk());
        if (pay) {
            BalancePayTask.CommonResponse b = new BalancePayTask().request(params("orderid", r.order.getOrderid(),
                    "pay_password", "123456"), ctx);
            assertTrue(b.getMsg(), b.isOk());
        }
        return r.order.getOrderid();
    }

    /** The map screen the app starts on: it finds the user's position and reloads the user. */
    public static void home() {
        Robolectric.buildActivity(MainActivity.class).setup();
        String open = server().user(server().demoPhone()).get("OrderId").getAsString();
        waitFor("location and user", () -> AppContext.bdLocation != null
                && CommonConstants.userInfo != null && open.equals(CommonConstants.userInfo.getOrderId()));
    }

    /** The screens ignore taps less than 100 ms apart (ContinuousClickLock, on the wall clock). */
    public static void pause() {
        try {
            Thread.sleep(120);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap as a user makes it. */
    public static void tap(View view) {
        pause();
        view.performClick();
    }

    /** Waits for the next screen started from this one, skipping permission requests. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> {
            do {
                next[0] = shadowOf(from).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        });
        return next[0];
    }

    public static Intent next(Activity from, Class<?> expected) {
        Intent next = next(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The next screen, built and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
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
