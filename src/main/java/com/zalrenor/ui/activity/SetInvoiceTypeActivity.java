/*
 * Lists the invoice types carried in the "orderConfig" extra under the title 发票内容. It makes no
 * network calls, and the list is filled once in onCreate.
 */
package com.zalrenor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.InvoiceType;
import com.zalrenor.model.OrderConfig;
import com.zalrenor.ui.adapter.SetInvoiceTypeAdapter;

import java.util.List;

public class SetInvoiceTypeActivity extends BaseTitleActivity {

    private ListView list;
    private SetInvoiceTypeAdapter headAdapter;
    private Intent intent;
    private List<InvoiceType> invoicetypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setinvoicetype);
        intent = getIntent();
        // The caller must pass an OrderConfig under "orderConfig"; its invoice type list is read
        // here and handed straight to the adapter.
        OrderConfig orderConfig = (OrderConfig) intent.getSerializableExtra("orderConfig");
        invoicetypes = orderConfig.getInvoicetypes();
        find();
        setTitleBar();
        // The adapter is set after find() has looked up the list view it is attached to.
        headAdapter = new SetInvoiceTypeAdapter(this,invoicetypes);
        list.setAdapter(headAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
    }

    private void find() {
        list = (ListView) findViewById(R.id.lv_invoice_type);
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("发票内容");
    }
}
