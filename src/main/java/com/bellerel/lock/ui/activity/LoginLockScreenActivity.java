/*
 * Shows the gesture pad to verify the stored gesture, branching on the int extras "type" (1
 * re-login, 2 change gesture) and "current". A correct gesture finishes the screen, opens
 * MainActivity, or opens SetLockActivity, depending on those extras. Running out of attempts
 * either resets login and lock state and opens LoginActivity (type 1), or offers login-password
 * verification (type 2). That password goes through sendBackgroundMessage to
 * handleBackgroundMessage, which calls InfoCheckTask and reports the outcome through sendUiMessage
 * to handleUiMessage.
 */
package com.bellerel.lock.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.protocol.InfoCheckTask;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.swipback.SwipeBackHelper;
import com.bellerel.framework.utils.ExitUtil;
import com.bellerel.framework.utils.PreferenceUtil;
import com.bellerel.lock.util.LockUtil;
import com.bellerel.lock.util.PreferencesUtils;
import com.bellerel.lock.widget.CustomLockView;
import com.bellerel.lock.widget.CustomLockView.OnCompleteListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: LoginLockScreenActivity
 * @Description: 验证锁屏密码
 */
public class LoginLockScreenActivity extends BaseTitleActivity {
	// 登录密码校验请求 / 校验成功
	private static final int MSG_VERIFY_PASSWORD = 1048832;
	// 登录密码校验失败
	private static final int MSG_VERIFY_PASSWORD_FAILED = 1048833;

	/**
	 * Opened in initdefaul; its "token" entry names the lockpref file.
	 */
	private SharedPreferences pref;
	private SharedPreferences lockpref;
	/**
	 * Keys written through PreferenceUtil when the lock is reset for re-login.
	 */
	private static String ISCHECLLOCK = "isChecked";// 是否开启锁屏密码
	private static String ISFISTSETLOCKSCREEN = "isFistSetlockScreen";// 第一次锁屏快捷方式
	private static String KEYCODESTRING = "current";

	private TextView tvWarn;
	private TextView mTextbutton;
	private TextView mTopCenter;
	private ImageButton mTopLeft;
	/**
	 * Read from extra "current", defaulting to 0. A value of 1 takes priority over type when the
	 * gesture is correct.
	 */
	private int IntentKeyCode;// 获得由安全中心获得的状态码；

	private int[] mIndexs;// 存储从文件中读取的手势密码
	private SharedPreferences syspref;// 存储锁屏激活问题
	private int type = 0;// 1 是重新登录 2 是修改手势密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifylock);
		SwipeBackHelper.getCurrentPage(this)
				.setSwipeBackEnable(false);
		// Must be read before initView, which picks the button text from it. Any value other than
		// 1 or 2 keeps the layout's text.
		type = getIntent().getIntExtra("type", 0);
		this.readIntent(getIntent());
		initdefaul();
		initView();
		initTopView();
		// Runs after initView and initTopView so the pad is set up once the view fields exist.
		VerifyLockPwd();
		getActionBar().hide();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the ExitUtil registration made in initdefaul.
		ExitUtil.getInstance().remove(this);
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

	/**
	 * 读取传过来的状态码
	 */
	private void readIntent(Intent intent) {
		IntentKeyCode = intent.getIntExtra(KEYCODESTRING, 0);
	}

	public void initdefaul() {
		pref = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// The lock preferences file is named after the stored token, or "" when no token is saved.
		lockpref = getSharedPreferences(pref.getString("token", ""),
				Context.MODE_PRIVATE);
		syspref = getSharedPreferences("sysconfig", Context.MODE_PRIVATE);
		ExitUtil.getInstance().addActivity(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tvWarn = (TextView) findViewById(R.id.tvWarn);
		// 如果密码验证失败，需要重新登录
		mTextbutton = (TextView) findViewById(R.id.lock_login);
		// The button is made visible for every type. With a type other than 1 or 2, clicking it
		// does nothing, because onClick only handles those two values.
		if (type == 1) {
			mTextbutton.setText("忘记密码，请重新登录！");
		} else if (type == 2) {
			mTextbutton.setText("验证登录密码");
		}
		mTextbutton.setVisibility(View.VISIBLE);
		mTextbutton.setOnClickListener(onClickListener);
	}

	public void initTopView() {
		mTopLeft = (ImageButton) findViewById(R.id.title_left);
		mTopCenter = (TextView) findViewById(R.id.title_center);
		// The title bar is hidden here, but its back listener is still attached.
		mTopLeft.setVisibility(View.GONE);
		mTopCenter.setVisibility(View.GONE);
		mTopLeft.setOnClickListener(onClickListener);
	}

	public OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.lock_login:
					// Reset sequence: open login, set userId to "-1", clear isThirdLogin, turn the
					// lock flag off, mark the shortcut as first-time, clear the gesture, finish.
					// onError repeats these exact steps when attempts run out, so the two copies
					// must be changed together.
					if (type == 1) { // 忘记密码，重新登录
						LoginLockScreenActivity.this.startActivity(new Intent(
								getBaseContext(), LoginActivity.class));
						PreferencesUtils.putString(LoginLockScreenActivity.this,
								"userId", "-1");
						PreferencesUtils.putBoolean(LoginLockScreenActivity.this,
								"isThirdLogin", false);
						new PreferenceUtil(LoginLockScreenActivity.this).putBoolean(
								ISCHECLLOCK, false);
						new PreferenceUtil(LoginLockScreenActivity.this).putBoolean(
								ISFISTSETLOCKSCREEN, true);
						LockUtil.clearPwd(LoginLockScreenActivity.this); // 清空密码
						LoginLockScreenActivity.this.finish();
					} else if (type == 2) {// 修改手势密码
						payPassword();
					}
					break;
				case R.id.title_left:
					LoginLockScreenActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * @Description: 验证手势密码正确性
	 */
	public void VerifyLockPwd() {
		// The stored gesture needs at least two points; otherwise the pad is never configured and
		// no listener is attached.
		mIndexs = LockUtil.getPwd(this);

		// 开始初始化 进行手势密码验证
		if (mIndexs.length > 1) {
			final CustomLockView cl = (CustomLockView) findViewById(R.id.cl);
			cl.setmIndexs(mIndexs);
			// Allows five attempts; onError reads the remaining count back from the view.
			cl.setErrorTimes(5);
			cl.setStatus(1);
			cl.setShow(true);
			// 监听,两个分支
			cl.setOnCompleteListener(new OnCompleteListener() {

				@Override
				public void onComplete(int[] indexs) {
					// 密码验证正确
					// 安全中心
					if (IntentKeyCode == 1) {
						LoginLockScreenActivity.this.finish();
						// finish only schedules destruction, so this commit still runs.
						syspref.edit().putBoolean("screenlocknum", true).commit();
					} else if (type == 1) {
						Intent i = new Intent();
						i.setClass(getBaseContext(), MainActivity.class);
						LoginLockScreenActivity.this.startActivity(i);
						LoginLockScreenActivity.this.finish();

					} else if (type == 2) {
						LoginLockScreenActivity.this.startActivity(new Intent(getActivity(), SetLockActivity.class));
						LoginLockScreenActivity.this.finish();
					}
				}

				@Override
				public void onError() {
					// 未超过错误次数
					if (cl.getErrorTimes() > 0) {

						// The message embeds the count the view reports after the failed attempt.
						Toast.makeText(getBaseContext(),
								"密码错误，还可以再输入" + cl.getErrorTimes() + "次",
								Toast.LENGTH_LONG).show();
					}
					// 超过错误次数
					else {
						// With no attempts left, type 1 repeats the reset sequence, type 2 offers
						// password verification, and any other type does nothing.
						if (type == 1) {
							LoginLockScreenActivity.this.startActivity(new Intent(
									getBaseContext(), LoginActivity.class));
							PreferencesUtils.putString(LoginLockScreenActivity.this,
									"userId", "-1");
							PreferencesUtils.putBoolean(LoginLockScreenActivity.this,
									"isThirdLogin", false);
							new PreferenceUtil(LoginLockScreenActivity.this).putBoolean(
									ISCHECLLOCK, false);
							new PreferenceUtil(LoginLockScreenActivity.this).putBoolean(
									ISFISTSETLOCKSCREEN, true);
							LockUtil.clearPwd(LoginLockScreenActivity.this); // 清空密码
							LoginLockScreenActivity.this.finish();
						} else if (type == 2) {
							showhint();
						}
					}
				}
			});
		}

	}

	/**
	 * Asks for confirmation before switching to login-password verification. OK opens the password
	 * dialog and then closes this one; cancel only closes it.
	 */
	public void showhint() {
		final ShowDialog delete = new ShowDialog(this);
		View modify = getLayoutInflater().inflate(
				R.layout.dialog_modify_gesture_hint, null);
		Button cancel = (Button) modify.findViewById(R.id.btn_cancel);
		Button ok = (Button) modify.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				payPassword();
				delete.dismissDialog();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete.dismissDialog();
			}
		});

		delete.showCenterDialog(modify, 0, 0.9);
	}

	/**
	 * Created with the activity instance and shared between payPassword and handleUiMessage, so a
	 * successful verification can close the same dialog.
	 */
	ShowDialog dialog = new ShowDialog(this);

	public void payPassword() {
		View balance_pay_view = getLayoutInflater().inflate(
				R.layout.dialog_balance_login, null);

		final EditText password = (EditText) balance_pay_view
				.findViewById(R.id.et_pay_password);
		TextView btn_ok = (TextView) balance_pay_view.findViewById(R.id.btn_ok);
		// The keyboard request is delayed until after the dialog is built; see openInputMethod.
		openInputMethod(password);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String psd = password.getText().toString();
				// Empty input only shows a toast; no request is sent.
				if (TextUtils.isEmpty(psd))
					LoginLockScreenActivity.this.showToast("请输入登录密码!");
				else {
					Message message = new Message();
					message.obj = psd + "";
					// The same code serves as both the request to the background handler and the
					// success reply to the UI handler.
					message.what = MSG_VERIFY_PASSWORD;
					sendBackgroundMessage(message);
				}
			}
		});
		ImageView iv_close = (ImageView) balance_pay_view
				.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showBottomDialog(balance_pay_view, 0);
	}

	/**
	 * 打开软键盘
	 */
	public void openInputMethod(final EditText editText) {
		// The task runs once after 200 ms on the Timer's own thread, not the UI thread.
		Timer timer = new Timer();

		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}

		}, 200);

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case MSG_VERIFY_PASSWORD:
				// 校验登录密码
				try {
					String password = (String) msg.obj;
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					// The request carries the current user id, type "1", and the typed password as
					// content.
					params.put("userid", AppContext
							.getInstance().getUserId_2());
					params.put("type", "1");
					params.put("content", password);
					InfoCheckTask task = new InfoCheckTask();
					InfoCheckTask.CommonResponse rp = task.request(params, LoginLockScreenActivity.this);
					// A null response counts as failure and reports an empty message; otherwise
					// the server's message is forwarded in either case.
					if (rp != null && rp.isOk()) {
						Message message = new Message();
						message.what = MSG_VERIFY_PASSWORD;
						message.obj = rp.getMsg() + "";
						sendUiMessage(message);
					} else {
						Message message = new Message();
						message.what = MSG_VERIFY_PASSWORD_FAILED;
						message.obj = rp == null ? "" : rp.getMsg() + "";
						sendUiMessage(message);
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
			default:
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case MSG_VERIFY_PASSWORD:
				// On success the password dialog is closed, SetLockActivity is opened to set a new
				// gesture, and this screen finishes.
				startActivity(new Intent(getActivity(), SetLockActivity.class));
				dialog.dismissDialog();
				LoginLockScreenActivity.this.finish();
				break;
			case MSG_VERIFY_PASSWORD_FAILED:
				// Shows the server's message, which may be empty when there was no response.
				String message = msg.obj.toString();
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}

}
