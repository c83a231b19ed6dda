/*
 * Lets the user pick an invoice type by tapping one of two text views. The text shown on the
 * tapped view is returned as the "type" extra with RESULT_OK. The launching intent is reused as
 * the result intent, so any extras the caller passed come back as well.
 */
package com.zalrenor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;

/**
 * 选择发票类型（电子发票 / 纸质发票），选中的类型以 "type" 返回给调用界面
 */
public class SelectInvoiceTypeActivity extends BaseTitleActivity implements View.OnClickListener {

	private TextView tv_invoice_electronic;
	private TextView tv_invoice_paper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_invoice_type);
		find();
		setTitleBar();
	}

	private void find() {
		tv_invoice_electronic = (TextView) findViewById(R.id.tv_invoice_electronic);
		tv_invoice_paper = (TextView) findViewById(R.id.tv_invoice_paper);
		tv_invoice_electronic.setOnClickListener(this);
		tv_invoice_paper.setOnClickListener(this);
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("发票类型");
	}

	@Override
	public void onClick(View v) {
		Intent intent = getIntent();
		switch (v.getId()) {
		case R.id.tv_invoice_electronic:
			// The value returned is the visible text, so changing the layout text changes what the
			// caller receives.
			intent.putExtra("type", tv_invoice_electronic.getText().toString());
			break;
		case R.id.tv_invoice_paper:
			intent.putExtra("type", tv_invoice_paper.getText().toString());
			break;
		// Clicks from any other view return early, without setting a result or finishing.
		default:
			return;
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
