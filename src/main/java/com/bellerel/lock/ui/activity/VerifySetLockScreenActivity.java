/*
 * Checks the stored gesture before it may be changed. A correct gesture opens SetLockActivity and
 * finishes this screen; a wrong one shows a retry toast while the view reports attempts left.
 * Setup follows the same order as the other verify screens: preferences, views, title bar, then
 * the pad. Unlike them, this screen writes nothing to preferences.
 */
package com.bellerel.lock.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrenor.R;
import com.bellerel.framework.utils.ToastUtil;
import com.bellerel.lock.util.LockUtil;
import com.bellerel.lock.widget.CustomLockView;
import com.bellerel.lock.widget.CustomLockView.OnCompleteListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName:     VerifySetLockScreenActivity
 * @Description:   验证锁屏密码
 */
public class VerifySetLockScreenActivity extends Activity{
	private SharedPreferences pref;
	private SharedPreferences lockpref;
	private static String ISCHECLLOCK = "isChecked";//是否开启锁屏密码
	private TextView mTopCenter;
	private ImageButton mTopLeft;
	private int[] mIndexs;
	private TextView tvWarn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifylock);
       
        initdefaul();
        initView();
        initTopView();
        VerifyLockPwd();
    }
    
	 @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	 }
	    
	  protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
  }
	
	public void initdefaul(){		
		pref=getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// The preferences file is named after the stored token, or "" when no token is saved.
		lockpref=getSharedPreferences(pref.getString("token", ""), Context.MODE_PRIVATE);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		tvWarn = (TextView) findViewById(R.id.tvWarn);
	}

	public void initTopView() {
		mTopLeft = (ImageButton) findViewById(R.id.title_left);
		mTopCenter = (TextView) findViewById(R.id.title_center);
		// The back button and title are shown, and back just finishes.
		mTopLeft.setVisibility(View.VISIBLE);
		mTopCenter.setVisibility(View.VISIBLE);
		mTopCenter.setText("验证手势密码");
		mTopLeft.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				VerifySetLockScreenActivity.this.finish();
				break;

			}
		}
	};

	/**
	 * @Description: 验证手势密码正确性
	 */
	public void VerifyLockPwd() {
		mIndexs = LockUtil.getPwd(this);

		// 开始初始化 进行手势密码验证
		if (mIndexs.length > 1) {
			final CustomLockView cl = (CustomLockView) findViewById(R.id.cl);
			cl.setmIndexs(mIndexs);
			cl.setStatus(1);
			cl.setShow(true);
			// 监听,两个分支
			cl.setOnCompleteListener(new OnCompleteListener() {

				@Override
				public void onComplete(int[] indexs) {
					// 验证通过，进入设置手势密码
					Intent i = new Intent();
					// Verification only gates access; SetLockActivity records the new gesture.
					i.setClass(getBaseContext(), SetLockActivity.class);
					VerifySetLockScreenActivity.this.startActivity(i);
					VerifySetLockScreenActivity.this.finish();
				}

				@Override
				public void onError() {
					// 未超过错误次数
					if (cl.getErrorTimes() > 0) {
						ToastUtil.showToast("密码错误，请重新输入");
					}
				}
			});
		}

	}


}
