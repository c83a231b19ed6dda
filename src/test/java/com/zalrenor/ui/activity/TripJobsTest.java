/*
 * Exercises taking a car under Robolectric against the test backend: finding a paid order in the
 * order list and taking it, the inspection dialog, scanning QR codes, and choosing a return
 * parking. Each test starts signed in as the demo user with no open order, and order state is read
 * back from the server. As the assertions show, "4" is a paid order not yet taken, "5" a taken one
 * and "0" an unpaid one. Scans build the real scanner activity, fire its surface callbacks and
 * hand the camera manager a bitmap drawn by qr.
 */
package com.zalrenor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;
import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.GetOrderTask;
import com.zalrenor.ui.activity.mycenter.MyOrderActivity;
import com.zalrenor.ui.activity.mycenter.RankFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import backend.BackendServer;

import static com.zalrenor.TestSupport.follow;
import static com.zalrenor.TestSupport.next;
import static com.zalrenor.TestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking the car (unlock, inspect) and scanning a car's QR code with the camera
 * stand-in, which is handed a picture of the code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripJobsTest {

    private BackendServer server;
    private String phone;
    /**
     * The signed-in activity, used as the context for orders and for the direct GetOpenCarTask and
     * GetOrderTask requests.
     */
    private Activity ctx;

    @Before
    public void signIn() throws Exception {
        server = TestSupport.server();
        phone = server.demoPhone();
        ctx = TestSupport.signInDemoWithNoOpenOrder();
    }

    /** A two-hour order of car 1006 from five minutes on; paid from the balance. */
    private String order(boolean pay) throws Exception {
        return TestSupport.order(ctx, pay, 5, 120);
    }

    /**
     * Re-reads the latest dialog on each call, so after a tap that opens a new dialog it returns
     * the new one's views.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }



    @Test
    public void takeTheCarAndInspectIt() throws Exception {
        // The offsets are 60 minutes ahead and 120 long, unlike order(), which starts in five
        // minutes.
        String id = TestSupport.order(ctx, true, 60, 120); // picked up an hour early
        TestSupport.home();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ViewPager pager = orders.findViewById(R.id.vpRank);
        TestSupport.waitFor("order lists", () -> pager.getAdapter() != null);
        // Page 0 of the pager's adapter is the fragment for ongoing orders; the pull-to-refresh
        // wrapper's inner ListView holds the rows.
        ListView ongoing = ((RankFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getListView().getRefreshableView();
        TestSupport.waitFor("the paid order", () -> {
            // Idling the main looper inside the poll lets the adapter's changes reach the list's
            // children; without it the count would not grow.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ongoing.getChildCount() > 1;
        });
        // Child 0 is not an order row, which is why the wait asks for more than one child and the
        // order is read at index 1.
        View row = ongoing.getChildAt(1);
        assertEquals(id, ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("取车", ((TextView) row.findViewById(R.id.tv_relet)).getText().toString());
        row.findViewById(R.id.tv_relet).performClick();
        TackCarSuccessActivity took = follow(orders, TackCarSuccessActivity.class);
        // Waiting 2.5 s of real time and then running queued main-thread work gives any delayed
        // close a chance to happen before isFinishing is checked.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertFalse("the screen stays while the user inspects the car", took.isFinishing());
        assertEquals("5", server.orderStatus(id));
        assertEquals(View.VISIBLE, took.findViewById(R.id.success).getVisibility());
        assertEquals("350", text(took, R.id.tv_surplus_oil));
        assertEquals("延长租期", text(took, R.id.tv_relet));
        // the inspection list: mark the first item as damaged and submit
        TestSupport.waitFor("check items", () -> {
            // The tap is repeated on each poll because the check items arrive asynchronously and a
            // dialog may have opened before they did.
            took.findViewById(R.id.tv_inspect).performClick();
            ListView items = dialogView().findViewById(R.id.lv_inspect);
            return items != null && items.getAdapter().getCount() > 0;
        });
        ListView items = dialogView().findViewById(R.id.lv_inspect);
        // A ListView has no child views until it is measured and laid out, so getChildAt(0) would
        // be null without these two calls.
        items.measure(0, 0);
        items.layout(0, 0, 600, 2000);
        items.performItemClick(items.getChildAt(0), 0, 0);
        dialogView().findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor("inspection saved", () -> "验车信息已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The backend keeps the submitted items as JSON text; status "2" is what the first item
        // carries after being marked in the list.
        assertTrue(server.checkItems(id).contains("\"status\":\"2\""));
    }

    /** A picture of a QR code holding text, as the camera would see it. */
    private static Bitmap qr(String text) throws Exception {
        // The encoder returns a 300 by 300 module matrix; each set module becomes a black pixel
        // and the rest white, giving a bitmap the scanner can decode as a camera frame.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /** Opens the scanner as TackCarSuccessActivity does, lets its camera come up and shows it the code. */
    private static MipcaActivityCapture scan(Intent intent, String code) throws Exception {
        // the host plays the scanner's beep as a short sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The callbacks are invoked by hand so the scanner reacts as if its preview surface had
        // appeared; only after that is a frame fed, once the camera is up.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        // The scanner decodes the bitmap and acts on its text as it would on a real scan.
        CameraManager.get().feedPreviewFrame(qr(code));
        return capture;
    }

    @Test
    public void scanACarsCodeToOpenIt() throws Exception {
        String id = order(true);
        TestSupport.home();
        // a car other than the booked one: the screen offers to scan another car
        MipcaActivityCapture capture = scan(new Intent(), "{\"id\":\"1003\",\"type\":\"1\"}");
        // The scanned JSON names car 1003, while the paid order is for car 1006.
        TackCarSuccessActivity wrong = taken(capture);
        assertEquals("扫描其他车辆", text(wrong, R.id.tv_btn));
        assertEquals("川A1A003", text(wrong, R.id.tv_car_num));
        // Status "4" shows that scanning the wrong car left the paid order untaken.
        assertEquals("4", server.orderStatus(id));
        wrong.findViewById(R.id.tv_btn).performClick();
        // The Intent the button starts is reused for the second scanner, so that scanner is built
        // as the app built it.
        Intent again = next(wrong, MipcaActivityCapture.class);
        // the booked car opens
        MipcaActivityCapture capture2 = scan(again, "{\"id\":\"1006\",\"type\":\"1\"}");
        TackCarSuccessActivity took = taken(capture2);
        assertEquals(View.VISIBLE, took.findViewById(R.id.success).getVisibility());
        assertEquals("5", server.orderStatus(id));
    }

    @Test
    public void scannedCodesThatOpenNoCar() throws Exception {
        TestSupport.home();
        // Plain "1006" is not in the JSON form the scanner expects, so it shows the hint toast and
        // closes without opening a car screen.
        MipcaActivityCapture unreadable = scan(new Intent(), "1006");
        TestSupport.waitFor("closed", unreadable::isFinishing);
        assertEquals("无法识别，请将二维码全部包含在扫描框内。", ShadowToast.getTextOfLatestToast());
        // a free car while the user has no order: offered for rent
        TackCarSuccessActivity free = taken(scan(new Intent(), "{\"id\":\"1003\",\"type\":\"1\"}"));
        assertEquals("立即租车", text(free, R.id.tv_btn));
        free.findViewById(R.id.tv_btn).performClick();
        Intent rent = next(free, OrderDetailsActivity.class);
        assertEquals("1003", ((com.zalrenor.model.Car) rent.getSerializableExtra("car")).getCar_id());
        // the car of the user's unpaid order: the order opens to be paid first
        String id = order(false);
        // A new unpaid order for car 1006: scanning that car sends the user to pay it, with type
        // 3, and the order stays at "0".
        Intent pay = next(scan(new Intent(), "{\"id\":\"1006\",\"type\":\"1\"}"), OrderDetailsActivity.class);
        assertEquals(3, pay.getIntExtra("type", 0));
        assertEquals("0", server.orderStatus(id));
    }

    /** The take-car screen a scan opens. */
    private static TackCarSuccessActivity taken(Activity capture) {
        return follow(capture, TackCarSuccessActivity.class);
    }

    @Test
    public void chooseWhereToReturnTheCar() throws Exception {
        String id = order(true);
        TestSupport.home();
        // Type 1 opens the car's doors and leaves the order taken; type 3 at the later call locks
        // the car.
        new GetOpenCarTask().request(params("car_id", "1006", "type", 1), ctx); // taken, doors open
        // The bean the return screen needs is built from the first car and the first order entry
        // of the order's reply.
        OpenCar taken = new GetOrderTask().request(params("orderid", id), ctx).openCar;
        OrderCarBean bean = new OrderCarBean();
        bean.setCarinfo(taken.getCarinfo().get(0));
        bean.setOrderinfo(taken.getOrderinfo().get(0));
        // the Intent of OrderIngActivity's 还车 (tv_return_car, in a row no order state shows)
        ChooseReturnParking choose = Robolectric.buildActivity(ChooseReturnParking.class,
                new Intent().putExtra("type", 1).putExtra("orderCarBean", bean)).setup().get();
        BaiduMap map = ((MapView) choose.findViewById(R.id.bmapView)).getMap();
        // Parkings load asynchronously as markers; tapping one and then its info window selects it
        // as the return parking.
        TestSupport.waitFor("parkings", () -> !map.getMarkers().isEmpty());
        map.performMarkerClick(map.getMarkers().get(0));
        map.performInfoWindowClick();
        assertEquals("金融城停车场", text(choose, R.id.tv_park_name));
        choose.findViewById(R.id.tv_returncar).performClick();
        // The first return is refused while the doors are open; after the lock request the same
        // tap moves on to photo verification.
        TestSupport.waitFor("refused", () -> "请先熄火锁门，然后再还车".equals(ShadowToast.getTextOfLatestToast()));
        new GetOpenCarTask().request(params("car_id", "1006", "type", 3), ctx); // locked
        choose.findViewById(R.id.tv_returncar).performClick();
        follow(choose, com.zalrenor.ui.activity.mycenter.PhotographVerificationActivity.class);
    }
}
