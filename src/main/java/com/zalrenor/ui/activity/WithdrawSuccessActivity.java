/*
 * Shows the withdrawn amount from the "money" extra and closes on the finish button. Its views and
 * the extra are droidparts-injected fields that initView reads after super.onCreate.
 */
package com.zalrenor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrenor.R;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class WithdrawSuccessActivity extends BaseActivity {

    @InjectView(id = R.id.tv_withdraw_success)
    private TextView tv_withdraw_success;
    @InjectBundleExtra(key = "money")
    private String money;
    @InjectView(id = R.id.btn_withdraw_finish)
    private Button btn_withdraw_finish;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.withdraw_success_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提现详情");
        showBack();
        initView();
    }

    private void initView() {
        // The amount is appended to the label as given, with no formatting.
        tv_withdraw_success.setText("提现金额 \uffe5" + money);
        // The activity itself is the listener, so taps reach onClick below, which finishes only
        // for this button's id.
        findViewById(R.id.btn_withdraw_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_withdraw_finish:
                finish();
                break;
        }
    }
}
