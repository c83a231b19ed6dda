/*
 * Drives the order screen's form controls end to end under Robolectric against the test backend,
 * using OrderDetailsJobsTest's static helpers and its setUp. That setUp must run first so the
 * shared server and the signed-in demo user exist. Sub-screens are reached with forResult, which
 * takes the next explicit intent the order screen started and builds that activity from it. After
 * the test acts on the sub-screen, answer hands its result back to the order screen. Between steps
 * the tests poll with waitFor, so delayed posts and server replies land before each assertion.
 */
package com.zalrenor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.protocol.AddOrUpdateAddressTask;
import com.zalrenor.protocol.AddOrUpdateInvoiceTitleTask;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.activity.mycenter.MyCouponsActivity;
import com.zalrenor.ui.activity.mycenter.OrderIngActivity;
import com.zalrenor.ui.activity.mycenter.ReturnCarMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Hashtable;

import static com.zalrenor.ui.activity.OrderDetailsJobsTest.bill;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.click;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.next;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.openOrder;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.pickTime;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.repriced;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.submit;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.text;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.time;
import static com.zalrenor.ui.activity.OrderDetailsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The choices on the order screen (opened from MainActivity as in OrderDetailsJobsTest): times
 * and the price calendar, addresses, coupon and points, invoice, driving licence.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsFormJobsTest {

    @Before
    public void setUp() {
        // Delegating keeps one setup: it stores the backend in OrderDetailsJobsTest's static
        // server field, which these tests read directly.
        new OrderDetailsJobsTest().setUp();
    }

    /**
     * The intent of the sub-screen opened last. forResult sets it and answer passes it back as the
     * request, so each answer must follow its own forResult with no other forResult in between.
     */
    private Intent sent;

    /** Starts the screen od opened; answer() hands od what it set as its result when it finished. */
    private <T extends Activity> T forResult(Activity od, Class<T> screen) {
        // next skips intents that have no component, so this is the first explicit screen launch
        // still queued.
        sent = next(od);
        assertEquals(screen.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, sent).setup().get();
    }

    private void answer(Activity od, Activity screen) {
        // The sub-screen must have finished after setting its result; otherwise the test fails
        // here instead of delivering a result that was never set.
        assertTrue(screen.isFinishing());
        shadowOf(od).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void chooseTimesAndSeeThePriceCalendar() throws Exception {
        OrderDetailsActivity od = openOrder();
        // time() parses the label only to the minute, so pick has zero seconds and compares equal
        // to labels parsed later.
        Calendar pick = time(od, R.id.tv_pick_car_time);
        pick.add(Calendar.DATE, 1);
        pickTime(od, R.id.tv_pick_car_time, pick);
        Calendar back = (Calendar) pick.clone();
        back.add(Calendar.DATE, 1);
        // Choosing a new pick-up time moves the return time to one day after it. This wait checks
        // that before the return time is changed.
        waitFor("the times", () -> time(od, R.id.tv_pick_car_time).equals(pick) && time(od, R.id.tv_return_car_time).equals(back));
        back.add(Calendar.DATE, 1);
        pickTime(od, R.id.tv_return_car_time, back);
        // The return time is now two days after pick-up. At the 158.00 day price seen in
        // submitOrder, the rent row reads 2 × 158.00 = 316.00.
        waitFor("two days", () -> "2天 +316.00".equals(bill(od, "租金")));
        // the price calendar of this month
        click(od.findViewById(R.id.iv_show_price));
        Dialog calendar = ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from zero, so adding one gives the month number in the title; for
        // example, MONTH 0 gives "1月份".
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月份", ((TextView) calendar.findViewById(R.id.tv_title)).getText().toString());
        // There is at least one cell per day of the month; the grid may hold more, so the check
        // uses >= rather than equality.
        assertTrue(((GridView) calendar.findViewById(R.id.gv_show_price)).getAdapter().getCount()
                >= Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        click(calendar.findViewById(R.id.iv_off));
        // by the hour: one hour from the pick-up time
        click(od.findViewById(R.id.ll_price));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_hour));
        waitFor("the hour price", () -> "1小时 +25.00".equals(bill(od, "租金")));
        assertEquals("￥25元/小时", text(od, R.id.tv_price));
        // 3,600,000 ms is exactly one hour between the two labels, each read to the minute.
        assertEquals(3600000L, time(od, R.id.tv_return_car_time).getTimeInMillis() - time(od, R.id.tv_pick_car_time).getTimeInMillis());
    }

    @Test
    public void chooseDeliveryAndReturnAddresses() {
        OrderDetailsActivity od = openOrder();
        // delivery to the door
        ((CheckBox) od.findViewById(R.id.ckb_send_car)).setChecked(true);
        // Ticking delivery adds a one-off fee row to the bill and reveals the address field
        // checked next.
        waitFor("the delivery fee", () -> "1次 +50.00".equals(bill(od, "送车上门")));
        assertEquals(View.VISIBLE, od.findViewById(R.id.et_send_car_address).getVisibility());
        // the return point on the map
        click(od.findViewById(R.id.ibtn_parking));
        ChooseReturnParking parking = forResult(od, ChooseReturnParking.class);
        BaiduMap map = ((MapView) parking.findViewById(R.id.bmapView)).getMap();
        // Markers appear only after the parking list arrives, so the marker at index 1 used below
        // exists only once this wait passes.
        waitFor("parkings", () -> !map.getMarkers().isEmpty());
        map.performMarkerClick(map.getMarkers().get(1));
        // Tapping the second marker opens its info window, and tapping that window makes the map
        // screen set its result and finish.
        map.performInfoWindowClick();
        answer(od, parking);
        String chosen = text(od, R.id.tv_take_car_address);
        assertFalse(chosen.isEmpty());
        // or from the list of parkings
        click(od.findViewById(R.id.tv_take_car_address));
        SendCarAddressActivity list = forResult(od, SendCarAddressActivity.class);
        ListView areas = list.findViewById(R.id.lv_areas);
        // More than one row is required because the next test taps row 1 of the same list.
        waitFor("parkings", () -> areas.getAdapter().getCount() > 1);
        String name = ((com.zalrenor.model.Address) areas.getAdapter().getItem(0)).getAddressname();
        // No row view is passed to the click; the expected label is the addressname of entry 0,
        // read above.
        areas.performItemClick(null, 0, 0);
        answer(od, list);
        assertEquals(name, text(od, R.id.tv_take_car_address));
        // and the pick-up point on the map
        click(od.findViewById(R.id.ibtn_address));
        ReturnCarMapActivity pickup = forResult(od, ReturnCarMapActivity.class);
        java.util.ArrayList<View> title = new java.util.ArrayList<View>();
        // The pick-up map screen is recognised by a view in its window that carries this title
        // text, not by an id.
        pickup.getWindow().getDecorView().findViewsWithText(title, "取车地点", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());
    }

    /** The return point chosen from the list goes with the order, and the server keeps it. */
    @Test
    public void theOrderCarriesTheChosenReturnPlace() {
        OrderDetailsActivity od = openOrder();
        click(od.findViewById(R.id.tv_take_car_address));
        SendCarAddressActivity list = forResult(od, SendCarAddressActivity.class);
        ListView areas = list.findViewById(R.id.lv_areas);
        waitFor("parkings", () -> areas.getAdapter().getCount() > 1);
        areas.performItemClick(null, 1, 0);
        answer(od, list);
        String chosen = text(od, R.id.tv_take_car_address);
        submit(od);
        // The screen for the user's newest order is opened with "where" 2, as in the other tests,
        // to read what the server stored.
        OrderIngActivity ing = Robolectric.buildActivity(OrderIngActivity.class, new Intent().putExtra("orderid",
                OrderDetailsJobsTest.server.lastOrderId(OrderDetailsJobsTest.server.demoPhone())).putExtra("where", 2)).setup().get();
        waitFor("the order", () -> chosen.equals(text(ing, R.id.tv_tack_address)));
    }

    @Test
    public void applyCouponAndPoints() {
        OrderDetailsActivity od = openOrder();
        String before = text(od, R.id.tv_all_price);
        click(od.findViewById(R.id.ckb_is_coupon));
        MyCouponsActivity coupons = forResult(od, MyCouponsActivity.class);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.lv_my_coupons)).getRefreshableView();
        // More than two rows are required: with the pull header at position 0, position 1 must
        // hold a coupon.
        waitFor("coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 0); // the first coupon, below the pull header
        answer(od, coupons);
        // repriced waits until the total text differs from before, so it would time out if the
        // coupon left the total unchanged.
        repriced(od, before);
        assertEquals(View.VISIBLE, od.findViewById(R.id.ll_show_coupon).getVisibility());
        String coupon = bill(od, "优惠券");
        // bill joins the centre text, a space and the right text. A leading " -" therefore means
        // an empty centre and a right text that starts with a minus sign.
        assertTrue(coupon, coupon.startsWith(" -"));
        // points: 100 make 1 yuan
        String withCoupon = text(od, R.id.tv_all_price);
        click(od.findViewById(R.id.ckb_is_integral));
        assertEquals(View.VISIBLE, od.findViewById(R.id.ll_show_integral).getVisibility());
        ((EditText) od.findViewById(R.id.tv_user_integral)).setText("500");
        repriced(od, withCoupon);
        // At 100 points per yuan, 500 points make 5.00, shown after the point count.
        assertEquals("500积分 -5.00", bill(od, "积分抵扣"));
        // The totals are compared as numbers with a small tolerance because they are decimal
        // strings.
        assertEquals(Double.parseDouble(withCoupon) - 5, Double.parseDouble(text(od, R.id.tv_all_price)), 0.001);
    }

    @Test
    public void requestAnInvoice() throws Exception {
        String title = "成都某某科技有限公司";
        // A bare activity gives the two tasks a context without opening any app screen.
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("id", AppContext.getInstance().getUserId_2());
        p.put("invoicecomapny", title);
        p.put("type", "1");
        // Seeding a title and an address on the server first gives the two selection lists below
        // at least one row each.
        new AddOrUpdateInvoiceTitleTask().request(p, ctx); // as AddInvoiceHeadActivity saves one
        p.clear();
        p.put("userid", AppContext.getInstance().getUserId_2());
        p.put("recipient", "张三");
        p.put("recipientaddress", "成都市高新区天府大道1号");
        p.put("recipientphone", "13800000000");
        p.put("type", "1");
        new AddOrUpdateAddressTask().request(p, ctx); // as AddInvoiceAddressActivity saves one

        OrderDetailsActivity od = openOrder();
        ((CheckBox) od.findViewById(R.id.ckb_is_invoice)).setChecked(true);
        assertEquals(View.VISIBLE, od.findViewById(R.id.ll_show_invoice).getVisibility());
        click(od.findViewById(R.id.ll_invoicetype));
        SelectInvoiceTypeActivity kind = forResult(od, SelectInvoiceTypeActivity.class);
        click(kind.findViewById(R.id.tv_invoice_paper));
        answer(od, kind);
        // Choosing paper reveals the mailing-address row, which the next assertion checks.
        assertEquals("纸质发票", text(od, R.id.tv_invoicetype));
        assertEquals(View.VISIBLE, od.findViewById(R.id.ll_show_invoice_address).getVisibility());

        click(od.findViewById(R.id.ll_show_invoice_head));
        SetInvoiceHeadActivity heads = forResult(od, SetInvoiceHeadActivity.class);
        ListView headList = heads.findViewById(R.id.lv_invoice_head);
        waitFor("titles", () -> headList.getAdapter() != null && headList.getAdapter().getCount() > 0);
        // ListView creates row views only during layout. Measuring and laying it out gives
        // getChildAt(0) a real row; measure(0, 0) passes unspecified size specs.
        headList.measure(0, 0);
        headList.layout(0, 0, 600, 2000);
        headList.performItemClick(headList.getChildAt(0), 0, 0); // the row's text is the result
        answer(od, heads);
        assertEquals(title, text(od, R.id.tv_invoice_head));
        ((EditText) od.findViewById(R.id.tv_invoice_nashuiren)).setText("91510100MA6C000000");

        click(od.findViewById(R.id.ll_show_invoice_address));
        SetInvoiceAddressActivity addresses = forResult(od, SetInvoiceAddressActivity.class);
        ListView addressList = addresses.findViewById(R.id.lv_invoice_address);
        waitFor("addresses", () -> addressList.getAdapter() != null && addressList.getAdapter().getCount() > 0);
        addressList.performItemClick(null, 0, 0);
        answer(od, addresses);
        assertEquals("成都市高新区天府大道1号", text(od, R.id.tv_invoice_address));

        click(od.findViewById(R.id.ll_invoice_moreinfo));
        MoreInvoiceInfoActivity more = forResult(od, MoreInvoiceInfoActivity.class);
        ((EditText) more.findViewById(R.id.et_address)).setText("成都市高新区");
        ((EditText) more.findViewById(R.id.et_phone)).setText("028-88888888");
        ((EditText) more.findViewById(R.id.et_BankAccount)).setText("工商银行");
        ((EditText) more.findViewById(R.id.et_banknum)).setText("6222000000000000");
        click(more.findViewById(R.id.tv_ok));
        answer(od, more);
        // The summary line reflects the extra fields confirmed on the sub-screen.
        assertEquals("已填写5项", text(od, R.id.tv_beizhu));

        submit(od);
        String id = OrderDetailsJobsTest.server.lastOrderId(OrderDetailsJobsTest.server.demoPhone());
        OrderIngActivity ing = Robolectric.buildActivity(OrderIngActivity.class,
                new Intent().putExtra("orderid", id).putExtra("where", 2)).setup().get();
        // The seeded title must come back on the submitted order from the server.
        waitFor("the order", () -> title.equals(text(ing, R.id.tv_invoice_head)));
    }

    @Test
    public void uploadDrivingLicenceForTheDriverOption() throws Exception {
        OrderDetailsActivity od = openOrder();
        // no licence photo yet: the driver service stays on and the upload is offered
        assertTrue(((CheckBox) od.findViewById(R.id.ckb_is_driver)).isChecked());
        click(od.findViewById(R.id.tv_upload_driver_license));
        Dialog upload = ShadowDialog.getLatestDialog();
        click(upload.findViewById(R.id.iv_upload));
        Intent camera = shadowOf(od).getNextStartedActivity();
        // The upload button starts the system image-capture action, which Robolectric records
        // instead of running.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // the camera writes the photo
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The result intent below is empty, so the photo can reach the screen only through this
        // file in external storage.
        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/tmp.jpg")) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(od).receiveResult(camera, Activity.RESULT_OK, new Intent());
        click(upload.findViewById(R.id.btn_ok));
        // The status label changes at once on confirm; the server's copy of the licence image is
        // polled for afterwards.
        assertEquals("驾照审核中", text(od, R.id.tv_upload_driver_ok));
        waitFor("the licence on file", () -> !OrderDetailsJobsTest.server.user(OrderDetailsJobsTest.server.demoPhone())
                .getAsJsonObject("papers").get("drivinglicense_img").getAsString().isEmpty());
    }

    /** The server's refusal of a time is shown; missing or wrong input is refused with a hint and no order is sent. */
    @Test
    public void refusesIncompleteOrders() throws Exception {
        OrderDetailsActivity od = openOrder();
        Calendar back = time(od, R.id.tv_pick_car_time);
        // Setting return one day before pick-up makes it earlier than pick-up, which the server
        // refuses.
        back.add(Calendar.DATE, -1);
        pickTime(od, R.id.tv_return_car_time, back);
        waitFor("the answer", () -> "还车时间必须晚于取车时间".equals(ShadowToast.getTextOfLatestToast()));
        // This snapshots the number of order submissions; the last assertion shows that none of
        // the refused taps reached the server.
        int sentBefore = OrderDetailsJobsTest.orderRequests();
        click(od.findViewById(R.id.btn_now_pay));
        // Each tap meets one rule, starting with the contract box. Satisfying it exposes the next
        // refusal: delivery address, then invoice title, then point count.
        assertEquals("请仔细阅读电子合同并同意", ShadowToast.getTextOfLatestToast());
        ((CheckBox) od.findViewById(R.id.ckb_is_agree)).setChecked(true);
        ((CheckBox) od.findViewById(R.id.ckb_send_car)).setChecked(true);
        click(od.findViewById(R.id.btn_now_pay));
        assertEquals("请输入送车地址!", ShadowToast.getTextOfLatestToast());
        ((EditText) od.findViewById(R.id.et_send_car_address)).setText("成都市高新区天府大道1号");
        ((CheckBox) od.findViewById(R.id.ckb_is_invoice)).setChecked(true);
        click(od.findViewById(R.id.btn_now_pay));
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        ((CheckBox) od.findViewById(R.id.ckb_is_invoice)).setChecked(false);
        click(od.findViewById(R.id.ckb_is_integral));
        click(od.findViewById(R.id.btn_now_pay));
        assertEquals("请输入使用积分数", ShadowToast.getTextOfLatestToast());
        // more points than the user holds are taken back
        ((EditText) od.findViewById(R.id.tv_user_integral)).setText("5000");
        // There is no wait: the over-limit check runs as the text is set, showing the toast and
        // emptying the field at once.
        assertEquals("超出当前积分使用额度", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(od, R.id.tv_user_integral));
        assertEquals(sentBefore, OrderDetailsJobsTest.orderRequests());
    }
}
