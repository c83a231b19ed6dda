/*
 * Resets a login password (type 1) or a payment password (type 2) by checking a verification code
 * that the user requests on this screen, then hands the phone number and code to
 * NewPassWordActivity. Each step sends a message code to handleBackgroundMessage, which calls a
 * protocol task and posts the result with sendUiMessage to handleUiMessage, which updates views or
 * starts the next step. Type 1 runs the code check and then opens the new-password screen. Type 2
 * first loads the logged-in user's phone, then runs the code check and an ID check before opening
 * the new-password screen. passwordType is read once in onCreate and selects params, titles and
 * branches throughout.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.User;
import com.zalrenor.protocol.CheckTask;
import com.zalrenor.protocol.GetCaptchaTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.InfoCheckTask;
import com.zalrenor.utils.CountDown;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.RegexUtils;
import com.bellerel.framework.utils.ToastUtil;

import java.util.Hashtable;

public class ForgetPassWordActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private LinearLayout ll_idf;

	private View v_idf;
	private TextView tv_name;
	/** 车主身份证号 */
	private EditText identification;
	/** 手机号码 */
	private EditText phone;
	/** 验证码 */
	private EditText num;
	/** 获取验证码按钮 */
	private TextView get_num;
	/** 下一步 */
	private TextView btn_next;

	/** 密码类型 0为未知，1为登录密码，2为支付密码 */
	private int passwordType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// A missing extra keeps 0; for 0 no title is set, the ID row keeps its layout visibility,
		// and the next button does nothing.
		passwordType = getIntent().getIntExtra("passwordType", passwordType);
		// find must run before setTitleBar, because setTitleBar calls requestFocus on the phone
		// field.
		find();
		setTitleBar();

		// For payment passwords the phone field is filled from the server's user record, and
		// removing its key listener means it cannot be typed into.
		if (passwordType == 2) {
			// 获取车主信息
			sendEmptyBackgroundMessage(1048835);
			phone.setKeyListener(null);
		}
	}

	private void setTitleBar() {
		switch (passwordType) {
		case 1:
			setLeftImageViewClick(R.drawable.img_back, null);
			phone.setFocusable(true);
			phone.setFocusableInTouchMode(true);
			phone.requestFocus();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			// "isLoginGoPw" picks only the title here; find reads the same extra to relabel the
			// phone row.
			if (getIntent().getBooleanExtra("isLoginGoPw", false))
				setTitles("找回密码");
			else
				setTitles("设置登录密码");
			break;
		case 2:
			setLeftImageViewClick(R.drawable.img_back, null);

			if (getIntent().getBooleanExtra("isForget", false))
				setTitles("忘记支付密码");
			else
				setTitles("设置支付密码");
			break;
		default:
			break;
		}
	}

	private void find() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_idf = (LinearLayout) findViewById(R.id.ll_idf);
		v_idf = (View) findViewById(R.id.v_idf);
		identification = (EditText) findViewById(R.id.et_identification);
		phone = (EditText) findViewById(R.id.et_phone);
		num = (EditText) findViewById(R.id.et_num);
		get_num = (TextView) findViewById(R.id.tv_get_num);
		btn_next = (TextView) findViewById(R.id.btn_next);
		// Only payment-password resets show the ID row and its divider, which matches the extra ID
		// check in onClick and in message 1048834.
		switch (passwordType) {
		case 1:
			ll_idf.setVisibility(View.GONE);
			v_idf.setVisibility(View.GONE);
			break;
		case 2:
			ll_idf.setVisibility(View.VISIBLE);
			v_idf.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		get_num.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		if (getIntent().getBooleanExtra("isLoginGoPw", false)) {
			tv_name.setText("手机号码");
			phone.setHint("请输入手机号");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_num:
			// Empty input and a number failing RegexUtils.checkMobile each get their own toast;
			// only a valid number starts the countdown and the code request.
			String myPhone = phone.getText().toString();
			if (!myPhone.equals("")) {
				if (RegexUtils.checkMobile(myPhone)) {
					// The countdown starts before the request is queued, so it runs whatever the
					// request's outcome.
					new CountDown(60000, 1000, get_num).start();
					sendEmptyBackgroundMessage(1048833);
				} else
					ToastUtil.showToast(getActivity(), "请输入正确的手机号");
			} else
				ToastUtil.showToast(getActivity(), "请输入手机号");
			break;
		case R.id.btn_next:
			// Checks run in order: phone, code, then the ID field for type 2 only. The first empty
			// one stops with a toast, and they test only for emptiness, not format.
			if (!TextUtils.isEmpty(phone.getText().toString())) {
				if (!TextUtils.isEmpty(num.getText().toString())) {
					switch (passwordType) {
					case 1:
						sendEmptyBackgroundMessage(1048832);
						break;
					case 2:
						if (!TextUtils
								.isEmpty(identification.getText().toString())) {
							sendEmptyBackgroundMessage(1048832);
						} else {
							ToastUtil.showToast(getActivity(), "身份证后四位不能为空");
						}
						break;
					default:
						break;
					}
				} else {
					ToastUtil.showToast(getActivity(), "验证码不能为空");
				}
			} else {
				ToastUtil.showToast(getActivity(), "手机号不能为空");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every branch only prints a caught RxAppException, and a null response sends nothing, so in
	 * both cases the user sees no message.
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 1048832:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("username", phone.getText().toString());
				params.put("verificationcode", num.getText().toString());
				switch (passwordType) {
				case 1:
					params.put("uses", "PasswordRetrieval");
					break;
				case 2:
					params.put("uses", "PaymentPasswordRetrieval");
					break;
				default:
					break;
				}
				// 验证验证码
				CheckTask.CommonResponse res = new CheckTask().request(params,
						ForgetPassWordActivity.this);
				// A failed check reuses UI code 1048833, whose handler only toasts the server
				// message, so the user sees the reason and stays on this screen.
				if (res != null && res.isOk()) {
					Message uiMessage = new Message();
					uiMessage.what = 1048832;
					uiMessage.obj = res.getMsg() + "";
					sendUiMessage(uiMessage);
				} else if (res != null) {
					Message uiMessage = new Message();
					uiMessage.what = 1048833;
					uiMessage.obj = res.getMsg() + "";
					sendUiMessage(uiMessage);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// Requests a code for the phone number; only a success is reported, as a toast of the
		// server message, and a failure shows nothing.
		case 1048833:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				switch (passwordType) {
				case 1:
					params.put("username", phone.getText().toString());
					params.put("uses", "PasswordRetrieval");
					break;
				case 2:
					params.put("username", phone.getText().toString());
					params.put("uses", "PaymentPasswordRetrieval");
					break;
				default:
					break;
				}
				// 获取验证码
				GetCaptchaTask.CommonResponse res = new GetCaptchaTask().request(params,
						ForgetPassWordActivity.this);
				if (res != null && res.isOk()) {
					Message uiMessage = new Message();
					uiMessage.what = 1048833;
					uiMessage.obj = res.getMsg() + "";
					sendUiMessage(uiMessage);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// This is the second step for payment passwords and runs only after the code check passes.
		// It sends the ID field as content with type "3" for the stored user id.
		case 1048834:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				params.put("type", "3");
				params.put("content", identification.getText().toString());
				// 验证信息
				InfoCheckTask.CommonResponse res = new InfoCheckTask().request(params,
						ForgetPassWordActivity.this);
				if (res != null && res.isOk()) {
					Message uiMessage = new Message();
					uiMessage.what = 1048834;
					uiMessage.obj = res.getMsg() + "";
					sendUiMessage(uiMessage);
				} else if (res != null) {
					Message uiMessage = new Message();
					uiMessage.what = 1048833;
					uiMessage.obj = res.getMsg() + "";
					sendUiMessage(uiMessage);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case 1048835:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				// The user lookup runs only when logged in; otherwise nothing is sent, and the
				// phone field stays empty and cannot be typed into.
				if (this.isLogin()) {
					com.zalrenor.protocol.GetUserInfoTask.CommonResponse res = new com.zalrenor.protocol.GetUserInfoTask()
							.request(params, ForgetPassWordActivity.this);
					if (res != null && res.isOk() && res.user != null) {
						Message uiMessage = new Message();
						uiMessage.what = 1048835;
						uiMessage.obj = res.user;
						sendUiMessage(uiMessage);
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
		case 1048832:
			// A passed code check ends here for type 1 with the new-password screen, while type 2
			// first chains into the ID check.
			switch (passwordType) {
			case 1:
				Intent intent = new Intent(ForgetPassWordActivity.this,
						NewPassWordActivity.class);
				intent.putExtra("username", phone.getText().toString());
				intent.putExtra("passwordType", passwordType);
				// Type 1 passes "type" 1, while the type 2 path in 1048834 passes "isForget" true
				// instead; both pass the phone, passwordType and code.
				intent.putExtra("type", 1);
				intent.putExtra("verificationcode", num.getText().toString());
				
				startActivity(intent);
				// Finishing removes this screen, so Back from the new-password screen does not
				// return to it.
				finish();
				break;
			case 2:
				// 信息验证
				sendEmptyBackgroundMessage(1048834);
				break;
			default:
				break;
			}
			break;
		case 1048833:
			// 验证码获取
			String message1 = msg.obj.toString();
			Toast.makeText(getActivity(), message1, Toast.LENGTH_LONG).show();
			break;
		case 1048834:
			// 信息验证
			String message = msg.obj.toString();
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(ForgetPassWordActivity.this,
					NewPassWordActivity.class);
			intent.putExtra("username", phone.getText().toString());
			intent.putExtra("passwordType", passwordType);
			intent.putExtra("isForget", true);
			intent.putExtra("verificationcode", num.getText().toString());
			startActivity(intent);
			finish();
			break;
		case 1048835:
			User user = (User) msg.obj;
			phone.setText(user.getPhone());
			// Besides filling the phone field, the user record is stored in the static
			// CommonConstants.userInfo.
			CommonConstants.userInfo = user;
			break;
		default:
			break;
		}
	}
}
