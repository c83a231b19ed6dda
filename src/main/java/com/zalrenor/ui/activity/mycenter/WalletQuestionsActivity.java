/*
 * Shows the wallet FAQ screen from its layout with a back button and the title 常见问题; find has no
 * views to bind.
 */
package com.zalrenor.ui.activity.mycenter;

import android.os.Bundle;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;

/**
 * 钱包常见问题
 */
public class WalletQuestionsActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_questions);
		find();
		setTitleBar();
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("常见问题");

	}

	private void find() {
	}
}
