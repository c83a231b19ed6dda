/*
 * Collects the cardholder name, card number and bank name for a withdrawal of the amount passed in
 * as "money", then submits it. On creation, a background request loads the bank list into banks,
 * which chooseBank shows in a bottom dialog to fill the bank field. The next button validates the
 * fields and posts the withdrawal request, guarded by submitting. A success opens
 * WithdrawalsComplete with the entered details; a failure toasts the server message.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Bank;
import com.zalrenor.protocol.GetAllBanksTask;
import com.zalrenor.protocol.WithdrawalsTask;
import com.zalrenor.ui.adapter.BankAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;
import java.util.List;

public class ChooseBankCard extends BaseTitleActivity {
	private EditText bank;// 开户行名称
	private RelativeLayout rl_choose_bank;
	private EditText name;// 持卡人姓名
	private EditText card_num;// 输入银行卡号
	private Button btn_next;
	/**
	 * Read from the intent and sent unchanged as "amount", then forwarded to the completion
	 * screen.
	 */
	private String money;
	/**
	 * Stays null until the bank-list reply arrives; chooseBank hands it to the adapter as it is.
	 */
	private List<Bank> banks;
	private ShowDialog showDialog = new ShowDialog(this);
	/**
	 * Set while a withdrawal request is on its way, so a second tap sends no second request; a
	 * failed request clears it for another try.
	 */
	private volatile boolean submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bank_card);
		find();
		sendEmptyBackgroundMessage(1048832);
		money = getIntent().getStringExtra("money");
		setTitleBar();
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("输入银行卡号");
	}

	private void find() {
		rl_choose_bank = (RelativeLayout) findViewById(R.id.rl_choose_bank);
		bank = (EditText) findViewById(R.id.tv_bank);
		name = (EditText) findViewById(R.id.et_name);
		card_num = (EditText) findViewById(R.id.et_card_num);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and the first failure shows its toast. For example, the
				// name "AB" passes, but the bank name "ABC" fails at length 3. The card number is
				// only checked for emptiness.
				if (TextUtils.isEmpty(name.getText().toString())) {
					showToast("请输入持卡人姓名");
				} else if (name.getText().toString().length() < 2) {
					showToast("持卡人姓名不得小于两位");
				} else if (TextUtils.isEmpty(card_num.getText().toString())) {
					showToast("请输入银行卡号");
				} else if (TextUtils.isEmpty(bank.getText().toString())) {
					showToast("请输入开户行名称");
				} else if (bank.getText().toString().length() < 4) {
					showToast("开户行名称不得小于四位");
				} else if (!submitting) {
					submitting = true;
					sendEmptyBackgroundMessage(1048833);
				}

			}
		});

	}
	public void chooseBank() {
		View banksView = getLayoutInflater().inflate(R.layout.dialog_banks,
				null);
		ListView banksLv = (ListView) banksView.findViewById(R.id.lv_banks);
		BankAdapter adapter = new BankAdapter(getActivity(), banks);
		banksLv.setAdapter(adapter);
		banksLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row's tv_type text becomes the bank field's value, which the user can
				// still edit afterwards.
				TextView tv = (TextView) arg1.findViewById(R.id.tv_type);
				bank.setText(tv.getText());
				showDialog.dismissDialog();
			}
		});
		showDialog.showBottomDialog(banksView, 0.0);

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		WithdrawalsTask.CommonResponse commonResponse = null;
		switch (msg.what) {
		case 1048832:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				GetAllBanksTask.CommonResponse mCommonResponse = new GetAllBanksTask()
						.request(params, ChooseBankCard.this);
				// A successful reply without a bank list posts nothing, so banks stays null.
				if (mCommonResponse != null && mCommonResponse.isOk()) {
					if (mCommonResponse.banks != null) {
						Message message = new Message();
						message.what = 1048832;
						message.obj = mCommonResponse.banks;
						sendUiMessage(message);
					}
				} else {
					Message message = new Message();
					// As a UI message, 1048833 means "toast this text"; as a background message,
					// the same number starts a withdrawal.
					message.what = 1048833;
					message.obj = mCommonResponse.getMsg();
					sendUiMessage(message);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		case 1048833:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("userid", AppContext.getInstance().getUserId_2());
				params.put("amount", money);
				params.put("account", card_num.getText().toString());
				params.put("bank", bank.getText().toString());
				params.put("name", name.getText().toString());
				commonResponse = new WithdrawalsTask().request(params,
						ChooseBankCard.this);
				// On success, submitting stays set, so no second withdrawal can go out before this
				// screen finishes.
				if (commonResponse != null && commonResponse.isOk()) {
					Message message = new Message();
					message.what = 1048834;
					message.obj = commonResponse.getMsg();
					sendUiMessage(message);
				} else {
					// Cleared before the error toast is posted, so the next tap can retry.
					submitting = false;
					Message message = new Message();
					message.what = 1048833;
					message.obj = commonResponse.getMsg();
					sendUiMessage(message);
				}
			} catch (RxAppException e) {
				submitting = false;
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
		case 1048834:
			Intent intent = new Intent(getActivity(),
					WithdrawalsComplete.class);
			intent.putExtra("money", money);
			// These values are read from the fields again on the UI thread rather than taken from
			// the request that was sent.
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("card_num", card_num.getText().toString());
			intent.putExtra("bank", bank.getText().toString());
			startActivity(intent);
			finish();
			break;
		case 1048833:
			String message = msg.obj.toString();
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			break;
		case 1048832:
			// The list posted from the background handler replaces any earlier one.
			banks = (List<Bank>) msg.obj;
			break;

		default:
			break;
		}

	}

}
