/*
 * Lets the user pick an invoice title, or add, edit or delete one, and returns the chosen title's
 * text to the caller. Background message 1048832 fetches every title for the current user and
 * hands the list to handleUiMessage, which stores it in invoiceTitles and builds a new adapter.
 * Background message 1048833 deletes one title from a confirm dialog and refreshes the existing
 * adapter with the reply's list. The type field, flipped by the right title button, is passed to
 * the adapter on every refresh.
 */
package com.zalrenor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.InvoiceTitle;
import com.zalrenor.protocol.DelInvoiceTitleTask;
import com.zalrenor.protocol.GetAllInvoiceTitleTask;
import com.zalrenor.ui.adapter.SetInvoiceHeadAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;
import java.util.List;

public class SetInvoiceHeadActivity extends BaseTitleActivity implements SetInvoiceHeadAdapter.MyOnClickListinner {

    private ListView list;
    /**
     * Mode passed to the adapter: 1 pairs with the 编辑 label, 2 with 完成; reloads and delete
     * refreshes reuse the current value.
     */
    private int type = 1;
    private SetInvoiceHeadAdapter headAdapter;
    /**
     * Null until the first load posts a list; the right button shows a toast instead of toggling
     * while it is null.
     */
    private List<InvoiceTitle> invoiceTitles;
    private TextView add_invoice_head;
    private ShowDialog delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setinvoicehead);
        // Queues the first load; results arrive through handleUiMessage.
        sendEmptyBackgroundMessage(1048832);
        find();
        setTitleBar();
    }

    private void find() {
        list = (ListView) findViewById(R.id.lv_invoice_head);
        add_invoice_head = (TextView) findViewById(R.id.tv_add_invoice_head);
        add_invoice_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetInvoiceHeadActivity.this, AddInvoiceHeadActivity.class);
                intent.putExtra("type", 1);
                // Request code 7 ties this launch, and the edit launch in onAdapterClick, to the
                // reload in onActivityResult.
                startActivityForResult(intent, 7);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                String head = data.getStringExtra("head");
                // Reloads only when an OK result on request 7 carries a non-empty "head" extra;
                // otherwise the list stays as it is.
                if (!TextUtils.isEmpty(head)) {
                    sendEmptyBackgroundMessage(1048832);
                }
            }
        }
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("选择发票抬头");
        setRightTextViewClick("编辑", right);
    }


    /**
     * Type 1 switches to 完成 and type 2; type 2 switches back to 编辑 and type 1. Both re-feed the
     * stored list to the adapter.
     */
    private View.OnClickListener right = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (invoiceTitles != null) {
                switch (type) {
                    case 1:
                        setRightTextViewClick("完成", right);
                        type = 2;
                        headAdapter.setDatas(invoiceTitles, type);
                        break;
                    case 2:
                        setRightTextViewClick("编辑", right);
                        type = 1;
                        headAdapter.setDatas(invoiceTitles, type);
                        break;
                }
            } else {
                showToast("没有可编辑数据");
            }
        }
    };

    private void setData(List<InvoiceTitle> invoiceTitles, int type) {
        headAdapter = new SetInvoiceHeadAdapter(this, invoiceTitles, this, type);
        list.setAdapter(headAdapter);
        // Unlike the address screen, the result is the text shown in the row's tv_head view,
        // returned under "head" with RESULT_OK, not the InvoiceTitle object.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = getIntent();
                TextView textView = (TextView) arg1.findViewById(R.id.tv_head);
                intent.putExtra("head", textView.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Runs off the UI thread. Only a non-null, OK response with a list is posted to the UI. An
        // RxAppException is only printed.
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> paramsvalues = new Hashtable<String, Object>();
                    paramsvalues.put("userid", AppContext.getInstance().getUserId_2());
                    GetAllInvoiceTitleTask.CommonResponse response = new GetAllInvoiceTitleTask().
                            request(paramsvalues, this);
                    if (response != null) {
                        if (response.isOk()) {
                            if (response.invoiceTitle != null) {
                                Message message = new Message();
                                message.what = 1048832;
                                message.obj = response.invoiceTitle;
                                sendUiMessage(message);
                            }
                        }
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            case 1048833:
                try {
                    Hashtable<String, Object> paramsvalues = new Hashtable<String, Object>();
                    paramsvalues.put("userid", AppContext.getInstance().getUserId_2());
                    // msg.obj is the invoice id captured by the dialog's OK button.
                    paramsvalues.put("invoiceid", msg.obj);
                    DelInvoiceTitleTask.CommonResponse response = new DelInvoiceTitleTask().request(paramsvalues,this);
                    if (response != null) {
                        // An OK delete posts the reply's list without checking it for null. A
                        // non-OK reply shows the server's message, and the dialog stays open.
                        if (response.isOk()) {
                            Message message = new Message();
                            message.what = 1048833;
                            message.obj = response.invoiceTitle;
                            sendUiMessage(message);
                        } else {
                            showToast(response.getMsg());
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
                // Each full load replaces the stored titles and builds a fresh adapter.
                invoiceTitles = (List<InvoiceTitle>) msg.obj;
                setData(invoiceTitles, type);
                break;
            case 1048833:
                // The check covers a delete reply arriving when no dialog has been created.
                if (delete != null) {
                    delete.dismissDialog();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                invoiceTitles = (List<InvoiceTitle>) msg.obj;
                headAdapter.setDatas(invoiceTitles, type);
                break;
        }
    }

    @Override
    public void onAdapterClick(View v, final InvoiceTitle invoiceTitle) {
        switch (v.getId()) {
            case R.id.iv_modify:
                Intent intent = new Intent(this, AddInvoiceHeadActivity.class);
                intent.putExtra("type", 2);
                // Mode 2 plus the title tells the add screen to edit it; a saved edit comes back
                // on request 7 and reloads.
                intent.putExtra("invoiceTitle", invoiceTitle);
                startActivityForResult(intent, 7);
                break;
            case R.id.iv_delete:
                delete = new ShowDialog(this);
                View del = getLayoutInflater().inflate(R.layout.dialog_delete_invoice, null);
                Button cancel = (Button) del.findViewById(R.id.btn_cancel);
                Button ok = (Button) del.findViewById(R.id.btn_ok);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = new Message();
                        message.what = 1048833;
                        // invoiceTitle is the row the adapter reported, so its id is sent as
                        // invoiceid.
                        message.obj = invoiceTitle.getInvoiceid();
                        sendBackgroundMessage(message);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete.dismissDialog();
                    }
                });
                delete.showCenterDialog(del, 0.0, 0.9);
                break;
        }
    }
}
