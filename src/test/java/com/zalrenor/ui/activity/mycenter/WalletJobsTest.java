/*
 * Drives the wallet screens under Robolectric the way a user reaches them, from the map through
 * the personal centre, while checking money and deposit state directly on the test backend.
 * Helpers post JSON or multipart requests straight to the backend to create users, trips and
 * payments, and wait helpers poll until screens, toasts or dialogs show the expected values.
 * newUser signs the new user in before any screen is built, so the screens load that user. Each
 * trip a test starts is returned, either at creation or in a finally block, so the cars stay free
 * for the next test.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.MipcaActivityCapture;
import com.zalrenor.ui.activity.RefundActivity;
import com.zalrenor.ui.activity.WithdrawSuccessActivity;
import com.zalrenor.ui.activity.mine.CashPledgeActivity;
import com.zalrenor.ui.activity.mine.CashPledgeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet, reached as a user does (map, personal centre): trip expenses, the wallet,
 * top-up packages, gift card, transactions, withdraw, paying the deposit or
 * arrears, deposit history, deposit refund. Jobs that change money or the deposit run on a
 * user of their own, registered on the backend stand-in, so the seeded user stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() {
        // Starts the backend before each test, so requests made while screens build find it.
        TestSupport.server();
    }

    // ------------------------------------------------------------------ helpers

    private static Intent openedIntent(final Activity from, Class<?> expected) {
        // A one-slot array lets the lambda hand back the Intent it finds.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor("opens " + expected.getSimpleName(), () -> {
            // Each poll pops one started Intent, so Intents for other screens are dropped on the
            // way; the first one of the expected class is kept, and that ends the wait.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Waits until the activity opens a screen of the expected class, and builds it. */
    private static <T extends Activity> T opened(Activity from, Class<T> expected) {
        // Builds and sets up the screen with the very Intent the app started, so its extras reach
        // it.
        return Robolectric.buildActivity(expected, openedIntent(from, expected)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        // A missing dialog or view yields an empty string instead of throwing, so waits can poll
        // before the dialog exists.
        TextView v = d == null ? null : (TextView) d.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private static View row(ListView list, int position) {
        // Asking the adapter with no recycled view gives a fresh row, whether or not the list has
        // been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The first view of the tree that is of the class, or a TextView with the text. */
    private static View find(View v, Class<?> type, String text) {
        // The search is depth-first, a parent before its children. When text is given the match is
        // cast to TextView, so type must then be a TextView kind. Returns null when nothing
        // matches.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject user(String phone) {
        return TestSupport.server().user(phone);
    }

    private static String balance(String phone) {
        return user(phone).get("balance").getAsString();
    }

    private static void toast(final String text) {
        TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void sleep(long ms) {
        // InterruptedException becomes an AssertionError, so callers, including the lambdas passed
        // to waitFor, need no throws clause.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the replies in flight reach the screen. */
    private static void settle() {
        // Half a second lets background replies land; idling the main looper then runs the
        // callbacks they posted.
        sleep(500);
        ShadowLooper.idleMainLooper();
    }

    private static void click(View v) {
        sleep(120); // ContinuousClickLock drops taps within 100 ms
        v.performClick();
    }

    /** A request to the backend stand-in (a JSON body, or multipart with a file); returns the reply. */
    private static JsonObject post(String path, String type, String body) {
        try {
            // Each request opens its own connection to the backend's base URL; any I/O or parse
            // failure fails the test as an AssertionError.
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body.getBytes("UTF-8"));
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject call(String path, Object... kv) {
        JsonObject body = new JsonObject();
        // Arguments alternate key then value, and each value goes through String.valueOf, so
        // call("x", "type", 1) sends {"type":"1"}. An odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            body.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return post(path, "application/json", body.toString());
    }

    private static String id(String phone) {
        return user(phone).get("id").getAsString();
    }

    /**
     * Registers a new user (login and pay password 123456) and signs in; when verified, its ID
     * photos and name are approved, and its deposit is paid when asked. Returns the phone.
     */
    private static String newUser(boolean verified, boolean deposit) {
        // Eight digits from the clock in microseconds modulo 10^8 give a fresh number per run:
        // nanoTime 123456789012345 becomes 123456789012, then 56789012, so the phone is
        // 13656789012.
        String phone = "136" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        // The captcha is requested first, so the backend has one to return through lastCaptcha for
        // the registration.
        call("getcaptcha", "username", phone, "uses", "RegisterUser");
        String id = call("register", "username", phone, "verificationcode", TestSupport.server().lastCaptcha(phone),
                "loginpassword", "123456").get("id").getAsString();
        // loginorpay 2 sets the second password, which the payment and withdrawal tests type into
        // the pay-password dialogs.
        call("setpassword", "userid", id, "password", "123456", "loginorpay", 2);
        // File types 2, 3 and 4 are sent in turn, each as a hand-built multipart body with
        // boundary xxB carrying the user ID, the type and a small file.
        for (int type = 2; verified && type <= 4; type++) {
            String b = "--xxB\r\nContent-Disposition: form-data; name=";
            post("uploadfile", "multipart/form-data; boundary=xxB", b + "\"userid\"\r\n\r\n" + id + "\r\n"
                    + b + "\"filetype\"\r\n\r\n" + type + "\r\n" + b + "\"file\"; filename=\"p.jpg\"\r\n\r\nJPEG\r\n--xxB--\r\n");
        }
        if (verified) {
            call("identityauthentication", "userid", id, "fullname", "李四", "identity_no", "510104199202021234");
        }
        if (deposit) {
            // The deposit is ordered with pay type 1 and then marked paid on the backend by its
            // prepay ID, so no payment app is involved.
            call("deposit/pay", "userid", id, "paytype", 1);
            TestSupport.server().markPaid(TestSupport.server().lastPrepayId(phone));
        }
        // Signing in last makes the new user the one the screens load.
        TestSupport.signIn(phone, "123456");
        return phone;
    }

    /**
     * A trip on a free car, started a few minutes ago and due back now. When returned, it comes
     * back late with no balance, so an hour's overtime is owed. Returns {order id, car id}.
     */
    private static String[] trip(String phone, boolean returned) {
        long now = System.currentTimeMillis();
        // Cars are tried in this order and the first one the backend accepts (Code 1) is used;
        // when none is accepted the loop ends in the "no free car" failure.
        for (String car : new String[]{"1001", "1002", "1003", "1006"}) {
            // Delivery five minutes ago and pickup one minute ago put the trip in progress and due
            // back now.
            if (call("addrentcarorder", "userid", id(phone), "car_id", car, "rentid_type", 2, "delivertime", now - 300000,
                    "takecartime", now - 60000).get("Code").getAsInt() == 1) {
                String[] trip = {TestSupport.server().lastOrderId(phone), car};
                TestSupport.server().markPaid(trip[0]);
                // Type 1 opens the car, which turns the paid order into "5", a trip in progress.
                call("getcar", "userid", id(phone), "car_id", car, "type", 1);
                assertEquals("5", TestSupport.server().orderStatus(trip[0]));
                if (returned) {
                    returnCar(phone, trip, 0);
                }
                return trip;
            }
        }
        throw new AssertionError("no free car");
    }

    private static void returnCar(String phone, String[] trip, double balance) {
        // The car is locked with type 3 before the return request.
        call("getcar", "userid", id(phone), "car_id", trip[1], "type", 3);
        // The balance is set before returncar, so any overtime is charged against it; with 0, as
        // trip uses, payArrearsFromTheMapBanner finds a positive PostpaidAmount afterwards.
        TestSupport.server().setBalance(phone, balance);
        call("returncar", "userid", id(phone), "orderid", trip[0]);
    }

    /** The map, which loads the config, the location and the user's state. */
    private static MainActivity map() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Markers show that the location and parkings have loaded; the config check makes later
        // screens that read CommonConstants.HOUDE_CONFIG see a value.
        TestSupport.waitFor("the map", () -> !((MapView) main.findViewById(R.id.bmapView)).getMap().getMarkers().isEmpty()
                && CommonConstants.HOUDE_CONFIG != null);
        return main;
    }

    /** The map's user icon: the personal centre. */
    private static PersonalCenterActivity center() {
        MainActivity main = map();
        // ll_left is the map's user icon; click waits out the click lock before tapping.
        click(main.findViewById(R.id.ll_left));
        return opened(main, PersonalCenterActivity.class);
    }

    private static WalletActivity wallet() {
        PersonalCenterActivity center = center();
        click(center.findViewById(R.id.rl_yelog));
        return opened(center, WalletActivity.class);
    }

    // ------------------------------------------------------------------ trip expenses

    @Test
    public void recordTripExpenseWithReceipt() throws Exception {
        String phone = newUser(true, true);
        String userId = id(phone);
        // The trip is left in progress because the expense screen opens only with one, as
        // costScreenNeedsTripInProgress shows.
        String[] trip = trip(phone, false);
        try {
            PersonalCenterActivity center = center();
            // Counting earlier getexpense requests lets the wait tell this screen's own request
            // from ones already made.
            final int asked = Collections.frequency(TestSupport.server().requests(), "getexpense");
            click(center.findViewById(R.id.rl_goto_cost));
            final MyCostActivity cost = opened(center, MyCostActivity.class);
            TestSupport.waitFor("the order", () -> text(cost, R.id.tv_order_number).equals(trip[0])
                    && Collections.frequency(TestSupport.server().requests(), "getexpense") > asked);
            settle();
            // no expense yet: the form is open
            assertTrue(cost.findViewById(R.id.ed_cost_monet).isEnabled() && cost.findViewById(R.id.btn_submit).isEnabled());
            // the receipt is photographed and uploaded
            click(cost.findViewById(R.id.img_receipt));
            // take_photo starts the camera; its Intent is answered below with a file URI pointing
            // to a few bytes written to a temp file.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo));
            Intent camera = shadowOf(cost).getNextStartedActivity();
            File photo = File.createTempFile("receipt", ".jpg");
            FileOutputStream out = new FileOutputStream(photo);
            out.write("JPEG receipt".getBytes());
            out.close();
            shadowOf(cost).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The dialog shown right after the result is the upload's progress dialog; its hiding
            // marks the upload as done.
            final Dialog loading = ShadowDialog.getLatestDialog();
            TestSupport.waitFor("the receipt upload", () -> !loading.isShowing());

            ((EditText) cost.findViewById(R.id.ed_cost_monet)).setText("85");
            click(cost.findViewById(R.id.btn_submit));
            toast("费用单提交成功");
            // A successful submit closes the form.
            assertTrue(cost.isFinishing());
            // opened again, it shows the recorded expense, locked
            final MyCostActivity again = Robolectric.buildActivity(MyCostActivity.class).setup().get();
            // A fresh screen loads the saved expense and disables the field, which is what the
            // wait watches for.
            TestSupport.waitFor("the expense", () -> !again.findViewById(R.id.ed_cost_monet).isEnabled());
            assertEquals("85", text(again, R.id.ed_cost_monet));
            // The invoice path returned by getexpense points into the backend's files, showing
            // that the receipt was stored.
            assertTrue(call("getexpense", "userid", userId).get("Invoice").getAsString().contains("/files/"));
        } finally {
            // The car is returned even when an assertion fails, with a balance of 1000, so the
            // next tests find it free.
            returnCar(phone, trip, 1000);
        }
    }

    @Test
    public void costScreenNeedsTripInProgress() {
        newUser(false, false);
        PersonalCenterActivity center = center();
        click(center.findViewById(R.id.rl_goto_cost));
        toast("您当前没有进行中的行程");
        // Every Intent the centre started is drained, and none may open MyCostActivity.
        for (Intent i; (i = shadowOf(center).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(MyCostActivity.class.getName()));
        }
    }

    // ------------------------------------------------------------------ the wallet and top-up packages

    @Test
    public void viewWallet() {
        TestSupport.signInDemo();
        final WalletActivity wallet = wallet();
        final JsonObject user = TestSupport.server().user(TestSupport.server().demoPhone());
        // the balance passed in shows at once; the split arrives with the user's data
        TestSupport.waitFor("balance", () -> !text(wallet, R.id.tv_tishi).isEmpty());
        assertEquals(user.get("FormatBalance").getAsString(), text(wallet, R.id.tv_money));
        assertEquals("可提现金额：" + user.get("FormatWithdraw").getAsString() + "，不可提现金额："
                + user.get("FormatDisableWithdraw").getAsString(), text(wallet, R.id.tv_tishi));
    }

    private static RechargeDiscountActivity rechargeScreen() {
        WalletActivity wallet = wallet();
        click(wallet.findViewById(R.id.btn_recharge));
        final RechargeDiscountActivity recharge = opened(wallet, RechargeDiscountActivity.class);
        final ListView packages = recharge.findViewById(R.id.lv_recharges);
        // Three packages are expected, with the 100 package in the first row.
        TestSupport.waitFor("the packages", () -> packages.getAdapter().getCount() == 3);
        assertEquals("充100元", ((TextView) row(packages, 0).findViewById(R.id.tv_name)).getText().toString());
        return recharge;
    }

    private static void choose(final RechargeDiscountActivity recharge, int list, int row, final String shown) {
        ListView lv = recharge.findViewById(list);
        // The row view, position and ID are all passed, so the list's item listener gets what a
        // real tap gives it.
        lv.performItemClick(row(lv, row), row, row);
        TestSupport.waitFor("the amount", () -> text(recharge, R.id.tv_recharge).equals(shown));
    }

    private static void payWith(RechargeDiscountActivity recharge, int way) {
        // The recharge button opens the payment choice dialog; way is the ID of its WeChat or
        // Alipay entry.
        click(recharge.findViewById(R.id.btn_recharge));
        click(ShadowDialog.getLatestDialog().findViewById(way));
    }

    @Test
    public void topUpWithPackageThroughWeChat() {
        TestSupport.signInDemo();
        String phone = TestSupport.server().demoPhone();
        String before = balance(phone);
        RechargeDiscountActivity recharge = rechargeScreen();
        // Row 1 is the 200 package; campaign 0 then replaces the amount with 1200 and adds a 100
        // bonus.
        choose(recharge, R.id.lv_recharges, 1, "充200.00元");
        choose(recharge, R.id.lv_campaigns, 0, "充1200.00元");
        assertEquals("送100.00元", text(recharge, R.id.tv_campaign));
        payWith(recharge, R.id.tv_weixin);
        // the WeChat stand-in answers that the user did not pay
        toast("支付已取消");
        // Top-up prepay IDs start with "C", unlike the deposit ones in
        // depositThroughWeChatOrAlipayStaysUnpaid, which start with "Y".
        assertTrue(TestSupport.server().lastPrepayId(phone).startsWith("C"));
        // The cancelled payment leaves the balance as it was and the screen open.
        assertEquals(before, balance(phone));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void topUpRulesAndAlipay() {
        TestSupport.signInDemo();
        RechargeDiscountActivity recharge = rechargeScreen();
        // nothing chosen: no payment offered, no invoice
        click(recharge.findViewById(R.id.btn_recharge));
        toast("请选择要充值的金额!");
        CheckBox invoice = recharge.findViewById(R.id.ckb_is_invoice);
        // Checking the invoice box with no amount chosen is undone by the screen, which shows a
        // toast.
        invoice.setChecked(true);
        toast("请选择充值金额");
        assertFalse(invoice.isChecked());
        // a package chosen twice is chosen no more
        choose(recharge, R.id.lv_recharges, 0, "充100.00元");
        // Tapping the chosen package again clears it, showing 0.00; a third tap chooses it again.
        choose(recharge, R.id.lv_recharges, 0, "充0.00元");
        choose(recharge, R.id.lv_recharges, 0, "充100.00元");
        // Alipay: the stand-in answers that the user cancelled; the app stays and shows nothing more
        final String phone = TestSupport.server().demoPhone();
        // String.valueOf turns a missing prepay ID into "null", so the comparison below works when
        // the user has none yet.
        final String before = String.valueOf(TestSupport.server().lastPrepayId(phone));
        payWith(recharge, R.id.tv_alipay);
        TestSupport.waitFor("the Alipay order", () -> !before.equals(String.valueOf(TestSupport.server().lastPrepayId(phone))));
        settle();
        assertFalse(recharge.isFinishing());
        // The latest toast is still the one from the invoice check, so the Alipay cancel showed no
        // toast of its own.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ gift card and transactions

    @Test
    public void topUpWithGiftCard() {
        String phone = newUser(false, false);
        final WalletActivity wallet = wallet();
        click(wallet.findViewById(R.id.btn_gift_recharge));
        Dialog gift = ShadowDialog.getLatestDialog();
        // the card number comes back from the scanner
        click(gift.findViewById(R.id.iv_qrcode));
        Intent scan = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // The scanner's reply carries the card number under "result", and the dialog copies it
        // into the number field.
        shadowOf(wallet).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "GC10000002"));
        assertEquals("GC10000002", text(gift, R.id.tv_number));
        ((EditText) gift.findViewById(R.id.tv_password)).setText("654321");
        click(gift.findViewById(R.id.btn_new_recharge));
        TestSupport.waitFor("the result", () -> "充值成功，200.00元已到账".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_msg)));
        // The new user's balance goes from 0.00 to 200.00, the card's value, on screen and on the
        // backend.
        TestSupport.waitFor("the new balance", () -> text(wallet, R.id.tv_money).equals("200.00"));
        assertEquals("200.00", balance(phone));
    }

    @Test
    public void giftCardRefusals() {
        newUser(false, false);
        WalletActivity wallet = wallet();
        click(wallet.findViewById(R.id.btn_gift_recharge));
        Dialog gift = ShadowDialog.getLatestDialog();
        // Empty fields are refused on the device with toasts before any request; the wrong
        // password reaches the server, whose refusal appears in a dialog.
        click(gift.findViewById(R.id.btn_new_recharge));
        toast("请输入礼品卡号!");
        ((EditText) gift.findViewById(R.id.tv_number)).setText("GC10000001");
        click(gift.findViewById(R.id.btn_new_recharge));
        toast("请输入礼品卡密码!");
        ((EditText) gift.findViewById(R.id.tv_password)).setText("000000");
        click(gift.findViewById(R.id.btn_new_recharge));
        TestSupport.waitFor("the server's refusal", () -> "卡号或密码错误".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_msg)));
    }

    @Test
    public void balanceTransactions() {
        String phone = newUser(false, false);
        // Package "1" is the 100 top-up; marking its prepay ID paid credits +100.00 without a
        // payment app.
        call("recharge", "userid", id(phone), "recharges", "1", "paytype", 1);
        TestSupport.server().markPaid(TestSupport.server().lastPrepayId(phone));
        WalletActivity wallet = wallet();
        click(wallet.findViewById(R.id.rl_balance));
        TransactionScheduleActivity log = opened(wallet, TransactionScheduleActivity.class);
        final ListView list = ((PullToRefreshListView) log.findViewById(R.id.lv_transaction_schedule)).getRefreshableView();
        // a month header, then the top-up
        TestSupport.waitFor("the log", () -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
        // After the list's own header views comes a month header at getHeaderViewsCount(), then
        // the top-up one row past it.
        View row = row(list, list.getHeaderViewsCount() + 1);
        assertEquals("充值", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("+100.00", ((TextView) row.findViewById(R.id.tv_privce)).getText().toString());
    }

    // ------------------------------------------------------------------ withdraw

    private static WithdrawalsActivity withdrawals(String amount, final String hint) {
        WalletActivity wallet = wallet();
        click(wallet.findViewById(R.id.btn_withdrawals));
        final WithdrawalsActivity w = opened(wallet, WithdrawalsActivity.class);
        final EditText money = w.findViewById(R.id.et_withdrawals_money);
        // The hint carries the withdrawable balance, so matching it shows the user's data has
        // loaded before the amount is typed.
        TestSupport.waitFor("the user", () -> hint.equals(money.getHint().toString()));
        ((CheckBox) w.findViewById(R.id.ckb_is_agree)).setChecked(true);
        money.setText(amount);
        click(w.findViewById(R.id.btn_ok_withdrawals));
        return w;
    }

    /** the confirmation dialog, after its OK */
    private static Dialog confirmWithPassword(String password) {
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.et_pay_password)).setText(password);
        click(pay.findViewById(R.id.btn_ok));
        // The pay-password OK opens a second dialog asking for confirmation; its OK sends the
        // withdrawal.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认提现", text(confirm, R.id.tv_exit_text));
        click(confirm.findViewById(R.id.btn_ok));
        return confirm;
    }

    @Test
    public void withdrawBalance() {
        String phone = newUser(false, false);
        TestSupport.server().setBalance(phone, 300);
        final WithdrawalsActivity w = withdrawals("100", "可提现余额300.00");
        // The confirmation dialog is dismissed on OK, so it cannot send a second request.
        assertFalse("a second tap would withdraw again", confirmWithPassword("123456").isShowing());
        WithdrawSuccessActivity done = opened(w, WithdrawSuccessActivity.class);
        assertTrue(w.isFinishing());
        assertEquals("提现金额 \uffe5100", text(done, R.id.tv_withdraw_success));
        // 300 minus 100 leaves 200.00 on the backend.
        assertEquals("200.00", balance(phone));
    }

    @Test
    public void withdrawRefusals() {
        String phone = newUser(false, false);
        TestSupport.server().setBalance(phone, 150);
        // 99 is under the minimum of 100 and is refused before the password step.
        withdrawals("99", "可提现余额150.00");
        toast("提现金额要大于100");

        WithdrawalsActivity w = withdrawals("100", "可提现余额150.00");
        confirmWithPassword("111111");
        toast("支付密码错误");
        assertFalse(w.isFinishing());

        // 200 exceeds the 150 balance; the refusal comes after the password, and the balance stays
        // at 150.00.
        withdrawals("200", "可提现余额150.00");
        confirmWithPassword("123456");
        toast("可提现余额不足");
        assertEquals("150.00", balance(phone));
    }

    /** The bank card screen (its Intent, as nothing opens it): a second tap before the reply withdraws nothing more. */
    @Test
    public void withdrawToABankCardOnce() {
        String phone = newUser(false, false);
        TestSupport.server().setBalance(phone, 300);
        ChooseBankCard card = Robolectric.buildActivity(ChooseBankCard.class, new Intent(RuntimeEnvironment.getApplication(),
                ChooseBankCard.class).putExtra("money", "100")).setup().get();
        ((EditText) card.findViewById(R.id.et_name)).setText("王五");
        ((EditText) card.findViewById(R.id.et_card_num)).setText("6222020202020202");
        ((EditText) card.findViewById(R.id.tv_bank)).setText("工商银行");
        // Each tap comes after click's 120 ms wait, so the click lock lets both through; a balance
        // of 200.00 from 300 shows that only one withdrawal went through.
        click(card.findViewById(R.id.btn_next));
        click(card.findViewById(R.id.btn_next));
        openedIntent(card, WithdrawalsComplete.class);
        // settle lets any reply to a second request arrive before the balance is read.
        settle();
        assertEquals("200.00", balance(phone));
    }
    // ------------------------------------------------------------------ paying the deposit or arrears

    /** The personal centre, its deposit label loaded, then a tap on the deposit row. */
    private static PersonalCenterActivity depositRow(final String label) {
        final PersonalCenterActivity center = center();
        // The label loads asynchronously; waiting for the one the caller expects ("未交" for no
        // deposit, "已交" for a paid one, as the callers use them) keeps the tap from hitting a
        // half-loaded centre.
        TestSupport.waitFor("the deposit label", () -> text(center, R.id.tv_cash_pledgestus).equals(label));
        click(center.findViewById(R.id.rl_goto_cash_pledge));
        return center;
    }

    private static CashPledgeActivity depositScreen(final String balance) {
        final CashPledgeActivity pledge = opened(depositRow("未交"), CashPledgeActivity.class);
        // The deposit is 1000 for these users, and the balance label shows that the user's balance
        // has loaded.
        TestSupport.waitFor("the deposit and balance", () -> text(pledge, R.id.txt_money).equals("押金￥1000")
                && text(pledge, R.id.txt_balance_money).equals("可用余额" + balance + "元"));
        return pledge;
    }

    private static void payWithBalance(Activity pledge, String password) {
        // check_balance selects paying from the balance before txt_pay starts the payment and its
        // password dialog.
        click(pledge.findViewById(R.id.check_balance));
        click(pledge.findViewById(R.id.txt_pay));
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.et_pay_password)).setText(password);
        click(pay.findViewById(R.id.btn_ok));
    }

    @Test
    public void payDepositFromBalance() {
        String phone = newUser(true, false);
        TestSupport.server().setBalance(phone, 1500);
        CashPledgeActivity pledge = depositScreen("1500.00");
        payWithBalance(pledge, "123456");
        toast("支付成功");
        assertTrue(pledge.isFinishing());
        assertEquals("1", user(phone).get("depositStatus").getAsString());
        // 1500 minus the 1000 deposit leaves 500.00, and depositStatus 1 marks the deposit as
        // paid.
        assertEquals("500.00", user(phone).get("balance").getAsString());
    }

    @Test
    public void depositPaymentRefusals() {
        String phone = newUser(true, false);
        TestSupport.server().setBalance(phone, 1500);
        CashPledgeActivity pledge = depositScreen("1500.00");
        payWithBalance(pledge, "111111");
        toast("支付密码错误");
        assertFalse(pledge.isFinishing());

        // too little balance: the app offers a top-up in the wallet
        TestSupport.server().setBalance(phone, 999);
        pledge = depositScreen("999.00");
        click(pledge.findViewById(R.id.txt_pay));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("余额不足请充值", text(prompt, R.id.tv_exit_text));
        click(prompt.findViewById(R.id.btn_ok));
        // The wallet is opened with where=cashPledge, and no deposit was paid.
        assertEquals("cashPledge", openedIntent(pledge, WalletActivity.class).getStringExtra("where"));
        assertEquals("0", user(phone).get("depositStatus").getAsString());
    }

    @Test
    public void depositThroughWeChatOrAlipayStaysUnpaid() {
        String phone = newUser(true, false);
        CashPledgeActivity pledge = depositScreen("0.00");
        click(pledge.findViewById(R.id.check_wx));
        click(pledge.findViewById(R.id.txt_pay));
        toast("支付已取消");
        String wechat = TestSupport.server().lastPrepayId(phone);
        // Deposit prepay IDs start with "Y".
        assertTrue(wechat.startsWith("Y"));
        click(pledge.findViewById(R.id.check_alipay));
        click(pledge.findViewById(R.id.txt_pay));
        toast("支付取消");
        // The Alipay attempt makes a new prepay ID, yet both cancellations leave the deposit
        // unpaid and the screen open.
        assertFalse(wechat.equals(TestSupport.server().lastPrepayId(phone)));
        assertFalse(pledge.isFinishing());
        assertEquals("0", user(phone).get("depositStatus").getAsString());
    }

    @Test
    public void payArrearsFromTheMapBanner() {
        String phone = newUser(true, true);
        // The trip comes back with no balance, so its overtime is left owing as PostpaidAmount.
        trip(phone, true);
        double owed = user(phone).get("PostpaidAmount").getAsDouble();
        assertTrue(owed > 0);
        // The balance is set to 100 only after the return, so the return does not pay the arrears
        // itself and the bill below is paid from it.
        TestSupport.server().setBalance(phone, 100);
        MainActivity main = map();
        final TextView banner = main.findViewById(R.id.tv_prompt);
        TestSupport.waitFor("the banner", () -> banner.getText().toString().equals("您有未支付的订单，点我快速支付"));
        click(banner);
        final CashPledgeActivity pledge = opened(main, CashPledgeActivity.class);
        final ListView bills = pledge.findViewById(R.id.listView);
        TestSupport.waitFor("the bill", () -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
        View row = bills.getAdapter().getView(0, null, bills);
        // The single bill shows the owed amount to two decimals, as the backend holds it.
        assertEquals(String.format("%.2f元", owed), ((TextView) row.findViewById(R.id.txt_item_vaule)).getText().toString());
        TestSupport.waitFor("the balance", () -> text(pledge, R.id.txt_balance_money).equals("可用余额100.00元"));
        payWithBalance(pledge, "123456");
        toast("支付成功");
        assertTrue(pledge.isFinishing());
        assertEquals(0.0, user(phone).get("PostpaidAmount").getAsDouble(), 0.001);
        // Paying clears the arrears and takes exactly the owed amount from 100, formatted the same
        // way.
        assertEquals(String.format("%.2f", 100 - owed), user(phone).get("balance").getAsString());
    }

    @Test
    public void arrearsAtReturnGoOnToTheReturnedScreen() {
        String phone = newUser(true, true);
        trip(phone, true);
        TestSupport.server().setBalance(phone, 100);
        // as ReturnCarActivity opens it when the return leaves arrears
        Intent fromReturn = new Intent(RuntimeEnvironment.getApplication(), CashPledgeActivity.class)
                .putExtra("type", 3).putExtra("orderCarBean", new OrderCarBean());
        // Type 3 puts the screen in its after-return mode, where a paid bill leads on to the
        // returned screen instead of only closing.
        final CashPledgeActivity pledge = Robolectric.buildActivity(CashPledgeActivity.class, fromReturn).setup().get();
        TestSupport.waitFor("the balance", () -> text(pledge, R.id.txt_balance_money).equals("可用余额100.00元"));
        payWithBalance(pledge, "123456");
        toast("支付成功");
        openedIntent(pledge, ReturnCarSuccessActivity.class);
        assertTrue(pledge.isFinishing());
    }

    // ------------------------------------------------------------------ deposit history and refund

    @Test
    public void depositHistory() {
        String phone = newUser(true, true);
        // Refunding through the API before the screens open puts a finished deposit record in the
        // history. It also turns the label back to "未交" with the 1000 in the balance, which is
        // what depositScreen waits for.
        call("ReturnDeposit", "userid", id(phone));
        CashPledgeActivity pledge = depositScreen("1000.00");
        // The history link is found by its text, since the test reaches it without an ID.
        click(find(pledge.getWindow().getDecorView(), TextView.class, "押金明细"));
        CashPledgeDetailActivity history = opened(pledge, CashPledgeDetailActivity.class);
        final RecyclerView list = (RecyclerView) find(history.getWindow().getDecorView(), RecyclerView.class, null);
        // The list is found by its type; a row exists only after the adapter is set and the list
        // has laid out a child.
        TestSupport.waitFor("the history", () -> list.getAdapter() != null && list.getChildCount() >= 1);
        View row = list.getChildAt(0);
        assertEquals("金额:1000.00", ((TextView) row.findViewById(R.id.txt_price)).getText().toString());
        // The deposit was paid with pay type 1 in newUser, and the row shows it as WeChat pay.
        assertEquals("微信支付", ((TextView) row.findViewById(R.id.txt_pay_type)).getText().toString());
        // The end time is filled in because the deposit was refunded.
        assertFalse(((TextView) row.findViewById(R.id.txt_end_time)).getText().toString().isEmpty());
    }

    private static RefundActivity refundScreen() {
        // Reached through the paid label, the refund screen shows the 1000 deposit; its button
        // asks for confirmation, and OK sends the request.
        RefundActivity refund = opened(depositRow("已交"), RefundActivity.class);
        assertEquals("1000.00元", text(refund, R.id.tv_deposit_money));
        click(refund.findViewById(R.id.btn_refund));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定申请退还押金吗？", text(confirm, R.id.tv_exit_text));
        click(confirm.findViewById(R.id.btn_ok));
        return refund;
    }

    @Test
    public void refundDeposit() {
        String phone = newUser(true, true);
        RefundActivity refund = refundScreen();
        toast("申请成功");
        assertTrue(refund.isFinishing());
        // The refund marks the deposit unpaid and credits 1000.00 to the balance of a user who had
        // none.
        assertEquals("0", user(phone).get("depositStatus").getAsString());
        assertEquals("1000.00", user(phone).get("balance").getAsString());
    }

    @Test
    public void noRefundDuringATrip() {
        String phone = newUser(true, true);
        String[] trip = trip(phone, false);
        try {
            RefundActivity refund = refundScreen();
            // During a trip the whole deposit is frozen, so nothing is refundable, and the request
            // is refused with the screen left open.
            assertEquals("可退押金：0.00，冻结押金：1000.00", text(refund, R.id.tv_deposit_tip));
            toast("您有未完成的订单，暂不能退押金");
            assertFalse(refund.isFinishing());
            assertEquals("1", user(phone).get("depositStatus").getAsString());
        } finally {
            // The car is returned even on failure, so the car and the deposit are free for other
            // tests.
            returnCar(phone, trip, 1000);
        }
    }
}
