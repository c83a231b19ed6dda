/*
 * Runs the main screen of a car-rental app. It shows rentable cars as markers on a Baidu map, and
 * also as a paged list, with a card for the selected car, sort and filter popups, and order entry
 * behind several account checks. Network work runs in handleBackgroundMessage, which posts results
 * to handleUiMessage. The same number means different things in the two handlers. On a refresh,
 * background 1048832 waits for a location fix and then sends 1048835. That case clears the map and
 * both car lists on the UI thread, then fetches filtered pages one by one, and each page reaches
 * UI case 1048838, which appends it to list and adds markers. The fields list, position, main_car
 * and the marker maps are shared between the map card, the list rows and these handlers.
 */
package com.zalrenor.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MarkerOptions.MarkerAnimateType;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalrenor.R;
import com.zalrenor.SVProgress.SVProgressHUD;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.MessageModle;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseMapActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.event.ExitAppEvent;
import com.zalrenor.map.BdLocationManager;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarStartPage;
import com.zalrenor.model.Config;
import com.zalrenor.model.Money;
import com.zalrenor.model.ScreenBrands;
import com.zalrenor.model.ScreenLevels;
import com.zalrenor.model.ScreenList;
import com.zalrenor.model.ScreenTypes;
import com.zalrenor.model.User;
import com.zalrenor.model.VersionUpload;
import com.zalrenor.protocol.GetConfigTask;
import com.zalrenor.protocol.GetStartPageTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.QueryCarinfoTask;
import com.zalrenor.protocol.QueryFiltercarTask;
import com.zalrenor.protocol.ScreenTask;
import com.zalrenor.protocol.VersionUpdateTask;
import com.zalrenor.pulltorefresh.PullToRefreshBase;
import com.zalrenor.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.activity.login.IdentityAuthenticationActivity;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.zalrenor.ui.activity.mine.CashPledgeActivity;
import com.zalrenor.ui.activity.mycenter.HelpCenterActivity;
import com.zalrenor.ui.activity.mycenter.NewMessageActivity;
import com.zalrenor.ui.activity.mycenter.PersonalCenterActivity;
import com.zalrenor.ui.activity.mycenter.PhotographVerificationActivity;
import com.zalrenor.ui.adapter.ListChooseCarAdapter;
import com.zalrenor.ui.adapter.ListChooseCarAdapter.McOnClickListinner;
import com.zalrenor.ui.adapter.ScreenTypeAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ContinuousClickLock;
import com.zalrenor.utils.DownLoadUtils;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.zalrenor.utils.UpdateUtil;
import com.zalrenor.view.ExGridView;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.lock.util.PreferencesUtils;
import com.bellerel.lock.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import foundation.ToastManager;
import foundation.callback.ICallback1;
import foundation.helper.UIHelper;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener for the car card and map controls, and McOnClickListinner so that
 * rows of ListChooseCarAdapter report taps back through onAdapterClick and onPriceClick.
 */
public class MainActivity extends BaseMapActivity implements OnClickListener, McOnClickListinner {

	/**
	 * Request code passed to requestPermissions in setJurisdiction for the coarse-location
	 * request.
	 */
	private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
	private ImageView iv_phone,//客服电话
			iv_car, //车辆图片
			iv_car_mark,//车标
			iv_price,//隐藏显示价格界面按钮
			iv_next,//查看列表下一辆车
			iv_last; //查看列表上一辆车

	private PullToRefreshListView listchoosecar;

	private LinearLayout ll_main_car, //车子基本信息界面
			ll_location,//定位到当前位置
			ll_refresh,//刷新
			ll_money,//车子计费标准
			ll_hour,
			ll_day,
			ll_week,
			ll_mouth,
			ll_year;

	private RelativeLayout rl_map,//地图界面
			rl_price_time;
	private TextView tv_prompt,//提示信息
			tv_car_name,//车子名称
			tv_car_details,//车型
			tv_distance,//车子距离
			tv_price,//车子计费价格
			tv_price_time,//车子时间单位
			tv_location_details,//车辆所在位置
			btn_hentcar,//我要租车
			btn_car_details,//车辆详情
			btn_car_num;//车牌号

	/**
	 * Filled only by UI message 1048834 after a user-info fetch, so it stays null until that fetch
	 * succeeds; while it is null, every rent button sends the user to login.
	 */
	private User user;
	private Bitmap carLogo; //车子标签（图片）
	/**
	 * True while the map is shown. The title-bar button and switchMap flip it, and
	 * onEventMainThread reads it to decide whether back should exit or return to the map.
	 */
	private Boolean is_map = true;//当前模式：地图/列表
	/**
	 * Passed to showMap in onCreate; it moves the my-location dot and centres the map only on the
	 * first fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	// 某个 Marker 对应 某个 Car
	private HashMap<Marker, Car> map = new HashMap<Marker, Car>();
	/**
	 * Reverse of map, from car to marker. Only loadCarIcon and HeaderTask add to it, so a car
	 * whose marker was never drawn has no entry and cannot be highlighted.
	 */
	private HashMap<Car, Marker> mapCar = new HashMap<Car, Marker>();
	private HashMap<BitmapDescriptor, Car> mapBitmap = new HashMap<BitmapDescriptor, Car>();

	/**
	 * All cars fetched for the current filter, in server order; position indexes into it. The
	 * UI-thread reset in background case 1048835 clears it, and each fetched page is appended in
	 * UI case 1048838.
	 */
	private List<Car> list = new ArrayList<Car>(); //车辆数据集
	/**
	 * Data set for list mode. getItemDatas sets it to its first page of list, and it is cleared
	 * together with list when a new filter fetch starts.
	 */
	private List<Car> carList = new ArrayList<Car>();
	//筛选数据
	private List<ScreenTypes> typelist = new ArrayList<ScreenTypes>();
	private List<ScreenTypes> brandlist = new ArrayList<ScreenTypes>();
	private List<ScreenTypes> rentlist = new ArrayList<ScreenTypes>();
	private List<ScreenTypes> pricelist = new ArrayList<ScreenTypes>();
	private ShowDialog sortDialog = new ShowDialog(this); //排序Dialog
	private ShowDialog screenDialog = new ShowDialog(this); //筛选Dialog
	/**
	 * Index in list of the car shown on the card. Refreshes reset it to 0, setCarNext steps it,
	 * and a marker click sets it with list.indexOf, which yields -1 for a car no longer in list.
	 */
	private int position = 0;
	/** Hides the banner from the worker thread, on the UI thread. */
	private Runnable hidePrompt = new Runnable() {
		@Override
		public void run() {
			tv_prompt.setVisibility(View.GONE);
		}
	};
	/**
	 * Filter values sent with each filtered fetch; "-1" means no restriction and matches the id of
	 * the "不限" entries. setOrderWhere overwrites them with comma-joined ids, for example levels 3
	 * and 5 give "3,5", and onResume overwrites rent_type_id from CommonConstants.
	 */
	private String level_id = "-1", brand_id = "-1", rent_type_id = "-1", rent_money_id = "-1";

	/**
	 * Cleared by MyLocationListenner so that only the first location fix moves the map camera.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	private BitmapDescriptor bitmapDescriptor;
	/**
	 * ordertype 1, 2 and 3 match the ascending, descending and nearest entries ticked in sortShow.
	 * The field page drives local paging in background case 1048839 and getItemDatas, in steps of
	 * pageSize cars; the filtered fetch uses its own local page.
	 */
	private int ordertype = 3, //发送默认排序（距离）
			page = 1,  //分页显示
			pageSize = 10, //每页显示车辆数目
			getType = 1; //排序分页
	/**
	 * isGet becomes true once a filtered fetch returns cars, and connectionReceiver clears it when
	 * the network drops, so a reconnect reloads only after a loss or before the first success.
	 * isRefresh asks UI case 1048838 to re-centre on the user once.
	 */
	private boolean isHaveData = true, isGet = false, isRefresh = false;
	private Marker clickMarker;

	/**
	 * Chooses where a tap on tv_prompt leads when its text matches neither fixed message: 1 opens
	 * identity authentication, any other value opens photo verification for promptOrderid.
	 */
	private int promptType = 1;//认证类型/身份认证？资质认证？押金？未支付租金订单
	private String promptOrderid = null;
	/**
	 * Set to 1 just before the car details screen opens, so the next onResume skips the full
	 * reload once and sets it back to 0.
	 */
	private int lookpeizhi = 0;

	//筛选分类接口
	private List<ScreenList> screenLists;
	private ListChooseCarAdapter chooseCarAdapter;
	/**
	 * Car shown on the card; the details button reads its id, and setCarNext and the marker click
	 * replace it.
	 */
	private Car main_car;
	/**
	 * 筛选适配器
	 */
	private ScreenTypeAdapter typeAdapter;
	private ScreenTypeAdapter brandAdapter;
	private ScreenTypeAdapter rentAdapter;
	private ScreenTypeAdapter moneyAdapter;

	private ExGridView typeGridView;
	private ExGridView brandGridView;
	private ExGridView rentGridView;
	private ExGridView moneyGridView;

	// 计费方式标签（时、天、周、月、年）
	private List<LinearLayout> list_price;
	/**
	 * Current visibility of the ll_money price panel; showPrice takes it and flips it.
	 */
	private Boolean isShowPrice = false;

	/**
	 * @Title: gotoMain
	 * @Description: 进入主界面
	 */
	public static void gotoMain(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
	}

	/**
	 * @Title: onCreate
	 * @Description: 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The Baidu map SDK must be initialised before setContentView inflates a layout that
		// contains its map view.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main);
		setJurisdiction();
		setSwipeBackEnable(false);
		setTitleBar();
		setDoublePromptExitApp(true);
		// Static reference that the exit dialog's OK button uses to finish this screen.
		CommonConstants.mainActivity = this;

		find();

		// The unread-message count is only requested for a logged-in user; onResume repeats the
		// request each time the screen returns.
		if (this.isLogin()) {
			getMessageUnread();
		}

		showMap(myListener);
		// 开启定位图层
		startLoc();

		//设置listview的条目布局
		chooseCarAdapter = new ListChooseCarAdapter(this, carList, this);
		// Only pulling from the end is enabled; it pages through the cars already held in list
		// instead of calling the server.
		listchoosecar.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listchoosecar.setAdapter(chooseCarAdapter);

		//listview的条目的点击时间
		listchoosecar.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

			}
		});
		//上拉加载本地车辆列表的下一页
		listchoosecar.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Background case 1048839 slices the next page out of list and posts the longer
				// prefix; UI case 1048837 then ends the pull animation.
				sendEmptyBackgroundMessage(1048839);
			}
		});
		// The empty view is added to the list's parent because setEmptyView only toggles its
		// visibility and cannot show a view that is outside the layout.
		View emptyview = getActivity().getLayoutInflater().inflate(R.layout.activity_data_loadinglost, null);
		((ViewGroup) listchoosecar.getParent()).addView(emptyview);
		listchoosecar.setEmptyView(emptyview);

		//mBaiduMap设置点击图标事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// A tap first returns every highlighted car to the plain icon for its availability
			// ("1" is rentable), then highlights the tapped marker, raises it, and fills the card
			// from its car. Returning true reports the click as handled.
			@Override
			public boolean onMarkerClick(Marker marker) {
				//重新绘制地图上的车图标
				for (Map.Entry<Marker, Car> entry : map.entrySet()) {
					// 是否高亮显示
					if (entry.getValue().isGaoLiang()) {
						// 设置为不高亮
						entry.getValue().setGaoLiang(false);
						if (entry.getValue().getAvailable().equals("1")) {
							entry.getKey().setIcon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.icon_car_lease));
						} else {
							entry.getKey().setIcon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.icon_car_lease_no));
						}
					}
				}

				// The car comes from map, so a marker has to have been registered there by
				// loadCarIcon or HeaderTask.
				Car car = map.get(marker);
				car.setGaoLiang(true);
				bitmapDescriptor = marker.getIcon();
				marker.setToTop();
				marker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_car_lease_select));
				marker.setZIndex(11);
				// Syncs the card index with the tapped car so that the next and previous arrows
				// step from it; setIsNext then hides the arrows at either end.
				position = list.indexOf(car);
				main_car = car;
				setIsNext(position);
				setCarData(car);
				// Called after setCarData, so the card still shows the price for rent_type_id,
				// while the car itself is set to rent type 2 for later orders.
				car.setRent_type(2);
				return true;
			}
		});
		new BitmapDescriptorFactory();
		// Initial icon value; the marker click and setCarNext later overwrite it with the icon of
		// the marker they select.
		bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_car_lease);
		//获取配置接口
		sendEmptyBackgroundMessage(1048840);
		//2秒后检查版本更新
		sendEmptyBackgroundMessageDelayed(1048837, 2000L);
		//获取筛选分类
		sendEmptyBackgroundMessage(1048834);
		//设置左边侧拉按钮
		CircleImageView left_user = (CircleImageView) this
				.getLeftUserPhotoView();
		// Starts in the logged-out look: menu icon shown, user photo hidden. onResume and
		// setUserHead switch them once a user is known.
		ImageView left = (ImageView) this.getLeftView();
		LinearLayout ll_left = (LinearLayout) this.getLeftLayoutView();
		left_user.setVisibility(View.GONE);
		ll_left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.icon1);

		// Any registration failure is swallowed. When registration succeeds, onEventMainThread
		// receives ExitAppEvent.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		//开启网络监听
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver reloads cars when a connection appears after none; onDestroy unregisters
		// it.
		registerReceiver(connectionReceiver, intentFilter);

	}

	/**
	 * 动态获取定位权限
	 */

	private void setJurisdiction() {
		// Runtime permission requests exist only from API 23; on earlier versions the manifest
		// grant applies and nothing is asked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				// The explanation toast appears only when the system reports that a rationale
				// should be shown, and the request is made in either case.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					showToast("自Android 6.0开始需要打开位置权限才可以搜索到Ble设备");
				}
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the analytics tracking for this screen's pause.
		MobclickAgent.onPause(this);
	}

	/**
	 * @Title: onResume
	 * @Description: 续载
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CircleImageView left_user = (CircleImageView) this
				.getLeftUserPhotoView();
		ImageView left = (ImageView) this.getLeftView();
		LinearLayout ll_left = (LinearLayout) this.getLeftLayoutView();
		// 同步当前计费类型

		rent_type_id = CommonConstants.rent_type_id;

		// For a logged-in user, background case 1048836 fetches the profile, and UI case 1048834
		// then updates the prompt banner and the header photo.
		if (this.isLogin()) {
			getMessageUnread();
			sendEmptyBackgroundMessage(1048836);
		} else {
			tv_prompt.setVisibility(View.GONE);
		}
		// Swaps the header between the menu icon (logged out) and the user photo (logged in).
		if (!this.isLogin()) {
			left_user.setVisibility(View.GONE);
			ll_left.setVisibility(View.VISIBLE);
			left.setBackgroundResource(R.drawable.icon1);

		} else {
			left_user.setVisibility(View.VISIBLE);
			ll_left.setVisibility(View.GONE);
			left_user.setBackgroundDrawable(null);

		}
		String cpu = "CPU指令集:" + Build.CPU_ABI;

		// A normal resume resets paging and selection and empties list, so setCarLogo hides the
		// card, and then 1048832 waits for a location fix and refetches. Coming back from car
		// details only clears the flag.
		if (lookpeizhi == 0) {
			isRefresh = true;
			page = 1;
			position = 0;
			list.clear();
			setCarLogo();
			sendEmptyBackgroundMessage(1048832);
		} else {
			lookpeizhi = 0;
		}
	}

	/**
	 * @Title: setTitleBar
	 * @Description: 顶部标题栏
	 */
	private void setTitleBar() {
		// 设置显示用户账号
		this.setLeftImageUserPhotoViewClick(R.drawable.icon1,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ContinuousClickLock ignores a tap that follows the previous one too
						// quickly; popups are closed before another screen opens.
						if (!ContinuousClickLock.isFastClick()) {
							dismispop();
							if (isLogin()) {
								startActivity(new Intent(MainActivity.this,
										PersonalCenterActivity.class));
							} else {
								startActivity(new Intent(MainActivity.this,
										LoginActivity.class));
							}
						}

					}
				});
		// The message icon opens the message centre only when logged in, and otherwise opens
		// login.
		this.setLeftOneImageViewClick(R.mipmap.img_main_message,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ContinuousClickLock.isFastClick()) {
							dismispop();
							if (isLogin()) {
								UIHelper.startActivity(mContext,
										NewMessageActivity.class);
							} else {
								startActivity(new Intent(MainActivity.this,
										LoginActivity.class));
							}

						}
					}
				});
		// Switches between map and list, like switchMap. On entering list mode it also installs
		// the sort button, which opens or closes the sort popup and closes the filter popup first.
		this.setLeftTwoImageViewClick(R.drawable.icon3, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ContinuousClickLock.isFastClick()) {
					dismispop();
					if (is_map) {
						rl_map.setVisibility(View.GONE);
						listchoosecar.setVisibility(View.VISIBLE);
						// The list data set is built on demand from the first page of list, the
						// first time the list is shown or after a filter fetch has cleared it.
						if (carList.size() == 0) {
							getItemDatas();
						}
						chooseCarAdapter.setItemDataSet(carList, rent_type_id);
						setLeftTwoImage(R.drawable.icon4);
						setRightOneTextViewClick("排序▼",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dismisDialog(screenDialog);
										if (sortDialog
												.isshowPopWindow()) {
											sortDialog
													.dismissPopWindow();
											setRightOneText(
													"排序▼",
													Color.BLACK);
										} else {
											sortShow();
											setRightOneText(
													"排序▼",
													Color
															.parseColor("#2192df"));
										}
									}
								});
						is_map = false;
					} else {
						rl_map.setVisibility(View.VISIBLE);
						listchoosecar.setVisibility(View.GONE);
						setLeftTwoImage(R.drawable.icon3);
						// Passing null removes the sort button when returning to the map.
						setRightOneTextViewClick(null, null);
						is_map = true;
					}
				}
			}
		});
		// The filter button works like the sort button: it closes the other popup, then opens or
		// closes its own and turns its label blue while open.
		setRightTextViewClick("筛选▼",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ContinuousClickLock.isFastClick()) {
							dismisDialog(sortDialog);
							if (screenDialog.isshowPopWindow()) {
								screenDialog
										.dismissPopWindow();
								setRightText("筛选▼",
										Color.BLACK);
							} else {
								screenShow();
								setRightText("筛选▼",
										Color
												.parseColor("#2192df"));
							}
						}
					}
				});

	}

	/**
	 * 找到所有控价
	 */
	private void find() {
		// Binds every card and map control. It has to run before anything touches the views, which
		// is why onCreate calls it right after setContentView.
		iv_phone = (ImageView) this.findViewById(R.id.iv_phone);
		tv_prompt = (TextView) this.findViewById(R.id.tv_prompt);
		ll_main_car = (LinearLayout) this.findViewById(R.id.ll_main_car);
		ll_location = (LinearLayout) this.findViewById(R.id.ll_location);
		ll_refresh = (LinearLayout) this.findViewById(R.id.ll_refresh);
		rl_map = (RelativeLayout) this.findViewById(R.id.rl_map);
		listchoosecar = (PullToRefreshListView) this.findViewById(R.id.lv_listchoosecar);
		btn_hentcar = (TextView) this.findViewById(R.id.btn_hentcar);
		btn_car_details = (TextView) this.findViewById(R.id.btn_car_details);
		btn_car_num = (TextView) this.findViewById(R.id.btn_car_num);
		iv_price = (ImageView) this.findViewById(R.id.iv_price);
		rl_price_time = (RelativeLayout) this.findViewById(R.id.rl_price_time);
		ll_money = (LinearLayout) this.findViewById(R.id.ll_money);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_price_time = (TextView) this.findViewById(R.id.tv_price_time);
		iv_car = (ImageView) this.findViewById(R.id.iv_car); //置顶车辆的图片
		iv_car_mark = (ImageView) this.findViewById(R.id.iv_car_mark);
		tv_car_name = (TextView) this.findViewById(R.id.tv_car_name);
		tv_car_details = (TextView) this.findViewById(R.id.tv_car_details);
		tv_location_details = (TextView) this.findViewById(R.id.tv_location_details);
		tv_distance = (TextView) this.findViewById(R.id.tv_distance);
		iv_next = (ImageView) this.findViewById(R.id.iv_next);
		iv_last = (ImageView) this.findViewById(R.id.iv_last);

		ll_hour = (LinearLayout) this.findViewById(R.id.ll_hour);
		ll_day = (LinearLayout) this.findViewById(R.id.ll_day);
		ll_week = (LinearLayout) this.findViewById(R.id.ll_week);
		ll_mouth = (LinearLayout) this.findViewById(R.id.ll_mouth);
		ll_year = (LinearLayout) this.findViewById(R.id.ll_year);
		// Order is hour, day, week, month, year, matching rent types 1 to 5; setSelectPrice greys
		// all five before highlighting one.
		list_price = new ArrayList<LinearLayout>();
		list_price.add(ll_hour);
		list_price.add(ll_day);
		list_price.add(ll_week);
		list_price.add(ll_mouth);
		list_price.add(ll_year);
		//底部车辆详情部分触摸时间屏蔽
		ll_main_car.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch on the car card so that drags there do not reach the map
				// beneath it.
				return true;
			}
		});
		ll_location.setOnClickListener(this);
		ll_refresh.setOnClickListener(this);
		btn_hentcar.setOnClickListener(this);
		btn_car_details.setOnClickListener(this);

		iv_price.setOnClickListener(this);
		rl_price_time.setOnClickListener(this);
		ll_hour.setOnClickListener(this);
		ll_day.setOnClickListener(this);
		ll_week.setOnClickListener(this);
		ll_mouth.setOnClickListener(this);
		ll_year.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_last.setOnClickListener(this);
		// position is still 0 here, so the previous-car arrow starts hidden.
		if (position == 0) {
			iv_last.setVisibility(View.INVISIBLE);
		}

		iv_phone.setOnClickListener(this);
		tv_prompt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Rent-type cases point these two at the price and unit text of the chosen option; after
		// the switch they are copied into the card headline.
		if (!ContinuousClickLock.isFastClick()) {
			TextView tv_price_all = null;
			TextView tv_price_time_all = null;
			switch (v.getId()) {
				case R.id.tv_prompt:
					// The banner text set by setTip is compared with two fixed messages: the
					// unpaid deposit opens the cash pledge screen in mode 0, the unpaid order
					// opens it in mode 1.
					String text = tv_prompt.getText().toString();
					if (text
							.equals("您还未缴纳押金，点我快速缴纳")) {
						CashPledgeActivity
								.showCashPledgeActivity(
										MainActivity.this, 0);

					} else if (text
							.equals("您有未支付的订单，点我快速支付")) {
						CashPledgeActivity
								.showCashPledgeActivity(
										MainActivity.this, 1);
					} else {
						// Any other banner text is treated as an identity prompt and routed by
						// promptType.
						if (promptType == 1) {
							Intent i = new Intent(
									MainActivity.this,
									IdentityAuthenticationActivity.class);
							i.putExtra("where", 2);
							startActivity(i);
						} else {
							Intent orderids = new Intent(
									MainActivity.this,
									PhotographVerificationActivity.class);
							orderids.putExtra("type", true);
							orderids.putExtra("orderid", promptOrderid);
							startActivity(orderids);
						}
					}
					break;
				case R.id.ll_location:
					// Re-centres only when a location fix has already been stored; without one the
					// tap does nothing.
					if (AppContext.bdLocation != null) {
						LatLng my = new LatLng(AppContext.bdLocation.getLatitude(),
								AppContext.bdLocation.getLongitude());
						setCenter(my);
					}
					break;
				case R.id.ll_refresh:
					// Manual refresh resets paging and selection like onResume, shows the progress
					// HUD, and starts the location-then-fetch chain; UI case 1048838 dismisses the
					// HUD when a page arrives.
					isRefresh = true;
					page = 1;
					position = 0;
					if (mSVProgressHUD != null) {
						mSVProgressHUD.dismiss();
						mSVProgressHUD
								.showWithStatus("刷新中...");
					} else {
						mSVProgressHUD = new SVProgressHUD(this);
						mSVProgressHUD
								.showWithStatus("刷新中...");
					}
					sendEmptyBackgroundMessage(1048832);

					break;
				case R.id.ll_hour:
					// Each rent-type button (1 hour up to 5 year) stores the type on the selected
					// car, highlights its tile, picks its price texts, collapses the panel
					// (showPrice(true) hides it) and starts the order checks in GoOrder.
					list.get(position).setRent_type(1);
					setSelectPrice(list_price, ll_hour);
					tv_price_all = (TextView) ll_money
							.findViewById(R.id.tv_price_hour);
					tv_price_time_all = (TextView) ll_money
							.findViewById(R.id.tv_price_time_hour);
					showPrice(true);
					GoOrder(list.get(position));

					break;
				case R.id.ll_day:
					list.get(position).setRent_type(2);
					setSelectPrice(list_price, ll_day);
					tv_price_all = (TextView) ll_money
							.findViewById(R.id.tv_price_day);
					tv_price_time_all = (TextView) ll_money
							.findViewById(R.id.tv_price_time_day);
					showPrice(true);
					GoOrder(list.get(position));

					break;
				case R.id.ll_week:
					list.get(position).setRent_type(3);
					setSelectPrice(list_price, ll_week);
					tv_price_all = (TextView) ll_money
							.findViewById(R.id.tv_price_week);
					tv_price_time_all = (TextView) ll_money
							.findViewById(R.id.tv_price_time_week);
					showPrice(true);
					GoOrder(list.get(position));

					break;
				case R.id.ll_mouth:
					list.get(position).setRent_type(4);
					setSelectPrice(list_price, ll_mouth);
					tv_price_all = (TextView) ll_money
							.findViewById(R.id.tv_price_mouth);
					tv_price_time_all = (TextView) ll_money
							.findViewById(R.id.tv_price_time_mouth);
					showPrice(true);
					GoOrder(list.get(position));

					break;
				case R.id.ll_year:
					list.get(position).setRent_type(5);
					setSelectPrice(list_price, ll_year);
					tv_price_all = (TextView) ll_money
							.findViewById(R.id.tv_price_year);
					tv_price_time_all = (TextView) ll_money
							.findViewById(R.id.tv_price_time_year);
					showPrice(true);
					GoOrder(list.get(position));

					break;
				case R.id.iv_price:
					// Passing the current state flips it: while the panel is hidden (false) it
					// opens, and while it is open (true) it closes.
					showPrice(isShowPrice);
					break;
				case R.id.rl_price_time:
					showPrice(isShowPrice);
					break;
				case R.id.btn_car_details:
					// Marks the trip to car details so that onResume does not reload the cars and
					// reset the selection on return.
					lookpeizhi = 1;
					Intent intent = new Intent(getActivity(),
							HelpCenterActivity.class);
					intent.putExtra("rentid_type",
							rent_type_id + "");
					intent.putExtra("type", 3);
					intent.putExtra("carid",
							main_car.getCar_id());
					startActivity(intent);
					break;
				case R.id.iv_last:
					setCarNext(false);
					break;
				case R.id.iv_next:
					setCarNext(true);
					break;
				case R.id.iv_phone:
					AppUtils.intentDial(this, CommonConstants.SERVICE_PHONE);
					break;
				// Checks run in order: profile loaded, no open order, no postpaid debt and a paid
				// deposit, car rentable, logged in and authenticated, then address and fuel
				// present; only then does the order screen open with the car and its rent type.
				case R.id.btn_hentcar:
					if (user == null) {
						AppContext.getInstance().toLogin();
						return;
					} else {

						String OrderId = user.getOrderId();
						float PostpaidAmount = user.getPostpaidAmount();
						if (StringUtil.isNotEmpty(OrderId)) {
							ToastManager.manager.show(user.getOrderMessage());
						} else {
							// getDepositStatus must be numeric text; status 0, or any postpaid
							// amount above 0, sends the user to the cash pledge screen with that
							// status.
							int depositStatus = Integer.parseInt(user.getDepositStatus());
							if (PostpaidAmount > 0 || depositStatus == 0) {
								CashPledgeActivity
										.showCashPledgeActivity(
												MainActivity.this, depositStatus);
							} else {
								// list has to be non-empty and position valid before the selected
								// car's availability can be read; "1" means rentable.
								if (list != null && list.size() > 0 && list.get(position).getAvailable().equals("1")) {
									if (isLoginAndAuthentication() == 1) {//没有登录
										startActivity(new Intent(
												MainActivity.this,
												LoginActivity.class));
									} else if (isLoginAndAuthentication() == 2) {//没有认证
										Intent authentication = new Intent(
												MainActivity.this,
												IdentityAuthenticationActivity.class);
										authentication.putExtra("where", 2);
										startActivity(authentication);
									} else if (list.get(position).getAddress().equals("") || list.get(position).getLeftfuel().equals("")) {
										// A car without an address or fuel reading cannot start an
										// order, so the user is asked to retry.
										Toast.makeText(MainActivity.this, "获取订单的初始化信息失败，请重新操作", Toast.LENGTH_LONG).show();
									} else {
										Intent gotoorder = new Intent(
												this,
												OrderDetailsActivity.class);
										gotoorder.putExtra("car", list.get(position));
										gotoorder.putExtra("rentid_type", list.get(position).getRent_type());
										startActivity(gotoorder);
									}
								} else {
									Toast.makeText(MainActivity.this, "此车已出租，请选择其它车辆", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
					break;
				default:
					break;
			}
			// Copies the chosen option's price and unit into the card headline.
			if (tv_price_all != null || tv_price_time_all != null) {
				tv_price.setText(tv_price_all.getText().toString());
				tv_price_time
						.setText(tv_price_time_all.getText().toString());
			}
		}

	}
	/**
	 * @Title: showPrice
	 * @Description: 显示或隐藏车辆价格
	 */
	private void showPrice(Boolean ShowPrice) {
		// The argument is the panel's current state. With false, the icon turns to price_down, the
		// panel shows and the flag becomes true; with true, the reverse happens.
		if (!ShowPrice) {
			iv_price.setImageResource(R.drawable.price_down);
			ll_money.setVisibility(View.VISIBLE);
			isShowPrice = true;
		} else {
			iv_price.setImageResource(R.drawable.price_show);
			ll_money.setVisibility(View.GONE);
			isShowPrice = false;
		}

	}

	/**
	 * @Title: setCenter
	 * @Description: 改变定位中心点
	 */
	private void setCenter(LatLng latlng) {
		MapStatus.Builder myBuilder = new MapStatus.Builder();
		// Every re-centre also resets the zoom to 12.5.
		myBuilder.target(latlng).zoom(12.5f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(myBuilder.build()));
	}

	/**
	 * @Title: setCarNext
	 * @Description: 设置下一个车辆为置顶车辆
	 */
	private void setCarNext(Boolean next) {
		// 获取下一辆车子
		if (next) {
			// Relies on setIsNext hiding the arrow at each end, so the step keeps position between
			// 0 and list.size() - 1.
			position++;
		} else {
			position--;
		}
		// 取消上一辆车子高亮
		main_car = list.get(position);

		// Only one car may be highlighted, so any earlier highlight returns to its availability
		// icon first.
		for (Map.Entry<Marker, Car> entry : map.entrySet()) {
			// 是否高亮显示
			if (entry.getValue().isGaoLiang()) {
				// 设置为不高亮
				entry.getValue().setGaoLiang(false);
				if (entry.getValue().getAvailable().equals("1")) {
					entry.getKey().setIcon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.icon_car_lease));
				} else {
					entry.getKey()
							.setIcon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.icon_car_lease_no));
				}
			}
		}

		main_car.setGaoLiang(true);
		// Cars outside the visible area when setCarLogo ran, or without an id, have no marker in
		// mapCar; for them only the centre and the card change.
		if (mapCar.get(main_car) != null) {
			bitmapDescriptor = mapCar.get(main_car).getIcon();
			mapCar.get(main_car).setToTop();

			mapCar.get(main_car).setIcon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.icon_car_lease_select));
			// z-index 11 keeps the selected marker above the others, which loadCarIcon creates at
			// 9.
			mapCar.get(main_car).setZIndex(11);
		}
		// 把车子移动到中心
		LatLng car_center = new LatLng(Double.valueOf(main_car.getLat()),
				Double.valueOf(main_car.getLon()));
		// Latitude and longitude arrive as text and must parse as numbers before the map can
		// centre on the car.
		setCenter(car_center);

		// 设置底部车辆信息
		setCarData(main_car);
		setIsNext(position);

	}

	/**
	 * @Title: setIsNext
	 * @Description: 设置上一个下一个按钮是否显示
	 * @param position 车辆position
	 */
	private void setIsNext(int position) {
		// 设置左右显示

		if (position == list.size() - 1) {
			iv_next.setVisibility(View.INVISIBLE);
		} else {
			iv_next.setVisibility(View.VISIBLE);
		}
		// For a list of 3 cars: at 0 only next shows, at 1 both show, at 2 only previous shows.
		// With a single car both are hidden.
		if (position == 0) {
			iv_last.setVisibility(View.INVISIBLE);
		} else {
			iv_last.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a fresh sort popup below the title bar for each opening, ticks the option that
	 * matches ordertype, and refetches the cars whenever a new order is picked.
	 */
	private void sortShow() {
		// 排序
		View sortview = View
				.inflate(MainActivity.this, R.layout.popwindow_sort, null);
		final PopupWindow popupWindow = sortDialog.showPopWindow(sortview,
				getTitleView(), 1, 1);
		TextView ascending = (TextView) sortview
				.findViewById(R.id.tv_sort_ascending);
		TextView descending = (TextView) sortview
				.findViewById(R.id.tv_sort_descending);
		TextView nearest = (TextView) sortview
				.findViewById(R.id.tv_sort_nearest);
		ImageView iv_ascending = (ImageView) sortview
				.findViewById(R.id.iv_sort_ascending);
		ImageView iv_descending = (ImageView) sortview
				.findViewById(R.id.iv_sort_descending);
		ImageView iv_nearest = (ImageView) sortview
				.findViewById(R.id.iv_sort_nearest);
		// Ticks the current order; any other value leaves all three ticks as the layout defines
		// them.
		switch (ordertype) {
			case 1:
				iv_ascending.setVisibility(View.VISIBLE);
				iv_descending.setVisibility(View.GONE);
				iv_nearest.setVisibility(View.GONE);
				break;
			case 2:
				iv_ascending.setVisibility(View.GONE);
				iv_descending.setVisibility(View.VISIBLE);
				iv_nearest.setVisibility(View.GONE);
				break;
			case 3:
				iv_ascending.setVisibility(View.GONE);
				iv_descending.setVisibility(View.GONE);
				iv_nearest.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		ascending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ContinuousClickLock.isFastClick()) {
					// Picking an order restarts from page 1 and reruns the full filtered fetch in
					// background case 1048835 with the new ordertype.
					ordertype = 1;
					getType = 2;
					page = 1;
					sendEmptyBackgroundMessage(1048835);
					dismisDialog(sortDialog);
				}
			}
		});
		descending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ContinuousClickLock.isFastClick()) {
					ordertype = 2;
					getType = 2;
					page = 1;
					sendEmptyBackgroundMessage(1048835);
					dismisDialog(sortDialog);
				}
			}
		});
		nearest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ContinuousClickLock.isFastClick()) {
					ordertype = 3;
					getType = 2;
					page = 1;
					sendEmptyBackgroundMessage(1048835);
					dismisDialog(sortDialog);
				}
			}
		});

		// However the popup closes, the sort label returns to black.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 关闭popupwindow时是否让dialog一起关闭
				setRightOneText("排序▼", Color.BLACK);
			}
		});
	}

	private void screenShow() {
		// 筛选
		View screenview = View.inflate(MainActivity.this,
				R.layout.activity_screen, null);
		// The popup view and its grids are inflated anew on each opening, but the adapters wrap
		// the shared option lists, so selections carry over between openings.
		final PopupWindow popupWindow = screenDialog.showPopWindow(screenview,
				getTitleView(), 1, 1);

		typeGridView = (ExGridView) screenview.findViewById(R.id.gv_type);
		brandGridView = (ExGridView) screenview.findViewById(R.id.gv_brand);
		rentGridView = (ExGridView) screenview.findViewById(R.id.gv_rent);
		moneyGridView = (ExGridView) screenview.findViewById(R.id.gv_money);
		Button btn = (Button) screenview.findViewById(R.id.btn_ok);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭popupwindow时是否让dialog一起关闭
				screenDialog.dismissPopWindow();
				setRightText("筛选▼", Color.BLACK);
				// setOrderWhere turns the grid selections into the filter ids before the fetch is
				// sent.
				setOrderWhere();
				if (rent_type_id.equals("")) rent_type_id = "-1"; // 未选计费类型即不限
				// No rent-type restriction is shown as the daily price elsewhere, so "2" is stored
				// for the card, the list and later orders.
				if (rent_type_id.equals("-1")) {
					CommonConstants.rent_type_id = "2"; //默认天租
				} else {
					// The rent grid allows only one selected entry, so rent_type_id holds a single
					// id here; parseInt normalises it, for example "03" becomes "3".
					CommonConstants.rent_type_id = "" + Integer.parseInt(rent_type_id);
				}
				getType = 2;
				page = 1;
				sendEmptyBackgroundMessage(1048835);
			}
		});
		// When no rent type is selected yet, the first entry ("不限" after screenNoType) is
		// selected, so the price grid has a source. Before the categories arrive there is none.
		boolean isNoSelect = true;
		for (ScreenTypes screenTypes : rentlist) {
			if (screenTypes.getIsselect()) {
				isNoSelect = false;
				getMoneyList(screenTypes.getType_id());
				break;
			}
		}
		if (isNoSelect && rentlist.size() > 0) {
			rentlist.get(0).setIsselect(true);
			getMoneyList(rentlist.get(0).getType_id());
		}

		// New adapters over the same shared lists, because the grids were just inflated.
		typeAdapter = new ScreenTypeAdapter(this, typelist);
		brandAdapter = new ScreenTypeAdapter(this, brandlist);
		rentAdapter = new ScreenTypeAdapter(this, rentlist);
		moneyAdapter = new ScreenTypeAdapter(this, pricelist);

		typeGridView.setAdapter(typeAdapter);
		brandGridView.setAdapter(brandAdapter);
		rentGridView.setAdapter(rentAdapter);
		moneyGridView.setAdapter(moneyAdapter);
		moneyAdapter.notifyDataSetChanged();
		rentAdapter.notifyDataSetChanged();
		typeGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
									long id) {
				// Brands depend on the selected levels, so brandlist is rebuilt on every level tap
				// and earlier brand selections are lost.
				brandlist.clear();
				// Tapping "不限" clears every flag and then selects it; tapping any other level only
				// unselects "不限" before toggling the tapped level.
				if (index == 0) {
					for (ScreenTypes screenType : typelist) {
						screenType.setIsselect(false);
					}
				} else {
					typelist.get(0).setIsselect(false);
				}
				ScreenTypes screenTypes = typelist.get(index);

				if (screenTypes.getIsselect()) {
					screenTypes.setIsselect(false);
				} else {
					screenTypes.setIsselect(true);
				}
				// Rebuilds brandlist as the union of the brands of all selected levels, kept
				// unique by name. The first getBrandList call puts "不限" back at index 0 of the
				// emptied list.
				boolean isNoSelect = true;
				for (ScreenTypes type : typelist) {
					if (type.getIsselect()) {
						isNoSelect = false;
						List<ScreenTypes> list = getBrandList(type
								.getType_id());
						if (list != null) {
							for (ScreenTypes t : list) {
								boolean have = false;

								for (ScreenTypes ty : brandlist) {
									if (t.getType_name().equals(
											ty.getType_name())) {
										have = true;
									}
								}
								if (!have) {
									brandlist.add(t);
								}
							}
						}

					}
				}
				// With no level selected, every brand is offered again.
				if (isNoSelect) {
					List<ScreenTypes> list = getBrandList("-1");
					if (list != null) {
						for (ScreenTypes t : list) {
							boolean have = false;

							for (ScreenTypes ty : brandlist) {
								if (t.getType_name()
										.equals(ty.getType_name())) {
									have = true;
								}
							}
							if (!have) {
								brandlist.add(t);
							}
						}
					}
				}

				typeAdapter.notifyDataSetChanged();
				brandAdapter.notifyDataSetChanged();
			}
		});
		brandGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
									long id) {
				// Same rule as the level grid: "不限" ends up selected whenever it is tapped, while
				// other brands toggle independently after "不限" is unselected.
				if (index == 0) {
					for (ScreenTypes screenTypes : brandlist) {
						screenTypes.setIsselect(false);
					}
				} else {
					brandlist.get(0).setIsselect(false);

				}
				ScreenTypes screenTypes = brandlist.get(index);
				if (screenTypes.getIsselect()) {
					screenTypes.setIsselect(false);
				} else {
					screenTypes.setIsselect(true);
				}

				brandAdapter.notifyDataSetChanged();
			}
		});

		// Rent types are single choice: the tapped entry toggles and all others are unselected.
		// Its price options then replace pricelist.
		rentGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
									long id) {
				if (index == 0) {
					for (ScreenTypes screenTypes : rentlist) {
						screenTypes.setIsselect(false);
					}
				} else {
					rentlist.get(0).setIsselect(false);
				}

				// Entries are matched by type id, so every entry that shares the tapped id toggles
				// with it.
				for (ScreenTypes screenTypes : rentlist) {
					if (screenTypes.getType_id().equals(
							rentlist.get(index).getType_id())) {
						if (screenTypes.getIsselect()) {
							screenTypes.setIsselect(false);
						} else {
							screenTypes.setIsselect(true);
						}
					} else {
						screenTypes.setIsselect(false);
					}

				}
				// getMoneyList fills prices only for a selected, non "-1" type, so unselecting the
				// rent type leaves just "不限".
				getMoneyList(rentlist.get(index).getType_id());
				moneyAdapter.notifyDataSetChanged();
				rentAdapter.notifyDataSetChanged();
			}
		});
		moneyGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
									long id) {
				// Same multi-select rule as brands: "不限" excludes the rest.
				if (index == 0) {
					for (ScreenTypes screenTypes : pricelist) {
						screenTypes.setIsselect(false);
					}
				} else {
					pricelist.get(0).setIsselect(false);
				}
				ScreenTypes screenTypes = pricelist.get(index);
				if (screenTypes.getIsselect()) {
					screenTypes.setIsselect(false);
				} else {
					screenTypes.setIsselect(true);
				}

				moneyAdapter.notifyDataSetChanged();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 关闭popupwindow时是否让dialog一起关闭
				setRightText("筛选▼", Color.BLACK);
			}
		});

	}

	private void setSelectPrice(List<LinearLayout> list, LinearLayout ll) {

		// Greys every tile first, so exactly one tile is blue.
		for (LinearLayout layout : list) {
			layout.setBackgroundResource(R.drawable.choose_car_item_item_gray);
		}
		ll.setBackgroundResource(R.drawable.choose_car_item_item_blue);

	}

	public void seachCar(BDLocation location) {

	}

	private void setCarData() {
		List<Car> catList = list;
		for (Car car : catList) {
			if (car == null || car.getCar_id() == null) {
				break;
			}
			LatLng latLng = new LatLng(Double.valueOf(car.getLat().trim()),
					Double.valueOf(car.getLon().trim()));
			if (mBaiduMap != null) {
				if (!mBaiduMap.getMapStatusLimit().contains(latLng)) {
					break;
				}
			}
			if (!map.containsValue(car)) {
				View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.a_map_marker, null);
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_marker);
				CircleImageView iv = (CircleImageView) rl.findViewById(R.id.iv_marker);

				// 将布局转化为Bitmap
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(rl);
				// 定义Md对象
				MarkerOptions ooA = new MarkerOptions().position(latLng)
						.icon(bdA).zIndex(9).draggable(true);
				// 生长效果
				ooA.animateType(MarkerAnimateType.grow);
				// 加入屏幕
				Marker mMarkerMy = (Marker) mBaiduMap.addOverlay(ooA);
				car.setIsShowPrice(false);
				map.put(mMarkerMy, car);
			}
		}
	}

	private void setCarLogo() {
		// Iterates over a copy of list, so changes to list made while markers are added do not
		// disturb the loop.
		List<Car> catList = new ArrayList<Car>();
		catList.addAll(list);

		for (Car car : catList) {
			LatLng latLng = new LatLng(Double.valueOf(car.getLat().trim()),
					Double.valueOf(car.getLon().trim()));

			// 加载可视范围内的车子图标
			if (mBaiduMap.getMapStatusLimit() != null
					&& mBaiduMap.getMapStatusLimit().contains(latLng)) {
				// Only cars inside the bounds returned by getMapStatusLimit get a marker here;
				// cars outside them have no entry in mapCar.
				loadCarIcon(car);
			}
		}

		// The card shows the first car of list, with the arrows set for index 0; an empty list
		// hides the card.
		if (catList.size() > 0) {
			ll_main_car.setVisibility(View.VISIBLE);
			main_car = catList.get(0);
			Car fistCar = catList.get(0);

			setCarData(fistCar);
			setIsNext(0);
		} else {
			// 隐藏车子信息
			ll_main_car.setVisibility(View.GONE);
		}
	}

	private void setLimtCarLogo(List<Car> cars) {
		// This local copy shadows the field carList for the rest of the method, so the list-mode
		// refresh below receives all cars loaded so far.
		List<Car> carList = new ArrayList<Car>();
		carList.addAll(list);
		for (Car car : cars) {
			LatLng latLng = new LatLng(Double.valueOf(car.getLat().trim()),
					Double.valueOf(car.getLon().trim()));
			// Unlike setCarLogo, every car of the new page gets a marker, whatever the map bounds.
			loadCarIcon(car);
		}
		// cars is only the new page, but the card is reset to the first car of the whole list and
		// highlighted.
		if (carList != null && carList.size() > 0) {
			ll_main_car.setVisibility(View.VISIBLE);
			main_car = carList.get(0);
			if (main_car != null) {
				main_car.setGaoLiang(true);
				// When the first car has no marker, the method returns here, so neither the card
				// nor list mode is refreshed for this page.
				if (mapCar.get(main_car) == null) return;
				mapCar.get(main_car).setToTop();
				mapCar.get(main_car).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car_lease_select));
				Car fistCar = carList.get(0);
				setCarData(fistCar);
				setIsNext(0);
			}
		} else {
			// 隐藏车子信息
			ll_main_car.setVisibility(View.GONE);
		}

		//列表模式下刷新列表数据
		if (!is_map) {
			// In list mode, getItemDatas updates the field page and carList, while the adapter
			// gets the local full copy; UI case 1048840 then redraws the rows.
			getItemDatas();
			chooseCarAdapter.setItemDataSet(carList, rent_type_id);
			sendEmptyUiMessage(1048840);
		}
	}

	/**
	 * @Title: setCarData
	 * @Description: 设置车辆信息
	 * @param car 选中车辆
	 */
	private void setCarData(Car car) {

		if (car != null) {
			double distance = 0;
			// Distance is measured from the live fix; without one, from the coordinates saved by
			// background case 1048832, which default to 0,0 if none were ever saved.
			if (AppContext.bdLocation != null) {
				distance = AppUtils.getDistance(AppContext.bdLocation.getLatitude(), AppContext.bdLocation.getLongitude(), Double.valueOf(car.getLat()), Double.valueOf(car.getLon()));
			} else {
				double latitude = Double.parseDouble(PreferencesUtils.getString(this, "latitude", "0"));
				double longitude = Double.parseDouble(PreferencesUtils.getString(this, "longitude", "0"));
				distance = AppUtils.getDistance(latitude, longitude, Double.valueOf(car.getLat()), Double.valueOf(car.getLon()));
			}
			// Rounds to one decimal: a distance of 2345 gives round(23.45) = 23, which divided by
			// 10.00 is 2.3, shown with the kilometre label.
			double dis = Math.round(distance / 100) / 10.00;
			tv_distance.setText(dis + "公里");
			btn_car_num.setText(car.getLicensenumber());
			// 加载车标和车图片
			ImageDownLoaderUtil.cardisplayBitmap(car.getCar_brand_logo(),
					iv_car_mark);
			ImageDownLoaderUtil.cardisplayBitmap(car.getCar_icon(), iv_car);
			tv_car_name.setText(car.getBrand() + car.getModel());
			tv_car_details.setText(car.getAt() + " " + car.getML() + " "
					+ car.getCar_structure() + " " + car.getSeats());
			tv_location_details.setText(car.getAddress());

			TextView tv_hour = (TextView) ll_hour.findViewById(R.id.tv_price_hour);
			tv_hour.setText(car.getPrice_hours());
			TextView tv_day = (TextView) ll_day.findViewById(R.id.tv_price_day);
			tv_day.setText(car.getPrice_day());
			TextView tv_week = (TextView) ll_week.findViewById(R.id.tv_price_week);
			tv_week.setText(car.getPrice_weeks());
			TextView tv_mouth = (TextView) ll_mouth.findViewById(R.id.tv_price_mouth);
			tv_mouth.setText(car.getPrice_month());
			TextView tv_year = (TextView) ll_year.findViewById(R.id.tv_price_year);
			tv_year.setText(car.getPrice_years());
			// An available car ("1") gets the green rent button; any other value shows the grey
			// button with the rented text.
			if (car.getAvailable().equals("1")) {
				btn_hentcar.setBackgroundResource(R.drawable.selector_common_btn_bg);
				btn_hentcar.setText("我要租车");

				btn_hentcar.setTextColor(Color
						.parseColor("#a5ce83"));
			} else {
				btn_hentcar.setBackgroundResource(R.drawable.selector_common_btn_bg_gray);
				btn_hentcar.setText("已出租");

				btn_hentcar.setTextColor(Color
						.parseColor("#9fa1a2"));
			}

			// rent_type_id must parse as an integer here. setOrderWhere can leave it as a
			// comma-joined string, and -1 means no filter, which is shown as the daily price.
			switch (Integer.parseInt(rent_type_id)) {
				case 1:
					ll_hour.setBackgroundResource(R.drawable.choose_car_item_item_blue);
					ll_day.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_week.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_mouth.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_year.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					tv_price.setText(car.getPrice_hours());
					tv_price_time.setText("元/小时");
					break;
				case 2:
					ll_hour.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_day.setBackgroundResource(R.drawable.choose_car_item_item_blue);
					ll_week.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_mouth.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_year.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					tv_price.setText(car.getPrice_day());
					tv_price_time.setText("元/天");
					break;
				case 3:
					ll_hour.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_day.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_week.setBackgroundResource(R.drawable.choose_car_item_item_blue);
					ll_mouth.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_year.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					tv_price.setText(car.getPrice_weeks());
					tv_price_time.setText("元/周");
					break;
				case 4:
					ll_hour.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_day.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_week.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_mouth.setBackgroundResource(R.drawable.choose_car_item_item_blue);
					ll_year.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					tv_price.setText(car.getPrice_month());
					tv_price_time.setText("元/月");
					break;
				case 5:
					ll_hour.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_day.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_week.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_mouth.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_year.setBackgroundResource(R.drawable.choose_car_item_item_blue);
					tv_price.setText(car.getPrice_years());
					tv_price_time.setText("元/年");
					break;
				case -1:
					ll_hour.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_day.setBackgroundResource(R.drawable.choose_car_item_item_blue);
					ll_week.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_mouth.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					ll_year.setBackgroundResource(R.drawable.choose_car_item_item_gray);
					tv_price.setText(car.getPrice_day());
					tv_price_time.setText("元/天");
					break;

				// Any other value leaves the tile highlight and headline from the previous car.
				default:
					break;
			}
		}

	}

	@Override
	public void onAdapterClick(View view, View v, Car car) {
		if (!ContinuousClickLock.isFastClick()) {

			// Each row keeps its own price-panel state on its Car, so rows open and close
			// independently of the card.
			Boolean isShow = car.getIsShowPrice();

			switch (v.getId()) {
				case R.id.iv_price:
					listShowPrice(view, v, car, isShow);
					break;
				case R.id.tv_price_time:
					listShowPrice(view, v, car, isShow);
					break;
				case R.id.btn_car_details:
					lookpeizhi = 1;
					Intent intent = new Intent(getActivity(),
							HelpCenterActivity.class);
					intent.putExtra("rentid_type",
							rent_type_id + "");
					intent.putExtra("type", 3);
					intent.putExtra("carid", car.getCar_id());
					startActivity(intent);
					break;
				case R.id.btn_hentcar:
					// Same checks as the card's rent button but for the row's car; the rent type
					// is passed as text here, and the card passes it as a number.
					if (user == null) {
						AppContext.getInstance().toLogin();
						return;
					} else {

						String OrderId = user.getOrderId();
						if (StringUtil.isNotEmpty(OrderId)) {
							ToastManager.manager.show(user.getOrderMessage());
						} else {
							float PostpaidAmount = user.getPostpaidAmount();
							int depositStatus = Integer.parseInt(user.getDepositStatus());
							if (PostpaidAmount > 0 || depositStatus == 0) {
								CashPledgeActivity
										.showCashPledgeActivity(
												MainActivity.this, depositStatus);
							} else {
								if (car.getAvailable().equals("1")) {

									if (isLoginAndAuthentication() == 1) {//没有登录
										startActivity(new Intent(
												MainActivity.this,
												LoginActivity.class));
									} else if (isLoginAndAuthentication() == 2) {//没有认证
										Intent authentication = new Intent(
												MainActivity.this,
												IdentityAuthenticationActivity.class);
										authentication.putExtra("where", 2);
										startActivity(authentication);
									} else if (car.getAddress().equals("") || car.getLeftfuel().equals("")) {
										Toast.makeText(MainActivity.this, "获取订单的初始化信息失败，请重新操作", Toast.LENGTH_LONG).show();
									} else {
										Intent gotoorder = new Intent(
												this,
												OrderDetailsActivity.class);
										gotoorder.putExtra("car", car);
										gotoorder.putExtra("rentid_type", car.getRent_type() + "");
										startActivity(gotoorder);
									}
								} else {
									Toast.makeText(MainActivity.this, "此车已出租，请选择其它车辆", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
					break;
				default:
					break;
			}

		}
	}

	/**
	 * @Title: listShowPrice (设置列表车价格显示)
	 */
	private void listShowPrice(View view, View v, Car car, boolean isShow) {
		// Looks the views up inside the row, so the activity-level price panel is left alone.
		LinearLayout money = (LinearLayout) view.findViewById(R.id.ll_money);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_price);
		if (!isShow) {
			iv.setImageResource(R.drawable.price_down);
			money.setVisibility(View.VISIBLE);
			car.setIsShowPrice(true);
		} else {
			iv.setImageResource(R.drawable.price_show);
			money.setVisibility(View.GONE);
			car.setIsShowPrice(false);
		}
	}

	@Override
	public void onPriceClick(List<LinearLayout> list, View view, View v, Car car) {
		if (!ContinuousClickLock.isFastClick()) {

			// These locals shadow the card fields and refer to the row's headline texts.
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_price_time = (TextView) view.findViewById(R.id.tv_price_time);
			ImageView price = (ImageView) view.findViewById(R.id.iv_price);
			TextView tv_price_all = null;
			TextView tv_price_time_all = null;
			switch (v.getId()) {
				case R.id.ll_hour:
					car.setRent_type(1);
					setSelectPrice(list, (LinearLayout) v);
					tv_price_all = (TextView) view
							.findViewById(R.id.tv_price_hour);
					tv_price_time_all = (TextView) view
							.findViewById(R.id.tv_price_time_hour);
					GoOrder(car);
					break;
				case R.id.ll_day:
					car.setRent_type(2);
					setSelectPrice(list, (LinearLayout) v);
					tv_price_all = (TextView) view
							.findViewById(R.id.tv_price_day);
					tv_price_time_all = (TextView) view
							.findViewById(R.id.tv_price_time_day);
					GoOrder(car);
					break;
				case R.id.ll_week:
					car.setRent_type(3);
					setSelectPrice(list, (LinearLayout) v);
					tv_price_all = (TextView) view
							.findViewById(R.id.tv_price_week);
					tv_price_time_all = (TextView) view
							.findViewById(R.id.tv_price_time_week);
					GoOrder(car);
					break;
				case R.id.ll_mouth:
					car.setRent_type(4);
					setSelectPrice(list, (LinearLayout) v);
					tv_price_all = (TextView) view
							.findViewById(R.id.tv_price_mouth);
					tv_price_time_all = (TextView) view
							.findViewById(R.id.tv_price_time_mouth);
					GoOrder(car);
					break;
				case R.id.ll_year:
					car.setRent_type(5);
					setSelectPrice(list, (LinearLayout) v);
					tv_price_all = (TextView) view
							.findViewById(R.id.tv_price_year);
					tv_price_time_all = (TextView) view
							.findViewById(R.id.tv_price_time_year);
					GoOrder(car);
					break;
				default:
					break;
			}
			// Only the five rent tiles are expected here; each case sets both source views that
			// are read here.
			tv_price.setText(tv_price_all.getText().toString());
			tv_price_time.setText(tv_price_time_all.getText().toString());
			// Passing true closes the row's price panel after a rent type is picked.
			listShowPrice(view, price, car, true);
		}

	}

	/**
	 * @Title: dismispop
	 * @Description: 踢出所有显示中的popwindow
	 */
	private void dismispop() {
		// Closes both popups and resets their labels, and runs before another screen opens or the
		// mode changes.
		if (sortDialog.isshowPopWindow()) {
			sortDialog.dismissPopWindow();
			setRightOneText(null, Color.BLACK);
		}

		// The filter popup is dismissed without checking whether it is showing.
		screenDialog.dismissPopWindow();
		setRightText("筛选▼", Color.BLACK);
	}

	private void dismisDialog(ShowDialog showDialog) {
		// Acts only on a visible popup, resetting the label that belongs to it.
		if (showDialog.isshowPopWindow()) {

			if (showDialog == sortDialog) {
				sortDialog.dismissPopWindow();
				setRightOneText("排序▼", Color.BLACK);
			} else {
				screenDialog.dismissPopWindow();
				setRightText("筛选▼", Color.BLACK);
			}
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {

		// Runs off the UI thread: views are touched only through runOnUiThread or by posting a UI
		// message.
		switch (msg.what) {
			case 1048832:
				// 定位后刷新车辆信息
				new BdLocationManager().start(MainActivity.this,
						new BDLocationListener() {
							@Override
							public void onReceiveLocation(BDLocation location) {
								// Without a fix nothing further happens, so no fetch starts until
								// BdLocationManager delivers a location.
								if (location != null) {
									AppContext.bdLocation = location;
									double latitude = AppContext.bdLocation.getLatitude();
									double longitude = AppContext.bdLocation.getLongitude();
									PreferencesUtils.putString(MainActivity.this, "latitude", latitude + "");
									PreferencesUtils.putString(MainActivity.this, "longitude", longitude + "");
									// The fix is kept in AppContext and in preferences, the
									// fallback setCarData uses, before the filtered fetch starts.
									sendEmptyBackgroundMessage(1048835);
								}
							}
						});
				break;
			// 刷新车辆信息
			case 1048833:
				try {
					boolean isUpload = true;
					list.clear();
					while (isUpload) {
						Hashtable<String, Object> params = new Hashtable<>();
						if (AppContext.bdLocation != null) {
							params.put("latitude", AppContext.bdLocation.getLatitude());
							params.put("longitude", AppContext.bdLocation.getLongitude());
							params.put("page", page);
							QueryCarinfoTask.CommonResponse response = new QueryCarinfoTask()
									.request(params, MainActivity.this);
							sendEmptyUiMessage(1048837);
							if (response != null && response.isOk()) {
								if (response.carList == null) {
									continue;
								}
								if (response.carList.size() <= 0) {
									sendEmptyUiMessage(1048836);
									break;
								}
								page++;
								for (Car car : response.carList) {
									list.add(car);
								}
							} else {
								isUpload = false;
								isHaveData = false;
								if (response != null && !TextUtils.isEmpty(response.getMsg())) {
									showToast(response.getMsg());
								}
							}
						}
					}
					if (list.size() > 0) {
						sendEmptyUiMessage(1048832);
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			// 获取筛选分类
			case 1048834:
				// Fetches the filter categories once; UI case 1048833 turns them into the four
				// option lists.
				try {
					Hashtable<String, Object> params = new Hashtable<>();
					ScreenTask.CommonResponse response = new ScreenTask()
							.request(params, MainActivity.this);
					if (response != null && response.isOk()) {
						if (response.screenList != null) {
							Message message = new Message();
							message.what = 1048833;
							message.obj = response.screenList;
							sendUiMessage(message);
						}
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			// 筛选车辆
			case 1048835:
				try {
					// Local page shadows the field, so every filtered fetch starts at page 1
					// without disturbing list-mode paging.
					int page = 1;
					boolean isUpload = true;
					// The overlays, both car lists, the selection and the car card are reset on the UI
					// thread before fetching, so markers and positions from the previous filter never
					// mix with the new results. The cars of each page join list there too (1048838).
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mBaiduMap.clear();
							list.clear();
							carList.clear();
							position = 0;
							ll_main_car.setVisibility(View.GONE);
						}
					});
					// Fetches until a page comes back empty, null or failed. For two full pages
					// and an empty third, the UI receives 1048838 and 1048832 for page 1, 1048838
					// for page 2, then 1048832 after the loop. Without a fix, the coordinates are
					// simply left out.
					while (isUpload) {
						Hashtable<String, Object> params = new Hashtable<>();
						if (AppContext.bdLocation != null) {
							params.put("latitude",
									AppContext.bdLocation.getLatitude());
							params.put("longitude",
									AppContext.bdLocation.getLongitude());
						}
						params.put("level_id", level_id);
						params.put("brand_id", brand_id);
						params.put("rent_type_id", rent_type_id);
						params.put("rent_money_id", rent_money_id);
						params.put("ordertype", ordertype);
						params.put("page", page);
						QueryFiltercarTask.CommonResponse response = new QueryFiltercarTask()
								.request(params, MainActivity.this, page == 1);
						if (response != null && response.isOk()) {
							if (response.carList != null) {
								if (response.carList.size() > 0) {
									isGet = true;
									Message message = new Message();
									message.what = 1048838;
									message.obj = response.carList;
									sendUiMessage(message);
									// The first page also redraws the bounded markers and the list
									// immediately, before later pages arrive.
									if (page == 1) {
										sendEmptyUiMessage(1048832);
									}
									page++;
								} else {
									isUpload = false;
								}
							} else {
								isUpload = false;
							}
						} else {
							isUpload = false;
							// A failure message is shown only when the very first page fails;
							// later failures just end the loop.
							if (page <= 1) {
								Message message = new Message();
								message.what = 1048835;
								message.obj = response != null ? response.getMsg() : null;
								sendUiMessage(message);
							}
						}
					}
					// A final redraw once every page has been appended.
					sendEmptyUiMessage(1048832);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 获取用户信息
			case 1048836:
				try {
					Hashtable<String, Object> params = new Hashtable<>();
					// userid is put into params before the login check; the request is sent only
					// for a logged-in user.
					params.put("userid", AppContext.getInstance().getUserId_2());
					if (isLogin()) {
						GetUserInfoTask.CommonResponse response = new GetUserInfoTask()
								.request(params, MainActivity.this);
						if (response != null && response.isOk()) {
							if (response.user != null) {
								Message message = new Message();
								message.what = 1048834;
								// Stored globally before the UI message is posted, because setTip
								// and GoOrder read CommonConstants.userInfo rather than the field
								// user.
								CommonConstants.userInfo = response.user;
								message.obj = response.user;
								sendUiMessage(message);
							} else {
								runOnUiThread(hidePrompt);
							}
						} else {
							runOnUiThread(hidePrompt);
						}
					}
				} catch (RxAppException e) {
					e.printStackTrace();
				}
				break;
			// 版本更新
			case 1048837:
				try {
					// Sends the installed version code; an ok response is passed to doAppUpdate.
					Hashtable<String, Object> params = new Hashtable<>();
					params.put("sversioncode",
							"" + UpdateUtil.getAppVersionCode(this));
					VersionUpdateTask.CommonResponse response = new VersionUpdateTask()
							.request(params, this, 0);
					// 返回服务器最新应用信息
					if (response != null && response.isOk()) {
						doAppUpdate(response.versionUpload);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 获取启动页
			case 1048838:
				try {
					Hashtable<String, Object> params = new Hashtable<>();
					params.put("timestamp",
							PreferencesUtils.getString(this, "timestamp", "0"));
					System.out.println("timestamp="
							+ PreferencesUtils.getString(this, "timestamp", "0"));
					GetStartPageTask.CommonResponse response = new GetStartPageTask()
							.request(params, MainActivity.this);
					if (response != null && response.isOk()) {
						if (response.startPage != null) {
							PreferencesUtils.putString(
									MainActivity.this,
									"timestamp",
									"" + response.startPage.getTimestamp());
							DownLoadStartPage(response.startPage); // 下载启动页
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 获取本地车辆信息集
			case 1048839:
				// Local pages are cut from a copy of list. With 25 cars, page 2 is subList(10, 20)
				// and page 3 is subList(20, 25); the posted data is the prefix up to the page's
				// end.
				try {
					List<Car> carList = new ArrayList<Car>();
					List<Car> cars = new ArrayList<Car>();
					carList.addAll(list);
					if (carList != null && carList.size() > 0) {
						// A short final page, like the 5 cars above, ends with the "no more" toast
						// instead of advancing page.
						if (carList.size() >= (page * pageSize)) {
							cars = carList.subList((page - 1) * pageSize, page
									* pageSize);
						} else {
							cars = carList.subList((page - 1) * pageSize,
									carList.size());
						}
					}
					if (cars != null) {
						if (cars.size() > 0) {
							Message message = new Message();
							message.what = 1048839;
							// The whole prefix is posted, so the adapter is replaced by a longer
							// list rather than appended to.
							message.obj = carList.subList(0, ((page - 1)
									* pageSize + cars.size()));
							sendUiMessage(message);
							// page advances only after a full page, so another pull cannot skip
							// cars.
							if (cars.size() >= pageSize) {
								page++;
							} else {
								sendEmptyUiMessage(1048836);
							}
						} else {
							sendEmptyUiMessage(1048836);
						}
					} else {
						sendEmptyUiMessage(1048836);
					}
					// Ends the pull-to-refresh animation on success; the catch does the same after
					// an out-of-range slice, together with the "no more" toast.
					sendEmptyUiMessage(1048837);
				} catch (Exception e) {
					// A page start past the end of the copy makes subList throw, which ends here
					// with the "no more" toast.
					sendEmptyUiMessage(1048836);
					sendEmptyUiMessage(1048837);
					e.printStackTrace();
				}
				break;
			//获取配置文件
			case 1048840:
				try {
					Hashtable<String, Object> params = new Hashtable<>();
					GetConfigTask.CommonResponse response = new GetConfigTask().request(params, this);
					if (response != null && response.isOk()) {
						Config config = response.configs;
						// The help-line number stored here is what the phone icon dials.
						CommonConstants.HOUDE_CONFIG = response.configs;
						CommonConstants.SERVICE_PHONE = config.getHelpline();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		// Runs on the UI thread, fed by handleBackgroundMessage; its codes are numbered separately
		// from the background ones.
		super.handleUiMessage(msg);
		switch (msg.what) {
			//刷新地图车辆图标和列表
			case 1048832:
				// Markers for the cars inside the current bounds, plus the card for the first car.
				setCarLogo();
				// Rebinds the list to the field carList, which a filter fetch has emptied until
				// getItemDatas runs again.
				chooseCarAdapter.setItemDataSet(carList, rent_type_id);
				break;
			//从网络获取筛选分类
			case 1048833:
				// Builds the level and brand lists from each category group, keeping brands unique
				// by name. Rent types are copied as delivered, and prices are built for the first
				// rent type.
				screenLists = (List<ScreenList>) msg.obj;
				for (ScreenList screens : screenLists) {
					for (ScreenLevels levels : screens.getCar_levels()) {
						ScreenTypes types = new ScreenTypes();
						types.setType_id(levels.getLevel_id());
						types.setType_name(levels.getLevel_name());
						typelist.add(types);
						//根据车类型获取品牌
						for (ScreenBrands brands : levels.getCar_brands()) {
							boolean have = false;
							ScreenTypes t = new ScreenTypes();
							t.setType_id(brands.getBrand_id());
							t.setType_name(brands.getBrand_name());
							// Brands are compared by name, so the same brand under several levels
							// appears once.
							for (ScreenTypes type : brandlist) {
								if (brands.getBrand_name().equals(type.getType_name())) {
									have = true;
								}
							}
							if (!have) brandlist.add(t);
						}
					}
					//  车辆类型/品牌 添加“不限” item
					screenNoType(typelist);
					// screenNoType adds "不限" only if no "-1" entry exists yet, so repeated calls
					// in this loop add it once.
					screenNoType(brandlist);
					//获取计费类型
					if (screens.getRent_types() != null) {
						rentlist.addAll(screens.getRent_types());
						//获取金额类型
						if (rentlist.size() > 0) {
							// getMoneyList fills prices only for a selected type, so at this point
							// pricelist usually ends up holding just its "不限" entry.
							getMoneyList(rentlist.get(0).getType_id());
						}
					}
					screenNoType(rentlist);
				}
				break;
			case 1048838:
				if (msg.obj != null) {
					List<Car> list = (List<Car>) msg.obj;
					if (list != null) {
						// Appends the page to list before adding markers, since setLimtCarLogo
						// takes the card car from list.
						this.list.addAll(list);
						setLimtCarLogo(list);
					}
				}
				// The map is re-centred on the user only for the first batch after a refresh that
				// has a location fix; without one, the refresh waits for the batch after the fix.
				if (isRefresh && AppContext.bdLocation != null) {
					isRefresh = false;
					LatLng my = new LatLng(AppContext.bdLocation.getLatitude(),
							AppContext.bdLocation.getLongitude());
					setCenter(my);
				}
				// Ends the HUD shown by a manual refresh.
				if (mSVProgressHUD != null) {
					mSVProgressHUD.dismiss();
				}
				break;
			case 1048834:
				// Stores the profile for the rent checks, then updates the banner and header
				// photo.
				user = (User) msg.obj;
				setTip(user);
				setUserHead();
				break;
			//刷新车辆
			case 1048837:
				listchoosecar.onRefreshComplete();
				break;
			case 1048836:
				Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
				break;
			case 1048839:
				if (msg.obj != null) {
					List<Car> list = (List<Car>) msg.obj;
					if (list != null) {
						chooseCarAdapter.setItemDataSet(list, rent_type_id);
					}
				}
				break;
			case 1048835:
				String msgStr = (String) msg.obj;
				if (!TextUtils.isEmpty(msgStr)) {
					Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1048840:
				chooseCarAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	private void setTip(User user) {
		if (user == null) {
			AppContext.getInstance().toLogin();
			return;
		} else {
			// Identity fields are read from CommonConstants.userInfo, which background case
			// 1048836 sets to the same user just before posting.
			String identity_status = CommonConstants.userInfo.getPapers()
					.getIdentity_status();
			String identity_Tip = CommonConstants.userInfo.getPapers()
					.getIdentity_tip();
			// Priority: any postpaid amount shows its message first. Verified identity (status
			// "1") with no tip falls through to the deposit check. Any other case shows the
			// identity tip.
			if (user.getPostpaidAmount() > 0) {
				tv_prompt.setVisibility(View.VISIBLE);
				tv_prompt.setText(user.getPostpaidMessage());
			} else if (identity_status.equals("1")
					&& StringUtil.isEmpty(identity_Tip)) {
				// With verified identity, the banner appears only while the deposit status is "0".
				if (user.getDepositStatus().equals("0")) {
					tv_prompt.setVisibility(View.VISIBLE);
					tv_prompt.setText(user.getDepositTip());
				} else {
					tv_prompt.setVisibility(View.GONE);
				}
			} else {
				// Covers both unverified status and a verified status that still carries a tip.
				String identity_tip = user.getPapers().getIdentity_tip();
				tv_prompt.setVisibility(View.VISIBLE);
				tv_prompt.setText(identity_tip);
			}
		}
	}

	private void setUserHead() {
		CircleImageView left_user = (CircleImageView) this.getLeftUserPhotoView();
		LinearLayout ll_left = (LinearLayout) this.getLeftLayoutView();
		// Replaces the menu icon with the user's photo once the profile is loaded.
		left_user.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.GONE);
		left_user.setBackgroundDrawable(null);
		ImageDownLoaderUtil.userPhotoDisplayBitmap("" + user.getUserphoto(), left_user);
	}

	private void screenNoType(List<ScreenTypes> list) {
		// Inserts the "-1" "不限" entry at index 0 when none exists. For [A, B] the result is [不限,
		// A, B], and a second call leaves it unchanged.
		boolean haveNoType = false;
		ScreenTypes type = new ScreenTypes();
		type.setType_id("-1");
		type.setType_name("不限");
		type.setIsselect(false);
		for (ScreenTypes screenTypes : list) {
			if (screenTypes.getType_id().equals("-1")) {
				haveNoType = true;
			}
		}
		// Insertion at index 0 is what lets the grid handlers treat index 0 as "不限".
		if (!haveNoType) {
			list.add(0, type);
		}
	}

	public List<ScreenTypes> getMoneyList(String rentid) {
		// Keeps the old entries so that selections survive a rebuild; for example, price id 7
		// selected before stays selected if the new type also offers id 7.
		List<ScreenTypes> sTypes = new ArrayList<>();
		sTypes.addAll(pricelist);
		// pricelist is cleared and refilled in place because the price adapter holds this same
		// list object.
		pricelist.clear();
		for (ScreenTypes types : rentlist) {
			if (types.getType_id().equals(rentid)) {
				if (!rentid.equals("-1")) {
					// Prices are listed only when the matching rent type is currently selected;
					// "-1" or an unselected type leaves only "不限".
					if (types.getIsselect()) {
						for (Money money : types.getRent_moneys()) {
							ScreenTypes screenTypes = new ScreenTypes();
							screenTypes.setType_id(money.getMoney_id());
							screenTypes.setType_name(money.getMoney_name());
							for (ScreenTypes t : sTypes) {
								if (t.getIsselect()) {
									if (TextUtils.equals(t.getType_id(), screenTypes.getType_id())) {
										screenTypes.setIsselect(true);
									}
								}
							}
							pricelist.add(screenTypes);
						}
					}
				}
			}
		}
		// Ensures "不限" leads the new price list.
		screenNoType(pricelist);
		return pricelist;
	}

	// 通过车型级别ID，获取相应品牌列表
	public List<ScreenTypes> getBrandList(String levelid) {
		// Collects brands without deduplication, so a brand under several levels appears once per
		// level; the level-grid handler removes duplicates by name.
		List<ScreenTypes> types = new ArrayList<>();
		for (ScreenList screenList : screenLists) {
			for (ScreenLevels levels : screenList.getCar_levels()) {
				// "-1" gathers the brands of every level. Any other id matches the level's id
				// exactly. screenLists must already be set by UI case 1048833, which also fills
				// the level grid that leads here.
				if (levelid.equals("-1")) {//-1 获取所有品牌
					for (ScreenBrands brands : levels.getCar_brands()) {
						ScreenTypes screenTypes = new ScreenTypes();
						screenTypes.setType_id(brands.getBrand_id());
						screenTypes.setType_name(brands.getBrand_name());
						types.add(screenTypes);
					}
				} else if (levels.getLevel_id().equals(levelid)) {
					for (ScreenBrands brands : levels.getCar_brands()) {
						ScreenTypes screenTypes = new ScreenTypes();
						screenTypes.setType_id(brands.getBrand_id());
						screenTypes.setType_name(brands.getBrand_name());
						types.add(screenTypes);
					}
				}
			}
		}
		// Only ensures brandlist has its "不限" entry; the returned list never gets one.
		screenNoType(brandlist);
		return types;
	}

	public void setOrderWhere() {
		// Starts from empty text, so a list with nothing selected leaves its value as "". Only the
		// rent type is turned back into "-1", by the OK button.
		level_id = "";
		brand_id = "";
		rent_type_id = "";
		rent_money_id = "";
		for (ScreenTypes type : brandlist) {
			if (type.getIsselect()) {
				brand_id = brand_id + type.getType_id() + ",";
			}
		}
		for (ScreenTypes type : typelist) {
			if (type.getIsselect()) {
				level_id = level_id + type.getType_id() + ",";
			}
		}
		for (ScreenTypes type : rentlist) {
			if (type.getIsselect()) {
				rent_type_id = rent_type_id + type.getType_id() + ",";
			}
		}
		for (ScreenTypes type : pricelist) {
			if (type.getIsselect()) {
				rent_money_id = rent_money_id + type.getType_id() + ",";
			}
		}
		// Strips the trailing comma: brands 12 and 15 give "12,15," and then "12,15", one id 3
		// gives "3," and then "3", and "不限" alone gives "-1".
		if (brand_id.length() > 1) {
			brand_id = brand_id.substring(0, brand_id.length() - 1);
		}
		if (level_id.length() > 1) {
			level_id = level_id.substring(0, level_id.length() - 1);
		}
		if (rent_type_id.length() > 1) {
			rent_type_id = rent_type_id.substring(0, rent_type_id.length() - 1);
		}
		if (rent_money_id.length() > 1) {
			rent_money_id = rent_money_id.substring(0,
					rent_money_id.length() - 1);
		}
		// Prints the built filter to standard output.
		System.out.println("brand_id = " + brand_id + "\nlevel_id = "
				+ level_id + "\nrent_type_id = " + rent_type_id
				+ "\nrent_money_id = " + rent_money_id);
	}

	/**
	 * @Description: 检查是否需要更新
	 */
	@SuppressWarnings("deprecation")
	protected void doAppUpdate(VersionUpload versionUpload) {
		// Hands the server's version data to UpdateUtil with both flags false.
		UpdateUtil updateUtil = new UpdateUtil(MainActivity.this);
		updateUtil.showNotip(false);
		updateUtil.doWhenGetUpdateInfoSuccess(versionUpload, false);
	}

	/**
	 * @Title: DownLoadStartPage
	 * @Description: 下载启动页
	 */
	public void DownLoadStartPage(final CarStartPage carStartPage) {

		// Saves the start-page image only when external storage is mounted; the download runs on
		// its own thread and is stored under the huster folder.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new Thread() {
				@Override
				public void run() {
					// Creates the folder on first use, so the download has a target directory.
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/huster/";
					if (!new File(path).exists()) {
						new File(path).mkdirs();
					}

					String url = "";
					String savedPath = path
							+ DownLoadUtils.getFileName(carStartPage
							.getCarstartpage());
					// A value that contains "http" is used as the full URL; anything else is
					// treated as a path on the API host.
					if (carStartPage.getCarstartpage().contains("http")) {
						url = "" + carStartPage.getCarstartpage();
					} else {
						url = "http://api.host.example/" + carStartPage.getCarstartpage();
					}
					// A null file means the download failed, and the previously saved path stays
					// in preferences.
					File file = DownLoadUtils.fileDownload(url, savedPath);
					if (file == null) {
						System.out.println("启动页图片下载失败");

					} else {
						System.out.println("启动页图片下载成功" + file.getPath());
						// The saved path is stored in preferences under "startPageFile".
						PreferencesUtils.putString(MainActivity.this,
								"startPageFile", file.getPath() + "");
					}
				}
			}.start();

		} else {
			Toast.makeText(this, "检查sd卡状态", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings("deprecation")
	public void GoOrder(Car car) {

		// Shared by the card and row rent tiles; the same checks as the rent buttons, plus an
		// identity check first.
		if (user == null) {
			AppContext.getInstance().toLogin();
		} else {

			String OrderId = user.getOrderId();
			if (StringUtil.isNotEmpty(OrderId)) {
				ToastManager.manager.show(user.getOrderMessage());
			} else {

				float PostpaidAmount = user.getPostpaidAmount();
				int depositStatus = Integer.parseInt(user.getDepositStatus());

				// Reads the global profile set by background case 1048836, so it requires that
				// fetch to have run.
				String identity_status = CommonConstants.userInfo.getPapers().getIdentity_status();
				String identity_Tip = CommonConstants.userInfo.getPapers().getIdentity_tip();
				// Unverified identity with a pending tip goes to authentication before deposit or
				// availability are considered.
				if (!identity_status.equals("1") && StringUtil.isNotEmpty(identity_Tip)) {
					Intent authentication = new Intent(MainActivity.this, IdentityAuthenticationActivity.class);
					authentication.putExtra("where", 2);
					startActivity(authentication);

				} else if (PostpaidAmount > 0 || depositStatus == 0) {
					// Postpaid debt, or deposit status 0, goes to the cash pledge screen with that
					// status.
					CashPledgeActivity
							.showCashPledgeActivity(
									MainActivity.this, depositStatus);
				} else {
					if (car.getAvailable().equals("1")) {

						if (isLoginAndAuthentication() == 1) {//没有登录
							startActivity(new Intent(
									MainActivity.this,
									LoginActivity.class));
						} else if (isLoginAndAuthentication() == 2) {//没有认证
							Intent authentication = new Intent(
									MainActivity.this,
									IdentityAuthenticationActivity.class);
							authentication.putExtra("where", 2);
							startActivity(authentication);
						} else if (car.getAddress().equals("") || car.getLeftfuel().equals("")) {
							Toast.makeText(MainActivity.this, "获取订单的初始化信息失败，请重新操作", Toast.LENGTH_LONG).show();
						} else {
							// Stores the chosen rent type globally, so the card and list show it
							// when onResume runs after the order screen.
							CommonConstants.rent_type_id = car.getRent_type() + "";
							Intent gotoorder = new Intent(MainActivity.this, OrderDetailsActivity.class);
							gotoorder.putExtra("car", car);
							gotoorder.putExtra("rentid_type", car.getRent_type());
							startActivity(gotoorder);
						}
					} else {
						Toast.makeText(MainActivity.this, "此车已出租，请选择其它车辆", Toast.LENGTH_LONG).show();
					}
				}
			}
		}

	}

	// 获取EventBus中的退出应用消息
	public void onEventMainThread(ExitAppEvent event) {
		// 点击返回时判断状态
		if (is_map) {// 显示地图

			// Back on the map asks for confirmation before exiting.
			exitApp();
		} else {// 显示列表
			// Back in list mode returns to the map instead of exiting.
			switchMap();
		}
	}

	public void exitApp() {
		// Built for each back press: OK finishes the screen, Cancel closes the dialog.
		final ShowDialog exit = new ShowDialog(this);
		View exitView = getLayoutInflater().inflate(
				R.layout.dialog_exit_app, null);
		Button cancel = (Button) exitView.findViewById(R.id.btn_cancel);
		Button ok = (Button) exitView.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes through the static reference set in onCreate.
				if (CommonConstants.mainActivity != null) {
					CommonConstants.mainActivity.finish();
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit.dismissDialog();
			}
		});
		// Shown only while the activity is not finishing, and any failure to show is swallowed.
		if (exit != null && !this.isFinishing()) {
			try {
				exit.showCenterDialog(exitView, 0, 0.8);
			} catch (Exception e) {
			}
		}
	}

	private void getItemDatas() {
		// Works on a copy so the page view does not follow later changes to list.
		List<Car> cars = new ArrayList<Car>();
		cars.addAll(list);
		// 取出第一页数据
		if (cars != null && cars.size() > 0) {
			if (cars.size() >= pageSize) {
				// With 25 cars, carList becomes the first 10; with 4 cars, all 4.
				carList = cars.subList(0, pageSize * 1);
			} else {
				carList = cars.subList(0, cars.size());
			}
			// Moves page past the first page so that the next pull-up continues from the second.
			page++;
		}
	}

	public void switchMap() {
		dismispop();
		// Closes both popups first, then swaps the visible view and the title-bar buttons exactly
		// as the title toggle does.
		if (is_map) {
			rl_map.setVisibility(View.GONE);
			listchoosecar.setVisibility(View.VISIBLE);
			if (carList.size() == 0) {
				getItemDatas();
			}
			chooseCarAdapter.setItemDataSet(carList, rent_type_id);
			setLeftTwoImage(R.drawable.icon4);
			setRightOneTextViewClick("排序▼",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismisDialog(screenDialog);
							if (sortDialog.isshowPopWindow()) {
								sortDialog
										.dismissPopWindow();
								setRightOneText(
										"排序▼",
										Color.BLACK);
							} else {
								sortShow();
								setRightOneText(
										"排序▼",
										Color.parseColor("#2192df"));
							}
						}
					});
			is_map = false;
		} else {
			rl_map.setVisibility(View.VISIBLE);
			listchoosecar.setVisibility(View.GONE);
			setLeftTwoImage(R.drawable.icon3);
			setRightOneTextViewClick(null, null);
			is_map = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
	}

	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Treats the device as offline only when neither the mobile nor the Wi-Fi network
			// reports a connection.
			ConnectivityManager connectMgr = (ConnectivityManager) MainActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Going offline clears isGet, so the next connection triggers a reload.
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				isGet = false;
				return;
			}
			// Reloads only while no filtered fetch has returned cars since the last loss of
			// connection.
			if (!isGet) {
				sendEmptyBackgroundMessage(1048832);
			}

		}
	};

	/**
	 * @Description:标记图片，自定义图点标记点标记,车标，高亮
	 */
	public void loadCarIcon(Car car) {
		// Cars without an id get no marker and no entry in mapCar.
		if (car == null || car.getCar_id() == null) {
			return;
		}
		LatLng latLng = new LatLng(Double.valueOf(car.getLat().trim()), Double.valueOf(car.getLon().trim()));

		// One marker per car: a car already in map is skipped, so repeated pages or redraws do not
		// stack markers.
		if (!map.containsValue(car)) {
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.a_map_marker, null);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_marker);
			ImageView iv = (ImageView) rl.findViewById(R.id.iv_marker);
			if (car.getAvailable().equals("1")) {
				iv.setImageResource(R.drawable.icon_car_lease);
			} else {
				iv.setImageResource(R.drawable.icon_car_lease_no);
			}

			// 将布局转化为Bitmap
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(rl);
			// 定义Md对象
			MarkerOptions ooA = new MarkerOptions().position(latLng).icon(bdA).zIndex(9).draggable(true);
			// 生长效果
			ooA.animateType(MarkerAnimateType.grow);

			// 加入屏幕
			Marker mMarkerMy = (Marker) mBaiduMap.addOverlay(ooA);

			// The row price panel of a newly drawn car starts closed.
			car.setIsShowPrice(false);
			map.put(mMarkerMy, car);
			// Registers the car in both directions, so a marker tap can find its car and
			// setCarNext can find the car's marker.
			mapCar.put(car, mMarkerMy);
		}
	}

	/**
	 * 异步任务加载
	 *
	 */
	public class HeaderTask extends AsyncTask<Void, Void, Bitmap> {

		private String path;
		private Car car;

		public HeaderTask(String path, Car car) {
			super();
			this.path = path;
			this.car = car;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Loads the brand logo from the car's logo URL, not from path; any failure returns
			// null.
			try {
				URL url = new URL(car.getCar_brand_logo());
				URLConnection conn = url.openConnection();
				InputStream is = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				return bitmap;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On a failed download onPostExecute still adds the marker, with a null image.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread and applies the same id and duplicate checks as loadCarIcon
			// before drawing.
			if (car == null || car.getCar_id() == null) {
				return;
			}
			LatLng latLng = new LatLng(Double.valueOf(car.getLat().trim()),
					Double.valueOf(car.getLon().trim()));
			// A car that already has a marker, for example from loadCarIcon, keeps it, and the
			// logo is dropped.
			if (!map.containsValue(car)) {
				View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.a_map_marker, null);
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_marker);
				CircleImageView iv = (CircleImageView) rl.findViewById(R.id.iv_marker);
				iv.setImageBitmap(result);
				// 将布局转化为Bitmap
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(rl);
				// 定义Md对象
				MarkerOptions ooA = new MarkerOptions().position(latLng)
						.icon(bdA).zIndex(9).draggable(true);
				// 生长效果
				ooA.animateType(MarkerAnimateType.grow);
				// 加入屏幕
				Marker mMarkerMy = (Marker) mBaiduMap.addOverlay(ooA);

				car.setIsShowPrice(false);
				map.put(mMarkerMy, car);
				mapCar.put(car, mMarkerMy);
			}
		}
	}

	/**
	 * 定位监听：更新我的位置，首次定位时移动地图中心
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Feeds the fix and its accuracy radius into the my-location layer on every update.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera, so later updates do not pull the map away from
			// where the user has panned.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
				setCenter(latLng);
			}
		}
	}

	private void getMessageUnread() {
		// The request is asynchronous; the callback parses the response only when
		// ApiHelper.filterError accepts it.
		MessageModle messageModle = new MessageModle(new ICallback1<BaseRestApi>() {
			@Override
			public void callback(BaseRestApi api) {
				// The response data is parsed into a fresh MessageModle, and a null parse is
				// ignored.
				if (ApiHelper.filterError(api)) {
					MessageModle jsonResultCommon = JSONUtils.getObject(api.responseData, MessageModle.class);
					if (jsonResultCommon != null) {
						initMessagePoint(jsonResultCommon);
					}
				}
			}
		});
		messageModle.getMessageCount();
	}

	private void initMessagePoint(MessageModle newMsgCount) {
		String MessagesCount;
		// The counts are compared as text after string conversion.
		if (!TextUtils.isEmpty("" + newMsgCount.Messages)) {
			MessagesCount = "" + newMsgCount.Messages;
		} else {
			MessagesCount = "0";
		}

		String EventsCount;
		if (!TextUtils.isEmpty("" + newMsgCount.Events)) {
			EventsCount = "" + newMsgCount.Events;
		} else {
			EventsCount = "0";
		}

		// isRead receives true only when both the message count and the event count are "0".
		if (MessagesCount.equals("0") && EventsCount.equals("0")) {
			isRead(true);
		} else {
			isRead(false);
		}
	}

}
