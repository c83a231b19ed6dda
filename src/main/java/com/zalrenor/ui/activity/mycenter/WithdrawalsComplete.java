/*
 * Shows a finished withdrawal from intent extras: the amount with a ￥ prefix, the bank name and a
 * masked card number, and closes when the complete button is tapped.
 */
package com.zalrenor.ui.activity.mycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;

/**
 * 提现详情
 */
public class WithdrawalsComplete extends BaseTitleActivity {
    private TextView tv_money,tv_bank,tv_bank_card_num;
    private Button btn_complete;
    private String money,bank,card_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_complete);
        // The extras must be read before find, which displays them.
        money = getIntent().getStringExtra("money");
        card_num =  getIntent().getStringExtra("card_num");
        bank =  getIntent().getStringExtra("bank");
        find();
        setTitleBar();
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("提现详情");
    }

    private void find(){
        btn_complete = (Button) findViewById(R.id.btn_complete);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bank_card_num = (TextView) findViewById(R.id.tv_bank_card_num);
        tv_money.setText("￥" + money);
        tv_bank.setText(bank);
        // Keeps the first 3 and last 4 characters around eight asterisks, e.g. "6222021234567890"
        // becomes "622********7890"; card_num must be non-null with at least 4 characters, and
        // under 7 the two ends overlap.
        tv_bank_card_num.setText(card_num.substring(0, 3) + "********" + card_num.substring(card_num.length() - 4, card_num.length()));
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
