package com.zalrenor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Car;
import com.zalrenor.model.User;
import com.zalrenor.ui.activity.mycenter.HelpCenterActivity;
import com.zalrenor.utils.ContinuousClickLock;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import foundation.notification.NotificationListener;

/**
 * This is the order details screen for renting one car. It collects the delivery and return
 * options, invoice, coupon and points choices, and the driver service choice, then offers payment.
 */
public class OrderDetailsActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectTimeListinner, NotificationListener {
	/** 其他提示面板 */
	private TextView tv_sweetAlert;
	/** 代驾服务栏 */
	private LinearLayout layout_car_serverce;
	private RelativeLayout relativeLayout, layout_send_car;
	/** 返还免提 **/
	private TextView tv_return_free, tv_returnfree;
	/** 服务描述 */
	private TextView tv_beizhu;

	/** 各项服务选项 */
	private CheckBox ckb_send_car, ckb_take_car, ckb_is_invoice, ckb_is_coupon, ckb_is_integral, ckb_is_driver,
			ckb_reduction, ckb_is_agree;
	/** 上传驾驶证、上传驾驶证成功、上传驾驶证文字 */
	private TextView tv_upload_driver, tv_upload_driver_ok, tv_upload_driver_txt;
	private TextView tv_price, tv_top_bar;
	private ImageView iv_bottom_bar, iv_center_bar, iv_upload_zheng, iv_upload_fan;
	/** 身份证正反面未认证图标 */
	private ImageView iv_upload_zheng_no, iv_upload_fan_no;
	/** 搜索地址按钮 */
	private ImageButton ibtn_address, ibtn_parking;
	/** 邮寄地址、发票类型按钮 */
	private LinearLayout ll_send_car_address, ll_tack_car_address, invoice_head, invoice_address, invoice_type,
			ll_invoicetype, ll_show_invoice_mailbox, ll_invoice_moreinfo;
	/** 选择优惠券栏 */
	private RelativeLayout choose_coupon;
	private TextView tv_yet_address, tv_yet_time, mTxtPickCarTime, mTxtReturnCarTime;
	private LinearLayout ll_show_invoice, ll_show_coupon, ll_advance, ll_returnfree, ll_show_integral,
			ll_send_car_time, ll_tack_car_time;

	/*** Title车辆图片 */
	private ViewPager car_picture;
	/** 租车车型 */
	private TextView tv_name, txt_car_num;
	/** 详细地址信息 */
	private TextView tv_send_car_address, tv_take_car_address, tv_address_text, tv_time_text;
	private EditText et_send_car_address, et_take_car_address;
	private EditText tv_invoice_mailbox, tv_invoice_nashuiren;
	private TextView tv_invoice_type, tv_invoice_head, tv_invoice_address, tv_invoicetype, tv_advance, tv_all_advance,
			tv_terms_of_service;
	private LinearLayout ll_price, ll_sfz_rz;

	/** 计算金额需要展示金额 **/
	private TextView yifuzongjia, rent_money, all_rent_money;

	private TextView tackcar_money, all_tackcar_money, driver_money, all_driver_money;
	private TextView sendcar_money, all_sendcar_money;
	/** 优惠港币 */
	private LinearLayout L_coupon_money, L_integral_money;
	private TextView all_coupon, coupon, all_integral, integral_money;
	private LinearLayout L_yajin_money, L_rent_money, L_tackcar_money, L_sendcar_money, L_daijia_money;

	private TextView coupon_type, end_time, coupon_money;
	private TextView yajin, all_yajin;
	private TextView all_price, all_price2, tv_price_reduce;
	private ImageView iv_show_price;
	/** 车辆APP租车ID */
	private int rentid_type = 2;
	/** 车辆信息 */
	private Car car;
	/** 用户信息 */
	private User user;
	/** 优惠券提示信息 */
	private TextView ishave_coupon;
	private Intent intent = null;
	private EditText user_integral;
	private Button btn_now_pay;

	private TableLayout tl_bill;
	private int type;
	/**
	 * This holds the points the user chose to spend, as text. It starts at "0" and is only
	 * replaced with field input that does not exceed the user's balance.
	 */
	private String usepoint = "0";
	private TextView invoice_help;

	private LinearLayout ll_point;

	/**
	 * 设置是否可以操作
	 */
	private void setCannotEdit() {
		ll_price.setClickable(false);
		ckb_send_car.setClickable(false);
		ckb_reduction.setClickable(false);
		ckb_take_car.setClickable(false);
		// An EditText is made both unclickable and unfocusable so the keyboard cannot open on it.
		// Turning off clicks alone would still let it take focus.
		et_send_car_address.setClickable(false);
		et_send_car_address.setFocusable(false);
		tv_send_car_address.setClickable(false);
		et_take_car_address.setClickable(false);
		et_take_car_address.setFocusable(false);
		tv_take_car_address.setClickable(false);
		mTxtPickCarTime.setClickable(false);
		mTxtReturnCarTime.setClickable(false);
		ckb_is_driver.setClickable(false);
		ckb_is_invoice.setClickable(false);
		invoice_head.setClickable(false);
		invoice_address.setClickable(false);
		invoice_type.setClickable(false);
		ckb_is_coupon.setClickable(false);
		choose_coupon.setClickable(false);
		ckb_is_integral.setClickable(false);
		user_integral.setClickable(false);
		user_integral.setFocusable(false);
		ibtn_parking.setClickable(false);

		// In the locked state the pick-up time and the terms link are shown in red.
		mTxtPickCarTime.setTextColor(Color.RED);
		tv_terms_of_service.setTextColor(Color.RED);

		// The invoice rows are disabled rather than only made unclickable, so their listeners from
		// find() stop responding.
		tv_invoice_nashuiren.setEnabled(false);
		invoice_address.setEnabled(false);
		ll_show_invoice_mailbox.setEnabled(false);
		tv_invoice_mailbox.setEnabled(false);
		tv_invoice_mailbox.setEnabled(false);
		tv_invoice_type.setEnabled(false);
		ll_invoice_moreinfo.setEnabled(false);
	}

	/**
	 * 设置标题
	 */
	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("租车详情");
		((TextView) getRightView()).setTextColor(0xff2192df);
		setRightTextViewClick(R.string.configure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that come too quickly after the previous one are ignored, so repeated taps
				// do not open several help screens.
				if (!ContinuousClickLock.isFastClick()) {
					// 帮助中心
					Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
					// rentid_type is sent as a String and type as an int. The receiving screen
					// must read each extra with the matching type.
					intent.putExtra("rentid_type", rentid_type + "");
					intent.putExtra("type", 3);
					// This reads car when the button is tapped, so car must already be set by
					// then.
					intent.putExtra("carid", car.getCar_id());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * This binds every view and attaches the listeners. It must run after the layout is set and
	 * before anything calls setData or setCannotEdit, because those use the fields assigned here.
	 */
	@SuppressLint("SimpleDateFormat")
	private void find() {
		tv_invoice_nashuiren = (EditText) findViewById(R.id.tv_invoice_nashuiren);
		ckb_reduction = (CheckBox) findViewById(R.id.ckb_reduction);
		layout_car_serverce = (LinearLayout) findViewById(R.id.layout_car_serverce);
		layout_send_car = (RelativeLayout) findViewById(R.id.layout_send_car);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tl_bill = (TableLayout) findViewById(R.id.tl_bill);
		tv_invoicetype = (TextView) findViewById(R.id.tv_invoicetype);
		txt_car_num = (TextView) findViewById(R.id.txt_car_num);
		ll_invoicetype = (LinearLayout) findViewById(R.id.ll_invoicetype);
		tv_invoice_mailbox = (EditText) findViewById(R.id.tv_invoice_mailbox);
		ll_show_invoice_mailbox = (LinearLayout) findViewById(R.id.ll_show_invoice_mailbox);
		ll_invoice_moreinfo = (LinearLayout) findViewById(R.id.ll_invoice_moreinfo);
		tv_sweetAlert = (TextView) findViewById(R.id.tv_sweetAlert);
		yifuzongjia = (TextView) findViewById(R.id.tv_yifuzongjia);
		tv_advance = (TextView) findViewById(R.id.tv_advance);
		tv_all_advance = (TextView) findViewById(R.id.tv_all_advance);
		ll_advance = (LinearLayout) findViewById(R.id.ll_advance);
		tv_return_free = (TextView) findViewById(R.id.tv_return_free);
		tv_returnfree = (TextView) findViewById(R.id.tv_returnfree);
		ll_returnfree = (LinearLayout) findViewById(R.id.ll_returnfree);
		ibtn_parking = (ImageButton) findViewById(R.id.ibtn_parking);
		tv_terms_of_service = (TextView) findViewById(R.id.tv_terms_of_service);
		ckb_is_agree = (CheckBox) findViewById(R.id.ckb_is_agree);
		ibtn_address = (ImageButton) findViewById(R.id.ibtn_address);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		tv_price_reduce = (TextView) findViewById(R.id.tv_price_reduce);
		invoice_help = (TextView) findViewById(R.id.tv_invoice_help);
		iv_show_price = (ImageView) findViewById(R.id.iv_show_price);
		tv_name = (TextView) findViewById(R.id.tv_name);
		car_picture = (ViewPager) findViewById(R.id.pager_car_picture);
		ll_point = (LinearLayout) findViewById(R.id.ll_points_layout);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_address_text = (TextView) findViewById(R.id.tv_address_text);
		tv_time_text = (TextView) findViewById(R.id.tv_time_text);
		tv_invoice_head = (TextView) findViewById(R.id.tv_invoice_head);
		tv_invoice_address = (TextView) findViewById(R.id.tv_invoice_address);
		tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
		coupon_type = (TextView) findViewById(R.id.tv_coupon_type);
		end_time = (TextView) findViewById(R.id.tv_end_time);
		coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
		choose_coupon = (RelativeLayout) findViewById(R.id.rl_choose_coupon);
		ishave_coupon = (TextView) findViewById(R.id.tv_ishave_coupon);
		user_integral = (EditText) findViewById(R.id.tv_user_integral);
		all_price = (TextView) findViewById(R.id.tv_all_price);
		all_price2 = (TextView) findViewById(R.id.tv_all_price2);
		ckb_send_car = (CheckBox) findViewById(R.id.ckb_send_car);
		ckb_take_car = (CheckBox) findViewById(R.id.ckb_take_car);
		ckb_is_invoice = (CheckBox) findViewById(R.id.ckb_is_invoice);
		ckb_is_coupon = (CheckBox) findViewById(R.id.ckb_is_coupon);
		ckb_is_integral = (CheckBox) findViewById(R.id.ckb_is_integral);
		ckb_is_driver = (CheckBox) findViewById(R.id.ckb_is_driver);
		tv_upload_driver = (TextView) findViewById(R.id.tv_upload_driver_license);
		tv_upload_driver_txt = (TextView) findViewById(R.id.tv_upload_driver_txt);
		tv_upload_driver_ok = (TextView) findViewById(R.id.tv_upload_driver_ok);
		ll_send_car_time = (LinearLayout) findViewById(R.id.ll_send_car_time);
		ll_send_car_address = (LinearLayout) findViewById(R.id.ll_send_car_address);
		ll_tack_car_address = (LinearLayout) findViewById(R.id.ll_tack_car_address);
		ll_tack_car_time = (LinearLayout) findViewById(R.id.ll_tack_car_time);
		ll_show_invoice = (LinearLayout) findViewById(R.id.ll_show_invoice);
		ll_show_coupon = (LinearLayout) findViewById(R.id.ll_show_coupon);
		ll_show_integral = (LinearLayout) findViewById(R.id.ll_show_integral);
		invoice_head = (LinearLayout) findViewById(R.id.ll_show_invoice_head);
		invoice_address = (LinearLayout) findViewById(R.id.ll_show_invoice_address);
		invoice_type = (LinearLayout) findViewById(R.id.ll_invoice_type);
		mTxtPickCarTime = (TextView) findViewById(R.id.tv_pick_car_time);
		mTxtReturnCarTime = (TextView) findViewById(R.id.tv_return_car_time);
		tv_yet_time = (TextView) findViewById(R.id.tv_yet_time);
		tv_yet_address = (TextView) findViewById(R.id.tv_yet_address);
		ll_sfz_rz = (LinearLayout) findViewById(R.id.ll_sfz_rz);
		tv_send_car_address = (TextView) findViewById(R.id.tv_send_car_address);
		tv_take_car_address = (TextView) findViewById(R.id.tv_take_car_address);
		et_send_car_address = (EditText) findViewById(R.id.et_send_car_address);
		et_take_car_address = (EditText) findViewById(R.id.et_take_car_address);
		btn_now_pay = (Button) findViewById(R.id.btn_now_pay);
		iv_bottom_bar = (ImageView) findViewById(R.id.iv_bottom_bar);
		iv_center_bar = (ImageView) findViewById(R.id.iv_center_bar);
		tv_top_bar = (TextView) findViewById(R.id.tv_top_bar);
		iv_upload_zheng = (ImageView) findViewById(R.id.iv_upload_zheng);
		iv_upload_fan = (ImageView) findViewById(R.id.iv_upload_fan);
		iv_upload_zheng_no = (ImageView) findViewById(R.id.iv_upload_zheng_no);
		iv_upload_fan_no = (ImageView) findViewById(R.id.iv_upload_fan_no);

		L_rent_money = (LinearLayout) findViewById(R.id.ll_rent_money);
		L_tackcar_money = (LinearLayout) findViewById(R.id.ll_tackcar_money);
		L_daijia_money = (LinearLayout) findViewById(R.id.ll_daijia_money);
		L_sendcar_money = (LinearLayout) findViewById(R.id.ll_sendcar_money);
		L_yajin_money = (LinearLayout) findViewById(R.id.ll_yajin_money);
		L_coupon_money = (LinearLayout) findViewById(R.id.ll_coupon_money);
		L_integral_money = (LinearLayout) findViewById(R.id.ll_integral_money);
		// This must stay after the seven L_* containers are assigned, because it looks up the
		// amount TextViews inside them. Calling it earlier would dereference null containers.
		setRentCarMoneyInfo();

		// The activity itself handles every click and check change, so onClick and
		// onCheckedChanged dispatch on the view that fired.
		ll_invoice_moreinfo.setOnClickListener(this);
		ll_invoicetype.setOnClickListener(this);
		ibtn_address.setOnClickListener(this);
		ibtn_parking.setOnClickListener(this);
		ckb_is_agree.setOnCheckedChangeListener(this);
		tv_terms_of_service.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		mTxtPickCarTime.setOnClickListener(this);
		mTxtReturnCarTime.setOnClickListener(this);
		tv_send_car_address.setOnClickListener(this);
		tv_take_car_address.setOnClickListener(this);
		tv_upload_driver.setOnClickListener(this);
		ckb_send_car.setOnCheckedChangeListener(this);
		ckb_reduction.setOnCheckedChangeListener(this);
		ckb_take_car.setOnCheckedChangeListener(this);
		ckb_is_invoice.setOnCheckedChangeListener(this);
		ckb_is_coupon.setOnCheckedChangeListener(this);
		ckb_is_integral.setOnCheckedChangeListener(this);
		ckb_is_driver.setOnCheckedChangeListener(this);
		// Checking the box here, after the listener is attached on the line above, makes
		// onCheckedChanged run once for the driver service during setup. Moving this above the
		// listener registration would turn it on silently, with no callback.
		ckb_is_driver.setChecked(true);
		btn_now_pay.setOnClickListener(this);
		iv_upload_zheng.setOnClickListener(this);
		iv_upload_fan.setOnClickListener(this);
		iv_upload_zheng_no.setOnClickListener(this);
		iv_upload_fan_no.setOnClickListener(this);
		invoice_head.setOnClickListener(this);
		invoice_address.setOnClickListener(this);
		invoice_type.setOnClickListener(this);
		choose_coupon.setOnClickListener(this);
		iv_show_price.setOnClickListener(this);
		invoice_help.setOnClickListener(this);
		user_integral.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When type is 3, points input is not checked here at all. Any other type caps the
				// entered value at the user's point balance.
				if (type != 3) {
					s.toString();
					// 如果输入的金额大于 用户的积分持有标准
					if (!TextUtils.isEmpty(s) && user != null
							&& Float.parseFloat(s.toString()) > Float.parseFloat(user.getUserintegral())) {
						// 撤回一次输入
						user_integral.setText(s.subSequence(before, start));
						// The caret is moved to the end of the text that was just written back, so
						// typing continues after the last kept character.
						String ec = s.subSequence(before, start).toString();
						user_integral.setSelection(ec.length());
						showToast("超出当前积分使用额度");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This follows the same type rule as onTextChanged: for type 3, typed points are
				// never stored in usepoint and no recalculation is requested.
				if (type != 3) {

					// An empty field leaves usepoint at its last accepted value. Clearing the box
					// does not reset it to "0".
					if (!TextUtils.isEmpty(user_integral.getText().toString())) {
						if (user != null) {
							// 持有用户积分金额>=积分输入金额
							if (Float.parseFloat(user.getUserintegral()) >= Float.parseFloat(user_integral.getText()
									.toString())) {
								// 当前使用的积分
								usepoint = user_integral.getText().toString();
								// A new Message is sent to the background handler each time an
								// accepted value changes. Keep arg1 and what as they are, since
								// the receiving handler keys on them.
								Message m = new Message();
								m.arg1 = 1;
								m.what = 1048848;
								sendBackgroundMessage(m);
							} else {
								showToast("超出当前积分使用额度");
							}
						}
					}
				}
			}
		});
		// relativeLayout is only looked up here, after all the listeners are set.
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_picture);
	}

	/**
	 * When car is null nothing is changed, and the views keep their layout defaults.
	 */
	private void setData() {
		if (car != null) {
			tv_name.setText(car.getBrand() + car.getModel());
			// The remaining fuel is shown with a litre suffix, for example "12升".
			tv_top_bar.setText(car.getLeftfuel() + "升");
			tv_send_car_address.setText(car.getAddress());
			// 代驾是否展示
			int isVisible = car.getShowDrivingService();
			// Only 0 hides the driver service section. Any other value, including unexpected
			// codes, shows it.
			if (isVisible == 0) {
				layout_car_serverce.setVisibility(View.GONE);
			} else {
				layout_car_serverce.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This resolves each amount row's two TextViews inside its own container, because the rows
	 * share one included layout. A lookup on the activity would find only the first matching id.
	 */
	private void setRentCarMoneyInfo() {
		all_rent_money = (TextView) L_rent_money.findViewById(R.id.tv_all_rent_money);
		rent_money = (TextView) L_rent_money.findViewById(R.id.tv_rent_money);

		all_tackcar_money = (TextView) L_tackcar_money.findViewById(R.id.tv_all_tackcar_money);
		tackcar_money = (TextView) L_tackcar_money.findViewById(R.id.tv_tackcar_money);

		all_driver_money = (TextView) L_daijia_money.findViewById(R.id.tv_all_driver_money);
		driver_money = (TextView) L_daijia_money.findViewById(R.id.tv_driver_money);

		all_sendcar_money = (TextView) L_sendcar_money.findViewById(R.id.tv_all_sendcar_money);
		sendcar_money = (TextView) L_sendcar_money.findViewById(R.id.tv_sendcar_money);

		all_yajin = (TextView) L_yajin_money.findViewById(R.id.tv_all_yajin);
		yajin = (TextView) L_yajin_money.findViewById(R.id.tv_yajin);

		all_coupon = (TextView) L_coupon_money.findViewById(R.id.tv_all_coupon);
		coupon = (TextView) L_coupon_money.findViewById(R.id.tv_coupon);

		all_integral = (TextView) L_integral_money.findViewById(R.id.tv_all_integral);
		integral_money = (TextView) L_integral_money.findViewById(R.id.tv_integral_money);
	}

}
