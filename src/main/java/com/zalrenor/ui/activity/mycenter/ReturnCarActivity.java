/*
 * Shows the return-car confirmation screen for one rented order and submits the return. onCreate
 * reads the OrderCarBean extra and fills the static views from its order and car info. It then
 * queues three background requests: the bill, the user profile and traffic violations. Each
 * background result is posted by message code to handleUiMessage, which builds the bill table and
 * the violation label. The pay button queues the return request; success opens
 * ReturnCarSuccessActivity and server code 2 hands off to CashPledgeActivity. The same numeric
 * codes appear in both switches with different meanings, so each handler must be read on its own.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarPhotos;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.model.Statement;
import com.zalrenor.model.StatementInfo;
import com.zalrenor.model.User;
import com.zalrenor.protocol.GetOrderIllegalTask;
import com.zalrenor.protocol.GetStatementInfoTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.ReturnCarTask;
import com.zalrenor.ui.activity.mine.CashPledgeActivity;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.bellerel.framework.base.RxAppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class ReturnCarActivity extends BaseTitleActivity {

	private ImageView iv_car_photo;
	private RelativeLayout layout_paydrivefree;
	private TextView rentid;
	private TextView name;
	private TextView paydrivefree;
	private TextView send_address;
	private TextView send_time;
	private TextView send_car;
	private RelativeLayout send_car_layout;
	private TextView tack_address;
	private TextView tack_time;
	private TextView tack_car;
	private TextView tv_car_no;
	private TextView order_num;
	private RelativeLayout ordernum_bg;
	private Button btn_now_pay;
	/**
	 * Set once in onCreate from the intent extra; orderid, car and orderInfo below are taken from
	 * it, and orderid keys every order request.
	 */
	private OrderCarBean orderCarBean;
	private Car car;
	private OrderInfo orderInfo;
	private OrderEntity orderEntity;
	private String orderid;
	private WXPayUtils wxpay;
	private int payType;
	//支付类型
	private int PAY_TYPE_WXZF = 1;  //微信
	private int PAY_TYPE_ZFB = 2; //支付宝
	private int PAY_TYPE_YL = 3; //银联
	private int PAY_TYPE_ZHYE = 4;  //账户余额
	//账单列表
	private TableLayout tl_bill;
	private User user;
	private TextView tv_send_date;
	private TextView tv_send_adss;
	private TextView tv_task_date;
	private TextView tv_task_adss;
	private RelativeLayout rl_weizhang_message;
	private TextView tv_weizhang_message;
	/**
	 * Violation count for the first OpenCar, set by UI message 1048836; while it is zero, tapping
	 * the violation row does nothing.
	 */
	private int peccancyCount;
	private TextView tv_tiaokuan;
	// 图片高度只在第一次显示时调整
	private boolean isFangDa=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_car);
		// The extra must be present, since getOrderinfo and getCarinfo are called on it right
		// away.
		orderCarBean = (OrderCarBean) getIntent().getSerializableExtra("orderCarBean");
		orderid = orderCarBean.getOrderinfo().getOrderid();
		car = orderCarBean.getCarinfo();
		orderInfo = orderCarBean.getOrderinfo();
		setTitleBar();
		// find must run before setData, because setData writes into the views that find looks up.
		find();
		setData();
		// These requests run off the UI thread and may finish in any order; their UI handlers
		// update separate views.
		sendEmptyBackgroundMessage(1048833);
		sendEmptyBackgroundMessage(1048835);
		sendEmptyBackgroundMessage(1048836); // 查询违章
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the screen, so the flag limits the resize to the first
		// one.
		if (isFangDa){
			isFangDa=false;
			int width=AppUtils.getWidth(this);
			// Height is width*2/3 in integer arithmetic, so a width of 1080 gives 720 and a width
			// of 1000 gives 666.
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(width*2/3));
			iv_car_photo.setLayoutParams(param);
		}

	}


	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("还车确认");
	}

	private void find() {
		tl_bill = (TableLayout) findViewById(R.id.tl_bill);
		paydrivefree = (TextView) findViewById(R.id.tv_paydrivefree);
		layout_paydrivefree = (RelativeLayout) findViewById(R.id.layout_paydrivefree);
		send_car_layout = (RelativeLayout) findViewById(R.id.layout_car);
		tv_car_no = (TextView) findViewById(R.id.tv_car_no);
		rentid = (TextView) findViewById(R.id.tv_rentid);
		tack_address = (TextView) findViewById(R.id.tv_tack_address);
		tack_time = (TextView) findViewById(R.id.tv_tack_time);
		send_address = (TextView) findViewById(R.id.tv_send_address);
		send_time = (TextView) findViewById(R.id.tv_send_time);
		tack_car = (TextView) findViewById(R.id.tv_tack_car);
		send_car = (TextView) findViewById(R.id.tv_send_car);
		name = (TextView) findViewById(R.id.tv_name);
		iv_car_photo = (ImageView) findViewById(R.id.iv_car_photo);
		btn_now_pay = (Button) findViewById(R.id.btn_now_pay);
		tv_send_date = (TextView) findViewById(R.id.tv_type);
		tv_send_adss = (TextView) findViewById(R.id.tv5);
		tv_task_date = (TextView) findViewById(R.id.tv7);
		tv_task_adss = (TextView) findViewById(R.id.tv8);
		tv_tiaokuan= (TextView) findViewById(R.id.tv_tiaokuan);
		ordernum_bg= (RelativeLayout) findViewById(R.id.rl_ordernum_bg);
		order_num= (TextView) findViewById(R.id.tv_order_num);
		rl_weizhang_message= (RelativeLayout) findViewById(R.id.rl_weizhang_message);
		tv_weizhang_message= (TextView) findViewById(R.id.tv_weizhang_message);
		rl_weizhang_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(peccancyCount!=0){
					Intent intent=new Intent(getActivity(),PeccancyDetailsActivity.class);
					intent.putExtra("orderid", orderCarBean.getOrderinfo().getOrderid());
					startActivity(intent);
				}
			}
		});
		btn_now_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result comes back as UI message 1048832 on success or 1048833 on failure,
				// unless code 2 redirects to CashPledgeActivity.
				sendEmptyBackgroundMessage(1048832);// 还车
			}
		});
	}

	private void setData() {
		// Only the first photo is shown; an empty list leaves the ImageView at its layout default.
		if (car.getPhotos().size() > 0) {
			ImageDownLoaderUtil.displayBitmap(((CarPhotos) car.getPhotos().get(0))
					.getPhoto(), iv_car_photo);
		}
		name.setText(car.getBrand() + car.getModel());
		if(!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRentid_type())){
			// rentid_type picks the unit suffix: 1 hour, 2 day, 3 week, 4 month, 5 year. A value
			// outside 1–5 leaves the price text unset, an empty value falls back to per day, and a
			// non-numeric value makes parseInt throw NumberFormatException.
			switch (Integer.parseInt(orderCarBean.getOrderinfo().getRentid_type())) {
				case 1:
					rentid.setText("￥" + orderInfo.getRentid() + "/小时");
					break;
				case 2:
					rentid.setText("￥" + orderInfo.getRentid() + "/天");
					break;
				case 3:
					rentid.setText("￥" + orderInfo.getRentid() + "/周");
					break;
				case 4:
					rentid.setText("￥" + orderInfo.getRentid() + "/月");
					break;
				case 5:
					rentid.setText("￥" + orderInfo.getRentid() + "/年");
					break;
			}
		}else{
			rentid.setText("￥" + orderInfo.getRentid() + "/天");
		}

		tv_car_no.setText(orderCarBean.getCarinfo().getLicensenumber());
		order_num.setText(orderInfo.getOrderid());
		send_address.setText(orderInfo.getDeliveraddress());
		send_time.setText(orderInfo.getDelivertime());
		tack_time.setText(orderInfo.getGetcartime());
		tack_address.setText(orderInfo.getGetcaraddress());
		// delivercar "1" shows the delivery layout and labels the first time/place pair as
		// delivery. Any other value hides it and relabels the same rows as pickup.
		send_car_layout.setVisibility(orderInfo.getDelivercar()
				.equals("1") ? View.VISIBLE : View.GONE);
		if (orderInfo.getDelivercar().equals("1")) {
			send_car.setText("是");
			tv_send_date.setText("送车时间：");
			tv_send_adss.setText("送车地点：");
		} else {
			send_car.setText("否");
			tv_send_date.setText("取车时间：");
			tv_send_adss.setText("取车地点：");
		}
		// getcar "1" labels the second pair as pickup; any other value labels it as return.
		if (orderInfo.getGetcar().equals("1")) {
			tack_car.setText("是");
			tv_task_date.setText("取车时间：");
			tv_task_adss.setText("取车地点：");
		} else {
			tack_car.setText("否");
			tv_task_date.setText("还车时间：");
			tv_task_adss.setText("还车地点：");
		}
		if (orderInfo != null) {
			tack_address.setText(orderInfo.getGetcaraddress());
			String prepayment = orderInfo.getPaydrive();
			// paydrive "1" shows the row with a yes mark; any other value hides it.
			layout_paydrivefree
					.setVisibility(prepayment.equals("1") ? View.VISIBLE
							: View.GONE);
			paydrivefree.setText(prepayment.equals("1") ? "是" : "否");
		}
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 1048833: // 获取账单
			try {
				Hashtable<String, Object> map = new Hashtable<String, Object>();
				map.put("v_orderid", orderid);
				map.put("returncar", "1");
				GetStatementInfoTask.CommonResponse jsonParser = new GetStatementInfoTask()
						.request(map, this);
				// A null or failed response is dropped with no message. A successful one without a
				// statement toasts the server message instead.
				if (null != jsonParser && jsonParser.isOk()) {
					if (null != jsonParser.statement) {
						Message mMessage = new Message();
						// Reposted under 1048834 because on the UI side 1048833 is the
						// return-failure toast.
						mMessage.what = 1048834;
						mMessage.obj = jsonParser.statement;
						sendUiMessage(mMessage);
					} else {
						showToast(jsonParser.getMsg());
					}
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case 1048832:
			try {
				Hashtable<String, Object> map = new Hashtable<String, Object>();
				map.put("orderid", orderid);
				// The current coordinates from AppContext.bdLocation are sent with the return, so
				// a location must already be held there.
				map.put("longitude", AppContext.bdLocation.getLongitude());
				map.put("latitude", AppContext.bdLocation.getLatitude());
				ReturnCarTask.CommonResponse jsonParser = new ReturnCarTask()
						.request(map, this);
				if (null != jsonParser && jsonParser.isOk()) {
					Message mMessage = new Message();
					mMessage.what = 1048832;
					// Prefixing "" turns a null message into the text "null", so
					// msg.obj.toString() in the UI handler always has an object to call.
					mMessage.obj = "" + jsonParser.getMsg();
					sendUiMessage(mMessage);
				} else if (null != jsonParser) {
					// Code 2 replaces this screen with CashPledgeActivity in mode 3, carrying the
					// same order. Any other failure is toasted through UI message 1048833.
					if (jsonParser.getCode() == 2) {
						CashPledgeActivity.showCashPledgeActivity(this, 3,orderCarBean);
						finish();
					} else {
						Message mMessage = new Message();
						mMessage.what = 1048833;
						mMessage.obj = "" + jsonParser.getMsg();
						sendUiMessage(mMessage);
					}
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case 1048835: // 获取用户基本信息...
			try {
				Hashtable<String, Object> map = new Hashtable<String, Object>();
				map.put("userid", AppContext.getInstance().getUserId_2());
				// The request runs only for a logged-in user. A returned user replaces both the
				// local field and the shared CommonConstants.userInfo.
				if (isLogin()) {
					GetUserInfoTask.CommonResponse jsonParser = new GetUserInfoTask()
							.request(map, this);
					if (null != jsonParser && jsonParser.isOk()) {
						if (null != jsonParser.user) {
							user = jsonParser.user;
							CommonConstants.userInfo = user;
						}
					}
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
			case 1048836:
				try {
					Hashtable<String, Object> map = new Hashtable<String, Object>();
					map.put("orderid", orderid);
					GetOrderIllegalTask.CommonResponse jsonParser = new GetOrderIllegalTask()
							.request(map, this);
					if (null != jsonParser && jsonParser.isOk()) {
						if (null != jsonParser.openCars) {
							Message msg1=new Message();
							msg1.what=1048836;
							msg1.obj=jsonParser.openCars;
							sendUiMessage(msg1);
						}else{
							showToast(jsonParser.getMsg());
						}
					} else {
						// A null or failed violation response posts UI code 1048838 instead of a
						// list.
						sendEmptyUiMessage(1048838);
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
		case 1048836: //查询违章
			ArrayList<OpenCar> list= (ArrayList<OpenCar>) msg.obj;
			// Only the first OpenCar is counted. A first entry with three illegalinfo records
			// gives 3 and a red count label; an empty list gives 0 and the black no-data text.
			if(list.size()>0){
				if(list.get(0).getIllegalinfo().size()>0){
					peccancyCount=list.get(0).getIllegalinfo().size();
				}else{
					peccancyCount=0;
				}
			}else{
				peccancyCount=0;
			}
			if(peccancyCount==0){
				tv_weizhang_message.setText("暂无违章数据");
				setTextViewColor(tv_weizhang_message,extracted(R.color.black));
			}else{
				tv_weizhang_message.setText(peccancyCount+"条违章");
				setTextViewColor(tv_weizhang_message,extracted(R.color.red));
			}
			break;
		case 1048832:
			// The success screen gets the same orderCarBean; the server message is toasted and
			// this screen closes.
			Intent intent=new Intent(this,ReturnCarSuccessActivity.class);
			intent.putExtra("orderCarBean",orderCarBean);
			startActivityForResult(intent,100);
			String str=msg.obj.toString();
			Toast.makeText(this,str,Toast.LENGTH_LONG).show();
			finish();
			break;
		case 1048833: // 还车失败提示
			Toast.makeText(this,msg.obj.toString(),Toast.LENGTH_LONG).show();
			break;
		case 1048834: // 账单明细
			Statement statement = (Statement) msg.obj;
			ArrayList<StatementInfo> statementInfos = statement.getStatement();
			// Each StatementInfo becomes one inflated three-column row appended to tl_bill. Rows
			// are only added, so a second bill message appends another full set.
			for (StatementInfo statementInfo : statementInfos) {
				final TableRow tableRow = (TableRow) getLayoutInflater().inflate(
						R.layout.tablerow_statement_info, null);
				TextView leftTxt = (TextView) tableRow
						.findViewById(R.id.tv_left);
				TextView centerTxt = (TextView) tableRow
						.findViewById(R.id.tv_center);
				TextView rightTxt = (TextView) tableRow
						.findViewById(R.id.tv_right);
				leftTxt.setText(statementInfo.getItemName());
				centerTxt.setText(statementInfo.getItemTime());
				// Values containing "+" are coloured blue_text and all others fe9d00, so "+50"
				// shows blue and "-20" shows fe9d00.
				if (statementInfo.getItemValue().contains("+")) {
					setTextViewColor(rightTxt,extracted(R.color.blue_text));
				} else {
					setTextViewColor(rightTxt,extracted(R.color.fe9d00));
				}
				rightTxt.setText(statementInfo.getItemValue());
				tl_bill.addView(tableRow);
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 100 is passed on: this screen returns RESULT_OK with its
		// own launching intent and closes.
		if (resultCode==RESULT_OK&&requestCode==100){
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop is called only when the field holds an instance.
		if (wxpay != null) {
			wxpay.stop();
		}
	}

	/**
	 * close the keyboard
	 * 
	 * <p>
	 * this function can close the top-running keyboard
	 */
	public void closeInputMethod() {
		// Any exception, such as a null getCurrentFocus() when no view has focus, is caught, so
		// the call just ends quietly.
		try {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 弹出键盘，使editText 获取焦点
	 */
	public void openInputMethod(final EditText editText) {
		// showSoftInput runs 200 ms later on the Timer's own thread, not on the caller's thread
		// and not at once.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		};
		timer.schedule(task, 200);
	}


}
