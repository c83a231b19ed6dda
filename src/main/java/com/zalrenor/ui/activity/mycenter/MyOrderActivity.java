/*
 * Shows the user's rental orders in four swipeable tabs and turns taps on an order row into server
 * requests to find, unlock, lock, return, cancel or renew a car. The work moves between the base
 * class's two handlers. handleBackgroundMessage runs a network task for a message id and posts a
 * UI message. handleUiMessage then updates adapters, shows a toast, opens another screen or queues
 * more background work. Many ids are used on both sides with different payloads, so changing one
 * side means checking its partner. Fields such as doorStatusNow, carDoorStatus, bean, cancelcause
 * and isrefurbish carry state from one step of a chain to the next.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Address;
import com.zalrenor.model.CarDoorStatus;
import com.zalrenor.model.Confirm;
import com.zalrenor.model.MyAllOrders;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.QuXiaoDingDan;
import com.zalrenor.model.User;
import com.zalrenor.protocol.CancelConfirmTask;
import com.zalrenor.protocol.CancelOrderTask;
import com.zalrenor.protocol.GetAllOrderInfoTask;
import com.zalrenor.protocol.GetCarStatusTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.RentstatusTask;
import com.zalrenor.ui.activity.OrderDetailsActivity;
import com.zalrenor.ui.activity.TackCarSuccessActivity;
import com.zalrenor.ui.activity.mine.CashPledgeActivity;
import com.zalrenor.ui.adapter.MyOrderRankItemAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.HoudeRentCarUtils;

import foundation.ToastManager;
import foundation.notification.NotificationCenter;
import foundation.notification.NotificationListener;
import foundation.util.StringUtil;

import java.util.Hashtable;
import java.util.List;

/**
 * @ Description:订单
 */

public class MyOrderActivity extends BaseTitleActivity implements
		CompoundButton.OnCheckedChangeListener, MyOrderRankItemAdapter.MyOrderOnClickListinner,NotificationListener {
	/**
	 * Holds the indicator line that setTitleIndicateLine adds once the order list has arrived.
	 */
	private LinearLayout llDividerContainer;// linearlayout4个位置
	private View line;
	/**
	 * Set to a quarter of the screen width, so it equals one tab's width and is the step size of
	 * the slide animation.
	 */
	private int lineWidth;// 线宽
	/**
	 * Index of the last selected page. It is the start point of the next indicator animation and
	 * the page restored before a reload.
	 */
	private int prePos;// 当前位置
	/**
	 * The array order fixes page indexes 0 ongoing, 1 settled, 2 awaiting payment, 3 all, which
	 * onCheckedChanged relies on.
	 */
	private Fragment[] pages;// 当前Fragment
	private ViewPager viewPager;
	private RadioButton rbRankOnGoing, rbRankSettled, rbRankWaitPay,rbRankAll;// 行程中，行程已完成，待支付，全部
	private RankFragment ongoingFragment, settledFragment, waitpayFragment,allFragment;
	private MyOrderRankItemAdapter ongoingAdapter, settledAdapter,
			waitpayAdapter, allAdapter;
	private MyAllOrders myAllOrders;
	private List<OrderCarBean> underwayorders;// 进行中
	private List<OrderCarBean> CLSDorders;// 成功
	private List<OrderCarBean> awaitpayorders;// 待支付
	private List<OrderCarBean> allorders;// 全部
	/**
	 * Once true, every later order-list result takes the UI refresh branch instead of rebuilding
	 * pages; the shown code never sets it back to false.
	 */
	private boolean isrefurbish;// 刷新
	/**
	 * Text of the chosen cancel reason, written by the rows in cancelOrder and sent with the
	 * cancle_order request; while empty, the confirm button refuses to send.
	 */
	private String cancelcause="";
	/**
	 * One field serves every ongoing order: each background status reply overwrites it just before
	 * its UI message is posted, and the UI side copies it into the row it was sent with.
	 */
	private CarDoorStatus carDoorStatus;
	/**
	 * Door status read just before a door command; in start_car_door "1" picks request type 3 and
	 * "2" picks type 2.
	 */
	private String doorStatusNow;
	/**
	 * Dialog helper reused by queRenQuChe for the pick-up confirmation.
	 */
	private ShowDialog exit;
	/**
	 * Order whose status check passed in the return flow; it is handed to photo verification once
	 * the car is found locked and switched off.
	 */
	private OrderCarBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		setSwipeBackEnable(false);
		// Views must be looked up before setEvents attaches listeners to them; the pages
		// themselves are not built until the first order list arrives.
		find();
		setTitleBar();
		setEvents();
		// 获取信息
		sendEmptyBackgroundMessage(R.id.get_c_all_order_info);
		// The helper is only used from a later click, so creating it after the request is queued
		// is fine.
		exit=new ShowDialog(this);
	}

	/**
	 * @Title: setTitleBar
	 * @Description: 设置头部
	 * @return void
	 */
	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("我的订单");
		// This listener is added here and removed in onDestroy. An update_user_info notification
		// triggers a background fetch of the user profile.
		NotificationCenter.defaultCenter.addListener("update_user_info", this);
	}

	@Override
	protected void onDestroy() {
		// Mirrors the addListener in setTitleBar, so notifications stop reaching this activity
		// once it is gone.
		NotificationCenter.defaultCenter.removeListener("update_user_info", this);
		super.onDestroy();
	}

	/**
	 * @Title: initDatas
	 * @Description: 初始化界面
	 * @return void
	 */
	private void initDatas() {
		// 设置indicate线
		setTitleIndicateLine();
		// 设置fragment
		prepareFragments(myAllOrders);
		// Fragments here were just made by prepareFragments from the list in myAllOrders.
		pages = new Fragment[] { ongoingFragment, settledFragment,
				waitpayFragment, allFragment };
		// The pager adapter serves fragments straight from pages; getCount is therefore always 4.
		FragmentPagerAdapter pageAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}
		};
		// Attached only in the first-load path; refreshes later swap adapter data without touching
		// the pager.
		viewPager.setAdapter(pageAdapter);
		// 获取订单状态
		underwayorders = myAllOrders.getUnderwayorders();
		// Queues one door-status request per ongoing order; each reply comes back as a
		// get_open_car UI message that writes the status into that row.
		for (OrderCarBean orderCarBean : underwayorders) {
			Message message = new Message();
			message.what = R.id.get_cardoor_status;
			message.obj = orderCarBean;
			sendBackgroundMessage(message);
		}
		CLSDorders = myAllOrders.getCLSDorders();
		awaitpayorders = myAllOrders.getAwaitpayorders();
		allorders = myAllOrders.getAllorders();
		// The same list objects were passed to the fragments in prepareFragments, so rows updated
		// in place are seen by both.
		ongoingAdapter.setItemDataSet(underwayorders);
		settledAdapter.setItemDataSet(CLSDorders);
		waitpayAdapter.setItemDataSet(awaitpayorders);
		allAdapter.setItemDataSet(allorders);
	}

	/**
	 * @Title: find
	 * @Description: 加载View
	 * @return void
	 */
	private void find() {
		llDividerContainer = (LinearLayout) findViewById(R.id.llNoteTopDividerContainer);
		viewPager = (ViewPager) findViewById(R.id.vpRank);
		rbRankOnGoing = (RadioButton) findViewById(R.id.rbRankOnGoing);
		rbRankSettled = (RadioButton) findViewById(R.id.rbRankSettled);
		rbRankWaitPay = (RadioButton) findViewById(R.id.rbRankWaitPay);
		rbRankAll=(RadioButton) findViewById(R.id.rbRankAll);
	}

	/**
	 * @Title: setTitleIndicateLine
	 * @Description: 设置indicate线
	 * @return void
	 */
	private void setTitleIndicateLine() {
		int width = getResources().getDisplayMetrics().widthPixels;
		// Example: a 1080 px wide screen gives a 270 px line, one tab wide.
		lineWidth = width / 4;
		// 上划线
		line = new View(this);
		// Height is 2 dp converted to pixels for the current display density.
		line.setLayoutParams(new LinearLayout.LayoutParams(lineWidth,
				HoudeRentCarUtils.dip2px(this, 2f)));
		line.setBackgroundColor(getResources().getColor(R.color.blue_screen));
		llDividerContainer.addView(line);
	}

	/***
	 * @Title: setEvents
	 * @Description: 设置点击事件
	 * @return void
	 */
	private void setEvents() {
		// 滑动时滚动画
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moves the line from the old tab to the new one, e.g. from tab 0 to tab 2 with a
				// 270 px line animates 0 to 540 px.
				Animation animation = new TranslateAnimation(prePos * lineWidth,
						position * lineWidth, 0, 0);
				// The animation does not move the view's layout position, so fill-after is what
				// keeps the line under the new tab.
				animation.setFillAfter(true);
				animation.setDuration(200);
				line.startAnimation(animation);
				// Saved so the next slide starts where this one ended and so reloads can restore
				// the page.
				prePos = position;
			}
		});
		// The four buttons share this activity as listener and are told apart by reference in
		// onCheckedChanged.
		rbRankOnGoing.setOnCheckedChangeListener(this);
		rbRankSettled.setOnCheckedChangeListener(this);
		rbRankWaitPay.setOnCheckedChangeListener(this);
		rbRankAll.setOnCheckedChangeListener(this);
	}

	/**
	 * @Title: prepareFragments
	 * @Description: 储备fragment
	 * @param myAllOrders
	 * @return void
	 */
	private void prepareFragments(MyAllOrders myAllOrders) {
		// Each adapter gets this activity as its click listener, so taps on any row in any tab
		// arrive in onReturnCarClick.
		ongoingAdapter = new MyOrderRankItemAdapter(this, this);
		settledAdapter = new MyOrderRankItemAdapter(this, this);
		waitpayAdapter = new MyOrderRankItemAdapter(this, this);
		allAdapter=new MyOrderRankItemAdapter(this, this);
		ongoingFragment = new RankFragment();
		// Each fragment gets its order list, its adapter, a number from 1 to 4 and the activity.
		ongoingFragment.initData(myAllOrders.getUnderwayorders(), ongoingAdapter, 1, getActivity());
		settledFragment = new RankFragment();
		settledFragment.initData(myAllOrders.getCLSDorders(), settledAdapter, 2, getActivity());
		waitpayFragment = new RankFragment();
		waitpayFragment.initData(myAllOrders.getAwaitpayorders(), waitpayAdapter, 3, getActivity());
		allFragment = new RankFragment();
		allFragment.initData(myAllOrders.getAllorders(), allAdapter, 4, getActivity());
		// Adapters are bound to each fragment's list view here, before the pager ever shows the
		// page.
		ongoingFragment.getListView().setAdapter(ongoingAdapter);
		settledFragment.getListView().setAdapter(settledAdapter);
		waitpayFragment.getListView().setAdapter(waitpayAdapter);
		allFragment.getListView().setAdapter(allAdapter);
	}

	// RadioGroup监听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also fires this callback, so only the newly checked button moves the pager.
		if (isChecked) {
			// Maps the button to its page index; any button other than the first three falls to
			// the last page, 3.
			viewPager.setCurrentItem(buttonView == rbRankOnGoing ? 0
					: buttonView == rbRankSettled ? 1
							: buttonView == rbRankWaitPay ? 2 : 3);
		}
	}

	// 订单事件
	@Override
	public void onReturnCarClick(View v, OrderCarBean orderCarBean) {
		// Dispatches first on which row control was tapped, then on the order status. The status
		// is parsed with Integer.parseInt, so a non-numeric status throws.
		switch (v.getId()) {
		case R.id.tv_return:// 还车//寻车
			switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
			case 0:// 取消超时
				// Opens the details screen with type 2 and request code 100, so a RESULT_OK return
				// triggers a reload in onActivityResult.
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("orderCarBean", orderCarBean);
				startActivityForResult(intent, 100);
				break;
			case 1:// 已取消删除订单
			case 2:// 已删除订单
			case 3:// 未成功删除订单
			case 4:// 待取车
		    // Statuses 1 to 4 share this branch: it sends the car id on the background
		    // get_car_looking path, which issues a type 4 request.
		    Message msg = new Message();
		    msg.obj = orderCarBean.getCarinfo().getCar_id();
		    msg.what = R.id.get_car_looking;
		    sendBackgroundMessage(msg);
			break;
			case 5:// 还车
				//取车，上传证件照
				if(orderCarBean.getOrderinfo().getGetcar().equals("1")){
					// The car was already taken out, so the car's lock and engine state is checked
					// first; the reply lands in the UI get_car_looking case.
					Message message = new Message();
					message.obj = orderCarBean;
					message.what = R.id.get_request_rentstatus;
					sendBackgroundMessage(message);
				}else {
				// The car has not been taken yet, so photo verification opens with type 1 and an
				// Address built from the car's parking name, address and coordinates.
				Intent camera = new Intent(getActivity(), PhotographVerificationActivity.class);
				camera.putExtra("type", 1);
				Address address=new Address();
				address.setAddressname(orderCarBean.getCarinfo().getParkname());
				address.setAddress(orderCarBean.getCarinfo().getParkaddress());
				address.setSelect(false);
				address.setLat(orderCarBean.getCarinfo().getParklat());
				address.setLon(orderCarBean.getCarinfo().getParklon());
				camera.putExtra("address", address);
				camera.putExtra("orderCarBean", orderCarBean);
				startActivityForResult(camera, 100);
				}
				break;

			default:
				break;
			}
			
			break;
		// Same car-finding request as the status 1 to 4 branch of the return button, but without a
		// status check.
		case R.id.tv_xunche:// 寻车
			Message msg = new Message();
			msg.obj = orderCarBean.getCarinfo().getCar_id();
			msg.what = R.id.get_car_looking;
			sendBackgroundMessage(msg);
			break;
		case R.id.tv_open_door:// 取消订单/开关车门
			switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
			case 4:// 取消订单确认
				// Starts the chain cancle_confirm, then the UI canceloder_rentstatus step, which
				// opens cancelOrder with the server's title and text.
				Message msg2 = new Message();
				msg2.obj = orderCarBean;
				msg2.what = R.id.cancle_confirm;
				sendBackgroundMessage(msg2);
				break;
			case 5:// 开车门
				// Reads the current door status first; the UI step then forwards the car id to
				// start_car_door, which locks or unlocks based on it.
				Message msg3 = new Message();
				msg3.obj = orderCarBean;
				msg3.what = R.id.get_request_olddoorstatus;
				sendBackgroundMessage(msg3);
				break;

			default:
				break;
			}
			break;
		case R.id.tv_relet:
			//续租
			// 只在"再次下单"(1、2、3、6)前检查未完成订单、欠费和押金，与订单详情页相同
			int rowStatus = Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus());
			// The account checks run only for statuses 1, 2, 3 and 6. With no cached user it goes
			// to login. A pending order id shows that order's message. A postpaid amount above 0
			// or a deposit status of 0 opens the deposit screen. Example: amount 0, deposit status
			// 1 and an empty order id pass through.
			if (rowStatus == 1 || rowStatus == 2 || rowStatus == 3 || rowStatus == 6) {
				User info = CommonConstants.userInfo;
				if(info == null){
					AppContext.getInstance().toLogin();
					return ;
				}
				float f = info.getPostpaidAmount();
				// Deposit status is parsed as an int, so a non-numeric value throws here.
				int depositStatus = Integer.parseInt(info.getDepositStatus());
				String orderId = info.getOrderId();
				if(StringUtil.isNotEmpty(orderId)){
					ToastManager.manager.show(info.getOrderMessage());
					return ;
				}
				if(f > 0 || depositStatus==0){
					CashPledgeActivity.showCashPledgeActivity(this, depositStatus);
		            return;
				}
			}
			// The same status chooses the action once the checks above have passed or been
			// skipped.
			switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
			
			case 0:// 取消订单
				// Opens the reason dialog without server-supplied title or text.
				cancelOrder(orderCarBean,null);
				break;
				case 1:// 已取消删除订单
				case 2:// 已删除订单
				case 3:// 未成功删除订单
				// For statuses 1 to 3 it checks rent status for the car; on success the UI opens
				// order details with the car info.
				Message msg5  = new Message();
				msg5.obj = orderCarBean;
				msg5.what = R.id.canceloder_rentstatus;
				sendBackgroundMessage(msg5);
				break;
			case 4:
				//确定取车
				if(orderCarBean.getOrderinfo().getDelivercar().equals("1")){
					queRenQuChe(orderCarBean);
				}else{
				Message message = new Message();
				message.obj = orderCarBean.getCarinfo().getCar_id();
				message.what = R.id.get_open_car;
				sendBackgroundMessage(message);
				break;
				}
				break;
				case 5:// 续租
				// Renewal screen receives only the order id and returns through request code 100.
				Intent relet = new Intent(getActivity(), ReletActivity.class);
				relet.putExtra("orderid",orderCarBean.getOrderinfo().getOrderid());
				startActivityForResult(relet, 100);
				break;
			case 6:
				// Same rent-status path as statuses 1 to 3.
				Message msg6 = new Message();
				msg6.obj = orderCarBean;
				msg6.what = R.id.canceloder_rentstatus;
				sendBackgroundMessage(msg6);
				break;
			case 7:
				//充值或者续租
				Intent intent2 = new Intent(getActivity(), OrderIngActivity.class);
				intent2.putExtra("orderCarBean", orderCarBean);
				intent2.putExtra("where", 1);
				startActivity(intent2);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 确定取车
	 */
	public  void  queRenQuChe(final OrderCarBean orderCarBean){
		// The inflated view goes into the shared exit dialog. Confirming sends the car id on the
		// get_open_car background path, the type 1 unlock request, and then closes the dialog.
		final View exitView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
	    TextView exit_text = (TextView) exitView.findViewById(R.id.tv_exit_text);
	    TextView tv_title = (TextView) exitView.findViewById(R.id.tv_title);
	    tv_title.setText("确认取车");
	    exit_text.setText("您是否确认收到车");
	    Button cancelButton = (Button) exitView.findViewById(R.id.btn_cancel);
	    final Button okButton = (Button) exitView.findViewById(R.id.btn_ok);
	    okButton.setText("确认");
	    okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.obj = orderCarBean.getCarinfo().getCar_id();
				message.what = R.id.get_open_car;
				sendBackgroundMessage(message);
				exit.dismissDialog();
			}
		});
	    cancelButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	           exit.dismissDialog();
	        }
	    });
	    exit.showCenterDialog(exitView, 0.0, 0.8);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every screen this activity starts for a result uses request code 100, so any of them
		// returning RESULT_OK reloads the orders. isrefurbish routes the result to the refresh
		// branch, and prePos keeps the current tab.
		if (resultCode == RESULT_OK && requestCode == 100) {
			// 重新刷新界面
			viewPager.setCurrentItem(prePos);
			isrefurbish = true;
			sendEmptyBackgroundMessage(R.id.get_c_all_order_info);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		// Runs off the UI thread. Each case makes one blocking request; an RxAppException is only
		// printed, and the user sees nothing.
		switch (msg.what) {
		case R.id.get_c_all_order_info: // 获取订单详细列表
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				GetAllOrderInfoTask.CommonResponse response = new GetAllOrderInfoTask().request(params, this);
				// Only a non-null, OK reply with orders is forwarded; any other reply is dropped
				// without a message.
				if (response != null && response.isOk() && response.myAllOrders != null) {
					Message message = new Message();
					// The UI id picks between building pages for the first time and only
					// refreshing their data.
					if (isrefurbish) {
						message.what = R.id.get_request_rentstatus;
					} else {
						message.what = R.id.get_c_all_order_info;
					}
					message.obj = response.myAllOrders;
					sendUiMessage(message);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cancle_order:// 取消订单
			try {
				// Set before the request, so the reload after a successful cancel takes the
				// refresh branch.
				isrefurbish = true;
				OrderCarBean carBean = (OrderCarBean)msg.obj;
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				// The orderid is concatenated with "" and so always sent as a String.
				params.put("orderid", carBean.getOrderinfo().getOrderid() + "");
				params.put("cancelcause", cancelcause+ "");
				CancelOrderTask.CommonResponse response = new CancelOrderTask().request(params, this);
				if (response != null && response.isOk()) {
					// 重新刷新界面
					sendEmptyBackgroundMessage(R.id.get_c_all_order_info);
					Message message = new Message();
					message.what = R.id.cancle_order;
					message.obj = response.getMsg();
					sendUiMessage(message);
				} else {
					Message message = new Message();
					// Failure text is sent under get_cardoor_status because that UI case just
					// toasts a String.
					message.what = R.id.get_cardoor_status;
					message.obj = response.getMsg();
					sendUiMessage(message);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case R.id.get_request_rentstatus:// 还车
			try {
				// Return check. On an OK reply with a car status, the order is stored in bean and
				// the status goes to the UI get_car_looking case, which decides whether the car
				// may be returned.
				OrderCarBean carBean  = (OrderCarBean)msg.obj;
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", carBean.getOrderinfo().getOrderid());
				GetCarStatusTask.CommonResponse response = new GetCarStatusTask().request(params, this);
				if (response != null && response.isOk()) {
					if (response.carStatus != null) {
						bean = carBean;
						Message message = new Message();
						message.what = R.id.get_car_looking;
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
		case R.id.get_request_olddoorstatus:// 获取车门状态后开关车门
			OrderCarBean carBean = (OrderCarBean)msg.obj;
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", carBean.getOrderinfo().getOrderid());
				GetCarStatusTask.CommonResponse response = new GetCarStatusTask().request(params, this);
				if (response != null && response.isOk()) {
					if (response.carStatus != null) {
					    // Stored for the background start_car_door step, which the UI side
					    // triggers with the car id right after this.
					    doorStatusNow = response.carStatus.getDoorstatus();
					    Message msge = new Message();
					    msge.what = R.id.get_request_olddoorstatus;
					    msge.obj = carBean.getCarinfo().getCar_id();
					    sendUiMessage(msge);
					}
				} else {
					showToast(response.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case R.id.get_car_looking:// 还车-》寻车
			try {
				// Finding the car is request type 4 and sends the user's current coordinates; the
				// server message is toasted whether or not the call succeeded.
				String string = (String) msg.obj;
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("car_id", string);
				params.put("userid", AppContext.getInstance().getUserId_2());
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
		case R.id.get_open_car:// 未取车-》取车
			try {
				String string = (String) msg.obj;
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("car_id", string);
				params.put("userid", AppContext.getInstance().getUserId_2());
				params.put("longitude", AppContext.bdLocation.getLongitude());
				params.put("latitude", AppContext.bdLocation.getLatitude());
				// Type 1 is the pick-up request; a returned OpenCar goes to the UI start_car_door
				// case, and otherwise the server message is shown.
				params.put("type", 1);
				GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(params, this);
				if (response != null && response.isOk()) {
					if (response.openCar != null) {
						Message message = new Message();
						message.what = R.id.start_car_door;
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
		case R.id.start_car_door:// 开车门/关车门
			try {
				// Only reached through get_request_olddoorstatus, which sets doorStatusNow first.
				// A status other than "1" or "2" sends the request with no type.
				String car = (String) msg.obj;
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("car_id", car);
				params.put("userid", AppContext.getInstance().getUserId_2());
				params.put("longitude", AppContext.bdLocation.getLongitude());
				params.put("latitude", AppContext.bdLocation.getLatitude());
				if (doorStatusNow.equals("1")) {
					params.put("type", 3);// 开车门
				} else if (doorStatusNow.equals("2")) {
					params.put("type", 2);// 上锁
				}
				GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(params, this);
				if (response != null && response.isOk()) {
					showToast(response.getMsg());
				} else {
					showToast(response.getMsg());
				}
				// Whatever the outcome, the UI cancle_confirm case then reloads the order list.
				sendEmptyUiMessage(R.id.cancle_confirm);
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case R.id.get_cardoor_status:// 获取车门状态
			try {
				// Called once per ongoing order; the reply is saved to the shared carDoorStatus
				// and the order is handed to the UI get_open_car case.
				OrderCarBean orderCarBean =  (OrderCarBean) msg.obj;
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
				GetCarStatusTask.CommonResponse response = new GetCarStatusTask().request(params, this);
				if (response != null && response.isOk()) {
					if (response.carStatus != null) {
						Message message = new Message();
						message.what = R.id.get_open_car;
						carDoorStatus = response.carStatus;
						message.obj = orderCarBean;
						sendUiMessage(message);
					}
				} else {
					showToast(response.getMsg());
				}
			}
			catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cancle_confirm:
			// Needs the order as msg.obj. The server's Confirm and the order are packed into a
			// QuXiaoDingDan for the UI, and nothing happens if the reply has no Confirm.
			OrderCarBean carBean12 = (OrderCarBean) msg.obj;
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("orderid", carBean12.getOrderinfo().getOrderid());
			try {
				CancelConfirmTask.CommonResponse response =new CancelConfirmTask().request(params, this);
				if(response != null && response.isOk()){
					if(response.confirm != null){
						Confirm confirm = response.confirm;
						QuXiaoDingDan quXiaoDingDan = new QuXiaoDingDan();
						quXiaoDingDan.setConfirm(confirm);
						quXiaoDingDan.setOrderCarBean(carBean12);
						Message message = new Message();
						message.what = R.id.canceloder_rentstatus;
						message.obj = quXiaoDingDan;
						sendUiMessage(message);
					}
				}else {
					showToast(response.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case R.id.canceloder_rentstatus:
			//取消续租
			OrderCarBean carBean3 = (OrderCarBean) msg.obj;
			Hashtable<String, Object> params1 = new Hashtable<String, Object>();
			params1.put("carid", carBean3.getCarinfo().getCar_id());
			 try {
				RentstatusTask.CommonResponse reponse = new RentstatusTask().request(params1, this);
				if(reponse != null && reponse.isOk()){
					Message msg7 = new Message();
					msg7.obj = carBean3;
					msg7.what = R.id.canceloder_rent;
					sendUiMessage(msg7);
				}else{
					Message msgm = new Message();
					// A null server message becomes the text "null" through the concatenation; the
					// UI get_cardoor_status case toasts it.
					msgm.obj = ""+reponse.getMsg();
					msgm.what = R.id.get_cardoor_status;
					sendUiMessage(msgm);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case R.id.get_user_doc:
			try {
				Hashtable<String, Object> hashtable = new Hashtable<String,Object>();
				hashtable.put("userid", AppContext.getInstance().getUserId_2());
				// The profile is fetched only while logged in; the result is cached on the UI side
				// for the renewal checks.
				if (isLogin()){
					GetUserInfoTask.CommonResponse reponse = new GetUserInfoTask().request(hashtable, this);
					if(reponse != null && reponse.isOk()){
						if(reponse.user != null){
							Message m = new Message();
							m.what = R.id.get_user_doc;
							m.obj = reponse.user;
							sendUiMessage(m);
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
		// Payloads differ per id from the background side: orders, a User, a String, a
		// QuXiaoDingDan, an order, a CarDoorStatus, an OpenCar or a car id.
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.get_c_all_order_info:
			myAllOrders = (MyAllOrders) msg.obj;
			// 初始化界面
			initDatas();
			break;
		case R.id.get_user_doc:
			User user = (User)msg.obj;
			// Cached globally; the renewal checks in onReturnCarClick read it.
			CommonConstants.userInfo = user; 
		break;
		case R.id.cancle_order:// 取消订单
			String message = (String) msg.obj;
			showToast(message);
			sendEmptyBackgroundMessage(R.id.get_c_all_order_info);
			break;
		case R.id.canceloder_rentstatus:
			 QuXiaoDingDan dingDan = (QuXiaoDingDan) msg.obj;
			 // Opens the reason dialog with the server's cancel title and text.
			 cancelOrder(dingDan.getOrderCarBean(),dingDan.getConfirm());
			break;
		case R.id.get_open_car:// 更新车门状态
			// Writes the shared door status into the row's order and resets the ongoing adapter so
			// the row redraws.
			if (carDoorStatus != null) {
				OrderCarBean carBean = (OrderCarBean) msg.obj;
				String  doorstatus = carDoorStatus.getDoorstatus();
				carBean.setCarDoorStatus(doorstatus);
				ongoingAdapter.setItemDataSet(underwayorders);
			}
			break;
		case R.id.get_request_rentstatus:// 刷新订单
			// Refresh path: replaces the four lists, queues a door-status request per ongoing
			// order and resets every adapter, reusing the existing pages.
			myAllOrders = (MyAllOrders) msg.obj;
			underwayorders = myAllOrders.getUnderwayorders();
			CLSDorders = myAllOrders.getCLSDorders();
			awaitpayorders = myAllOrders.getAwaitpayorders();
			allorders = myAllOrders.getAllorders();
			for (OrderCarBean orderCarBean : underwayorders) {
				Message message2 = new Message();
				message2.what = R.id.get_cardoor_status;
				message2.obj = orderCarBean;
				sendBackgroundMessage(message2);
			}
			ongoingAdapter.setItemDataSet(underwayorders);
			settledAdapter.setItemDataSet(CLSDorders);
			waitpayAdapter.setItemDataSet(awaitpayorders);
			allAdapter.setItemDataSet(allorders);
			break;
		case R.id.cancle_confirm:
			// 重新刷新界面
			viewPager.setCurrentItem(prePos);
			isrefurbish = true;
			sendEmptyBackgroundMessage(R.id.get_c_all_order_info);
			break;
		case R.id.get_cardoor_status:
			String obj = (String) msg.obj;
			showToast(obj);
			break;
		case R.id.get_car_looking:// 还车
			carDoorStatus = (CarDoorStatus) msg.obj;
			carDoorStatus.getDoorstatus();
			boolean boo = false;
			// Return is allowed only when door status and engine status are both "2"; any other
			// pair shows the lock-and-switch-off toast.
			if (carDoorStatus.getDoorstatus().equals("2") && carDoorStatus.getFlameoutstatus().equals("2")) {
				boo = true;
			}
			if (boo) {
				Intent camera = new Intent(getActivity(), PhotographVerificationActivity.class);
				camera.putExtra("orderCarBean", bean);
				startActivityForResult(camera, 100);
			} else {
				showToast("请先熄火锁门，然后再还车");
			}
			break;
		case R.id.start_car_door:// 取车
			OpenCar openCar = (OpenCar) msg.obj;
			// OpenCar type 0, 1 or 3 shows the pick-up success screen for a result. Type 2 opens
			// order details with a new order built from the first car and order entries, door
			// status "0". Any other type does nothing.
			int type = Integer.parseInt(openCar.getType());
			switch (type) {
			case 0:
			case 1:
			case 3:
				Intent intent = new Intent(getActivity(), TackCarSuccessActivity.class);
				intent.putExtra("openCar", openCar);
				startActivityForResult(intent, 100);
				break;
			case 2:
				Intent intent1 = new Intent(getActivity(), OrderDetailsActivity.class);
				intent1.putExtra("type", 3);
				OrderCarBean orderCarBean = new OrderCarBean();
				orderCarBean.setCarDoorStatus("0");
				orderCarBean.setCarinfo(openCar.getCarinfo().get(0));
				orderCarBean.setOrderinfo(openCar.getOrderinfo().get(0));
				intent1.putExtra("orderCarBean", orderCarBean);
				intent1.putExtra("carid", openCar.getCarinfo().get(0).getCar_id());
				intent1.putExtra("time", openCar.getTime());
				startActivity(intent1);
				break;
			default:
				break;
			}

			break;
		case R.id.get_request_olddoorstatus:
			// 开关车门
			Message message1 = new Message();
			// Forwards the car id to the background door command, which needs doorStatusNow, set
			// in the step just before this.
			message1.what = R.id.start_car_door;
			message1.obj = msg.obj;
			sendBackgroundMessage(message1);
			break;
		case R.id.canceloder_rent:
			//取消续租
			OrderCarBean carBean3 = (OrderCarBean) msg.obj;
			// Opens order details with only the car info, using request code 100 so returning OK
			// reloads the list.
			if (carBean3 != null) {
				Intent intent2 = new Intent(getActivity(), OrderDetailsActivity.class);
				intent2.putExtra("car", carBean3.getCarinfo());
				startActivityForResult(intent2, 100);
			}
		break;
		default:
			break;
		}
	}

	/**
	 * 取消订单事件
	 */
	public void cancelOrder(final OrderCarBean orderCarBean,Confirm confirm) {
		// Uses a new ShowDialog each time rather than the shared exit helper.
		View view = View.inflate(this, R.layout.dialog_cancel_order, null);
		final Dialog dialog = new ShowDialog(this).showCenterDialog(view, 0.0, 0.9);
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
		TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
		// The server title and text replace the layout defaults only when a Confirm is given, as
		// in the status 4 cancel path.
		if (confirm != null) {
			tv_title.setText(confirm.getCancelOrderTitle());
			tv_weiyue.setText(confirm.getCancelOrderText());
			tv_weiyue.setVisibility(View.VISIBLE);
			
		}
		// The three rows behave like radio buttons: the tapped row's icon turns on, the other two
		// turn off, and its text becomes cancelcause.
		rl_cancel_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_on);
				ib_cancel_2.setBackgroundResource(R.drawable.select_off);
				ib_cancel_3.setBackgroundResource(R.drawable.select_off);
				cancelcause = tv_cancel_1.getText().toString() + "";
			}
		});
		rl_cancel_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_off);
				ib_cancel_2.setBackgroundResource(R.drawable.select_on);
				ib_cancel_3.setBackgroundResource(R.drawable.select_off);
				cancelcause = tv_cancel_2.getText().toString() + "";
			}
		});
		rl_cancel_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_off);
				ib_cancel_2.setBackgroundResource(R.drawable.select_off);
				ib_cancel_3.setBackgroundResource(R.drawable.select_on);
				cancelcause = tv_cancel_3.getText().toString() + "";
			}
		});
		btn_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_immediately.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending requires a reason; the dialog closes only once the cancel request is
				// queued, and the background step then reloads the list.
				if (!TextUtils.isEmpty(cancelcause)) {
					Message message = new Message();
					message.obj =orderCarBean;
					message.what = R.id.cancle_order;
					sendBackgroundMessage(message);
					dialog.dismiss();
				} else {
					showToast("取消原因不能为空!");
				}
			}
		});
	}

	// 用户信息更新时重新获取
	@Override
	public boolean onNotification(NotificationListener.Notification notification) {
		// Only update_user_info is handled, by refetching the profile in the background; it
		// returns true for that key and false for any other.
		if(notification.key.equals("update_user_info")){
			sendEmptyBackgroundMessage(R.id.get_user_doc);
			return true;
		}
		return false;
	}
}
