/*
 * Screen where the user draws a new gesture password twice on a CustomLockView in set mode. The
 * first valid drawing is held in mFirstIndexs. A matching second drawing is saved through
 * LockUtil, the lock is switched on in the default preferences, and the screen closes. A mismatch
 * clears the first drawing so the user starts over; drawings that are too short only change the
 * warning text.
 */
package com.bellerel.lock.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.bellerel.framework.utils.PreferenceUtil;
import com.bellerel.framework.utils.ToastUtil;
import com.bellerel.lock.util.LockUtil;
import com.bellerel.lock.widget.CustomLockView;
import com.bellerel.lock.widget.CustomLockView.OnCompleteListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * @ClassName: SetLockActivity
 * @Description: 设置手势密码，绘制两次一致后保存，并开启锁屏密码
 */
public class SetLockActivity extends BaseTitleActivity {
	/**
	 * Written through PreferenceUtil, so these keys live in the default preferences file, not in
	 * the "preferences" file used by PreferencesUtils.
	 */
	private static String ISCHECLLOCK = "isChecked";// 是否开启锁屏密码
	private static String ISFISTSETLOCKSCREEN = "isFistSetlockScreen";// 第一次设置锁屏密码

	private TextView tvWarn;
	private CustomLockView cl;
	/**
	 * Null means the next valid drawing is treated as the first one.
	 */
	private int[] mFirstIndexs;// 第一次绘制的手势

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_lock);
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("设置手势密码");
		tvWarn = (TextView) findViewById(R.id.tv_set_lock_warn);
		cl = (CustomLockView) findViewById(R.id.cl_set_lock);
		SetLockPwd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below for page-session analytics.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * @Description: 绘制两次手势，一致则保存
	 */
	public void SetLockPwd() {
		// Set mode sends every drawing of at least MIN_POINTS points to onComplete and never
		// counts errors.
		cl.setStatus(CustomLockView.STATUS_SET);
		cl.setShow(true);
		cl.setOnCompleteListener(new OnCompleteListener() {

			@Override
			public void onComplete(int[] indexs) {
				// Arrays.equals compares order as well as content, so {0,1,2,5} followed by
				// {5,2,1,0} counts as a mismatch.
				if (mFirstIndexs == null) {
					// 第一次绘制
					mFirstIndexs = indexs;
					tvWarn.setText("请再次绘制手势密码");
				} else if (Arrays.equals(mFirstIndexs, indexs)) {
					// 两次一致，保存并开启锁屏密码
					LockUtil.setPwd(SetLockActivity.this, indexs);
					new PreferenceUtil(SetLockActivity.this).putBoolean(ISCHECLLOCK, true);
					// The first-setup marker is cleared, then the activity closes.
					new PreferenceUtil(SetLockActivity.this).putBoolean(ISFISTSETLOCKSCREEN, false);
					ToastUtil.showToast(SetLockActivity.this, "手势密码设置成功");
					SetLockActivity.this.finish();
				} else {
					// 两次不一致，重新绘制
					mFirstIndexs = null;
					tvWarn.setText("与上次绘制不一致，请重新绘制");
				}
			}

			@Override
			public void onError() {
				tvWarn.setText("至少连接" + CustomLockView.MIN_POINTS + "个点，请重新绘制");
			}
		});
	}
}
