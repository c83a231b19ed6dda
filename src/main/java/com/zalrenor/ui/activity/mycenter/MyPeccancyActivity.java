/*
 * Shows the signed-in user's violation records, one row per OpenCar, and opens
 * PeccancyDetailsActivity for the tapped row. onCreate builds the list, then posts message
 * 1048832. handleBackgroundMessage turns that message into a GetAllIllegalTask request keyed by
 * the user id. A successful response comes back under the same code through sendUiMessage to
 * handleUiMessage, which refills the shared list and toggles the empty hint. The adapter and the
 * click listener both read the same list field, so it is cleared and refilled in place rather than
 * replaced.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.OpenCar;
import com.zalrenor.protocol.GetAllIllegalTask;
import com.zalrenor.ui.adapter.MyPeccancyAdapter;
import com.bellerel.framework.base.RxAppException;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 我的违章：列出用户所有订单的违章记录，点击进入该订单的违章详情
 */
public class MyPeccancyActivity extends BaseTitleActivity {

	private ListView listView;
	private TextView tv_empty;
	private MyPeccancyAdapter adapter;
	private ArrayList<OpenCar> list = new ArrayList<OpenCar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_peccancy);
		find();
		setTitleBar();
		// find() must run before this message is posted, because handleUiMessage later uses
		// adapter and tv_empty.
		sendEmptyBackgroundMessage(1048832);
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("我的违章");
	}

	private void find() {
		listView = (ListView) findViewById(R.id.lv_all_peccancy);
		tv_empty = (TextView) findViewById(R.id.tv_peccancy_empty);
		adapter = new MyPeccancyAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenCar openCar = list.get(position);
				Intent intent = new Intent(getActivity(), PeccancyDetailsActivity.class);
				// Only the first order in the record's order list is used to open the details
				// screen.
				intent.putExtra("orderid", openCar.getOrderinfo().get(0).getOrderid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		// 获取所有违章记录
		case 1048832:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				GetAllIllegalTask.CommonResponse response = new GetAllIllegalTask()
						.request(params, MyPeccancyActivity.this);
				// A null response changes nothing. A response that is not OK shows the server
				// message and leaves the current rows as they are.
				if (response != null && response.isOk()) {
					Message message = new Message();
					message.what = 1048832;
					message.obj = response.openCars;
					sendUiMessage(message);
				} else if (response != null) {
					showToast(response.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			ArrayList<OpenCar> openCars = (ArrayList<OpenCar>) msg.obj;
			list.clear();
			if (openCars != null) {
				list.addAll(openCars);
			}
			adapter.setItemDataSet(list);
			// The hint shows both when the server returns an empty list and when it returns a null
			// one, since either leaves the list with zero rows.
			tv_empty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
