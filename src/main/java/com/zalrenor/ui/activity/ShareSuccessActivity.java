/*
 * The receive button queues background message 1048832. That request sends the user id and the
 * sharetype extra to the coupon request. An OK response with a coupon goes to handleUiMessage,
 * which opens a dialog showing the coupon's price. The dialog's OK button closes both the dialog
 * and the screen.
 */
package com.zalrenor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Coupon;
import com.zalrenor.protocol.ShareGetCouponTask;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;

/**
 * Claims a share coupon and shows its value: 立即领取 sends 1048832.
 */
public class ShareSuccessActivity extends BaseTitleActivity {

    private TextView tv_receive;
    private String sharetype;
    /**
     * The single dialog reused by showIsOk, and dismissed by its OK button.
     */
    ShowDialog dialog = new ShowDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_success);

        Intent intent = getIntent();
        // Read once here and sent with every claim; getStringExtra gives null if the caller did
        // not set it.
        sharetype = intent.getStringExtra("sharetype");

        find();
        setTitleBar();
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("分享成功");
    }

    private void find() {
        tv_receive = (TextView) findViewById(R.id.tv_receive);
        tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmptyBackgroundMessage(1048832);
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> paramsvalues = new Hashtable<String, Object>();
                    paramsvalues.put("userid", AppContext.getInstance().getUserId_2());
                    paramsvalues.put("sharetype", sharetype);
                    ShareGetCouponTask.CommonResponse response =
                            new ShareGetCouponTask().request(paramsvalues,this);
                    if (response != null) {
                        if (response.isOk()) {
                            // An OK response without a coupon shows the server message instead; a
                            // non-OK or null response shows nothing.
                            if (response.coupon != null) {
                                Message message = new Message();
                                message.what = 1048832;
                                message.obj = response.coupon;
                                sendUiMessage(message);
                            }else {
                                showToast(response.getMsg());
                            }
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
            case 1048832:
                // The coupon's price string goes into the dialog message unchanged.
                Coupon coupon = (Coupon) msg.obj;
                showIsOk(coupon.getPrice());
                break;
        }
    }

    private void showIsOk(String price) {
        View isok = getLayoutInflater().
                inflate(R.layout.dialog_common, null);
        TextView title = (TextView) isok.findViewById(R.id.tv_title);
        TextView msg = (TextView) isok.findViewById(R.id.tv_msg);
        TextView ok = (TextView) isok.findViewById(R.id.tv_ok);
        title.setText("领取成功");
        // For a price of "5" the second line reads 您获得5元的代金券; the price is inserted as text, with
        // no formatting.
        msg.setText("恭喜您领取成功。\n" + "您获得" + price +
                "元的代金券");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before finishing so the dialog closes with the screen.
                dialog.dismissDialog();
                finish();
            }
        });
        dialog.showCenterDialog(isok, 0.0, 0.9);
    }
}
