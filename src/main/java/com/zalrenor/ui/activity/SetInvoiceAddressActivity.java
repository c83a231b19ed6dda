/*
 * Lets the user pick a saved invoice address, or add, edit or delete one, and returns the chosen
 * address to the caller. Background message 1048832 loads every address for the current user. It
 * posts the list back under the same code to handleUiMessage, which stores it in sendAddresses and
 * builds a fresh adapter. Background message 1048833 deletes one address after a confirm dialog.
 * The server's reply list then replaces sendAddresses and is pushed into the existing adapter
 * rather than rebuilding it. The type field is toggled by the title bar's right button and goes to
 * the adapter with every refresh.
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
import com.zalrenor.model.SendAddress;
import com.zalrenor.protocol.DelSendAddressTask;
import com.zalrenor.protocol.GetAllSendAddressTask;
import com.zalrenor.ui.adapter.SetInvoiceAddressAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;
import java.util.List;

public class SetInvoiceAddressActivity extends BaseTitleActivity implements SetInvoiceAddressAdapter.MyOnClickListinner {

    /**
     * Mode shared with the adapter: 1 while the right button reads 编辑, 2 while it reads 完成. Both a
     * full reload and a delete refresh pass the current value, so they keep whichever mode is
     * showing.
     */
    private int type = 1;
    private ListView list;
    /**
     * Null until the first load posts a list. The right button checks it to decide whether there
     * is anything to edit, and the row click indexes it by position.
     */
    private List<SendAddress> sendAddresses;
    private SetInvoiceAddressAdapter addressAdapter;
    private TextView add_invoice_address;
    /**
     * Holds the most recent delete dialog so handleUiMessage can dismiss it when the delete reply
     * arrives; each delete click replaces it.
     */
    private ShowDialog delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setinvoiceaddress);
        // Queues the first load; the list reaches the screen later through handleUiMessage and
        // setData.
        sendEmptyBackgroundMessage(1048832);
        find();
        setTitleBar();
    }

    private void find() {
        list = (ListView) findViewById(R.id.lv_invoice_address);
        add_invoice_address = (TextView) findViewById(R.id.tv_add_invoice_address);
        add_invoice_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetInvoiceAddressActivity.this, AddInvoiceAddressActivity.class);
                intent.putExtra("type", 1);
                // Request code 8 is matched in onActivityResult so that a successful add reloads
                // the list.
                startActivityForResult(intent, 8);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only for an OK result on request 8 whose isOk extra is non-empty; a
        // cancelled result, or one with an empty isOk, keeps the current list.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8) {
                String ok = data.getStringExtra("isOk");
                if (!TextUtils.isEmpty(ok)) {
                    sendEmptyBackgroundMessage(1048832);
                }
            }
        }
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("选择发票地址");
        setRightTextViewClick("编辑", right);
    }

    /**
     * With type 1 it relabels the button 完成 and sets type 2; with type 2 it relabels it 编辑 and
     * sets type 1. Either way it re-feeds the same list to the adapter. Before any list has loaded
     * it only shows a toast.
     */
    private View.OnClickListener right = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sendAddresses != null) {
                switch (type) {
                    case 1:
                        setRightTextViewClick("完成", right);
                        type = 2;
                        addressAdapter.setDatas(sendAddresses, type);
                        break;
                    case 2:
                        setRightTextViewClick("编辑", right);
                        type = 1;
                        addressAdapter.setDatas(sendAddresses, type);
                        break;
                }
            } else {
                showToast("没有可编辑数据");
            }
        }
    };

    /**
     * Rebuilds the adapter on every full load. The row click reads the current sendAddresses
     * field, so after a delete it indexes the same list that was handed to setDatas.
     */
    private void setData(List<SendAddress> sendAddresses, int type) {
        addressAdapter = new SetInvoiceAddressAdapter(this, sendAddresses, this, type);
        list.setAdapter(addressAdapter);
        // Picking a row stores that SendAddress in the launching intent under "address" and
        // returns RESULT_OK, so the caller gets the whole object rather than row text.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = getIntent();
                SendAddress sendAddress = SetInvoiceAddressActivity.this.sendAddresses.get(arg2);
                intent.putExtra("address", sendAddress);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Runs off the UI thread. A response reaches the UI handler only when it is non-null, OK
        // and carries a list; in every other case, including an RxAppException, the screen stays
        // as it was.
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> paramsvalues = new Hashtable<String, Object>();
                    paramsvalues.put("userid", AppContext.getInstance().getUserId_2());
                    GetAllSendAddressTask.CommonResponse response = new GetAllSendAddressTask().
                            request(paramsvalues,this);
                    if (response != null) {
                        if (response.isOk()) {
                            if (response.sendAddresses != null) {
                                Message message = new Message();
                                message.what = 1048832;
                                message.obj = response.sendAddresses;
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
                    // msg.obj is the address id set by the dialog's OK button in onAdapterClick.
                    paramsvalues.put("addressid", msg.obj);
                    DelSendAddressTask.CommonResponse response = new DelSendAddressTask().
                            request(paramsvalues, this);
                    if (response != null) {
                        if (response.isOk()) {
                            // The delete reply carries the remaining addresses, so the screen
                            // updates without a second load request.
                            if (response.sendAddresses != null) {
                                Message message = new Message();
                                message.what = 1048833;
                                message.obj = response.sendAddresses;
                                sendUiMessage(message);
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
                // A full load replaces the stored list and rebuilds the adapter, keeping the
                // current type.
                sendAddresses = (List<SendAddress>) msg.obj;
                setData(sendAddresses, type);
                break;
            case 1048833:
                // Closes the confirm dialog opened in onAdapterClick, then refreshes the existing
                // adapter with the reply list.
                delete.dismissDialog();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                sendAddresses = (List<SendAddress>) msg.obj;
                addressAdapter.setDatas(sendAddresses, type);
                break;
        }
    }

    @Override
    public void onAdapterClick(View v, final SendAddress sendAddress) {
        // iv_modify opens the add screen in mode 2 with the row's address. It reuses request code
        // 8, so a saved edit also triggers a reload. iv_delete shows the confirm dialog instead.
        switch (v.getId()) {
            case R.id.iv_modify:
                Intent intent = new Intent(this, AddInvoiceAddressActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("sendAddress", sendAddress);
                startActivityForResult(intent, 8);
                break;
            case R.id.iv_delete:
                View del = getLayoutInflater().inflate(R.layout.dialog_delete_invoice, null);
                delete = new ShowDialog(this);
                final Button cancel = (Button) del.findViewById(R.id.btn_cancel);
                Button ok = (Button) del.findViewById(R.id.btn_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = new Message();
                        message.what = 1048833;
                        // sendAddress is the row the adapter reported, so its id is what the
                        // background delete sends as addressid.
                        message.obj = sendAddress.getAddressid();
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
