/*
 * Lists the user's points history page by page and loads the next page each time the list is
 * pulled at its end. handleBackgroundMessage fetches the current page with GetIntegralLogTask and
 * advances page on a non-empty result. It then hands the month groups to handleUiMessage, which
 * flattens them through setData into the shared list of month headers and entries that the adapter
 * shows. A title-bar link opens the points rules page in HelpCenterActivity.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.IntegralLog;
import com.zalrenor.model.IntegralLogNet;
import com.zalrenor.protocol.GetIntegralLogTask;
import com.zalrenor.pulltorefresh.PullToRefreshBase;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.adapter.IntegralLogAdapter;
import com.bellerel.framework.base.RxAppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** 
 * @ClassName: IntegralActivity 
 * @Description: 积分明细 
 *
 */
public class IntegralActivity extends BaseTitleActivity {

	private PullToRefreshListView listView;
	private IntegralLogAdapter integralLogAdapter;
	/**
	 * Accumulates across pages and is never cleared, so each page is appended to what is already
	 * shown.
	 */
	private List<IntegralLog> list = new ArrayList<IntegralLog>();
	
	/**
	 * Next page to request. It starts at 1 and grows by one only after a non-empty page arrives,
	 * so an empty or failed fetch asks for the same page next time.
	 */
	private int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		setTitleBar();
		integralLogAdapter = new IntegralLogAdapter(this,list);
		listView = (PullToRefreshListView)findViewById(R.id.lv_transaction_schedule);
		
		// Only a pull at the list's end triggers loading, and the load is delayed by 1000 ms.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 读取数据
				sendEmptyBackgroundMessageDelayed(
						1048832, 1000);
			}
		});
		listView.setAdapter(integralLogAdapter);
		sendEmptyBackgroundMessage(1048832);
	}
	
	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("积分明细");
		
		((TextView)getRightView()).setTextColor(0xff2192DF);
		setRightTextViewClick("积分规则", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),HelpCenterActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
			}
		});
		
		
	}
	
	/**
	 * 数据转换
	 * @param logNets 服务器数据
	 */
	private void setData(List<IntegralLogNet> logNets){
		// Each server group becomes one level-1 month header, added only if no item in list
		// already has that month, followed by its entries copied as level-2 rows. Example: if list
		// already has a header for month A and a page returns A with 3 entries and B with 2, it
		// appends 3 rows, then a header for B, then 2 rows.
		for (IntegralLogNet logNet : logNets) {
			boolean isadd = true;
			for (IntegralLog ll : list) {
				if(logNet.getMonth().equals(ll.getMonth())){
					isadd = false;
					break;
				}
				
			}
			if(isadd){
				IntegralLog integralLog = new IntegralLog();
				integralLog.setMonth(logNet.getMonth()+"");
				integralLog.setLevel(1);
				list.add(integralLog);
			}
			
			for (IntegralLog integral : logNet.getIntegrallog()) {
				IntegralLog  itg = new IntegralLog();
				itg.setContent(integral.getContent());
				itg.setTitle(integral.getTitle());
				itg.setTYPE(integral.getTYPE());
				itg.setIcon(integral.getIcon());
				itg.setLicensenumber(integral.getLicensenumber());
				itg.setStarttime(integral.getStarttime());
				itg.setEndtime(integral.getEndtime());
				itg.setIntegral(integral.getIntegral());
				itg.setLevel(2);
				list.add(itg);
			}
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 1048832:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				params.put("page", page);
				GetIntegralLogTask.CommonResponse res = new GetIntegralLogTask().request(params,
						this);
				// 结束下拉刷新
				sendEmptyUiMessage(1048833);
				// The end-of-refresh message is sent before the response is checked, and again in
				// the catch, so the pull indicator stops on every outcome; a null or failed
				// response shows nothing else.
				if (res != null && res.isOk()){
					if(res.integralLogNets!=null){
						if(res.integralLogNets.size()>0){
							page=page+1;
							Message uiMessage = new Message();
							uiMessage.what = 1048832;
							uiMessage.obj = res.integralLogNets;
							sendUiMessage(uiMessage);
						}else{
							// An empty page shows a "no more" toast and leaves page unchanged.
							showToast("没有更多了");
						}
					}else{
						showToast(res.getMsg());
					}
				}
			} catch (RxAppException e) {
				sendEmptyUiMessage(1048833);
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
		case 1048833:
			listView.onRefreshComplete();
			break;
		case 1048832:
			setData((List<IntegralLogNet>) msg.obj);
			// The adapter receives the whole accumulated list, not just the new page.
			integralLogAdapter.setDatas(list);
			break;
		default:
			break;
		}
	}

	
}
