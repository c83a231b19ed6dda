/*
 * Shows the options for managing either the login password (passwordType 1) or the payment
 * password (passwordType 2). The password type and whether that password has been set both come
 * from the launching intent. When the password has been set, the modify and forget rows are
 * labelled and each row opens the matching modify or forget screen, passing passwordType on. When
 * it has not, find forwards straight to CheckPassWordActivity and finishes this screen. Any other
 * passwordType leaves the title unset and the rows with their layout text.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;

/*
* 设置密码界面，包括修改密码和忘记密码
* */
public class SetPayPassWordActivity extends BaseTitleActivity implements View.OnClickListener {

    private RelativeLayout rl_modify;
    private RelativeLayout rl_forget;
    private TextView forget;
    private TextView modify;
    /**
     * Defaults to 0 when the extra is missing, which matches neither case in setTitleBar or find.
     */
    private int passwordType = 0;// 1登陆密码;2:支付密码
    /**
     * Read for both password types: for type 1 it means a login password exists, for type 2 a
     * payment password exists.
     */
    private boolean isPayPassword;// 是否设置过支付密码或登陆

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        passwordType = getIntent().getIntExtra("passwordType", 0);
        isPayPassword = getIntent().getBooleanExtra("isPayPassword", false);
        // find runs before setTitleBar and may already have called finish; setTitleBar still runs
        // afterwards on the finishing activity.
        find();
        setTitleBar();
    }

    private void setTitleBar() {
        switch (passwordType) {
            case 1:
                setLeftImageViewClick(R.drawable.img_back, null);
                setTitles("登录密码");
                break;
            case 2:
                setLeftImageViewClick(R.drawable.img_back, null);
                setTitles("支付密码");
                break;

        }
    }

    private void find() {

        rl_modify = (RelativeLayout) findViewById(R.id.rl_modify_password);
        rl_forget = (RelativeLayout) findViewById(R.id.rl_forget_password);
        forget = (TextView) findViewById(R.id.tv_forget);
        modify = (TextView) findViewById(R.id.tv_modify);
        switch (passwordType) {
            case 1:
                if (isPayPassword) {// 如果设置过登陆密码
                    forget.setText(R.string.forget_login_password);
                    // For the login password the forget row is hidden, so only the modify row can
                    // be tapped.
                    rl_forget.setVisibility(View.GONE);
                    modify.setText(R.string.modify_login_password);
                } else {// 如果未设置过登陆密码 跳转到验证密码界面
                    // This branch hands on type 1 and login false; the type-2 branch below sends
                    // the same extras with type 2.
                    Intent intent = new Intent(getActivity(), CheckPassWordActivity.class);
                    intent.putExtra("passwordType", passwordType);
                    intent.putExtra("type", 1);
                    intent.putExtra("login", false);
                    startActivity(intent);
                    // finish takes this screen off the back stack, so leaving the check screen
                    // does not return here.
                    finish();
                }

                break;
            case 2:
                if (isPayPassword) {// 如果设置过支付密码
                    forget.setText(R.string.forget_pay_password);
                    modify.setText(R.string.modify_password);
                } else {// 如果未设置过支付密码
                    Intent intent = new Intent(getActivity(), CheckPassWordActivity.class);
                    intent.putExtra("passwordType", passwordType);
                    intent.putExtra("type", 2);
                    intent.putExtra("login", false);
                    startActivity(intent);
                    finish();
                }
                break;
        }
        // Listeners are set in every branch, including the ones that have just called finish.
        rl_modify.setOnClickListener(this);
        rl_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_forget_password:

                Intent intent = new Intent(SetPayPassWordActivity.this,
                        ForgetPassWordActivity.class);
                intent.putExtra("passwordType", passwordType);// 密码类型
                // isForget true is sent only on the forget path; the modify path sends just
                // passwordType.
                intent.putExtra("isForget", true);
                startActivity(intent);
                break;
            case R.id.rl_modify_password:

                Intent intent1 = new Intent(SetPayPassWordActivity.this,
                        ModifyPassWordActivity.class);
                intent1.putExtra("passwordType", passwordType);// 密码类型
                startActivity(intent1);
                break;

        }
    }
}
