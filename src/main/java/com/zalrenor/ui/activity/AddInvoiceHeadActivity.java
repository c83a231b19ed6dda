/*
 * Form screen for adding (type 1) or editing (type 2) an invoice title. In edit mode onCreate
 * prefills the text from the intent's InvoiceTitle. "Done" rejects an empty title and otherwise
 * posts background message 1048832, which calls AddOrUpdateInvoiceTitleTask. When the request
 * succeeds with a message, the same code is posted to the UI handler, which shows the message,
 * returns the entered title as "head" with RESULT_OK, and finishes.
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
import com.zalrenor.model.InvoiceTitle;
import com.zalrenor.protocol.AddOrUpdateInvoiceTitleTask;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;

/**
 * 新增发票抬头
 */
public class AddInvoiceHeadActivity extends BaseTitleActivity {
    /**
     * Falls back to 1 when the intent has no "type" extra.
     */
    private int type = 1;//1 新增，2 修改
    private EditText head;
    /**
     * Needed only in edit mode; null if the intent lacks "invoiceTitle".
     */
    private InvoiceTitle invoiceTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_head);
        type = getIntent().getIntExtra("type", 1);
        invoiceTitle = (InvoiceTitle) getIntent().getSerializableExtra("invoiceTitle");
        // Must run before the edit-mode prefill, which writes into head.
        find();
        if (type == 2){
            head.setText(invoiceTitle.getInvoicecomapny());
        }
        setTitleBar();
    }
    private void find() {
        head = (EditText) findViewById(R.id.et_head);
    }
    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("新增发票抬头");
        setRightTextViewClick("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // Only an empty title is rejected; whitespace alone passes this check.
              if(!TextUtils.isEmpty(head.getText().toString())){
                  sendEmptyBackgroundMessage(1048832);
              }else {
                  Toast.makeText(AddInvoiceHeadActivity.this,"抬头为空",Toast.LENGTH_SHORT).show();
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
                    // Any type other than 1 or 2 sends an empty table.
                    switch (type){
                        case 1:
                            // The "id" key carries the user id when adding and the invoice id when
                            // editing.
                            table.put("id",AppContext.getInstance().getUserId_2());
                            table.put("invoicecomapny",head.getText().toString());
                            table.put("type","1");
                            break;
                        case 2:
                            table.put("id",invoiceTitle.getInvoiceid());
                            table.put("invoicecomapny",head.getText().toString());
                            table.put("type","2");
                            break;
                    }
                    AddOrUpdateInvoiceTitleTask.CommonResponse response =new AddOrUpdateInvoiceTitleTask().request(table,this);
                    // A failed or null response, or one with no message, posts nothing, and the
                    // screen stays open.
                    if (response != null && response.isOk()) {
                        if (response.getMsg() != null) {
                            Message message = new Message();
                            message.what = 1048832;
                            message.obj = response.getMsg();
                            sendUiMessage(message);
                        }
                    }
                }catch (RxAppException e) {
                    // Only logged; the screen stays open.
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
                String message = (String) msg.obj;
                Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                // Sends the entered title back in the launching intent along with its original
                // extras.
                intent.putExtra("head",head.getText().toString());
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;

            default:
                break;
        }

    }
}
