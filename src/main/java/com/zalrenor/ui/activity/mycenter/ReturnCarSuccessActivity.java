/*
 * Shows the screen after a car is returned: vehicle details and rental period from the order
 * passed in the intent, a bill table fetched from the server, and a dialog for sharing to six
 * social platforms. onCreate fills the header at once, then queues two background requests. The
 * first fetches the order's statement, whose rows are posted back and built into tl_bill in
 * handleUiMessage. The second fetches app config and stores it in CommonConstants.HOUDE_CONFIG,
 * where doShare later reads the share URL and text. The share button opens a bottom dialog whose
 * icons route back through onClick to doShare, which sets up the share SDK for the chosen platform
 * and, on a 200 result, opens ShareSuccessActivity and dismisses that dialog. The back key, back
 * press and the back view all lead to PersonalCenterActivity.
 */
package com.zalrenor.ui.activity.mycenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.constants.SocialConstants;
import com.zalrenor.model.Car;
import com.zalrenor.model.Config;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.model.Statement;
import com.zalrenor.model.StatementInfo;
import com.zalrenor.protocol.GetConfigTask;
import com.zalrenor.protocol.GetStatementInfoTask;
import com.zalrenor.ui.activity.ShareSuccessActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.bellerel.framework.base.RxAppException;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMTencentSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * Acts as the click listener for both the screen's own views and the share dialog's icons, so
 * onClick dispatches on view ids from two layouts.
 */
public class ReturnCarSuccessActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * Required intent extra; onCreate calls getCarinfo on it with no null check, so starting this
	 * screen without "orderCarBean" fails at once.
	 */
	private OrderCarBean orderCarBean;
	private Car car;
	private OrderInfo orderInfo;
	private TableLayout tl_bill;
	/**
	 * Filled once by setData from the order and car; none of them are updated by the later network
	 * results.
	 */
	private TextView tv_price_time, tv_car_num, name, tv_details, tv_price,
			tv_order_num, tv_type_time;
	private ImageView iv_car;
	private LinearLayout ll_back;
	private TextView tv_share;
	/**
	 * Set by share() each time the dialog opens and dismissed from the postShare callback after a
	 * successful share.
	 */
	private ShowDialog shareDialog;
	private String ensure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_car_success);
		orderCarBean = (OrderCarBean) getIntent().getSerializableExtra(
				"orderCarBean");
		ensure = getIntent().getStringExtra("ensure");
		car = orderCarBean.getCarinfo();
		orderInfo = orderCarBean.getOrderinfo();
		// find must run before setData, which writes into the views it looks up, and both need
		// setContentView to have run first.
		find();
		setData();
		// Queues the statement request and then the config request; their results arrive on their
		// own, so the bill table can fill in after the screen is already shown.
		sendEmptyBackgroundMessage(1048833);
		sendEmptyBackgroundMessage(1048840);
	}

	private void find() {
		tl_bill = (TableLayout) findViewById(R.id.tl_bill);
		tv_price_time = (TextView) findViewById(R.id.tv_price_time);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		name = (TextView) findViewById(R.id.tv_car_name);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		tv_details = (TextView) findViewById(R.id.tv_details);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_type_time = (TextView) findViewById(R.id.tv_type_time);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_share = (TextView) findViewById(R.id.tv_share);
		ll_back.setOnClickListener(this);
		tv_share.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void setData() {
		name.setText(car.getBrand() + car.getModel());
		ImageDownLoaderUtil.displayBitmap(car.getCar_icon(), iv_car);
		tv_details.setText(car.getAt() + " " + car.getML() + " "
				+ car.getCar_structure() + " " + car.getSeats());
		// tv_price gets the order's rentid value as is; the unit text beside it is chosen below
		// from the rent type.
		tv_price.setText(orderCarBean.getOrderinfo().getRentid());
		tv_car_num.setText(orderCarBean.getCarinfo().getLicensenumber());
		String deliverTime = orderInfo.getDelivertime();
		String getCarTime = orderInfo.getGetcartime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		Date date2 = null;
		// If either parse fails, its Date stays null and the stack trace is printed; that calendar
		// then keeps the current time.
		try {
			// Both parses share one try block, so if deliverTime fails to parse, getCarTime is
			// never parsed and both calendars keep the current time.
			date1 = sdf.parse(deliverTime);
			date2 = sdf.parse(getCarTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		if (date1 != null) {
			calendar1.setTime(date1);
		}
		if (date2 != null) {
			calendar2.setTime(date2);
		}
		// dayCount passes 2 as the third argument, while count passes the numeric rent type; for
		// rent type 2 the two calls are the same, so the day label gets the same figure either
		// way.
		int dayCount = AppUtils.daysBetween(calendar1, calendar2, 2);
		int count = 0;
		// Integer.parseInt throws NumberFormatException if the rent type is non-empty but not
		// numeric; the switch below parses the same string again.
		if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRentid_type())) {
			count = AppUtils.daysBetween(calendar1, calendar2,
					Integer.parseInt(orderCarBean.getOrderinfo().getRentid_type()));
		}
		if (!TextUtils
				.isEmpty(orderCarBean.getOrderinfo().getRentid_type())) {
			// Example: rent type "3" shows the week label with count appended and "元/周" beside the
			// price; values outside 1 to 5 leave both views as the layout had them.
			switch (Integer.parseInt(orderCarBean.getOrderinfo()
					.getRentid_type())) {
			case 1:
				tv_type_time.setText("时租" + count + "小时");
				tv_price_time.setText("元/时");
				break;
			case 2:
				tv_type_time.setText("天租" + dayCount + "天");
				tv_price_time.setText("元/天");
				break;
			case 3:
				tv_type_time.setText("周租" + count + "周");
				tv_price_time.setText("元/周");
				break;
			case 4:
				tv_type_time.setText("月租" + count + "月");
				tv_price_time.setText("元/月");
				break;
			case 5:
				tv_type_time.setText("年租" + count + "年");
				tv_price_time.setText("元/年");
				break;
			default:
				break;
			}
		} else {
			// With no rent type, only the per-day unit is set and tv_type_time keeps its layout
			// text.
			tv_price_time.setText("元/天");
		}
		tv_order_num.setText(orderInfo.getOrderid());
	}

	@Override
	public void onBackPressed() {
		// Opens PersonalCenterActivity after the default back handling, like the ll_back click and
		// the KEYCODE_BACK path in onKeyDown.
		super.onBackPressed();
		startActivity(new Intent(this, PersonalCenterActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each share icon maps to a doShare code from 1 (QQ) to 6 (Tencent Weibo); ids not listed
		// are ignored.
		switch (v.getId()) {
		
		case R.id.tv_share:
			share();
			break;
		case R.id.ll_back:
			startActivity(new Intent(this, PersonalCenterActivity.class));
			finish();
			break;
		case R.id.qq:
			doShare(1);
			break;
		case R.id.qqz:
			doShare(2);
			break;
		case R.id.wx:
			doShare(3);
			break;
		case R.id.wxc:
			doShare(4);
			break;
		case R.id.sina:
			doShare(5);
			break;
		case R.id.tx:
			doShare(6);
			break;
		default:
			break;
		}
	}

	/**
	 * type selects the platform: 1 QQ, 2 QZone, 3 WeChat, 4 WeChat Moments, 5 Sina Weibo, 6
	 * Tencent Weibo. Any other value shows a toast and returns before posting. The same type picks
	 * the sharetype label sent to ShareSuccessActivity.
	 */
	public void doShare(final Integer type) {
		Message me = obtainBackgroundMessage();
		me.what = 1048834;
		me.obj = type;
		sendBackgroundMessage(me);
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMImage umImage = new UMImage(ReturnCarSuccessActivity.this,
				R.drawable.ic_launcher);
		String uid = AppContext.getInstance().getUserId_2();
		if (!TextUtils.isEmpty(uid)) {
			byte[] uidbaes = Base64.encode(uid.getBytes(), Base64.DEFAULT);
			String base64Uid = new String(uidbaes);
			Log.e("base64", base64Uid);
		}
		// Reads the shared config filled by the 1048840 background request; until that request
		// succeeds, whatever HOUDE_CONFIG held before is used.
		String targetUrl = CommonConstants.HOUDE_CONFIG.getShareUrl();
		String content = CommonConstants.HOUDE_CONFIG.getShareContent();
		// A null share text from config falls back to the built-in promotional text below.
		if (content == null) {
			content = "#想驾就驾# APP推出了无人值守、7*24小时经营的中高端汽车租赁业务，我通过手机APP和微信随时随地预订车辆，通过手机在线支付，手机开关车门，能立刻将租赁车辆开走，并可以在任意地点还车。";
		}

		// Every "{userid}" in the configured URL is replaced by the user id. For example,
		// "?u={userid}" with id "42" becomes "?u=42". replaceAll reads "$" and "\" in the
		// replacement as special characters.
		targetUrl = targetUrl.replaceAll("\\{userid\\}", AppContext
				.getInstance().getUserId_2());
		String title = "想驾就驾";

		SHARE_MEDIA media = null;

		// QQ, Sina and Tencent Weibo append the target URL to the share text after two spaces;
		// QZone and both WeChat targets carry it only through setTargetUrl.
		if (type == 1) {
			UMQQSsoHandler qqHandler = new UMQQSsoHandler(
					ReturnCarSuccessActivity.this, SocialConstants.QQ_KEY,
					SocialConstants.QQ_SECRET);
			qqHandler.addToSocialSDK();
			qqHandler.setTargetUrl(targetUrl);
			media = SHARE_MEDIA.QQ;
			QQShareContent qqContent = new QQShareContent();

			qqContent.setShareContent(content + "  " + targetUrl);
			qqContent.setTitle(title);
			qqContent.setTargetUrl(targetUrl);
			qqContent.setShareMedia(umImage);
			mController.setShareMedia(qqContent);
		} else if (type == 2) {
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
					ReturnCarSuccessActivity.this, SocialConstants.QQ_KEY,
					SocialConstants.QQ_SECRET);
			qZoneSsoHandler.setTargetUrl(targetUrl);
			qZoneSsoHandler.addToSocialSDK();
			media = SHARE_MEDIA.QZONE;
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(content);
			qzone.setTargetUrl(targetUrl);
			qzone.setTitle(title);
			qzone.setShareMedia(umImage);
			mController.setShareMedia(qzone);
		} else if (type == 3) {
			UMWXHandler wxHandler = new UMWXHandler(
					ReturnCarSuccessActivity.this, SocialConstants.WX_KEY,
					SocialConstants.WX_SECRET);
			// The WeChat handler shows the compression toast; the Moments handler below turns it
			// off and calls setToCircle(true), which is what sets the two WeChat targets apart.
			wxHandler.showCompressToast(true);
			wxHandler.addToSocialSDK();
			media = SHARE_MEDIA.WEIXIN;

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareMedia(umImage);
			mController.setShareMedia(weixinContent);

		} else if (type == 4) {
			UMWXHandler wxCircleHandler = new UMWXHandler(
					ReturnCarSuccessActivity.this, SocialConstants.WX_KEY,
					SocialConstants.WX_SECRET);
			wxCircleHandler.showCompressToast(false);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			media = SHARE_MEDIA.WEIXIN_CIRCLE;
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			circleMedia.setTitle(title);
			circleMedia.setTargetUrl(targetUrl);
			circleMedia.setShareMedia(umImage);
			mController.setShareMedia(circleMedia);

		} else if (type == 5) {
			new SinaSsoHandler();
			// Sina registers its SSO handler on the controller's config, which is where
			// onActivityResult looks handlers up by request code.
			mController.getConfig().setSsoHandler(
					new SinaSsoHandler(this));
			media = SHARE_MEDIA.SINA;
			SinaShareContent sinaContent = new SinaShareContent();
			sinaContent.setShareContent(content + "  " + targetUrl);
			sinaContent.setTitle(title);
			sinaContent.setTargetUrl(targetUrl);

			sinaContent.setShareMedia(umImage);
			mController.setShareMedia(sinaContent);
		} else if (type == 6) {
			// The anonymous subclass returns 0 as its request code and leaves authorize,
			// initResource, handleOnClick and sendReport empty.
			UMTencentSsoHandler tencentSsoHandler = new UMTencentSsoHandler(
					ReturnCarSuccessActivity.this, SocialConstants.QQ_KEY,
					SocialConstants.QQ_SECRET) {
				@Override
				public int getRequstCode() {
					return 0;
				}

				@Override
				public void authorize(Activity arg0,
						SocializeListeners.UMAuthListener arg1) {
				}

				@Override
				protected void initResource() {
				}

				@Override
				protected void handleOnClick(CustomPlatform arg0,
						SocializeEntity arg1,
						SocializeListeners.SnsPostListener arg2) {
				}

				@Override
				protected void sendReport(boolean arg0) {
				}
			};
			tencentSsoHandler.setTargetUrl(targetUrl);
			tencentSsoHandler.addToSocialSDK();
			media = SHARE_MEDIA.TENCENT;
			TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
			tencentWbShareContent.setShareContent(content + "  " + targetUrl);
			tencentWbShareContent.setTitle(title);
			tencentWbShareContent.setTargetUrl(targetUrl);
			tencentWbShareContent.setShareMedia(umImage);
			mController.setShareMedia(tencentWbShareContent);
		} else {
			showToast("非法分享平台");
			return;
		}
		// closeToast is applied to the config before posting; the only success feedback coded here
		// is the ShareSuccessActivity launch.
		mController.getConfig().closeToast();
		mController.postShare(ReturnCarSuccessActivity.this, media,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {

						// Only eCode 200 is acted on; any other code leaves the dialog open.
						// shareDialog was set by share(), which created the icons that lead here.
						if (eCode == 200) {
							Intent intent = new Intent(getActivity(),
									ShareSuccessActivity.class);
							switch (type) {
							case 1:
								intent.putExtra("sharetype", "QQ");
								break;
							case 2:
								intent.putExtra("sharetype", "QQZ");
								break;
							case 3:
								intent.putExtra("sharetype", "微信");
								break;
							case 4:
								intent.putExtra("sharetype", "微信朋友圈");
								break;
							case 5:
								intent.putExtra("sharetype", "新浪微博");
								break;
							case 6:
								intent.putExtra("sharetype", "腾讯微博");
								break;
							}
							startActivity(intent);
							shareDialog.dismissDialog();
						}
					}
				});
	}

	/** Passes the SSO authorization result on to the share SDK's handler. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService controller = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		// Only handlers registered on the controller's config, such as Sina's in doShare, are
		// found by request code; otherwise the result is passed on to nothing.
		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void share() {
		// Each share tap inflates a new view and dialog and overwrites shareDialog, so onComplete
		// dismisses the most recently opened one.
		View share = getLayoutInflater().inflate(R.layout.dialog_share, null);
		ImageView qq = (ImageView) share.findViewById(R.id.qq);
		ImageView qqz = (ImageView) share.findViewById(R.id.qqz);
		ImageView wx = (ImageView) share.findViewById(R.id.wx);
		ImageView wxc = (ImageView) share.findViewById(R.id.wxc);
		ImageView sina = (ImageView) share.findViewById(R.id.sina);
		ImageView tx = (ImageView) share.findViewById(R.id.tx);
		qq.setOnClickListener(this);
		qqz.setOnClickListener(this);
		wx.setOnClickListener(this);
		wxc.setOnClickListener(this);
		sina.setOnClickListener(this);
		tx.setOnClickListener(this);
		shareDialog = new ShowDialog(getActivity());
		shareDialog.showBottomDialog(share, 0.0);
	}

	/**
	 * KEYCODE_BACK also opens the personal center here and consumes the event, so the superclass
	 * does not handle that press again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, PersonalCenterActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		// Both branches make request calls here and hand results on only through sendUiMessage or
		// the static config field.
		switch (msg.what) {
		case 1048833:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				// The order id is sent with returncar "1"; an OK response with no statement shows
				// the server message as a toast instead.
				params.put("v_orderid", orderInfo.getOrderid());
				params.put("returncar", "1");
				GetStatementInfoTask.CommonResponse response = new GetStatementInfoTask().request(
						params, this);
				// A null or non-OK response, or an RxAppException, is dropped with no UI update,
				// which leaves tl_bill without rows.
				if (response != null && response.isOk()) {
					if (response.statement != null) {
						Message message = new Message();
						message.what = 1048834;
						message.obj = response.statement;
						sendUiMessage(message);
					} else {
						showToast(response.getMsg());
					}
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case 1048840:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				GetConfigTask.CommonResponse response = new GetConfigTask()
						.request(params, this);
				if (response != null && response.isOk()) {
					Config configs = response.configs;
					// Stored in a static field, so the config outlives this activity; a non-OK
					// response or any exception keeps the previous value.
					CommonConstants.HOUDE_CONFIG = response.configs;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		// super runs first, so the base class sees every UI message before this switch does.
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048834:
			Statement statement = (Statement) msg.obj;
			ArrayList<StatementInfo> statementInfos = statement.getStatement();
			TableRow row;
			TextView left, center, right;
			// Adds one tablerow_statement_info row per statement item to tl_bill, in list order;
			// nothing here removes rows, so a second 1048834 message would add the rows again.
			for (StatementInfo statementInfo : statementInfos) {
				row = (TableRow) getLayoutInflater().inflate(
						R.layout.tablerow_statement_info, null);
				left = (TextView) row.findViewById(R.id.tv_left);
				center = (TextView) row.findViewById(R.id.tv_center);
				right = (TextView) row.findViewById(R.id.tv_right);
				left.setText(statementInfo.getItemName());
				center.setText(statementInfo.getItemTime());
				right.setText(statementInfo.getItemValue());

				// Example: an item value "+30.00" is colored blue_text, while "-30.00" or "30.00"
				// gets fe9d00; a null item value throws here.
				if (statementInfo.getItemValue().contains("+")) {
					setTextViewColor(right, extracted(R.color.blue_text));
				} else {
					setTextViewColor(right, extracted(R.color.fe9d00));
				}
				tl_bill.addView(row);
			}
			break;
		}

	}
}
