/*
 * Shows the user's deposit, first from the cached CommonConstants.userInfo and then from the
 * server's deposit-return figures, which overwrite the cached ones. It also lets the user apply
 * for a refund. onCreate wires the views before either fill, because setUserInfo and the request
 * callback write into those text views. Tapping the refund button opens a confirm dialog.
 * Confirming dismisses it and sends the return request; a successful reply shows the server
 * message, or a default text, and closes the screen.
 */
package com.zalrenor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.DepositModel;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.User;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.ContinuousClickLock;

import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

/**
 * 退押金：显示押金金额及可退、冻结部分，确认后申请退还押金
 */
public class RefundActivity extends BaseTitleActivity implements View.OnClickListener {

	private TextView tv_deposit_money;
	private TextView tv_deposit_tip;
	private Button btn_refund;
	/**
	 * Created once in onCreate and reused for every confirm prompt; both dialog buttons dismiss
	 * it.
	 */
	private ShowDialog showDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		// Must run before setUserInfo and the request, which write into the fields it assigns.
		find();
		setTitleBar();
		showDialog = new ShowDialog(this);
		setUserInfo(CommonConstants.userInfo);
		getReturnDepositResult();
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("退押金");
	}

	private void find() {
		tv_deposit_money = (TextView) findViewById(R.id.tv_deposit_money);
		tv_deposit_tip = (TextView) findViewById(R.id.tv_deposit_tip);
		btn_refund = (Button) findViewById(R.id.btn_refund);
		btn_refund.setOnClickListener(this);
	}

	/**
	 * 押金金额及可退、冻结部分
	 */
	private void setUserInfo(User user) {
		if (user == null) {
			return;
		}
		// The tip is replaced only when the withdrawable text is non-empty; otherwise the layout's
		// own text stays until the server result arrives.
		tv_deposit_money.setText(user.getDeposit() + "元");
		if (!TextUtils.isEmpty(user.getFormatDepositWithdraw())) {
			tv_deposit_tip.setText("可退押金：" + user.getFormatDepositWithdraw() + "，冻结押金："
					+ user.getFormatDepositDisableWithdraw());
		}
	}

	/**
	 * 押金退还情况：押金金额及可退、冻结部分以服务器为准
	 */
	private void getReturnDepositResult() {
		DepositModel depositModel = new DepositModel(new ICallback1<BaseRestApi>() {
			@Override
			public void callback(BaseRestApi baseRestApi) {
				// When filterError returns false nothing is written, so the cached values from
				// setUserInfo remain on screen.
				if (ApiHelper.filterError(baseRestApi)) {
					// The response body is parsed into a new DepositModel that serves only as a
					// data holder; a null parse result leaves the views unchanged.
					DepositModel result = JSONUtils.getObject(baseRestApi.responseData, DepositModel.class);
					if (result != null) {
						tv_deposit_money.setText(result.Deposit + "元");
						tv_deposit_tip.setText("可退押金：" + result.FormatDepositWithdraw + "，冻结押金："
								+ result.FormatDisableWithdraw);
					}
				}
			}
		});
		depositModel.getReturnDepositResult();
	}

	/**
	 * 申请退还押金，成功后提示并返回
	 */
	private void returnDeposit() {
		// Dismissing first clears any earlier status before the loading text is shown.
		if (mSVProgressHUD != null) {
			mSVProgressHUD.dismiss();
			mSVProgressHUD.showWithStatus("加载中...");
		}
		DepositModel depositModel = new DepositModel(new ICallback1<BaseRestApi>() {
			@Override
			public void callback(BaseRestApi baseRestApi) {
				// The HUD is dismissed on every reply, whether or not it succeeded, before the
				// result is checked.
				if (mSVProgressHUD != null) {
					mSVProgressHUD.dismiss();
				}
				if (ApiHelper.filterError(baseRestApi)) {
					// An empty server Msg falls back to the default success text.
					showToast(TextUtils.isEmpty(baseRestApi.Msg) ? "申请成功" : baseRestApi.Msg);
					finish();
				}
			}
		});
		depositModel.ReturnDeposit();
	}

	@Override
	public void onClick(View v) {
		// Taps that ContinuousClickLock reports as too fast are ignored.
		if (ContinuousClickLock.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_refund:
			// Reuses the exit-app dialog layout and overwrites its title, message and button texts
			// for this prompt.
			View view = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_exit_text = (TextView) view.findViewById(R.id.tv_exit_text);
			Button cancel = (Button) view.findViewById(R.id.btn_cancel);
			Button ok = (Button) view.findViewById(R.id.btn_ok);
			tv_title.setText("退押金");
			tv_exit_text.setText("确定申请退还押金吗？");
			ok.setText("确定");
			cancel.setText("取消");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog.dismissDialog();
					returnDeposit();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog.dismissDialog();
				}
			});
			showDialog.showCenterDialog(view, 0d, 0.8d);
			break;
		default:
			break;
		}
	}
}
