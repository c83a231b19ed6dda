/*
 * Shows the result of a car pickup from an OpenCar passed in the launching intent. It lays out one
 * of four panels by its getcarstatus value (1 to 4) and offers the follow-up actions each panel
 * allows: the inspection checklist, extending the lease, cancelling the order, scanning another
 * car, renting now and browsing nearby cars. Requests run in handleBackgroundMessage, keyed by the
 * BACKGROUND_ codes, and each passes its outcome to handleUiMessage under a UI_ code, where the
 * views are changed. The two handlers share state through fields: openCar, carStatus, orderid,
 * carCheckItems, the two parking lists and cancelcause. Sharing goes through the Umeng social SDK:
 * share() opens a platform picker, doShare posts using the config loaded at start, and a
 * successful post opens ShareSuccessActivity.
 */
package com.zalrenor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.constants.SocialConstants;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarCheckItems;
import com.zalrenor.model.Config;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.protocol.CancelOrderTask;
import com.zalrenor.protocol.GetAroundParkCarTask;
import com.zalrenor.protocol.GetCarCheckItemsTask;
import com.zalrenor.protocol.GetConfigTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.ShareGetCouponTask;
import com.zalrenor.protocol.SubmitCarCheckItemsTask;
import com.zalrenor.ui.activity.mycenter.HelpCenterActivity;
import com.zalrenor.ui.activity.mycenter.PersonalCenterActivity;
import com.zalrenor.ui.activity.mycenter.ReletActivity;
import com.zalrenor.ui.adapter.CarCheckItemsAdapter;
import com.zalrenor.ui.adapter.GridViewCarAdapter;
import com.zalrenor.ui.adapter.ListChooseCarAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.zalrenor.view.ExGridView;
import com.zalrenor.view.ScrollListView;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMTencentSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Hashtable;
import java.util.List;

/**
 * Acts as click listener for its own views and for the share picker's icons. It is also the
 * ListChooseCarAdapter callback for the nearby-car rows, through onAdapterClick and onPriceClick.
 */
public class TackCarSuccessActivity extends BaseTitleActivity implements View.OnClickListener,
        ListChooseCarAdapter.McOnClickListinner {
    private RelativeLayout rl, rl_tackview;
    private LinearLayout success, fail;
    private TextView inspect, tv_car_num, tv_location_details, tv_relet, tv_btn, tv_phone, tv_share, tv_hint,
            tackcar_time, sendcar_time, now_time;
    /**
     * Pickup result, from the intent extra or from a later GetOpenCarTask reply. init, setCarData
     * and the click handlers read element 0 of its carinfo and orderinfo lists, so those lists
     * need at least one entry when they are used.
     */
    private OpenCar openCar;
    /**
     * Parsed from getcarstatus: 1 is the success panel and 2 to 4 are the failure panels. onClick
     * uses the same values to decide what tv_btn and tv_relet do.
     */
    private int carStatus;
    private ImageView back;
    private ShowDialog shareDialog;
    /**
     * One dialog instance is reused for every opening of the inspection checklist, so the upload
     * result handler can dismiss whichever checklist is showing.
     */
    private ShowDialog inspectDialog = new ShowDialog(getActivity());
    /**
     * carid is taken from the first car and sent with the around-car and GetOpenCarTask requests.
     * orderid is set only for status 1 and is the order the inspection results are submitted
     * against.
     */
    private String carid, orderid;
    /**
     * Checklist from GetCarCheckItemsTask. The inspection dialog flips item statuses in place, and
     * the whole list is then sent back as JSON.
     */
    private List<CarCheckItems> carCheckItems;
    private CarCheckItemsAdapter adapter;
    private LinearLayout ll_time;
    private ImageView iv_car;
    private TextView tv_car_name, tv_car_details, tv_price, tv_price_time;
    /**
     * Reason picked in the cancel dialog. It starts empty, and the confirm button refuses to send
     * while it is still empty.
     */
    private String cancelcause = "";
    /**
     * Cars at the same park and at other parks. The around-car request stores them, and
     * handleUiMessage binds them to the grid and the list.
     */
    private List<Car> thisparking, otherparking;
    private ExGridView gv_around_car;
    private ScrollListView lv_listchoosecar;
    private ListChooseCarAdapter chooseCarAdapter;
    private LinearLayout ll_phone, ll_capture, ll_xunche;
    private ImageView iv_no_data;
    private TextView tv_surplus_oil;
    private ScrollView sv;
    /**
     * True until the first around-car result arrives, so the scroll to the top happens only once.
     */
    private boolean isfister = true;
    /**
     * Posted after the nearby-car adapters are first set, to put the ScrollView back at its top.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sv.scrollTo(0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tack_car);
        Intent intent = getIntent();
        // Views must be bound before init, which writes to them.
        find();
        // The extra may be absent; then only the three requests below run and the screen closes
        // itself after two seconds.
        openCar = (OpenCar) intent.getSerializableExtra("openCar");
        if (openCar != null) {
            // carid is set here, before the around-car request below reads it.
            carid = openCar.getCarinfo().get(0).getCar_id();
            init();
        }
        // These three requests run whatever openCar holds, and their results arrive later in
        // handleUiMessage. The config request only fills CommonConstants.HOUDE_CONFIG for sharing.
        sendEmptyBackgroundMessage(BACKGROUND_GET_AROUND_CAR);
        sendEmptyBackgroundMessage(BACKGROUND_GET_CAR_CHECKITEMS);
        // 获取公共参数
        sendEmptyBackgroundMessage(BACKGROUND_GET_PUBLIC);
        // 取车倒计时: only a screen with no openCar to show hands over to the personal centre; with
        // one, the inspection, share, relet and cancel buttons stay until the user leaves.
        if (openCar == null) {
            // The two-second wait runs on its own thread so the UI thread is not blocked.
            // UI_CLOSE_LOCK then sends the user to the personal centre and finishes this screen.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        sendEmptyUiMessage(UI_CLOSE_LOCK);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Lays out the panel for the status of the OpenCar that came with the intent, then fills in
     * the car and order details. The status is parsed as an int, so getcarstatus must be numeric.
     * Values other than 1 to 4 skip the switch, and only the two shared steps at the end run.
     */
    private void init() {
        carStatus = Integer.parseInt(openCar.getGetcarstatus());
        // The service number from CommonConstants is built into the contact hint shown on the
        // panels.
        tv_phone.setText("敬请拨打电话" + CommonConstants.SERVICE_PHONE + "与我们联系。");
        switch (carStatus) {
            case 1:
                // For status 1, type says how the pickup time compares with the booking: 0 and 1
                // hide the timing row, 2 shows the early-pickup notice and 3 the late-pickup
                // notice. Each notice includes the gap from getTime.
                int type = Integer.parseInt(openCar.getType());
                // getTime may be signed, so its absolute value is formatted. For example, a time
                // of -90 is formatted as 90.
                String times = formatTime(Math.abs(Long.parseLong(openCar.getTime())));
                switch (type) {
                    case 0:
                    case 1:
                        now_time.setVisibility(View.GONE);
                        tv_hint.setVisibility(View.GONE);
                        break;
                    case 2:
                        now_time.setText("提前取车");
                        tv_hint.setText("您提前" + times + "取车，租期将按您的取车时间开始计算");
                        break;
                    case 3:
                        now_time.setText("延迟取车");
                        tv_hint.setText("您延迟" + times + "取车，租期将按您预定的取车时间开始计算");
                        break;
                }
                // Only status 1 shows the remaining fuel, taken from the first car.
                tv_surplus_oil.setText(openCar.getCarinfo().get(0).getLeftfuel());
                // On the success panel tv_relet means extending the lease; onClick checks for
                // carStatus 1 to open ReletActivity.
                tv_relet.setText("延长租期");
                tv_car_num.setVisibility(View.GONE);
                tv_location_details.setVisibility(View.GONE);
                // The inspection button is hidden in statuses 2 to 4, so the upload that sends
                // orderid is reached only from this status.
                orderid = openCar.getOrderinfo().get(0).getOrderid();
                rl.setBackgroundResource(R.drawable.tack_success);
                success.setVisibility(View.VISIBLE);
                fail.setVisibility(View.GONE);
                break;
            case 2:
                // Status 2: tv_btn becomes a scan-another-car button, which onClick routes to
                // MipcaActivityCapture, and the plate and parking address are shown.
                tv_btn.setText("扫描其他车辆");
                tv_btn.setTextSize(10);
                tv_car_num.setVisibility(View.VISIBLE);
                tv_location_details.setVisibility(View.VISIBLE);
                inspect.setVisibility(View.GONE);
                rl.setBackgroundResource(R.drawable.tack_fail_s);
                tv_btn.setVisibility(View.VISIBLE);
                ll_time.setVisibility(View.GONE);
                fail.setVisibility(View.VISIBLE);
                success.setVisibility(View.GONE);
                break;
            case 3:
                // Status 3: tv_relet turns into the cancel-order button, which onClick hands to
                // cancelOrder.
                tv_relet.setText("取消订单");
                tv_car_num.setVisibility(View.GONE);
                tv_location_details.setVisibility(View.GONE);
                rl.setBackgroundResource(R.drawable.tack_fail);
                inspect.setVisibility(View.GONE);
                fail.setVisibility(View.VISIBLE);
                success.setVisibility(View.GONE);
                break;
            case 4:
                // Status 4: tv_btn offers to rent this car now, and onClick sends the first car to
                // OrderDetailsActivity.
                tv_btn.setText("立即租车");
                tv_car_num.setVisibility(View.VISIBLE);
                tv_location_details.setVisibility(View.VISIBLE);
                rl.setBackgroundResource(R.drawable.tack_fail_b);
                inspect.setVisibility(View.GONE);
                tv_btn.setVisibility(View.VISIBLE);
                ll_time.setVisibility(View.GONE);
                fail.setVisibility(View.VISIBLE);
                success.setVisibility(View.GONE);
                break;
        }
        // Runs for every status once the panel is chosen. rl_tackview is shown only afterwards, so
        // the panel appears already filled.
        setCarData(openCar, carStatus);
        rl_tackview.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every view and registers this activity as their click listener. It runs again when
     * the checklist arrives, which repeats the lookups and listener setup and posts another scroll
     * to the top.
     */
    private void find() {
        sv = (ScrollView) findViewById(R.id.sv);
        // Posted rather than run directly, so it runs on a later turn of the UI thread, after the
        // content has been laid out.
        sv.post(new Runnable() {

            @Override
            public void run() {
                // ScrollView滚动到顶部
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        tv_surplus_oil = (TextView) findViewById(R.id.tv_surplus_oil);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        ll_capture = (LinearLayout) findViewById(R.id.ll_capture);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_xunche = (LinearLayout) findViewById(R.id.ll_xunche);
        rl = (RelativeLayout) findViewById(R.id.rl);
        success = (LinearLayout) findViewById(R.id.success);
        fail = (LinearLayout) findViewById(R.id.fail);
        rl_tackview = (RelativeLayout) findViewById(R.id.rl_tackview);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_location_details = (TextView) findViewById(R.id.tv_location_details);
        lv_listchoosecar = (ScrollListView) findViewById(R.id.lv_listchoosecar);
        gv_around_car = (ExGridView) findViewById(R.id.gv_around_car);
        tv_relet = (TextView) findViewById(R.id.tv_relet);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        now_time = (TextView) findViewById(R.id.tv_now_time);
        sendcar_time = (TextView) findViewById(R.id.tv_sendcar_time);
        tackcar_time = (TextView) findViewById(R.id.tv_tackcar_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_time = (TextView) findViewById(R.id.tv_price_time);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_car_details = (TextView) findViewById(R.id.tv_details);
        inspect = (TextView) findViewById(R.id.tv_inspect);
        back = (ImageView) findViewById(R.id.iv_back);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_btn.setOnClickListener(this);
        tv_relet.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        back.setOnClickListener(this);
        inspect.setOnClickListener(this);
        ll_capture.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_xunche.setOnClickListener(this);
    }

    /**
     * Builds the platform picker. Each icon calls back into onClick, which maps it to a doShare
     * type from 1 to 6. The dialog is kept in shareDialog so that a successful post can dismiss
     * it.
     */
    private void share() {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_share, null);
        ImageView qq = (ImageView) inflate.findViewById(R.id.qq);
        ImageView qqz = (ImageView) inflate.findViewById(R.id.qqz);
        ImageView wx = (ImageView) inflate.findViewById(R.id.wx);
        ImageView wxc = (ImageView) inflate.findViewById(R.id.wxc);
        ImageView sina = (ImageView) inflate.findViewById(R.id.sina);
        ImageView tx = (ImageView) inflate.findViewById(R.id.tx);
        qq.setOnClickListener(this);
        qqz.setOnClickListener(this);
        wx.setOnClickListener(this);
        wxc.setOnClickListener(this);
        sina.setOnClickListener(this);
        tx.setOnClickListener(this);
        shareDialog = new ShowDialog(getActivity());
        shareDialog.showBottomDialog(inflate, 0);
    }

    /**
     * Fills the car card and the order times from the first entry of each list. Either list may be
     * null, in which case that part is skipped; an empty list is not allowed, since get(0) is
     * called directly. A null openCar returns before anything changes.
     */
    private void setCarData(OpenCar openCar, int carStatus) {
        Car car = null;
        OrderInfo info = null;
        if (openCar != null) {
            if (openCar.getCarinfo() != null) {
                car = openCar.getCarinfo().get(0);// 单车信息
            }
            if (openCar.getOrderinfo() != null) {
                info = openCar.getOrderinfo().get(0);// 订单信息
            }
        } else {
            return;
        }
        if (car != null) {
            ImageDownLoaderUtil.displayBitmap(car.getCar_icon(), iv_car);
            tv_car_name.setText(car.getBrand() + car.getModel());
            tv_car_details.setText(car.getAt() + " " + car.getML() + " " + car.getCar_structure() + " " + car.getSeats());
            tv_car_num.setText(car.getLicensenumber());
            tv_location_details.setText(car.getParkaddress());
            // Statuses 2 to 4 have no order price, so the car's daily price is shown with the
            // per-day unit.
            switch (carStatus) {
                case 2:
                case 3:
                case 4:
                    tv_price.setText(car.getPrice_day());
                    tv_price_time.setText("元/天");
                    break;
            }
        }
        if (info != null) {
            switch (carStatus) {
                // Status 1 shows the order's rent amount, and rentid_type picks the unit: 1 hour,
                // 2 day, 3 week, 4 month, 5 year. For example, "3" gives 元/周; any other number
                // leaves the unit text as it was.
                case 1:
                    tv_price.setText(info.getRentid());
                    switch (Integer.parseInt(info.getRentid_type())) {
                        case 1:
                            tv_price_time.setText("元/时");
                            break;
                        case 2:
                            tv_price_time.setText("元/天");
                            break;
                        case 3:
                            tv_price_time.setText("元/周");
                            break;
                        case 4:
                            tv_price_time.setText("元/月");
                            break;
                        case 5:
                            tv_price_time.setText("元/年");
                            break;
                    }
                    break;
            }
            // Actual pickup time and booked pickup time, filled for every status that has an
            // order.
            tackcar_time.setText(info.getRealgetcarTime());
            sendcar_time.setText(info.getGetcartime());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            startActivity(new Intent(this, PersonalCenterActivity.class));
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Background codes and UI codes go to two different handlers, so a BACKGROUND_ value may equal
     * a UI_ value; each only has to be unique within its own switch. The 0x100103 and 0x100104
     * pairs are crossed: the coupon request reports under UI_SHARE_COUPON (0x100104) and the
     * cancel request under UI_CALL_BACK_ORDER (0x100103).
     */
    private static final int BACKGROUND_GET_TACK_CAR_DATA = 0x100100;
    private static final int UI_TACK_CAR_DATA = 0x100100;
    private static final int BACKGROUND_GET_CAR_CHECKITEMS = 0x100101;
    private static final int UI_CARCHECKITEMS = 0x100101;
    private static final int BACKGROUND_UPDATE_CAR_CHECKITEMS = 0x100102;
    private static final int UI_CAR_CHECKITEMS = 0x100102;
    private static final int BACKGROUND_SHARE_COUPON = 0x100103;
    private static final int UI_CALL_BACK_ORDER = 0x100103;
    private static final int BACKGROUND_CALL_BACK_ORDER = 0x100104;
    private static final int UI_SHARE_COUPON = 0x100104;

    private static final int BACKGROUND_GET_AROUND_CAR = 0x100105;
    private static final int UI_GET_AROUND_CAR = 0x100105;
    private static final int BACKGROUND_LOCK = 0x100106;
    private static final int UI_NO_DATA = 0x100106;
    private static final int BACKGROUND_CLOSE_LOCK = 0x100107;
    private static final int UI_CLOSE_LOCK = 0x100107;
    private static final int BACKGROUND_GET_PUBLIC = 0x100108;

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {

            // Reloads the pickup result for carid with type 1. A refused reply shows the no-data
            // image instead.
            case BACKGROUND_GET_TACK_CAR_DATA:
                try {
                    Hashtable<String, Object> paramsall = new Hashtable<String, Object>();
                    // 选车的ID
                    paramsall.put("car_id", carid);
                    paramsall.put("userid", AppContext.getInstance().getUserId_2());
                    paramsall.put("longitude", AppContext.bdLocation.getLongitude());
                    paramsall.put("latitude", AppContext.bdLocation.getLatitude());
                    paramsall.put("type", 1);
                    // The reply's openCar travels in the message, and UI_TACK_CAR_DATA lays the
                    // screen out again from it.
                    GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(paramsall, this);
                    if (response == null || !response.isOk()) {
                        showToast(response.getMsg());
                        sendEmptyUiMessage(UI_NO_DATA);
                        return;
                    }
                    if (response.openCar != null) {
                        Message message = new Message();
                        message.what = UI_TACK_CAR_DATA;
                        message.obj = response.openCar;
                        sendUiMessage(message);
                    } else {
                        showToast(response.getMsg());
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            case BACKGROUND_GET_CAR_CHECKITEMS:
                try {
                    Hashtable<String, Object> paramsall = new Hashtable<String, Object>();

                    // The checklist request carries no parameters.
                    GetCarCheckItemsTask.CommonResponse response = new GetCarCheckItemsTask().request(paramsall, this);
                    if (response == null || !response.isOk()) {
                        showToast(response.getMsg());
                        return;
                    }
                    if (response.carCheckItems != null) {
                        Message message = new Message();
                        message.what = UI_CARCHECKITEMS;
                        message.obj = response.carCheckItems;
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            // Uploads the whole checklist, with the statuses toggled in the inspection dialog, as
            // one JSON string under checkitems against orderid.
            case BACKGROUND_UPDATE_CAR_CHECKITEMS:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();

                    String checkitems = JsonUtil.getInstance().toJSON(carCheckItems);

                    params.put("orderid", orderid);
                    params.put("checkitems", checkitems);
                    SubmitCarCheckItemsTask.CommonResponse response = new SubmitCarCheckItemsTask().request(params, this);
                    // On failure nothing is posted, so the inspection dialog stays open and the
                    // user can press OK again.
                    if (response == null || !response.isOk()) {
                        return;
                    }
                    Message message = new Message();
                    message.what = UI_CAR_CHECKITEMS;
                    // Concatenating with an empty string turns a null message into the text
                    // "null". The UI side can then call toString on obj without a null check.
                    message.obj = "" + response.getMsg();
                    sendUiMessage(message);
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            case BACKGROUND_SHARE_COUPON:
                try {
                    Hashtable<String, Object> paramsall = new Hashtable<String, Object>();
                    paramsall.put("userid", AppContext.getInstance().getUserId_2());
                    // msg.obj must be an Integer from 1 to 6, numbered as in doShare. Any other
                    // value sends the request without a sharetype.
                    int shareType = (Integer) msg.obj;
                    switch (shareType) {
                        case 1:
                            paramsall.put("sharetype", "QQ");
                            break;
                        case 2:
                            paramsall.put("sharetype", "QQZ");
                            break;
                        case 3:
                            paramsall.put("sharetype", "微信");
                            break;
                        case 4:
                            paramsall.put("sharetype", "微信朋友圈");
                            break;
                        case 5:
                            paramsall.put("sharetype", "新浪微博");
                            break;
                        case 6:
                            paramsall.put("sharetype", "腾讯微博");
                            break;
                    }
                    ShareGetCouponTask.CommonResponse response = new ShareGetCouponTask().request(paramsall, this);
                    if (response == null || !response.isOk()) {
                        return;
                    }
                    if (response.coupon != null) {
                        Message message = new Message();
                        message.what = UI_SHARE_COUPON;
                        // The coupon travels in the message under UI_SHARE_COUPON.
                        message.obj = response.coupon;
                        sendUiMessage(message);
                    } else {
                        showToast(response.getMsg());
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            case BACKGROUND_CALL_BACK_ORDER:


                try {
                    // msg.obj is the OrderCarBean built in onClick for tv_relet. The reason comes
                    // from the cancelcause field set by the dialog.
                    OrderCarBean orderCarBean = (OrderCarBean) msg.obj;
                    Hashtable<String, Object> paramsall = new Hashtable<String, Object>();
                    paramsall.put("orderid", "" + orderCarBean.getOrderinfo().getOrderid());
                    paramsall.put("cancelcause", "" + cancelcause);
                    CancelOrderTask.CommonResponse response = new CancelOrderTask().request(paramsall, getActivity());
                    if (response == null || !response.isOk()) {
                        showToast(response.getMsg());
                        return;
                    }
                    Message message = new Message();
                    message.what = UI_CALL_BACK_ORDER;
                    // On success the UI side shows the server message and finishes this screen.
                    message.obj = response.getMsg();
                    sendUiMessage(message);
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            case BACKGROUND_GET_AROUND_CAR:
                try {
                    Hashtable<String, Object> paramsall = new Hashtable<String, Object>();
                    paramsall.put("car_id", carid);
                    paramsall.put("longitude", AppContext.bdLocation.getLongitude());
                    paramsall.put("latitude", AppContext.bdLocation.getLatitude());
                    // Asks for cars near carid and the current location.
                    GetAroundParkCarTask.CommonResponse response = new GetAroundParkCarTask().request(paramsall, getActivity());
                    if (response == null || !response.isOk()) {
                        showToast(response.getMsg());
                        return;
                    }
                    if (response.aroundParkCar != null) {
                        // The lists are kept in fields rather than in the message; handleUiMessage
                        // binds them to the adapters.
                        thisparking = response.aroundParkCar.getThisparking();
                        otherparking = response.aroundParkCar.getOtherparking();
                        sendEmptyUiMessage(UI_GET_AROUND_CAR);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }

                break;
            // BACKGROUND_LOCK and BACKGROUND_CLOSE_LOCK call the same task as the data reload.
            // They differ only in type (2 and 4) and in merely toasting the server message.
            case BACKGROUND_LOCK:

                try {
                    Hashtable<String, Object> paramsall = new Hashtable<String, Object>();
                    // 选车的ID
                    paramsall.put("car_id", carid);
                    paramsall.put("userid", AppContext.getInstance().getUserId_2());
                    paramsall.put("longitude", AppContext.bdLocation.getLongitude());
                    paramsall.put("latitude", AppContext.bdLocation.getLatitude());
                    paramsall.put("type", 2);
                    GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(paramsall, this);
                    if (response == null || !response.isOk()) {
                        showToast(response.getMsg());
                        return;
                    }
                    showToast(response.getMsg());
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            case BACKGROUND_CLOSE_LOCK:
                try {
                    // The car id comes from msg.obj and shadows the carid field within this case.
                    String carid = (String) msg.obj;
                    Hashtable<String, Object> paramsall = new Hashtable<String, Object>();
                    // 选车的ID
                    paramsall.put("car_id", carid);
                    paramsall.put("userid", AppContext.getInstance().getUserId_2());
                    paramsall.put("longitude", AppContext.bdLocation.getLongitude());
                    paramsall.put("latitude", AppContext.bdLocation.getLatitude());
                    paramsall.put("type", 4);
                    GetOpenCarTask.CommonResponse response = new GetOpenCarTask().request(paramsall, this);
                    if (response == null || !response.isOk()) {
                        showToast(response.getMsg());
                        return;
                    }
                    showToast(response.getMsg());
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            // Loads the shared config that doShare reads for its share content and URL.
            case BACKGROUND_GET_PUBLIC:
                try {
                    Hashtable<String, Object> paramsall = new Hashtable<String, Object>();
                    GetConfigTask.CommonResponse response = new GetConfigTask().request(paramsall,
                            this);
                    if (response != null && response.isOk()) {
                        final Config configs = response.configs;
                        // Stored in a static field, so it outlives this activity.
                        CommonConstants.HOUDE_CONFIG = response.configs;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case UI_TACK_CAR_DATA:
                // Mirrors the layout in init, so a change to one usually belongs in the other as
                // well. The differences here: type 0 has no case and keeps the early/late row, the
                // fuel text is not set, and status 4 labels the button 立即租赁.
                openCar = (OpenCar) msg.obj;
                carStatus = Integer.parseInt(openCar.getGetcarstatus());
                switch (carStatus) {
                    case 1:
                        int type = Integer.parseInt(openCar.getType());
                        String times = formatTime(Math.abs(Long.parseLong(openCar.getTime())));
                        switch (type) {
                            case 1:
                                now_time.setVisibility(View.GONE);
                                tv_hint.setVisibility(View.GONE);
                                break;
                            case 2:
                                now_time.setText("提前取车");
                                tv_hint.setText("您提前" + times + "取车，租期将按您的取车时间开始计算");
                                break;
                            case 3:
                                now_time.setText("延迟取车");
                                tv_hint.setText("您延迟" + times + "取车，租期将按您预定的取车时间开始计算");
                                break;
                        }
                        tv_relet.setText("延长租期");
                        tv_car_num.setVisibility(View.GONE);
                        tv_location_details.setVisibility(View.GONE);
                        orderid = openCar.getOrderinfo().get(0).getOrderid();
                        rl.setBackgroundResource(R.drawable.tack_success);
                        success.setVisibility(View.VISIBLE);
                        fail.setVisibility(View.GONE);
                        break;
                    case 2:
                        tv_btn.setText("扫描其他车辆");
                        tv_btn.setTextSize(10);
                        tv_car_num.setVisibility(View.VISIBLE);
                        tv_location_details.setVisibility(View.VISIBLE);
                        inspect.setVisibility(View.GONE);
                        rl.setBackgroundResource(R.drawable.tack_fail_s);
                        tv_btn.setVisibility(View.VISIBLE);
                        ll_time.setVisibility(View.GONE);
                        fail.setVisibility(View.VISIBLE);
                        success.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv_relet.setText("取消订单");
                        tv_car_num.setVisibility(View.GONE);
                        tv_location_details.setVisibility(View.GONE);
                        rl.setBackgroundResource(R.drawable.tack_fail);
                        inspect.setVisibility(View.GONE);
                        fail.setVisibility(View.VISIBLE);
                        success.setVisibility(View.GONE);
                        break;
                    case 4:
                        tv_btn.setText("立即租赁");
                        tv_car_num.setVisibility(View.VISIBLE);
                        tv_location_details.setVisibility(View.VISIBLE);
                        rl.setBackgroundResource(R.drawable.tack_fail_b);
                        inspect.setVisibility(View.GONE);
                        tv_btn.setVisibility(View.VISIBLE);
                        ll_time.setVisibility(View.GONE);
                        fail.setVisibility(View.VISIBLE);
                        success.setVisibility(View.GONE);
                        break;
                }
                setCarData(openCar, carStatus);
                rl_tackview.setVisibility(View.VISIBLE);
                break;
            case UI_CAR_CHECKITEMS:

                // The upload succeeded: close the checklist and show the server message as a long
                // toast.
                inspectDialog.dismissDialog();
                String message = msg.obj.toString();
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
            case UI_CALL_BACK_ORDER:
                // The order is cancelled, so this screen closes.
                showToast((String) msg.obj);
                finish();
                break;
            case UI_CARCHECKITEMS:
                // Storing the list is enough for the inspection dialog, which reads carCheckItems
                // each time it opens.
                carCheckItems = (List<CarCheckItems>) msg.obj;
                find();
                break;
            case UI_GET_AROUND_CAR:
                // thisparking fills the grid and otherparking the list. The list adapter reports
                // clicks to onAdapterClick and onPriceClick of this activity.
                GridViewCarAdapter gridViewCarAdapter = new GridViewCarAdapter(getActivity(), thisparking);
                gv_around_car.setAdapter(gridViewCarAdapter);
                chooseCarAdapter = new ListChooseCarAdapter(getActivity(), otherparking, this);
                lv_listchoosecar.setAdapter(chooseCarAdapter);
                // ScrollView跳转到顶部
                if (isfister) {
                    isfister = false;
                    // postDelayed with 0 queues the scroll behind the current message, so it runs
                    // after the adapters have been set.
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 0);
                }
                break;
            case UI_NO_DATA:
                // The no-data state swaps in a back icon and a title and shows the empty image.
                setLeftImageViewClick(R.drawable.img_back, null);
                setTitles("取车");
                iv_no_data.setVisibility(View.VISIBLE);
                break;
            case UI_CLOSE_LOCK:
                // Same exit as the back key: RESULT_OK with the launching intent, then the
                // personal centre, then finish.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                startActivity(new Intent(this, PersonalCenterActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * Posts the share for one platform, with type 1 to 6 as mapped in onClick: 1 QQ, 2 QZONE, 3
     * WEIXIN, 4 WEIXIN_CIRCLE, 5 SINA, 6 TENCENT. Each branch registers that platform's handler
     * and sets platform-specific content with the same title, image and target URL. Any other type
     * shows a toast and returns. CommonConstants.HOUDE_CONFIG must already be loaded, which the
     * config request in onCreate does.
     */
    public void doShare(final Integer type) {
        final UMSocialService mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");
        UMImage umImage = new UMImage(this,
                R.drawable.ic_launcher);
        // A null share text falls back to the built-in promotion text below.
        String content = CommonConstants.HOUDE_CONFIG.getShareContent();
        String uid = AppContext.getInstance().getUserId_2();
        if (!TextUtils.isEmpty(uid)) {
            byte[] uidbaes = Base64.encode(uid.getBytes(), Base64.DEFAULT);
            String str = new String(uidbaes);
            Log.e("base64", str);
        }
        String targetUrl = CommonConstants.HOUDE_CONFIG.getShareUrl();
        if (content == null) {
            content = "#想驾就驾# APP推出了无人值守、7*24小时经营的中高端汽车租赁业务，我通过手机APP和微信随时随地预订车辆，通过手机在线支付，手机开关车门，能立刻将租赁车辆开走，并可以在任意地点还车。";
        }
        // Every {userid} in the configured URL is replaced by the current user id. For example, a
        // URL ending in ?u={userid} for user 42 ends in ?u=42. The braces are escaped because
        // replaceAll takes a regular expression.
        targetUrl = targetUrl.replaceAll("\\{userid\\}", AppContext.getInstance().getUserId_2());
        String title = "想驾就驾";
        SHARE_MEDIA platform = null;
        if (type == 1) {
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                    TackCarSuccessActivity.this, SocialConstants.QQ_KEY,
                    SocialConstants.QQ_SECRET);
            qqSsoHandler.addToSocialSDK();

            qqSsoHandler.setTargetUrl(targetUrl);
            platform = SHARE_MEDIA.QQ;
            // QQ, SINA and TENCENT also put the URL after the text, separated by two spaces; QZONE
            // and the two WEIXIN types rely on setTargetUrl alone.
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent(content + "  " + targetUrl);
            qqShareContent.setTitle(title);
            qqShareContent.setTargetUrl(targetUrl);
            qqShareContent.setShareMedia(umImage);
            mController.setShareMedia(qqShareContent);
        } else if (type == 2) {
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                    TackCarSuccessActivity.this, SocialConstants.QQ_KEY,
                    SocialConstants.QQ_SECRET);
            qZoneSsoHandler.setTargetUrl(targetUrl);
            qZoneSsoHandler.addToSocialSDK();
            platform = SHARE_MEDIA.QZONE;
            QZoneShareContent qzone = new QZoneShareContent();
            qzone.setShareContent(content);
            qzone.setTargetUrl(targetUrl);
            qzone.setTitle(title);
            qzone.setShareMedia(umImage);
            mController.setShareMedia(qzone);
        } else if (type == 3) {
            UMWXHandler wxHandler = new UMWXHandler(
                    TackCarSuccessActivity.this, SocialConstants.WX_KEY,
                    SocialConstants.WX_SECRET);
            // Type 3 shows the SDK's image-compression toast; type 4 turns it off and marks its
            // handler for the circle feed.
            wxHandler.showCompressToast(true);

            wxHandler.addToSocialSDK();

            platform = SHARE_MEDIA.WEIXIN;
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(content);
            weixinContent.setTitle(title);
            weixinContent.setTargetUrl(targetUrl);
            weixinContent.setShareMedia(umImage);
            mController.setShareMedia(weixinContent);
        } else if (type == 4) {
            UMWXHandler wxCircleHandler = new UMWXHandler(
                    TackCarSuccessActivity.this, SocialConstants.WX_KEY,
                    SocialConstants.WX_SECRET);
            wxCircleHandler.showCompressToast(false);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(content);
            circleMedia.setTitle(title);
            circleMedia.setTargetUrl(targetUrl);
            circleMedia.setShareMedia(umImage);
            mController.setShareMedia(circleMedia);

        } else if (type == 5) {
            SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
            // For SINA the handler is set on the controller config rather than added with
            // addToSocialSDK; onActivityResult looks it up there by request code.
            mController.getConfig().setSsoHandler(
                    new SinaSsoHandler(TackCarSuccessActivity.this));
            platform = SHARE_MEDIA.SINA;
            SinaShareContent sinaContent = new SinaShareContent();
            sinaContent.setShareContent(content + "  " + targetUrl);
            sinaContent.setTitle(title);
            sinaContent.setTargetUrl(targetUrl);
            sinaContent.setShareMedia(umImage);
            mController.setShareMedia(sinaContent);

        } else if (type == 6) {
            // The TENCENT handler is an anonymous subclass whose overrides do nothing and report
            // request code 0. Only setTargetUrl and addToSocialSDK are used from it.
            UMTencentSsoHandler tencentSsoHandler = new UMTencentSsoHandler(
                    TackCarSuccessActivity.this, SocialConstants.QQ_KEY,
                    SocialConstants.QQ_SECRET) {

                @Override
                protected void sendReport(boolean result) {
                }

                @Override
                protected void handleOnClick(CustomPlatform customPlatform, SocializeEntity entity,
                                             SocializeListeners.SnsPostListener listener) {
                }

                @Override
                public int getRequstCode() {
                    return 0;
                }

                @Override
                public void authorize(Activity activity, SocializeListeners.UMAuthListener listener) {
                }

                @Override
                protected void initResource() {
                }
            };
            tencentSsoHandler.setTargetUrl(targetUrl);
            tencentSsoHandler.addToSocialSDK();
            platform = SHARE_MEDIA.TENCENT;
            TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
            tencentWbShareContent.setShareContent(content + "  " + targetUrl);
            tencentWbShareContent.setTitle(title);
            tencentWbShareContent.setTargetUrl(targetUrl);
            tencentWbShareContent.setShareMedia(umImage);
            mController.setShareMedia(tencentWbShareContent);
        } else {
            showToast("非法分享平台");
            return;
        }
        // closeToast is called before posting, and the outcome is handled only in onComplete.
        mController.getConfig().closeToast();
        mController.postShare(TackCarSuccessActivity.this, platform,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        // Only status code 200 counts as a successful post. The success screen
                        // then gets the same sharetype label the coupon request uses, the picker
                        // closes and this screen finishes. Any other code leaves the picker open.
                        if (eCode == 200) {
                            Intent intent = new Intent(getActivity(), ShareSuccessActivity.class);
                            switch (type) {
                                case 1:
                                    intent.putExtra("sharetype", "QQ");
                                    break;
                                case 2:
                                    intent.putExtra("sharetype", "QQZ");
                                    break;
                                case 3:
                                    intent.putExtra("sharetype", "微信");
                                    break;
                                case 4:
                                    intent.putExtra("sharetype", "微信朋友圈");
                                    break;
                                case 5:
                                    intent.putExtra("sharetype", "新浪微博");
                                    break;
                                case 6:
                                    intent.putExtra("sharetype", "腾讯微博");
                                    break;
                            }
                            startActivity(intent);
                            shareDialog.dismissDialog();
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回按钮

                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                startActivity(new Intent(this, PersonalCenterActivity.class));
                finish();
                break;
            case R.id.tv_btn:
                // tv_btn only has a job in statuses 2 and 4, the two panels that show it.
                switch (carStatus) {
                    case 2:
                        // 扫描其他车辆
                        startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
                        finish();
                        break;
                    case 4:
                        // 立即租赁
                        Intent intent2 = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent2.putExtra("car", openCar.getCarinfo().get(0));
                        startActivity(intent2);
                        finish();
                        break;
                }
                break;
            case R.id.tv_inspect:
                // Each press inflates a new checklist view into the same inspectDialog. The
                // adapter is given carCheckItems itself, so the toggles change the list that is
                // later uploaded.
                View inspect = getLayoutInflater().inflate(R.layout.dialog_inspect, null);
                ListView lv_inspect = (ListView) inspect.findViewById(R.id.lv_inspect);
                Button ok = (Button) inspect.findViewById(R.id.btn_ok);
                Button cancel = (Button) inspect.findViewById(R.id.btn_cancel);
                View.OnClickListener inspectListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // OK only starts the upload; the UI handler closes the dialog once the
                            // server accepts it.
                            case R.id.btn_ok:

                                List<CarCheckItems> lists = carCheckItems;
                                sendEmptyBackgroundMessage(BACKGROUND_UPDATE_CAR_CHECKITEMS);

                                break;
                            case R.id.btn_cancel:
                                inspectDialog.dismissDialog();
                                break;

                        }
                    }
                };
                ok.setOnClickListener(inspectListener);
                cancel.setOnClickListener(inspectListener);
                adapter = new CarCheckItemsAdapter(getActivity(), carCheckItems);
                lv_inspect.setAdapter(adapter);
                lv_inspect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckBox cbk_isok = (CheckBox) view.findViewById(R.id.cbk_isok);
                        CarCheckItems carCheckItem = carCheckItems.get(position);
                        // Tapping a row flips its status: "1" becomes "2", and "2" or any other
                        // value becomes "1". The adapter is then given the list again so it
                        // redraws.
                        if (carCheckItem.getStatus().equals("1")) {
                            carCheckItem.setStatus("2");
                        } else {
                            carCheckItem.setStatus("1");
                        }
                        adapter.setDatas(carCheckItems);
                    }
                });

                inspectDialog.showCenterDialog(inspect, 0, 0.9);
                break;
            case R.id.tv_relet:

                // The bean is built from the first car and the first order before the status is
                // checked, so both lists must be non-empty for any status.
                OrderCarBean orderCarBean = new OrderCarBean();
                orderCarBean.setCarinfo(openCar.getCarinfo().get(0));
                orderCarBean.setOrderinfo(openCar.getOrderinfo().get(0));

                switch (carStatus) {
                    case 1:
                        // 延长租期
                        Intent reletIntent = new Intent(getActivity(), ReletActivity.class);
                        reletIntent.putExtra("orderid", orderCarBean.getOrderinfo().getOrderid());
                        startActivity(reletIntent);
                        finish();
                        break;
                    case 3:
                        // 取消订单
                        cancelOrder(orderCarBean);
                        break;
                }
                break;
            case R.id.tv_share:
                // 分享
                share();
                break;
            // The picker icons map to doShare types 1 to 6.
            case R.id.qq:
                doShare(1);
                break;
            case R.id.qqz:
                doShare(2);
                break;
            case R.id.wx:
                doShare(3);
                break;
            case R.id.wxc:
                doShare(4);
                break;
            case R.id.sina:
                doShare(5);
                break;
            case R.id.tx:
                doShare(6);
                break;
        }
    }

    /**
     * Shows the cancel dialog with three fixed reasons. Picking a row marks its icon and copies
     * its text into cancelcause. The confirm button sends BACKGROUND_CALL_BACK_ORDER with the bean
     * and closes the dialog, but only when a reason is set. Because cancelcause is a field, a
     * reason picked in an earlier opening of the dialog still counts.
     */
    public void cancelOrder(final OrderCarBean orderCarBean) {
        View view = View.inflate(this, R.layout.dialog_cancel_order, null);

        // This dialog is a new ShowDialog, separate from the inspection and share dialogs, and is
        // closed through the returned Dialog.
        final Dialog dialog = new ShowDialog(this).showCenterDialog(view, 0, 0.9);

        RelativeLayout rl_cancel_1 = (RelativeLayout) view.findViewById(R.id.rl_cancel_1);
        RelativeLayout rl_cancel_2 = (RelativeLayout) view.findViewById(R.id.rl_cancel_2);
        RelativeLayout rl_cancel_3 = (RelativeLayout) view.findViewById(R.id.rl_cancel_3);

        final TextView tv_cancel_1 = (TextView) view.findViewById(R.id.tv_cancel_1);
        final TextView tv_cancel_2 = (TextView) view.findViewById(R.id.tv_cancel_2);
        final TextView tv_cancel_3 = (TextView) view.findViewById(R.id.tv_cancel_3);

        final ImageView ib_cancel_1 = (ImageView) view.findViewById(R.id.ib_cancel_1);
        final ImageView ib_cancel_2 = (ImageView) view.findViewById(R.id.ib_cancel_2);
        final ImageView ib_cancel_3 = (ImageView) view.findViewById(R.id.ib_cancel_3);

        Button btn_later = (Button) view.findViewById(R.id.btn_later);
        Button btn_immediately = (Button) view.findViewById(R.id.btn_immediately);

        rl_cancel_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row switches its own icon on and the other two off, so one reason shows as
                // selected at a time.
                ib_cancel_1.setBackgroundResource(R.drawable.select_on);
                ib_cancel_2.setBackgroundResource(R.drawable.select_off);
                ib_cancel_3.setBackgroundResource(R.drawable.select_off);
                cancelcause = "" + tv_cancel_1.getText().toString();
            }
        });
        rl_cancel_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ib_cancel_1.setBackgroundResource(R.drawable.select_off);
                ib_cancel_2.setBackgroundResource(R.drawable.select_on);
                ib_cancel_3.setBackgroundResource(R.drawable.select_off);
                cancelcause = "" + tv_cancel_2.getText().toString();
            }
        });
        rl_cancel_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ib_cancel_1.setBackgroundResource(R.drawable.select_off);
                ib_cancel_2.setBackgroundResource(R.drawable.select_off);
                ib_cancel_3.setBackgroundResource(R.drawable.select_on);
                cancelcause = "" + tv_cancel_3.getText().toString();
            }
        });

        btn_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_immediately.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty reason keeps the dialog open and shows a warning.
                if (!TextUtils.isEmpty(cancelcause)) {
                    Message message = new Message();
                    message.obj = orderCarBean;
                    message.what = BACKGROUND_CALL_BACK_ORDER;
                    sendBackgroundMessage(message);
                    dialog.dismiss();
                } else {
                    showToast("取消原因不能为空!");
                }
            }
        });

    }

    @Override
    public void onAdapterClick(View v, View vi, Car car) {
        // Read before the switch, so the price toggle acts on the car's state at the time of the
        // click.
        Boolean isShow = car.getIsShowPrice();
        switch (vi.getId()) {
            case R.id.btn_car_details:
                Intent intent_details = new Intent(getActivity(), HelpCenterActivity.class);
                intent_details.putExtra("type", 3);
                intent_details.putExtra("rentid_type", CommonConstants.rent_type_id);
                intent_details.putExtra("carid", car.getCar_id());
                startActivity(intent_details);
                finish();
                break;
            case R.id.iv_price:
                listShowPrice(v, vi, car, isShow);
                break;
            case R.id.btn_hentcar:
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("car", car);
                // 租赁类型
                intent.putExtra("rentid_type", car.getRent_type());
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onPriceClick(List<LinearLayout> list, View vi, View v, Car car) {
        TextView tv_price = (TextView) vi.findViewById(R.id.tv_price);
        TextView tv_price_time = (TextView) vi.findViewById(R.id.tv_price_time);
        ImageView price = (ImageView) vi.findViewById(R.id.iv_price);
        TextView tv_price_all = null;
        TextView tv_price_time_all = null;
        // The lines after the switch read the views found in it, so v must be one of the five
        // period rows.
        switch (v.getId()) {
            case R.id.ll_day:
                car.setRent_type(2);
                setSelectPrice(list, (LinearLayout) v);
                tv_price_all = (TextView) vi.findViewById(R.id.tv_price_day);
                tv_price_time_all = (TextView) vi.findViewById(R.id.tv_price_time_day);
                // GoOrder starts the order screen and finishes this one; the view updates below
                // still run in this call.
                GoOrder(car);
                break;
            case R.id.ll_hour:
                car.setRent_type(1);
                setSelectPrice(list, (LinearLayout) v);
                tv_price_all = (TextView) vi.findViewById(R.id.tv_price_hour);
                tv_price_time_all = (TextView) vi.findViewById(R.id.tv_price_time_hour);
                GoOrder(car);
                break;
            case R.id.ll_mouth:
                car.setRent_type(4);
                setSelectPrice(list, (LinearLayout) v);
                tv_price_all = (TextView) vi.findViewById(R.id.tv_price_mouth);
                tv_price_time_all = (TextView) vi.findViewById(R.id.tv_price_time_mouth);
                GoOrder(car);
                break;
            case R.id.ll_week:
                car.setRent_type(3);
                setSelectPrice(list, (LinearLayout) v);
                tv_price_all = (TextView) vi.findViewById(R.id.tv_price_week);
                tv_price_time_all = (TextView) vi.findViewById(R.id.tv_price_time_week);
                GoOrder(car);
                break;
            case R.id.ll_year:
                car.setRent_type(5);
                setSelectPrice(list, (LinearLayout) v);
                tv_price_all = (TextView) vi.findViewById(R.id.tv_price_year);
                tv_price_time_all = (TextView) vi.findViewById(R.id.tv_price_time_year);
                GoOrder(car);
                break;
        }
        tv_price.setText(tv_price_all.getText().toString());
        tv_price_time.setText(tv_price_time_all.getText().toString());
        // Passing true makes listShowPrice collapse the panel and reset the icon.
        listShowPrice(vi, price, car, true);
    }

    /**
     * Toggles a row's price panel according to isShow, the state before the click. false expands
     * it with the price_down icon; true collapses it with price_show. The car's flag is updated to
     * match, so the next click flips it back. v must be an ImageView.
     */
    private void listShowPrice(View vi, View v, Car car, boolean isShow) {
        LinearLayout money = (LinearLayout) vi.findViewById(R.id.ll_money);
        if (!isShow) {
            ((ImageView) v).setImageResource(R.drawable.price_down);
            money.setVisibility(View.VISIBLE);
            car.setIsShowPrice(true);
        } else {
            ((ImageView) v).setImageResource(R.drawable.price_show);
            money.setVisibility(View.GONE);
            car.setIsShowPrice(false);
        }
    }

    /**
     * Opens the order screen for the car with the rent type already set on it, then finishes this
     * screen.
     */
    public void GoOrder(Car car) {
        Intent intentstart = new Intent(this, OrderDetailsActivity.class);
        intentstart.putExtra("car", car);
        // 租赁类型
        intentstart.putExtra("rentid_type", car.getRent_type());
        startActivity(intentstart);
        finish();
    }

    /**
     * Greys every period row, then marks the picked one blue, so one row looks selected even when
     * ll is not in the list.
     */
    private void setSelectPrice(List<LinearLayout> list, LinearLayout ll) {
        for (LinearLayout linearLayout : list) {
            linearLayout.setBackgroundResource(R.drawable.choose_car_item_item_gray);
        }
        ll.setBackgroundResource(R.drawable.choose_car_item_item_blue);
    }

}
