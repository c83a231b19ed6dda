/*
 * Order search screen that takes an order number and a start/end time range, then opens the result
 * screen. Tapping either time field opens a wheel date picker seeded from that field's stored
 * Calendar; the picker reports the chosen time back through SelectTime, and the tag field tells
 * which bound to replace. Search runs only when the text is non-empty and the end lies more than
 * one second after the start. A background handler can also run the query directly and pass JSON
 * or an error message to the UI handler, which opens results or shows a toast.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.protocol.OrderQueryTask;
import com.zalrenor.view.wheelview.MyActivity;
import com.zalrenor.view.wheelview.OnWheelScrollListener;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import com.zalrenor.view.wheelview.TimeApplication;
import com.zalrenor.view.wheelview.WheelView;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * 
 * 搜索订单
 * 
 *
 */
public class SearchOrdertActivity extends BaseTitleActivity implements View.OnClickListener,SelectTimeListinner {

	private ImageView back;
	private TextView search;
	private EditText ordernum;
	private TextView start;
	private TextView end;
	private MyActivity myActivity;
	
	private Calendar startTime = Calendar.getInstance();
	private Calendar endTime = Calendar.getInstance();
	/**
	 * Set to 1 for the start field and 2 for the end field before the picker opens; it is passed
	 * to MyActivity and comes back in SelectTime.
	 */
	private int tag = 0;
	private int n_year = startTime.get(Calendar.YEAR);
	/**
	 * Wheel state shared by the scroll callbacks; showTimeAboutCar reloads it each time a picker
	 * opens. n_month is zero-based, like Calendar.MONTH.
	 */
	private int n_month = 0;
	private int n_day = 0;
	private int n_hour = 0;
	private int n_minute = 0;
	/**
	 * Uses a 12-hour clock with an am/pm marker; here it only formats debug output.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 aa hh:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		find();
		TimeApplication timeApplication=new TimeApplication();
		timeApplication.setPoint(AppContext.getInstance().getDisplayMetrics());
	}

	private void find() {
		search =(TextView)findViewById(R.id.tv_search);
		ordernum=(EditText)findViewById(R.id.et_ordernum);
		start=(TextView)findViewById(R.id.tv_start);
		end=(TextView)findViewById(R.id.tv_end);
		back=(ImageView)findViewById(R.id.iv_back);
		start.setOnClickListener(this);
		end.setOnClickListener(this);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			finish();
			break;
			//开始时间
		case R.id.tv_start:
			tag=1;
			showTimeAboutCar(start , startTime);
			break;
		case R.id.tv_end:
			tag = 2;
			showTimeAboutCar(end, endTime);
			break;
			//搜索
		case R.id.tv_search:
			//判断输入的内容是否为空且时间大小
			if (!TextUtils.isEmpty(ordernum.getText().toString()) && (endTime.getTimeInMillis()-startTime.getTimeInMillis())>1000) {
				Intent intent = new Intent(getActivity(), SearchRelustActivity.class);
				intent.putExtra("searchcontent",ordernum.getText().toString());
				// Both times are sent as decimal strings of epoch milliseconds.
				intent.putExtra("starttime", ""+ startTime.getTimeInMillis());
				intent.putExtra("endtime",""+ endTime.getTimeInMillis());
				startActivity(intent);
			}else {
				showToast("参数不能为空");
				return;
			}
			break;
		default:
			break;
		}

	}

	private void showTimeAboutCar(final TextView view, final Calendar time) {
		// Works on a copy, so scrolling changes only t; the stored bound changes only when
		// SelectTime replaces it.
		final Calendar t = Calendar.getInstance();
		t.setTime(time.getTime());
		n_year = t.get(Calendar.YEAR);
		n_month = t.get(Calendar.MONTH);
		n_day = t.get(Calendar.DAY_OF_MONTH);
		n_hour = t.get(Calendar.HOUR_OF_DAY);
		n_minute = t.get(Calendar.MINUTE);
		String timeStr = sdf.format(new Date(time.getTimeInMillis()));
		System.out.println("timeStr111=" + timeStr);
		myActivity = new MyActivity(this, new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getLabel().equals("年")) {
					// Wheel index 0 stands for 2016, so index 3 gives 2019.
					n_year = wheel.getCurrentItem() + 2016;
				}
				if (wheel.getLabel().equals("月")) {
					n_month = wheel.getCurrentItem();
				}
				if (wheel.getLabel().equals("日")) {
					// Day and hour indexes are shifted by one. Day index 0 gives day 1, and hour
					// index 0 gives HOUR_OF_DAY 1.
					n_day = wheel.getCurrentItem() + 1;
				}
				if (wheel.getLabel().equals("时")) {
					n_hour = wheel.getCurrentItem() + 1;
				}
				if (wheel.getLabel().equals("分")) {
					n_minute = wheel.getCurrentItem();
				}
				// initDay takes a one-based month, so February (n_month 1) is passed as 2.
				MyActivity.initDay(n_year, (n_month + 1));
				// Wheels that did not scroll keep the time the dialog opened with.
				t.set(n_year, n_month, n_day, n_hour, n_minute );
				MyActivity.initTime(t);
				String timestr11= sdf.format(new Date(t.getTimeInMillis()));
				System.out.println("timestr11=" + timestr11);
			}
		}, t, view, "送车时间",this, startTime,endTime,tag);
		myActivity.initDateDialogWindow(t);
	}

	@Override
	public void SelectTime(Calendar time, int tag, Dialog dialog) {
		if(tag==1){
			// Replaces the reference with the picker's Calendar instead of copying its value.
			startTime=time;
		}else{
			endTime=time;
		}
	}

	@Override
	public void handleBackgroundMessage(Message message) {
		switch (message.what) {
		// 订单查询
		case 1048832:
			try {
				Hashtable<String, Object> record = new Hashtable<String, Object>();
				record.put("userid", AppContext.getInstance().getUserId_2());
				record.put("searchcontent", ordernum.getText().toString());
				record.put("starttime",startTime.getTimeInMillis());
				record.put("endtime", endTime.getTimeInMillis());
				// Only the first page of results is requested.
				record.put("page", "1");
				OrderQueryTask task = new OrderQueryTask();
				OrderQueryTask.CommonResponse response = task.request(record, this);
				if (response == null || !response.isOk()) {
					// 查询失败
					Message msg = new Message();
					msg.what = 1048833;
					// A null response sends a null text to the toast.
					msg.obj = response == null ? null : response.getMsg();
					sendUiMessage(msg);
				} else {
					// If OpenCars is null, no message is sent and the screen does nothing.
					if (response.OpenCars != null) {
						Message msg = new Message();
						String data =JsonUtil.getInstance().toJSON(response.OpenCars);
						msg.what = 1048832;
						msg.obj = data;
						sendUiMessage(msg);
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
		// 查询成功
		case 1048832:
			String data  = (String) msg.obj;
			Intent intent0 = new Intent(SearchOrdertActivity.this.getActivity(), SearchRelustActivity.class);
			intent0.putExtra("data", data);
			SearchOrdertActivity.this.startActivity(intent0);
			break;
		// 查询失败
		case 1048833:
			String msgStr  = (String) msg.obj;
			showToast(msgStr);
			break;
		default:
			break;
		}
	}
}
