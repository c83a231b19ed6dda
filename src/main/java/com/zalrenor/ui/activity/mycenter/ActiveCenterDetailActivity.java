/*
 * Shows the detail of one activity, identified by the "id" and "type" bundle extras, inside a
 * WebView. onCreate configures the WebView first and then requests the detail. On a successful
 * response the activity posts "update_message_list" and, if parsing produced a model, loads the
 * model's Description as a URL. A type of 0 hides the top header layout.
 */
package com.zalrenor.ui.activity.mycenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ActiveCenterDetailActivity extends BaseActivity {
    /**
     * Both extras are injected from the launching intent's bundle by the droidparts annotation. id
     * is sent with the detail request, and type decides whether the header is shown.
     */
    @InjectBundleExtra(key = "id")
    private String id;

    @InjectBundleExtra(key = "type")
    private String type;

    @InjectView(id = R.id.layout_active_top)
    private LinearLayout layout_active_top;

    @InjectView(id = R.id.tv_active_title)
    private TextView tv_active_title;

    @InjectView(id = R.id.tv_active_time)
    private TextView tv_active_time;

    @InjectView(id = R.id.img_active_content)
    private ImageView img_active_content;

    @InjectView(id = R.id.tv_active_content)
    private TextView tv_active_content;

    @InjectView(id = R.id.webview)
    private WebView webview;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.active_item_detail_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("活动详情");
        showBack(R.drawable.img_back);
        // The settings and the WebViewClient are applied before the request is made, so they are
        // in place by the time any URL loads.
        webviewSet();
        getActiveDetail();
    }

    private void getActiveDetail() {
        showLoading();
        MessageModle messageModle = new MessageModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                hideLoading();
                if (ApiHelper.filterError(api)) {
                    MessageModle model = JSONUtils.getObject(api.responseData, MessageModle.class);
                    // This notification is posted on every successful response, even when parsing
                    // returns null and nothing is shown.
                    NotificationCenter.defaultCenter.postNotification("update_message_list");
                    if (model != null)
                        init(model);
                }
            }
        });
        messageModle.getActiveCenterDetail(id);
    }

    private void init(MessageModle model) {
        // type must be an integer string, because a null or non-numeric extra makes parseInt
        // throw. Any value other than 0, for example "1", leaves the header visible.
        int mType = Integer.parseInt(type);
        if (mType == 0)
            layout_active_top.setVisibility(View.GONE);

        // the description holds the URL of the activity page
        String description = StringUtil.isNotEmpty(model.Description) ? model.Description : "";
        webview.loadUrl(description);
    }

    private void webviewSet() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        // A wide viewport combined with overview mode makes pages start zoomed out to fit the
        // screen width, and the zoom settings above let the user zoom back in.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        // The background is opaque white (ARGB 0xffffffff).
        webview.setBackgroundColor(0xffffffff);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked inside the page are loaded into this same WebView rather than
                // handed to another app, and the superclass's return value is passed back.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

}
