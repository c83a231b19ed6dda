/*
 * Robolectric tests of the order flows for the demo user against the local BackendServer. Orders
 * are created through TestSupport.order, then the screens are driven by taps and synthetic touch
 * gestures, and the outcome is checked on screen and in the server's order status and balance.
 * signIn runs before each test and keeps the server, the demo phone and a context activity with no
 * open order, which the order helpers and the direct protocol tasks use. Rows in the My orders
 * tabs and in the search results are found by their tv_order_no text after idling the main looper,
 * and dialogs are read from ShadowDialog's latest one.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.app.AppContext;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.navi.BNDemoGuideActivity;
import com.zalrenor.protocol.CancelOrderTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static com.zalrenor.TestSupport.follow;
import static com.zalrenor.TestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order jobs: see my orders by status, paged, search them, track the current one, cancel
 * it, navigate to the car, renew and return it. Orders are
 * placed and paid with the app's own SubmitOrderTask and BalancePayTask, as OrderDetailsActivity
 * does, for the demo user.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    /**
     * Set by signIn before every test and shared by the helpers: server for statuses and balances,
     * phone to look up the demo user, ctx as the context for orders and protocol tasks.
     */
    private BackendServer server;
    private String phone;
    private Activity ctx;

    @Before
    public void signIn() throws Exception {
        server = TestSupport.server();
        phone = server.demoPhone();
        ctx = TestSupport.signInDemoWithNoOpenOrder();
    }

    /** A two-hour order of car 1006 from five minutes on; paid from the balance. */
    private String order(boolean pay) throws Exception {
        // pay chooses between an order paid from the balance and one left unpaid; the start offset
        // and length are passed to TestSupport.order as 5 and 120.
        return TestSupport.order(ctx, pay, 5, 120);
    }

    /** A paid order whose car was unlocked (GETCAR type 1, as OrderIng's 取车 does): in use. */
    private String inUse(int from, int minutes) throws Exception {
        String id = TestSupport.order(ctx, true, from, minutes);
        // Sends the unlock request for car 1006 directly, then checks that the server now reports
        // status "5" for the order before any test relies on it being in use.
        new GetOpenCarTask().request(params("car_id", "1006", "type", 1), ctx);
        assertEquals("5", server.orderStatus(id));
        return id;
    }

    private double balance() {
        // Reads the balance from the server's user record rather than the screen, so the money
        // checks don't depend on what the UI shows.
        return server.user(phone).get("balance").getAsDouble();
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Whether the latest dialog shows a view with this id. */
    private static boolean dialogShows(int id) {
        // False when there is no dialog yet, when the dialog lacks the view, or when the view
        // isn't visible, so it can be polled safely by waitFor.
        return ShadowDialog.getLatestDialog() != null && dialogView().findViewById(id) != null
                && dialogView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }


    /** The list of tab i of My orders, once the screen shows it. */
    private static ListView tab(MyOrderActivity orders, int i) {
        // The pager's adapter appears only once the screen has set up its lists; the tab is then
        // switched without animation and given 100 ms of looper time before its fragment's inner
        // ListView is returned.
        ViewPager pager = orders.findViewById(R.id.vpRank);
        TestSupport.waitFor("order lists", () -> pager.getAdapter() != null);
        pager.setCurrentItem(i, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((RankFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i)).getListView().getRefreshableView();
    }

    /** The row showing this order, or null. */
    private static View row(ListView list, String orderId) {
        // Only attached children are searched, and children without a tv_order_no view are skipped
        // by the null check.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.tv_order_no);
            if (no != null && orderId.equals(no.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the order's row in a list and follows to the order screen. */
    private static OrderIngActivity open(Activity screen, ListView list, String id) {
        TestSupport.waitFor("the order's row", () -> row(list, id) != null);
        View r = row(list, id);
        // Clicks the item through the list at its own adapter position, so the list's item-click
        // handling opens the order screen as a tap would.
        list.performItemClick(r, list.getPositionForView(r), 0);
        OrderIngActivity ing = follow(screen, OrderIngActivity.class);
        // its bill too: the screen's requests are not left to post into the next test
        TestSupport.waitFor("the order shown", () -> id.equals(text(ing, R.id.tv_order_num))
                && ((ViewGroup) ing.findViewById(R.id.tl_bill)).getChildCount() > 0);
        return ing;
    }

    /**
     * tab selects which My orders list to look in; the tests below use 0 for paid and in-use
     * orders and 2 for unpaid ones.
     */
    private static OrderIngActivity openFromMyOrders(String id, int tab) {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        return open(orders, tab(orders, tab), id);
    }

    /** Pays the pay dialog just opened from the balance with the demo pay password. */
    private static void payFromBalance() {
        // Selects the balance option (tv_gift_card), types the pay password and confirms; the
        // dialog must already be opening.
        TestSupport.waitFor("pay dialog", () -> dialogShows(R.id.tv_gift_card));
        dialogView().findViewById(R.id.tv_gift_card).performClick();
        ((EditText) dialogView().findViewById(R.id.et_pay_password)).setText("123456");
        dialogView().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void myOrdersByStatus() throws Exception {
        String id = order(true);
        TestSupport.home();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // A paid order must be listed on tabs 0 and 3 with the state 待取车 and must not appear on
        // tabs 1 or 2.
        ListView ongoing = tab(orders, 0);
        TestSupport.waitFor("the paid order", () -> row(ongoing, id) != null);
        assertEquals("待取车", text(row(ongoing, id), R.id.tv_state));
        assertEquals("取车", text(row(ongoing, id), R.id.tv_relet));
        assertEquals("待取车", text(row(tab(orders, 3), id), R.id.tv_state));
        assertEquals(null, row(tab(orders, 2), id));
        assertEquals(null, row(tab(orders, 1), id));
    }

    @Test
    public void myOrdersComeTenAPage() throws Exception {
        // Eleven orders are placed unpaid and cancelled at once, one more than a page, so the
        // closed tab needs a second page to show them all.
        for (int i = 0; i < 11; i++) {
            new CancelOrderTask().request(params("orderid", order(false), "cancelcause", "行程有变"), ctx);
        }
        TestSupport.home();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView closed = tab(orders, 1);
        // The adapter holds two entries besides the orders (the loop below skips the first and the
        // last), so a count of 12 means one full page of 10 orders.
        TestSupport.waitFor("first page", () -> closed.getAdapter().getCount() - 2 == 10);
        // pull the list up past its end
        PullToRefreshListView pull = (PullToRefreshListView) closed.getParent().getParent();
        // The list is measured and laid out 60000 px tall so the touch points fall inside it; the
        // finger goes down at y 50000, moves 30 px up, then to y 49000, and lifts there, a 1000 px
        // drag upward.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 60000);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50000, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 49970, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 49000, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 49000, 0));
        // Each poll idles the main looper for 200 ms so the next page's request and its rows can
        // complete.
        TestSupport.waitFor("next page", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return closed.getAdapter().getCount() - 2 > 10;
        });
        // HashSet.add returns false for an order id already seen, so an order repeated across the
        // two pages fails the test.
        Set<String> ids = new HashSet<String>();
        for (int i = 1; i < closed.getAdapter().getCount() - 1; i++) {
            assertTrue("shown twice", ids.add(((OrderCarBean) closed.getAdapter().getItem(i)).getOrderinfo().getOrderid()));
        }
    }

    @Test
    public void trackAndPayTheCurrentOrder() throws Exception {
        String id = order(false);
        TestSupport.home();
        // An unpaid order is opened from tab 2 and offers 取消订单 and 立即支付.
        OrderIngActivity ing = openFromMyOrders(id, 2);
        assertEquals("待付款", text(ing, R.id.tv_order_state));
        assertEquals("取消订单", text(ing, R.id.btn_return));
        assertEquals("立即支付", text(ing, R.id.btn_relet));
        TestSupport.waitFor("bill", () -> "共70.00".equals(text(ing, R.id.tv_all_price2)));
        ing.findViewById(R.id.btn_relet).performClick();
        payFromBalance();
        // After paying from the balance the server must report status "4", then the success
        // dialog's tv_ok makes the screen reload the order as 待取车.
        TestSupport.waitFor("paid", () -> "4".equals(server.orderStatus(id)));
        TestSupport.waitFor("pay ok dialog", () -> dialogShows(R.id.ll_off));
        dialogView().findViewById(R.id.tv_ok).performClick();
        TestSupport.waitFor("order reloaded", () -> "待取车".equals(text(ing, R.id.tv_order_state)));
        assertEquals("取车", text(ing, R.id.btn_one));
    }

    @Test
    public void cancelAnUnpaidOrder() throws Exception {
        String id = order(false);
        TestSupport.home();
        OrderIngActivity ing = openFromMyOrders(id, 2);
        // Confirming the cancel dialog with no reason chosen only shows a toast; after choosing
        // rl_cancel_2 the cancel goes through, the screen finishes and the server reports status
        // "3".
        ing.findViewById(R.id.btn_return).performClick();
        View dialog = dialogView();
        dialog.findViewById(R.id.btn_immediately).performClick();
        assertEquals("取消原因不能为空!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.rl_cancel_2).performClick();
        dialog.findViewById(R.id.btn_immediately).performClick();
        TestSupport.waitFor("cancelled", ing::isFinishing);
        assertEquals("3", server.orderStatus(id));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAPaidOrderRefundsIt() throws Exception {
        // The balance is read before the order is paid, so after the refund it must be back to
        // that value within 0.001.
        double before = balance();
        String id = order(true);
        TestSupport.home();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView ongoing = tab(orders, 0);
        TestSupport.waitFor("the paid order", () -> row(ongoing, id) != null);
        // On a paid row, tv_open_door offers 取消订单, and its dialog states the 70.00 already paid
        // will go back to the balance.
        assertEquals("取消订单", text(row(ongoing, id), R.id.tv_open_door));
        row(ongoing, id).findViewById(R.id.tv_open_door).performClick();
        TestSupport.waitFor("confirm dialog", () -> dialogShows(R.id.tv_weiyue));
        assertEquals("取消后已支付的70.00元将退回您的账户余额", text(dialogView(), R.id.tv_weiyue));
        dialogView().findViewById(R.id.rl_cancel_1).performClick();
        dialogView().findViewById(R.id.btn_immediately).performClick();
        TestSupport.waitFor("cancelled", () -> "3".equals(server.orderStatus(id)));
        assertEquals(before, balance(), 0.001);
    }

    @Test
    public void navigateToTheCar() throws Exception {
        String id = order(true);
        TestSupport.home();
        OrderIngActivity ing = openFromMyOrders(id, 0);
        ing.findViewById(R.id.ibtn_address).performClick();
        Activity guide = follow(ing, BNDemoGuideActivity.class);
        // The navigation screen must show the longitude and latitude of AppContext.bdLocation in
        // its location text.
        assertEquals("经度 " + AppContext.bdLocation.getLongitude() + "，纬度 " + AppContext.bdLocation.getLatitude(),
                text(guide, R.id.tv_guide_location));
    }

    @Test
    public void renewTheRental() throws Exception {
        String id = inUse(5, 120);
        TestSupport.home();
        OrderIngActivity ing = openFromMyOrders(id, 0);
        assertEquals("进行中", text(ing, R.id.tv_order_state));
        ing.findViewById(R.id.btn_relet).performClick();
        ReletActivity relet = follow(ing, ReletActivity.class);
        // Waits for the renewal price 共35.00; the first pay tap is refused with a toast because
        // the contract box is unticked, and the sleep spaces the second tap from the first.
        TestSupport.waitFor("renewal price", () -> "共35.00".equals(text(relet, R.id.tv_all_price2)));
        relet.findViewById(R.id.btn_now_pay).performClick();
        assertEquals("请仔细阅读电子合同并同意", ShadowToast.getTextOfLatestToast());
        Thread.sleep(150);
        ((CheckBox) relet.findViewById(R.id.ckb_is_agree)).setChecked(true);
        double before = balance();
        relet.findViewById(R.id.btn_now_pay).performClick();
        payFromBalance();
        TestSupport.waitFor("renewed", relet::isFinishing);
        assertEquals("续租成功", ShadowToast.getTextOfLatestToast());
        // The renewal is paid from the balance, so the balance must fall by exactly the 35 shown.
        assertEquals(before - 35, balance(), 0.001);
    }

    /** 申请还车 on the order screen, the four checks on the photo screen: the return confirmation. */
    private static ReturnCarActivity askToReturn(OrderIngActivity ing) throws Exception {
        // The first tv_ok tap on the photo screen, before any checks, is refused with a toast; the
        // loop then taps the four corner checks and tv_ok, and the confirmation screen is awaited
        // until its bill has rows.
        ing.findViewById(R.id.btn_return).performClick();
        PhotographVerificationActivity photos = follow(ing, PhotographVerificationActivity.class);
        photos.findViewById(R.id.tv_ok).performClick();
        assertEquals("请确认是否带好物品!", ShadowToast.getTextOfLatestToast());
        for (int box : new int[]{R.id.ll_left_front, R.id.ll_left_later, R.id.ll_right_front, R.id.ll_right_later, R.id.tv_ok}) {
            Thread.sleep(150); // taps closer than 100 ms are ignored
            photos.findViewById(box).performClick();
        }
        ReturnCarActivity confirm = follow(photos, ReturnCarActivity.class);
        TestSupport.waitFor("bill", () -> ((ViewGroup) confirm.findViewById(R.id.tl_bill)).getChildCount() > 0);
        return confirm;
    }

    @Test
    public void returnTheCar() throws Exception {
        String id = inUse(5, 120);
        TestSupport.home();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView ongoing = tab(orders, 0);
        // The row's tv_open_door must first offer 锁车; tapping it locks the car, confirmed by the
        // toast, before the order is opened and the return requested.
        TestSupport.waitFor("lock offered", () -> row(ongoing, id) != null && "锁车".equals(text(row(ongoing, id), R.id.tv_open_door)));
        row(ongoing, id).findViewById(R.id.tv_open_door).performClick();
        TestSupport.waitFor("locked", () -> "车门已锁好".equals(ShadowToast.getTextOfLatestToast()));
        ReturnCarActivity confirm = askToReturn(open(orders, ongoing, id));
        confirm.findViewById(R.id.btn_now_pay).performClick();
        TestSupport.waitFor("returned", confirm::isFinishing);
        // A confirmed return makes the server report status "6" and opens the success screen with
        // the order number and 时租2小时.
        assertEquals("6", server.orderStatus(id));
        ReturnCarSuccessActivity done = follow(confirm, ReturnCarSuccessActivity.class);
        assertEquals(id, text(done, R.id.tv_order_num));
        assertEquals("时租2小时", text(done, R.id.tv_type_time));
        // back goes on to the personal centre, once
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        int centres = 0;
        for (Intent started; (started = shadowOf(done).getNextStartedActivity()) != null; ) {
            centres += started.getComponent() != null && PersonalCenterActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, centres);
    }

    @Test
    public void returnNeedsTheCarLockedAndChargesOvertime() throws Exception {
        // inUse(-9, 8) starts the booking 9 minutes back and lasts 8 minutes, so -9 + 8 = -1: it
        // ended a minute before the test, which adds an overtime line as the last bill row.
        String id = inUse(-9, 8); // booked until a minute ago
        TestSupport.home();
        ReturnCarActivity confirm = askToReturn(openFromMyOrders(id, 0));
        ViewGroup bill = confirm.findViewById(R.id.tl_bill);
        assertEquals("超时费用", text(bill.getChildAt(bill.getChildCount() - 1), R.id.tv_left));
        // With the car not yet locked the return is refused with a toast and the order stays in
        // status "5"; after the direct lock request, the same tap returns the car and charges 35
        // from the balance.
        confirm.findViewById(R.id.btn_now_pay).performClick();
        TestSupport.waitFor("refused", () -> "请先熄火锁门，然后再还车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", server.orderStatus(id));
        new GetOpenCarTask().request(params("car_id", "1006", "type", 3), ctx); // 锁车, as in My orders
        double before = balance();
        confirm.findViewById(R.id.btn_now_pay).performClick();
        TestSupport.waitFor("returned", confirm::isFinishing);
        assertEquals("6", server.orderStatus(id));
        assertEquals(before - 35, balance(), 0.001);
    }

    /** The first view under root of this type whose label (wheel) or text is the given one. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // type.isInstance is tested first and && stops there, so a view of another type is never
        // read; a matching WheelView is compared by its label, any other match by its text.
        if (type.isInstance(root) && text.equals(root instanceof WheelView ? ((WheelView) root).getLabel()
                : String.valueOf(((TextView) root).getText()))) {
            return type.cast(root);
        }
        // The instanceof test in the loop condition ends the loop at once for views that have no
        // children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the open picker's wheel by rows: down (rows > 0) to earlier items, up to later ones. */
    private static void turn(String label, int rows) {
        WheelView wheel = find(dialogView(), WheelView.class, label);
        wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The measured height is split into five rows, and the finger starts on the middle one
        // (2h) and moves rows*h; e.g. a 500 px wheel gives h = 100, so turn(label, 1) presses at y
        // 200 and lifts at y 300, one row down.
        int h = wheel.getMeasuredHeight() / 5;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * h, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (2 + rows) * h, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, (2 + rows) * h, 0));
    }

    @Test
    public void searchMyOrders() throws Exception {
        String id = order(false);
        TestSupport.home();
        // nothing in the app opens the search screen: the host starts it
        SearchOrdertActivity search = Robolectric.buildActivity(SearchOrdertActivity.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.et_ordernum)).setText(id);
        // Searching with only an order number and no dates is refused with 参数不能为空.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
        // from a year back (the year wheel pulled down one row) until now
        search.findViewById(R.id.tv_start).performClick();
        // The start picker's year wheel is dragged down one row and confirmed, and the end picker
        // is confirmed as shown, so the range spans from a year back to now.
        turn("年", 1);
        find(dialogView(), TextView.class, "确定").performClick();
        search.findViewById(R.id.tv_end).performClick();
        find(dialogView(), TextView.class, "确定").performClick();
        search.findViewById(R.id.tv_search).performClick();
        SearchRelustActivity found = follow(search, SearchRelustActivity.class);
        ListView list = ((PullToRefreshListView) found.findViewById(R.id.lv_my_coupons)).getRefreshableView();
        TestSupport.waitFor("the order found", () -> row(list, id) != null);
        // Two entries besides the orders again, so a count of 3 means the search matched exactly
        // one order.
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("待付款", text(row(list, id), R.id.tv_state));
        // Opening the found row checks the results lead to the order screen, and open() waits for
        // that screen's bill before the test ends.
        open(found, list, id);
    }

    /** Only the end's hour wheel turned (an hour on): the other wheels keep the time the picker showed. */
    @Test
    public void searchAfterTurningOneWheel() throws Exception {
        // The search screen is built before the order is placed, so the end time its picker shows
        // can fall before the order; turning the hour wheel up one row moves the end an hour later
        // so the order falls inside the range.
        SearchOrdertActivity search = Robolectric.buildActivity(SearchOrdertActivity.class, new Intent()).setup().get();
        String id = order(false);
        ((EditText) search.findViewById(R.id.et_ordernum)).setText(id);
        search.findViewById(R.id.tv_end).performClick();
        turn("时", -1);
        find(dialogView(), TextView.class, "确定").performClick();
        search.findViewById(R.id.tv_search).performClick();
        ListView list = ((PullToRefreshListView) follow(search, SearchRelustActivity.class).findViewById(R.id.lv_my_coupons)).getRefreshableView();
        TestSupport.waitFor("the order found", () -> row(list, id) != null);
    }

    /** 取消订单 on a row of the search results: the results are queried again and show it cancelled. */
    @Test
    public void cancelFromTheSearchResults() throws Exception {
        String id = order(false);
        TestSupport.home();
        // The results screen is built straight from an Intent: the order id as search text, start
        // time "0" and end time one minute after now, so the new order is inside the range.
        SearchRelustActivity found = Robolectric.buildActivity(SearchRelustActivity.class, new Intent().putExtra("searchcontent", id)
                .putExtra("starttime", "0").putExtra("endtime", "" + (System.currentTimeMillis() + 60000))).setup().get();
        ListView list = ((PullToRefreshListView) found.findViewById(R.id.lv_my_coupons)).getRefreshableView();
        TestSupport.waitFor("the order found", () -> row(list, id) != null);
        // The row's tv_relet starts the cancel; reason rl_cancel_1 is chosen and confirmed, and
        // the test waits until the re-queried row shows 已取消.
        TestSupport.tap(row(list, id).findViewById(R.id.tv_relet));
        dialogView().findViewById(R.id.rl_cancel_1).performClick();
        dialogView().findViewById(R.id.btn_immediately).performClick();
        TestSupport.waitFor("the row cancelled", () -> row(list, id) != null && "已取消".equals(text(row(list, id), R.id.tv_state)));
    }
}
