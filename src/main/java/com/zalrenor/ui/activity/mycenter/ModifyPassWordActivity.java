/*
 * Checks the user's current login or payment password before letting them change it. The
 * passwordType extra picks the mode, which sets the title, the prompt text and, for payment
 * passwords, a numeric input. Tapping next with a non-empty field posts a background message that
 * sends the user id, the type and the typed password to InfoCheckTask off the UI thread. The
 * outcome comes back as a UI message that either opens CheckPassWordActivity or shows the server's
 * message.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.protocol.InfoCheckTask;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;

/**
 * @title 修改支付密码或登录密码
 */
public class ModifyPassWordActivity extends BaseTitleActivity {

    private EditText et_old_password;
    private TextView btn_next;
    private TextView old_password;

    //0是没参数的 1是修改登录密码 2是修改支付密码
    private int passwordType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        // A missing extra gives 0, which leaves the default title bar and prompt and sends no type
        // with the check.
        passwordType = getIntent().getIntExtra("passwordType", 0);

        // find must run before setTitleBar, because setTitleBar changes the input type of the
        // field that find looks up.
        find();
        setTitleBar();
    }

    private void setTitleBar() {
        switch (passwordType) {
            case 1:
                setLeftImageViewClick(R.drawable.img_back, null);
                setTitles("修改登录密码");
                break;
            case 2:
                setLeftImageViewClick(R.drawable.img_back, null);
                setTitles("修改支付密码");
                // Payment passwords take digits only and are masked.
                et_old_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default://是没参数的
                break;
        }
    }

    private void find() {
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        btn_next = (TextView) findViewById(R.id.btn_next);
        old_password = (TextView) findViewById(R.id.tv_old_password);
        switch (passwordType) {
            case 1:
                old_password.setText(R.string.old_login_password);
                break;
            case 2:
                old_password.setText(R.string.old_password);
                break;
            default://是没参数的
                break;
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing, so no message or request is sent.
                if (!TextUtils.isEmpty(et_old_password.getText().toString())) {
                    sendEmptyBackgroundMessage(1048832);
                }
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    // Type 0 adds no type entry, so only userid and content are sent.
                    switch (passwordType) {
                        case 1:
                            params.put("type", "1");
                            break;
                        case 2:
                            params.put("type", "2");
                            break;
                    }

                    params.put("content", et_old_password.getText().toString());

                    // This runs on the background handler, so the blocking request stays off the
                    // UI thread, and the result reaches the UI only through sendUiMessage.
                    InfoCheckTask.CommonResponse response = new InfoCheckTask().request(params, this);
                    if (response != null && response.isOk()) {
                        Message message = new Message();
                        message.what = 1048832;
                        message.obj = response.getMsg() + "";
                        sendUiMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1048833;
                        // A null response gives an empty toast text instead of a call on null.
                        message.obj = (response != null ? response.getMsg() : "") + "";
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    // A failed request is only logged and no UI message is sent, so the screen
                    // stays as it is.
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
            case 1048832:
                // The checked type and modify flag 1 go to the next screen, and this one finishes
                // so that back skips it.
                Intent intent = new Intent(this, CheckPassWordActivity.class);
                intent.putExtra("passwordType", passwordType);
                intent.putExtra("modify", 1);
                startActivity(intent);
                finish();
                break;
            case 1048833:
                String message = msg.obj.toString();
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
