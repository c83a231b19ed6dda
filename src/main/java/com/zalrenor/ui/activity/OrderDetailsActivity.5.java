package com.zalrenor.ui.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalrenor.R;
import com.zalrenor.base.BaseNavigationFragmentActivity;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Address;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarPhotos;
import com.zalrenor.model.Coupon;
import com.zalrenor.model.ImageFile;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.model.SendAddress;
import com.zalrenor.ui.activity.mycenter.MyCouponsActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ContinuousClickLock;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import com.bellerel.framework.utils.RegexUtils;
import com.bellerel.framework.utils.ToastUtil;
import foundation.notification.NotificationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends BaseTitleActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SelectTimeListinner, NotificationListener {

	private Address address;
	private String backparkid;
	private Car car;
	private TextView tv_take_car_address;
	private EditText et_take_car_address;
	private ImageButton ibtn_parking;
	private TextView tv_yet_time;
	private TextView tv_yet_address;


	private ImageButton ibtn_address;
	private TextView tv_send_car_address;
	private EditText et_send_car_address;
	private TextView tv_time_text;
	private TextView tv_address_text;

	private EditText et_phone;
	private EditText et_num;
	private EditText et_password;
	private CheckBox ckb_is_driver;
	private CheckBox ckb_is_invoice;
	private CheckBox ckb_is_integral;
	private LinearLayout ll_show_integral;
	private EditText user_integral;
	/** 发票详情的布局 */
	private LinearLayout ll_show_invoice;
	private TextView RegisterGet_num;
	private TextView tv_invoice_head;
	private TextView tv_invoice_address;
	private TextView tv_invoice_type;
	private TextView tv_invoicetype;
	private TextView tv_beizhu;
	private SendAddress sendAddress;
	private MoreInfoInvoice moreInfoInvoice;
	/** 优惠券详情的布局 */
	private LinearLayout ll_show_coupon;

	/** 使用优惠券多选框 */
	private CheckBox ckb_is_coupon;
	private Coupon fistCoupon;
	private String rentalfee;
	private LinearLayout ll_point;
	private ImageView iv_upload_zheng;
	private ImageView iv_upload_fan;
	private int phoneType = 0;
	
	private boolean isFist = true;
	// 车主认证
	private boolean IsDriver = false;
	private Intent intent = null;
	private String usepoint = "0";
	private String couponID = "0";
	/** 判断是不是手动选中的优惠券多选框(不是套餐) */
	private boolean isShouDong = true;
	private boolean isHaveCoupon = false;
	private boolean xiugaixianshi = false;

	private ShowDialog showRegister = new ShowDialog(this);
	//1:密码登录，2：验证码登录，3：快捷注册
	private int loginOrRegister = 1;
	private int login_state = 1;
	private LinearLayout ll_password;
	private LinearLayout ll_num;
	
	/** 订单类型 */
	private int type;

	/**
	 * 点击立即支付，弹出登录对话框(登录 or 注册)
	 */
	private void gotoPay() {
		View registerView = getLayoutInflater().inflate(
				R.layout.dialog_quick_register, null);
	
		et_phone = (EditText) registerView.findViewById(R.id.et_phone);
		et_num = (EditText) registerView.findViewById(R.id.et_num);
		et_password = (EditText) registerView.findViewById(R.id.et_password);
		TextView login = (TextView) registerView.findViewById(R.id.tv_login);
		TextView num_login = (TextView) registerView.findViewById(R.id.tv_num_login);
		TextView register = (TextView) registerView.findViewById(R.id.tv_register);

		CheckBox showpassword = (CheckBox) registerView.findViewById(R.id.ckb_showpassword);
		ll_password = (LinearLayout) registerView.findViewById(R.id.ll_password);
		ll_num = (LinearLayout) registerView.findViewById(R.id.ll_num);
		RegisterGet_num = (TextView) registerView.findViewById(R.id.tv_get_num);
		Button btn_immediately = (Button) registerView.findViewById(R.id.btn_immediately);
		Button btn_later = (Button) registerView.findViewById(R.id.btn_later);
		View.OnClickListener islogin=new View.OnClickListener() {
			String myPhone;
			String password;
			@Override
			public void onClick(View v) {
				if (!ContinuousClickLock.isFastClick()) {
					switch (v.getId()) {
						case R.id.btn_immediately :
							myPhone = et_phone.getText().toString();
							String num = et_num.getText().toString();
							password = et_password.getText().toString();
							if (!myPhone.equals("")) {
								if(RegexUtils.checkMobile(myPhone)){
									switch (loginOrRegister) {
										case 1://账号密码登陆
											if(!TextUtils.isEmpty(password)){
												sendEmptyBackgroundMessage(1048837);
												showRegister.dismissDialog();
											}else{
												showToast("密码不能为空");
											}
											break;
										case 2://验证码登陆
											if(!TextUtils.isEmpty(num)) {
												sendEmptyBackgroundMessage(1048837);
												showRegister.dismissDialog();
											}else{
												showToast("验证码不能为空");
											}
											break;
										case 3://快捷注册
											if(!TextUtils.isEmpty(num)) {
												sendEmptyBackgroundMessage(1048835);
												showRegister.dismissDialog();
											}else{
												showToast("验证码不能为空");
											}
											break;
										default:
											break;
									}
								}else{
									showToast("请输入正确的手机号");
								}
							} else {
								showToast("请输入手机号");
							}
							break;
						case R.id.btn_later://稍后绑定
							showRegister.dismissDialog();
							break;
						case R.id.tv_get_num://发送验证码
							myPhone = et_phone.getText().toString();
							if (!myPhone.equals("")) {
								if(RegexUtils.checkMobile(myPhone)){
									sendEmptyBackgroundMessage(1048834);
								}else{
									showToast("请输入正确的手机号");
								}
							} else {
								showToast("请输入手机号");
							}
							break;
						case R.id.tv_num_login://显示的登录方式
							switch (login_state){
								case 0://显示验证码登录
									login.setText("密码登录");
									num_login.setText("验证码登录");
									loginOrRegister = 1;
									login_state=1;
									ll_password.setVisibility(View.VISIBLE);
									ll_num.setVisibility(View.GONE);
									btn_immediately.setText("登录");
									break;
								case 1://显示密码登录
									login.setText("验证码登录");
									num_login.setText("密码登录");
									loginOrRegister = 2;
									login_state=0;
									ll_password.setVisibility(View.GONE);
									ll_num.setVisibility(View.VISIBLE);
									btn_immediately.setText("登录");
									break;
								default:
									break;
							}
							break;
						case R.id.tv_register:
							switch (loginOrRegister){
								case 1://显示密码登录
								case 2:
									login.setText("快捷注册");
									loginOrRegister = 3;
									num_login.setVisibility(View.INVISIBLE);
									register.setText("密码登录");
									ll_password.setVisibility(View.GONE);
									ll_num.setVisibility(View.VISIBLE);
									btn_immediately.setText("注册");
									break;
								case 3://快捷注册登录
									login.setText("密码登录");
									loginOrRegister = 1;
									num_login.setVisibility(View.VISIBLE);
									register.setText("快捷注册");
									ll_password.setVisibility(View.VISIBLE);
									ll_num.setVisibility(View.GONE);
									btn_immediately.setText("登录");
									break;
								default:
									break;
							}
							break;
						default :
							break;
					}
				}
			}
		};
		RegisterGet_num.setOnClickListener(islogin);
		btn_immediately.setOnClickListener(islogin);
		btn_later.setOnClickListener(islogin);
		login.setOnClickListener(islogin);
		num_login.setOnClickListener(islogin);
		register.setOnClickListener(islogin);

		// 是否显示密码
		showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {// true
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {// false
					et_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		showRegister.showCenterDialog(registerView, 0.0, 0.9);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.ckb_take_car:
				if (isChecked) {
					ibtn_parking.setVisibility(View.GONE);
					tv_yet_time.setText(R.string.tack_time);
					tv_yet_address.setText(R.string.tack_address);
					tv_take_car_address.setVisibility(View.GONE);
					et_take_car_address.setVisibility(View.VISIBLE);
				} else {
					ibtn_parking.setVisibility(View.VISIBLE);
					tv_yet_time.setText(R.string.yet_time);
					tv_yet_address.setText(R.string.yet_address);
					tv_take_car_address.setVisibility(View.VISIBLE);
					et_take_car_address.setVisibility(View.GONE);
				}
				sendEmptyBackgroundMessage(1048848);
				break;
			case R.id.ckb_send_car:
				if (isChecked) {
					ibtn_address.setVisibility(View.GONE);
					tv_address_text.setText(R.string.address);
					tv_time_text.setText(R.string.time);
					tv_send_car_address.setVisibility(View.GONE);
					et_send_car_address.setVisibility(View.VISIBLE);
				} else {
					ibtn_address.setVisibility(View.VISIBLE);
					tv_address_text.setText(R.string.tack_address);
					tv_time_text.setText(R.string.tack_time);
					tv_send_car_address.setVisibility(View.VISIBLE);
					et_send_car_address.setVisibility(View.GONE);
				}
				if (type != 3) {
					sendEmptyBackgroundMessage(1048838);
				}
				break;
			case R.id.ckb_is_driver:
				if (isFist) {
					isFist = false;
				} else {
					if (isLogin()) {
						if (!IsDriver) {
							ckb_is_driver.setChecked(true);
						}
						sendEmptyBackgroundMessage(1048848);
					} else {
						gotoPay();
						ckb_is_driver.setChecked(true);
					}
				}
				break;
			case R.id.ckb_is_integral:
				if(isLogin()){
					if (isChecked) {
						ll_show_integral.setVisibility(View.VISIBLE);
					} else {
						usepoint = "0";
						user_integral.setText("");
						ll_show_integral.setVisibility(View.GONE);
					}
					sendEmptyBackgroundMessage(1048848);
				}else{
					gotoPay();
					ckb_is_integral.setChecked(false);
				}
	
				break;
			case R.id.ckb_reduction:// 套餐选中
				if (type != 3) {
					sendEmptyBackgroundMessage(1048848);
				}
				break;
			case R.id.ckb_is_coupon:
				if(isLogin()){
					if(isHaveCoupon){
						if (isChecked) {// true 优惠券页面选中时判断是否是套餐

							if (type == 3||xiugaixianshi) {
								if (fistCoupon != null) {
									ll_show_coupon.setVisibility(View.VISIBLE);
									setCcoupon(fistCoupon);
									couponID = fistCoupon.getId();
								}else {
									ll_show_coupon.setVisibility(View.GONE);
									ckb_is_coupon.setChecked(false);
								}
							} else {
								intent = new Intent(OrderDetailsActivity.this,MyCouponsActivity.class);
								intent.putExtra("where", 1);
								intent.putExtra("rentalfee", rentalfee);
								startActivityForResult(intent, 9);

							}
						} else {
							ll_show_coupon.setVisibility(View.GONE);

							if (isShouDong) {// 如果是手动选择的优惠券才判断
								isShouDong = true;
								sendEmptyBackgroundMessage(1048848);
							}
						}
					}else{
						ckb_is_coupon.setChecked(false);
					}
				}else{
					gotoPay();
					ckb_is_coupon.setChecked(false);
				}

				break;
			case R.id.ckb_is_invoice:
				if(isLogin()) {
					if (isChecked) {
						ll_show_invoice.setVisibility(View.VISIBLE);
					} else {
						ll_show_invoice.setVisibility(View.GONE);
					}
				}else{
					gotoPay();
					ckb_is_invoice.setChecked(false);
				}
				break;
			default :
				break;
		}

	}


	//*********************************轮播图初始化**********************************************/
	/** 轮播，页的数据源 */
	private List<View> pagerDatas;
	/** 轮播，点的数据源 */
	private List<ImageView> points;
	private int position = 1;



	/**
	 * 初始化轮播图
	 */
	private void setbannerdatas() {
		pagerDatas = new ArrayList<View>();
		points = new ArrayList<ImageView>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (CarPhotos banner : car.getPhotos()) {
			View view = inflater.inflate(R.layout.item_order_details_picture, null);
			ImageView imgv = (ImageView) view.findViewById(R.id.iv_item_order_details_picture);
			int widht = AppUtils.getWidth(OrderDetailsActivity.this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					widht * 2 / 3);

			imgv.setLayoutParams(param);
			ImageDownLoaderUtil.displayBitmap(banner.getPhoto(), imgv);
			pagerDatas.add(view);

			ImageView point = new ImageView(OrderDetailsActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			point.setLayoutParams(params);
			ll_point.addView(point);
			points.add(point);
		}

	}

	/**
	 * 初始化轮播图点的高亮和普通
	 *
	 * @param checkedPos
	 */
	private void initpoint(int checkedPos) {
		int len = points.size();
		for (int i = 0; i < len; i++) {
			ImageView iv = points.get(i);
			if (i == checkedPos) {
				iv.setImageResource(R.drawable.banner_update);
			} else {
				iv.setImageResource(R.drawable.banner_normal);

			}
		}
	}
	@Override
	public void onPageSelected(int position) {
		this.position = position;
		initpoint(position % pagerDatas.size());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付
		if (data != null && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {

			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				if (data.hasExtra("result_data")) {
					String sign = data.getExtras().getString("result_data");
					if (verify(sign)) {

						if (type == 3) {
							sendEmptyBackgroundMessage(1048851);
						} else {
							showIsOk();
						}
					}
				}
			} else if (str.equalsIgnoreCase("fail")) {
				showToast(" 支付失败！ ");
			} else if (str.equalsIgnoreCase("cancel")) {
				showToast(" 你已取消了本次订单的支付！ ");
			}
		}

		if (resultCode == -1 && requestCode == 11) {
			address = (Address) data.getSerializableExtra("address");
			tv_take_car_address.setText(address.getAddressname());
			backparkid = address.getId();
			sendEmptyBackgroundMessage(1048848);
		}
		// 选择了抬头
		if (resultCode == -1 && requestCode == 5) {
			String certificate = data.getStringExtra("head");
			tv_invoice_head.setText(certificate);

		}

		// 选择了地址
		if (resultCode == -1 && requestCode == 6) {
			sendAddress = (SendAddress) data.getSerializableExtra("address");
			tv_invoice_address.setText(sendAddress.getRecipientaddress());
		}

		if (resultCode == -1 && requestCode == 9) {
			fistCoupon = (Coupon) data.getSerializableExtra("coupon");
			if (fistCoupon != null) {
				ll_show_coupon.setVisibility(View.VISIBLE);
				setCcoupon(fistCoupon);
				couponID = fistCoupon.getId();
				sendEmptyBackgroundMessage(1048848);
			} else {
				ll_show_coupon.setVisibility(View.GONE);
				ckb_is_coupon.setChecked(false);
				couponID = "0";
			}

		}
		//发票类型
		if (resultCode ==  -1 && requestCode == 100){
			String type = data.getStringExtra("type");
			tv_invoice_type.setText(type);
		}
		//发票类型
		if (resultCode ==  -1 && requestCode == 200){
			String type = data.getStringExtra("type");
			if (type.equals("电子发票")){
				showItem(false);
			}else {
				showItem(true);
			}
			tv_invoicetype.setText(""+type);
		}

		//发票更多信息
		if (resultCode ==  -1 && requestCode == 300){
			moreInfoInvoice = (MoreInfoInvoice) data.getSerializableExtra("data");
			if (moreInfoInvoice != null){
				if (!TextUtils.isEmpty(moreInfoInvoice.getRemarks())){
					tv_beizhu.setText("已填写6项");
				}else {
					tv_beizhu.setText("已填写5项");
				}
			}
		}

		if (resultCode == Activity.RESULT_OK && 1 == requestCode) {
			String imagePath = file.getPath();
			Log.i("TAG", "保存图片的路径是：" + imagePath);
			Bitmap bitmap = AppUtils.resizePhoto(imagePath);
			setImageView(bitmap);
			AppUtils.saveBitmap(bitmap, file);
			if (phoneType == 4) {
				driveImagePath = imagePath;
			} else {
				uploadPhone(imagePath);
			}
		}

		if (resultCode == Activity.RESULT_OK && 2 == requestCode) {
			Uri selectImage = data.getData();
			String imagePath = AppUtils.getPathFromUri(getActivity(), selectImage);
			Bitmap bitmap = AppUtils.resizePhoto(imagePath);
			setImageView(bitmap);
			if (phoneType == 4) {
				driveImagePath = imagePath;
			} else {

				uploadPhone(imagePath);
			}
		}
	}

	private boolean verify(String msg) {
		return true;
	}

	private String fileurl1;
	private String fileurl2;
	private String fileurl3;
	private String driveImagePath;


	private void uploadPhone(String imagePath) {
		uploadPhoto(imagePath, new BaseNavigationFragmentActivity.UploadFileLinstinner() {
			@Override
			public void onSuccess(ImageFile imageFile, String msg) {
				switch (phoneType){
					case 4://驾驶证
						fileurl1 = imageFile.getFileurl();
						break;
					case 2://正面照
						fileurl2 = imageFile.getFileurl();
						break;
					case 3://反面照
						fileurl3 = imageFile.getFileurl();
						break;
					default:
						break;
				}
				sendEmptyBackgroundMessage(1048833);
				ToastUtil.showToast(OrderDetailsActivity.this,""+msg);

			}

			@Override
			public void onFailure(String msg) {
				ToastUtil.showToast(OrderDetailsActivity.this,""+msg);
			}
		}, phoneType, null, this);
	}

	private File file;
	/**拍照*/
	private ImageView iv_upload;


	public  void setImageView(Bitmap imageBitmap) {
		switch (phoneType) {
			case 4://驾驶证
				iv_upload.setImageBitmap(imageBitmap);
				break;
			case 2://正面照
				iv_upload_zheng.setImageBitmap(imageBitmap);
				break;
			case 3://反面照
				iv_upload_fan.setImageBitmap(imageBitmap);
				break;
			default:
				break;
		}


	}
}
