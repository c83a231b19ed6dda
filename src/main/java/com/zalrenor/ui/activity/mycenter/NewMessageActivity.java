/*
 * Hosts a NewMessageFragment in fl_message_content under a title bar with a back button.
 */
package com.zalrenor.ui.activity.mycenter;

import android.os.Bundle;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;

/**
 * 消息中心：显示 NewMessageFragment（下拉刷新的消息列表）
 */
public class NewMessageActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message);
		setTitleBar();
		// On recreation the fragment manager restores the earlier fragment, so adding one only
		// when there is no saved state avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_message_content, NewMessageFragment.newInstance())
					.commit();
		}
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("消息中心");
	}
}
