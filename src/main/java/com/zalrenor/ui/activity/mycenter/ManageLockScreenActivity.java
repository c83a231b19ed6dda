/*
 * Manages an on/off gesture-lock setting, stored as a boolean preference, and the route to
 * changing the gesture. onResume reads the stored flag into the checkbox and shows the modify
 * button only when the flag is on. The checkbox listener writes changes back, unless no gesture
 * has been set yet; in that case it opens SetLockActivity and unchecks the box. The
 * password-dialog path sends the entered text to the background handler, which checks it with
 * InfoCheckTask and posts the outcome to the UI handler. On success the UI handler opens
 * SetLockActivity and closes this screen; on failure it shows the server message.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.protocol.InfoCheckTask;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.PreferenceUtil;
import com.bellerel.lock.ui.activity.LoginLockScreenActivity;
import com.bellerel.lock.ui.activity.SetLockActivity;
import com.bellerel.lock.util.PreferencesUtils;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class ManageLockScreenActivity extends BaseTitleActivity {
    private CheckBox checkbox_openOrclose_lockpwd;
    private Button modify_gesture_pwd;
    private boolean ischelock;
    //支付密码
    ShowDialog dialog = new ShowDialog(this);

    /**
     * Preference key for whether the gesture lock is switched on; it is read with a default of
     * false, so it shows as off until something stores true.
     */
    private static String ISCHECLLOCK = "isChecked";
    //判断手势密码是否已经设置
    private static String ISFISTSETLOCKSCREEN = "isFistSetlockScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockpwd);

        find();
        setTitleBar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the box and button reflect any change made while another
        // screen was in front.
        ischelock = new PreferenceUtil(this).getBoolean(ISCHECLLOCK, false);
        if (ischelock == true) {
            modify_gesture_pwd.setVisibility(View.VISIBLE);
        } else {
            modify_gesture_pwd.setVisibility(View.GONE);
        }
        // When the stored value differs from the box, setChecked fires the change listener, which
        // in its normal branch stores the same value again.
        checkbox_openOrclose_lockpwd.setChecked(ischelock);
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("手势密码");
    }

    private void find() {
        checkbox_openOrclose_lockpwd = findViewById(R.id.checkbox_openOrclose_lockpwd);
        modify_gesture_pwd = findViewById(R.id.modify_gesture_pwd);

        checkbox_openOrclose_lockpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read on each toggle, so once false is stored under this key, the listener
                // switches from opening SetLockActivity to saving the flag.
                boolean fist = new PreferenceUtil(getActivity()).getBoolean(ISFISTSETLOCKSCREEN, true);
                if (fist == true) {
                    startActivity(new Intent(ManageLockScreenActivity.this, SetLockActivity.class));
                    // This setChecked(false) runs inside the listener, so CompoundButton does not
                    // call the listener again and SetLockActivity opens once.
                    checkbox_openOrclose_lockpwd.setChecked(false);
                } else {
                    // Stores the new state, and the modify button's visibility follows it at once,
                    // matching what onResume will show next time.
                    new PreferenceUtil(ManageLockScreenActivity.this).putBoolean(ISCHECLLOCK, isChecked);
                    if (isChecked == true) {
                        modify_gesture_pwd.setVisibility(View.VISIBLE);
                    } else {
                        modify_gesture_pwd.setVisibility(View.GONE);
                    }
                }
            }
        });
        modify_gesture_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "isThirdLogin" is read through PreferencesUtils, a different helper from the
                // PreferenceUtil used for the lock flags. When it is true, SetLockActivity opens
                // directly and this screen finishes; otherwise LoginLockScreenActivity opens with
                // type 2 and this screen stays on the stack.
                if (PreferencesUtils.getBoolean(getActivity(), "isThirdLogin")) {
                    startActivity(new Intent(getActivity(), SetLockActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(getActivity(), LoginLockScreenActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });
    }

    //我的账户支付密码
    public void payPassword() {
        View balance_pay_view = getLayoutInflater().inflate(R.layout.dialog_balance_login, null);
        final EditText password = balance_pay_view.findViewById(R.id.et_pay_password);
        TextView btn_ok = balance_pay_view.findViewById(R.id.btn_ok);  //确定
        // The keyboard request is delayed inside openInputMethod, so the dialog is already shown
        // by the end of this method when it fires.
        openInputMethod(password);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = password.getText().toString();
                // An empty entry only shows a toast and leaves the dialog open; nothing is sent.
                if (TextUtils.isEmpty(psd)) {
                    showToast("请输入登录密码!");
                } else {
                    Message message = new Message();
                    message.obj = "" + psd;
                    // 1048832 is used on both the background and the UI queue, and each handler
                    // reads it separately: here it means "check this password", and in
                    // handleUiMessage it means "check passed".
                    message.what = 1048832;
                    sendBackgroundMessage(message);
                }
            }
        });
        ImageView iv_close = balance_pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showBottomDialog(balance_pay_view, 0.0);

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Receives messages posted with sendBackgroundMessage. InfoCheckTask.request returns its
        // result directly, and the outcome is forwarded with sendUiMessage.
        switch (msg.what) {
            case 1048832:
                try {
                    String password = (String) msg.obj;
                    InfoCheckTask infoCheckTask = new InfoCheckTask();
                    // Hashtable accepts no null values, so a null user id throws
                    // NullPointerException at put, which the RxAppException catch does not handle.
                    Hashtable<String, Object> stringObjectHashtable = new Hashtable<String, Object>();
                    stringObjectHashtable.put("userid", AppContext.getInstance().getUserId_2());
                    stringObjectHashtable.put("type", "1");
                    stringObjectHashtable.put("content", password);
                    InfoCheckTask.CommonResponse result = infoCheckTask.request(stringObjectHashtable, this);
                    if (result != null && result.isOk()) {
                        Message msg1 = new Message();
                        msg1.what = 1048832;
                        msg1.obj = ("" + result.getMsg());
                        sendUiMessage(msg1);
                    } else {
                        Message msg22 = new Message();
                        msg22.what = 1048833;
                        // A null result gives an empty message, so the failure toast still
                        // appears, only without text.
                        msg22.obj = ("" + (result != null ? result.getMsg() : ""));
                        sendUiMessage(msg22);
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
                // Opens gesture setup, closes the dialog and finishes, so going back from
                // SetLockActivity does not return to this screen.
                startActivity(new Intent(getActivity(), SetLockActivity.class));
                dialog.dismissDialog();
                finish();
                break;
            case 1048833:
                // msg.obj is the message string built in handleBackgroundMessage, and it may be
                // empty.
                String message = msg.obj.toString();
                Toast.makeText(ManageLockScreenActivity.this.getActivity(),message,Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void closeInputMethod() {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException falls into the empty catch, and the call then does nothing.
            mInputMethodManager.hideSoftInputFromWindow(ManageLockScreenActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public void openInputMethod(final EditText editText) {
        // Waits 200 ms before asking for the keyboard, and the request runs on the Timer's own
        // thread rather than the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

}
