/*
 * Sets, changes or resets a login or payment password, driven by Intent extras: username,
 * passwordType (1 login, 2 payment), verificationcode, type, isForget and isOrder. onCreate posts
 * background message 1048834 to fetch user info. That fills isfirstL/isfirstP and then posts UI
 * message 1048834, which retitles the screen and rewrites the prompt with change or set wording.
 * The finish button checks that the two fields are non-empty and equal, then posts background
 * 1048833 (reset with verification code, when type is 1) or 1048832 (set password). Both requests
 * report back through UI message 1048832 for success, which shows a confirmation dialog, or
 * 1048833 for failure, which shows a toast with the server's message.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.RetrievalTask;
import com.zalrenor.protocol.SetPassWordTask;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;

/***
 * 设置/修改密码
 *
 */

public class NewPassWordActivity extends BaseTitleActivity {

    private EditText password, again_password;
    private TextView btn_finish, tv_new;
    private String username;
    /**
     * 1 selects login password, 2 selects payment password and 3 has an empty case. The default 0,
     * used when the extra is missing, matches no case, so the initial title and prompt stay.
     */
    private int passwordType = 0;    //1登陆密码1   支付密码2
    /**
     * When the value is 1, login-password texts use the change wording; any other value, including
     * 0 before user info arrives, uses the set wording.
     */
    private int isfirstL = 0;
    /**
     * Same rule as isfirstL, applied to the payment-password texts.
     */
    private int isfirstP = 0;
    private String num;
    /**
     * Created during field initialization with this activity as its argument, before onCreate
     * runs.
     */
    ShowDialog dialog = new ShowDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        username = getIntent().getStringExtra("username");
        passwordType = getIntent().getIntExtra("passwordType", 0);
        num = getIntent().getStringExtra("verificationcode");
        setLeftImageViewClick(R.drawable.img_back, null);
        // Temporary title; setTitleBar replaces it once user info has loaded.
        setTitles("设置登录密码");
        // 加载用户信息
        sendEmptyBackgroundMessage(1048834);
        // Binds the views that setTitleBar and the UI handler later modify.
        find();
    }

    private void setTitleBar() {
        //设置密码标题栏显示
        switch (passwordType) {
            case 1:
                setLeftImageViewClick(R.drawable.img_back, null);
                // For a login password, the first field gets focus and the soft keyboard is forced
                // visible.
                password.setFocusable(true);
                password.setFocusableInTouchMode(true);
                password.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                if (isfirstL != 1) {
                    setTitles("设置登录密码");
                } else {
                    setTitles("修改登录密码");
                }
                break;
            case 2:
                setLeftImageViewClick(R.drawable.img_back, null);
                if (isfirstP != 1) {
                    setTitles("设置支付密码");
                } else {
                    setTitles("修改支付密码");
                }

                // A forgot-password flow always uses the set wording, overriding isfirstP.
                if (getIntent().getBooleanExtra("isForget", false)) {//判断是否是忘记密码
                    setTitles("设置支付密码");
                }
                password.setInputType(18);
                again_password.setInputType(18);

                break;
            case 3:
                break;
        }

        // type 1 (the verification-code reset path) forces the set-login-password title whatever
        // passwordType is.
        if (getIntent().getIntExtra("type", -1) == 1) {
            setLeftImageViewClick(R.drawable.img_back, null);
            setTitles("设置登录密码");
        }
    }

    private void find() {
        password = findViewById(R.id.et_password);
        again_password = findViewById(R.id.et_again_password);
        btn_finish = findViewById(R.id.btn_finish);
        tv_new = findViewById(R.id.tv_new);
        switch (passwordType) {
            case 1:
                tv_new.setText(R.string.new_login_password);
                if (isfirstL != 1) {
                    tv_new.setText("请设置想驾就驾登录密码，用于账户登录");
                } else {
                    tv_new.setText("请修改想驾就驾登录密码，用于账户登录");
                }

                // As in setTitleBar, type 1 forces the set wording.
                if (getIntent().getIntExtra("type", -1) == 1) {
                    tv_new.setText("请设置想驾就驾登录密码，用于账户登录");
                }
                break;
            case 2:
                tv_new.setText(R.string.new_password);
                if (isfirstP != 1) {
                    tv_new.setText("请设置想驾就驾支付密码，用于余额支付");
                } else {
                    tv_new.setText("请修改想驾就驾支付密码，用于余额支付");
                }
                if (getIntent().getBooleanExtra("isForget", false)) {
                    tv_new.setText("请设置想驾就驾支付密码，用于余额支付");
                }
                break;
            case 3:
                break;
        }

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pw = password.getText().toString();
                String againPW = again_password.getText().toString();
                // Emptiness is checked only on the first field; an empty second field then fails
                // the equality check and shows the mismatch toast.
                if (!TextUtils.isEmpty(pw)) {
                    if (pw.equals(againPW)) {
                        // The same type extra chooses between resetting with the verification code
                        // (1048833) and setting the password directly (1048832).
                        if (getIntent().getIntExtra("type", -1) == 1) {
                            sendEmptyBackgroundMessage(1048833);
                        } else {
                            sendEmptyBackgroundMessage(1048832);
                        }
                    } else {
                        Toast.makeText(getActivity(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showToast("密码不能为空");
                }
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:   //点击完成 正常设置密码
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("username", username);
                    params.put("password", password.getText().toString());
                    // passwordType tells the server which password is being set.
                    params.put("loginorpay", passwordType);
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    SetPassWordTask.CommonResponse response = new SetPassWordTask().request(params, this);
                    // Success and failure map to UI codes 1048832 and 1048833. The "" +
                    // concatenation keeps obj a non-null String even when the response is null.
                    if (response != null && response.isOk()) {
                        Message message = new Message();
                        message.what = 1048832;
                        message.obj = "" + response.getMsg();
                        sendUiMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1048833;
                        message.obj = "" + (response != null ? response.getMsg() : "");
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }

                break;
            case 1048833:      //重置密码
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("username", username);
                    params.put("password", password.getText().toString());
                    // The code comes from the "verificationcode" Intent extra read in onCreate.
                    params.put("verificationcode", num);
                    RetrievalTask.CommonResponse response = new RetrievalTask().request(params, this);
                    if (response != null && response.isOk()) {
                        Message message = new Message();
                        // Reports with the same UI codes as the set path, so both share the
                        // success dialog and the failure toast.
                        message.what = 1048832;
                        message.obj = "" + response.getMsg();
                        sendUiMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1048833;
                        message.obj = "" + (response != null ? response.getMsg() : "");
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }

                break;

            case 1048834:      //加载用户信息
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    // When not logged in, no request is made and no UI message follows, so the
                    // title and prompt from onCreate and find remain.
                    if (isLogin()) {
                        GetUserInfoTask.CommonResponse response = new GetUserInfoTask().request(params, this);
                        if (response != null && response.isOk() && response.user != null) {
                            // The fetched user is stored globally in CommonConstants.userInfo.
                            CommonConstants.userInfo = response.user;
                            if (!TextUtils.isEmpty(response.user.getLoginpsdstatus())) {
                                // An empty status string leaves the flag at 0, which selects the
                                // set wording.
                                isfirstL = Integer.parseInt(response.user.getLoginpsdstatus());
                            }
                            if (!TextUtils.isEmpty(response.user.getPsypsdstatus())) {
                                isfirstP = Integer.parseInt(response.user.getPsypsdstatus());
                            }
                        }
                        // Sent whether or not the request succeeded, so the UI is recomputed with
                        // whatever flags are current.
                        sendEmptyUiMessage(1048834);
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
            case 1048832:
                String message1 = msg.obj.toString();
                // Success shows the confirmation dialog; the server's message is not displayed.
                showIsOk();
                break;
            case 1048833:
                String message2 = msg.obj.toString();
                // Shows the server's failure text, which is empty when there was no response.
                Toast.makeText(getActivity(), message2, Toast.LENGTH_LONG).show();
                break;
            case 1048834:
                // Reapplies the title and prompt rules from find, now using the loaded
                // isfirstL/isfirstP values.
                setTitleBar();
                switch (passwordType) {
                    case 1:
                        if (isfirstL != 1) {
                            tv_new.setText("请设置想驾就驾登录密码，用于账户登录");
                        } else {
                            tv_new.setText("请修改想驾就驾登录密码，用于账户登录");
                        }
                        if (getIntent().getIntExtra("type", -1) == 1) {
                            tv_new.setText("请设置想驾就驾登录密码，用于账户登录");
                        }

                        break;
                    case 2:

                        if (isfirstP != 1) {
                            tv_new.setText("请设置想驾就驾支付密码，用于余额支付");
                        } else {
                            tv_new.setText("请修改想驾就驾支付密码，用于余额支付");
                        }
                        if (getIntent().getBooleanExtra("isForget", false)) {
                            tv_new.setText("请设置想驾就驾支付密码，用于余额支付");
                        }
                        break;
                    case 3:
                        break;
                }
                break;
        }
    }

    /**
     * Builds the success dialog, choosing set or change wording by the same flags and isForget
     * override used for the title.
     */
    private void showIsOk() {
        View isok = getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView title = isok.findViewById(R.id.tv_title);
        TextView msg = isok.findViewById(R.id.tv_msg);
        TextView ok = isok.findViewById(R.id.tv_ok);
        switch (passwordType) {
            case 1:
                if (isfirstL != 1) {
                    title.setText("设置成功");
                    msg.setText("恭喜您密码设置成功\n您现在可以正常使用租车服务了");
                } else {
                    title.setText("修改成功");
                    msg.setText("恭喜您密码修改成功\n您现在可以正常使用租车服务了");
                }
                break;
            case 2:
                if (isfirstP != 1) {
                    title.setText("设置成功");
                    msg.setText("恭喜您密码设置成功\n您现在可以正常使用租车服务了");
                } else {
                    title.setText("修改成功");
                    msg.setText("恭喜您密码修改成功\n您现在可以正常使用租车服务了");
                }
                if (getIntent().getBooleanExtra("isForget", false)) {
                    title.setText("设置成功");
                    msg.setText("恭喜您密码设置成功\n您现在可以正常使用租车服务了");
                }
                break;
            case 3:
                break;
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // Opens the personal center only outside the type 1 reset flow and the order flow;
                // the activity finishes in every case.
                if (getIntent().getIntExtra("type", -1) != 1 && !getIntent().getBooleanExtra("isOrder", false)) {
                    startActivity(new Intent(NewPassWordActivity.this, PersonalCenterActivity.class));
                }
                finish();
            }
        });

        dialog.showCenterDialog(isok, 0.0, 0.9);
    }
}
