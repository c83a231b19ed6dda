/*
 * Runs the withdrawal screen: on each resume it fetches the user's info in the background, and
 * when the result reaches the UI it shows the withdrawable balance as a hint and records whether a
 * payment password is set. The withdraw button stays grey and unclickable until the terms checkbox
 * is ticked. A tap then either offers to set a password or, after the amount checks, opens a
 * payment-password sheet, whose OK opens a confirm dialog. Confirming verifies the password in the
 * background, and only a passing check sends the withdrawal request, which on success opens the
 * success screen. Message codes chain the stages: background 1048834 leads to UI 1048835, and
 * background 1048833 leads to UI 1048836 or to an error toast under 1048833.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.UserMolder;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.User;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.InfoCheckTask;
import com.zalrenor.ui.activity.WithdrawSuccessActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;

import foundation.callback.ICallback1;
import foundation.util.StringUtil;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提现
 */
public class WithdrawalsActivity extends BaseTitleActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Starts at "0" and is overwritten with the user's balance string each time user info arrives.
     */
    private String money = "0";

    private EditText withdrawals_money;
    private TextView ok_withdrawals, tv_terms_of_service;
    private CheckBox ckb_is_agree;// 同意服务条款按钮

    /**
     * Separate holders for the password sheet, the set-password prompt and the confirm dialog, so
     * each dismissDialog call closes only its own dialog.
     */
    private ShowDialog showDialog;
    private ShowDialog setPay, exit;
    /**
     * Stays false until user info arrives, so a tap before then offers password setup instead of
     * the payment sheet.
     */
    private boolean psypsdstatus = false;// 是否设置密码 true 表示设置了密码

    private User user;
    /**
     * Payment password typed in the sheet; it must be stored here before background message
     * 1048833 runs, because that request reads it as its content.
     */
    private String psd;

    /**
     * Read afresh on each call, so validation, the request amount and the success screen all use
     * the field's current text.
     */
    private String getMoney() {
        return withdrawals_money.getText().toString().trim();
    }

    /**
     * The dialog holders are built before onCreate, each given this activity.
     */
    public WithdrawalsActivity() {
        showDialog = new ShowDialog(this);
        setPay = new ShowDialog(this);
        exit = new ShowDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        setTitleBar();
        find();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches user info on every return to the screen, so the password flag and the balance
        // hint follow changes made on other screens.
        sendEmptyBackgroundMessage(1048834);
    }

    private void find() {
        ckb_is_agree = (CheckBox) findViewById(R.id.ckb_is_agree);
        withdrawals_money = (EditText) findViewById(R.id.et_withdrawals_money);
        ok_withdrawals = (TextView) findViewById(R.id.btn_ok_withdrawals);
        ok_withdrawals.setOnClickListener(this);
        tv_terms_of_service = (TextView) findViewById(R.id.tv_terms_of_service);
        tv_terms_of_service.setOnClickListener(this);
        ckb_is_agree.setOnCheckedChangeListener(this);

        /** 检测是否阅读服务条款 **/
        ckb_is_agree.setChecked(false);
        // setChecked(false) above fires no listener if the box was already unchecked, so the grey,
        // disabled state is applied here directly.
        ok_withdrawals.setBackgroundColor(Color.parseColor("#dbdbdb"));
        // Must come after setOnClickListener, which makes the view clickable again; the checkbox
        // listener restores clickability once the terms are accepted.
        ok_withdrawals.setClickable(false);
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("提现");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok_withdrawals:
                // The amount is only validated when a password is set; otherwise the tap goes
                // straight to the set-password prompt.
                if (psypsdstatus) {
                    if (checkInput()) {
                        payPassword();
                    }
                } else {
                    setPaypassword();
                }
                break;
            case R.id.tv_terms_of_service:
                /** 进入服务条款界面 **/
                Intent intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                intent.putExtra("type", "withdrawals");
                startActivity(intent);// 进入服务条款
                break;

        }
    }

    public void payPassword() {
        View balance_pay_view = getLayoutInflater().inflate(R.layout.dialog_balance_pay, null);
        final EditText et_pay_password = (EditText) balance_pay_view.findViewById(R.id.et_pay_password);
        // The keyboard request is delayed 200 ms, so it runs after showBottomDialog below has
        // shown the sheet.
        openInputMethod(et_pay_password);
        LinearLayout ll_type = (LinearLayout) balance_pay_view.findViewById(R.id.ll_type);
        ll_type.setVisibility(View.GONE);// 设置类型不可见
        TextView btn_ok = (TextView) balance_pay_view.findViewById(R.id.btn_ok);
        TextView tv_order_ing = (TextView) balance_pay_view.findViewById(R.id.tv_order_ing);
        tv_order_ing.setText("");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                psd = et_pay_password.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    showToast("请输入支付密码!");
                } else {
                    // Opens the confirm dialog and closes this sheet; the password check waits for
                    // the confirm button.
                    confirmWithdrawal();
                    showDialog.dismissDialog();
                }

            }
        });
        ImageView iv_close = (ImageView) balance_pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismissDialog();
            }
        });

        showDialog.showBottomDialog(balance_pay_view, 0.0);
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        // Each case gets its response back directly from request and reports the outcome to
        // handleUiMessage through a UI message.
        switch (msg.what) {
            case 1048833: // 检测密码
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("type", "2");
                    params.put("content", psd);
                    InfoCheckTask.CommonResponse response = new InfoCheckTask().request(params, this);

                    // Only an OK response moves on to the withdrawal via UI 1048836; any other
                    // response sends its message text to be shown as a toast under code 1048833.
                    if (response != null && response.isOk()) {
                        sendEmptyUiMessage(1048836);
                    } else {
                        Message message = new Message();
                        message.what = 1048833;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    // An exception is only printed; no UI message follows, so the user sees no
                    // toast.
                    e.printStackTrace();
                }
                break;

            case 1048834: // 获取用户信息
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    // Nothing is requested when logged out, and a failed or user-less response
                    // sends nothing, leaving the previous flag and hint as they were.
                    if (isLogin()) {
                        GetUserInfoTask.CommonResponse response = new GetUserInfoTask().request(params,
                                this);
                        if (response != null && response.isOk() && response.user != null) {
                            Message message = new Message();
                            message.what = 1048835;
                            message.obj = response.user;
                            sendUiMessage(message);
                        }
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
            // Error text from a failed password check.
            case 1048833:
                String message = msg.obj.toString();
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
            // Shows the message, returns the entered amount to the caller with RESULT_OK and
            // closes.
            case 1048832:
                String message2 = msg.obj.toString();
                Toast.makeText(this, message2, Toast.LENGTH_LONG).show();
                Intent intent = getIntent();
                intent.putExtra("money", withdrawals_money.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // As a UI message, 1048834 opens bank-card selection with the entered amount; the same
            // number in handleBackgroundMessage means the user-info fetch, because the two
            // switches are separate.
            case 1048834:
                Intent intentTo = new Intent(getActivity(), ChooseBankCard.class);
                intentTo.putExtra("money", withdrawals_money.getText().toString());
                startActivity(intentTo);
                finish();
                break;
            case 1048835:
                user = (User) msg.obj;
                // Also stored in the static CommonConstants.userInfo.
                CommonConstants.userInfo = user;
                if (user != null) {
                    withdrawals_money.setHint("可提现余额" + user.getFormatWithdraw());
                    // Only the exact string "1" marks a set password; any other value clears the
                    // flag.
                    if (user.getPsypsdstatus().equals("1")) {
                        // 表示已设置了密码
                        psypsdstatus = true;
                    } else {
                        psypsdstatus = false;
                    }
                    money = user.getBalance();
                }
                break;
            case 1048836:
                // Reached only after the password check has passed.
                withDrals();
                break;

        }
    }


    private void setPaypassword() {
        View deleteView = getLayoutInflater().inflate(R.layout.dialog_set_paypassword, null);
        Button cancel = (Button) deleteView.findViewById(R.id.btn_cancel);
        Button ok = (Button) deleteView.findViewById(R.id.btn_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens password setup; when this screen resumes, onResume refetches user info and
                // picks up the new flag.
                Intent intent = new Intent(getActivity(), CheckPassWordActivity.class);
                intent.putExtra("login", false);
                intent.putExtra("passwordType", 2);
                intent.putExtra("type", 2);
                startActivity(intent);
                setPay.dismissDialog();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPay.dismissDialog();
            }
        });

        setPay.showCenterDialog(deleteView, 0.0, 0.9);

    }



    /**
     * 打开软键盘
     *
     * @param editText 输入框
     */
    public void openInputMethod(final EditText editText) {
        // Each call makes a new Timer, and its task runs on that timer's thread after 200 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        switch (arg0.getId()) {
            case R.id.ckb_is_agree:// 同意服务条款
                // Checked gives the styled, clickable button; unchecked returns to the grey,
                // disabled state set in find.
                if (arg1) {
                    ok_withdrawals.setBackgroundResource(R.drawable.selector_btn_pay_bg);
                    ok_withdrawals.setClickable(true);// 可点击
                } else {
                    ok_withdrawals.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    ok_withdrawals.setClickable(false);
                }
                break;
        }
    }

    private void withDrals() {
        UserMolder userMolder = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // Only a result that passes ApiHelper.filterError opens WithdrawSuccessActivity
                // with the amount; otherwise nothing more happens here.
                if (ApiHelper.filterError(baseRestApi)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("money", getMoney());
                    readyGoThenKill(WithdrawSuccessActivity.class, bundle);
                }
            }
        });
        // The current field text is parsed again, this time as an int.
        userMolder.withDals(Integer.parseInt(getMoney()));
    }

    private Boolean checkInput() {
        // An empty field parses as 0. Non-digit text shows the prompt to enter an amount.
        long balance;
        try {
            // An empty field becomes "0", which parses to 0; text such as "abc" throws and shows
            // the enter-amount prompt.
            balance = Long.parseLong(StringUtil.isNotEmpty(getMoney()) ? getMoney() : "0");
        } catch (NumberFormatException e) {
            showToast("请输入提现金额");
            return false;
        }
        // For example, "0" asks for an amount, "-5" hits the negative check, "50" fails the
        // minimum, and "100" passes because the test is balance < 100. "00" parses to 0 but is not
        // "0", so it fails on the minimum check.
        if (getMoney() == null || getMoney().equals("0") || getMoney().equals("")) {
            showToast("请输入提现金额");
            return false;
        } else if (balance < 0) {
            showToast("提现金额不能负数");
            return false;
        } else if (balance < 100) {
            showToast("提现金额要大于100");
            return false;
        }
        return true;
    }

    /**
     * 确认提现对话框
     **/
    public void confirmWithdrawal() {
        View exitView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        ((TextView)exitView.findViewById(R.id.tv_title)).setText("提现");
        ((TextView)exitView.findViewById(R.id.tv_exit_text)).setText("是否确认提现");
        Button cancel = (Button) exitView.findViewById(R.id.btn_cancel);
        Button ok = (Button) exitView.findViewById(R.id.btn_ok);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet's psd is what the background check then verifies.
                exit.dismissDialog();
                sendEmptyBackgroundMessage(1048833);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit.dismissDialog();
                // Cancelling closes the whole screen, not just the dialog.
                finish();
            }
        });
        exit.showCenterDialog(exitView, 0.0, 0.8);
    }
}
