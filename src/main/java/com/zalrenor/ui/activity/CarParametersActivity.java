/*
 * Screen titled "参数配置" with a back button in its title bar; it inflates a layout and keeps a
 * reference to that layout's WebView.
 */
package com.zalrenor.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;

public class CarParametersActivity extends BaseTitleActivity {

    private WebView wv_car_parameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carparameters);
        find();
        setTitleBar();
    }
    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("参数配置");
    }
    private void find() {
        wv_car_parameters = (WebView) findViewById(R.id.wv_car_parameters);
    }
}
