/*
 * Shows the signed-in user's personal center: profile figures, identity, deposit and password
 * states, and a list of active rental orders with buttons to pick up, return, open or close doors,
 * cancel, and navigate to a car. Network work goes through a message pair from the base activity:
 * handleBackgroundMessage makes a request and posts a UI message, and handleUiMessage updates
 * views or queues the next request. Several message codes mean one thing on the background side
 * and another on the UI side, so flows such as door status, then return check, or door status,
 * then door toggle, cross back and forth between the two. onResume starts each refresh by queuing
 * GET_USERINFO and LIST_ORDERS when the user is logged in, and finishes the activity otherwise.
 * Fields such as bean, doorStatusNow, carDoorStatus and cancelcause carry state from one step of
 * these flows to the next.
 */
package com.zalrenor.ui.activity.mycenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.api.modle.UserMolder;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Address;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarDoorStatus;
import com.zalrenor.model.Confirm;
import com.zalrenor.model.MyAllOrders;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.model.QuXiaoDingDan;
import com.zalrenor.model.User;
import com.zalrenor.model.VersionUpload;
import com.zalrenor.navi.BNDemoGuideActivity;
import com.zalrenor.protocol.CancelConfirmTask;
import com.zalrenor.protocol.CancelOrderTask;
import com.zalrenor.protocol.GetAllOrderInfoTask;
import com.zalrenor.protocol.GetCarStatusTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.LogoutTask;
import com.zalrenor.protocol.VersionUpdateTask;
import com.zalrenor.ui.activity.OrderDetailsActivity;
import com.zalrenor.ui.activity.RefundActivity;
import com.zalrenor.ui.activity.TackCarSuccessActivity;
import com.zalrenor.ui.activity.login.IdentityAuthenticationActivity;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.zalrenor.ui.activity.mine.CashPledgeActivity;
import com.zalrenor.ui.adapter.MyOrderRankItemAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ContinuousClickLock;
import com.zalrenor.utils.UpdateUtil;
import com.zalrenor.view.ScrollListView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.ChoosePhotoHelper;
import com.bellerel.framework.utils.PreferenceUtil;
import com.bellerel.framework.utils.SystemBarTintManager;
import com.bellerel.lock.util.LockUtil;
import com.bellerel.lock.util.PreferencesUtils;
import com.bellerel.lock.widget.CircleImageView;

import foundation.ToastManager;
import foundation.callback.ICallback1;
import foundation.helper.ImagePickerHelper;
import foundation.imageloder.GlideImageLoader;
import foundation.util.ArrayUtils;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.droidparts.util.intent.IntentFactory;

/**
 * Implements the adapter's click interface so that buttons inside each order row reach
 * onReturnCarClick, with the order for that row passed in.
 */
public class PersonalCenterActivity extends BaseTitleActivity implements OnClickListener,
		MyOrderRankItemAdapter.MyOrderOnClickListinner {
	/**
	 * Shared across instances. Activities are added in onCreate and removed in onDestroy.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	private LinearLayout ll_back;
	private ImageView head;
	private TextView tv_tel;
	private ChoosePhotoHelper photoHelper;
	private TextView tv_member;// 会员等级
	private TextView tv_appversion;// 版本号

	private TextView my_phone;// 个人信息
	private TextView money;// 余额
	private TextView integral;// 积分
	private TextView my_coupons;// 我的优惠券

	private RelativeLayout goto_identity;// 身份认证
	private RelativeLayout goto_indent;// 我的订单
	private RelativeLayout goto_coupons;// 我的优惠券
	private RelativeLayout goto_regulations;// 违章查询
	private RelativeLayout goto_pay_password;// 设置支付密码
	private RelativeLayout goto_login_password;// 设置登录密码
	private RelativeLayout goto_service_phone;// 客服电话
	private RelativeLayout goto_gesture_password;// 手势密码
	private RelativeLayout goto_help_center;// 帮助中心
	private RelativeLayout goto_about;// 关于
	private RelativeLayout sl_personalcenter;// 设置状态栏的颜色

	private TextView tv_gesture_password;
	private TextView tv_identity_isok;
	private Button out_login;//退出登录
	private TextView tv_broke;//违章
	private TextView tv_pay_psd_stus;//支付密码状态
	private TextView tv_login_psd_stus;//登录密码状态
	private ScrollView sv;

	private RelativeLayout rl_yelog;
	private LinearLayout iv_goto_regulations;//违章查询的显示
	private RelativeLayout rl_goto_cost;//我的费用账号信息
	private RelativeLayout upgrade;//升级
	private RelativeLayout rl_login_no;//未登录


	private ScrollListView lv_order;//订单栏
	private MyOrderRankItemAdapter allAdapter;
	/**
	 * Holds only the orders kept by the LIST_ORDERS UI filter. It is cleared and refilled on each
	 * order refresh, and the same instance is handed back to the adapter whenever a row's door
	 * status changes.
	 */
	private List<OrderCarBean> list;
	private RelativeLayout rl_login;//登录
	/**
	 * Written by the background GETCARSTATUS_SUFEI step and read by the UI GETCARSTATUS step. The
	 * door status travels in this field rather than in the message, so the UI step applies
	 * whichever status was stored last.
	 */
	private CarDoorStatus carDoorStatus;


	///判断是否设置手势密码
	private static String ISCHECLLOCK = "isChecked";
	/**
	 * Preference key set back to true on logout, next to the gesture-lock flag being cleared.
	 */
	private static String ISFISTSETLOCKSCREEN = "isFistSetlockScreen";
	/**
	 * Cached from preferences on every onResume, so a lock set or removed on
	 * ManageLockScreenActivity shows as soon as this screen returns.
	 */
	private boolean ischelock;

	//===== 百度导航开始
	private boolean hasInitSuccess = false;
	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
	/**
	 * Root of external storage as set by initDirs. The navigation SDK is initialised with this
	 * path and APP_FOLDER_NAME.
	 */
	private String mSDCardPath = null;
	private RouteLine route = null;
	//===== 百度导航结束

	public String userId = PreferencesUtils.getString(AppContext.getInstance(),"userId");
	private ShowDialog exit;
	/**
	 * Bottom-sheet dialog for the avatar chooser, built in a field initializer with this activity
	 * as its context.
	 */
	private ShowDialog showDialog = new ShowDialog(this);
	/**
	 * Passed unchanged as the last argument of every avatar upload.
	 */
	private int phoneType = 1;
	/**
	 * Cancellation reason filled in by the radio rows of the cancelOrder dialog and sent by the
	 * POPHINDACTION request. It is never cleared, so a reason picked in an earlier dialog still
	 * passes the non-empty check in a later one.
	 */
	private String cancelcause = "";
	/**
	 * True until the first order list arrives; that first arrival triggers one delayed scroll to
	 * the top of the page.
	 */
	private boolean isfister = true;
	/**
	 * Mirrors the server's login-password flag from GET_USERINFO and is forwarded to
	 * SetPayPassWordActivity.
	 */
	private boolean isLoginPassword;
	/**
	 * Mirrors the server's pay-password flag from GET_USERINFO and is forwarded to
	 * SetPayPassWordActivity.
	 */
	private boolean isPayPassword;


	private TextView mTxtCashPledge;

	private RelativeLayout mLayoutCashPledge;   //保证金

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so DemoRoutePlanListener can scan the list of
		// live activities.
		activityList.add(this);
		setContentView(R.layout.activity_my_message);


		photoHelper = new ChoosePhotoHelper(getActivity());
		// The activity is passed twice, once as the context and once as the
		// MyOrderOnClickListinner that receives row button clicks.
		allAdapter = new MyOrderRankItemAdapter(this, this);
		allAdapter.setType(2);
		list = new ArrayList<>();
		// find() has to run before getConfigs and initWindow: the config callback writes tv_tel
		// and initWindow pads sl_personalcenter, and find() assigns both.
		find();
		getConfigs();
		initWindow();
		lv_order.setAdapter(allAdapter);
		// Tapping a row, as opposed to one of its buttons, opens OrderIngActivity for that order
		// with where set to 1.
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderCarBean orderCarBean = allAdapter.getOrderDetails(position);
				Intent intent = new Intent(getActivity(), OrderIngActivity.class);
				intent.putExtra("orderCarBean", orderCarBean);
				intent.putExtra("where", 1);
				startActivity(intent);
			}
		});
		// Shared logout dialog. confirmLogout shows it, and it is dismissed either by its cancel
		// button, by a failed LOGOUT_APP request, or by the logout cleanup step.
		exit = new ShowDialog(this);

		//百度导航
		BNOuterLogUtil.setLogSwitcher(true);
		// 初始化导航引擎
		if (initDirs()) {
			initNavi();
		}
	}



	/**
	 * 确认取车对话框
	 */
	public void queRenQuChe(final OrderCarBean orderCarBean){
		// A new dialog is built on each call, so the OK and cancel listeners can dismiss this
		// particular instance.
		final ShowDialog dialog = new ShowDialog(this);
		View exitView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
		TextView exitText = (TextView) exitView.findViewById(R.id.tv_exit_text);
		TextView tv_title = (TextView) exitView.findViewById(R.id.tv_title);
		tv_title.setText("确认取车");
		exitText.setText("您是否确认收到车");
		Button cancel = (Button) exitView.findViewById(R.id.btn_cancel);
		Button ok = (Button) exitView.findViewById(R.id.btn_ok);
		ok.setText("确认");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming sends the car id to the background NEW_PHONELISTORDER step, the type
				// 1 open-car request, whose result the UI UPGRADE case turns into a pickup or
				// order-details screen.
				Message message = new Message();
				message.obj = orderCarBean.getCarinfo().getCar_id();
				message.what = NEW_PHONELISTORDER;
				sendBackgroundMessage(message);
				dialog.dismissDialog();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showCenterDialog(exitView, 0f, 0.8);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the helpline number when the activity comes back from the stopped state;
		// onResume calls getConfigs again for logged-in users.
		getConfigs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When logged in, both panels are switched and user info and orders are queued again on
		// every resume. When not logged in, the activity finishes instead of staying on the
		// logged-out panel.
		if (isLogin()){
			getConfigs();

			rl_login_no.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
			sendEmptyBackgroundMessage(GET_USERINFO);
			sendEmptyBackgroundMessage(LIST_ORDERS);
		}else {
			rl_login_no.setVisibility(View.VISIBLE);
			rl_login.setVisibility(View.GONE);
			finish();
		}
		// Runs in both branches, so the gesture label is updated even while the activity is
		// finishing.
		ischelock = new PreferenceUtil(this).getBoolean(ISCHECLLOCK, false);
		if (ischelock) {
			tv_gesture_password.setText(R.string.set_yes_no);
			tv_gesture_password.setTextColor(Color.BLACK);
		} else {
			tv_gesture_password.setText("未设置");
			tv_gesture_password.setTextColor(Color.RED);
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the navigation listener never sees a destroyed
		// instance of this screen.
		activityList.remove(this);
		super.onDestroy();
	}

	private void find() {
		sv = (ScrollView) findViewById(R.id.sv);
		// Posted rather than called directly so the scroll happens after the first layout pass,
		// when the content height is known.
		sv.post(new Runnable() {
			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP);// 滚动到顶部
			}
		});
		tv_tel = (TextView) findViewById(R.id.tv_tel);

		mLayoutCashPledge = (RelativeLayout) findViewById(R.id.rl_goto_cash_pledge);
		mTxtCashPledge = (TextView) findViewById(R.id.tv_cash_pledgestus);
		// The deposit status text and the whole deposit row both route to the same
		// rl_goto_cash_pledge branch only when clicked on the row; a tap on the text reaches
		// onClick with its own id and falls through to default.
		mTxtCashPledge.setOnClickListener(this);


		iv_goto_regulations = (LinearLayout) findViewById(R.id.iv_goto_regulations);
		upgrade = (RelativeLayout) findViewById(R.id.rl_upgrade);
		lv_order = (ScrollListView) findViewById(R.id.lv_order);
		head = (CircleImageView) findViewById(R.id.iv_head);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		my_phone = (TextView) findViewById(R.id.tv_phone);
		tv_member = (TextView) findViewById(R.id.tv_member);
		my_coupons = (TextView) findViewById(R.id.tv_my_coupons);
		tv_appversion = (TextView) findViewById(R.id.tv_appversion);
		tv_identity_isok = (TextView) findViewById(R.id.tv_identity_isok);

		goto_identity = (RelativeLayout) findViewById(R.id.rl_goto_identity);
		goto_indent = (RelativeLayout) findViewById(R.id.rl_goto_indent);
		goto_coupons = (RelativeLayout) findViewById(R.id.rl_goto_coupons);
		goto_regulations = (RelativeLayout) findViewById(R.id.rl_goto_regulations);
		goto_pay_password = (RelativeLayout) findViewById(R.id.rl_goto_pay_password);
		goto_login_password = (RelativeLayout) findViewById(R.id.rl_goto_login_password);
		rl_goto_cost = (RelativeLayout) findViewById(R.id.rl_goto_cost);
		rl_yelog = (RelativeLayout) findViewById(R.id.rl_yelog);
		View view = findViewById(R.id.v_1);
		if (PreferencesUtils.getBoolean(getActivity(),"isThirdLogin")){
			goto_login_password.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}else {
			goto_login_password.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
		goto_gesture_password = (RelativeLayout) findViewById(R.id.rl_goto_gesture_password);
		goto_service_phone = (RelativeLayout) findViewById(R.id.rl_goto_service_phone);
		goto_help_center = (RelativeLayout) findViewById(R.id.rl_goto_help_center);
		goto_about = (RelativeLayout) findViewById(R.id.rl_goto_about);
		money = (TextView) findViewById(R.id.tv_coupon_money);
		integral = (TextView) findViewById(R.id.tv_integral);
		out_login = (Button) findViewById(R.id.btn_out_login);
		tv_gesture_password = (TextView) findViewById(R.id.tv_gesture_password);
		tv_broke = (TextView) findViewById(R.id.tv_broke);
		tv_pay_psd_stus = (TextView) findViewById(R.id.tv_pay_psd_stus);
		tv_login_psd_stus = (TextView) findViewById(R.id.tv_login_psd_stus);

		rl_login_no = (RelativeLayout) findViewById(R.id.rl_login_no);
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		sl_personalcenter = (RelativeLayout)findViewById(R.id.sl_personalcenter);


		rl_login_no.setOnClickListener(this);
		mLayoutCashPledge.setOnClickListener(this);

		head.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		goto_identity.setOnClickListener(this);
		goto_indent.setOnClickListener(this);
		goto_coupons.setOnClickListener(this);
		goto_regulations.setOnClickListener(this);
		goto_pay_password.setOnClickListener(this);
		goto_login_password.setOnClickListener(this);
		goto_gesture_password.setOnClickListener(this);
		goto_service_phone.setOnClickListener(this);
		goto_help_center.setOnClickListener(this);
		goto_about.setOnClickListener(this);
		money.setOnClickListener(this);
		integral.setOnClickListener(this);
		out_login.setOnClickListener(this);
		rl_yelog.setOnClickListener(this);
		upgrade.setOnClickListener(this);
		rl_goto_cost.setOnClickListener(this);
		// The version label is filled from the installed package and is not changed later.
		tv_appversion.setText(AppUtils.getVersionName(PersonalCenterActivity.this));
	}


	/**
	 * Maps the server deposit code to a label: "0" gives 未交 in red, "1" gives 已交 in black, and any
	 * other value gives 退押金中 in red. onClick later compares this label text, so the labels double
	 * as state.
	 */
	private void setCashPledgeState(String depositStatus)
	{
		mTxtCashPledge.setText("");
		if (depositStatus.equals("0")) {
			mTxtCashPledge.setText("未交");
			mTxtCashPledge.setTextColor(Color.RED);
		} else if (depositStatus.equals("1")) {
			mTxtCashPledge.setText("已交");
			mTxtCashPledge.setTextColor(Color.BLACK);
		} else {
			mTxtCashPledge.setText("退押金中");
			mTxtCashPledge.setTextColor(Color.RED);
		}
	}

	private String getCashPledge()
	{
		// Returns the label set by setCashPledgeState. The deposit click branch matches it against
		// 已交 to pick refund or payment, so changing the label text changes that choice.
		return mTxtCashPledge.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// One guard covers every button on the page, so a second tap that counts as a fast click
		// is dropped whatever view it hits.
		if (!ContinuousClickLock.isFastClick()) {
			switch (v.getId()) {
			/** 保证金 */
				case R.id.rl_goto_cash_pledge:
				{
					// Reads the user cached by the GET_USERINFO UI step, so the deposit row
					// depends on that refresh having completed.
					String identity_status = CommonConstants.userInfo.getPapers().getIdentity_status();
					String identity_Tip = CommonConstants.userInfo.getPapers().getIdentity_tip();
					// The deposit flow opens when identity is approved ("1") or when there is no
					// identity tip. For example, status "2" with a non-empty tip sends the user to
					// identity authentication with where set to 2.
					if (identity_status.equals("1") || StringUtil.isEmpty(identity_Tip))
					{
						// 已交 leads to the refund screen; 未交 or 退押金中 opens CashPledgeActivity with
						// mode 0.
						if (getCashPledge().equals("已交")) {
							readyGo(RefundActivity.class);
						} else  {
							CashPledgeActivity.showCashPledgeActivity(this, 0);
						}
					}
					else {
						Intent intent = new Intent(this, IdentityAuthenticationActivity.class);
						intent.putExtra("where", 2);
						startActivity(intent);
					}
				}
				break;
			/** 我的费用 */
				case R.id.rl_goto_cost:
					// Asks the server first; MyCostActivity opens only when the response passes
					// ApiHelper.filterError.
					getOrder();
					break;

			/** 退出登录 */
				case R.id.btn_out_login:
					// Logout starts with a confirmation dialog; the request itself is only sent
					// from that dialog's OK button.
					confirmLogout();
					break;
			/** 更换头像 */
				case R.id.iv_head:
					setHead();
					break;
			/** 关于 */
				case R.id.rl_goto_about: {
					Intent intent = new Intent(this, HelpCenterActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
					break;
				}
			/** 返回 */
				case R.id.ll_back:
					finish();
					break;

			/** 升级 */
				case R.id.rl_upgrade:
					// Version checking runs in the background handler, which calls doAppUpdate
					// when the server reports success.
					sendEmptyBackgroundMessage(UPGRADE);
					break;

			/** 客服电话 */
				case R.id.rl_goto_service_phone:
					// First dials the fixed CommonConstants.SERVICE_PHONE through AppUtils, then
					// also starts a dial intent for the helpline saved by getConfigs when one is
					// stored.
					AppUtils.intentDial(this, CommonConstants.SERVICE_PHONE);

					String tel = AppContext.getInstance().getAppPref().getServecePhone();
					if (tel != null)
					{
						Intent intentTel = IntentFactory.getDialIntent(tel);
						startActivity(intentTel);
					}
					break;

			/** 帮助中心 */
				case R.id.rl_goto_help_center: {
					Intent intent = new Intent(this, HelpCenterActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					break;
				}
			/** 优惠劵 */
				case R.id.rl_goto_coupons: {
					Intent intent = new Intent(this, MyCouponsActivity.class);
					intent.putExtra("where", 2);
					startActivity(intent);
					break;
				}
			/** 我的积分 */
				case R.id.tv_integral:
					startActivity(new Intent(this, IntegralActivity.class));
					break;
			/** 钱包 */
				case R.id.rl_yelog:
				case R.id.tv_coupon_money: {
					Intent intent = new Intent(this, WalletActivity.class);
					// Passes the balance text currently shown, which is "0" when the server sent
					// no balance.
					intent.putExtra("money", money.getText());
					startActivity(intent);
					break;
				}
			/** 我的订单 */
				case R.id.rl_goto_indent:
					startActivity(new Intent(this, MyOrderActivity.class));
					break;
			/** 身份认证 */
				case R.id.rl_goto_identity: {
					Intent intent = new Intent(this, IdentityAuthenticationActivity.class);
					intent.putExtra("where", 2);
					startActivity(intent);
					break;
				}
			/** 违章 */
				case R.id.rl_goto_regulations:
					startActivity(new Intent(this, MyPeccancyActivity.class));
					break;
			/** 设置支付密码 */
				case R.id.rl_goto_pay_password: {
					Intent intent = new Intent(this, SetPayPassWordActivity.class);
					// passwordType 2 selects the pay-password flow, and the current pay-password
					// flag is sent under the isPayPassword key.
					intent.putExtra("passwordType", 2);
					intent.putExtra("isPayPassword", isPayPassword);
					startActivity(intent);
					break;


				}
			/** 设置登录密码 */
				case R.id.rl_goto_login_password: {
					Intent intent = new Intent(this, SetPayPassWordActivity.class);
					// passwordType 1 selects the login-password flow. The login flag goes under
					// the same isPayPassword key that the pay-password branch uses.
					intent.putExtra("passwordType", 1);
					intent.putExtra("isPayPassword", isLoginPassword);
					startActivity(intent);
					break;
				}
			/** 设置手势密码 */
				case R.id.rl_goto_gesture_password:
					startActivity(new Intent(this, ManageLockScreenActivity.class));
					break;
				case R.id.rl_login_no:
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Passes server version info to UpdateUtil; it is called from the UPGRADE background step
	 * after a successful response.
	 */
	protected void doAppUpdate(VersionUpload versionUpload) {
		UpdateUtil update = new UpdateUtil(this);
		update.showNotip(false);
		update.doWhenGetUpdateInfoSuccess(versionUpload, false);
	}

	/**
	 * 设置头像
	 */
	private void setHead() {
		// Inflates the photo chooser. Each of its buttons also dismisses the sheet afterwards,
		// through the dismiss call that follows the switch.
		View view = View.inflate(this, R.layout.pop_photo_choose, null);
		Button btnFromAlbum = (Button) view.findViewById(R.id.btn_choose);//从相册中选择
		Button btnCamera = (Button) view.findViewById(R.id.btn_photograph);//拍照
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);//取消
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.btn_choose://选择
						// Album pick; the chosen picture comes back through onActivityResult with
						// request code 188.
						ImagePickerHelper.getInstance().takePicture(getActivity(), false);
						break;
					case R.id.btn_photograph://拍照
						// Camera capture, which also returns through onActivityResult.
						ImagePickerHelper.getInstance().takeImage(getActivity(), false);

						break;
					case R.id.btn_cancel:
						showDialog.dismissDialog();
						break;
				}
				showDialog.dismissDialog();
			}
		};
		btnFromAlbum.setOnClickListener(l);
		btnCamera.setOnClickListener(l);
		btnCancel.setOnClickListener(l);
		showDialog.showBottomDialog(view, 0f);


	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 188：图片选择返回
		if (resultCode == Activity.RESULT_OK && requestCode == 188) {
			// Only the first selected item is used, and its compressed path becomes the avatar.
			ArrayList<LocalMedia> images = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data));
			if (images != null && images.size() > 0) {
				// Once set, uploadPath also stops the GET_USERINFO UI step from replacing the
				// local preview with the server photo.
				uploadPath = images.get(0).getCompressPath();
				if (uploadPath != null) {
					// The local file is shown at once, before the upload finishes, with img_defult
					// as the fallback image.
					GlideImageLoader.create(head).loadLocalImage(uploadPath, R.mipmap.img_defult);
					uploadImage(uploadPath);
				}
			}
		}

	}

	private String uploadPath;
	/**
	 * Shows the loading indicator until the upload callback runs. A toast appears only when
	 * ApiHelper.filterError accepts the response, and the file name is the current time in
	 * milliseconds followed by .jpg.
	 */
	private void uploadImage(String path) {
		showLoading();
		UserMolder userModel = new UserMolder(new ICallback1<BaseRestApi>() {
			@Override
			public void callback(BaseRestApi baseRestApi) {
				hideLoading();
				if (ApiHelper.filterError(baseRestApi)) {
					ToastManager.manager.show("上传成功");
				}
			}
		});

		userModel.uploadFile(userId, new File(path), new Date().getTime() + ".jpg", phoneType);

	}

	/**
	 * These codes are used by both handlers, but several have a different meaning on each side.
	 * For example, UPGRADE on the background side checks the app version, while on the UI side it
	 * shows a pickup result.
	 */
	private static final int GET_USERINFO = 1048832;

	/**
	 * Resolves to 1048833, one above GET_USERINFO.
	 */
	private static final int LIST_ORDERS = GET_USERINFO + 1;//显示订单

	/**
	 * Background: fetch door status before returning the car. UI: apply a fetched door status to
	 * one order row.
	 */
	private static final int GETCARSTATUS = 1048835;

	/**
	 * Background: cancel an order. UI: decide whether the car can be returned.
	 */
	private static final int POPHINDACTION = 1048834;//还车弹框

	private static final int UPGRADE = 1048837;//升级

	/**
	 * Background: log out. UI: relay a car id to ISCANCELCONFIRM.
	 */
	private static final int LOGOUT_APP = 1048838;//退出登录

	/**
	 * Background: type 4 open-car request. UI: open the cancel-order dialog from a QuXiaoDingDan.
	 */
	private static final int NEW_PHONEGETOPENCAR = 1048839;//取车
	private static final int NEW_PHONELISTORDER = 1048840;//取车并跳转
	/**
	 * Background: fetch door status for a listed order. UI: logout cleanup. The LIST_ORDERS UI
	 * step queues it by its literal value 1048836.
	 */
	private static final int GETCARSTATUS_SUFEI = 1048836;//车门状态
	private static final int ISCANCELCONFIRM = 1048841;//开关车门

	/**
	 * Request side of the message pairs. Each case calls a task whose request returns the parsed
	 * response, then either reports through a toast or forwards data with sendUiMessage.
	 * RxAppException, or any Exception for UPGRADE and LOGOUT_APP, is only printed.
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			/** 获取个人信息 */
			case GET_USERINFO: {
				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					// Requests use AppContext's getUserId_2, not the userId field read when this
					// activity was constructed.
					params.put("userid",AppContext.getInstance().getUserId_2());
					// Login is checked again here because the message may be handled after a
					// logout.
					if (isLogin()) {
						GetUserInfoTask.CommonResponse response = new GetUserInfoTask().request(params, this);
						if (response != null && response.isOk()) {
							if (response.user != null) {
								Message message = new Message();
								message.what = GET_USERINFO;
								message.obj = response.user;
								sendUiMessage(message);
							}
						}
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			/** 所有订单 */
			case LIST_ORDERS: {
				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("userid",AppContext.getInstance().getUserId_2());
					GetAllOrderInfoTask.CommonResponse response = new GetAllOrderInfoTask().request(params, this);
					if (response != null && response.isOk()) {
						if (response.myAllOrders != null) {
							Message message = new Message();
							message.what = LIST_ORDERS;
							message.obj = response.myAllOrders;
							sendUiMessage(message);
						}
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			/** 取消订单 */
			case POPHINDACTION: {
				try {
					OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					// Sends the order id and the reason picked in the cancelOrder dialog. Success
					// re-queues LIST_ORDERS so the cancelled order leaves the list.
					params.put("orderid", "" + orderCarBean.getOrderinfo().getOrderid());
					params.put("cancelcause", "" + cancelcause);
					CancelOrderTask.CommonResponse response = new CancelOrderTask().request(params, this);
					if (response != null && response.isOk()) {
						sendEmptyBackgroundMessage(LIST_ORDERS);
						showToast(response.getMsg());
					} else {
						showToast(response.getMsg());
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			/** 获取车门状态并刷新列表 */
			case GETCARSTATUS_SUFEI: {
				// Queued once for each status 5 order during an order refresh. The fetched status
				// goes into carDoorStatus, and the order itself travels to the UI GETCARSTATUS
				// case.
				OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
					GetCarStatusTask.CommonResponse response = new GetCarStatusTask().request(params, this);
					if (response != null && response.isOk()) {
						if (response.carStatus != null) {
							Message message = new Message();
							message.what = GETCARSTATUS;
							carDoorStatus = response.carStatus;
							message.obj = orderCarBean;
							sendUiMessage(message);
						}
					} else {
						showToast(response.getMsg());
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			/** 还车按钮判断车门状态 */
			case GETCARSTATUS: {
				// Return-car check. The order is parked in bean, and the fetched status goes to
				// the UI POPHINDACTION case, which decides whether to open photo verification.
				OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
					GetCarStatusTask.CommonResponse response = new GetCarStatusTask().request(params, this);
					if (response != null && response.isOk()) {
						if (response.carStatus != null) {
							bean = orderCarBean;
							Message message = new Message();
							message.what = POPHINDACTION;
							message.obj = response.carStatus;
							sendUiMessage(message);
						}
					} else {
						showToast(response.getMsg());
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			/** 升级 */
			case UPGRADE: {
				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					// The server compares this installed version code against its own to decide
					// what versionUpload contains.
					params.put("sversioncode", "" + UpdateUtil.getAppVersionCode(this));
					VersionUpdateTask.CommonResponse response = new VersionUpdateTask().request(params, this, 1);
					if (response != null && response.isOk()) {
						doAppUpdate(response.versionUpload);
					} else {
						showToast(response.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			/** 退出登录 */
			case LOGOUT_APP: {
				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("userId", AppContext.getInstance().getUserId_2());
					LogoutTask.CommonResponse response = new LogoutTask().request(params, this);
					if (response != null && response.isOk()) {
						showToast(response.getMsg());
						// On success, the UI GETCARSTATUS_SUFEI case clears the stored login and
						// opens LoginActivity. On failure, only the confirmation dialog is closed.
						sendEmptyUiMessage(GETCARSTATUS_SUFEI);
					} else {
						showToast(response.getMsg());
						exit.dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			/** 取车接口（type 4） */
			case NEW_PHONEGETOPENCAR: {
				// Type 4 open-car request, built from the car id, the user and the current
				// location; its result is only shown as a toast.
				try {
					String carid = (String) msg.obj;
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("car_id", carid);
					params.put("userid", AppContext.getInstance().getUserId_2());
					// Location comes from AppContext.bdLocation, the same source routeplanToNavi
					// uses for the start of a route.
					params.put("longitude", AppContext.bdLocation.getLongitude());
					params.put("latitude", AppContext.bdLocation.getLatitude());
					params.put("type", 4);
					GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(params, this);
					if (response != null && response.isOk()) {
						showToast(response.getMsg());
					} else {
						showToast(response.getMsg());
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			/** 取车接口（type 1） */
			case NEW_PHONELISTORDER: {
				// Type 1 open-car request. A returned openCar goes to the UI UPGRADE case; a
				// missing one shows the server message instead.
				try {
					String carid = (String) msg.obj;
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("car_id", carid);
					params.put("userid", AppContext.getInstance().getUserId_2());
					params.put("longitude", AppContext.bdLocation.getLongitude());
					params.put("latitude", AppContext.bdLocation.getLatitude());
					params.put("type", 1);
					GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(params, this);
					if (response != null && response.isOk()) {
						if (response.openCar != null) {
							Message message = new Message();
							message.what = UPGRADE;
							message.obj = response.openCar;
							sendUiMessage(message);
						} else {
							showToast(response.getMsg());
						}
					} else {
						showToast(response.getMsg());
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			/** 开关车门 */
			case ISCANCELCONFIRM: {
				// Door toggle. doorStatusNow is set by the 1048848 step just before: "1" (open)
				// sends type 3 to close and "2" (closed) sends type 2 to open. Any other status
				// puts no type into the request.
				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("car_id", (String) msg.obj);
					params.put("userid", AppContext.getInstance().getUserId_2());
					params.put("longitude", AppContext.bdLocation.getLongitude());
					params.put("latitude", AppContext.bdLocation.getLatitude());
					if (doorStatusNow.equals("1")) {//已开启
						params.put("type", 3);//关门
					} else if (doorStatusNow.equals("2")) {//已关闭
						params.put("type", 2);//开门
					}
					GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(params, this);
					if (response != null && response.isOk()) {
						showToast(response.getMsg());
						// After a successful toggle, the order list is reloaded, which also
						// fetches door status again for status 5 orders.
						sendEmptyBackgroundMessage(LIST_ORDERS);
					} else {
						showToast(response.getMsg());
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			/** 获取车门状态后开关车门 */
			case 1048848: {
				// First half of the door toggle: it stores the live door status in doorStatusNow,
				// then hands the car id to the UI LOGOUT_APP case, which sends it back as
				// ISCANCELCONFIRM.
				try {
					OrderCarBean carBean = (OrderCarBean) msg.obj;
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("orderid", carBean.getOrderinfo().getOrderid());
					GetCarStatusTask.CommonResponse response = new GetCarStatusTask().request(params, this);
					if (response != null && response.isOk()) {
						if (response.carStatus != null) {
							doorStatusNow = response.carStatus.getDoorstatus();
							Message message = new Message();
							message.what = LOGOUT_APP;
							message.obj = carBean.getCarinfo().getCar_id();
							sendUiMessage(message);
						}
					} else {
						showToast(response.getMsg());
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			case 1048849: {
				/**是否确认退租*/
				try {
					OrderCarBean carBean = (OrderCarBean) msg.obj;
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("orderid", carBean.getOrderinfo().getOrderid());
					CancelConfirmTask.CommonResponse response = new CancelConfirmTask().request(params, this);
					if (response != null && response.isOk()) {
						if (response.confirm != null) {
							QuXiaoDingDan quXiaoDingDan = new QuXiaoDingDan();
							quXiaoDingDan.setConfirm(response.confirm);
							quXiaoDingDan.setOrderCarBean(carBean);
							Message message = new Message();
							message.what = NEW_PHONEGETOPENCAR;
							message.obj = quXiaoDingDan;
							sendUiMessage(message);
						}
					} else {
						showToast(response.getMsg());
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		// The base handler runs first, before any case below.
		super.handleUiMessage(msg);
		switch (msg.what) {
			/** 获取个人信息 */
			case GET_USERINFO: {
				User user = (User) msg.obj;
				// Assigned before the null check, so a null user also replaces the cached
				// CommonConstants.userInfo.
				CommonConstants.userInfo = user;
				if (user != null) {
					CommonConstants.userInfo = user;
					// The server photo is loaded only while no local avatar has been picked in
					// this activity.
					if (!TextUtils.isEmpty(user.getUserphoto()) && StringUtil.isEmpty(uploadPath)) {
						GlideImageLoader.create(head).loadCircleImage(user.getUserphoto(), R.mipmap.img_defult);
					}
					// Balance and points fall back to "0" when empty, and the wallet screen
					// receives that text.
					if (!TextUtils.isEmpty(user.getBalance())) {
						money.setText(user.getBalance());
					} else {
						money.setText("0");
					}
					if (!TextUtils.isEmpty(user.getUserintegral())) {
						integral.setText(user.getUserintegral());
					} else {
						integral.setText("0");
					}
					if (!TextUtils.isEmpty(user.getUsername())) {
						my_phone.setText(user.getUsername());
					}
					if (!TextUtils.isEmpty(user.getUserlevel())) {
						tv_member.setText(user.getUserlevel());
					}

					setIdentity(user);

					if (!TextUtils.isEmpty(user.getIllegalcount())) {//违章条数
						// Parsed as an integer. For example, "3" shows 3条违章 in red with the arrow
						// visible, while "0" shows 无违章 and hides the arrow but keeps its space.
						int illegally = Integer.parseInt(user.getIllegalcount());
						if (illegally > 0) {
							tv_broke.setText(user.getIllegalcount() + "条违章");
							tv_broke.setTextColor(Color.RED);
							iv_goto_regulations.setVisibility(View.VISIBLE);
						} else {
							tv_broke.setText("无违章");
							iv_goto_regulations.setVisibility(View.INVISIBLE);
						}
					}

					if (!TextUtils.isEmpty(user.getCouponcount())) {//优惠卷个数
						// For example, "2" shows 可用优惠券2张, while "0" or a negative count shows
						// 无可用优惠券; an empty value leaves the text unchanged.
						int coupon = Integer.parseInt(user.getCouponcount());
						if (coupon > 0) {
							my_coupons.setText("可用优惠券" + user.getCouponcount() + "张");
						} else {
							my_coupons.setText("无可用优惠券");
						}
					}



					if (!TextUtils.isEmpty(user.getLoginpsdstatus())) {//登录密码
						// Only the value 1 counts as set; any other number marks the login
						// password as not set and shows the label in red.
						int logonpsd = Integer.parseInt(user.getLoginpsdstatus());
						if (logonpsd != 1) {
							isLoginPassword = false;
							tv_login_psd_stus.setText("未设置");
							tv_login_psd_stus.setTextColor(Color.RED);
						} else {
							isLoginPassword = true;
							tv_login_psd_stus.setText("已设置");
							tv_login_psd_stus.setTextColor(Color.BLACK);
						}
					}

					String depositStatus = user.getDepositStatus();
					// The deposit code is passed on as it arrives, whatever its value.
					setCashPledgeState(depositStatus);

					if (!TextUtils.isEmpty(user.getPsypsdstatus())) {//支付密码
						// Same rule as the login password: only 1 counts as set.
						int paypsd = Integer.parseInt(user.getPsypsdstatus());
						if (paypsd != 1) {
							isPayPassword = false;
							tv_pay_psd_stus.setText("未设置");
							tv_pay_psd_stus.setTextColor(Color.RED);
						} else {
							isPayPassword = true;
							tv_pay_psd_stus.setText("已设置");
							tv_pay_psd_stus.setTextColor(Color.BLACK);
						}
					}
				}
				break;
			}
			/** 订单成功走里面,失败不走 */
			case LIST_ORDERS: {
				// Keeps only orders in status 0, 4, 5 or 7. For example, statuses 0, 5 and 6 leave
				// two rows, and one door-status lookup is queued for the status 5 order.
				MyAllOrders myAllOrders = (MyAllOrders) msg.obj;
				list.clear();
				for (OrderCarBean orderCarBean : myAllOrders.getAllorders()) {
					String status = orderCarBean.getOrderinfo().getOrderstatus();
					if (status.equals("0") || status.equals("4") || status.equals("5") || status.equals("7")) {
						if (status.equals("5")) {
							Message message = new Message();
							message.what = 1048836;// 查询车门状态
							message.obj = orderCarBean;
							sendBackgroundMessage(message);
						}
						list.add(orderCarBean);
					}
				}
				// The adapter gets the filtered list before any door-status reply arrives; each
				// reply redraws it through the UI GETCARSTATUS case.
				allAdapter.setItemDataSet(list);
				// Only the first list load schedules the scroll to the top, 200 ms later, so the
				// newly filled list does not leave the page scrolled down.
				if (isfister) {
					isfister = false;
					Handler handler = new Handler();
					handler.postDelayed(runnable, 200);
				}
				break;
			}
			/** 判断车门是否开着再还车 */
			case POPHINDACTION: {
				// The car can be returned only when the door status is "2" and the flameout status
				// is "2". Photo verification then opens for result code 100 with the order saved
				// in bean; any other combination shows a toast asking to switch off the engine and
				// lock the doors.
				carDoorStatus = (CarDoorStatus) msg.obj;
				String condition = carDoorStatus.getDoorstatus();
				if (carDoorStatus.getDoorstatus().equals("2") && carDoorStatus.getFlameoutstatus().equals("2")) {
					Intent intent = new Intent(getActivity(), PhotographVerificationActivity.class);
					intent.putExtra("orderCarBean", bean);
					startActivityForResult(intent, 100);
				} else {
					showToast("请先熄火锁门，然后再还车");
				}
				break;
			}
			/** 检测车门是否开关 */
			case GETCARSTATUS: {
				// Copies the stored door status into doorStatus and onto the order carried by the
				// message, then re-sets the list so the adapter redraws that row.
				if (carDoorStatus != null) {
					final OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
					doorStatus = carDoorStatus.getDoorstatus();
					orderCarBean.setCarDoorStatus(doorStatus);
					allAdapter.setItemDataSet(list);
				}
				break;
			}
			/** 退出登录 */
			case GETCARSTATUS_SUFEI:
			{
				// Logout cleanup: the user id is set to "-1", the token is emptied, the
				// third-party login flag and the gesture lock are cleared, and then LoginActivity
				// is opened and this screen closed.
				startActivity(new Intent(this, LoginActivity.class));
				PreferencesUtils.putString(PersonalCenterActivity.this, "userId", "-1");
				PreferencesUtils.putString(getActivity(), "token", "");
				PreferencesUtils.putBoolean(getActivity(), "isThirdLogin", false);
				boolean isThirdlogin = PreferencesUtils.getBoolean(getActivity(), "isThirdLogin");

				/** 锁屏相关字段在退出时清除 */
				new PreferenceUtil(this).putBoolean(ISCHECLLOCK,false);
				new PreferenceUtil(this).putBoolean(ISFISTSETLOCKSCREEN,true);

				LockUtil.clearPwd(getActivity());
				finish();
				exit.dismissDialog();
				break;
			}
			/** 取车 */
			case UPGRADE:
			{
				// The server's type string chooses the screen: 0, 1 or 3 open the pickup success
				// screen. 2 opens order details with type 3 and an order rebuilt from the first
				// car and first order info, with door status "0". Any other value opens nothing.
				OpenCar openCar = (OpenCar) msg.obj;
				switch (Integer.parseInt(openCar.getType())) {
					case 0:case 1:case 3:
					{
						Intent intent = new Intent(getActivity(), TackCarSuccessActivity.class);
						intent.putExtra("openCar", openCar);
						startActivity(intent);
						break;
					}
					case 2: {
						Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
						intent.putExtra("type", 3);

						OrderCarBean orderCarBean = new OrderCarBean();
						orderCarBean.setCarDoorStatus("0");
						orderCarBean.setCarinfo((Car) openCar.getCarinfo().get(0));
						orderCarBean.setOrderinfo((OrderInfo) openCar.getOrderinfo().get(0));
						intent.putExtra("orderCarBean", orderCarBean);
						intent.putExtra("carid", ((Car) openCar.getCarinfo().get(0)).getCar_id());
						intent.putExtra("time", openCar.getTime());

						startActivity(intent);
						break;
					}
				}
				break;
			}
			/** 开关车门 */
			case LOGOUT_APP:
				// Relays the car id from the 1048848 step straight back to the background side as
				// ISCANCELCONFIRM.
				Message message = new Message();
				message.what = ISCANCELCONFIRM;
				message.obj = msg.obj;
				sendBackgroundMessage(message);
				break;
			/** 是否确认退租 */
			case NEW_PHONEGETOPENCAR:
				// Shows the cancel dialog with the server's terms for the bundled order.
				QuXiaoDingDan quXiaoDingDan = (QuXiaoDingDan) msg.obj;
				cancelOrder(quXiaoDingDan.getOrderCarBean(),quXiaoDingDan.getConfirm());
				break;
			default:
				break;

		}
	}


	/**
	 * 判断身份证是否通过。
     * @param user
     */
	private void setIdentity(User user) {
		// Identity code mapping: "0" asks for re-authentication, "2" shows under review, "1"
		// clears the label, and any other value asks for a first upload.
		String identity_status = user.getPapers().getIdentity_status();
		String identity_Tip =  user.getPapers().getIdentity_tip();
		if (identity_status.equals("0"))
		{
			tv_identity_isok.setText("认证未通过，请重新认证");
		}
		else if (identity_status.equals("2"))
		{
			tv_identity_isok.setText("审核中");
		}
		else if (identity_status.equals("1"))
		{
			tv_identity_isok.setText("");
		}
		else {
			tv_identity_isok.setText("身份未认证，请上传认证");

		}



	}

	/**
	 * 滚动到顶部
	 */
	private Runnable runnable = new Runnable() {
		// Scrolls the page to the top; it is posted once by the first order load.
		public void run() {
			sv.scrollTo(0, 0);
		}
	};

	/**
	 * 判断进行取消的状态
	 */
	public void cancelOrder(final OrderCarBean orderCarBean, final Confirm confirm) {
		View view = View.inflate(this, R.layout.dialog_cancel_order, null);
		// The dialog is shown before its rows are wired, and the listeners below dismiss this
		// particular instance.
		final Dialog dialog = new ShowDialog(this).showCenterDialog(view, 0f, 0.9);

		RelativeLayout rl_cancel_1 = (RelativeLayout) view.findViewById(R.id.rl_cancel_1);
		RelativeLayout rl_cancel_2 = (RelativeLayout) view.findViewById(R.id.rl_cancel_2);
		RelativeLayout rl_cancel_3 = (RelativeLayout) view.findViewById(R.id.rl_cancel_3);

		final TextView tv_cancel_1 = (TextView) view.findViewById(R.id.tv_cancel_1);
		final TextView tv_cancel_2 = (TextView) view.findViewById(R.id.tv_cancel_2);
		final TextView tv_cancel_3 = (TextView) view.findViewById(R.id.tv_cancel_3);

		final ImageView ib_cancel_1 = (ImageView) view.findViewById(R.id.ib_cancel_1);
		final ImageView ib_cancel_2 = (ImageView) view.findViewById(R.id.ib_cancel_2);
		final ImageView ib_cancel_3 = (ImageView) view.findViewById(R.id.ib_cancel_3);
		Button btn_later = (Button) view.findViewById(R.id.btn_later);
		Button btn_immediately = (Button) view.findViewById(R.id.btn_immediately);

		TextView tv_weiyue = (TextView) view.findViewById(R.id.tv_weiyue);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// confirm is null when the cancel comes from a status 0 order, and then the layout's
		// default title stays and the penalty text is not made visible.
		if (confirm != null){
			tv_title.setText(confirm.getCancelOrderTitle());
			tv_weiyue.setText(confirm.getCancelOrderText());
			tv_weiyue.setVisibility(View.VISIBLE);
		}
		// The three rows act as one radio group: each sets its own icon on, the other two off, and
		// copies its label into cancelcause.
		rl_cancel_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_on);
				ib_cancel_2.setBackgroundResource(R.drawable.select_off);
				ib_cancel_3.setBackgroundResource(R.drawable.select_off);
				cancelcause = "" + tv_cancel_1.getText().toString();
			}
		});
		rl_cancel_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_off);
				ib_cancel_2.setBackgroundResource(R.drawable.select_on);
				ib_cancel_3.setBackgroundResource(R.drawable.select_off);
				cancelcause = "" + tv_cancel_2.getText().toString();
			}
		});
		rl_cancel_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_off);
				ib_cancel_2.setBackgroundResource(R.drawable.select_off);
				ib_cancel_3.setBackgroundResource(R.drawable.select_on);
				cancelcause = "" + tv_cancel_3.getText().toString();
			}
		});
		btn_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_immediately.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//取消订单执行这里
				if (!TextUtils.isEmpty(cancelcause)) {
					Message message = new Message();
					message.obj = orderCarBean;
					message.what = POPHINDACTION;
					sendBackgroundMessage(message);
					dialog.dismiss();
				} else {
					showToast("取消原因不能为空!");
				}
			}
		});
	}

	/**
	 * 退出登录确认框
	 */
	public void confirmLogout() {
		// Reuses the shared exit dialog. The OK button only sends LOGOUT_APP and leaves the dialog
		// open until the request's outcome dismisses it.
		View exitView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
		TextView exitText = (TextView) exitView.findViewById(R.id.tv_exit_text);
		exitText.setText("是否退出登录");
		Button cancel = (Button) exitView.findViewById(R.id.btn_cancel);
		Button ok = (Button) exitView.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmptyBackgroundMessage(LOGOUT_APP);
			}

		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit.dismissDialog();
			}
		});
		exit.showCenterDialog(exitView, 0f, 0.8);
	}

	/**
	 * 设置沉浸式状态栏
	 */
	@TargetApi(19)
	private void initWindow() {
		// From KitKat on, the status bar is made translucent and tinted, and the header is padded
		// down by 60 px so its content does not sit under the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			final SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(Color.parseColor("#2192df"));
			tintManager.setStatusBarTintEnabled(true);
			sl_personalcenter.setPadding(0, 60, 0, 0);

		}
	}

	/**
	 * The order being returned: set by the background GETCARSTATUS case and read by the UI
	 * POPHINDACTION case when it opens photo verification.
	 */
	private OrderCarBean bean;
	/**
	 * Live door status saved by the 1048848 step; ISCANCELCONFIRM reads it to choose between
	 * opening and closing.
	 */
	private String doorStatusNow;
	/**
	 * Last door status applied to an order row; it starts as "2" and is overwritten by each UI
	 * GETCARSTATUS update.
	 */
	private String doorStatus = "2";//默认关着

	/**
	 * Dispatches on which row button was pressed and then on the order's numeric status. A status
	 * that does not parse as an integer throws here.
	 */
	@Override
	public void onReturnCarClick(View v, final OrderCarBean orderCarBean) {
		if (!ContinuousClickLock.isFastClick()) {
			switch (v.getId()) {
				case R.id.tv_return: {
					switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
						// Status 0 opens order details with type 2; statuses 1, 2, 3, 4 and 7 send
						// the type 4 open-car request for the car.
						case 0:/** 等待取车 */
						{
							Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("orderCarBean", orderCarBean);
							startActivity(intent);
							break;
						}
						case 1:
						case 2:
						case 3: {
							Message msg = new Message();
							msg.obj = orderCarBean.getCarinfo().getCar_id();
							msg.what = NEW_PHONEGETOPENCAR;
							sendBackgroundMessage(msg);
							break;
						}
		/** 行驶中 */
						case 5:
							/** 判断是否已取车 */
							if (orderCarBean.getOrderinfo().getGetcar().equals("1")) {
								Message message = new Message();
								message.obj = orderCarBean;
								message.what = GETCARSTATUS;// 查询车门状态后还车
								sendBackgroundMessage(message);
							} else {
								Intent intent = new Intent(getActivity(), PhotographVerificationActivity.class);
								intent.putExtra("type", 1);
								Address address = new Address();
								address.setAddressname(orderCarBean.getCarinfo().getParkname());
								address.setAddress(orderCarBean.getCarinfo().getParkaddress());
								address.setSelect(false);
								address.setLat(orderCarBean.getCarinfo().getParklat());
								address.setLon(orderCarBean.getCarinfo().getParklon());
								intent.putExtra("address", address);
								intent.putExtra("orderCarBean", orderCarBean);
								startActivity(intent);
							}
							break;
						case 4:
						case 7:
							Message msg = new Message();
							msg.obj = orderCarBean.getCarinfo().getCar_id();
							msg.what = NEW_PHONEGETOPENCAR;
							sendBackgroundMessage(msg);
							break;
		/** 还车成功 */
						case 6:
							break;
						default: {
							break;
						}
					}
					break;
				}
				case R.id.tv_relet: {
					switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
	    /** 等待取车 */
						case 0:
							// Cancelling a status 0 order skips the server's terms and opens the
							// dialog with a null confirm.
							cancelOrder(orderCarBean,null);
							break;
		/** 等待取车 */
						case 1:
						case 2:
						case 3: {
							Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
							intent.putExtra("car", orderCarBean.getCarinfo());
							startActivity(intent);
							break;
						}
						case 4: {
							// With delivercar "1" the user must first confirm receipt in
							// queRenQuChe. Otherwise the type 1 pickup request is sent straight
							// away; status 7 below does the same.
							if (orderCarBean.getOrderinfo().getDelivercar().equals("1")) {
								queRenQuChe(orderCarBean);
							} else {
								Message message = new Message();
								message.obj = orderCarBean.getCarinfo().getCar_id();
								message.what = NEW_PHONELISTORDER;//走取车接口
								sendBackgroundMessage(message);
							}
							break;
						}
	    /** 行驶中 */
						case 5:{
							// A status 5 order opens the relet screen with its order id.
							Intent intent = new Intent(getActivity(), ReletActivity.class);
							intent.putExtra("orderid", orderCarBean.getOrderinfo().getOrderid());
							startActivity(intent);
							break;
						}
	    /** 还车成功 */
						case 6: {
							Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
							intent.putExtra("car", orderCarBean.getCarinfo());
							startActivity(intent);
							break;
						}
						case 7:
						{
							if (orderCarBean.getOrderinfo().getDelivercar().equals("1")) {
								queRenQuChe(orderCarBean);
							} else {
								Message message = new Message();
								message.obj = orderCarBean.getCarinfo().getCar_id();
								message.what = NEW_PHONELISTORDER;//走取车接口
								sendBackgroundMessage(message);
							}
							break;
						}
						default:
							break;
					}
					break;
				}

				case R.id.tv_open_door: {
					// Status 5 toggles the doors through the 1048848 and ISCANCELCONFIRM chain;
					// statuses 4 and 7 start the cancel flow through 1048849. Other statuses do
					// nothing.
					switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
	    /** 获取车门状态并开关车门 */
						case 5:
							Message msg = new Message();
							msg.obj = orderCarBean;
							msg.what = 1048848;
							sendBackgroundMessage(msg);
							break;
						/** 是否确认退租 */
						case 4:case 7:
							Message msg1 = new Message();
							msg1.obj = orderCarBean;
							msg1.what = 1048849;//退租
							sendBackgroundMessage(msg1);
							break;
						default:
							break;
					}
					break;
				}
				case R.id.tv_xunche:
					// Statuses 4 and 7 navigate to the car, status 5 sends the type 4 open-car
					// request, and other statuses do nothing.
					switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())){
						case 4:case 7:
							// The car's latitude and longitude arrive as strings and are parsed
							// here, so a non-numeric value throws before any route is planned.
							routeplanToNavi(Double.valueOf(orderCarBean.getCarinfo().getLat()),Double.valueOf(orderCarBean.getCarinfo().getLon()),orderCarBean.getCarinfo().getAddress());
							break;
						case 5:
							Message msg1 = new Message();
							msg1.obj = orderCarBean.getCarinfo().getCar_id();
							msg1.what = NEW_PHONEGETOPENCAR;
							sendBackgroundMessage(msg1);
							break;
					}

					break;
				default:
					break;
			}
		}
	}

	// ================================================
	//百度导航
	//================================================



	/**
	 * 导航
	 * @param lat
	 * @param lon
	 * @param name
     */
	private void routeplanToNavi(Double lat,Double lon,String name) {
		// Warns when the engine has not reported initSuccess; the route request below is still
		// made.
		if (!hasInitSuccess) {
			showToast("距离目的地太近，没有路线！");
		}
		BNRoutePlanNode sNode,eNode;
		// Start node is the current location, end node is the car; both are given in BD09LL
		// coordinates. Note that BNRoutePlanNode takes longitude before latitude.
		sNode = new BNRoutePlanNode(AppContext.bdLocation.getLongitude(), AppContext.bdLocation.getLatitude(), AppContext.bdLocation.getAddrStr(), null, BNRoutePlanNode.CoordinateType.BD09LL);
		eNode = new BNRoutePlanNode(lon, lat, name,null, BNRoutePlanNode.CoordinateType.BD09LL);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<>();
			list.add(sNode);
			list.add(eNode);
			// The navigator is launched with the two nodes, mode 1 and true; the listener keeps
			// the start node to pass to the guide screen.
			BaiduNaviManager.getInstance().launchNavigator(PersonalCenterActivity.this, list, 1, true, new DemoRoutePlanListener(sNode));
		}else {
			showToast("无法识别位置信息");
		}
	}

	/**
	 * 导航路线listener 回调
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// If a guide screen whose class name ends with BNDemoGuideActivity is already
			// registered in activityList, no second one is started.
			for (Activity ac : activityList) {

				if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

					return;
				}
			}

			if (mSVProgressHUD != null) {
				mSVProgressHUD.dismiss();
			}

			// The start node is passed to the guide screen under ROUTE_PLAN_NODE.
			Intent intent = new Intent(PersonalCenterActivity.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			showToast("距离目的地太近，无法导航！");
			if (mSVProgressHUD != null) {
				mSVProgressHUD.dismiss();
			}
		}

	}

	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	private void initNavi() {
		// Only initSuccess changes state: it sets hasInitSuccess and applies initSetting. The
		// auth, start and failure callbacks do nothing.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
			}

			public void initSuccess() {
				hasInitSuccess = true;
				initSetting();
			}

			public void initStart() {
			}

			public void initFailed() {
			}
		}, null, ttsHandler, ttsPlayStateListener);

	}

	/**
	 * Passed to the navigation SDK as its TTS handler; every message falls through to the empty
	 * default case.
	 */
	private Handler ttsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int type = msg.what;
			switch (type) {
				default:
					break;
			}
		}
	};

	private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

		@Override
		public void playEnd() {
		}

		public void playStart() {
		}
	};

	/**
	 * Turns on the full-route traffic bar, voice mode 1 and real-time traffic, once the engine has
	 * initialised.
	 */
	private void initSetting() {
		// 显示全程路况条
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		// 设置语音播报模式
		BNaviSettingManager.setVoiceMode(1);
		// 设置实时路况条
		BNaviSettingManager.setRealRoadCondition(1);
	}


	/**
	 * Fails only when external storage is not mounted or creating the folder throws; an existing
	 * folder is reused.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		// External storage counts only in the MEDIA_MOUNTED state; any other state returns null
		// and navigation setup is skipped.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}


	/**
	 * 直接获取配置的
	 */
	private void getConfigs() {
		// Fetches the system config. On success it saves the Helpline number to preferences, then
		// shows on tv_tel the number read back from preferences.
		SystemConfigApi systemConfigApi = new SystemConfigApi(new ICallback1<BaseRestApi>() {
			@Override
			public void callback(BaseRestApi baseRestApi) {
				if (ApiHelper.filterError(baseRestApi)) {
					SystemConfigApi systemConfigApi_1 = JSONUtils.getObject(baseRestApi.responseData, SystemConfigApi.class);
					if (systemConfigApi_1 != null)
					{
						AppContext.getInstance().getAppPref().saveServecePhone(systemConfigApi_1.Helpline);
						iniTel(systemConfigApi_1);
					}

				}
			}
		});
		systemConfigApi.getConig();
	}

	/**
	 * 设置客服电话
	 * @param systemConfigApi_1
     */

	private void iniTel(SystemConfigApi systemConfigApi_1) {
		// The label shows the number stored in preferences, which the service-phone click dials as
		// well.
		String tel = AppContext.getInstance().getAppPref().getServecePhone();
		tv_tel.setText(tel);
	}

	/**
	 * 查询订单消息
	 * */
	private void getOrder() {
		UserMolder userMolder = new UserMolder(new ICallback1<BaseRestApi>() {
			@Override
			public void callback(BaseRestApi baseRestApi) {
				if (ApiHelper.filterError(baseRestApi)) {
					startActivity(new Intent(PersonalCenterActivity.this, MyCostActivity.class));
				}
			}
		});
		// Queries the current user's car orders with the userId read when the activity was
		// constructed; MyCostActivity opens only if the response passes ApiHelper.filterError.
		userMolder.getCarOrder(userId);
	}



}
