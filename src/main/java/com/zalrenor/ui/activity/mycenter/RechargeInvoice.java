/*
 * Collects invoice details for a recharge and hands them back to the calling screen as a
 * RechargeInvoiceInfo. Each field is filled by a child screen started for a result: title, mailing
 * address, paper-or-electronic type, and extra details. onActivityResult writes each answer into a
 * view or field, keyed by request code. saveData later reads those same views and fields, checks
 * them, and finishes with RESULT_OK. showItem switches between the address row and the email row
 * to match the chosen invoice type.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.model.RechargeInvoiceInfo;
import com.zalrenor.model.SendAddress;
import com.zalrenor.ui.activity.MoreInvoiceInfoActivity;
import com.zalrenor.ui.activity.SelectInvoiceTypeActivity;
import com.zalrenor.ui.activity.SetInvoiceAddressActivity;
import com.zalrenor.ui.activity.SetInvoiceHeadActivity;
import com.zalrenor.utils.ContinuousClickLock;
import com.bellerel.framework.utils.ToastUtil;

/**
 * 充值发票界面
 */
public class RechargeInvoice extends BaseTitleActivity implements View.OnClickListener{

    private TextView tv_invoice_money;
    private TextView tv_invoicetype,tv_beizhu;
    private LinearLayout ll_invoicetype;
    private EditText tv_invoice_mailbox,ed_invoice_number;
    private LinearLayout ll_show_invoice_mailbox,ll_invoice_moreinfo;
    private TextView  tv_invoice_head , tv_ok, tv_invoice_address, tv_invoice_type;
    private LinearLayout invoice_head, invoice_address, invoice_type;
    /**
     * Only set when the address screen returns; saveData reads its recipient fields for paper
     * invoices.
     */
    private SendAddress sendAddress;
    /**
     * Holds the extra details from MoreInvoiceInfoActivity, or null until that screen returns a
     * result; it is passed back into that screen so the user can edit it again.
     */
    private MoreInfoInvoice moreInfoInvoice;  //更多信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_invoice);

        setTitleBar();
        find();
        // The "money" extra is shown exactly as passed, with no formatting or parsing.
        tv_invoice_money.setText(getIntent().getStringExtra("money"));
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back,null);
        setTitles("发票");
    }

    private void find() {
        tv_invoice_money = (TextView) findViewById(R.id.tv_invoice_money);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
        tv_invoicetype = (TextView) findViewById(R.id.tv_invoicetype);
        ll_invoicetype = (LinearLayout) findViewById(R.id.ll_invoicetype);
        tv_invoice_mailbox = (EditText) findViewById(R.id.tv_invoice_mailbox);
        ed_invoice_number = (EditText) findViewById(R.id.ed_invoice_number);
        ll_show_invoice_mailbox = (LinearLayout) findViewById(R.id.ll_show_invoice_mailbox);
        ll_invoice_moreinfo = (LinearLayout) findViewById(R.id.ll_invoice_moreinfo);
        tv_invoice_head = (TextView) findViewById(R.id.tv_invoice_head);
        tv_invoice_address = (TextView) findViewById(R.id.tv_invoice_address);
        tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
        invoice_head = (LinearLayout) findViewById(R.id.ll_show_invoice_head);
        invoice_address = (LinearLayout) findViewById(R.id.ll_show_invoice_address);
        invoice_type = (LinearLayout) findViewById(R.id.ll_invoice_type);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        ll_invoice_moreinfo.setOnClickListener(this);
        ll_invoicetype.setOnClickListener(this);
        invoice_head.setOnClickListener(this);
        invoice_address.setOnClickListener(this);
        invoice_type.setOnClickListener(this);
        // Starts with the email row visible and the address row hidden, which is the same layout
        // showItem gives an electronic invoice.
        showItem(false);
    }


    @Override
    public void onClick(View v) {
        // Clicks are handled only when isFastClick returns false, so repeated quick taps do not
        // start the same child screen twice.
        if (!ContinuousClickLock.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_ok:
                    saveData();//提交数据
                    break;

                case R.id.tv_invoice_help://发票须知
                    Intent intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                    intent.putExtra("type", "invoicedesc");
                    startActivity(intent);
                    break;
                case R.id.ll_show_invoice_head://选择发票抬头
                    // Request codes 5, 6, 200 and 300 must match the branches in onActivityResult,
                    // which pick the view or field to update.
                    startActivityForResult(new Intent(this, SetInvoiceHeadActivity.class), 5);
                    break;
                case R.id.ll_show_invoice_address://选择收货地址
                    startActivityForResult(new Intent(this, SetInvoiceAddressActivity.class), 6);

                    break;

                case R.id.ll_invoicetype:  //选择发票方式
                    Intent intent6 = new Intent(getActivity(), SelectInvoiceTypeActivity.class);
                    startActivityForResult(intent6,200);

                break;
                case R.id.ll_invoice_moreinfo:   //更多发票信息
                    Intent intentmore = new Intent(getActivity(), MoreInvoiceInfoActivity.class);
                    // The earlier details and type 0 are sent only once a result exists; the first
                    // time, the screen opens with no data.
                    if(moreInfoInvoice!=null){
                        intentmore.putExtra("data",moreInfoInvoice);
                        intentmore.putExtra("type",0);
                    }
                    startActivityForResult(intentmore,300);
                    break;
            }
        }

    }

    private void saveData() {
        // Checks run in a fixed order: title, then taxpayer number, then the row for the invoice
        // type. Only the first missing item is reported, and the screen stays open.
        if (TextUtils.isEmpty(tv_invoice_head.getText().toString())){
            ToastUtil.showToast(this, "请选择发票抬头");
            return;
        }
        if (TextUtils.isEmpty(ed_invoice_number.getText().toString())){
            ToastUtil.showToast(this, "请输入纳税人识别号");
            return;
        }
        // The match is on the exact label text. A label that is neither the paper nor the
        // electronic value skips both the address check and the email check.
        if(tv_invoicetype.getText().toString().equals("纸质发票")){
            if (TextUtils.isEmpty(tv_invoice_address.getText().toString())){
                ToastUtil.showToast(this, "请选择收货地址");
                return;
            }
        }else if(tv_invoicetype.getText().toString().equals("电子发票")){
            if (TextUtils.isEmpty(tv_invoice_mailbox.getText().toString())){
                ToastUtil.showToast(this, "请输入电子邮箱");
                return;
            }

        }

        RechargeInvoiceInfo rechargeInvoiceInfo = new RechargeInvoiceInfo();
        rechargeInvoiceInfo.setInvoiceType(tv_invoicetype.getText().toString());
        rechargeInvoiceInfo.setInvoicecomapny(tv_invoice_head.getText().toString());
        // The invoice content is always the fixed rental-fee text; the user does not choose it.
        rechargeInvoiceInfo.setInvoiceContent("租车费");
        if(tv_invoicetype.getText().toString().equals("纸质发票")){
            // This relies on sendAddress having been set. That holds when the address text came
            // from onActivityResult, because that is the only place the text is written here.
            rechargeInvoiceInfo.setRecipient(sendAddress.getRecipient());
            rechargeInvoiceInfo.setRecipientaddress(sendAddress.getRecipientaddress());
            rechargeInvoiceInfo.setRecipientphone(sendAddress.getRecipientphone());
        }
        // The email is copied for every type, so a paper invoice can still carry whatever is in
        // the email box.
        rechargeInvoiceInfo.setMailbox(tv_invoice_mailbox.getText().toString());
        rechargeInvoiceInfo.setTaxpayerIdentityNumber(ed_invoice_number.getText().toString());
        rechargeInvoiceInfo.setMoreInfoInvoice(moreInfoInvoice);
        // The result goes back on the intent that started this screen, so any extras the caller
        // sent, such as "money", come back with it.
        Intent intent = getIntent();
        intent.putExtra("data", rechargeInvoiceInfo);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK. A cancelled child screen leaves the earlier value in place.
        if (resultCode == RESULT_OK && requestCode == 5) {//抬头
            String head = data.getStringExtra("head");
            tv_invoice_head.setText(head);
        }
        if (resultCode == RESULT_OK && requestCode == 6) {//地址
            sendAddress = (SendAddress) data.getSerializableExtra("address");
            tv_invoice_address.setText(sendAddress.getRecipientaddress());
        }
        if (resultCode == RESULT_OK && requestCode == 100) {//内容
            String type = data.getStringExtra("type");
            tv_invoice_type.setText(type);
        }
        if(resultCode == RESULT_OK&& requestCode == 200){//发票类型
            String type = data.getStringExtra("type");
            // Only the exact electronic label shows the email row. Any other returned type shows
            // the address row instead.
            if(type.equals("电子发票")){
                showItem(false);
            }else{
                showItem(true);
            }
            tv_invoicetype.setText(""+type);
        }
        if(resultCode == RESULT_OK&& requestCode == 300){//更多发票信息
            // A RESULT_OK with no "data" extra resets moreInfoInvoice to null but leaves the
            // summary text unchanged.
            moreInfoInvoice = (MoreInfoInvoice) data.getSerializableExtra("data");
            if(moreInfoInvoice!=null){
                // The summary counts filled items. With remarks it reads 6 items, and without
                // remarks it reads 5, so remarks are taken as the only optional item.
                if(!TextUtils.isEmpty(moreInfoInvoice.getRemarks())){//发票备注
                    tv_beizhu.setText("已填写6项");
                }else{
                    tv_beizhu.setText("已填写5项");
                }
            }
        }
    }

    /**
     * @param isPaper  true 显示收货地址  false 显示电子邮箱
     */
    private void showItem(boolean isPaper){
        if(isPaper){
            invoice_address.setVisibility(View.VISIBLE);
            ll_show_invoice_mailbox.setVisibility(View.GONE);
        }else{
            invoice_address.setVisibility(View.GONE);
            ll_show_invoice_mailbox.setVisibility(View.VISIBLE);

        }
    }
}
