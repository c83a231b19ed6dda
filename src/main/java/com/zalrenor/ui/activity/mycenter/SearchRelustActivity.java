/*
 * Shows the orders that match a search passed in through the launching Intent, and lets the user
 * act on each order from its row buttons. Paged results come from OrderQueryTask in
 * handleBackgroundMessage and are handed to handleUiMessage, which appends them to allorders and
 * rebinds the adapter. Button clicks are dispatched by view id and then by the order's numeric
 * status, either straight to another screen or as background messages. Some flows pass through
 * both handlers in turn, for example door status, then a UI relay, then the door request. Along
 * the way they share state in fields: page, allorders, cancelcause, bean and doorStatusNow.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Address;
import com.zalrenor.model.CarDoorStatus;
import com.zalrenor.model.Confirm;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.QuXiaoDingDan;
import com.zalrenor.protocol.CancelConfirmTask;
import com.zalrenor.protocol.CancelOrderTask;
import com.zalrenor.protocol.GetCarStatusTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.OrderQueryTask;
import com.zalrenor.pulltorefresh.PullToRefreshBase;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.activity.OrderDetailsActivity;
import com.zalrenor.ui.activity.TackCarSuccessActivity;
import com.zalrenor.ui.adapter.MyOrderRankItemAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.ContinuousClickLock;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SearchRelustActivity extends BaseTitleActivity implements MyOrderRankItemAdapter.MyOrderOnClickListinner {
    

    /**
     * One-based page number sent with each query. It is incremented only after a page returns
     * rows, and it is reset to 1 after a successful cancellation.
     */
    private int page = 1;
    private PullToRefreshListView lv;
    private MyOrderRankItemAdapter allAdapter;
    /**
     * Rows accumulated across every loaded page. A list row's position minus one is its index
     * here, which the item click listener relies on.
     */
    private List<OrderCarBean> allorders = new ArrayList<OrderCarBean>(); //所有订单
    /**
     * Reason picked in the cancel dialog, taken from the chosen row's label. It keeps its value
     * between dialogs and is read when the cancel request is built.
     */
    private String cancelcause = "";
    /**
     * Order whose car status was fetched in BACK_GETCARSTATUS; UI_MESSAGE_GETCARSTATUS reads it to
     * start photo verification.
     */
    private OrderCarBean bean;
    private CarDoorStatus carDoorStatus;
    /**
     * The search text and time range are sent unchanged as request fields; each is null when its
     * extra is absent.
     */
    private String searchcontent;
    private String starttime;
    private String endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		find();//初始化控件
		setTitleBar();
        //收到搜索条件
        searchcontent = getIntent().getStringExtra("searchcontent");
        starttime = getIntent().getStringExtra("starttime");
        endtime = getIntent().getStringExtra("endtime");
		// The activity is passed as the adapter's click listener, so row buttons arrive in
		// onReturnCarClick.
		allAdapter = new MyOrderRankItemAdapter(this, this);
		lv.setAdapter(allAdapter);
		// Loads the first page through the background handler rather than inside onCreate.
		sendEmptyBackgroundMessage(BACK_GETINDENT);

		// Only a pull from the list's end triggers a refresh, and because page is not reset there,
		// each pull appends the next page.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's first row is the pull-to-refresh header, so position is one past the
				// index in allorders.
				OrderCarBean orderCarBean = allorders.get(position - 1);
				// The status arrives as a string; a non-numeric value makes parseInt throw
				// NumberFormatException.
				int status = Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus());
				// Statuses 0 to 7 open the order-in-progress screen with where set to 1; any other
				// status does nothing.
				switch (status) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					Intent intent = new Intent(getActivity(), OrderIngActivity.class);
					intent.putExtra("orderCarBean", orderCarBean);
					intent.putExtra("where", 1);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The query runs one second after the pull and reuses the current page value.
				sendEmptyBackgroundMessageDelayed(BACK_GETINDENT, 1000L);
			}
		});
		
		// Inflated without a parent and added to the list's parent so it is in the view hierarchy
		// before it is registered as the empty view.
		View emptyview = getActivity().getLayoutInflater().inflate(R.layout.activity_data_loadinglost, null);

		((ViewGroup) lv.getParent()).addView(emptyview);
		lv.setEmptyView(emptyview);
	}

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("查询结果");
    }

    /**
	 * 初始化控件
	 */
	private void find() {
		lv = (PullToRefreshListView) findViewById(R.id.lv_my_coupons);

	}

	@Override
	public void onReturnCarClick(View v, final OrderCarBean orderCarBean) {
		// A click that ContinuousClickLock reports as too fast is dropped before any dispatch.
		if (ContinuousClickLock.isFastClick()) {
			return;
		}
		// The same button performs different actions depending on the order status, so each case
		// switches on the status again.
		switch (v.getId()) {
		case R.id.tv_return:
			// Status 0 opens order details with type 2, statuses 1 to 4 send a type 4 car request,
			// and status 5 is decided by getcar.
			switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
			case 0:
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("orderCarBean", orderCarBean);
				startActivity(intent);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				Message msg = new Message();
				msg.obj = orderCarBean.getCarinfo().getCar_id();
				msg.what = BACK_LOCKUPCAR;
				sendBackgroundMessage(msg);

				break;
			case 5:
				// When getcar is "1", the car's door and engine status is checked before
				// verification; otherwise verification opens directly with the parking spot.
				if (orderCarBean.getOrderinfo().getGetcar().equals("1")) {
					Message message = new Message();
					message.obj = orderCarBean;
					message.what = BACK_GETCARSTATUS;
					sendBackgroundMessage(message);
				} else {
					Intent intent1 = new Intent(getActivity(), PhotographVerificationActivity.class);
					intent1.putExtra("type", 1);
					// Builds the destination from the car's parking name, address and coordinates,
					// marked as not selected.
					Address address = new Address();
					address.setAddressname(orderCarBean.getCarinfo().getParkname());
					address.setAddress(orderCarBean.getCarinfo().getParkaddress());
					address.setSelect(false);
					address.setLat(orderCarBean.getCarinfo().getParklat());
					address.setLon(orderCarBean.getCarinfo().getParklon());
					intent1.putExtra("address", address);
					intent1.putExtra("orderCarBean", orderCarBean);
					startActivity(intent1);
				}
				break;
			default:
				break;
			}
			break;

		case R.id.tv_open_door:
			// Status 5 first fetches the current door status so the door request can be chosen
			// from it; status 4 asks the server for cancel-confirmation text.
			switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
			case 5: {
				Message msg = new Message();
				msg.obj = orderCarBean;
				msg.what = BACK_GETCARDOORSTATUS_YUYUE;
				sendBackgroundMessage(msg);
			}
				break;
			case 4:
				Message msg = new Message();
				msg.obj = orderCarBean;
				msg.what = BACK_CANCELCONFIRM;
				sendBackgroundMessage(msg);
				break;
			default:
				break;
			}
			break;

		case R.id.tv_relet:// 续订
			switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
			// Status 0 opens the cancel dialog with no confirmation text, so its default title
			// stays and the extra notice stays hidden.
			case 0:
				cancelOrder(orderCarBean, null);
				break;
			case 1:
			case 2:
			case 3:
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				intent.putExtra("car", orderCarBean.getCarinfo());
				startActivity(intent);
				break;
			case 4:// 开门提车
				// Sends a type 1 car request; a returned OpenCar is routed by its type in
				// UI_MESSAGE_OPENCAR.
				Message message = new Message();
				message.obj = orderCarBean.getCarinfo().getCar_id();
				message.what = BACK_OPENCAR;
				sendBackgroundMessage(message);
				break;
			case 5: {
				// 续订
				Intent intent1 = new Intent(getActivity(), ReletActivity.class);
				intent1.putExtra("orderid", orderCarBean.getOrderinfo().getOrderid());
				startActivity(intent1);
			}
				break;
			case 6:
				Intent intent1 = new Intent(getActivity(), OrderDetailsActivity.class);
				intent1.putExtra("car", orderCarBean.getCarinfo());
				startActivity(intent1);
				break;
			default:
				break;
			}
			break;
		case R.id.tv_xunche: // 寻车
			// Sends the same type 4 request as the return button does for statuses 1 to 4.
			Message msg = new Message();
			msg.obj = orderCarBean.getCarinfo().getCar_id();
			msg.what = BACK_LOCKUPCAR;
			sendBackgroundMessage(msg);
			break;
		}
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(final OrderCarBean orderCarBean, Confirm confirm) {
		final View view = View.inflate(this, R.layout.dialog_cancel_order, null);
		final Dialog dialog = new ShowDialog(this).showCenterDialog(view, 0.0, 0.9);

		final RelativeLayout rl_cancel_1 = (RelativeLayout) view.findViewById(R.id.rl_cancel_1);
		final RelativeLayout rl_cancel_2 = (RelativeLayout) view.findViewById(R.id.rl_cancel_2);
		final RelativeLayout rl_cancel_3 = (RelativeLayout) view.findViewById(R.id.rl_cancel_3);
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
		if (confirm != null) {
			tv_title.setText(confirm.getCancelOrderTitle());
			tv_weiyue.setText(confirm.getCancelOrderText());
			tv_weiyue.setVisibility(View.VISIBLE);
		}

		rl_cancel_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_on);
				ib_cancel_2.setBackgroundResource(R.drawable.select_off);
				ib_cancel_3.setBackgroundResource(R.drawable.select_off);
				// The stored reason is the visible label text of the chosen row.
				cancelcause = "" + tv_cancel_1.getText().toString();

			}
		});
		rl_cancel_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_off);
				ib_cancel_2.setBackgroundResource(R.drawable.select_on);
				ib_cancel_3.setBackgroundResource(R.drawable.select_off);
				cancelcause = "" + tv_cancel_2.getText().toString();
			}
		});
		rl_cancel_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_cancel_1.setBackgroundResource(R.drawable.select_off);
				ib_cancel_2.setBackgroundResource(R.drawable.select_off);
				ib_cancel_3.setBackgroundResource(R.drawable.select_on);
				cancelcause = "" + tv_cancel_3.getText().toString();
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
				// With no reason chosen, a toast appears and the dialog stays open.
				if (!TextUtils.isEmpty(cancelcause)) {
					Message message = new Message();
					// Only the order travels in the message; the reason is read from cancelcause
					// when the request is built.
					message.obj = orderCarBean;
					message.what = BACK_CANCELORDER;
					sendBackgroundMessage(message);
					dialog.dismiss();
				} else {
					showToast("取消原因不能为空!");
				}
			}
		});
	}

	// 后台消息
	private static final int BACK_CANCELORDER = 1048832;
	private static final int BACK_GETINDENT = 1048833;
	protected static final int BACK_GETCARSTATUS = 1048835;
	private static final int BACK_LOCKUPCAR = 1048839;
	private static final int BACK_OPENCAR = 1048840;
	private static final int BACK_GETCARDOORSTATUS = 1048841;
	private static final int BACK_GETCARDOORSTATUS_YUYUE = 1048848;
	private static final int BACK_CANCELCONFIRM = 1048849;
	// 界面消息
	private static final int UI_MESSAGE_CANCELORDER = 1048832;
	private static final int UI_MESSAGE_GETINDENT = 1048833;
	protected static final int UI_MESSAGE_GETCARSTATUS = 1048834;
	private static final int UI_MESSAGE_DELAYTONREFRESHERROR = 1048836;
	private static final int UI_MESSAGE_GETINDENTCOMPELTE = 1048837;
	private static final int UI_MESSAGE_OPENCAR = 1048838;
	private static final int UI_MESSAGE_LOCKUPCAR = 1048839;
	private static final int UI_MESSAGE_CANCELCONFIRM = 1048840;
	/**
	 * Written by BACK_GETCARDOORSTATUS_YUYUE and read later by BACK_GETCARDOORSTATUS after the UI
	 * relay.
	 */
	private String doorStatusNow;
	/**
	 * Request code passed when photo verification is started for a result.
	 */
	private static final int GET_CAR_URL = 100;

	@Override
	public void handleBackgroundMessage(Message msg) {
		Message message = null;
		switch (msg.what) {

		case BACK_CANCELORDER: // 取消订单
			try {
				OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
				Hashtable<String, Object> header = new Hashtable<String, Object>();
				// Appending an empty string turns the order id into a String whatever getOrderid
				// returns.
				header.put("orderid", orderCarBean.getOrderinfo().getOrderid() + "");
				header.put("cancelcause", cancelcause + "");
				CancelOrderTask.CommonResponse res1 = new CancelOrderTask().request(header, this);
				if (res1 != null && res1.isOk()) {
					// 重新查询
					page = 1;
					allorders = new ArrayList<OrderCarBean>();
					sendEmptyBackgroundMessage(BACK_GETINDENT);
					message = new Message();
					message.what = UI_MESSAGE_CANCELORDER;
					message.obj = res1.getMsg();
					sendUiMessage(message);
				} else {
					message = new Message();
					message.what = UI_MESSAGE_CANCELORDER;
					message.obj = res1.getMsg();
					sendUiMessage(message);
				}
			} catch (RxAppException e1) {
				e1.printStackTrace();
			}
			break;

		case BACK_GETINDENT:

			try {
				Hashtable<String, Object> header = new Hashtable<String, Object>();
				header.put("userid", AppContext.getInstance().getUserId_2());
                header.put("searchcontent", searchcontent);
                header.put("starttime", starttime);
                header.put("endtime", endtime);
				header.put("page", page);
				OrderQueryTask.CommonResponse res2 = new OrderQueryTask().request(header, this);

				// Sent before the response is inspected, so the pull indicator stops on every
				// outcome; the catch block sends it too.
				sendEmptyUiMessage(UI_MESSAGE_GETINDENTCOMPELTE);
				if (res2 != null && res2.isOk()) {
					if (res2.OpenCars != null) {
						// For example, if page 1 returns 10 rows, page becomes 2; if page 2 then
						// returns none, "no more" is shown and page stays 2.
						if (res2.OpenCars.size() > 0) {
							page++;
							message = new Message();
                            JsonUtil.getInstance().toJSON(res2.OpenCars);
							message.what = UI_MESSAGE_GETINDENT;
							message.obj = res2.OpenCars;
							sendUiMessage(message);
						} else {
							sendEmptyUiMessage(UI_MESSAGE_DELAYTONREFRESHERROR);// 加载完毕
						}
					} else {
						// A successful response with no list shows the server message and then the
						// "no more" notice.
						message = new Message();
						message.what = UI_MESSAGE_CANCELORDER;
						message.obj = res2.getMsg();
						sendUiMessage(message);
						sendEmptyUiMessage(UI_MESSAGE_DELAYTONREFRESHERROR);
					}

				} else {
					message = new Message();
					message.what = UI_MESSAGE_CANCELORDER;
					message.obj = res2.getMsg();
					sendUiMessage(message);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
				sendEmptyUiMessage(UI_MESSAGE_GETINDENTCOMPELTE);
				// The exception message is shown through the same toast code used for cancel
				// results.
				message = new Message();
				message.what = UI_MESSAGE_CANCELORDER;
				message.obj = e.getMessage();
				sendUiMessage(message);
			}

			break;
		case BACK_GETCARSTATUS:
			try {
				OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
				Hashtable<String, Object> header = new Hashtable<String, Object>();
				header.put("orderid", orderCarBean.getOrderinfo().getOrderid());
				GetCarStatusTask.CommonResponse res3 = new GetCarStatusTask().request(header, SearchRelustActivity.this);
				if (res3 != null && res3.isOk()) {
					if (res3.carStatus != null) {
						// Stored in a field because the UI message carries only the car status,
						// not the order.
						bean = orderCarBean;
						message = new Message();
						message.what = UI_MESSAGE_GETCARSTATUS;
						message.obj = res3.carStatus;
						sendUiMessage(message);
					}

				} else {
					showToast(res3.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case BACK_LOCKUPCAR:
			try {
				String carid = (String) msg.obj;
				Hashtable<String, Object> header = new Hashtable<String, Object>();
				header.put("car_id", carid);
				header.put("userid", AppContext.getInstance().getUserId_2());
				// The current position from AppContext.bdLocation goes with each car request; type
				// 4 is used for the return and find buttons.
				header.put("longitude", AppContext.bdLocation.getLongitude());
				header.put("latitude", AppContext.bdLocation.getLatitude());
				header.put("type", 4);
				GetOpenCarTask.CommonResponse res = new GetOpenCarTask().request(header, this);
				if (res != null && res.isOk()) {
					showToast(res.getMsg());
				} else {
					showToast(res.getMsg());
				}
			} catch (RxAppException e2) {
				e2.printStackTrace();
			}
			break;
		case BACK_OPENCAR:
			try {
				String carid = (String) msg.obj;
				Hashtable<String, Object> header = new Hashtable<String, Object>();
				header.put("car_id", carid);
				header.put("userid", AppContext.getInstance().getUserId_2());
				header.put("longitude", AppContext.bdLocation.getLongitude());
				header.put("latitude", AppContext.bdLocation.getLatitude());
				// Type 1 is the request sent from the relet button at status 4.
				header.put("type", 1);
				GetOpenCarTask.CommonResponse res7 = new GetOpenCarTask().request(header, this);
				if (res7 != null && res7.isOk()) {
					if (res7.openCar != null) {
						message = new Message();
						message.what = UI_MESSAGE_OPENCAR;
						message.obj = res7.openCar;
						sendUiMessage(message);
					} else {
						showToast(res7.getMsg());
					}
				} else {
					showToast(res7.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case BACK_CANCELCONFIRM:
			try {
				OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
				Hashtable<String, Object> header = new Hashtable<String, Object>();
				header.put("orderid", orderCarBean.getOrderinfo().getOrderid());
				CancelConfirmTask.CommonResponse res4 = new CancelConfirmTask().request(header, SearchRelustActivity.this);
				if (res4 != null && res4.isOk()) {
					if (res4.confirm != null) {
						// Wraps the Confirm and the order together so the UI handler can open the
						// cancel dialog with both.
						QuXiaoDingDan quXiaoDingDan = new QuXiaoDingDan();
						quXiaoDingDan.setConfirm(res4.confirm);
						quXiaoDingDan.setOrderCarBean(orderCarBean);
						message = new Message();
						message.what = UI_MESSAGE_CANCELCONFIRM;
						message.obj = quXiaoDingDan;
						sendUiMessage(message);
					}
				} else {
					showToast(res4.getMsg());
				}
			} catch (RxAppException e1) {
				e1.printStackTrace();
			}

			break;
		case BACK_GETCARDOORSTATUS_YUYUE:
			try {
				OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
				Hashtable<String, Object> header = new Hashtable<String, Object>();
				header.put("orderid", orderCarBean.getOrderinfo().getOrderid());
				GetCarStatusTask.CommonResponse res5 = new GetCarStatusTask().request(header, this);
				if (res5 != null && res5.isOk()) {
					if (res5.carStatus != null) {
						// The door status is saved, then only the car id is sent on, through
						// UI_MESSAGE_LOCKUPCAR back to BACK_GETCARDOORSTATUS.
						doorStatusNow = res5.carStatus.getDoorstatus();
						message = new Message();
						message.what = UI_MESSAGE_LOCKUPCAR;
						message.obj = orderCarBean.getCarinfo().getCar_id();
						sendUiMessage(message);
					}
				} else {
					showToast(res5.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case BACK_GETCARDOORSTATUS:
			try {
				String carid = (String) msg.obj;
				Hashtable<String, Object> header = new Hashtable<String, Object>();
				header.put("car_id", carid);
				header.put("userid", AppContext.getInstance().getUserId_2());
				header.put("longitude", AppContext.bdLocation.getLongitude());
				header.put("latitude", AppContext.bdLocation.getLatitude());
				// A saved status of "1" sends type 3 and "2" sends type 2; any other value puts no
				// type in the request.
				if (doorStatusNow.equals("1")) {// 打开车门
					header.put("type", 3);
				} else if (doorStatusNow.equals("2")) {// 关闭车门
					header.put("type", 2);
				}
				GetOpenCarTask.CommonResponse res6 = new GetOpenCarTask().request(header, this);
				if (res6 != null && res6.isOk()) {
					showToast(res6.getMsg());
					// After success the list is requeried with the current page, so the result is
					// appended after the rows already shown.
					sendEmptyBackgroundMessage(BACK_GETINDENT);
				} else {
					showToast(res6.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case UI_MESSAGE_GETINDENT:
			// Each OpenCar becomes one row built from the first element of its car info and order
			// info lists, and the whole accumulated list is set on the adapter again.
			ArrayList<OpenCar> OpenCars = (ArrayList<OpenCar>) msg.obj;
			for (OpenCar openCar : OpenCars) {
				OrderCarBean orderCarBean = new OrderCarBean();
				orderCarBean.setCarinfo(openCar.getCarinfo().get(0));
				orderCarBean.setOrderinfo(openCar.getOrderinfo().get(0));
				allorders.add(orderCarBean);
			}
			allAdapter.setItemDataSet(allorders);
			break;
		case UI_MESSAGE_DELAYTONREFRESHERROR:
			showToast("没有更多了");
			break;
		case UI_MESSAGE_GETINDENTCOMPELTE:
			// Ends the pull-to-refresh indicator.
			lv.onRefreshComplete();
			break;
		case UI_MESSAGE_GETCARSTATUS:// 获取到车门的doorstatus
			carDoorStatus = (CarDoorStatus) msg.obj;
			carDoorStatus.getDoorstatus();
			// Verification opens only when both door status and engine status equal "2"; otherwise
			// the user is told to switch off the engine and lock the car first.
			if (carDoorStatus.getDoorstatus().equals("2") && carDoorStatus.getFlameoutstatus().equals("2")) {
				Intent intent = new Intent(getActivity(), PhotographVerificationActivity.class);
				intent.putExtra("orderCarBean", bean);
				startActivityForResult(intent, GET_CAR_URL);
			} else {
				showToast("请先熄火锁门，然后再还车");
			}
			break;
		// 打开车门
		case UI_MESSAGE_OPENCAR:
			OpenCar openCar = (OpenCar) msg.obj;
			// Types 0, 1 and 3 open the success screen with the OpenCar. Type 2 opens order
			// details with type 3, passing an order built from the response with door status "0",
			// plus the car id and time.
			int type = Integer.parseInt(openCar.getType());
			switch (type) {
			case 0:
			case 1:
			case 3:
				Intent intent = new Intent(getActivity(), TackCarSuccessActivity.class);
				intent.putExtra("openCar", openCar);
				startActivity(intent);
				break;
			case 2:
				Intent intent1 = new Intent(getActivity(), OrderDetailsActivity.class);
				intent1.putExtra("type", 3);
                OrderCarBean orderCarBean = new OrderCarBean();
                orderCarBean.setCarDoorStatus("0");
                orderCarBean.setCarinfo(openCar.getCarinfo().get(0));
                orderCarBean.setOrderinfo(openCar.getOrderinfo().get(0));
				intent1.putExtra("orderCarBean",orderCarBean);
				intent1.putExtra("carid", openCar.getCarinfo().get(0).getCar_id());
				intent1.putExtra("time", openCar.getTime());
				startActivity(intent1);
				break;
			default:
				break;
			}
			break;
		case UI_MESSAGE_LOCKUPCAR:
			// Relays the car id back to the background handler to send the door request chosen
			// from doorStatusNow.
			Message message = new Message();
			message.what = BACK_GETCARDOORSTATUS;
			message.obj = msg.obj;
			sendBackgroundMessage(message);
			break;
		case UI_MESSAGE_CANCELCONFIRM:
			QuXiaoDingDan quXiaoDingDan = (QuXiaoDingDan) msg.obj;
			// Reopens the cancel dialog with the server's title and notice for that order.
			cancelOrder(quXiaoDingDan.getOrderCarBean(), quXiaoDingDan.getConfirm());
			break;
		case UI_MESSAGE_CANCELORDER:
			// Shows a server or exception message; several error paths reuse this code.
			String mStr = (String) msg.obj;
			showToast(mStr);
			break;
		}
	}

}
