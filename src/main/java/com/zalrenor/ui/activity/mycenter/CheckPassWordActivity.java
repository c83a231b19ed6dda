/*
 * Verifies a phone number with an SMS code before a password change, a password retrieval or a
 * phone binding, and also completes a third-party login by binding a phone. onCreate reads the
 * intent extras into passwordType, login, type, userid and token. Taps on the two buttons post
 * background messages, and the background handler builds request parameters from those fields and
 * runs the matching task. It then posts UI messages under the same codes, which handleUiMessage
 * turns into toasts, navigation or saved preferences. Outside login mode, the current user is
 * fetched first to fill the phone field, which cannot be typed into.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Three;
import com.zalrenor.model.User;
import com.zalrenor.protocol.BindingPhoneTask;
import com.zalrenor.protocol.CheckTask;
import com.zalrenor.protocol.GetCaptchaTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.utils.CountDown;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.RegexUtils;
import com.bellerel.framework.utils.ToastUtil;
import com.bellerel.lock.util.PreferencesUtils;

import java.util.Hashtable;

/**
 * 设置密码
 */
public class CheckPassWordActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private TextView tv_name;
	private EditText phone;// 输入手机号码
	private EditText num;// 获取的手机验证码
	private TextView get_num;
	private TextView btn_next;
	/**
	 * Selects the title and the "uses" value sent to the server: 0 binds a phone, 1 is the login
	 * password, 2 is the payment password. It is read from the intent only outside login mode, so
	 * login mode always takes the bind-phone path with 0.
	 */
	private int passwordType = 0;
	/**
	 * True when opened from a third-party login; userid and token then come from the intent
	 * instead of the user-info request.
	 */
	private boolean login=false;
	private int userid;
	private String token;
	/**
	 * Affects only the title; see setTitleBar.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_password);
		find();
		login=getIntent().getBooleanExtra("login", false);
		type=getIntent().getIntExtra("type", 0);
		if (!login) {
			// Starts the user-info request whose UI message fills the phone field with the stored
			// number.
			sendEmptyBackgroundMessage(1048834);
			passwordType = getIntent().getIntExtra("passwordType", 0);
			// Removing the key listener blocks typing, so the code is always requested for the
			// loaded number.
			phone.setKeyListener(null);
		}else {
			// The user id arrives under the extra "thirdUserInfo", defaulting to -1 when absent.
			userid=getIntent().getIntExtra("thirdUserInfo", -1);
			token=getIntent().getStringExtra("token");
		}
		setTitleBar();
	}

	private void setTitleBar() {
		switch (passwordType) {
		case 0:
			// In bind mode the title-bar back arrow resets the saved "userId" to "-1" before
			// closing; the hardware back key in onKeyDown closes without this reset.
			setLeftImageViewClick(R.drawable.img_back,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PreferencesUtils.putString(CheckPassWordActivity.this.getActivity(), "userId", "-1");
							finish();
						}
					});
			setTitles("绑定手机号");
			tv_name.setText("手机号码");
			break;
		case 1:
			setLeftImageViewClick(R.drawable.img_back, null);
			setTitles("修改登录密码");
			break;
		case 2:
			setLeftImageViewClick(R.drawable.img_back, null);
			setTitles("修改支付密码");
			break;

		default:
			break;
		}
		// Runs after the passwordType switch, so a type of 1 or 2 replaces that title with the
		// "set password" title.
		switch (type) {
		case 1:
			setLeftImageViewClick(R.drawable.img_back, null);
			setTitles("设置登录密码");
			break;
		case 2:
			setLeftImageViewClick(R.drawable.img_back, null);
			setTitles("设置支付密码");
			break;

		default:
			break;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first press closes the screen; repeated key events from a held key go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 注册控件
	 */
	private void find() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		phone = (EditText) findViewById(R.id.et_phone);
		num = (EditText) findViewById(R.id.et_num);
		get_num = (TextView) findViewById(R.id.tv_get_num);
		btn_next = (TextView) findViewById(R.id.btn_next);
		get_num.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (!TextUtils.isEmpty(phone.getText().toString())) {
				if (!TextUtils.isEmpty(num.getText().toString())) {
					// Only emptiness is checked here; the phone format is checked only when
					// requesting a code.
					sendEmptyBackgroundMessage(1048832);
				} else {
					ToastUtil.showToast(getActivity(), "验证码不能为空");
				}
			} else {
				ToastUtil.showToast(getActivity(), "手机号不能为空");
			}
			break;

		case R.id.tv_get_num:
			final String myPhone = phone.getText().toString();
			if (!myPhone.equals("")) {
				if (RegexUtils.checkMobile(myPhone)) {
					// 启动倒计时
					CountDown mCountDown = new CountDown(60 * 1000, 1000,
							get_num);
					mCountDown.start();
					sendEmptyBackgroundMessage(1048833);
				} else {
					ToastUtil.showToast(getActivity(), "请输入正确的手机号");
				}
			} else {
				ToastUtil.showToast(getActivity(), "请输入手机号");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		GetCaptchaTask.CommonResponse mCommonResponse = null;
		CheckTask.CommonResponse response = null;
		BindingPhoneTask.CommonResponse commonResponse=null;
		switch (msg.what) {

		case 1048833:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				// For types 1 and 2 the intent extra "modify" (default 1) chooses retrieval (0) or
				// change (1); any other value leaves "uses" out of the request.
				switch (passwordType) {
				case 0:
					params.put("username", phone.getText().toString());
					params.put("uses", "BindingPhone");
					break;

				case 1:
					params.put("username", phone.getText().toString());
					switch (getIntent().getIntExtra("modify", 1)) {
					case 0:
						params.put("uses", "PasswordRetrieval");
						break;
					case 1:
						params.put("uses", "ChangeLoginPassword");
						break;
					default:
						break;
					}
					break;
				case 2:
					params.put("username", phone.getText().toString());
					switch (getIntent().getIntExtra("modify", 1)) {
					case 0:
						params.put("uses", "PaymentPasswordRetrieval");
						break;
					case 1:
						params.put("uses", "ChangePaymentPassword");
						break;

					default:
						break;
					}
					break;
				default:
					break;
				}
				mCommonResponse = new GetCaptchaTask().request(params,
						CheckPassWordActivity.this);
				// Only a successful reply is posted for a toast; a failed reply or an
				// RxAppException shows nothing.
				if (mCommonResponse != null && mCommonResponse.isOk()) {
					Message message = new Message();
					message.what = 1048833;
					// Appending "" turns a null message into the text "null" rather than a null
					// object.
					message.obj = mCommonResponse.getMsg() + "";
					sendUiMessage(message);
					return;
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;

		case 1048832:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("username", phone.getText().toString());
				params.put("verificationcode", num.getText().toString());
				switch (passwordType) {
				case 0:
					params.put("uses", "BindingPhone");
					break;
				case 1:
					switch (getIntent().getIntExtra("modify", 1)) {
					// 找回登录密码
					case 0:
						params.put("uses", "PasswordRetrieval");
						break;
					// 修改登录密码
					case 1:
						params.put("uses", "ChangeLoginPassword");
						break;
					default:
						break;
					}

					break;
				case 2:
					switch (getIntent().getIntExtra("modify", 1)) {
					// 找回支付密码
					case 0:
						params.put("uses", "PaymentPasswordRetrieval");
						break;
					// 修改支付密码
					case 1:
						params.put("uses", "ChangePaymentPassword");
						break;

					default:
						break;
					}
				}
				if (login) {
					// userid is sent only in login mode, tying the binding to the third-party
					// account.
					params.put("userid", userid);
				}
				// Phone binding goes through BindingPhoneTask and returns before CheckTask. When
				// the reply carries threeLogin, it is passed on to save the token and possibly
				// enter the main screen. The server message is toasted either way.
				if (passwordType==0) {
					commonResponse = new BindingPhoneTask().request(params,CheckPassWordActivity.this);
					if (commonResponse.threeLogin!=null) {
						Message message = new Message();
						message.what = 1048836;
						message.obj=commonResponse.threeLogin;
						sendUiMessage(message);
					}
					showToast(commonResponse.getMsg());
					return;
				}
				response = new CheckTask().request(params,
						CheckPassWordActivity.this);
				// For password types 1 and 2, a success leads handleUiMessage to open
				// NewPassWordActivity.
				if (response != null && response.isOk()) {
					Message message = new Message();
					message.what = 1048832;
					message.obj = response.getMsg() + "";
					sendUiMessage(message);
				}
				showToast(response.getMsg());
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case 1048834:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				// When isLogin() is false, no request is made and the phone field stays empty.
				if (isLogin()) {
					GetUserInfoTask.CommonResponse mCommonres = new GetUserInfoTask()
							.request(params, CheckPassWordActivity.this);
					if (mCommonres != null && mCommonres.isOk()) {
							if (mCommonres.user!=null) {
								Message message = new Message();
								message.what = 1048834;
								message.obj = mCommonres.user;
								sendUiMessage(message);
								return;
							}
						
					}
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048833:
			String str = (String) msg.obj;
			showToast(str);
			break;

		case 1048832:
			if (!login) {
				// Passes the phone, type and code on so the next screen can submit them with the
				// new password; isOrder is forwarded unchanged from this screen's intent.
				Intent intent = new Intent(getActivity(),
						NewPassWordActivity.class);
				intent.putExtra("username", phone.getText().toString());
				intent.putExtra("passwordType", passwordType);
				intent.putExtra("verificationcode", num.getText().toString());
				intent.putExtra("isOrder",
						getIntent().getBooleanExtra("isOrder", false));
				startActivity(intent);
			}else {
				PreferencesUtils.putString(getActivity(), "token", token);
				PreferencesUtils.putBoolean(getActivity(), "isThirdLogin", true);
				PreferencesUtils.putString(getActivity(), "userId", userid+"");
				startActivity(new Intent(getActivity(), MainActivity.class));
				ToastUtil.showToast(this, "登录成功!");
			}
			finish();
			break;
		case 1048834:
			User user=(User) msg.obj;
			phone.setText(user.getPhone());
			// Also publishes the fetched user through the shared CommonConstants.userInfo field
			// for other screens.
			CommonConstants.userInfo = user;
			break;
		case 1048835:
			PreferencesUtils.putBoolean(getActivity(), "isThirdLogin", true);
			startActivity(new Intent(getActivity(), MainActivity.class));
			ToastUtil.showToast(this, "登录成功!");
			finish();
			break;
		case 1048836:
			Three three=(Three) msg.obj;
			// The token is saved before the phone check, so a third-party account without a phone
			// keeps its token but stays on this screen.
			PreferencesUtils.putString(this, "token", three.getToken());
			// An empty value, a null value or the literal text "null" all count as having no bound
			// phone.
			if (TextUtils.isEmpty(three.getPhone())||three.getPhone()==null||three.getPhone().equals("null")) {
				return;
			}
			PreferencesUtils.putBoolean(this, "isThirdLogin", true);
			PreferencesUtils.putString(this, "userId", three.getUserId()+"");
			startActivity(new Intent(this, MainActivity.class));
			ToastUtil.showToast(this, "登录成功!");
			finish();
			break;
		default:
			break;
		}

	}

}
