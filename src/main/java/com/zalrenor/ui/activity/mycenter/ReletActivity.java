/*
 * Loads an existing rental order, lets the user pick a new return time, rental unit and return
 * point, and submits and pays for a renewal of that order. Network calls run through two handler
 * queues. Background message codes call the server tasks, and their results come back as UI
 * message codes that update the screen. Loading runs in a fixed chain: the order is fetched, then
 * the car's order configuration, then setData fills the screen and asks the server for prices. The
 * displayed return time in mTxtReturnCarTime is shared state: getEndTime parses it for every price
 * request and for the final submission. Submitting returns an order that the payment dialog then
 * pays by balance, WX pay, UnionPay or Alipay.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.didihr.wxpay.WXPayUtils;
import com.zalrenor.R;
import com.zalrenor.alipay.AlipayUtils;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.OrderModle;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Address;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarPricesBean;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderConfig;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.model.ResultOrder;
import com.zalrenor.model.StatementInfo;
import com.zalrenor.model.User;
import com.zalrenor.protocol.AddrenewOrderTask;
import com.zalrenor.protocol.BalancePayTask;
import com.zalrenor.protocol.GetOrderConfigTask;
import com.zalrenor.protocol.GetOrderTask;
import com.zalrenor.protocol.GetPrepayNumTask;
import com.zalrenor.protocol.GetRenewPricesTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.ui.activity.SendCarAddressActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ContinuousClickLock;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.zalrenor.view.wheelview.MyActivity;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import com.zalrenor.view.wheelview.TimeApplication;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;
import com.unionpay.UPPayAssistEx;

import foundation.callback.ICallback1;
import foundation.date.DateUtils;
import foundation.log.LogUtil;
import foundation.pickerview.TimePickerView;
import foundation.pickerview.listener.CustomListener;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Message codes are scoped to their queue: the same value means different work in
 * handleBackgroundMessage and in handleUiMessage, so a code must be read together with the send
 * method that posts it.
 */
public class ReletActivity extends BaseTitleActivity implements
		OnClickListener, SelectTimeListinner, OnCheckedChangeListener {
	private Car car = null;// 车辆信息

	private ShowDialog showDialog;// 对话框管理

	private TextView mTxtReturnCarTime;// 还车时间

	private TextView order_num;// 订单编号

	private ImageView iv_car_mark;// 车标
	private ImageView iv_car;// 车辆图片
	private TextView tv_car_name;// 车辆名称
	private TextView tv_details;// 车辆详情

	private TextView rent_money;// 租金
	private TextView all_rent_money;// 租金总计

	private TextView btn_car_num;// 车牌号
	private TextView tack_time;// 原还车时间


	private TextView all_driver_money;// 司机费用总计

	private TextView driver_money;// 司机费用

	private TextView tack_time1;// 取或还车时间标题

	private TextView getcar_address;// 还车地点

	private TextView tack_address1;// 取或还车地点

	private TextView all_price;// 价格

	private TextView all_price2;// 价格

	private Button now_pay;// 立即支付

	private RelativeLayout rl_tackcar_time;// 还车时间布局

	private RelativeLayout rl_tackcar_address;// 还车地点布局

	private RelativeLayout rl_send_car;// 送车布局

	private EditText et_getcar_address;// 还车地点输入框

	private TableLayout tl_bill;// 费用明细
	private LinearLayout L_tackcar_money;

	private CheckBox ckb_send_car;// 送车checkbox

	private Address address; // 还车网点

	private String backparkid;// 还车网点id

	private boolean isChange;

	private OrderInfo orderInfo;// 订单信息

	private String orderid;// 订单id

	private OrderCarBean orderCarBean;

	private OrderConfig orderConfig;// 下单前的服务器配置

	private TextView tv_price;// 车辆租金

	private LinearLayout rl_driver;// 司机布局

	private TextView tv_price_reduce;// 租金优惠
	private RelativeLayout tv_returnfee_remind;// 还车费用提醒

	/** 租金计算对话框 */
	private LinearLayout ll_price;// 租金计算

	private int selectType = 0;// 0表示第一次选择时间1表示第二次选择时间

	private Calendar calendar_start = Calendar.getInstance();
	private Calendar calendar_end = Calendar.getInstance();

	private MyActivity myActivity;

	/**
	 * Current year when the activity is built; the time picker's year range starts here, so the
	 * user cannot scroll to earlier years.
	 */
	private int n_year = calendar_start.get(Calendar.YEAR);
	private int n_month = 0;
	private int n_day = 0;
	private int n_hour = 0;
	private int n_minute = 0;

	private TimePickerView startTimePickerView;
	/**
	 * Used only by SelectTime; the minute-precision pattern matches the format getEndTime parses,
	 * so the text it writes can be read back.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	// 时间选择器中天、小时、分钟列的可选状态
	private Boolean isDays = false;
	private Boolean isHours = false;
	private Boolean isMins = false;

	/**
	 * Set to true once the server has accepted the renewal submission.
	 */
	private boolean isSubmitOrder = false;
	private ResultOrder order;

	/**
	 * Chosen in payView before the prepay request, and sent to the server as a string; setPay
	 * branches on it, and the balance value 4 never reaches the prepay path.
	 */
	private int payType;
	private int PAY_TYPE_WXZF = 1;
	private int PAY_TYPE_ZFB = 2;
	private int PAY_TYPE_YL = 3;
	private int PAY_TYPE_ZHYE = 4;
	private long pick_time;// 取车时间
	private String returnTime;// 还车时间
	/**
	 * Written by updateReturnTime, the picker callback and the monthly option in setPrice; the
	 * terms screen and handler message 3 read it, while requests read the text view instead.
	 */
	private long endTime;// 选择的还车时间

	private TextView tv_returnfree;
	private LinearLayout ll_returnfree;
	private WXPayUtils wxpay;

	/**
	 * Rental unit: 1 hourly, 2 daily, 4 monthly in every branch here; initdate also handles 3 and
	 * 5. It is replaced by the order's own value once the order loads.
	 */
	private int rentid_type = 2;

	private CarPricesBean pricesBean;// 更新服务器计算后的租车费用 及其余明细

	private CheckBox ckb_is_agree;
	/**
	 * Per-unit car price for the current rental unit, copied from the car in initdate and
	 * setPrice.
	 */
	private String rentPrice = "0";

	private TextView tv_sweetAlert;
	private TextView tv_terms_of_service;
	
	/**
	 * True only when the fetched user reports status "1"; decides whether balance payment asks for
	 * the password or opens the set-password prompt.
	 */
	private boolean psypsdstatus = false;
	/**
	 * Without an "orderid" extra, no order is requested, so setData and pricing never run and the
	 * screen keeps its layout defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relet);
		// 初始化
		find();
		setTitleBar();
		showDialog = new ShowDialog(this);
		orderid = getIntent().getStringExtra("orderid");
		if (orderid != null) {

			// 获取订单信息
			sendEmptyBackgroundMessage(1048838);

		}

		// 获取用户信息
		sendEmptyBackgroundMessage(1048834);

		// Hands the app's display metrics to the wheel-time helper before any picker is shown.
		TimeApplication application=new TimeApplication();
		application.setPoint(AppContext.getInstance().getDisplayMetrics());
	}
	private void setTitleBar(){
        setLeftImageViewClick(R.drawable.img_back,null);
		setTitles("续租");
	}

	/**
	 * Asks the config API for a notice tied to the car id; the label is shown with the returned
	 * "SweetAlert" text, or hidden when that text is empty. When the response fails the error
	 * filter, the label is left as it was.
	 */
	private void getSweetalert(String cardId) {
        SystemConfigApi systemConfigApi = new SystemConfigApi(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    String SweetAlert = JSONUtils.getString(baseRestApi.responseData, "SweetAlert", "");
                    if (!TextUtils.isEmpty(SweetAlert)) {
                        tv_sweetAlert.setVisibility(View.VISIBLE);
                        tv_sweetAlert.setText(SweetAlert);
                    } else {
                        tv_sweetAlert.setVisibility(View.GONE);
                    }
                }
            }
        });

        systemConfigApi.getSweetalert(cardId);
    }

	/**
	 * 更新还车时间
	 */
	private void updateReturnTime() {
		// Derives endTime from returnTime by adding one rental unit, then writes it back to the
		// display. With returnTime "... 10:00" and hourly rent (type 1), 3600000 ms are added and
		// the display reads 11:00. Daily rent adds one calendar day through Calendar, replacing
		// the fixed 86400000 sum computed just before. Other types, 3 and 5 included, leave
		// endTime unchanged.
		if (StringUtil.isNotEmpty(returnTime)) {

			long startTime = DateUtils.getTimeFromString(returnTime,
					"yyyy-MM-dd HH:mm");
			if (rentid_type == 1) {
				endTime = startTime + 3600000;
			} else if (rentid_type == 2) {
				endTime = startTime + (long) 86400000;

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(startTime));
				calendar.add(Calendar.DAY_OF_MONTH, +1);
				endTime = calendar.getTimeInMillis();

			} else if (rentid_type == 4) {
				// Calendar.MONTH addition clamps the day, so a start on day 31 ends on the last
				// day of a shorter next month.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(startTime));
				calendar.add(Calendar.MONTH, +1);
				endTime = calendar.getTimeInMillis();
			}
			if (StringUtil.isNotEmpty(returnTime)) {
				// The local variable shadows the field, so the field keeps the start string while
				// the view shows the derived end.
				String returnTime = DateUtils.timestamp2Date(endTime + "",
						"yyyy-MM-dd HH:mm");
				mTxtReturnCarTime.setText(returnTime);
			}

		}
	}

	/**
	 * Binds every view once; must run before setTitleBar and before any handler message touches
	 * these fields.
	 */
	private void find() {
		ckb_is_agree = (CheckBox) findViewById(R.id.ckb_is_agree);
		tv_sweetAlert = (TextView) findViewById(R.id.tv_sweetAlert);
		tv_terms_of_service = (TextView) findViewById(R.id.tv_terms_of_service);
		L_tackcar_money = (LinearLayout) findViewById(R.id.ll_tackcar_money);
		ckb_send_car = (CheckBox) findViewById(R.id.ckb_send_car);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_reduce = (TextView) findViewById(R.id.tv_price_reduce);
		tv_returnfee_remind = (RelativeLayout) findViewById(R.id.tv_returnfee_remind);

		tv_returnfree = (TextView) findViewById(R.id.tv_returnfree);
		ll_returnfree = (LinearLayout) findViewById(R.id.ll_returnfree);

		all_rent_money = (TextView) findViewById(R.id.tv_all_rent_money);
		rent_money = (TextView) findViewById(R.id.tv_rent_money);
		all_driver_money = (TextView) findViewById(R.id.tv_all_driver_money);
		driver_money = (TextView) findViewById(R.id.tv_driver_money);
		tack_address1 = (TextView) findViewById(R.id.tv_tack_address_);
		tack_time1 = (TextView) findViewById(R.id.tv_tack_time_);
		btn_car_num = (TextView) findViewById(R.id.btn_car_num);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		iv_car_mark = (ImageView) findViewById(R.id.iv_car_mark);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		tv_details = (TextView) findViewById(R.id.tv_details);
		tack_time = (TextView) findViewById(R.id.tv_tack_time);
		order_num = (TextView) findViewById(R.id.tv_order_num);
		mTxtReturnCarTime = (TextView) findViewById(R.id.tv_getcar_time);
		tl_bill = (TableLayout) findViewById(R.id.tl_bill);
		getcar_address = (TextView) findViewById(R.id.tv_getcar_address);
		et_getcar_address = (EditText) findViewById(R.id.et_getcar_address);
		all_price = (TextView) findViewById(R.id.tv_all_price);
		all_price2 = (TextView) findViewById(R.id.tv_all_price2);
		rl_tackcar_time = (RelativeLayout) findViewById(R.id.rl_tackcar_time);
		rl_tackcar_address = (RelativeLayout) findViewById(R.id.rl_tackcar_address);
		rl_send_car = (RelativeLayout) findViewById(R.id.rl_send_car);
		rl_driver = (LinearLayout) findViewById(R.id.rl_driver);
		now_pay = (Button) findViewById(R.id.btn_now_pay);

		now_pay.setOnClickListener(this);
		rl_tackcar_time.setOnClickListener(this);
		rl_tackcar_address.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		ckb_send_car.setOnCheckedChangeListener(this);
		tv_terms_of_service.setOnClickListener(this);
	}

	/**
	 * Called through handler message 2 after the order configuration arrives; it needs both
	 * orderInfo and orderConfig, otherwise only the car header is filled.
	 */
	private void setData() {
		if (car != null) {
			btn_car_num.setText(car.getLicensenumber());
			ImageDownLoaderUtil.cardisplayBitmap(car.getCar_brand_logo(), iv_car_mark);
			ImageDownLoaderUtil.cardisplayBitmap(car.getCar_icon(), iv_car);
			
			tv_car_name.setText(car.getBrand() + car.getModel());
			tv_details.setText(car.getAt() + " " + car.getML() + " "
					+ car.getCar_structure() + " " + car.getSeats());
		}
		if (orderInfo != null && orderConfig != null) {
			// The renewal starts from the order's current time value, so the new return time is
			// always one unit after it.
			returnTime = orderInfo.getGetcartime();
			tack_time.setText("还车时间：" + returnTime);
			updateReturnTime();
			order_num.setText(orderInfo.getOrderid());

			// For an order with delivery ("1"), the address is shown in an edit field and the
			// address row is made unclickable, so no return point can be picked.
			if (orderInfo.getGetcar().equals("1")) {
				// 服务器送车逻辑
				ckb_send_car.setChecked(true);
				tack_address1.setText("取车地点");
				tack_time1.setText("取车时间");
				et_getcar_address.setVisibility(View.VISIBLE);
				et_getcar_address.setText(orderInfo.getGetcaraddress());
				getcar_address.setVisibility(View.GONE);
				rl_tackcar_address.setClickable(false);
			} else {
				// 非送车订单，可选择还车地点
				ckb_send_car.setChecked(false);
				tack_address1.setText("还车地点");
				tack_time1.setText("还车时间");

				getcar_address.setVisibility(View.VISIBLE);
				rl_tackcar_address.setClickable(true);
				et_getcar_address.setVisibility(View.GONE);
				getcar_address.setText(orderInfo.getGetcaraddress());
			}

			// Integer.parseInt throws NumberFormatException if the order's rental type is not
			// numeric.
			rentid_type = (Integer.parseInt(orderInfo.getRentid_type()));
			// initdate posts handler message 1, so updateReturnTime runs again after this method
			// returns.
			initdate();
			
			// 请求服务器价格计算
			getCarPrice();
			
		}
	}

	/**
	 * ContinuousClickLock drops taps that come too quickly after the previous one, so no action
	 * starts twice.
	 */
	@Override
	public void onClick(View v) {
		if (!ContinuousClickLock.isFastClick()) {
			switch (v.getId()) {
			// 跳转条款界面并传值过去
			case R.id.tv_terms_of_service:
				// Builds the contract screen's arguments from the loaded order: delivery address,
				// order address, start time from the order and end time from endTime.
				Intent intent = new Intent(this,
						TermsOfServiceActivity.class);
				intent.putExtra("type", "contract");
				intent.putExtra("carId", car.getCar_id());
				String sendAddress;
				String sendtime;
				String taketime;
				
				sendAddress = orderInfo.getDeliveraddress();
				String takeAddress = orderInfo.getGetcaraddress();
				// 取车时间
				calendar_start.setTimeInMillis(DateUtils.getTimeFromString(orderInfo.getGetcartime()));
				// Fields are not zero-padded: 9:05 becomes "9:5".
				sendtime = calendar_start.get(Calendar.YEAR) + "年"+ (calendar_start.get(Calendar.MONTH) + 1)+"月" +
						calendar_start.get(Calendar.DAY_OF_MONTH) + "日"+
						calendar_start.get(Calendar.HOUR_OF_DAY)+":"+ calendar_start.get(Calendar.MINUTE);
				calendar_end.setTimeInMillis(endTime);
				taketime = calendar_end.get(Calendar.YEAR) + "年"+ (calendar_end.get(Calendar.MONTH) + 1)+"月" +
						calendar_end.get(Calendar.DAY_OF_MONTH) + "日"+
						calendar_end.get(Calendar.HOUR_OF_DAY)+":"+ calendar_end.get(Calendar.MINUTE);
				intent.putExtra("sendAddress", sendAddress);
				intent.putExtra("takeAddress", takeAddress);
				intent.putExtra("sendtime", sendtime);
				intent.putExtra("taketime", taketime);
				intent.putExtra("allprice", all_price.getText().toString());
				startActivity(intent);
				break;
			// 还车地点
			case R.id.rl_tackcar_address:
				// Request code 100 is matched in onActivityResult to read the chosen return point.
				Intent i2 = new Intent(getActivity(),
						SendCarAddressActivity.class);
				startActivityForResult(i2, 100);
				break;
			// 租金计算
			case R.id.ll_price:
				// A fresh dialog view is inflated on each tap, and setPrice fills it from the
				// latest pricesBean.
				View view = View.inflate(this, R.layout.dialog_lease, null);
				setPrice(view);
				showDialog.showBottomDialog(view, 0);
				break;

			// 还车时间选择器
			case R.id.rl_tackcar_time:
				// isWeel must run before selctDate, because the builder reads the column flags
				// when it is built.
				isWeel();
				selctDate();
				startTimePickerView.show(Gravity.BOTTOM);

				break;
			// 立即租借
			case R.id.btn_now_pay:
				// Submission needs the contract checkbox; otherwise only a toast appears.
				if (ckb_is_agree.isChecked() == false) {
					showToast("请仔细阅读电子合同并同意");
				} else {
					// 提交订单
					sendEmptyBackgroundMessage(1048832);
				}
				break;
			}

		}
	}

	// 获取还车时间
	private long getEndTime() {
		// The displayed text is the source of truth for the end time; the minutes-only format
		// drops seconds, so values are whole minutes.
		return DateUtils.getTimestamp(mTxtReturnCarTime.getText().toString(), "yyyy-MM-dd HH:mm");
	}
	/**
	 * Start time from the server's order configuration; zero until message 1048833 has succeeded.
	 */
	private long getStartTime() {
		return this.pick_time;
	}

	/***
	 * 选中时间
	 * 
	 */
	private void selctDate() {
		// The picker opens at the currently displayed return time.
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.setTimeInMillis(getEndTime());
		// 弹出选择器
		TimePickerView.Builder timeBuild= new TimePickerView.Builder(this,
				new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {

						// Each branch of the selectType test computes the same value, so the
						// chosen date always becomes endTime.
						endTime = DateUtils.DateToTimestamp(date).getTime();
						if (selectType == 0) {
							endTime = DateUtils.DateToTimestamp(date).getTime();
						} else {
							endTime = DateUtils.DateToTimestamp(date).getTime();
						}
						// returnTime then holds the chosen end, so a later updateReturnTime would
						// add one more unit on top of it.
						returnTime = DateUtils.getTime(endTime);
						// Message 3 formats endTime into the return-time view on the main thread.
						updatetimeHander.sendEmptyMessage(3);
					}
				})
				.setDate(selectedDate)
				.setTimeForid(isDays, isHours, isMins)
				.setLayoutRes(R.layout.pickerview_select_time, new CustomListener() {
					@Override
					public void customLayout(View v) {
						TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
						TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancle);

						tvSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The price request is posted as handler message 4 rather than
								// called directly; getCarPrice reads the time from the text view.
								startTimePickerView.returnData();
								startTimePickerView.dismiss();
                                updatetimeHander.sendEmptyMessage(4);

							}
						});
						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startTimePickerView.dismiss();
							}
						});
					}
				}).setLabel("年","月","日","时","分","秒")
				.isCenterLabel(true)
				.setDividerColor(Color.GRAY)
				.setRange(n_year, Math.max(n_year, selectedDate.get(Calendar.YEAR)) + 1)
				.isDialog(false);
				// All five columns (year to minute) are enabled; the range runs from n_year to the
				// later of n_year and the selected year, plus one, e.g. current year to next year.
				startTimePickerView = timeBuild.setType(new boolean[]{true, true, true, true, true}).build();
				startTimePickerView.setDate(selectedDate);


	}

	/**
	 * Remaining payment time in ms, kept by Submit2 ticks and used as the starting length of the
	 * countdown in payView.
	 */
	private long lll;
	
	/**
	 * Sets the three column flags passed to setTimeForid for each rental unit: hourly enables only
	 * minutes, daily hours and minutes, monthly all three. Any other type leaves the flags as they
	 * were.
	 */
	private void isWeel() {
		if (rentid_type == 1) {
			isMins = true;
			isHours = false;
			isDays = false;
		}
		if (rentid_type == 2) {
			isHours = true;
			isMins = true;
			isDays = false;
		}
		if (rentid_type == 4) {
			isDays = true;
			isHours = true;
			isMins = true;
		}
	}

	/**
	 * Handles two kinds of result: a UnionPay result carried in "pay_result", and the return point
	 * chosen with request code 100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联支付结果回调
		if (data != null && !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
			String str = data.getExtras().getString("pay_result");

			// Only "success" with a "result_data" extra that passes verify leads to the success
			// toast and the personal center; "fail" and "cancel" only show a toast.
			if (str.equalsIgnoreCase("success")) {
				if (data.hasExtra("result_data")) {
					String sign = data.getExtras().getString("result_data");
					if (verify(sign)) {
						showToast("续租成功");
						startActivity(new Intent(getActivity(),PersonalCenterActivity.class));
						finish();
					}
				}
			} else if (str.equalsIgnoreCase("fail")) {
				showToast(" 支付失败！ ");
			} else if (str.equalsIgnoreCase("cancel")) {
				showToast(" 你已取消了本次订单的支付！ ");
			}
		}

		// The chosen point updates the label and backparkid, then prices are requested again so
		// the fee table matches.
		if (resultCode == RESULT_OK && requestCode == 100) {
			address = (Address) data.getSerializableExtra("address");
			getcar_address.setText(address.getAddressname());
			backparkid = address.getId();
			getCarPrice();
		}
	}

	// 支付结果签名未做校验，始终视为通过
	private boolean verify(String msg) {
		return true;
	}

	/**
	 * Runs on the background queue, so server tasks may block here; screen changes go back through
	 * sendUiMessage, runOnUiThread or toasts.
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {

		// 提交订单
		case 1048832:
			// Submits the renewal with the order id, rental unit, delivery flag from the checkbox
			// and the end time parsed from the display.
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
				params.put("rentid_type", rentid_type);
				if (ckb_send_car.isChecked())
					params.put("takecar", "1");
				else
					params.put("takecar", "0");
				params.put("takecartime", getEndTime() + "");

				AddrenewOrderTask.CommonResponse response = new AddrenewOrderTask()
						.request(params, this);
				// A null response falls into the else branch and response.getMsg() throws; the
				// catch only handles RxAppException.
				if (response != null && response.isOk()) {
					if (response.order != null) {
						// 服务器返回订单信息成功可以进行支付
						order = response.order;
						isSubmitOrder = true;

						// 加载框与支付框在主线程显示
						runOnUiThread(new Runnable() {
							// Both the loading indicator and the payment dialog touch views, so
							// they are posted to the main thread.
							@Override
							public void run() {
								getCarPrice();
								payView();
							}
						});
					}
				} else {
					Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 请求汽车默认参数
		case 1048833:
			// Fetches the car's order configuration for the current rental unit; its initial start
			// time becomes pick_time, and message 2 then runs setData on the main thread.
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("car_id", car.getCar_id() + "");
				params.put("rentid_type", rentid_type);
				GetOrderConfigTask.CommonResponse response = new GetOrderConfigTask()
						.request(params, this);
				if (response != null && response.isOk()) {
					if (response.orderConfig != null) {
						orderConfig = response.orderConfig;
						// setData overwrites this returnTime with the order's own time, so the
						// server's initial end time is not kept.
						returnTime = orderConfig.getInitendtime();
						pick_time = Long.parseLong(orderConfig
								.getInitstarttime());

						LogUtil.d(TAG, "初始化取车时间" + DateUtils.getTime(pick_time));

						updatetimeHander.sendEmptyMessage(2);
					}
				} else {
					Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 获取用户信息
		case 1048834:
			// The user fetch runs only when logged in; success posts UI message 1048835, and
			// failure shows nothing.
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				if (isLogin()) {
					GetUserInfoTask.CommonResponse response = new GetUserInfoTask()
							.request(params, this);
					if (response != null && response.isOk()) {
						if (response.user != null) {
							Message message = new Message();
							message.what = 1048835;
							message.obj = response.user;
							sendUiMessage(message);
						}
					}
				}

			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 获取预支付信息
		case 1048835:
			// Requests prepay data for the submitted order. The response is parsed differently for
			// each payType: JSON into an OrderEntity for WX pay, and a raw string stored as
			// prepay_id for Alipay or as tn for UnionPay.
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", order.getOrderid());
				params.put("paytype", payType + "");
				GetPrepayNumTask.CommonResponse response = new GetPrepayNumTask()
						.request(params, this);
				if (response != null && response.isOk()) {
					if (response.orderEntity != null) {
						// setPay is called from this background queue in all three branches.
						if (payType == PAY_TYPE_WXZF) {
							// 服务器返回微信支付参数
							OrderEntity orderEntity = JsonUtil.getInstance().fromJSON(OrderEntity.class, response.orderEntity);
							setPay(orderEntity);
						} else if (payType == PAY_TYPE_ZFB) {
							// 服务器返回支付宝tn
							OrderEntity orderEntity = new OrderEntity();
							orderEntity.setPrepay_id(response.orderEntity);
							setPay(orderEntity);
						} else if (payType == PAY_TYPE_YL) {
							// 服务器返回银联tn
							OrderEntity orderEntity = new OrderEntity();
							orderEntity.setTn(response.orderEntity);
							setPay(orderEntity);
						}
					}
				} else {
					Message message = new Message();
					message.what = 1048834;
					message.obj = response.getMsg();
					sendUiMessage(message);

				}

			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 余额支付
		case 1048836:
			// The balance password comes in msg.obj from payPassword; success posts UI message
			// 1048836, which ends the activity.
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", order.getOrderid());
				params.put("userid", AppContext.getInstance().getUserId_2());
				params.put("pay_password", (String) msg.obj);

				BalancePayTask.CommonResponse response = new BalancePayTask()
						.request(params, this);
				if (response != null && response.isOk()) {
					// 余额支付成功
					sendEmptyUiMessage(1048836);
				} else {
					Message message = new Message();
					message.what = 1048834;
					message.obj = response.getMsg();
					sendUiMessage(message);
				}

			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 获取续租费用
		case 1048837:
			try {
				// msg.arg1 is passed to the price task as usepointtype.
				int usepointtype = msg.arg1;
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", orderid);
				params.put("car_id", car.getCar_id());
				params.put("rentid_type", rentid_type);
				params.put("starttime", getStartTime());
				params.put("endtime", getEndTime());
				LogUtil.d(TAG, "提交的取车时间"+ DateUtils.getTime(this.getStartTime()));
				LogUtil.d(TAG, "提交的还车时间"+ DateUtils.getTime(this.getEndTime()));

				String endTime = mTxtReturnCarTime.getText().toString();
				LogUtil.d(TAG, "提交的还车时间" + DateUtils.getTime(this.getEndTime()));
				LogUtil.d(TAG, "获取提交的还车时间" + endTime);

				// An order that already has delivery always sends takecar "0"; otherwise the
				// checkbox decides.
				if (orderInfo.getGetcar().equals("1"))
					params.put("takecar", "0");
				else
					params.put("takecar", ckb_send_car.isChecked() ? "1" : "0");
				// 服务器显示在本地送车，且续租本地送车，则申请本地送车后不需要传还车网点id
				if (!orderInfo.getGetcar().equals("1") && backparkid != null) {
					// The return point is only sent for orders without delivery and after the user
					// has picked one; in every other case it is "0".
					params.put("backparkid", backparkid);
				} else {
					params.put("backparkid", "0");
				}

				GetRenewPricesTask.CommonResponse response = new GetRenewPricesTask()
						.request(params, this, usepointtype);
				if (response != null && response.isOk()) {
					if (response.pricesBean != null) {
						pricesBean = response.pricesBean;
					}
				} else {
					Message message = new Message();
					message.what = 1048834;
					message.obj = response.getMsg();
					sendUiMessage(message);
				}

			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 获取订单信息
		case 1048838:
			// Fetches the order by id; UI message 1048839 receives the result and starts loading
			// the configuration.
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", orderid);// 订单id
				GetOrderTask.CommonResponse response = new GetOrderTask()
						.request(params, this);
				if (response != null && response.isOk()) {
					// When the server answers OK but has no order data, its message is toasted
					// from this background thread.
					if (response.openCar != null) {
						Message message = new Message();
						message.what = 1048839;
						message.obj = response.openCar;
						sendUiMessage(message);
					} else {
						showToast(response.getMsg());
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

	/**
	 * Asks the server for the renewal price with the order, car, rental unit, displayed end time,
	 * delivery flag and backparkid, which stays null until a point is chosen. The callback hides
	 * the loading indicator and, after the error filter, stores pricesBean and posts UI message
	 * 1048838 to draw it. Needs orderInfo and car to be loaded, as their getters are called
	 * directly.
	 */
	private void getCarPrice() {

		showLoading();
		OrderModle orderModleApi = new OrderModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                hideLoading();
                if (ApiHelper.filterError(baseRestApi)) {
					pricesBean = JSONUtils.getObject(baseRestApi.responseData, CarPricesBean.class);
					// 显示价格及费用明细
                    sendEmptyUiMessage(1048838);
                }
            }
        });
        // Same delivery rule as background message 1048837: orders with delivery send 0, others
        // follow the checkbox.
        int takecar = 0;
        if (orderInfo.getGetcar().equals("1")){
            takecar = 0;
        }else{
            if (ckb_send_car.isChecked())
            	takecar = 1;
            else
            	takecar = 0;
        }
        orderModleApi.getPrice(orderid, car.getCar_id(), rentid_type, getEndTime(), takecar, backparkid);
	}

	/**
	 * Main-thread handler for time updates: 1 recomputes the return time, 2 runs setData, 3 shows
	 * endTime, 4 reprices. Returning false lets the Handler's own handleMessage run as well.
	 */
	private  Handler updatetimeHander = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// 更新还车时间
				updateReturnTime();
			} else if (msg.what == 2) {
				// 更新汽车配置信息
				setData();
			} else if (msg.what == 3) {
				// 选择时间后初始化还车时间
				String returnTime = DateUtils.timestamp2Date(endTime + "",
						"yyyy-MM-dd HH:mm");
				mTxtReturnCarTime.setText(returnTime);
			}else if (msg.what == 4) {
                getCarPrice();
            }
			return false;
		}
	});

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// 获取用户信息后更新支付密码状态
		case 1048835:
			// Stores the user for payView's balance check. Password status "1" enables password
			// entry, and any other value sends balance payment to the set-password prompt.
			user = (User) msg.obj;
			if(user!=null) {
				if(user.getPsypsdstatus().equals("1")) {
					psypsdstatus = true;
				}else {
					psypsdstatus = false;
				}
			}
			// Hides the send-car row for orders that already have delivery; this reads orderInfo,
			// which is set by UI message 1048839.
			if(orderInfo.getGetcar().equals("1")){
				rl_send_car.setVisibility(View.GONE);
			}
			break;

		// 余额支付成功
		case 1048836:
			showToast("续租成功");
			startActivity(new Intent(getActivity(),PersonalCenterActivity.class));
			finish();
			break;

		// 开始订单支付倒计时
		case 1048837:
			// Starts the background countdown whose ticks fill lll, starting from the order's
			// expirydate in ms.
			if (order != null) {
				new Submit2(Long.parseLong(order.getExpirydate()), 1000L)
						.start();
			}
			break;
		// 显示价格及费用明细
		case 1048838:
			// Draws the server price, which also feeds the balance check in payView through
			// all_price.
			all_price.setText(pricesBean.getTotalprice());
			all_price2.setText("共" + pricesBean.getTotalprice());
			// 增加费用明细
			tl_bill.removeAllViews();
			// The table is cleared first, so repeated price requests replace the rows instead of
			// stacking them.
			ArrayList<StatementInfo> statementinfolist = pricesBean
					.getStatement();
			for (StatementInfo statementInfo : statementinfolist) {
				TableRow tableRow = (TableRow) getLayoutInflater().inflate(
						R.layout.tablerow_statement_info, null);
				TextView left = (TextView) tableRow.findViewById(R.id.tv_left);
				TextView center = (TextView) tableRow
						.findViewById(R.id.tv_center);
				TextView right = (TextView) tableRow
						.findViewById(R.id.tv_right);
				left.setText(statementInfo.getItemName());
				center.setText(statementInfo.getItemTime());

				// Values that contain "+" are colored blue, and all others take the second color.
				if (statementInfo.getItemValue().contains("+")) {
					setTextViewColor(right, extracted(R.color.blue_text));
				} else {
					setTextViewColor(right, extracted(R.color.fe9d00));
				}
				right.setText(statementInfo.getItemValue());
				tl_bill.addView(tableRow);

			}

			// 详情调入
			if (pricesBean != null) {
				// Shows the per-unit price and discount for the current rental unit; types other
				// than 1, 2 and 4 leave the labels as they were.
				switch (rentid_type) {
				case 1:
					if (!TextUtils.isEmpty(pricesBean.getPrice_hours())) {
						tv_price.setText("￥" + pricesBean.getPrice_hours()
								+ "元/小时");
						tv_price_reduce.setText(pricesBean.getDiscount_hours());
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(pricesBean.getPrice_day())) {
						tv_price.setText("￥" + pricesBean.getPrice_day()
								+ "元/天");
						tv_price_reduce.setText(pricesBean.getDiscount_day());
					}
					break;
				case 4:
					if (!TextUtils.isEmpty(pricesBean.getMonthprice())) {
						tv_price.setText("￥" + pricesBean.getMonthprice()
								+ "元/月");
						tv_price_reduce.setText(pricesBean.getDiscount_month());
					}
					break;
				default:
					break;
				}
			}

			break;
		// 提示信息
		case 1048834:
			String message = msg.obj.toString();
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();

			break;
		// 订单信息返回后赋值并请求配置信息
		case 1048839:
			// Only the first car and the first order in the response lists are used; an empty list
			// throws IndexOutOfBoundsException.
			OpenCar openCar = (OpenCar) msg.obj;
			OrderCarBean orderCarBean = new OrderCarBean();
			orderCarBean.setCarinfo((Car) openCar.getCarinfo().get(0));
			orderCarBean.setOrderinfo((OrderInfo) openCar.getOrderinfo().get(0));
			this.orderCarBean = orderCarBean;
			car = orderCarBean.getCarinfo();
			orderInfo = orderCarBean.getOrderinfo();
			rentid_type = Integer.parseInt(orderInfo.getRentid_type());
			// Starts the notice request and the configuration request together; the configuration
			// request ends in setData.
			getSweetalert(car.getCar_id());
			sendEmptyBackgroundMessage(1048833);
			
			// Both calendars are set from the order's time; if parsing fails the dates stay null
			// and setTime throws.
			String start = orderInfo.getGetcartime();
			String start2 = orderInfo.getGetcartime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date1 = null, date2 = null;
			try {
				date1 = sdf.parse(start);
				date2 = sdf.parse(start2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar_start.setTime(date1);
			calendar_end.setTime(date2);
			// The driver fee section stays only for orders with paid drive "1".
			if (!orderInfo.getPaydrive().equals("1")) {
				rl_driver.setVisibility(View.GONE);
			}
			if(orderInfo.getGetcar().equals("1")){
				rl_send_car.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	// 支付 选择密码
	private User user;
	/**
	 * Starts true and is only ever set to false, in payView, when the balance is below the total.
	 */
	boolean isEnough = true;

	/**
	 * Shows a bottom dialog that asks for the balance password and opens the keyboard after a
	 * short delay. A non-empty password is sent to background message 1048836 and the dialog
	 * closes; an empty one only shows a toast.
	 */
	public void payPassword() {
		final ShowDialog showDialog = new ShowDialog(this);
		View balance_pay_view = getLayoutInflater().inflate(
				R.layout.dialog_balance_pay, null);
		final EditText et_pay_password = (EditText) balance_pay_view
				.findViewById(R.id.et_pay_password);
		openInputMethod(et_pay_password);
		TextView btn_ok = (TextView) balance_pay_view.findViewById(R.id.btn_ok);
		// 显示剩余时间
		TextView tv_order_ing = (TextView) balance_pay_view
				.findViewById(R.id.tv_order_ing);
		if (order != null) {
			// Integer minutes from the expiry in ms: 900000 / 60 / 1000 gives 15.
			String timeStr = Long.parseLong(order.getExpirydate()) / 60 / 1000
					+ "";
			tv_order_ing.setText("订单已提交," + "请在" + timeStr + "分钟内完成支付");
		}

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String psd = et_pay_password.getText().toString();
				if (TextUtils.isEmpty(psd)) {
					showToast("请输入支付密码!");
				} else {
					Message message = new Message();
					message.obj = psd + "";
					message.what = 1048836;
					sendBackgroundMessage(message);
					showDialog.dismissDialog();
				}

			}
		});

		ImageView iv_close = (ImageView) balance_pay_view
				.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog.dismissDialog();
			}
		});
		showDialog.showBottomDialog(balance_pay_view, 0);
	}

	/**
	 * Kept in a field so the click listeners built in payView can close the same dialog.
	 */
	private ShowDialog showpaytype = new ShowDialog(this);

	/**
	 * Builds the payment method dialog for a submitted order. It needs user to be loaded, and
	 * all_price must hold a number for the BigDecimal parse. Choosing WX pay, UnionPay or Alipay
	 * sets payType and requests prepay data; the balance option checks funds and password status
	 * first.
	 */
	public void payView() {
		View pay_view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
		TextView tv_gift_card = (TextView) pay_view
				.findViewById(R.id.tv_gift_card);
		TextView tv_weixin = (TextView) pay_view.findViewById(R.id.tv_weixin);
		TextView tv_yinlian = (TextView) pay_view.findViewById(R.id.tv_yinlian);
		TextView tv_alipay = (TextView) pay_view.findViewById(R.id.tv_alipay);
		// 显示剩余时间
		TextView tv_order_ing = (TextView) pay_view
				.findViewById(R.id.tv_order_ing);

		// An empty balance is stored as "0" so that the BigDecimal parse below succeeds.
		if (TextUtils.isEmpty(user.getBalance())) {
			user.setBalance("0");
		}
		ImageView iv_close = (ImageView) pay_view.findViewById(R.id.iv_close);
		tv_gift_card.setText("\t账户余额\n" + "\t可用余额" + user.getBalance() + "元");
		BigDecimal b1 = new BigDecimal(user.getBalance() + "");
		BigDecimal b2 = new BigDecimal(this.all_price.getText().toString());
		// 判断账户余额是否充足
		if (b1.floatValue() < b2.floatValue()) {
			isEnough = false;
		}
		// The countdown starts from lll, the time left that Submit2 last recorded; it is 0 if
		// Submit2 has not ticked.
		if (order != null) {
			// 显示未过期订单剩余支付时间
			new Submit(lll, 1000L, tv_order_ing).start();
		}
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showpaytype.dismissDialog();
			}
		});
		tv_gift_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the balance is short, Prompt is shown and no payment starts.
				if (!isEnough) {
					Prompt();
				} else {
					// 有支付密码为true 则进入支付验证返回false则去设置密码
					if (psypsdstatus) {
						payType = PAY_TYPE_ZHYE;
						showpaytype.dismissDialog();
						payPassword();
					} else {
						setPaypassword();
					}
				}
			}
		});

		// Each online method closes the dialog after posting the prepay request; payType must be
		// set before posting, since the background case reads it.
		tv_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = PAY_TYPE_WXZF;
				sendEmptyBackgroundMessage(1048835);
				showpaytype.dismissDialog();
			}
		});

		// 银联下单
		tv_yinlian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = PAY_TYPE_YL;
				sendEmptyBackgroundMessage(1048835);
				showpaytype.dismissDialog();
			}
		});

		// 阿里下单
		tv_alipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = PAY_TYPE_ZFB;
				sendEmptyBackgroundMessage(1048835);
				showpaytype.dismissDialog();
			}
		});
		showpaytype.showBottomDialog(pay_view, 0);
		showpaytype.setDialogDisappear();

	}
	//未设置密码提示框
	private ShowDialog setPaypass = new ShowDialog(this);
	/**
	 * Prompts a user without a payment password to set one; confirming opens CheckPassWordActivity
	 * with the extras it expects, and the renewal itself does not continue from here.
	 */
	private void setPaypassword() {
		View deleteView = getLayoutInflater().inflate(R.layout.dialog_set_paypassword, null);
		Button cancel = (Button) deleteView.findViewById(R.id.btn_cancel);
		Button ok = (Button) deleteView.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CheckPassWordActivity.class);
				intent.putExtra("login", false);
				intent.putExtra("passwordType", 2);
				intent.putExtra("type", 2);
				startActivity(intent);
				setPaypass.dismissDialog();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPaypass.dismissDialog();
			}
		});
		setPaypass.showCenterDialog(deleteView, 0, 0.9);
	}


	/**
	 * Starts the payment SDK for the chosen method with the prepay data.
	 */
	public void setPay(OrderEntity orderEntity) {
		if (payType == PAY_TYPE_ZFB) {
			// 调用支付宝支付
			int status = AlipayUtils.pay(this,
					orderEntity.prepay_id);
			// 支付成功或者失败回调
			if (status == 1) {
				// Status 1 from AlipayUtils.pay ends the flow as a success, 2 shows a failure, and
				// other values do nothing.
				showToast("续租成功");
				startActivity(new Intent(this,PersonalCenterActivity.class));
				finish();
			} else if (status == 2) {
				showToast("支付失败");
			}
		} else if (payType == PAY_TYPE_WXZF) {
			// The WX pay helper is created once and reused; its handler turns the three result
			// codes into success, failure and cancel toasts, and any other code counts as failure.
			if (wxpay == null)
				wxpay = new WXPayUtils(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						// 支付成功
						case 285278465:
							showToast("续租成功");
							startActivity(new Intent(
									getActivity(), PersonalCenterActivity.class));
							finish();
							break;
						// 支付失败
						case 285278466:
							showToast("支付失败");
							break;
						// 支付取消
						case 285278467:
							showToast("支付已取消");
							break;
						default:
							showToast("支付失败");
							break;
						}
					}
				});
			wxpay.wxpay(orderEntity);
		} else if (payType == PAY_TYPE_YL) {
			// serverMode "00" is passed to UPPayAssistEx.startPay.
			String serverMode = "00";
			int ret = UPPayAssistEx.startPay(getActivity(), null, null,
					orderEntity.getTn(), serverMode);
			// Return values 2 and -1 lead to the plugin install prompt; other values are only
			// logged.
			if (ret == 2 || ret == -1) {
				// 需要升级插件或者需要安装插件
				Log.e("LOG_TAG", " plugin not found or need upgrade!!!");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle("提示");
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

				// The negative button carries the confirm label and starts the plugin install; the
				// positive button carries the cancel label and only closes the dialog.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UPPayAssistEx.installUPPayPlugin(getActivity());
								dialog.dismiss();
							}
						});

				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			Log.e("LOG_TAG", "" + ret);
		}
	}

	/**
	 * Stops the WX pay helper, if one was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wxpay != null)
			wxpay.stop();
	}

	/**
	 * 打开输入法键盘
	 * 
	 * @param editText
	 */
	public void openInputMethod(final EditText editText) {
		// Waits 200 ms on a Timer thread so the dialog's edit field is attached before the
		// keyboard is shown.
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

	/**
	 * Countdown with no display; each tick stores the remaining ms in lll for payView.
	 */
	class Submit2 extends CountDownTimer {

		public Submit2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 记录订单剩余支付时间
			lll=millisUntilFinished;
		}
	}

	/**
	 * Shows the remaining payment time in the given label and finishes the activity on the tick
	 * where one second remains.
	 */
	class Submit extends CountDownTimer {
		private TextView get_num;

		public Submit(long millisInFuture, long countDownInterval,
				TextView get_num) {
			super(millisInFuture, countDownInterval);
			this.get_num = get_num;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Remaining whole seconds: 125000 ms gives l = 125, shown as "2:5".
			long l = millisUntilFinished / 1000;
			/* 显示支付倒计时 */
			get_num.setText("订单已提交," + "请在" + l / 60 + ":" + l % 60 + "分钟内完成支付");
			if (l == 1) {
				finish();
			}
		}
	}

	/**
	 * Callback from the wheel picker: it writes the chosen time to the return-time view, stores it
	 * as start (tag 1) or end, and reprices.
	 */
	@Override
	public void SelectTime(Calendar time, int tag, Dialog dialog) {
		String str = sdf.format(new Date(time.getTimeInMillis()));
		System.out.println("timeStr333=" + str);
		// 还车时间回传值
		mTxtReturnCarTime.setText(str);
		if (tag == 1) {
			calendar_start = time;
		} else {
			calendar_end = time;
		}
		getCarPrice();
	}

	/**
	 * Fills the rental-unit dialog from pricesBean and binds one listener to every option. Hour,
	 * day and month switch the rental unit and reprice; week only closes the dialog; the yearly
	 * item dials the service phone and keeps the dialog open.
	 */
	private void setPrice(View view) {

		TextView tv_hour = (TextView) view.findViewById(R.id.tv_hour);
		TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
		TextView view1 = (TextView) view.findViewById(R.id.tv_week);
		TextView tv_mouth = (TextView) view.findViewById(R.id.tv_mouth);
		TextView tv_year = (TextView) view.findViewById(R.id.tv_year);
		ImageView iv_off = (ImageView) view.findViewById(R.id.iv_off);
		TextView tv_hour_tt = (TextView) view.findViewById(R.id.tv_hour_tt);
		TextView tv_day_tt = (TextView) view.findViewById(R.id.tv_day_tt);
		TextView view2 = (TextView) view.findViewById(R.id.tv_week_tt);
		TextView tv_mouth_tt = (TextView) view.findViewById(R.id.tv_mouth_tt);
		TextView tv_year_tt = (TextView) view.findViewById(R.id.tv_year_tt);
		LinearLayout ll_hour = (LinearLayout) view.findViewById(R.id.ll_hour);
		LinearLayout ll_day = (LinearLayout) view.findViewById(R.id.ll_day);
		LinearLayout ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
		LinearLayout ll_mouth = (LinearLayout) view.findViewById(R.id.ll_mouth);
		LinearLayout ll_year = (LinearLayout) view.findViewById(R.id.ll_year);
		// When pricesBean is null, the labels keep their layout text, but the listener below still
		// calls pricesBean getters.
		if (pricesBean != null) {
			if (!TextUtils.isEmpty(pricesBean.getPrice_hours())) {
				tv_hour.setText("￥" + pricesBean.getPrice_hours());
				tv_hour_tt.setText(pricesBean.getDiscount_hours());
			}
			if (!TextUtils.isEmpty(pricesBean.getPrice_day())) {
				tv_day.setText("￥" + pricesBean.getPrice_day());
				tv_day_tt.setText(pricesBean.getDiscount_day());
			}
			if (!TextUtils.isEmpty(pricesBean.getMonthprice())) {
				tv_mouth.setText("￥" + pricesBean.getMonthprice());
				tv_mouth_tt.setText(pricesBean.getDiscount_month());
			}
			tv_year.setText(CommonConstants.HOUDE_CONFIG.getAnnualRentPrompt());
			tv_year_tt.setText(CommonConstants.SERVICE_PHONE);
		} else {
			showToast("数据请求异常");
		}

		OnClickListener setPrice = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ContinuousClickLock.isFastClick()) {
					Calendar thisdate = Calendar.getInstance();
					thisdate.setTimeInMillis(calendar_start.getTimeInMillis());
					boolean yearzu = false;
					switch (v.getId()) {

					case R.id.iv_off:
						showDialog.dismissDialog();
						break;
					case R.id.ll_hour:

						rentid_type = 1;
						tv_price.setText("￥" + pricesBean.getPrice_hours() + "元/小时");
						tv_price_reduce.setText(pricesBean.getDiscount_hours());
						rentPrice = car.getPrice_hours();
						
						// Resetting returnTime to the order's time makes message 1 compute the new
						// end from the original start, e.g. start 10:00 hourly gives 11:00.
						returnTime = orderInfo.getGetcartime();
						updatetimeHander.sendEmptyMessage(1);
						isWeel();
						// The 200 ms delay posts the price request behind handler message 1, so
						// getEndTime reads the updated text.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								getCarPrice();
							}
						}, 200);
						break;

					case R.id.ll_day:
						rentid_type = 2;
						tv_price.setText("￥" + pricesBean.getPrice_day() + "元/天");
						tv_price_reduce.setText(pricesBean.getDiscount_day());
						rentPrice = car.getPrice_day();
						thisdate.setTimeInMillis(calendar_start.getTimeInMillis() + 86400000L);
						isWeel();
						returnTime = orderInfo.getGetcartime();
						updatetimeHander.sendEmptyMessage(1);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								getCarPrice();
							}
						}, 200);
						break;
					case R.id.ll_mouth:
						rentid_type = 4;
						tv_price.setText("￥" + pricesBean.getMonthprice() + "元/月");
						tv_price_reduce.setText(pricesBean.getDiscount_month());
						rentPrice = car.getPrice_month();
						thisdate.add(Calendar.MONTH, 1);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(pick_time);
						calendar.add(Calendar.MONTH, 1);
						// Message 1 then recomputes endTime from returnTime, replacing this
						// pick_time-based value.
						endTime = calendar.getTimeInMillis();
						isWeel();
						returnTime = orderInfo.getGetcartime();
						updatetimeHander.sendEmptyMessage(1);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								getCarPrice();
							}
						}, 200);
						break;
					case R.id.tv_year_tt:
						yearzu = true;// not call dismiss
						AppUtils.intentDial(ReletActivity.this, CommonConstants.SERVICE_PHONE);
						break;
					}
					// The close button has its own dismiss, and the yearly option keeps the dialog
					// open; every other option closes it and stores thisdate as calendar_end.
					if (!yearzu && v.getId() != R.id.iv_off) {

						if (showDialog != null) {
							showDialog.dismissDialog();
						}
						calendar_end = thisdate;
						if (showDialog != null) {
							showDialog.dismissDialog();
						}
					}

				}

			}
		};
		ll_hour.setOnClickListener(setPrice);
		ll_day.setOnClickListener(setPrice);
		ll_week.setOnClickListener(setPrice);
		ll_mouth.setOnClickListener(setPrice);
		tv_year_tt.setOnClickListener(setPrice);
		iv_off.setOnClickListener(setPrice);
	}

	/**
	 * 初始化时间
	 */
	public void initdate() {
		// Sets rentPrice for the rental unit and calendar_end to one unit after endTime, then
		// posts message 1 so the display is recomputed from returnTime.
		Calendar thisdate = Calendar.getInstance();
		thisdate.setTimeInMillis(endTime);
		switch (rentid_type) {
		case 1:
			rentPrice = car.getPrice_hours();
			thisdate.setTimeInMillis((long) (endTime + 3600000));
			break;

		case 2:

			rentPrice = car.getPrice_day();
			// Daily adds 86400000 ms plus 2000 ms.
			thisdate.setTimeInMillis((long) (endTime + 86400000 + 2000));
			break;

		case 3:
			rentid_type = 3;
			rentPrice = car.getPrice_weeks();
			// 86400000 * 7 is 604800000 and still fits in an int before widening.
			thisdate.setTimeInMillis((long) (endTime + 86400000 * 7));
			break;

		case 4:
			rentid_type = 4;
			rentPrice = car.getPrice_month();
			thisdate.add(Calendar.MONTH, 1);
			break;

		case 5:
			rentid_type = 5;
			rentPrice = car.getPrice_years();
			// The L suffix keeps 86400000 * 365 in long arithmetic, which an int could not hold.
			thisdate.setTimeInMillis((long) (endTime + 86400000L * 365));
			break;
		}
		calendar_end = thisdate;
		updatetimeHander.sendEmptyMessage(1);
	}

	/**
	 * Only the send-car checkbox is wired to this listener; a change reprices with the new
	 * delivery flag.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.ckb_send_car:
			// 重新计算价格
			getCarPrice();
			break;
		default:
			break;
		}
	}
	
}
