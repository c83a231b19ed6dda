/*
 * Loads an agreement text from the server by name and shows it as HTML in a WebView. onCreate
 * reads the agreement name and, for the rental contract, the car and trip details from the intent,
 * then posts a background message. The background handler calls ArticlesTask and forwards either
 * the Term or an error text to the UI handler. For the name "contract", the request also carries
 * the user and car ids, and the UI handler fills the {2} and {3} placeholders before loading the
 * page.
 */
package com.zalrenor.ui.activity.mycenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Term;
import com.zalrenor.protocol.ArticlesTask;
import com.bellerel.framework.base.RxAppException;

import java.util.Hashtable;

/**
 * 条款服务 包括用户协议
 */
public class TermsOfServiceActivity extends BaseTitleActivity {

	private WebView wv_service;
	private LinearLayout ll_back;
	private TextView tv_title;
	private String type;// 对应的协议入参
	private String carId;//车辆ID
	private String sendAddress;//提车地点
	private String takeAddress;//还车地点
	private String sendtime;//提车时间
	private String taketime;//还车时间
	private String allprice;//总价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_of_service);
		type = getIntent().getStringExtra("type");
		carId = getIntent().getStringExtra("carId");
		sendAddress = getIntent().getStringExtra("sendAddress");
		takeAddress = getIntent().getStringExtra("takeAddress");
		sendtime = getIntent().getStringExtra("sendtime");
		taketime = getIntent().getStringExtra("taketime");
		allprice = getIntent().getStringExtra("allprice");


		find();
		sendEmptyBackgroundMessage(1048832);

	}

	private void find() {
		wv_service = (WebView) findViewById(R.id.wv_terms_of_service);
		// LOAD_NO_CACHE makes the WebView fetch pages from the network rather than from its cache.
		wv_service.getSettings().setCacheMode((WebSettings.LOAD_NO_CACHE));// 设置缓存模式
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back control first walks back through pages opened inside the WebView and
				// only closes the screen when there is no history left.
				if (wv_service.canGoBack()) {

					wv_service.goBack();// 返回上一页面
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {

			case 1048832:// 获取协议
			{
				try {

					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("name", type);
					// Only the contract request is tied to a user and a car; other agreements are
					// requested by name alone.
					if(type.equals("contract")){//租车合同接口
						params.put("userId", AppContext.getInstance().getUserId_2());
						params.put("carId", carId);
					}

					ArticlesTask task = new ArticlesTask();
					ArticlesTask.CommonResponse resp = task.request(params, this);
					if (resp != null) {
						if (resp.isOk()) {
							// 数据处理协议 封装到term实体类里
							if (resp.term != null) {

								// A successful response with no term sends nothing, so the page
								// stays empty and no message is shown.
								Message m = new Message();
								m.what = 1048832;
								m.obj = resp.term;
								sendUiMessage(m);
							}

						} else {
							Message m = new Message();
							m.what = 1048833;
							m.obj = "" + resp.getMsg();
							sendUiMessage(m);
						}
					} else {
						// A null response still reaches the UI as code 1048833 with empty text, so
						// an empty toast is shown.
						Message m = new Message();
						m.what = 1048833;
						m.obj = "";
						sendUiMessage(m);
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case 1048832:// 获取协议
			{

				Term term = (Term) msg.obj;
				tv_title.setText(term.getTitle());
				String content = term.getContent().toString();
				if(type.equals("contract")){//对服务条款插值
					// The braces are escaped because replaceAll takes a regular expression; every
					// {2} becomes the total price.
					content = content.replaceAll("\\{2\\}",allprice);//将{2}替换成总金额
					// Example: sendAddress X, sendtime S and taketime T give 取车地点：X 租期：S-T in
					// place of each {3}.
					content = content.replaceAll("\\{3\\}","取车地点："+sendAddress+" "+"租期："+sendtime+"-"+taketime);//将{3}替换成取车地点和租期
				}
				// With a null base URL, relative links in the HTML resolve against about:blank.
				wv_service.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				break;
			}
			case 1048833: {
				String message = msg.obj.toString();
				Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
			}

			default:
				break;
		}
	}

}
