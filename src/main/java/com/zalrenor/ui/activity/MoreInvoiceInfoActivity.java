/*
 * Edits the extra invoice details and returns them to the caller in the "data" extra of the
 * launching intent. onCreate reads any existing MoreInfoInvoice and a mode from the intent, binds
 * the views, fills them, and makes them read-only in mode 3. saveData checks the required fields,
 * copies them into the object and finishes with RESULT_OK. exitEdit offers to discard the details,
 * returning a null "data" instead. isEditDialog compares the fields with the stored object to
 * decide whether there are unsaved edits.
 */
package com.zalrenor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.utils.ToastUtil;

public class MoreInvoiceInfoActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * The launching intent is reused as the result intent, so the caller's own extras come back
	 * with "data".
	 */
	private Intent intent;
	private MoreInfoInvoice infoInvoice;
	/**
	 * A value of 3 selects read-only mode in setData.
	 */
	private int type;
	private CheckBox ckb_use;
	private LinearLayout ll_invoiceInfo;
	private EditText et_remarks,et_TaxpayerIdentityNumber,et_address,et_phone,et_BankAccount,et_banknum;
	private ShowDialog exit;
	private TextView tv_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_moreinfo);
		intent = getIntent();
		infoInvoice = (MoreInfoInvoice) intent.getSerializableExtra("data");
		type = intent.getIntExtra("type", 0);
		// find() must run before setData, which writes to the views it binds.
		find();
		setTitleBar();
		setData();
		exit = new ShowDialog(this);
	}

	private void setData() {
		if (infoInvoice != null) {
			et_remarks.setText(infoInvoice.getRemarks());
			et_TaxpayerIdentityNumber
					.setText(infoInvoice.getTaxpayerIdentityNumber());
			et_address.setText(infoInvoice.getAddress());
			et_phone.setText(infoInvoice.getPhone());
			et_BankAccount.setText(infoInvoice.getBankAccount());
			et_banknum.setText(infoInvoice.getBanknum());
		}
		// Must run after find(), because setting the click listener there makes tv_ok clickable
		// again. Here, focus and clicks are blocked on every field and on the OK button.
		if(type == 3){
			et_remarks.setClickable(false);
			et_remarks.setFocusable(false);
			
	        et_TaxpayerIdentityNumber.setClickable(false);  
	        et_TaxpayerIdentityNumber.setFocusable(false);
	        
	        et_address.setClickable(false);  
	        et_address.setFocusable(false);
	        
	        et_phone.setClickable(false);  
	        et_phone.setFocusable(false);
	        
	        et_BankAccount.setClickable(false);  
	        et_BankAccount.setFocusable(false);
	        
	        et_banknum.setClickable(false);  
	        et_banknum.setFocusable(false);
	        
	        tv_ok.setClickable(false);  
	        tv_ok.setFocusable(false);
		}
	}

	private void find() {
		ll_invoiceInfo = (LinearLayout) findViewById(R.id.ll_invoiceInfo);
		ckb_use = (CheckBox) findViewById(R.id.ckb_use);
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		et_TaxpayerIdentityNumber = (EditText) findViewById(R.id.et_TaxpayerIdentityNumber);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_BankAccount = (EditText) findViewById(R.id.et_BankAccount);
		et_banknum = (EditText) findViewById(R.id.et_banknum);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		// Shows or hides the invoice block with the checkbox. Its starting visibility comes from
		// the layout.
		ckb_use.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_invoiceInfo.setVisibility(View.VISIBLE);
				} else {
					ll_invoiceInfo.setVisibility(View.GONE);
				}

			}
		});
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitles("增值税专用发票");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			saveData();
			break;

		default:
			break;
		}
	}

	private void saveData() {
		// Address, phone, bank and account number are required and are checked in that order. The
		// first empty one shows a toast and stops the save. Remarks and taxpayer number may be
		// empty.
		if (TextUtils.isEmpty(et_address.getText().toString())) {
			ToastUtil.showToast(this, "请填写注册地址");
			return;
		}
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			ToastUtil.showToast(this, "请填写注册电话");
			return;
		}
		if (TextUtils.isEmpty(et_BankAccount.getText().toString())) {
			ToastUtil.showToast(this, "请填写开户银行");
			return;
		}
		if (TextUtils.isEmpty(et_banknum.getText().toString())) {
			ToastUtil.showToast(this, "请填写银行账号");
			return;
		}

		// A new object is made only when none was passed in; otherwise the passed object is
		// updated in place.
		if (infoInvoice == null) {
			infoInvoice = new MoreInfoInvoice();
		}
		infoInvoice.setAddress(et_address.getText().toString());
		infoInvoice.setBankAccount(et_BankAccount.getText().toString());
		infoInvoice.setBanknum(et_banknum.getText().toString());
		infoInvoice.setPhone(et_phone.getText().toString());
		infoInvoice.setRemarks(et_remarks.getText().toString());
		infoInvoice.setTaxpayerIdentityNumber(et_TaxpayerIdentityNumber.getText().toString());

		intent.putExtra("data", infoInvoice);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void exitEdit() {
		View exitView = getLayoutInflater().inflate(R.layout.dialog_exit_app,
				null);
		TextView tv_exit_text = (TextView) exitView
				.findViewById(R.id.tv_exit_text);
		tv_exit_text.setText("是否放弃此次发票信息");
		final Button cancel = (Button) exitView.findViewById(R.id.btn_cancel);
		Button ok = (Button) exitView.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discarding still returns RESULT_OK, but with a null "data", so the caller
				// receives no invoice.
				infoInvoice = null;
				intent.putExtra("data", infoInvoice);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit.dismissDialog();
			}
		});
		// The cancel button closes this dialog through the same ShowDialog instance that showed
		// it.
		exit.showCenterDialog(exitView, 0, 0.8);
	}

	/**
	 * Field text is never null, so a null stored value never equals it. Example: a stored phone of
	 * null and an empty phone field count as an edit.
	 */
	public boolean isEditDialog() {
		boolean isdialog = false;
		boolean isallnull = true;
		if (infoInvoice != null) {
			if (!et_address.getText().toString()
					.equals(infoInvoice.getAddress())) {
				isdialog = true;
			}
			if (!et_BankAccount
					.getText()
					.toString()
					.equals(infoInvoice.getBankAccount())) {
				isdialog = true;
			}
			if (!et_banknum.getText().toString()
					.equals(infoInvoice.getBanknum())) {
				isdialog = true;
			}
			if (!et_phone.getText().toString().equals(infoInvoice.getPhone())) {
				isdialog = true;
			}
			if (!et_remarks.getText().toString()
					.equals(infoInvoice.getRemarks())) {
				isdialog = true;
			}
			if (!et_TaxpayerIdentityNumber
					.getText()
					.toString()
					.equals(infoInvoice.getTaxpayerIdentityNumber())) {
				isdialog = true;
			}
		} else {
			if (!TextUtils.isEmpty(et_address.getText().toString())) {
				isallnull = false;
			}
			if (!TextUtils.isEmpty(et_phone.getText().toString())) {
				isallnull = false;
			}
			if (!TextUtils.isEmpty(et_BankAccount.getText().toString())) {
				isallnull = false;
			}
			if (!TextUtils.isEmpty(et_banknum.getText().toString())) {
				isallnull = false;
			}
			if (!TextUtils.isEmpty(et_TaxpayerIdentityNumber.getText()
					.toString())) {
				isallnull = false;
			}
			if (!TextUtils.isEmpty(et_remarks.getText().toString())) {
				isallnull = false;
			}

		}
		// Reports an edit when a stored field differs, or when there is no stored invoice and at
		// least one field is filled in.
		if (isdialog || (infoInvoice == null && !isallnull)) {
			isdialog = true;
		} else {
			isdialog = false;
		}

		return isdialog;
	}
}
