/*
 * Shows the wallet balance and routes to recharge, withdrawal, transaction history, a help page
 * and a gift card recharge dialog. The balance first shows the money extra from the intent. Each
 * onResume posts 1048832 to the background handler, which fetches the user when logged in; the UI
 * handler then stores that user in CommonConstants.userInfo and shows the formatted balance and
 * the withdrawable split. Gift card recharge reads the card number and password from the dialog
 * fields, sends them through GiftcardsRechargeTask, shows the server's message in an alert and
 * then fetches the user again. A QR scan can fill the card number field.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.User;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.GiftcardsRechargeTask;
import com.zalrenor.ui.activity.MipcaActivityCapture;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;

public class WalletActivity extends BaseTitleActivity implements View.OnClickListener {

	private TextView tv_money;
	private TextView recharge;
	private TextView withdrawals;
	private TextView gift_recharge;
	/**
	 * Balance text passed in by the launching screen; it is shown until the fetch returns and is
	 * handed unchanged to the withdrawal screen.
	 */
	private String money;
	/**
	 * Used as the bottom sheet in rechargeType; the gift card path dismisses it before opening its
	 * own dialog.
	 */
	private ShowDialog rechargeDialog = new ShowDialog(this);
	/**
	 * tv_number and tv_password are fields because the background recharge and the scan result
	 * read them after the gift dialog was built; each opening of the dialog replaces them.
	 */
	private TextView tv_number;
	private TextView tv_password;
	/**
	 * The gift card dialog currently open; it is dismissed when the recharge result arrives.
	 */
	private Dialog dialog;
	private RelativeLayout rl_balance;// 交易明细;
	private TextView tv_tishi;
	/**
	 * Only the value "order" changes behaviour: the back button then opens PersonalCenterActivity
	 * instead of finishing.
	 */
	private String where = "";// 根据这个参数来判断来源 目前的来源为订单确认页面支付界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		money = getIntent().getStringExtra("money");
		where = getIntent().getStringExtra("where");
		find();
		setTitleBar();
	}

	@Override
	protected void onResume() {
		// Refreshes on every resume, so returning from recharge, withdrawal or the transaction
		// list re-reads the balance from the server.
		super.onResume();
		/** 刷新钱包数据 */
		sendEmptyBackgroundMessage(1048832);
	}

	private void setTitleBar() {
		setVisibility();
		setLeftImageViewClick(R.drawable.img_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// isEmpty also covers a missing extra, where getStringExtra has replaced the ""
				// default with null.
				if (!TextUtils.isEmpty(where) && where.equals("order")) {// 从订单确认界面进来的

					startActivity(new Intent(WalletActivity.this, PersonalCenterActivity.class));
				} else {
					finish();
				}
			}
		});
		setTitles(R.string.wallet);
		((TextView) getRightView()).setTextColor(0xff2192df);
		setRightTextViewClick("常见问题", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WalletActivity.this, HelpCenterActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
			}
		});

	}

	private void find() {

		tv_money = (TextView) findViewById(R.id.tv_money);
		recharge = (TextView) findViewById(R.id.btn_recharge);
		withdrawals = (TextView) findViewById(R.id.btn_withdrawals);
		gift_recharge = (TextView) findViewById(R.id.btn_gift_recharge);
		rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);

		recharge.setOnClickListener(this);
		withdrawals.setOnClickListener(this);
		rl_balance.setOnClickListener(this);
		gift_recharge.setOnClickListener(this);
		// Initial balance from the intent; it is replaced once the user info loads.
		tv_money.setText(money);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_recharge:// 充值
				startActivityForResult(new Intent(WalletActivity.this, RechargeDiscountActivity.class), 100);
				break;

			case R.id.btn_withdrawals:
				Intent intent = new Intent(WalletActivity.this, WithdrawalsActivity.class);
				intent.putExtra("money", money);
				startActivityForResult(intent, 200);

				break;
			case R.id.btn_gift_recharge: {// 礼品卡充值
				View gift = getLayoutInflater().inflate(R.layout.dialog_gift, null);
				tv_number = (TextView) gift.findViewById(R.id.tv_number);
				tv_password = (TextView) gift.findViewById(R.id.tv_password);
				TextView btn_new_recharge = (TextView) gift.findViewById(R.id.btn_new_recharge);
				ImageView iv_diss = (ImageView) gift.findViewById(R.id.iv_diss);
				ImageView iv_qrcode = (ImageView) gift.findViewById(R.id.iv_qrcode);
				// Closes the rechargeType bottom sheet if it is showing, so only the gift dialog
				// stays up.
				rechargeDialog.dismissPopWindow();
				// The new dialog is kept in the field so the close icon and the recharge result
				// can dismiss it.
				dialog = new ShowDialog(WalletActivity.this).showBottomDialog(gift, 0.0);
				btn_new_recharge.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Both fields must be non-empty before the background recharge is posted;
						// the number is checked first, so with both empty only the card number
						// prompt appears.
						if (TextUtils.isEmpty(tv_number.getText().toString())) {

							showToast("请输入礼品卡号!");
						} else if (TextUtils.isEmpty(tv_password.getText().toString())) {
							showToast("请输入礼品卡密码!");
						} else {
							/** 礼品卡充值 */
							sendEmptyBackgroundMessage(1048833);
						}
					}
				});
				iv_diss.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

					}
				});
				iv_qrcode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WalletActivity.this, MipcaActivityCapture.class);
						// The scan comes back with request code 100, and onActivityResult then
						// writes its result text into the card number field.
						startActivityForResult(intent, 100);
					}
				});

				break;
			}
			case R.id.rl_balance:// 交易明细

				startActivity(new Intent(WalletActivity.this, TransactionScheduleActivity.class));
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 1048832) {// 充值成功
			sendEmptyBackgroundMessage(1048832);
		}
		if (resultCode == RESULT_OK && requestCode == 1048833) {// 提现成功
			sendEmptyBackgroundMessage(1048832);
		}
		// A result with request code 100 is handled as a scan: the result extra goes into
		// tv_number, which stays null until the gift dialog has been opened once.
		if (resultCode == RESULT_OK && requestCode == 100) {// 扫描二维码完毕后的回调

			if (tv_number != null) {
				tv_number.setText(data.getStringExtra("result"));
			}
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case 1048832:// 获取用户信息
			{

				try {

					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("userid", AppContext.getInstance().getUserId_2());
					// Without a login no request is made and no UI message is sent, so the balance
					// keeps its previous text.
					if (isLogin()) {
						GetUserInfoTask task = new GetUserInfoTask();
						GetUserInfoTask.CommonResponse resp = task.request(params, this);
						if (resp != null) {
							if (resp.isOk()) {
								if (resp.user != null) {

									Message m = new Message();
									m.what = 1048832;
									m.obj = resp.user;
									sendUiMessage(m);
								}
							}
						}
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}
			case 1048833:// 礼品卡充值
			{

				try {
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("userid", AppContext.getInstance().getUserId_2());
					// The dialog's fields are read when the request runs, so the values sent are
					// whatever the user had typed at that moment.
					params.put("cards_no", tv_number.getText().toString());
					params.put("password", tv_password.getText().toString());
					GiftcardsRechargeTask task = new GiftcardsRechargeTask();
					GiftcardsRechargeTask.CommonResponse resp = task.request(params, this);
					// A null response sends nothing, so the gift dialog stays open without a
					// message; otherwise the server message is shown whether or not the recharge
					// succeeded.
					if (resp != null) {
						Message m = new Message();
						m.what = 1048833;
						m.obj = resp.getMsg();
						sendUiMessage(m);
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}

				break;
			}
			default:
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case 1048832: {

				User user = (User) msg.obj;
				// Stored even when user is null, which clears the shared user info.
				CommonConstants.userInfo = user;// 赋值给常量
				if (user != null) {

					// With an empty balance, all three labels keep their previous text.
					if (!TextUtils.isEmpty(user.getBalance())) {
						tv_money.setText(user.getFormatBalance());
						CommonConstants.userInfo = user;// 赋值给常量
						// Example: if getFormatWithdraw gives 80.00 and getFormatDisableWithdraw
						// gives 20.00, the label reads 可提现金额：80.00，不可提现金额：20.00.
						tv_tishi.setText("可提现金额：" + user.getFormatWithdraw() + "，不可提现金额：" + user.getFormatDisableWithdraw());

					}
				}

				break;
			}
			case 1048833:// 礼品卡充值结果
			{
				if (dialog != null) {
					dialog.dismiss();
				}
				String tvmsg = (String) msg.obj;
				setAlertDialog(tvmsg);
				// Fetching the user info again after the alert updates the balance with the
				// recharged amount.
				sendEmptyBackgroundMessage(1048832);

				break;
			}

			default:
				break;
		}
	}

	/**
	 * 充值类型
	 */
	@SuppressWarnings("unused")
	private void rechargeType() {

		// Builds a bottom sheet with WeChat, Alipay, UnionPay and gift card options and shows it
		// through rechargeDialog; the WeChat and Alipay options open a centered dialog with their
		// own layout.
		View view = getLayoutInflater().inflate(R.layout.dialog_recharge, null);

		TextView tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
		TextView tv_alipay = (TextView) view.findViewById(R.id.tv_alipay);
		TextView tv_yinlian = (TextView) view.findViewById(R.id.tv_yinlian);
		TextView tv_gift_card = (TextView) view.findViewById(R.id.tv_gift_card);
		tv_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 微信充值

				View weixin = getLayoutInflater().inflate(R.layout.dialog_open_weixin, null);
				ShowDialog showDialog = new ShowDialog(WalletActivity.this);
				showDialog.showCenterDialog(weixin, 0.0, 0.9);

			}
		});

		tv_gift_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 礼品卡充值
				View gift = getLayoutInflater().inflate(R.layout.dialog_gift, null);
				rechargeDialog.dismissPopWindow();
				new ShowDialog(WalletActivity.this).showBottomDialog(gift, 0.0);

			}
		});

		tv_yinlian.setOnClickListener(new View.OnClickListener() {// 银联充值

			@Override
			public void onClick(View v) {
			}
		});

		tv_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 支付宝充值
				View alipay = getLayoutInflater().inflate(R.layout.dialog_open_alipay, null);
				ShowDialog showDialog = new ShowDialog(WalletActivity.this);
				showDialog.showCenterDialog(alipay, 0.0, 0.9);

			}
		});

		rechargeDialog.showBottomDialog(view, 0.0);

	}

	/**
	 * 提示
	 */
	public void setAlertDialog(String msg) {

		// Shows msg in a centered dialog titled 提示 whose OK button closes it.
		View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
		// dialog中控件的初始化
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_title.setText("提示");
		tv_msg.setText(msg);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

		ShowDialog showDialog = new ShowDialog(WalletActivity.this);
		// This local dialog is separate from the dialog field, so showing an alert never replaces
		// the gift dialog reference.
		final Dialog dialog = showDialog.showCenterDialog(view, 0.0, 0.9);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
	}

}
