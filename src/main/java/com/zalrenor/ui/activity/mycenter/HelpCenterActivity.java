/*
 * Shows one of six server web pages, chosen by the "type" extra, in a WebView and lets page script
 * call back into the activity through the "wst" interface. Type 3 adds the car id and rent type to
 * the URL. Its selectcar callback looks the car up on the server and moves on to
 * OrderDetailsActivity. Links stay inside the WebView. Both the title-bar back area and the Back
 * key step back through its history before they close the screen.
 */
package com.zalrenor.ui.activity.mycenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Car;
import com.zalrenor.protocol.GetCarInfoTask;
import com.zalrenor.ui.activity.OrderDetailsActivity;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;

/** 
 * @ClassName: HelpCenterActivity 
 * @Description: 网页加载控件 
 *
 */
@SuppressLint("JavascriptInterface")
public class HelpCenterActivity extends BaseTitleActivity {

	/** 网页地址（JVM 属性 page.host，未设置时为默认地址） */
	private static final String PAGE_HOST = System.getProperty("page.host", "http://testapi.carrental.example/");

	private WebView wv_help;
	private LinearLayout ll_back;
	private TextView tv_title;
	private int type;
	
	/**车辆id */
	private String carid,rentid_type;
	
	private int inittype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_help_center);

		wv_help = (WebView) findViewById(R.id.wv_help);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		// Caching is off, so each visit loads the page from the network.
		wv_help.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 1 帮助中心 2 关于我们 3 参数配置 4 常见问题 5 积分规则 6 优惠券使用规则

		type = this.getIntent().getIntExtra("type", 1);
		if (type == 1) {
			tv_title.setText("帮助中心");
			wv_help.loadUrl(PAGE_HOST + "api/page?name=HELP");
		}else if(type == 2){
			tv_title.setText("关于我们");
			wv_help.loadUrl(PAGE_HOST + "api/page?name=ABOUT");
		} else if (type == 3) {
			carid = this.getIntent().getStringExtra("carid");
			inittype = this.getIntent().getIntExtra("inittype", 0);
			rentid_type = this.getIntent().getStringExtra("rentid_type");
			// A rent type of "-1" is sent as "2". For example, rentid_type "-1" with carid "7"
			// yields name=CONFIGURE&carid=7&rentid_type=2.
			if(rentid_type.equals("-1")){
				rentid_type = "2";
			}
			tv_title.setText("参数配置");
			wv_help.loadUrl(PAGE_HOST + "api/page?name=CONFIGURE"+"&carid="+carid+"&rentid_type="+rentid_type);
		} else if (type == 4) {
			tv_title.setText("常见问题");
			wv_help.loadUrl(PAGE_HOST + "api/page?name=HELPS");
		}else if(type ==5){
			tv_title.setText("积分规则");
			wv_help.loadUrl(PAGE_HOST + "api/page?name=INTEGRAL");
		}else if(type==6){
			tv_title.setText("优惠券使用规则");
			wv_help.loadUrl(PAGE_HOST + "api/page?name=COUPONS");
		}
		wv_help.getSettings().setJavaScriptEnabled(true);
		wv_help.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		wv_help.getSettings().setDomStorageEnabled(true);
		// Exposes this activity's public methods, including back and selectcar, to page script
		// under the name "wst".
		wv_help.addJavascriptInterface(this, "wst");

		wv_help.setWebViewClient(new WebViewClient() {

			// Every link is loaded into this same WebView, so it joins the history that the back
			// handlers walk.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wv_help.canGoBack()) {
					wv_help.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is history, Back is consumed to go back one page; otherwise the screen
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_help.canGoBack()) {
			wv_help.goBack(); // goBack()表示返回webView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回
	 */
	public void back() {
		finish();
	}

	/**
	 * 选择车辆
	 */
	public void selectcar(String str) {
		 // The argument is only printed; the lookup uses carid from the intent, and only type 3
		 // sets carid.
		 System.out.println("str="+str);
		 sendEmptyBackgroundMessage(1048832);
	}
	
	/** 处理耗时操作 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 1048832:
			// 获取车辆信息
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("carid", this.carid);
				GetCarInfoTask.CommonResponse res = new GetCarInfoTask()
						.request(params, HelpCenterActivity.this);
				// A successful response without a car shows the server message as a toast; a
				// failed or null response shows nothing.
				if (res != null && res.isOk()) {
					if (res.car != null) {
						Message uiMessage = new Message();
						uiMessage.what = 1048832;
						uiMessage.obj = res.car;
						sendUiMessage(uiMessage);
					} else
						this.showToast(res.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}


	/** 处理UI更新 */
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			Car car = (Car) msg.obj;
			// 进入订单详情
			Intent intent = new Intent(getActivity(),
			OrderDetailsActivity.class);
			intent.putExtra("car", car);
			startActivity(intent);
			// Finishing here means that leaving the order details does not return to this web
			// page.
			finish();
			break;
		default:
			break;
		}
	}
}
