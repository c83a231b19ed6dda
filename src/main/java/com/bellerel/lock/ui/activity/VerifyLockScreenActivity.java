/*
 * Verifies the stored gesture and, when it matches, turns the lock off. It writes isChecked false
 * to the token-named preferences, clears the stored gesture, and opens MainActivity. initdefaul
 * must run before any success callback, because that callback writes through lockpref.
 * setErrorTimes is never called here, so the remaining-attempts count is whatever the view starts
 * with.
 */
package com.bellerel.lock.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.ui.activity.MainActivity;
import com.bellerel.framework.utils.ToastUtil;
import com.bellerel.lock.util.LockUtil;
import com.bellerel.lock.widget.CustomLockView;
import com.bellerel.lock.widget.CustomLockView.OnCompleteListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName:     VerifyLockScreenActivity
 * @Description:   验证锁屏密码
 */
public class VerifyLockScreenActivity extends Activity{
	private SharedPreferences pref;
	private SharedPreferences lockpref;
	private static String ISCHECLLOCK = "isChecked";//是否开启锁屏密码
	private TextView mTopCenter;
	private ImageButton mTopLeft;
	private TextView tvWarn;
	private int[] mIndexs;
	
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
    
    protected void onDestroy() {
		super.onDestroy();
	}
	
	public void initdefaul(){		
		pref=getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// The preferences file is named after the stored token, or "" when none is saved. The
		// success callback writes the lock flag here.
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
		// Unlike the login variant, the title bar and back button are shown; back just finishes.
		mTopLeft.setVisibility(View.VISIBLE);
		mTopCenter.setVisibility(View.VISIBLE);
		mTopCenter.setText("验证手势密码");
		mTopLeft.setOnClickListener(onClickListener);
	}


	public OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_left:
				VerifyLockScreenActivity.this.finish();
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
					// 密码验证正确
					lockpref.edit().putBoolean(ISCHECLLOCK, false).commit();
					LockUtil.clearPwd(getBaseContext()); // 清空密码
					Intent i = new Intent();
					i.setClass(getBaseContext(), MainActivity.class);
					VerifyLockScreenActivity.this.startActivity(i);
					VerifyLockScreenActivity.this.finish();
				}

				@Override
				public void onError() {
					// 未超过错误次数
					if (cl.getErrorTimes() > 0) {

						// Uses ToastUtil's static context, so ToastUtil.init must already have
						// been called elsewhere.
						ToastUtil.showToast("密码错误，请重新输入"
								);
					}
				}
			});
		}

	}

}
