/*
 * Shows a screen titled for paying a violation deposit; it sets only the layout and a back button,
 * and find binds no views.
 */
package com.zalrenor.ui.activity.mycenter;

import android.os.Bundle;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;

public class PeccancyHandleActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peccancy_details);
		setTitleBar();
		find();
		
	}

	private void find() {
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("补缴违章保证金");
	}
}
