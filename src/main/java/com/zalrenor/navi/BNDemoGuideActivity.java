/*
 * Shows a navigation screen for the start node passed in the launching intent. It displays the
 * node's name, or a current-location label when the name is empty, along with its longitude and
 * latitude. The screen adds itself to the static activityList of both OrderIngActivity and
 * PersonalCenterActivity in onCreate and removes itself from both in onDestroy, so those lists
 * hold it only while it is alive.
 */
package com.zalrenor.navi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.ui.activity.mycenter.OrderIngActivity;
import com.zalrenor.ui.activity.mycenter.PersonalCenterActivity;

/**
 * 导航界面：路线规划成功后打开，显示传入的路线起点（ROUTE_PLAN_NODE）。
 * 打开期间登记在 OrderIngActivity / PersonalCenterActivity 的 activityList 中，
 * 以免再打开第二个导航界面。
 */
public class BNDemoGuideActivity extends BaseTitleActivity {

	private BNRoutePlanNode mBNRoutePlanNode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These additions must stay paired with the removals in onDestroy; otherwise the static
		// lists keep a finished activity.
		OrderIngActivity.activityList.add(this);
		PersonalCenterActivity.activityList.add(this);
		setContentView(R.layout.activity_bn_demo_guide);
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("导航");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With no extras, or no entry under this key, mBNRoutePlanNode stays null and both
			// text views keep their layout text.
			mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(OrderIngActivity.ROUTE_PLAN_NODE);
		}
		TextView tv_guide_start = (TextView) findViewById(R.id.tv_guide_start);
		TextView tv_guide_location = (TextView) findViewById(R.id.tv_guide_location);
		if (mBNRoutePlanNode != null) {
			tv_guide_start.setText(TextUtils.isEmpty(mBNRoutePlanNode.getName()) ? "当前位置"
					: mBNRoutePlanNode.getName());
			tv_guide_location.setText("经度 " + mBNRoutePlanNode.getLongitude() + "，纬度 "
					+ mBNRoutePlanNode.getLatitude());
		}
		findViewById(R.id.btn_guide_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		OrderIngActivity.activityList.remove(this);
		PersonalCenterActivity.activityList.remove(this);
		super.onDestroy();
	}
}
