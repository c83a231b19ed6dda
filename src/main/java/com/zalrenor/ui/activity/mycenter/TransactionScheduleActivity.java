/*
 * Shows the user's transaction log as a paged list that loads the next page when pulled from the
 * bottom. Each fetch runs in the background handler with the current page number. A non-empty
 * result advances page and is flattened by setData into month header rows and entry rows appended
 * to list. The UI handler then hands list to the adapter. The pull indicator is reset only for
 * fetches after the first page, and an empty page shows a no-more toast.
 */
package com.zalrenor.ui.activity.mycenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.TransactionLog;
import com.zalrenor.model.TransactionLogNet;
import com.zalrenor.protocol.GetTransactionLogTask;
import com.zalrenor.pulltorefresh.PullToRefreshBase;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.adapter.TransactionScheduleAdapter;
import com.bellerel.framework.base.RxAppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TransactionScheduleActivity extends BaseTitleActivity {

	// 适配器
	private TransactionScheduleAdapter transactionAdapter;
	/**
	 * 数据集合
	 */
	private List<TransactionLog> list = new ArrayList<TransactionLog>();
	private PullToRefreshListView listView;// 上拉下拉listview
	/**
	 * Next page to request; starts at 1 and advances only after a page returns at least one month
	 * group.
	 */
	private int page = 1;// 第几页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_schedule);
		setTitleBar();
		listView = (PullToRefreshListView) findViewById(R.id.lv_transaction_schedule);
		// PULL_FROM_END means only pulling up at the end of the list triggers a fetch, so the list
		// only grows.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		transactionAdapter = new TransactionScheduleAdapter(this, list);
		listView.setAdapter(transactionAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The one-second delay postpones the request after the pull is released.
				sendEmptyBackgroundMessageDelayed(1048832, 1000);
			}
		});
		sendEmptyBackgroundMessage(1048832);

	}

	/**
	 * 设置标题
	 */
	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("交易明细");

	}

	// 列表嵌套列表 数据处理
	private void setData(List<TransactionLogNet> lognets) {
		// Each server item is one month with its transactions; it becomes one level-1 header row
		// followed by level-2 entry rows.
		for (TransactionLogNet lognet : lognets) {

			boolean isadd = true;

			// A header is added only if no row in list already carries this month, so a month
			// split across two pages keeps a single header while its later entries are still
			// appended at the end.
			for (TransactionLog ll : list) {
				if (lognet.getMonth().equals(ll.getMonthNo())) {
					isadd = false;
					break;
				}
			}
			if (isadd) {
				TransactionLog transaction = new TransactionLog();
				transaction.setMonthNo(lognet.getMonth() + "");
				transaction.setLevel(1);
				list.add(transaction);
			}
			for (TransactionLog transactionLog : lognet.getTransactionlog()) {
				// Each entry is copied into a new TransactionLog with level 2, keeping only
				// content, amount, time, type and note.
				TransactionLog tra = new TransactionLog();
				tra.setContent(transactionLog.getContent());
				tra.setAmount(transactionLog.getAmount());
				tra.setTime(transactionLog.getTime());
				tra.setType(transactionLog.getType());
				tra.setNote(transactionLog.getNote());
				tra.setLevel(2);
				list.add(tra);
			}
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case 1048832:// 获取交易记录
			{
				try {

					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("userid", AppContext.getInstance().getUserId_2());
					params.put("page", page);
					GetTransactionLogTask task = new GetTransactionLogTask();
					GetTransactionLogTask.CommonResponse resp = task.request(params, this);
					// This check runs before page is advanced below, so the first load (page 1)
					// never sends 1048833; later loads stop the pull indicator whatever the
					// outcome.
					if (page != 1) {
						sendEmptyUiMessage(1048833);
					}

					if (resp != null) {
						if (resp.isOk()) {
							if (resp.transactionLogNets != null) {
								if (resp.transactionLogNets.size() > 0) {
									// 加载更多
									page++;
									// page has just been advanced: if page 1 returns data, page
									// becomes 2 and the next pull sends page 2.
									setData(resp.transactionLogNets);

									Message m = new Message();
									m.what = 1048832;
									m.obj = resp.transactionLogNets;
									sendUiMessage(m);

								} else {

									// An empty page leaves page unchanged, so the next pull asks
									// for the same page again.
									showToast("没有更多了");
								}
							} else {
								showToast(resp.getMsg());
							}
						}
					}
				} catch (RxAppException e) {
					e.printStackTrace();
					// A failed request also stops the pull indicator, except on the first load.
					if (page != 1) {
						sendEmptyUiMessage(1048833);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case 1048832:// 获取交易记录

				// The adapter gets the whole accumulated list, not just the newest page.
				transactionAdapter.setDatas(list);
				break;

			case 1048833: {
				listView.onRefreshComplete();

			}
			default:
				break;
		}
	}

}
