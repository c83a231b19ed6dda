/*
 * Walks the invoice flows: titles, mailing addresses, the invoice type, the more-info screen, and
 * an invoice attached to a top-up. Each screen is built on its own, so every result is handed back
 * by hand. follow() records the Intent that opened the screen it returns in request, and back()
 * passes that Intent with the finished screen's result code and data to receiveResult. saveTitle
 * saves and restores request around its nested screen, and invoiceForATopUp keeps its own copy for
 * the same reason. Taps go through click(), which waits out the screens' tap guard. One test
 * finally reads the invoices straight from the server.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.ui.activity.AddInvoiceAddressActivity;
import com.zalrenor.ui.activity.AddInvoiceHeadActivity;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.MoreInvoiceInfoActivity;
import com.zalrenor.ui.activity.SelectInvoiceTypeActivity;
import com.zalrenor.ui.activity.SetInvoiceAddressActivity;
import com.zalrenor.ui.activity.SetInvoiceHeadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Invoice titles, invoice mailing addresses, an invoice for a top-up. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    private Intent request; // the Intent that opened the screen follow() returned last

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Skips started Intents with no component, such as the permission request noted at the end of
     * this file, until one names a screen. It expects such an Intent to be queued, checks it opens
     * the expected class, and stores it in request.
     */
    private <T extends Activity> T follow(Activity from, Class<T> expected) {
        do {
            request = shadowOf(from).getNextStartedActivity();
        } while (request.getComponent() == null);
        assertEquals(expected.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(expected, request).setup().get();
    }

    /** hands the result of a closed screen back to the one that opened it with request */
    private static void back(Activity caller, Intent request, Activity done) {
        // Waits until the screen is finishing, so its result code and result Intent are set before
        // they are handed to the caller.
        TestSupport.waitFor("the screen to close", done::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** the screens ignore taps less than 100 ms apart (of the wall clock) */
    private static void click(Activity activity, int id) throws InterruptedException {
        // 120 ms keeps a margin over the 100 ms guard even when the previous tap was just made.
        Thread.sleep(120);
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static RechargeInvoice invoiceScreen() {
        TestSupport.signInDemo();
        // The "money" extra is the amount shown in tv_invoice_money, 1000.00 here.
        return Robolectric.buildActivity(RechargeInvoice.class, new Intent().putExtra("money", "1000.00")).setup().get();
    }

    /** the row of the (loaded) list showing text in view id, or null */
    private static View row(ListView list, int id, String text) {
        // Waits only for an adapter. Callers pass an empty text at first just to wait for the list
        // and ignore the returned row.
        TestSupport.waitFor("the list", () -> list.getAdapter() != null);
        // Scans every adapter row from position 0 and returns the first whose view id shows
        // exactly text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static void waitForRow(ListView list, int id, String text, boolean shown) {
        // With shown set to false, it waits until no row shows text, for example after a delete.
        TestSupport.waitFor(text, () -> (row(list, id, text) != null) == shown);
    }

    /** saves an invoice title through AddInvoiceHeadActivity (opened by add or by a row's edit) */
    private void saveTitle(SetInvoiceHeadActivity heads, String name) {
        // follow() below overwrites request with the add screen's Intent. The saved Intent is put
        // back afterwards, so request again holds the Intent that opened the title list, as
        // back(invoice, request, heads) later needs.
        Intent open = request;
        AddInvoiceHeadActivity add = follow(heads, AddInvoiceHeadActivity.class);
        type(add, R.id.et_head, name);
        // The right view saves the title and finishes the add screen with its result.
        add.getRightView().performClick();
        back(heads, request, add);
        request = open;
        // The list reloads after the result, so the new name appears only after a wait.
        waitForRow(heads.findViewById(R.id.lv_invoice_head), R.id.tv_head, name, true);
    }

    private static void confirmDelete() {
        // The delete icon only opens a confirmation dialog; btn_ok performs the delete, and the
        // toast marks that the server finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void chooseType(RechargeInvoice invoice, int typeId) throws Exception {
        click(invoice, R.id.ll_invoicetype);
        SelectInvoiceTypeActivity types = follow(invoice, SelectInvoiceTypeActivity.class);
        // A type tap finishes the type screen with a result, which back() then delivers to the
        // invoice screen.
        types.findViewById(typeId).performClick();
        back(invoice, request, types);
    }

    @Test
    public void manageInvoiceTitles() throws Exception {
        RechargeInvoice invoice = invoiceScreen();
        click(invoice, R.id.ll_show_invoice_head);
        SetInvoiceHeadActivity heads = follow(invoice, SetInvoiceHeadActivity.class);
        ListView list = heads.findViewById(R.id.lv_invoice_head);
        // Waits for the title list to load before the add button is used.
        row(list, R.id.tv_head, ""); // loaded
        click(heads, R.id.tv_add_invoice_head);
        saveTitle(heads, "蓉城出行科技有限公司");

        // Switches the list into edit mode before a row's modify and delete icons are used.
        heads.getRightView().performClick(); // 编辑
        row(list, R.id.tv_head, "蓉城出行科技有限公司").findViewById(R.id.iv_modify).performClick();
        saveTitle(heads, "蓉城出行有限公司");
        // The old name is gone, so editing replaced the title instead of adding a second one.
        assertNull(row(list, R.id.tv_head, "蓉城出行科技有限公司"));

        row(list, R.id.tv_head, "蓉城出行有限公司").findViewById(R.id.iv_delete).performClick();
        confirmDelete();
        waitForRow(list, R.id.tv_head, "蓉城出行有限公司", false);
    }

    @Test
    public void manageInvoiceAddresses() throws Exception {
        RechargeInvoice invoice = invoiceScreen();
        chooseType(invoice, R.id.tv_invoice_paper); // paper invoices are mailed
        click(invoice, R.id.ll_show_invoice_address);
        SetInvoiceAddressActivity addresses = follow(invoice, SetInvoiceAddressActivity.class);
        ListView list = addresses.findViewById(R.id.lv_invoice_address);
        // Waits for the address list to load before the add button is used.
        row(list, R.id.tv_address, ""); // loaded
        click(addresses, R.id.tv_add_invoice_address);
        AddInvoiceAddressActivity add = follow(addresses, AddInvoiceAddressActivity.class);
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_phone, "13900000001");
        type(add, R.id.et_address, "成都市锦江区红星路1号");
        add.getRightView().performClick();
        back(addresses, request, add);
        waitForRow(list, R.id.tv_address, "成都市锦江区红星路1号", true);

        addresses.getRightView().performClick(); // 编辑
        row(list, R.id.tv_address, "成都市锦江区红星路1号").findViewById(R.id.iv_modify).performClick();
        AddInvoiceAddressActivity edit = follow(addresses, AddInvoiceAddressActivity.class);
        // The edit screen opens pre-filled with the saved address.
        assertEquals("李四", text(edit, R.id.et_name));
        type(edit, R.id.et_address, "成都市锦江区红星路2号");
        edit.getRightView().performClick();
        back(addresses, request, edit);
        waitForRow(list, R.id.tv_address, "成都市锦江区红星路2号", true);

        row(list, R.id.tv_address, "成都市锦江区红星路2号").findViewById(R.id.iv_delete).performClick();
        confirmDelete();
        waitForRow(list, R.id.tv_address, "成都市锦江区红星路2号", false);
    }

    private static RechargeDiscountActivity topUpScreen() {
        TestSupport.signInDemo();
        Robolectric.buildActivity(MainActivity.class).setup(); // the map loads the config the top-up screen shows
        // HOUDE_CONFIG is static, so once the main screen has loaded it, the top-up screen built
        // next can read it.
        TestSupport.waitFor("the config", () -> CommonConstants.HOUDE_CONFIG != null);
        return Robolectric.buildActivity(RechargeDiscountActivity.class).setup().get();
    }

    private static void pick(Activity topUp, int listId, int count, String amount) {
        ListView list = topUp.findViewById(listId);
        // Waits for the expected number of packages, so position 0 is a loaded row. These lists
        // have no head row, so index 0 is the first package.
        TestSupport.waitFor("the packages", () -> list.getAdapter().getCount() == count);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The picked package shows up in tv_recharge, and its text must start with the given
        // amount.
        TestSupport.waitFor("the amount", () -> text(topUp, R.id.tv_recharge).startsWith(amount));
    }

    @Test
    public void invoiceForATopUp() throws Exception {
        RechargeDiscountActivity topUp = topUpScreen();
        pick(topUp, R.id.lv_campaigns, 2, "充1000"); // 充1000送100
        ((CheckBox) topUp.findViewById(R.id.ckb_is_invoice)).setChecked(true);
        RechargeInvoice invoice = follow(topUp, RechargeInvoice.class);
        // Kept apart from request, which the nested type and title screens overwrite, so the
        // invoice can later be handed back to the top-up screen.
        Intent invoiceRequest = request;
        // The invoice amount comes from the package picked, 1000.00 here.
        assertEquals("1000.00", text(invoice, R.id.tv_invoice_money));

        chooseType(invoice, R.id.tv_invoice_electronic);
        click(invoice, R.id.ll_show_invoice_head);
        SetInvoiceHeadActivity heads = follow(invoice, SetInvoiceHeadActivity.class);
        ListView list = heads.findViewById(R.id.lv_invoice_head);
        row(list, R.id.tv_head, ""); // loaded
        click(heads, R.id.tv_add_invoice_head);
        saveTitle(heads, "锦城租车服务有限公司");
        // Clicking the saved title's row picks it, and the title screen finishes with it as its
        // result.
        list.performItemClick(row(list, R.id.tv_head, "锦城租车服务有限公司"), 0, 0);
        back(invoice, request, heads);
        assertEquals("锦城租车服务有限公司", text(invoice, R.id.tv_invoice_head));
        type(invoice, R.id.ed_invoice_number, "91510100MA61234567");
        type(invoice, R.id.tv_invoice_mailbox, "invoice@example.com");
        click(invoice, R.id.tv_ok);
        // The finished invoice screen's result goes back to the top-up screen against the Intent
        // that opened it.
        back(topUp, invoiceRequest, invoice);

        click(topUp, R.id.btn_recharge);
        // Choosing the payment option in the dialog starts the top-up, and the invoice is sent
        // with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin).performClick();
        String userId = CommonConstants.userInfo.getId();
        // Passes only once the server's invoice list for this user holds the chosen title.
        TestSupport.waitFor("the invoice", () -> invoices(userId).contains("锦城租车服务有限公司"));
    }

    /** The more-info screen hands every field back to the invoice, the taxpayer number too. */
    @Test
    public void moreInvoiceInfoKeepsTheTaxpayerNumber() throws Exception {
        RechargeInvoice invoice = invoiceScreen();
        click(invoice, R.id.ll_invoice_moreinfo);
        MoreInvoiceInfoActivity more = follow(invoice, MoreInvoiceInfoActivity.class);
        type(more, R.id.et_TaxpayerIdentityNumber, "91510100MA61234567");
        type(more, R.id.et_address, "成都市锦江区1号");
        type(more, R.id.et_phone, "02888888888");
        type(more, R.id.et_BankAccount, "成都银行");
        type(more, R.id.et_banknum, "6222000011112222");
        click(more, R.id.tv_ok);
        // The screen has finished, so its result Intent already holds the MoreInfoInvoice under
        // "data".
        MoreInfoInvoice data = (MoreInfoInvoice) shadowOf(more).getResultIntent().getSerializableExtra("data");
        assertEquals("91510100MA61234567", data.getTaxpayerIdentityNumber());
    }

    /** the invoices the backend stand-in holds for a user (no screen of the app lists them) */
    private static String invoices(String userId) throws Exception {
        // Posts userid as a form body to getallinvoiceinfo on the server's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + "getallinvoiceinfo").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userid=" + userId).getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body as one string.
            return s.useDelimiter("\\A").next();
        }
    }

    /** An invoice without a title, a tax number or (electronic) an e-mail is refused. */
    @Test
    public void refusedInvoiceInputs() throws Exception {
        RechargeInvoice invoice = invoiceScreen();
        // The checks run in order: title first, then taxpayer number, then the e-mail for an
        // electronic invoice. Each tap reports only the first missing item.
        click(invoice, R.id.tv_ok);
        assertEquals("请选择发票抬头", ShadowToast.getTextOfLatestToast());
        ((TextView) invoice.findViewById(R.id.tv_invoice_head)).setText("锦城租车服务有限公司");
        click(invoice, R.id.tv_ok);
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.ed_invoice_number, "91510100MA61234567");
        chooseType(invoice, R.id.tv_invoice_electronic);
        click(invoice, R.id.tv_ok);
        assertEquals("请输入电子邮箱", ShadowToast.getTextOfLatestToast());
        // No refusal closes the screen.
        assertFalse(invoice.isFinishing());
    }

    /** Only a discounted top-up (a campaign) can be invoiced; with nothing chosen, none either. */
    @Test
    public void onlyADiscountedTopUpCanBeInvoiced() {
        RechargeDiscountActivity topUp = topUpScreen();
        CheckBox invoice = topUp.findViewById(R.id.ckb_is_invoice);
        // With no amount picked, checking the box is refused and the box is unchecked again.
        invoice.setChecked(true);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        assertFalse(invoice.isChecked());

        // The plain recharge list holds three amounts without a discount, unlike the two campaign
        // packages used for invoicing.
        pick(topUp, R.id.lv_recharges, 3, "充100"); // 充100元, no discount
        invoice.setChecked(true);
        assertEquals("无优惠充值不可开发票", ShadowToast.getTextOfLatestToast());
        assertFalse(invoice.isChecked());
        // Drains every started Intent and fails on any that names a screen, so no invoice screen
        // was opened by the two refused checks.
        for (Intent started; (started = shadowOf(topUp).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the permission request
        }
    }
}
