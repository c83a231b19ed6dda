/*
 * Shows one message in detail. The id from the launching intent is passed to
 * getMessageCenterDetail, and the callback hides the loading indicator, posts
 * "update_message_list", then fills the screen from the parsed MessageModle. The title goes into a
 * TextView, and the description is loaded into the WebView when it is an http or https URL.
 */
package com.zalrenor.ui.activity.mycenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.MessageModle;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.notification.NotificationCenter;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

/**
 * 消息详情
 */
public class MessageCenterDetailActivity extends BaseActivity {

    /**
     * Filled from the launching intent's "id" extra by droidparts injection, as the view fields
     * below are from the layout.
     */
    @InjectBundleExtra(key = "id")
    private String id;
    @InjectView(id = R.id.tv_messageCenter_detail_title)
    private TextView tv_messageCenter_detail_title;
    @InjectView(id = R.id.tv_messageCenter_detail_time)
    private TextView tv_messageCenter_detail_time;
    @InjectView(id = R.id.tv_messageCenter_detail_content)
    private TextView tv_messageCenter_detail_content;
    @InjectView(id = R.id.web_detail_content)
    private WebView web_detail_content;


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_message_center_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息详情");
        showBack(R.drawable.img_back);
        // Configured before the request starts, so the settings are in place for the page load in
        // init.
        webviewSet();

        getMessageDetail();
    }

    private void getMessageDetail() {
        showLoading();
        MessageModle messageModle = new MessageModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // Called before the error check, so the indicator is hidden on failure as well.
                hideLoading();
                if (ApiHelper.filterError(baseRestApi)) {

                    // Posted on every successful reply before the body is parsed, even when
                    // parsing then yields null.
                    NotificationCenter.defaultCenter.postNotification("update_message_list");

                    MessageModle messageModle = JSONUtils.getObject(baseRestApi.responseData, MessageModle.class);
                    if (messageModle != null) {
                        init(messageModle);
                    }
                }
            }
        });
        messageModle.getMessageCenterDetail(id);
    }

    private void init(MessageModle messageModle) {
        String title = StringUtil.isNotEmpty(messageModle.Title) ? messageModle.Title : "";
        tv_messageCenter_detail_title.setText(title);

        if (StringUtil.isNotEmpty(messageModle.Description)){
            String des = messageModle.Description;
        }
        String desc = StringUtil.isNotEmpty(messageModle.Description) ? messageModle.Description : "";
        // URLUtil.isNetworkUrl accepts only http and https URLs, so any other description,
        // including plain text, leaves the WebView empty.
        if (URLUtil.isNetworkUrl(desc)) {
            web_detail_content.loadUrl(desc);
        }
    }

    private void webviewSet() {
        //Web视图
        web_detail_content.getSettings().setJavaScriptEnabled(true);
        web_detail_content.getSettings().setSupportZoom(true);  //支持缩放
        web_detail_content.getSettings().setBuiltInZoomControls(true);  //启用内置缩放控件
        web_detail_content.getSettings().setUseWideViewPort(true);
        web_detail_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //设置适应屏幕
        web_detail_content.getSettings().setLoadWithOverviewMode(true);
        web_detail_content.setBackgroundColor(Color.WHITE);
    }
}
