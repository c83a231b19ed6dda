/*
 * Form screen for adding (type 1) or editing (type 2) an invoice recipient's name, phone and
 * address. onCreate reads the mode and the SendAddress from the intent and prefills the fields in
 * edit mode. The title-bar "done" button checks the input and posts background message 1048832.
 * handleBackgroundMessage builds the parameters and calls AddOrUpdateAddressTask; on success with
 * a message, it posts UI message 1048832. handleUiMessage then shows that message, returns
 * RESULT_OK and closes the screen.
 */
package com.zalrenor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.SendAddress;
import com.zalrenor.protocol.AddOrUpdateAddressTask;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.RegexUtils;

import java.util.Hashtable;

/**
 * 新增发票地址
 */
public class AddInvoiceAddressActivity extends BaseTitleActivity {

    /**
     * Also the value used when the intent carries no "type" extra.
     */
    private int type = 1;//1为新增，2为修改
    private EditText name;
    private EditText phone;
    private EditText address;
    /**
     * Only read in edit mode; null when the intent has no "sendAddress" extra.
     */
    private SendAddress sendAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_address);
        // Views must be found before the edit-mode prefill below writes into them.
        find();
        type = getIntent().getIntExtra("type", 1);
        sendAddress = (SendAddress) getIntent().getSerializableExtra("sendAddress");
        // Edit mode needs the sendAddress extra, since its getters are called without a null
        // check.
        if (type == 2) {
            phone.setText(sendAddress.getRecipientphone());
            address.setText(sendAddress.getRecipientaddress());
            name.setText(sendAddress.getRecipient());
        }
        setTitleBar();
    }

    private void find() {
        name = (EditText) findViewById(R.id.et_name);
        phone = (EditText) findViewById(R.id.et_phone);
        address = (EditText) findViewById(R.id.et_address);
    }
    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("新增发票地址");
        setRightTextViewClick("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in the order name, phone, address, and stop at the first failure, so
                // only one toast appears. For example, an empty name with a bad phone shows only
                // the name prompt.
                if (!TextUtils.isEmpty(name.getText().toString())) {
                    if (RegexUtils.checkMobile(phone.getText().toString())) {
                        if (!TextUtils.isEmpty(address.getText().toString())) {
                            // The same code 1048832 is used by both the background and the UI
                            // handlers to tie the request to its result.
                            sendEmptyBackgroundMessage(1048832);
                        } else {
                            Toast.makeText(AddInvoiceAddressActivity.this, "请输入收件地址", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddInvoiceAddressActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddInvoiceAddressActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /*
     * 后台数据获取
     */
    @Override
    public void handleBackgroundMessage(Message inMessage) {
        switch (inMessage.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> table = new Hashtable<>();
                    // A type other than 1 or 2 leaves the table empty, and it is still sent.
                    switch (type) {
                        case 1:
                            table.put("userid", AppContext.getInstance().getUserId_2());
                            table.put("recipient", name.getText().toString());
                            table.put("recipientaddress", address.getText().toString());
                            table.put("recipientphone", phone.getText().toString());
                            table.put("type", "1");
                            break;
                        case 2:
                            // Edit mode sends the address id from sendAddress under the same
                            // "userid" key that add mode fills with the user id.
                            table.put("userid", sendAddress.getAddressid());
                            table.put("recipient", name.getText().toString());
                            table.put("recipientaddress", address.getText().toString());
                            table.put("recipientphone", phone.getText().toString());
                            table.put("type", "2");
                            break;
                    }
                    AddOrUpdateAddressTask.CommonResponse response = new AddOrUpdateAddressTask().request(table, this);
                    // A failed request, a null response or a null message posts nothing, so the
                    // screen stays open.
                    if (response != null && response.isOk()) {
                        if (response.getMsg() != null) {
                            Message message = new Message();
                            message.what = 1048832;
                            message.obj = response.getMsg();
                            sendUiMessage(message);
                        }
                    }
                } catch (RxAppException e) {
                    // The exception is only logged; no UI message follows.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /*
     * 界面操作
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case 1048832:
                // msg.obj is the server's Msg string set in handleBackgroundMessage.
                String message = (String) msg.obj;
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                // Reuses the launching intent as the result, so its original extras go back to the
                // caller together with isOk.
                Intent intent = getIntent();
                intent.putExtra("isOk", "ok");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }

    }
}
