/*
 * Opens the order screen the way the main map screen does and checks submitting, paying from
 * balance, the scan-to-pay flow and editing a booked order against the test backend. It also holds
 * the static helpers the form tests use. openOrder leaves state in the static server, controller
 * and lastCar fields. A test runs openOrder, optionally changes the form, then calls submit, which
 * returns the pay sheet, and then pays by balance or taps another payment button. Server effects
 * are read back through the order status and the request log. Waiting goes through waitFor so the
 * main looper advances between checks.
 */
package com.zalrenor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.zxing.Result;
import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Car;
import com.zalrenor.ui.activity.mycenter.OrderIngActivity;
import com.zalrenor.ui.activity.mycenter.WalletActivity;
import com.zalrenor.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order screen as MainActivity's GoOrder opens it for the signed-in demo user: submit,
 * pay (balance with the pay password; in type 3 paying unlocks the car), modify.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsJobsTest {

    /**
     * Set by setUp before each test and read by every helper that inspects requests or orders,
     * including from the form tests.
     */
    static BackendServer server;
    /**
     * The controller of the screen opened last by openOrder, kept so a test can pause and resume
     * that screen.
     */
    static ActivityController<OrderDetailsActivity> controller;
    /** The car of the last order screen opened. */
    static String lastCar;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signInDemo();
    }

    static void click(View v) {
        try {
            Thread.sleep(110); // ContinuousClickLock drops a tap within 100 ms of the last
        } catch (InterruptedException e) {
            // The sleep is only a pause; an interrupt during it becomes a test failure.
            throw new AssertionError(e);
        }
        // Fails unless the view is clickable and enabled, so a tap on a disabled control shows up
        // as an error instead of doing nothing.
        assertTrue(v.isClickable() && v.isEnabled());
        v.performClick();
    }

    /** Waits while the clock moves on, for the screen's delayed posts. */
    static void waitFor(String what, Callable<Boolean> condition) {
        TestSupport.waitFor(what, () -> {
            // Each poll first runs posts due within the next 100 ms of looper time, then evaluates
            // the condition.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents without a component, which are implicit ones, are skipped; null comes back once
        // the queue is empty.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The number of bill rows, used as the sign that the first price has arrived.
     */
    static int billRows(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.tl_bill)).getChildCount();
    }

    /** The bill row named name, e.g. "租金" → "1天 +158.00". */
    static String bill(Activity a, String name) {
        ViewGroup bill = a.findViewById(R.id.tl_bill);
        for (int i = 0; i < bill.getChildCount(); i++) {
            View row = bill.getChildAt(i);
            // Rows are matched on their left label; the first match wins, and null comes back if
            // none matches.
            if (name.equals(((TextView) row.findViewById(R.id.tv_left)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_center)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_right)).getText();
            }
        }
        return null;
    }

    /** Waits for a new price: the bill changes from what it was. */
    static void repriced(Activity a, String before) {
        // The whole total text is compared, so a change that ends on the same text would not end
        // the wait.
        waitFor("the new price", () -> !before.equals(text(a, R.id.tv_all_price)));
    }

    /** Main → the day price of the first car on the card (GoOrder) → the order screen, priced. */
    static OrderDetailsActivity openOrder() {
        return openOrder(R.id.ll_day);
    }

    /** The same with the card's price row rent (ll_day, ll_week...). */
    static OrderDetailsActivity openOrder(int rent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for map markers makes sure the car list has loaded before the card's price row
        // is tapped.
        waitFor("cars", () -> !((MapView) main.findViewById(R.id.bmapView)).getMap().getMarkers().isEmpty());
        // A one-element array lets the lambda pass out the intent it found.
        Intent[] order = new Intent[1];
        waitFor("the order screen", () -> {
            click(main.findViewById(rent)); // GoOrder waits for the user's state
            order[0] = next(main);
            return order[0] != null;
        });
        assertEquals(OrderDetailsActivity.class.getName(), order[0].getComponent().getClassName());
        // Remembered for typeThreePayingUnlocksTheCar, which scans this car.
        lastCar = ((Car) order[0].getSerializableExtra("car")).getCar_id();
        controller = Robolectric.buildActivity(OrderDetailsActivity.class, order[0]).setup();
        OrderDetailsActivity od = controller.get();
        waitFor("the price", () -> billRows(od) > 0);
        settle(od);
        return od;
    }

    /** Waits until the price stops changing. */
    static void settle(Activity a) {
        // Arrays let the lambda keep the count and the last reading across polls.
        int[] still = {0};
        String[] last = {""};
        waitFor("a steady price", () -> {
            Thread.sleep(50);
            // The request count is part of the key, so a request going out resets the count even
            // while the total text stays the same.
            String now = text(a, R.id.tv_all_price) + server.requests().size();
            still[0] = now.equals(last[0]) ? still[0] + 1 : 0;
            last[0] = now;
            // Six equal readings in a row count as steady; each poll sleeps 50 ms and advances the
            // looper 100 ms.
            return still[0] >= 6;
        });
    }

    /**
     * Matches the labels to the minute, so parsed times have zero seconds and milliseconds.
     */
    static final SimpleDateFormat MINUTES = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /** The time a label shows. */
    static Calendar time(Activity a, int label) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(MINUTES.parse(text(a, label)));
        return c;
    }

    /** Taps a time label, turns the picker's wheels to when and taps 完成. */
    static void pickTime(Activity a, int label, Calendar when) {
        click(a.findViewById(label));
        // For years from 2018 on, the year wheel's index is the year minus 2018; for example, 2025
        // gives 7. Earlier years give 0.
        wheel(a.getWindow().getDecorView(), "年").setCurrentItem(when.get(Calendar.YEAR) - Math.min(2018, when.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based and used as is, the day index is the day minus one, and
        // hours and minutes are used unchanged.
        wheel(a.getWindow().getDecorView(), "月").setCurrentItem(when.get(Calendar.MONTH));
        wheel(a.getWindow().getDecorView(), "日").setCurrentItem(when.get(Calendar.DAY_OF_MONTH) - 1);
        wheel(a.getWindow().getDecorView(), "时").setCurrentItem(when.get(Calendar.HOUR_OF_DAY));
        wheel(a.getWindow().getDecorView(), "分").setCurrentItem(when.get(Calendar.MINUTE));
        click(a.findViewById(R.id.tv_finish));
    }

    static WheelView wheel(View v, String label) {
        // Searches the view tree depth-first for the first WheelView with this label. If none
        // exists it returns null, and the caller's setCurrentItem then throws.
        if (v instanceof WheelView && label.equals(((WheelView) v).getLabel())) {
            return (WheelView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WheelView w = wheel(((ViewGroup) v).getChildAt(i), label);
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Ticks the contract and taps pay: the order is made and the pay sheet opens. */
    static Dialog submit(OrderDetailsActivity od) {
        // the screen checks the user's documents on submit: its user info must have arrived
        waitFor("the user's data", () -> {
            // The field is private, so it is read through reflection.
            java.lang.reflect.Field user = OrderDetailsActivity.class.getDeclaredField("user");
            user.setAccessible(true);
            return user.get(od) != null;
        });
        ((CheckBox) od.findViewById(R.id.ckb_is_agree)).setChecked(true);
        // Holds the dialog shown before the tap, so a sheet left over from an earlier submit is
        // not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(od.findViewById(R.id.btn_now_pay));
        // tv_weixin marks the new dialog as the pay sheet rather than some other dialog.
        waitFor("the pay sheet", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** How many orders were sent to the server so far. */
    static int orderRequests() {
        int n = 0;
        for (String path : server.requests()) {
            // Only the order-creating request path is counted.
            n += "addrentcarorder".equals(path) ? 1 : 0;
        }
        return n;
    }

    /** Balance pay from the pay sheet with the pay password. */
    static void payByBalance(Dialog paySheet, String password) {
        // This opens the password dialog when the balance covers the total; balancePayRefusals
        // shows it opens a top-up prompt otherwise.
        click(paySheet.findViewById(R.id.tv_gift_card));
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pay_password)).setText(password);
        click(pwd.findViewById(R.id.btn_ok));
    }

    @Test
    public void submitOrder() {
        OrderDetailsActivity od = openOrder();
        assertEquals("1天 +158.00", bill(od, "租金"));
        assertEquals("358.00", text(od, R.id.tv_all_price)); // with the driver service, 200 a day
        Dialog pay = submit(od);
        // "0" is the stored status of a submitted, unpaid order in these tests.
        assertEquals("0", server.orderStatus(server.lastOrderId(server.demoPhone())));
        // Only the start of the countdown text is checked, since its seconds change while waiting.
        waitFor("the countdown", () -> text(pay, R.id.tv_order_ing).startsWith("订单已提交,请在14:"));
    }

    /** 周租 on the card: the order is made at the car's week price. */
    @Test
    public void submitWeeklyOrder() {
        OrderDetailsActivity od = openOrder(R.id.ll_week);
        assertEquals("1周 +980.00", bill(od, "租金"));
        submit(od);
        OrderIngActivity ing = Robolectric.buildActivity(OrderIngActivity.class, new Intent()
                .putExtra("orderid", server.lastOrderId(server.demoPhone())).putExtra("where", 2)).setup().get();
        // The price and its unit label are joined before comparing.
        waitFor("the order", () -> "980元/周".equals(text(ing, R.id.tv_price) + text(ing, R.id.tv_price_time)));
    }

    @Test
    public void payByBalanceThenSeeTheOrder() {
        OrderDetailsActivity od = openOrder();
        payByBalance(submit(od), "123456");
        waitFor("paid", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        String id = server.lastOrderId(server.demoPhone());
        // Status is "4" after balance pay, and taking the 358.00 total leaves 142.00 in the demo
        // balance.
        assertEquals("4", server.orderStatus(id));
        assertEquals("142.00", server.user(server.demoPhone()).get("balance").getAsString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Intent ing = next(od);
        assertEquals(OrderIngActivity.class.getName(), ing.getComponent().getClassName());
        assertEquals(id, ing.getStringExtra("orderid"));
    }

    @Test
    public void typeThreePayingUnlocksTheCar() throws Exception {
        OrderDetailsActivity od = openOrder();
        pickTime(od, R.id.tv_pick_car_time, Calendar.getInstance()); // take it now: the unlock is on time
        waitFor("the new times", () -> Math.abs(time(od, R.id.tv_pick_car_time).getTimeInMillis() - System.currentTimeMillis()) < 120000);
        submit(od);
        // scanning the car of the unpaid order asks to pay first: the order screen in type 3
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0)); // the beep
        MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The scanned code is JSON holding type "1" and the car id; with an unpaid order on this
        // car, the scanner opens the order screen with type 3.
        scan.handleDecode(new Result("{\"type\":\"1\",\"id\":\"" + lastCar + "\"}", null, null, null), null);
        Intent[] next = new Intent[1];
        waitFor("the order to pay", () -> (next[0] = next(scan)) != null);
        assertEquals(3, next[0].getIntExtra("type", 0));
        OrderDetailsActivity three = Robolectric.buildActivity(OrderDetailsActivity.class, next[0]).setup().get();
        assertEquals("确认取车", text(three, R.id.btn_now_pay));
        payByBalance(submit(three), "123456");
        // After a type-3 payment the screen finishes and starts TackCarSuccessActivity, and the
        // order then holds status "5".
        waitFor("the car", three::isFinishing);
        assertEquals(TackCarSuccessActivity.class.getName(), next(three).getComponent().getClassName());
        assertEquals("5", server.orderStatus(server.lastOrderId(server.demoPhone())));
    }

    @Test
    public void modifyBookedOrder() {
        submit(openOrder());
        String id = server.lastOrderId(server.demoPhone());
        OrderIngActivity ing = Robolectric.buildActivity(OrderIngActivity.class,
                new Intent().putExtra("orderid", id).putExtra("where", 2)).setup().get();
        waitFor("the order", () -> "待付款".equals(text(ing, R.id.tv_order_state)));
        click(ing.findViewById(R.id.tv_modify));
        // The modify tap opens the order screen in type 2 for the existing order.
        Intent two = next(ing);
        assertEquals(2, two.getIntExtra("type", 0));
        OrderDetailsActivity edit = Robolectric.buildActivity(OrderDetailsActivity.class, two).setup().get();
        waitFor("the order's price", () -> billRows(edit) > 0);
        String before = text(edit, R.id.tv_all_price);
        click(edit.findViewById(R.id.ckb_reduction));
        repriced(edit, before);
        // The waiver adds 30.00 for the one day, so the total grows from 358.00 to 388.00.
        assertEquals("1天 +30.00", bill(edit, "不计免赔"));
        submit(edit);
        // Resubmitting keeps the same order id, so editing updates the booked order instead of
        // creating another.
        assertEquals(id, server.lastOrderId(server.demoPhone()));
        assertEquals("0", server.orderStatus(id));
        assertEquals("388.00", text(edit, R.id.tv_all_price));
    }

    /** WeChat and Alipay answer cancelled: the order stays unpaid; paying again reuses it. */
    @Test
    public void thirdPartyPaymentsLeaveTheOrderUnpaid() {
        OrderDetailsActivity od = openOrder();
        click(submit(od).findViewById(R.id.tv_weixin));
        waitFor("WeChat's answer", () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // The request count before the second payment attempt; only requests sent after it are
        // searched for the prepay call.
        int prepays = server.requests().size();
        click(submit(od).findViewById(R.id.tv_alipay));
        waitFor("Alipay's answer", () -> server.requests().subList(prepays, server.requests().size()).contains("getprepaynumtask"));
        settle(od);
        assertFalse(od.isFinishing());
        assertEquals("0", server.orderStatus(server.lastOrderId(server.demoPhone())));
        // Two submits from one screen sent a single order request, so paying again reused the
        // first order.
        assertEquals(1, orderRequests());
    }

    /** A wrong pay password shows the server's answer; a short balance offers a top-up. */
    @Test
    public void balancePayRefusals() {
        OrderDetailsActivity od = openOrder();
        payByBalance(submit(od), "000000");
        waitFor("the answer", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.orderStatus(server.lastOrderId(server.demoPhone())));
        // 100.00 is below the 358.00 total, so the balance button should now bring up a top-up
        // prompt instead of the password dialog.
        server.setBalance(server.demoPhone(), 100);
        controller.pause().resume(); // back on the screen, the user's balance is read again
        waitFor("the balance", () -> "100.00".equals(CommonConstants.userInfo.getBalance()));
        click(submit(od).findViewById(R.id.tv_gift_card));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("余额不足请充值", text(prompt, R.id.tv_exit_text));
        click(prompt.findViewById(R.id.btn_ok));
        assertEquals(WalletActivity.class.getName(), next(od).getComponent().getClassName());
    }
}
