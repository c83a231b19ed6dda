package com.zalrenor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.api.modle.DepositModel;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseNavigationFragmentActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Car;
import com.zalrenor.model.ImageFile;
import com.zalrenor.model.ScreenTypes;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.IdentityAuthenticationTask;
import com.zalrenor.protocol.SubmitOrderTask;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.activity.login.IdentityAuthenticationActivity;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.zalrenor.ui.activity.mine.CashPledgeActivity;
import com.zalrenor.ui.activity.mycenter.HelpCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.zalrenor.TestSupport.pause;
import static com.zalrenor.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen's jobs: see cars on the map or as a list, filter and sort them, a car's
 * details, pick a rent type and go to ordering, the status banner, call customer
 * service and exit the app. The seed's six cars lie 0.3 to 3.8 km from the location
 * stand-in's position, nearest first: 1001 and 1002 (one parking), 1003, 1004, 1005, 1006.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Before
    public void setUp() {
        TestSupport.server();
        CommonConstants.rent_type_id = "2";
    }

    /** The seeded user; its login tap, like any, counts only 100 ms after the last tap. */
    public static void signInDemo() {
        pause();
        TestSupport.signInDemo();
    }

    @After
    public void tearDown() {
        // the rent type picked on the map is kept app-wide; the app starts with the daily rate
        CommonConstants.rent_type_id = "2";
        closeScreens();
    }

    private static final List<ActivityController<?>> SCREENS = new ArrayList<ActivityController<?>>();

    /** A screen as the Intent opens it; closeScreens ends it (and its background thread) after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    public static void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            screen.pause().stop().destroy();
        }
        SCREENS.clear();
    }

    /** The map screen once its cars are on the map. */
    public static MainActivity main() {
        final MainActivity main = open(MainActivity.class, null);
        TestSupport.waitFor("cars on the map", () -> !map(main).getMarkers().isEmpty()
                && main.findViewById(R.id.ll_main_car).getVisibility() == View.VISIBLE);
        return main;
    }

    static BaiduMap map(Activity main) {
        return ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }



    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The next screen started from this one (or from the application), skipping permission requests. */
    public static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            next = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    public static Intent next(Activity from, Class<?> expected) {
        Intent next = next(from);
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** A view of the newest popup window (the filter and sort popups hang under the title bar). */
    static View popup(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no popup shows view " + id);
    }

    static void tapItem(AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((ScreenTypes) grid.getAdapter().getItem(i)).getType_name())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static Marker markerAt(BaiduMap map, double latitude) {
        for (Marker m : map.getMarkers()) {
            if (m.getPosition().latitude == latitude) {
                return m;
            }
        }
        throw new AssertionError("no marker at " + latitude);
    }

    /** The page a HelpCenterActivity loads. */
    public static String page(HelpCenterActivity help) {
        return shadowOf((WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl();
    }

    private static int cars(Activity main) {
        return map(main).getMarkers().size();
    }

    @Test
    public void carsNearMeOnTheMapAndAsAList() {
        final MainActivity main = main();
        assertEquals(6, cars(main));
        assertEquals("大众朗逸", text(main, R.id.tv_car_name));
        assertEquals("川A1A001", text(main, R.id.btn_car_num));
        assertEquals("0.3公里", text(main, R.id.tv_distance));
        assertEquals("158元/天", text(main, R.id.tv_price) + text(main, R.id.tv_price_time));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_last).getVisibility());

        // a tap on a marker fills the car card; next and previous go on along the list
        map(main).performMarkerClick(markerAt(map(main), 30.552));
        assertEquals("川A1A004", text(main, R.id.btn_car_num));
        tap(main.findViewById(R.id.iv_next));
        assertEquals("川A1A005", text(main, R.id.btn_car_num));
        tap(main.findViewById(R.id.iv_next));
        assertEquals("川A1A006", text(main, R.id.btn_car_num));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_next).getVisibility());
        tap(main.findViewById(R.id.iv_last));
        assertEquals("宝马5系", text(main, R.id.tv_car_name));

        // locate-me centres the map on the user again; refresh reloads the cars from the nearest
        assertEquals(30.603, map(main).getMapStatus().target.latitude, 1e-6);
        tap(main.findViewById(R.id.ll_location));
        assertEquals(AppContext.bdLocation.getLatitude(), map(main).getMapStatus().target.latitude, 1e-9);
        tap(main.findViewById(R.id.ll_refresh));
        TestSupport.waitFor("the cars reloaded", () -> "川A1A001".equals(text(main, R.id.btn_car_num)));
        assertEquals(6, cars(main));

        // the title icon switches to the list of the same cars, and back
        tap(main.findViewById(R.id.ll_left_2));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_listchoosecar)).getRefreshableView();
        assertEquals(View.GONE, main.findViewById(R.id.rl_map).getVisibility());
        assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("川A1A001", firstRow(main));
        tap(main.findViewById(R.id.ll_left_2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_map).getVisibility());
    }

    /**
     * Opens the filter popup, taps the items named (null: none) in the level, brand, rent type and
     * price grids, confirms, and waits for the car card to show the car with this number (null:
     * no car found, the card hidden).
     */
    private static void filter(final MainActivity main, String[] items, final String card) {
        int[] grids = {R.id.gv_type, R.id.gv_brand, R.id.gv_rent, R.id.gv_money};
        tap(main.findViewById(R.id.tv_right));
        for (int i = 0; i < grids.length; i++) {
            if (items[i] != null) {
                tapItem((AdapterView<?>) popup(grids[i]), items[i]);
            }
        }
        tap(popup(R.id.btn_ok));
        TestSupport.waitFor("the filtered cars", () -> card == null
                ? main.findViewById(R.id.ll_main_car).getVisibility() == View.GONE
                : main.findViewById(R.id.ll_main_car).getVisibility() == View.VISIBLE && card.equals(text(main, R.id.btn_car_num)));
    }

    private static String firstRow(MainActivity main) {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_listchoosecar)).getRefreshableView();
        Object car = list.getAdapter().getItem(list.getHeaderViewsCount());
        return car == null ? null : ((Car) car).getLicensenumber();
    }

    @Test
    public void filterTheCars() {
        final MainActivity main = main();
        filter(main, new String[]{"SUV", null, null, null}, "川A1A004");
        assertEquals(2, cars(main));
    }

    @Test
    public void filtersCombineAndAnEmptyResultHidesTheCard() {
        final MainActivity main = main();
        filter(main, new String[]{"经济型", "丰田", null, null}, "川A1A002");
        assertEquals(1, cars(main));
        // with the hourly rate at 30 yuan or more too, nothing is left
        filter(main, new String[]{null, null, "时租", "30元以上"}, null);
        assertEquals(0, cars(main));
        // any level: 雅阁 38 and RAV4 35 an hour; the card shows the hourly price
        filter(main, new String[]{"不限", null, null, null}, "川A1A003");
        assertEquals(2, cars(main));
        assertEquals("38元/小时", text(main, R.id.tv_price) + text(main, R.id.tv_price_time));
        assertEquals("1", CommonConstants.rent_type_id);
    }

    @Test
    public void noRentTypeIsTakenAsAny() {
        final MainActivity main = main();
        filter(main, new String[]{"SUV", null, "时租", null}, "川A1A006");
        // 时租 tapped again leaves no rent type chosen: all cars, at the daily rate
        filter(main, new String[]{"不限", null, "时租", null}, "川A1A001");
        assertEquals(6, cars(main));
        assertEquals("158元/天", text(main, R.id.tv_price) + text(main, R.id.tv_price_time));
    }

    /** Offline the categories never arrive; the filter still opens, with no rent type to choose. */
    @Test
    public void theFilterOpensBeforeItsChoicesArrive() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = open(MainActivity.class, null);
        tap(main.findViewById(R.id.tv_right));
        assertEquals(0, ((AdapterView<?>) popup(R.id.gv_rent)).getCount());
    }

    private static int carQueries() {
        return Collections.frequency(TestSupport.server().requests(), "getfiltercarlist");
    }

    /** While a filter loads, a rent type tapped on the card orders the car the card shows. */
    @Test
    public void orderingWhileAFilterLoadsTakesTheCardsCar() throws Exception {
        signInDemo();
        MainActivity main = mainWithUser();
        int asked = carQueries();
        tap(main.findViewById(R.id.tv_right));
        tapItem((AdapterView<?>) popup(R.id.gv_type), "SUV");
        tap(popup(R.id.btn_ok));
        long end = System.currentTimeMillis() + 40000;
        while (carQueries() < asked + 2) { // the worker holds the found cars and asks for the next page
            assertTrue("timed out waiting for the filtered cars", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        tap(main.findViewById(R.id.iv_price));
        tap(main.findViewById(R.id.ll_day));
        assertEquals(text(main, R.id.btn_car_num),
                ((Car) next(main, OrderDetailsActivity.class).getSerializableExtra("car")).getLicensenumber());
    }

    /** Cars found before the first fix leave the map where it is; the fix then centres it. */
    @Test
    public void carsFoundBeforeTheFirstFix() {
        final MainActivity main = main();
        AppContext.bdLocation = null; // no fix yet
        tap(main.findViewById(R.id.tv_right));
        tap(popup(R.id.btn_ok));
        tap(main.findViewById(R.id.ll_refresh));
        TestSupport.waitFor("the map centred on the fix", () -> AppContext.bdLocation != null
                && map(main).getMapStatus().target.latitude == AppContext.bdLocation.getLatitude());
    }

    @Test
    public void detailsOfTheTappedCar() {
        MainActivity main = main();
        map(main).performMarkerClick(markerAt(map(main), 30.552));
        tap(main.findViewById(R.id.btn_car_details));
        assertEquals("1004", next(main, HelpCenterActivity.class).getStringExtra("carid"));
    }

    @Test
    public void carParametersAndDetails() {
        MainActivity main = main();
        tap(main.findViewById(R.id.iv_next));
        tap(main.findViewById(R.id.btn_car_details));
        final HelpCenterActivity page = open(HelpCenterActivity.class, next(main, HelpCenterActivity.class));
        assertEquals("参数配置", text(page, R.id.tv_title));
        assertEquals("http://127.0.0.1:" + TestSupport.server().port() + "/api/page?name=CONFIGURE&carid=1002&rentid_type=2", page(page));

        // the page's "select this car" calls the screen's JavaScript interface, which loads the car
        // and opens the order screen with it
        page.selectcar("1002");
        TestSupport.waitFor("the order screen", page::isFinishing);
        Intent order = next(page, OrderDetailsActivity.class);
        assertEquals("川A1A002", ((Car) order.getSerializableExtra("car")).getLicensenumber());
    }

    /**
     * The take-car screen as the scanner opens it for a free car: getcarstatus 4, rent now. Needs
     * the user's position, which the map finds.
     */
    public static TackCarSuccessActivity scannedFreeCar(String carId) throws Exception {
        Hashtable<String, Object> scan = new Hashtable<String, Object>();
        scan.put("car_id", carId);
        scan.put("userid", AppContext.getInstance().getUserId_2());
        scan.put("longitude", AppContext.bdLocation.getLongitude());
        scan.put("latitude", AppContext.bdLocation.getLatitude());
        scan.put("type", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TackCarSuccessActivity.class);
        intent.putExtra("openCar", new GetOpenCarTask().request(scan, RuntimeEnvironment.getApplication()).openCar);
        return open(TackCarSuccessActivity.class, intent);
    }

    @Test
    public void detailsOfACarAroundTheScannedOne() throws Exception {
        signInDemo();
        main();
        TackCarSuccessActivity screen = scannedFreeCar("1002");
        final ListView around = screen.findViewById(R.id.lv_listchoosecar);
        TestSupport.waitFor("the cars around", () -> around.getAdapter() != null && around.getAdapter().getCount() > 0);
        View row = around.getAdapter().getView(0, null, around);
        tap(row.findViewById(R.id.btn_car_details));
        HelpCenterActivity page = open(HelpCenterActivity.class, next(screen));
        String car = ((Car) around.getAdapter().getItem(0)).getCar_id();
        assertTrue(page(page), page(page).endsWith("name=CONFIGURE&carid=" + car + "&rentid_type=2"));
    }

    @Test
    public void pickARentTypeAndGoToOrdering() {
        signInDemo();
        MainActivity main = mainWithUser();
        tap(main.findViewById(R.id.iv_price));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_money).getVisibility());
        tap(main.findViewById(R.id.ll_hour));
        Intent intent = next(main, OrderDetailsActivity.class);
        assertEquals("川A1A001", ((Car) intent.getSerializableExtra("car")).getLicensenumber());
        assertEquals(1, intent.getIntExtra("rentid_type", 0));
        assertEquals("25", text(main, R.id.tv_price));
        final OrderDetailsActivity order = open(OrderDetailsActivity.class, intent);
        assertEquals("川A1A001", text(order, R.id.txt_car_num));
        // the order screen prices the car by the hour
        TestSupport.waitFor("the price", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !text(order, R.id.tv_price).isEmpty();
        });
        assertEquals("￥25元/小时", text(order, R.id.tv_price));
    }

    @Test
    public void callCustomerService() {
        final MainActivity main = main();
        TestSupport.waitFor("the helpline", () -> TestSupport.server().requests().contains("config")
                && !CommonConstants.SERVICE_PHONE.isEmpty());
        tap(main.findViewById(R.id.iv_phone));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getData().toString());
    }

    @Test
    public void exitTheAppFromTheMap() {
        MainActivity main = main();
        main.onBackPressed();
        Dialog ask = shownDialog();
        assertEquals("取消", text(ask.getWindow().getDecorView(), R.id.btn_cancel));
        tap(ask.getWindow().getDecorView().findViewById(R.id.btn_cancel));
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        // from the list, back returns to the map first
        tap(main.findViewById(R.id.ll_left_2));
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_map).getVisibility());
        assertNull(shownDialog());

        main.onBackPressed();
        tap(shownDialog().getWindow().getDecorView().findViewById(R.id.btn_ok));
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ a new user, step by step

    /** Registers a new phone through LoginActivity (快捷注册), which leaves it logged in. */
    public static void register(final String phone) {
        final LoginActivity login = open(LoginActivity.class, null);
        tap(login.findViewById(R.id.tv_register));
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        tap(login.findViewById(R.id.tv_get_num));
        TestSupport.waitFor("the SMS code", () -> TestSupport.server().lastCaptcha(phone) != null);
        ((EditText) login.findViewById(R.id.et_num)).setText(TestSupport.server().lastCaptcha(phone));
        tap(login.findViewById(R.id.btn_login));
        TestSupport.waitFor("register", () -> login.isFinishing() && CommonConstants.userInfo != null);
    }

    /** Verifies the logged-in user as the identity screen does: three documents uploaded, then name and number. */
    private static void verify(BaseNavigationFragmentActivity screen) throws Exception {
        File photo = new File(screen.getCacheDir(), "doc.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        for (int filetype = 2; filetype <= 4; filetype++) {
            final boolean[] done = new boolean[1];
            screen.uploadPhoto(photo.getAbsolutePath(), new BaseNavigationFragmentActivity.UploadFileLinstinner() {
                public void onSuccess(ImageFile file, String msg) {
                    done[0] = true;
                }

                public void onFailure(String msg) {
                    throw new AssertionError(msg);
                }
            }, filetype, null, screen);
            TestSupport.waitFor("the upload", () -> done[0]);
        }
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", AppContext.getInstance().getUserId_2());
        params.put("fullname", "王五");
        params.put("identity_no", "510104199202021234");
        assertTrue(new IdentityAuthenticationTask().request(params, screen).isOk());
    }

    /** Pays the deposit by WeChat as the deposit screen does; the provider's notice settles it. */
    private static void payDeposit(String phone) {
        new DepositModel(api -> { }).getDeposit(1, false);
        TestSupport.waitFor("the prepay number", () -> TestSupport.server().lastPrepayId(phone) != null);
        assertTrue(TestSupport.server().markPaid(TestSupport.server().lastPrepayId(phone)));
    }

    /** The map screen once it has the logged-in user (and so its banner). */
    public static MainActivity mainWithUser() {
        CommonConstants.userInfo = null;
        MainActivity main = main();
        TestSupport.waitFor("the user", () -> CommonConstants.userInfo != null);
        pause(); // the user reaches the screen right after it is stored
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void assertNothingOpens(MainActivity main, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
    }

    @Test
    public void statusBannerLeadsToWhatIsMissing() {
        register("13770000002");
        MainActivity main = mainWithUser();
        assertEquals("您还未进行身份认证，点我去认证", text(main, R.id.tv_prompt));
        tap(main.findViewById(R.id.tv_prompt));
        assertEquals(2, next(main, IdentityAuthenticationActivity.class).getIntExtra("where", 0));
    }

    /** A user reload that the server refuses hides the banner, and the map goes on working. */
    @Test
    public void aRefusedUserReloadHidesTheBanner() {
        register("13770000003");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = screen.get();
        TestSupport.waitFor("the banner and all the cars", () -> main.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE
                && carQueries() == 2); // the cars, then an empty page
        TestSupport.server().reset(); // the server no longer knows the user
        screen.pause().resume();
        TestSupport.waitFor("the banner hidden", () -> main.findViewById(R.id.tv_prompt).getVisibility() == View.GONE);
        TestSupport.waitFor("the cars reloaded", () -> carQueries() > 0);
    }

    /** A new user walks the gate (and the banner) past each check; an order or a taken car stops it. */
    @Test
    public void theOrderGateChecksLoginIdentityDepositAndTheCar() throws Exception {
        MainActivity main = main();
        tap(main.findViewById(R.id.ll_day));
        next(main, LoginActivity.class);

        String phone = "13770000001";
        register(phone);
        main = mainWithUser();
        tap(main.findViewById(R.id.ll_day));
        assertEquals(2, next(main, IdentityAuthenticationActivity.class).getIntExtra("where", 0));

        verify(main);
        main = mainWithUser();
        tap(main.findViewById(R.id.ll_day));
        assertEquals(0, next(main, CashPledgeActivity.class).getIntExtra("type", -1));
        assertEquals("您还未缴纳押金，点我快速缴纳", text(main, R.id.tv_prompt));
        tap(main.findViewById(R.id.tv_prompt));
        assertEquals(0, next(main, CashPledgeActivity.class).getIntExtra("type", -1));

        payDeposit(phone);
        Hashtable<String, Object> order = new Hashtable<String, Object>();
        long start = System.currentTimeMillis() + 10 * 60 * 1000L;
        order.put("orderid", "0");
        order.put("userid", AppContext.getInstance().getUserId_2());
        order.put("car_id", "1005");
        order.put("rentid_type", 2);
        order.put("delivertime", "" + start);
        order.put("takecartime", "" + (start + 24 * 3600 * 1000L));
        SubmitOrderTask.CommonResponse placed = new SubmitOrderTask().request(order, main);
        assertTrue(placed.getMsg(), placed.isOk());
        main = mainWithUser();
        assertEquals(View.GONE, main.findViewById(R.id.tv_prompt).getVisibility());
        tap(main.findViewById(R.id.ll_day));
        assertNothingOpens(main, "您有未支付的订单，请先支付或取消");

        // another user sees that car taken
        signInDemo();
        main = mainWithUser();
        map(main).performMarkerClick(markerAt(map(main), 30.603));
        assertEquals("已出租", text(main, R.id.btn_hentcar));
        tap(main.findViewById(R.id.ll_day));
        assertNothingOpens(main, "此车已出租，请选择其它车辆");
    }
}
