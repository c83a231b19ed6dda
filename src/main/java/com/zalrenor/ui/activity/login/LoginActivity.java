/*
 * Handles sign-in in three modes chosen by tabs: password, verification code and quick
 * registration. It also handles third-party sign-in through ThirdLogin. Clicks check the input on
 * the UI thread, then post a message code to the background handler, which makes the blocking
 * request; results come back as UI messages. Each successful path saves the user id and token,
 * then MSG_USER_INFO fetches the profile in the background. The UI step then stores the profile,
 * sets RESULT_OK and finishes. A third-party account without a phone goes to CheckPassWordActivity
 * instead. Failures travel as MSG_SHOW_MSG, which hides the HUD and shows a long toast.
 */
package com.zalrenor.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.constants.SocialConstants;
import com.zalrenor.model.Three;
import com.zalrenor.model.User;
import com.zalrenor.protocol.GetCaptchaTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.LoginTask;
import com.zalrenor.protocol.QQThreeLoginTask;
import com.zalrenor.protocol.RegisterTask;
import com.zalrenor.protocol.SinaThreeLoginTask;
import com.zalrenor.protocol.WinXinThreeLoginTask;
import com.zalrenor.ui.activity.mycenter.CheckPassWordActivity;
import com.zalrenor.ui.activity.mycenter.ForgetPassWordActivity;
import com.zalrenor.umeng.ThirdLogin;
import com.zalrenor.umeng.ThirdUserInfo;
import com.zalrenor.utils.ContinuousClickLock;
import com.zalrenor.utils.CountDown;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.RegexUtils;
import com.bellerel.framework.utils.ToastUtil;
import com.bellerel.lock.util.PreferencesUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Hashtable;

/**
 * 登录：手机号+密码登录、验证码登录、快捷注册，以及 QQ/微信/微博第三方登录。
 * 登录成功后保存 userId、token 和用户信息，关闭本界面回到打开它的界面。
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {

	/** 密码登录 */
	private static final int MSG_LOGIN = 1048832;
	/** 获取验证码 */
	private static final int MSG_GET_CAPTCHA = 1048833;
	/** 验证码登录 */
	private static final int MSG_CAPTCHA_LOGIN = 1048834;
	/** 快捷注册 */
	private static final int MSG_REGISTER = 1048835;
	/** 登录成功后获取用户信息 */
	private static final int MSG_USER_INFO = 1048836;
	/** 第三方登录 */
	private static final int MSG_THIRD_LOGIN = 1048837;
	/** 登录成功（UI） */
	private static final int MSG_LOGIN_OK = 1048838;
	/** 显示服务器返回的信息（UI） */
	private static final int MSG_SHOW_MSG = 1048839;

	private TextView tv_password_login;
	private TextView tv_num_login;
	private TextView tv_register;
	private EditText et_phone;
	private EditText et_password;
	private EditText et_num;
	private LinearLayout ll_password;
	private LinearLayout ll_num;
	private TextView tv_get_num;
	private Button btn_login;
	private TextView tv_forget_password;

	/** 1 密码登录，2 验证码登录，3 快捷注册 */
	private int loginOrRegister = 1;

	/**
	 * Created in initThirdLogin; its listener reports the outcome of the ssoLogin calls made in
	 * onClick.
	 */
	private ThirdLogin thirdLogin;
	/**
	 * Written by onComplete before MSG_THIRD_LOGIN is posted, and read by the background branch,
	 * because the message itself carries only the platform.
	 */
	private ThirdUserInfo thirdUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		find();
		setTitleBar();
		// Runs in onCreate so thirdLogin is non-null before any third-party click reaches
		// ssoLogin.
		initThirdLogin();
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("登录");
	}

	private void find() {
		tv_password_login = (TextView) findViewById(R.id.tv_password_login);
		tv_num_login = (TextView) findViewById(R.id.tv_num_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_num = (EditText) findViewById(R.id.et_num);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		ll_num = (LinearLayout) findViewById(R.id.ll_num);
		tv_get_num = (TextView) findViewById(R.id.tv_get_num);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		CheckBox showpassword = (CheckBox) findViewById(R.id.ckb_showpassword);

		tv_password_login.setOnClickListener(this);
		tv_num_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_get_num.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		findViewById(R.id.tv_login_qq).setOnClickListener(this);
		findViewById(R.id.tv_login_weixin).setOnClickListener(this);
		findViewById(R.id.tv_login_sina).setOnClickListener(this);

		// 是否显示密码
		showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checking the box drops the password variation, leaving a plain text class
					// that shows the input; unchecking restores the variation, which masks it
					// again.
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	/**
	 * 第三方授权完成后取得用户信息，再到服务器登录
	 */
	private void initThirdLogin() {
		thirdLogin = new ThirdLogin(this, new ThirdLogin.ThirdLoginResuleListiner() {
			@Override
			public void onError() {
				showToast("授权失败");
			}

			@Override
			public void onCancel() {
				showToast("授权已取消");
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ThirdUserInfo thirduserinfo, SHARE_MEDIA platform) {
				thirdUserInfo = thirduserinfo;
				// The UI-side MSG_THIRD_LOGIN carries a Three result, but this background message
				// carries the SHARE_MEDIA platform; the same code is handled by both handlers.
				Message message = obtainBackgroundMessage();
				message.what = MSG_THIRD_LOGIN;
				message.obj = platform;
				sendBackgroundMessage(message);
			}
		});
		thirdLogin.setQQ_APPKEY(SocialConstants.QQ_KEY, SocialConstants.QQ_SECRET);
		thirdLogin.setWEIXIN_APPKEY(SocialConstants.WX_KEY, SocialConstants.WX_SECRET);
	}

	/**
	 * 切换登录方式：1 密码登录，2 验证码登录，3 快捷注册
	 */
	private void showLoginType(int type) {
		// The stored mode is read later by btn_login and by the background captcha request.
		loginOrRegister = type;
		// The selected tab gets the highlight colour and the other two get the default colour.
		tv_password_login.setTextColor(type == 1 ? 0xff2192df : 0xff333333);
		tv_num_login.setTextColor(type == 2 ? 0xff2192df : 0xff333333);
		tv_register.setTextColor(type == 3 ? 0xff2192df : 0xff333333);
		if (type == 1) {
			ll_password.setVisibility(View.VISIBLE);
			ll_num.setVisibility(View.GONE);
			btn_login.setText("登录");
		} else if (type == 2) {
			ll_password.setVisibility(View.GONE);
			ll_num.setVisibility(View.VISIBLE);
			btn_login.setText("登录");
		} else {
			ll_password.setVisibility(View.GONE);
			ll_num.setVisibility(View.VISIBLE);
			btn_login.setText("注册");
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that ContinuousClickLock reports as too fast are dropped before any input is read.
		if (ContinuousClickLock.isFastClick()) {
			return;
		}
		// The phone is read once here and shared by the captcha and login branches.
		String myPhone = et_phone.getText().toString();
		switch (v.getId()) {
		case R.id.tv_password_login:
			showLoginType(1);
			break;
		case R.id.tv_num_login:
			showLoginType(2);
			break;
		case R.id.tv_register:
			showLoginType(3);
			break;
		case R.id.tv_get_num:// 发送验证码
			if (!myPhone.equals("")) {
				if (RegexUtils.checkMobile(myPhone)) {
					// The countdown starts on the code button before the request is posted, so it
					// runs even if the request later fails.
					new CountDown(60 * 1000, 1000, tv_get_num).start();
					sendEmptyBackgroundMessage(MSG_GET_CAPTCHA);
				} else {
					ToastUtil.showToast(getActivity(), "请输入正确的手机号");
				}
			} else {
				ToastUtil.showToast(getActivity(), "请输入手机号");
			}
			break;
		case R.id.btn_login:
			// The two phone checks apply to all three modes before the mode switch.
			if (myPhone.equals("")) {
				ToastUtil.showToast(getActivity(), "请输入手机号");
				break;
			}
			if (!RegexUtils.checkMobile(myPhone)) {
				ToastUtil.showToast(getActivity(), "请输入正确的手机号");
				break;
			}
			// Each mode checks its own field, shows the HUD and posts its own background code; the
			// HUD is dismissed later by MSG_SHOW_MSG or MSG_USER_INFO.
			switch (loginOrRegister) {
			case 1:// 账号密码登录
				if (!TextUtils.isEmpty(et_password.getText().toString())) {
					showProgress("登录中...");
					sendEmptyBackgroundMessage(MSG_LOGIN);
				} else {
					ToastUtil.showToast(getActivity(), "密码不能为空");
				}
				break;
			case 2:// 验证码登录
				if (!TextUtils.isEmpty(et_num.getText().toString())) {
					showProgress("登录中...");
					sendEmptyBackgroundMessage(MSG_CAPTCHA_LOGIN);
				} else {
					ToastUtil.showToast(getActivity(), "验证码不能为空");
				}
				break;
			case 3:// 快捷注册
				if (!TextUtils.isEmpty(et_num.getText().toString())) {
					showProgress("注册中...");
					sendEmptyBackgroundMessage(MSG_REGISTER);
				} else {
					ToastUtil.showToast(getActivity(), "验证码不能为空");
				}
				break;
			default:
				break;
			}
			break;
		case R.id.tv_forget_password:// 忘记密码
			// Opens the reset-password screen with passwordType 1 and a flag saying it came from
			// login.
			Intent intent = new Intent(getActivity(), ForgetPassWordActivity.class);
			intent.putExtra("passwordType", 1);
			intent.putExtra("isLoginGoPw", true);
			startActivity(intent);
			break;
		case R.id.tv_login_qq:
			// The outcome arrives asynchronously through the listener set in initThirdLogin.
			thirdLogin.ssoLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_login_weixin:
			thirdLogin.ssoLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tv_login_sina:
			thirdLogin.ssoLogin(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	private void showProgress(String status) {
		if (mSVProgressHUD != null) {
			mSVProgressHUD.dismiss();
			mSVProgressHUD.showWithStatus(status);
		}
	}

	private void dismissProgress() {
		if (mSVProgressHUD != null) {
			mSVProgressHUD.dismiss();
		}
	}

	/**
	 * 设备号：优先用保存的极光推送注册ID，没有时直接向极光推送取
	 */
	private String getDeviceCode() {
		// "0" is the default when nothing is saved; then the ID is asked of JPushInterface
		// directly, and "" + turns a null ID into the text "null".
		if (PreferencesUtils.getString(this, "RegistrationID", "0").equals("0")) {
			return "" + JPushInterface.getRegistrationID(this);
		}
		return PreferencesUtils.getString(this, "RegistrationID", "0");
	}

	private void sendShowMsg(String msg) {
		Message message = new Message();
		message.what = MSG_SHOW_MSG;
		message.obj = msg;
		sendUiMessage(message);
	}

	/**
	 * 登录（后台线程）：LoginType 1 密码登录，0 验证码登录（验证码作为密码）
	 */
	private void login(String password, int loginType) {
		try {
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("username", et_phone.getText().toString());
			params.put("loginpassword", password);
			params.put("LoginType", loginType);
			params.put("DeviceCode", getDeviceCode());
			LoginTask.CommonResponse response = new LoginTask().request(params,
					LoginActivity.this);
			// Success needs an OK status and a user object; the user then moves on to
			// MSG_LOGIN_OK. An exception becomes a generic failure toast.
			if (response != null && response.isOk() && response.user != null) {
				Message message = new Message();
				message.what = MSG_LOGIN_OK;
				message.obj = response.user;
				sendUiMessage(message);
			} else {
				sendShowMsg(response.getMsg());
			}
		} catch (RxAppException e) {
			e.printStackTrace();
			sendShowMsg("登录失败");
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		// 密码登录
		case MSG_LOGIN:
			// The password is read from the field when the message is handled, not when the button
			// was tapped.
			login(et_password.getText().toString(), 1);
			break;
		// 获取验证码
		case MSG_GET_CAPTCHA:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("username", et_phone.getText().toString());
				// The purpose sent with the code request follows the mode current when this
				// message is handled: registration in mode 3, login otherwise.
				if (loginOrRegister == 3) {
					params.put("uses", "RegisterUser");
				} else {
					params.put("uses", "Login");
				}
				GetCaptchaTask.CommonResponse response = new GetCaptchaTask().request(params,
						LoginActivity.this);
				// The server message is shown whether or not the request succeeded.
				if (response != null) {
					sendShowMsg("" + response.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 验证码登录（LoginType 0，验证码作为密码，同订单页的快捷登录）
		case MSG_CAPTCHA_LOGIN:
			login(et_num.getText().toString(), 0);
			break;
		// 快捷注册
		case MSG_REGISTER:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("username", et_phone.getText().toString()); // 手机号码
				params.put("verificationcode", et_num.getText().toString());
				// Quick registration sends the phone and the verification code, with password,
				// referrer and photo empty and the fixed isfastregister value.
				params.put("loginpassword", "");
				params.put("Recommend", "");// 推荐人
				params.put("userphoto", "");
				params.put("isfastregister", "2");
				params.put("DeviceCode", getDeviceCode());
				RegisterTask.CommonResponse response = new RegisterTask().request(params,
						LoginActivity.this);
				// A successful registration takes the same MSG_LOGIN_OK path as login, so the new
				// account ends signed in.
				if (response != null && response.isOk() && response.user != null) {
					Message message = new Message();
					message.what = MSG_LOGIN_OK;
					message.obj = response.user;
					sendUiMessage(message);
				} else {
					sendShowMsg(response.getMsg() + " 注册失败");
				}
			} catch (RxAppException e) {
				e.printStackTrace();
				sendShowMsg("注册失败");
			}
			break;
		// 登录后获取用户信息
		case MSG_USER_INFO:
			// user stays null on failure or exception, but the UI message is still sent, so the
			// screen closes with RESULT_OK and keeps the earlier CommonConstants.userInfo.
			User user = null;
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				GetUserInfoTask.CommonResponse response = new GetUserInfoTask().request(params,
						LoginActivity.this);
				if (response != null && response.isOk()) {
					user = response.user;
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			Message userMessage = new Message();
			userMessage.what = MSG_USER_INFO;
			userMessage.obj = user;
			sendUiMessage(userMessage);
			break;
		// 第三方登录
		case MSG_THIRD_LOGIN:
			try {
				SHARE_MEDIA platform = (SHARE_MEDIA) msg.obj;
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				// "" + turns each value into a string, so a null field becomes the text "null".
				params.put("openid", "" + thirdUserInfo.getId());
				params.put("access_token", "" + thirdUserInfo.getAccess_token());
				params.put("nickname", "" + thirdUserInfo.getName());
				params.put("headimgurl", "" + thirdUserInfo.getHeadimgurl());
				params.put("sex", "" + thirdUserInfo.getSex());
				params.put("DeviceCode", getDeviceCode());
				boolean ok = false;
				String resMsg = null;
				Three three = null;
				// Each platform has its own task but the same parameters; the results are copied
				// into ok, resMsg and three so the handling after the switch is shared.
				switch (platform) {
				case QQ:
					QQThreeLoginTask.CommonResponse qq = new QQThreeLoginTask().request(params,
							LoginActivity.this);
					ok = qq.isOk();
					resMsg = qq.getMsg();
					three = qq.threeLogin;
					break;
				case WEIXIN:
					WinXinThreeLoginTask.CommonResponse weixin = new WinXinThreeLoginTask().request(
							params, LoginActivity.this);
					ok = weixin.isOk();
					resMsg = weixin.getMsg();
					three = weixin.threeLogin;
					break;
				case SINA:
					SinaThreeLoginTask.CommonResponse sina = new SinaThreeLoginTask().request(params,
							LoginActivity.this);
					ok = sina.isOk();
					resMsg = sina.getMsg();
					three = sina.threeLogin;
					break;
				default:
					break;
				}
				// Only a response that is both OK and carries a Three result goes on; anything
				// else shows the server message.
				if (ok && three != null) {
					Message message = new Message();
					message.what = MSG_THIRD_LOGIN;
					message.obj = three;
					sendUiMessage(message);
				} else {
					sendShowMsg(resMsg);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
				sendShowMsg("登录失败");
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
		case MSG_SHOW_MSG:
			// Hides the HUD first, since this is where every failure path ends.
			dismissProgress();
			Toast.makeText(this, "" + msg.obj, Toast.LENGTH_LONG).show();
			break;
		// 登录（注册）成功：保存用户ID和token，再取用户信息
		case MSG_LOGIN_OK:
			User user = (User) msg.obj;
			// The id and token are saved before the profile request is posted. isThirdLogin is set
			// to false for phone-based sessions.
			AppContext.getInstance().saveUserInfo(user.getId(), user.getToken());
			PreferencesUtils.putBoolean(getActivity(), "isThirdLogin", false);
			sendEmptyBackgroundMessage(MSG_USER_INFO);
			break;
		case MSG_USER_INFO:
			dismissProgress();
			if (msg.obj != null) {
				// The cached profile is replaced only when the fetch returned a user.
				CommonConstants.userInfo = (User) msg.obj;
			}
			ToastUtil.showToast(this, "登录成功!");
			// RESULT_OK tells the opening screen that sign-in succeeded.
			setResult(RESULT_OK);
			finish();
			break;
		// 第三方登录：未绑定手机号的先去绑定
		case MSG_THIRD_LOGIN:
			Three three = (Three) msg.obj;
			// An empty phone, or the literal text "null", counts as unbound. The token is saved
			// under "token", and the user id is parsed to an int and passed with the token to
			// CheckPassWordActivity. This screen then finishes without setting RESULT_OK.
			if (TextUtils.isEmpty(three.getPhone()) || three.getPhone().equals("null")) {
				PreferencesUtils.putString(this, "token", three.getToken());
				Intent intent = new Intent(getActivity(), CheckPassWordActivity.class);
				intent.putExtra("login", true);
				intent.putExtra("thirdUserInfo", Integer.parseInt(three.getUserId()));
				intent.putExtra("token", three.getToken());
				startActivity(intent);
				finish();
			} else {
				// A bound account is marked as a third-party session, its id and token are saved,
				// and it continues to the same profile fetch as the other paths.
				PreferencesUtils.putBoolean(this, "isThirdLogin", true);
				AppContext.getInstance().saveUserInfo(three.getUserId() + "", three.getToken());
				sendEmptyBackgroundMessage(MSG_USER_INFO);
			}
			break;
		default:
			break;
		}
	}
}
