/*
 * Shows one rental order's detail screen and runs the actions its status allows: paying,
 * cancelling, picking up, returning, renewing, reordering and navigating to the car. The work runs
 * through two message handlers. A view event posts a numbered message to handleBackgroundMessage,
 * which calls one network task and posts a result to handleUiMessage, which updates views or opens
 * another screen. The same number means a different step in each handler. Most requests key on the
 * shared orderid and orderCarBean, and with where 2 orderCarBean exists only once the order fetch
 * has returned. Payment shows a countdown fed by the order's expiry, and navigation uses the Baidu
 * navigation SDK once external storage is set up.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.didihr.wxpay.WXPayUtils;
import com.zalrenor.R;
import com.zalrenor.alipay.AlipayUtils;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Address;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarDoorStatus;
import com.zalrenor.model.Confirm;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.model.ResultOrder;
import com.zalrenor.model.Statement;
import com.zalrenor.model.StatementInfo;
import com.zalrenor.model.User;
import com.zalrenor.navi.BNDemoGuideActivity;
import com.zalrenor.protocol.BalancePayTask;
import com.zalrenor.protocol.CancelOrderTask;
import com.zalrenor.protocol.GetCarStatusTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.GetOrderIllegalTask;
import com.zalrenor.protocol.GetOrderTask;
import com.zalrenor.protocol.GetOrderTimeTask;
import com.zalrenor.protocol.GetPrepayNumTask;
import com.zalrenor.protocol.GetStatementInfoTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.RentstatusTask;
import com.zalrenor.ui.activity.ChooseReturnParking;
import com.zalrenor.ui.activity.OrderDetailsActivity;
import com.zalrenor.ui.activity.TackCarSuccessActivity;
import com.zalrenor.ui.activity.mine.CashPledgeActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;
import com.bellerel.lock.util.PreferencesUtils;
import com.unionpay.UPPayAssistEx;

import foundation.ToastManager;
import foundation.util.StringUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick switch serves the six views that find registers. Two state writers, setCarInfo and
 * setOrderInfo, redraw the car card and the order card each time an order fetch arrives.
 */
public class OrderIngActivity extends BaseTitleActivity implements
        OnClickListener {
    private TextView mTxtTitle;
    private TextView tv_price;
    private TextView tv_price_time;
    private TextView tv_distance;
    private TextView tv_car_name;
    private TextView tv_car_details;
    private TextView tv_location_details;
    private ImageView iv_car;
    private ImageView iv_car_mark;
    private TextView order_num;
    private TextView order_state;
    private TextView start_oil;
    private TextView peccancy;
    private TextView send_car;
    private TextView send_address;
    private TextView send_time;
    private TextView tack_car;
    private TextView tack_time;
    private TextView tack_address;
    private TextView invoice;
    private TextView tv_invoice_head;
    private TextView tv_invoice_address;
    private TextView tv_invoice_content;
    private TextView tv_reduction;
    private Button btn_one;
    private Button btn_now_pay;
    private LinearLayout ll_one;
    private LinearLayout ll_0;
    private LinearLayout ll_5;
    /**
     * Starts at -1 until an order is known. It is set from the intent bean when where is 1, and
     * again after each order fetch. The click handlers re-parse the status from orderCarBean and
     * do not read this field.
     */
    private int orderStatus = -1;
    /**
     * Current order plus car. It is replaced as a whole each time the order fetch result arrives,
     * so the clicks and the door, rent-status and balance requests read the most recent fetch.
     */
    private OrderCarBean orderCarBean;
    /**
     * Key for the order, countdown, prepay, statement and violation requests. It stays null when
     * the activity was started with a where value other than 1 or 2.
     */
    private String orderid;
    private RelativeLayout ordernum_bg;
    private RelativeLayout weizhang;
    private TextView car_num;
    private ShowDialog menuDialog = new ShowDialog(this);
    /**
     * Reason text picked in the cancel dialog and sent with the cancel request. Nothing here
     * clears it, so reopening the dialog keeps the earlier pick, and that pick passes the empty
     * check before any row is tapped again.
     */
    private String cancelcause = "";
    private RelativeLayout rl_realgetcar_time;
    private RelativeLayout rl_realReturn_time;
    private TextView tv_realgetcar_time;
    private TextView tv_realReturn_time;
    /**
     * Pay-type codes. The chosen code is stored in payType, sent as the paytype string with the
     * prepay request, and used by setPay to pick the channel. Type 4, the account balance, uses
     * the pay-password path instead of prepay.
     */
    private int PAY_TYPE_WXZF = 1;
    private int PAY_TYPE_ZFB = 2;
    private int PAY_TYPE_YL = 3;
    private int PAY_TYPE_ZHYE = 4;
    private RelativeLayout surplus;
    private TextView all_price2;
    private RelativeLayout rl_return_time;
    private RelativeLayout rl_return_address;
    private ImageButton ibtn_address;
    private boolean isSubmitOrder = false;
    /**
     * Launch mode read from the intent. 1 brings a serialized OrderCarBean and 2 brings only an
     * order id; both start the order fetch.
     */
    private int where = 0;
    private RelativeLayout rl_invoice_head;
    private RelativeLayout rl_invoice_address;
    private RelativeLayout rl_invoice_content;
    private TextView tv_mileageDes;
    private RelativeLayout send_car_layout;
    private TableLayout tl_bill;
    private Button btn_relet;
    private Button btn_return;
    private TextView tv_actual_price;
    private TextView tv_task_adss;
    private TextView tv_task_date;
    private TextView tv_send_adss;
    private TextView tv_send_date;
    /**
     * True when the user's psypsdstatus is "1". It decides whether the balance option asks for the
     * password or opens the set-password dialog.
     */
    private boolean psypsdstatus = false;
    /**
     * Once-only latch for showPrompt. Whichever comes first, countdown expiry or a prepay failure,
     * shows the dialog, and later attempts are skipped for the life of the activity.
     */
    private boolean isPrompt = false;
    private LinearLayout ll_jiantou;
    /**
     * Violation count from the last violation fetch. Zero keeps the violation row from opening the
     * details screen.
     */
    private int peccancyCount;
    /**
     * Total from the last statement fetch, kept as a decimal string so payView can parse it into a
     * BigDecimal. It stays "0" until the statement arrives.
     */
    private String totalprice = "0";
    /**
     * Countdown data from the order-time request, which is only made for status 0 orders. Its
     * expirydate is read as a millisecond count.
     */
    private ResultOrder order;
    /**
     * Set to true only by the navigation SDK's initSuccess callback.
     */
    private boolean hasInitSuccess = false;
    /**
     * Folder created under external storage and given to the navigation SDK as its working
     * directory.
     */
    private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
    /**
     * External storage root from getSdcardDir, or null when storage is not mounted. It is passed
     * to the SDK init.
     */
    private String mSDCardPath = null;
    /**
     * Holder for the bottom sheets. The payment chooser and the pay-password entry share it, and
     * their close buttons call dismissDialog on it. The balance-pay success path also dismisses
     * through it before showing the success sheet.
     */
    private ShowDialog showDialog = new ShowDialog(this);
    /**
     * Starts true and is only set to false, in payView, when the balance is below the total.
     */
    boolean isEnough = true;
    /**
     * Holder for the set-pay-password dialog; both of its buttons dismiss through it.
     */
    private ShowDialog setPay = new ShowDialog(this);
    /**
     * Holder for the payment-success sheet built in showIsOk. Its buttons and key listener dismiss
     * through it.
     */
    ShowDialog dialog = new ShowDialog(this);
    /**
     * Milliseconds left in the payment window, refreshed by Submit2 on each tick. payView starts
     * its visible countdown from this value, so the value is 0 when no Submit2 has run yet, and
     * the countdown then ends at once.
     */
    private long lll;
    /**
     * Channel chosen in the payment sheet. It is set before the prepay message is posted because
     * the background handler reads it to build the request and to shape the entity.
     */
    private int payType;
    /**
     * Logged-in user from the last user-info fetch in onResume. It is null until that fetch
     * returns, and while it is null the pay and pickup buttons send the user to login.
     */
    private User user;
    /**
     * Inflates the layout, binds views, then starts the order fetch according to where. The
     * navigation SDK is only initialised when initDirs finds mounted storage and the folder exists
     * or can be made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ing);
        setTitleBar();
        find();
        where = getIntent().getIntExtra("where", 0);
        if (where == 1) {
            // With where 1 the caller's bean gives the status and id at once, so the buttons can
            // act before the fetch returns. parseInt throws if orderstatus is not numeric.
            orderCarBean = (OrderCarBean) getIntent().getSerializableExtra(
                    "orderCarBean");
            orderStatus = Integer.parseInt(orderCarBean.getOrderinfo()
                    .getOrderstatus());
            orderid = orderCarBean.getOrderinfo().getOrderid();
            // Background order fetch. Its result comes back as UI 1048839, which rebuilds
            // orderCarBean and fills both cards.
            sendEmptyBackgroundMessage(1048837);
        } else if (where == 2) {
            orderid = getIntent().getStringExtra("orderid");
            sendEmptyBackgroundMessage(1048837);
        }

        BNOuterLogUtil.setLogSwitcher(true);
        if (initDirs()) {
            initNavi();
        }

    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("订单详情");
    }

    /**
     * Looks up every view once and registers this activity as the click listener for the two ll_5
     * buttons, the pay button, the single action button, the violation row and the navigation
     * button. Later code only changes the text and visibility of these views.
     */
    private void find() {
        ll_jiantou = (LinearLayout) findViewById(R.id.ll_jiantou);
        send_car_layout = (RelativeLayout) findViewById(R.id.send_car_layout);
        tl_bill = (TableLayout) findViewById(R.id.tl_bill);
        tv_invoice_head = (TextView) findViewById(R.id.tv_invoice_head);
        tv_reduction = (TextView) findViewById(R.id.tv_reduction);
        tv_mileageDes = (TextView) findViewById(R.id.tv_mileageDes);
        // mTxtTitle is the label next to the invoice address row. setOrderInfo switches it between
        // a mailing-address label and an email label.
        mTxtTitle = (TextView) findViewById(R.id.tv9_2);

        tv_invoice_address = (TextView) findViewById(R.id.tv_invoice_address);
        tv_invoice_content = (TextView) findViewById(R.id.tv_invoice_content);
        rl_invoice_head = (RelativeLayout) findViewById(R.id.rl_invoice_head);
        rl_invoice_address = (RelativeLayout) findViewById(R.id.rl_invoice_address);
        rl_invoice_content = (RelativeLayout) findViewById(R.id.rl_invoice_content);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_now_pay = (Button) findViewById(R.id.btn_now_pay);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_0 = (LinearLayout) findViewById(R.id.ll_0);
        ll_5 = (LinearLayout) findViewById(R.id.ll_5);
        ordernum_bg = (RelativeLayout) findViewById(R.id.rl_ordernum_bg);
        weizhang = (RelativeLayout) findViewById(R.id.rl_weizhang);
        surplus = (RelativeLayout) findViewById(R.id.rl_surplus);
        all_price2 = (TextView) findViewById(R.id.tv_all_price2);
        car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_time = (TextView) findViewById(R.id.tv_price_time);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_car_details = (TextView) findViewById(R.id.tv_details);
        tv_location_details = (TextView) findViewById(R.id.tv_location_details);

        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_car_mark = (ImageView) findViewById(R.id.iv_car_mark);
        order_num = (TextView) findViewById(R.id.tv_order_num);
        order_state = (TextView) findViewById(R.id.tv_order_state);
        start_oil = (TextView) findViewById(R.id.tv_start_oil);
        peccancy = (TextView) findViewById(R.id.tv_peccancy);
        send_car = (TextView) findViewById(R.id.tv_send_car);
        send_address = (TextView) findViewById(R.id.tv_send_address);
        send_time =(TextView) findViewById(R.id.tv_send_time);
        tack_car = (TextView) findViewById(R.id.tv_tack_car);
        tack_time = (TextView) findViewById(R.id.tv_tack_time);
        tack_address = (TextView) findViewById(R.id.tv_tack_address);
        invoice = (TextView) findViewById(R.id.tv_invoice);
        // These ids do not follow the field names: tv_send_date sits on tv_type and the other
        // three labels on tv5, tv7 and tv8. setOrderInfo rewrites their text by delivery and
        // pickup mode.
        tv_send_date = (TextView) findViewById(R.id.tv_type);
        tv_send_adss = (TextView) findViewById(R.id.tv5);
        tv_task_date = (TextView) findViewById(R.id.tv7);
        tv_task_adss = (TextView) findViewById(R.id.tv8);
        tv_actual_price = (TextView) findViewById(R.id.tv_actual_price);
        rl_realgetcar_time = (RelativeLayout) findViewById(R.id.rl_realgetcar_time);
        rl_realReturn_time = (RelativeLayout) findViewById(R.id.rl_realReturn_time);
        tv_realgetcar_time = (TextView) findViewById(R.id.tv_realgetcar_time);
        tv_realReturn_time = (TextView) findViewById(R.id.tv_realReturn_time);
        rl_return_time = (RelativeLayout) findViewById(R.id.rl_return_time);
        rl_return_address = (RelativeLayout) findViewById(R.id.rl_return_address);
        ibtn_address = (ImageButton) findViewById(R.id.ibtn_address);
        btn_relet = (Button) findViewById(R.id.btn_relet);
        btn_return = (Button) findViewById(R.id.btn_return);

        btn_relet.setOnClickListener(this);
        btn_return.setOnClickListener(this);
        btn_now_pay.setOnClickListener(this);
        btn_one.setOnClickListener(this);
        weizhang.setOnClickListener(this);
        ibtn_address.setOnClickListener(this);
    }

    @SuppressWarnings("unused")
    private void setAddress() {
    }

    /**
     * Fills the car card and does nothing for a null car. Distance comes from the live location
     * when one is present; otherwise it comes from the last latitude and longitude saved in
     * preferences.
     */
    private void setCarInfo(Car car) {
        if (car != null) {

            int distance;
            if (AppContext.bdLocation != null && AppContext.bdLocation != null) {
                // Double.valueOf throws on a car latitude or longitude that is not numeric.
                distance = (int) AppUtils.getDistance(
                        AppContext.bdLocation.getLatitude(),
                        AppContext.bdLocation.getLongitude(),
                        Double.valueOf(car.getLat()),
                        Double.valueOf(car.getLon()));
            } else {
                // Stored fallback coordinates; when none were saved, both parse from the default
                // "0".
                double latitude=Double.parseDouble(PreferencesUtils.getString(this,"latitude","0"));
                double longitude=Double.parseDouble(PreferencesUtils.getString(this,"longitude","0"));
                distance = (int) AppUtils.getDistance(
                        latitude,
                        longitude,
                        Double.valueOf(car.getLat()),
                        Double.valueOf(car.getLon()));
            }

            // Rounds to one decimal for the km label. 2345 gives 23.45, which rounds to 23, then
            // 2.3; anything under 50 shows 0.0.
            double dis = Math.round(distance / 100.0) / 10.0;
            tv_distance.setText(dis + "公里");
            tv_location_details.setText(car.getParkaddress());
            car_num.setText(car.getLicensenumber());
            ImageDownLoaderUtil.cardisplayBitmap(car.getCar_brand_logo(), iv_car_mark);
            ImageDownLoaderUtil.cardisplayBitmap(car.getCar_icon(), iv_car);
            tv_car_name.setText(car.getBrand() + car.getModel());
            tv_car_details.setText(car.getAt() + " " + car.getML() + " "
                    + car.getCar_structure() + " " + car.getSeats());
            // Concatenating with "" prints "null" instead of throwing when a value is missing.
            start_oil.setText("" + car.getLeftfueldesc());
            tv_mileageDes.setText("" + car.getMileageDesc());
            // The car's address is written into the tv_actual_price view.
            tv_actual_price.setText("" + car.getAddress());
        }
    }

    /**
     * Maps the order status to the header text, header color, which action bar is shown and the
     * button labels, then fills the rent unit, delivery, pickup and invoice rows. A status outside
     * 0 to 8 leaves the status views as they were. Branches only switch the extra time and address
     * rows to visible, so their state otherwise comes from the layout or an earlier call.
     */
    private void setOrderInfo(OrderInfo orderInfo) {
        order_num.setText(orderInfo.getOrderid());
        // parseInt throws NumberFormatException for a status that is not numeric.
        switch (Integer.parseInt(orderInfo.getOrderstatus())) {
            case 0:
                order_state.setText("待付款");
                ordernum_bg
                        .setBackgroundResource(R.color.order_green);
                weizhang.setVisibility(View.GONE);
                ll_5.setVisibility(View.VISIBLE);
                ll_one.setVisibility(View.GONE);
                ll_0.setVisibility(View.GONE);
                // Looks up the two buttons inside ll_5 and relabels them cancel and pay now.
                // onClick maps them back by status, so while the status is 0 btn_return cancels
                // and btn_relet pays.
                Button btn_return = (Button) ll_5.findViewById(R.id.btn_return);
                Button btn_relet = (Button) ll_5.findViewById(R.id.btn_relet);
                btn_return.setText("取消订单");
                btn_relet.setText("立即支付");
                break;
            case 1:// 1订单已失效
            case 2:// 2订单已失效
            case 3:// 3订单已失效
                order_state.setText("已失效");
                ordernum_bg
                        .setBackgroundResource(R.color.gray_e1e1e1);
                weizhang.setVisibility(View.GONE);
                ll_5.setVisibility(View.GONE);
                ll_0.setVisibility(View.GONE);
                ll_one.setVisibility(View.VISIBLE);
                btn_one.setText("再次下单");

                break;
            case 4:
                order_state.setText("待取车");
                ordernum_bg
                        .setBackgroundResource(R.color.blue_screen);
                weizhang.setVisibility(View.GONE);
                ll_5.setVisibility(View.GONE);
                ll_0.setVisibility(View.GONE);
                ll_one.setVisibility(View.VISIBLE);
                // Reads the delivery flag from the orderCarBean field, not from the orderInfo
                // argument. The only caller passes that bean's own order info, so the two agree.
                if (orderCarBean.getOrderinfo().getDelivercar().equals("1")) {
                    btn_one.setText("确认取车");
                } else {
                    btn_one.setText("取车");
                }
                break;
            // In progress: shows ll_5, whose buttons onClick treats as renew and return in this
            // status, along with the violation row and the actual pickup time.
            case 5:
                order_state.setText("进行中");
                ordernum_bg
                        .setBackgroundResource(R.color.blue_screen);
                weizhang.setVisibility(View.VISIBLE);
                ll_5.setVisibility(View.VISIBLE);
                ll_0.setVisibility(View.GONE);
                ll_one.setVisibility(View.GONE);
                rl_realgetcar_time.setVisibility(View.VISIBLE);
                tv_realgetcar_time.setText(orderInfo.getRealgetcarTime());
                break;
            case 6:
                order_state.setText("已完成");
                ordernum_bg
                        .setBackgroundResource(R.color.gray_e1e1e1);
                weizhang.setVisibility(View.VISIBLE);
                ll_5.setVisibility(View.GONE);
                ll_0.setVisibility(View.GONE);
                ll_one.setVisibility(View.VISIBLE);
                btn_one.setText("再次下单");
                rl_realgetcar_time.setVisibility(View.VISIBLE);
                tv_realgetcar_time.setText(orderInfo.getRealgetcarTime());
                rl_realReturn_time.setVisibility(View.VISIBLE);
                tv_realReturn_time.setText(orderInfo.getRealReturnTime());
                rl_return_time.setVisibility(View.VISIBLE);
                rl_return_address.setVisibility(View.VISIBLE);
                break;
            case 7:
                order_state.setText("取车失败");
                ordernum_bg
                        .setBackgroundResource(R.color.gray_e1e1e1);
                weizhang.setVisibility(View.GONE);
                ll_5.setVisibility(View.GONE);
                ll_0.setVisibility(View.GONE);
                ll_one.setVisibility(View.VISIBLE);
                btn_one.setText("取车");

                break;
            case 8:
                order_state.setText("还车审核中");
                ordernum_bg
                        .setBackgroundResource(R.color.gray_e1e1e1);
                weizhang.setVisibility(View.GONE);
                ll_5.setVisibility(View.GONE);
                ll_0.setVisibility(View.GONE);
                ll_one.setVisibility(View.VISIBLE);
                // Return under review: the single button is greyed out and made unclickable, so it
                // runs nothing until a later fetch redraws the screen.
                btn_one.setText("还车审核中");
                btn_one.setBackgroundResource(R.color.gray_e1e1e1);
                btn_one.setClickable(false);
                rl_realgetcar_time.setVisibility(View.VISIBLE);
                tv_realgetcar_time.setText(orderInfo.getRealgetcarTime());
                rl_realReturn_time.setVisibility(View.VISIBLE);
                tv_realReturn_time.setText(orderInfo.getRealReturnTime());
                rl_return_time.setVisibility(View.VISIBLE);
                rl_return_address.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Shows rentid as the price figure. The unit label comes from rentid_type 1 to 5 (hour,
        // day, week, month, year); any other value leaves the label unchanged.
        tv_price.setText(orderInfo.getRentid());
        switch (Integer.parseInt(orderInfo.getRentid_type())) {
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
        // 1 shows excess reduction as yes; any other value shows no.
        int accidentExcess = orderInfo.getAccidentExcessReduction();
        tv_reduction.setText(accidentExcess == 1 ? "是" : "否");
        // Delivery "1" shows the delivery block and labels the first time and place pair as
        // delivery; otherwise the pair reads as pickup time and place.
        send_car_layout.setVisibility(orderInfo.getDelivercar().equals("1") ? View.VISIBLE : View.GONE);
        if (orderInfo.getDelivercar().equals("1")) {
            send_car.setText("是");
            tv_send_date.setText("送车时间：");
            tv_send_adss.setText("送车地点：");
        } else {
            send_car.setText("否");
            tv_send_date.setText("取车时间：");
            tv_send_adss.setText("取车地点：");
        }
        // Pickup flag "1" labels the second pair as pickup; otherwise it reads as return time and
        // place.
        if (orderInfo.getGetcar().equals("1")) {
            tack_car.setText("是");
            tv_task_date.setText("取车时间：");
            tv_task_adss.setText("取车地点：");
        } else {
            tack_car.setText("否");
            tv_task_date.setText("还车时间：");
            tv_task_adss.setText("还车地点：");
        }
        // Invoice "1" shows the header, address and content rows. A paper invoice shows the
        // mailing address; any other accepted type shows the email with two leading spaces.
        if (orderInfo.getInvoice().equals("1")) {
            invoice.setText("是");
            String AcceptedInvoice = orderInfo.getAcceptedInvoice();
            tv_invoice_head.setText(orderInfo.getInvoicecomapny());
            if (AcceptedInvoice.equals("纸质发票")) {
                mTxtTitle.setText("寄送地址:");
                tv_invoice_address.setText(orderInfo.getRecipientaddress());
            } else {
                mTxtTitle.setText("电子邮箱:");
                tv_invoice_address.setText("  " + orderInfo.getEmail());
            }
            tv_invoice_content.setText(orderInfo.getInvoicetype());
            rl_invoice_head.setVisibility(View.VISIBLE);
            rl_invoice_address.setVisibility(View.VISIBLE);
            rl_invoice_content.setVisibility(View.VISIBLE);
        } else {
            invoice.setText("否");
            rl_invoice_head.setVisibility(View.GONE);
            rl_invoice_address.setVisibility(View.GONE);
            rl_invoice_content.setVisibility(View.GONE);
        }
        if (orderInfo.getCoupon().equals("1")) {
        }
        send_address.setText(orderInfo.getDeliveraddress());
        send_time.setText(orderInfo.getDelivertime());
        tack_time.setText(orderInfo.getGetcartime());
        tack_address.setText(orderInfo.getGetcaraddress());
        if (orderInfo.getPaydrive().equals("1")) {
        }
        if (orderInfo.getBonuspoints().equals("0")) {
        }
    }

    /**
     * The action depends on the view and on orderCarBean's current status, which each branch
     * re-parses. orderCarBean must be set; with where 2 it is only set after the order fetch has
     * returned.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_relet pays when the status is 0 (after login) and opens the renew screen with
            // the order id when the status is 5. Other statuses do nothing.
            case R.id.btn_relet:// 续约

                switch (Integer.parseInt(orderCarBean.getOrderinfo()
                        .getOrderstatus())) {
                    case 0:// 待付款订单
                        if (user == null) {
                            AppContext.getInstance().toLogin();
                        } else {
                            payView();
                        }

                        break;
                    case 5:// 进行中订单
                        Intent intent = new Intent(getActivity(),
                                ReletActivity.class);
                        intent.putExtra("orderid", orderCarBean.getOrderinfo()
                                .getOrderid());

                        startActivity(intent);
                        break;
                }
                break;
            // btn_return cancels when the status is 0 and starts the car return when the status is
            // 5.
            case R.id.btn_return:// 还车
                switch (Integer.parseInt(orderCarBean.getOrderinfo()
                        .getOrderstatus())) {
                    case 0:// 待付款订单
                        cancelOrder(orderCarBean, null);
                        break;
                    case 5:// 进行中订单
                        // With pickup flag "1", the server is first asked for the door and
                        // ignition state, and the result handler opens photo verification only
                        // when both are "2". Otherwise the photo screen opens at once, with the
                        // car's parking spot as the return address. It uses request 100, so a
                        // successful result also closes this screen.
                        if (orderCarBean.getOrderinfo().getGetcar().equals("1")) {
                            // 先检查车门与熄火状态
                            sendEmptyBackgroundMessage(1048840);
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    PhotographVerificationActivity.class);
                            intent.putExtra("type", 1);
                            Address address = new Address();
                            address.setAddressname(orderCarBean.getCarinfo()
                                    .getParkname());
                            address.setAddress(orderCarBean.getCarinfo()
                                    .getParkaddress());
                            address.setSelect(false);
                            address.setLat(orderCarBean.getCarinfo().getParklat());
                            address.setLon(orderCarBean.getCarinfo().getParklon());
                            intent.putExtra("address", address);
                            intent.putExtra("orderCarBean", orderCarBean);
                            startActivityForResult(intent, 100);
                        }
                        break;
                }
                break;
            // Navigates from the current location to the car's coordinates; Double.valueOf throws
            // on values that are not numeric.
            case R.id.ibtn_address:
                routeplanToNavi(
                        Double.valueOf(orderCarBean.getCarinfo().getLat()),
                        Double.valueOf(orderCarBean.getCarinfo().getLon()),
                        orderCarBean.getCarinfo().getAddress());
                break;
            // Opens the violation list only when the last violation fetch found at least one
            // violation.
            case R.id.rl_weizhang:// 查看违章
                if (peccancyCount != 0) {
                    Intent intent = new Intent(getActivity(),
                            PeccancyDetailsActivity.class);
                    intent.putExtra("orderid", orderCarBean.getOrderinfo()
                            .getOrderid());
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancle:// 取消订单
                cancelOrder(orderCarBean, null);
                break;
            // Opens the order editor in mode 2 with this order and closes this screen.
            case R.id.tv_modify:// 修改订单
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("orderCarBean", orderCarBean);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_phone:// 联系客服
                AppUtils.intentDial(this, CommonConstants.SERVICE_PHONE);
                break;
            case R.id.tv_yanqi_return:// 续约/还车
                intent = new Intent(getActivity(), ReletActivity.class);
                intent.putExtra("orderCarBean", orderCarBean);
                startActivity(intent);
                break;
            // Same split as btn_return in status 5, except that the no-pickup path opens
            // return-parking selection under request 12. The RESULT_OK branch of onActivityResult
            // only matches request 100, so this result does not close the screen.
            case R.id.tv_return_car:// 还车
                if (orderCarBean.getOrderinfo().getGetcar().equals("1")) {
                    // 先检查车门与熄火状态
                    sendEmptyBackgroundMessage(1048840);
                } else {
                    intent = new Intent(getActivity(), ChooseReturnParking.class);
                    intent.putExtra("type", 1);
                    Address address = new Address();
                    address.setAddressname(orderCarBean.getCarinfo()
                            .getParkname());
                    address.setAddress(orderCarBean.getCarinfo()
                            .getParkaddress());
                    address.setSelect(false);
                    address.setLat(orderCarBean.getCarinfo().getParklat());
                    address.setLon(orderCarBean.getCarinfo().getParklon());
                    intent.putExtra("address", address);
                    intent.putExtra("orderCarBean", orderCarBean);

                    startActivityForResult(intent, 12);
                }
                break;
            // Login comes first, then the status decides. Statuses 1 to 3 and 6 are reorders and
            // share a gate. A user who already has an order gets that order's message, a user with
            // postpaid dues or deposit status 0 goes to the deposit screen, and any other user
            // continues.
            case R.id.btn_one:// 取车/待取车
                if (user == null) {
                    AppContext.getInstance().toLogin();
                } else {
                    float PostpaidAmount = user.getPostpaidAmount();
                    // parseInt throws if the deposit status is missing or not numeric.
                    int depositStatus = Integer.parseInt(user.getDepositStatus());
                    String OrderId = user.getOrderId();
                    switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
                        case 1:// 订单已失效
                        case 2:// 订单已失效
                        case 3:// 订单已失效
                            if (StringUtil.isNotEmpty(OrderId)) {
                                ToastManager.manager.show(user.getOrderMessage());
                            } else {
                                if (PostpaidAmount > 0 || depositStatus == 0) {
                                    CashPledgeActivity.showCashPledgeActivity(
                                            this, depositStatus);
                                } else {
                                    // Expired order: reopens the order form for the same car under
                                    // request 100, so a successful order closes this screen.
                                    Intent intent1=new Intent(getActivity(),
                                            OrderDetailsActivity.class);
                                    intent1.putExtra("car",orderCarBean.getCarinfo());
                                    startActivityForResult(intent1,100 );
                                }
                            }
                            break;
                        case 4:// 待取车
                            // A delivered car first asks the user to confirm receipt; a
                            // self-pickup car unlocks at once. Both paths post the unlock request
                            // with the car id.
                            if (orderCarBean.getOrderinfo().getDelivercar()
                                    .equals("1")) {// 确认取车
                                queRenQuChe(orderCarBean);
                            } else {// 正常待取车，去取车
                                Message message = new Message();
                                message.obj = orderCarBean.getCarinfo().getCar_id();
                                message.what = 1048841;
                                sendBackgroundMessage(message);
                            }
                            break;

                        case 6:// 订单完成
                            if (user == null) {
                                AppContext.getInstance().toLogin();
                            } else {
                                if (StringUtil.isNotEmpty(OrderId)) {
                                    ToastManager.manager.show(user.getOrderMessage());
                                } else {
                                    if (PostpaidAmount > 0 || depositStatus == 0) {
                                        CashPledgeActivity.showCashPledgeActivity(
                                                this, depositStatus);
                                    } else {
                                        // Completed order: checks whether the car can be rented
                                        // again. A positive answer reopens the order form for it.
                                        sendEmptyBackgroundMessage(1048849);
                                    }
                                }
                            }

                            break;
                        // Failed pickup: retries the unlock request for the same car.
                        case 7:// 取车失败
                            Message message = new Message();
                            message.obj = orderCarBean.getCarinfo().getCar_id();
                            message.what = 1048841;
                            sendBackgroundMessage(message);
                            break;
                    }
                }

                break;
        }
    }

    /**
     * 确认取车
     *
     * @param orderCarBean
     */
    public void queRenQuChe(final OrderCarBean orderCarBean) {
        // Builds a new dialog on each call, so its buttons dismiss this dialog and not the shared
        // holders. OK posts the unlock request with the car id before closing; cancel only closes.
        final ShowDialog dialog = new ShowDialog(this);
        View exitView = getLayoutInflater().inflate(R.layout.dialog_exit_app,
                null);
        TextView exitText = (TextView) exitView
                .findViewById(R.id.tv_exit_text);
        TextView tv_title = (TextView) exitView.findViewById(R.id.tv_title);
        tv_title.setText("确认取车");
        exitText.setText("您是否确认收到车");
        Button cancel = (Button) exitView.findViewById(R.id.btn_cancel);
        Button ok = (Button) exitView.findViewById(R.id.btn_ok);
        ok.setText("确认");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.obj = orderCarBean.getCarinfo().getCar_id();
                message.what = 1048841;
                sendBackgroundMessage(message);
                dialog.dismissDialog();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        dialog.showCenterDialog(exitView, 0, 0.8);
    }

    /**
     * Two kinds of result arrive here. A child started with request 100 that returns RESULT_OK
     * makes this screen return RESULT_OK with its own intent and finish. Any other result that
     * carries a pay_result extra is handled as the UnionPay payment outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 100) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();

        } else if (data != null && !TextUtils
                .isEmpty(data.getExtras().getString("pay_result"))) {
            /*************************************************
             * 处理银联手机支付控件返回的支付结果
             ************************************************/
            String str = data.getExtras().getString("pay_result");
            // Success only closes the screen when result_data is present and verify accepts it.
            // Fail and cancel only show a toast, so the user stays on the order.
            if (str.equalsIgnoreCase("success")) {
                // 支付结果成功，弹出信息提示
                if (data.hasExtra("result_data")) {
                    String sign = data.getExtras().getString("result_data");
                    if (this.verify(sign)) {
                        showToast( "支付成功！ ");
                        finish();
                    }
                }
            } else if (str.equalsIgnoreCase("fail")) {
                showToast( " 支付失败！ ");
            } else if (str.equalsIgnoreCase("cancel")) {
                showToast( " 你已取消了本次订单的支付！ ");
            }
        }
    }

    private boolean verify(String msg) {
        return true;
    }

    /**
     * @Description: 取消订单
     */
    public void cancelOrder(final OrderCarBean orderCarBean,
                            final Confirm confirm) {
        // Cancel dialog with three reasons. Tapping a row marks it and copies its text into
        // cancelcause. The later button only closes; the immediate button posts the cancel request
        // with the bean, and only when a reason is set. A non-null confirm replaces the title and
        // shows its cancel text; both calls here pass null.
        View view = View.inflate(this, R.layout.dialog_cancel_order, null);
        final Dialog dialog = new ShowDialog(this).showCenterDialog(view, 0, 0.9);
        final RelativeLayout rl_cancel_1 = (RelativeLayout) view
                .findViewById(R.id.rl_cancel_1);
        final RelativeLayout rl_cancel_2 = (RelativeLayout) view
                .findViewById(R.id.rl_cancel_2);
        final RelativeLayout rl_cancel_3 = (RelativeLayout) view
                .findViewById(R.id.rl_cancel_3);
        final TextView tv_cancel_1 = (TextView) view
                .findViewById(R.id.tv_cancel_1);
        final TextView tv_cancel_2 = (TextView) view
                .findViewById(R.id.tv_cancel_2);
        final TextView tv_cancel_3 = (TextView) view
                .findViewById(R.id.tv_cancel_3);
        final ImageView ib_cancel_1 = (ImageView) view
                .findViewById(R.id.ib_cancel_1);
        final ImageView ib_cancel_2 = (ImageView) view
                .findViewById(R.id.ib_cancel_2);
        final ImageView ib_cancel_3 = (ImageView) view
                .findViewById(R.id.ib_cancel_3);
        Button btn_later = (Button) view.findViewById(R.id.btn_later);
        Button btn_immediately = (Button) view
                .findViewById(R.id.btn_immediately);
        TextView tv_weiyue = (TextView) view.findViewById(R.id.tv_weiyue);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (confirm != null) {
            tv_title.setText(confirm.getCancelOrderTitle());
            tv_weiyue.setText(confirm.getCancelOrderText());
            tv_weiyue.setVisibility(View.VISIBLE);
        }

        rl_cancel_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_cancel_1.setBackgroundResource(R.drawable.select_on);
                ib_cancel_2.setBackgroundResource(R.drawable.select_off);
                ib_cancel_3.setBackgroundResource(R.drawable.select_off);
                cancelcause = "" + tv_cancel_1.getText().toString();
            }
        });
        rl_cancel_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_cancel_1.setBackgroundResource(R.drawable.select_off);
                ib_cancel_2.setBackgroundResource(R.drawable.select_on);
                ib_cancel_3.setBackgroundResource(R.drawable.select_off);
                cancelcause = "" + tv_cancel_2.getText().toString();
            }
        });
        rl_cancel_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_cancel_1.setBackgroundResource(R.drawable.select_off);
                ib_cancel_2.setBackgroundResource(R.drawable.select_off);
                ib_cancel_3.setBackgroundResource(R.drawable.select_on);
                cancelcause = "" + tv_cancel_3.getText().toString();
            }
        });
        btn_later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_immediately.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cancelcause)) {
                    Message message = new Message();
                    message.obj = orderCarBean;
                    message.what = 1048833;
                    sendBackgroundMessage(message);
                    dialog.dismiss();
                } else {
                    showToast( "取消原因不能为空!");
                }
            }
        });

    }

    /**
     * Runs one request per message code and turns the response into a UI message. RxAppException
     * is only printed, so a request that throws leaves the screen as it was.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {

            // Cancel: sends the order id and the reason held in cancelcause. Success returns as UI
            // 1048833, which shows the server message and finishes. Failure is posted as UI
            // 1048835, which has no case in handleUiMessage.
            case 1048833:// 取消订单
                CancelOrderTask.CommonResponse commonResponse1;
                try {
                    OrderCarBean orderCarBean2 = (OrderCarBean) msg.obj;
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", "" + orderCarBean2.getOrderinfo().getOrderid());
                    params.put("cancelcause", "" + cancelcause);
                    CancelOrderTask proxy_CarList = new CancelOrderTask();
                    commonResponse1 = proxy_CarList.request(params, this);
                    if (commonResponse1 == null || !commonResponse1.isOk()) {
                        Message message = new Message();
                        message.what = 1048835;
                        message.obj = commonResponse1.getMsg();// 提示

                        sendUiMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1048833;
                        message.obj = commonResponse1.getMsg();

                        sendUiMessage(message);
                    }
                } catch (RxAppException e1) {
                    e1.printStackTrace();
                }
                break;
            // Unlock for pickup, which needs the live AppContext.bdLocation for coordinates and
            // sends type 1. A response with an OpenCar goes to UI 1048849, which routes on the
            // OpenCar's type; otherwise the server message is shown.
            case 1048841:// 确认取车
                try {
                    String carid = (String) msg.obj;
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("car_id", carid);
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("longitude", AppContext.bdLocation.getLongitude());
                    params.put("latitude", AppContext.bdLocation.getLatitude());
                    params.put("type", 1);// 1订单开锁
                    Log.e("params", JsonUtil.getInstance().toJSON(params));
                    GetOpenCarTask proxy_CarList = new GetOpenCarTask();
                    GetOpenCarTask.CommonResponse commonResponse = proxy_CarList
                            .request(params, this);
                    if (commonResponse != null && commonResponse.isOk()) {
                        if (commonResponse.openCar != null) {
                            Message message = new Message();
                            message.what = 1048849;
                            message.obj = commonResponse.openCar;
                            sendUiMessage(message);
                        } else {
                            showToast(commonResponse.getMsg());
                        }
                    } else {
                        showToast(commonResponse.getMsg());
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Fetches the user profile, but only when logged in. The result lands as UI 1048834,
            // which stores the user and its pay-password flag.
            case 1048835:// 获取个人信息

                GetUserInfoTask.CommonResponse commonResponse2;
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    if (isLogin()) {
                        GetUserInfoTask proxy_CarList = new GetUserInfoTask();
                        commonResponse2 = proxy_CarList.request(params, this);
                        if (commonResponse2 != null && commonResponse2.isOk()) {
                            if (commonResponse2.user != null) {
                                Message message = new Message();
                                message.what = 1048834;
                                message.obj = commonResponse2.user;
                                sendUiMessage(message);
                            }
                        }
                    }

                } catch (RxAppException e1) {
                    e1.printStackTrace();
                }

                break;

            // Balance payment with the password carried in msg.obj. Success posts UI 1048837,
            // which closes the pay sheet and shows the success sheet. Failure posts UI 1048835,
            // for which handleUiMessage has no case.
            case 1048834:// 余额支付
                BalancePayTask.CommonResponse commonResponse4;
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", "" + orderCarBean.getOrderinfo().getOrderid());
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("pay_password", (String) msg.obj);
                    BalancePayTask proxy = new BalancePayTask();
                    commonResponse4 = proxy.request(params, this);
                    if (commonResponse4 != null && commonResponse4.isOk()) {
                        sendEmptyUiMessage(1048837);
                    } else {

                        Message message = new Message();
                        message.what = 1048835;
                        message.obj = commonResponse4.getMsg();// 提示
                        sendUiMessage(message);
                    }
                } catch (RxAppException e2) {
                    e2.printStackTrace();
                }
                break;
            // Checks this car's rent status before a reorder; an OK response becomes UI 1048851,
            // which opens the order form.
            case 1048849:// 检查车辆租用状态
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("carid", orderCarBean.getCarinfo().getCar_id());
                    RentstatusTask proxy = new RentstatusTask();
                    RentstatusTask.CommonResponse commonResponse3 = proxy.request(params, this);
                    if (commonResponse3 != null && commonResponse3.isOk()) {
                        Message message = new Message();
                        message.what = 1048851;

                        sendUiMessage(message);
                    } else {

                        Message message = new Message();
                        message.obj = "" + commonResponse3.getMsg();
                        message.what = 1048835;
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
            // Door and ignition state for this order. A returned status goes to UI 1048848, which
            // checks both values before the return.
            case 1048840:// 车门与熄火状态
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
                    GetCarStatusTask.CommonResponse commonResponse = new GetCarStatusTask().request(params, this);
                    if (commonResponse != null && commonResponse.isOk()) {
                        if (commonResponse.carStatus != null) {
                            Message message = new Message();
                            message.what = 1048848;
                            message.obj = commonResponse.carStatus;
                            sendUiMessage(message);
                        }

                    } else {
                        showToast(commonResponse.getMsg());
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }

                break;
            // Violations for the order. A list goes to UI 1048836 to be counted; a failed call
            // goes to UI 1048838, which shows the no-data text.
            case 1048836:// 违章处理状态
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", orderid);
                    GetOrderIllegalTask.CommonResponse commonResponse = new GetOrderIllegalTask().request(params, this);
                    if (commonResponse != null && commonResponse.isOk()) {
                        if (commonResponse.openCars != null) {
                            Message message = new Message();
                            message.what = 1048836;
                            message.obj = commonResponse.openCars;
                            sendUiMessage(message);
                        } else showToast(commonResponse.getMsg());
                    } else {
                        sendEmptyUiMessage(1048838);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }

                break;
            // Order fetch. The OpenCar result goes to UI 1048839, which rebuilds orderCarBean. A
            // failed call posts UI 1048833 with no message, which shows a toast and finishes the
            // screen.
            case 1048837:// 订单信息
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", orderid);
                    GetOrderTask.CommonResponse commonResponse = new GetOrderTask().request(params, this);
                    if (commonResponse != null && commonResponse.isOk()) {
                        if (commonResponse.openCar != null) {
                            Message message = new Message();
                            message.what = 1048839;
                            message.obj = commonResponse.openCar;
                            sendUiMessage(message);
                        } else showToast(commonResponse.getMsg());
                    } else {
                        sendEmptyUiMessage(1048833);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }

                break;
            // Payment countdown, requested only for status 0. It stores the order and posts UI
            // 1048840, which starts Submit2 from the expiry. A failed call also ends in UI
            // 1048833, which closes the screen.
            case 1048838:// 订单待付款倒计时
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", orderid);
                    GetOrderTimeTask.CommonResponse commonResponse = new GetOrderTimeTask().request(params, this);
                    if (commonResponse != null && commonResponse.isOk()) {
                        if (commonResponse.order != null) {
                            this.order = commonResponse.order;
                            sendEmptyUiMessage(1048840);
                        }
                    } else {
                        sendEmptyUiMessage(1048833);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }

                break;
            // Prepay for the channel in payType. orderEntity arrives as one value that is shaped
            // by channel: WeChat parses it as JSON into an OrderEntity, Alipay uses it as
            // prepay_id and UnionPay uses it as tn. setPay then launches the channel. A failed
            // call posts the server message as UI 1048841, which shows it once through showPrompt.
            case 1048839:// 预付款
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", orderid);// 订单id
                    params.put("paytype", "" + payType);// 支付方式
                    GetPrepayNumTask.CommonResponse commonResponse = new GetPrepayNumTask().request(params, this);
                    if (commonResponse != null && commonResponse.isOk()) {
                        if (commonResponse.orderEntity != null) {
                                if(payType==PAY_TYPE_WXZF){
                                    // For WeChat the value must be a JSON object matching
                                    // OrderEntity's fields.
                                    OrderEntity orderEntity=JsonUtil.getInstance().fromJSON(OrderEntity.class,commonResponse.orderEntity);
                                    setPay(orderEntity);
                                }else if(payType==PAY_TYPE_ZFB){
                                    OrderEntity orderEntity=new OrderEntity();
                                    orderEntity.setPrepay_id( commonResponse.orderEntity);
                                    setPay(orderEntity);
                                }else if(payType==PAY_TYPE_YL){
                                    OrderEntity orderEntity=new OrderEntity();
                                    orderEntity.setTn( commonResponse.orderEntity);
                                    setPay(orderEntity);
                                }
                        }
                    } else {
                        Message message = new Message();
                        message.what = 1048841;
                        message.obj = commonResponse.getMsg();
                        sendUiMessage(message);

                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Statement for the order with returncar "0". The result goes to UI 1048850, which
            // fills the bill table and totalprice.
            case 1048848:// 结算信息
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("v_orderid", orderid);
                    params.put("returncar", "0");
                    GetStatementInfoTask.CommonResponse commonResponse = new GetStatementInfoTask().request(params, this);
                    if (commonResponse != null && commonResponse.isOk()) {
                        if (commonResponse.statement != null) {
                            Message message = new Message();
                            message.what = 1048850;
                            message.obj = commonResponse.statement;
                            sendUiMessage(message);
                        } else showToast(commonResponse.getMsg());
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Applies results on the UI side. Each code here answers a background request or a direct
     * sendEmptyUiMessage, with its own meaning.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048833:
                String msgStr = (String) msg.obj;
                showToast(msgStr);
                finish();
                break;
            // Builds a new bean from the first car entry and the first order entry of the fetch
            // (get(0) throws on an empty list). It refreshes orderStatus, starts the countdown
            // fetch for status 0 and redraws both cards.
            case 1048839:

                OpenCar openCar = (OpenCar) msg.obj;
                OrderCarBean orderCarBean2 = new OrderCarBean();
                orderCarBean2.setCarinfo(openCar.getCarinfo().get(0));//车辆信息
                orderCarBean2.setOrderinfo(openCar.getOrderinfo().get(0));//订单信息
                this.orderCarBean = orderCarBean2;
                orderStatus = Integer.parseInt(this.orderCarBean
                        .getOrderinfo().getOrderstatus());
                switch (Integer.parseInt(this.orderCarBean.getOrderinfo().getOrderstatus())) {
                    case 0:
                        sendEmptyBackgroundMessage(1048838);
                        break;

                }
                setCarInfo(this.orderCarBean.getCarinfo());
                setOrderInfo(this.orderCarBean.getOrderinfo());
                break;
            // When door and ignition are both "2", the return proceeds to photo verification under
            // request 100. Any other state asks the user to switch the engine off and lock first.
            case 1048848:
                CarDoorStatus carDoorStatus = (CarDoorStatus) msg.obj;
                carDoorStatus.getDoorstatus();
                if (carDoorStatus.getDoorstatus().equals("2")
                        && carDoorStatus.getFlameoutstatus().equals("2")) {
                    Intent intent = new Intent(getActivity(), PhotographVerificationActivity.class);
                    intent.putExtra("orderCarBean", orderCarBean);
                    startActivityForResult(intent, 100);
                } else {
                    showToast("请先熄火锁门，然后再还车");
                }
                break;
            // Starts Submit2 with the expiry as the window length. Submit2 only records the time
            // left in lll, which payView later shows; Long.parseLong throws on a non-numeric
            // expiry.
            case 1048840:
                if (order != null) {
                    new Submit2(Long.parseLong(order.getExpirydate()), 1000).start();
                }
                break;
            // Stores the user both here and in CommonConstants.userInfo, and sets psypsdstatus
            // from its flag.
            case 1048834:
                user = (User) msg.obj;
                CommonConstants.userInfo = user;
                if (user != null) {
                    if (user.getPsypsdstatus().equals("1")) {
                        psypsdstatus = true;
                    } else {
                        psypsdstatus = false;
                    }
                }
                break;
            // Violation fetch failed: shows the no-data text in black.
            case 1048838:
                peccancy.setText("暂无违章数据");
                setTextViewColor(peccancy, extracted(R.color.black));
                break;
            // Unlock result. Types 0, 1 and 3 open the pickup-success screen. Type 2 reopens the
            // order form in mode 3 with door status "0", the car id and the returned time. Both
            // paths close this screen; other types do nothing.
            case 1048849: {// 开锁结果
                OpenCar openCar2 = (OpenCar) msg.obj;
                int type = Integer.parseInt(openCar2.getType());
                switch (type) {
                    case 0:
                    case 1:
                    case 3: {
                        Intent intent = new Intent(getActivity(), TackCarSuccessActivity.class);
                        intent.putExtra("openCar", openCar2);
                        startActivityForResult(intent, 100);
                        finish();
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("type", 3);
                        OrderCarBean orderCarBean = new OrderCarBean();
                        orderCarBean.setCarDoorStatus("0");
                        orderCarBean.setCarinfo(openCar2.getCarinfo().get(0));
                        orderCarBean.setOrderinfo(openCar2.getOrderinfo().get(0));
                        intent.putExtra("orderCarBean", orderCarBean);
                        intent.putExtra("carid", openCar2.getCarinfo().get(0).getCar_id());
                        intent.putExtra("time", openCar2.getTime());
                        startActivity(intent);
                        finish();
                        break;
                    }
                }
                break;
            }
            // Balance payment succeeded: closes the pay sheet, then offers the success sheet.
            case 1048837:
                showDialog.dismissDialog();
                showIsOk();
                break;
            // Prompt text from a failed prepay. It shares the isPrompt latch with countdown
            // expiry, so only the first of the two is shown.
            case 1048841:

                String Prompt = (String) msg.obj;
                if (!isPrompt) {
                    showPrompt(Prompt);
                    isPrompt = true;
                }
                break;
            // The count is the size of the first entry's illegalinfo list. Three items give "3条违章"
            // in red with the arrow shown; an empty list gives the black no-data text and hides
            // the arrow.
            case 1048836:

                ArrayList<OpenCar> openCars = (ArrayList<OpenCar>) msg.obj;
                if (openCars.size() > 0) {
                    if (openCars.get(0).getIllegalinfo().size() > 0) peccancyCount = openCars.get(0).getIllegalinfo().size();
                    else peccancyCount = 0;
                } else peccancyCount = 0;
                if (peccancyCount == 0) {
                    peccancy.setText("暂无违章数据");
                    setTextViewColor(peccancy, extracted(R.color.black));
                    ll_jiantou.setVisibility(View.INVISIBLE);
                } else {
                    peccancy.setText(peccancyCount + "条违章");
                    setTextViewColor(peccancy, extracted(R.color.red));
                    ll_jiantou.setVisibility(View.VISIBLE);
                }

                break;
            // Rebuilds the bill. Rows are cleared first so fetches repeated on each resume do not
            // stack, then one row is added per item. Values containing "+" use the blue_text color
            // and the others use fe9d00.
            case 1048850:
                Statement statement = (Statement) msg.obj;

                all_price2.setText("共" + statement.getTotalprice());
                totalprice = statement.getTotalprice();

                ArrayList<StatementInfo> statementInfos = statement.getStatement();
                tl_bill.removeAllViews();
                for (StatementInfo statementInfo : statementInfos) {
                    TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.tablerow_statement_info, null);
                    TextView tv_left = (TextView) tableRow.findViewById(R.id.tv_left);
                    TextView tv_center = (TextView) tableRow.findViewById(R.id.tv_center);
                    TextView tv_right = (TextView) tableRow.findViewById(R.id.tv_right);
                    tv_left.setText(statementInfo.getItemName());
                    tv_center.setText(statementInfo.getItemTime());
                    if (statementInfo.getItemValue().contains("+")) {
                        setTextViewColor(tv_right, extracted(R.color.blue_text));
                    } else {
                        setTextViewColor(tv_right, extracted(R.color.fe9d00));
                    }
                    tv_right.setText(statementInfo.getItemValue());
                    tl_bill.addView(tableRow);
                }
                break;
            // The car is free: opens the order form for it under request 100.
            case 1048851:

                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("car", orderCarBean.getCarinfo());
                startActivityForResult(intent, 100);
                break;


        }
    }

    /**
     * Payment sheet. It shows the balance, clears isEnough when the balance is below totalprice,
     * restarts the visible countdown from lll, then wires each channel. It needs a non-null user,
     * which onClick checks before calling.
     */
    public void payView() {
        View pay_view = getLayoutInflater().inflate(R.layout.dialog_pay, null);

        final TextView tv_gift_card = (TextView) pay_view.findViewById(R.id.tv_gift_card);// 余额
        final TextView tv_weixin = (TextView) pay_view
                .findViewById(R.id.tv_weixin);//微信支付方式
        final TextView tv_yinlian = (TextView) pay_view
                .findViewById(R.id.tv_yinlian);//银联支付方式
      final TextView tv_alipay = (TextView) pay_view
                .findViewById(R.id.tv_alipay);//支付宝支付方式

        final TextView tv_order_ing = (TextView) pay_view
                .findViewById(R.id.tv_order_ing);//支付倒计时
        // An empty balance is treated as "0" so the BigDecimal below can parse it; other
        // non-numeric text throws.
        if (TextUtils.isEmpty(user.getBalance())) user.setBalance("0");
        tv_gift_card.setText("\t账户余额\n\t可用余额" + user.getBalance() + "元");
        BigDecimal b1 = new BigDecimal(user.getBalance() + "");
        BigDecimal b2 = new BigDecimal(totalprice);
        // Compared as floats: a balance of "50" against a total of "80.5" sets isEnough to false.
        // Nothing sets it back to true, so a later top-up does not re-enable balance pay while
        // this activity lives.
        if (b1.floatValue() < b2.floatValue()) {
            isEnough = false;
        }
        // Cancels the earlier countdown so that only the newest sheet's countdown keeps running.
        if (submit != null) {
            submit.cancel();
        }
        submit = new Submit(lll, 1000, tv_order_ing);
        submit.start();//倒计时
        final ImageView iv_close = (ImageView) pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismissDialog();
            }
        });
        showDialog.showBottomDialog(pay_view, 0);
        showDialog.setDialogDisappear();

        // Balance option: insufficient funds go to Prompt. With a pay password set, this sheet
        // closes and the password sheet opens; without one, the set-password dialog opens.
        tv_gift_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnough) {
                    Prompt();
                } else {
                    if (psypsdstatus) {
                        //输入支付密码
                        payType = PAY_TYPE_ZHYE;
                        showDialog.dismissDialog();
                        payPassword();
                    } else {
                        // 设置支付密码
                        setPaypassword();
                    }
                }
            }
        });

        // Each third-party channel records its type before posting the prepay request, because the
        // background handler reads payType.
        tv_weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_WXZF;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();


            }
        });
        tv_yinlian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_YL;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();

            }
        });
        tv_alipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                payType = PAY_TYPE_ZFB;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();
            }
        });
    }

    /**
     * @Description: 设置支付密码
     */
    private void setPaypassword() {
        // Offers to set a pay password. OK opens the password screen with login false,
        // passwordType 2 and type 2, then closes. The onResume user fetch on return refreshes
        // psypsdstatus.
        View deleteView = getLayoutInflater().inflate(
                R.layout.dialog_set_paypassword, null);
        final Button cancel = (Button) deleteView.findViewById(R.id.btn_cancel);
        final Button ok = (Button) deleteView.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        CheckPassWordActivity.class);
                intent.putExtra("login", false);
                intent.putExtra("passwordType", 2);
                intent.putExtra("type", 2);
                startActivity(intent);
                setPay.dismissDialog();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPay.dismissDialog();
            }
        });
        setPay.showCenterDialog(deleteView, 0, 0.9);
    }

    /**
     * 提示
     */
    private void showPrompt(String Prompt) {

        // Notice dialog. Its OK button closes it and refetches the order, so an expired or failed
        // payment redraws the screen with the server's current status.
        final ShowDialog dialog = new ShowDialog(getActivity());
        View isok = getLayoutInflater().inflate(
                R.layout.dialog_common, null);
        TextView title = (TextView) isok.findViewById(R.id.tv_title);
        TextView msg = (TextView) isok.findViewById(R.id.tv_msg);
        TextView ok = (TextView) isok.findViewById(R.id.tv_ok);
        title.setText("温馨提示");
        msg.setText(Prompt);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                sendEmptyBackgroundMessage(1048837);  // 订单信息
            }
        });
        dialog.showCenterDialog(isok, 0, 0.9);
        dialog.setDialogDisappear();
    }

    /**
     * Visible pay countdown inside the pay sheet. When it ends, it shows the expiry notice through
     * the isPrompt latch.
     */
    class Submit extends CountDownTimer {
        private TextView get_num;

        public Submit(long millisInFuture, long countDownInterval,
                      TextView get_num) {
            super(millisInFuture, countDownInterval);
            this.get_num = get_num;
        }

        @Override
        public void onFinish() {

            if (!isPrompt) {
                showPrompt("订单已失效，请重新下单");
                isPrompt = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are shown as minutes:seconds without padding: 754000 ms gives 754 s, shown
            // as 12:34, and 605 s shows as 10:5.
            long l = millisUntilFinished / 1000;

            get_num.setText("订单已提交,请在" + l / 60 + ":" + l % 60 + "分钟内完成支付");
        }
    }

    /**
     * Silent countdown that only copies the milliseconds left into lll on each tick.
     */
    class Submit2 extends CountDownTimer {
        public Submit2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            lll = millisUntilFinished;
        }
    }

    //支付密码
    public void payPassword() {
        // Password sheet for balance pay. OK with a non-empty password posts the balance-pay
        // request. The minutes text divides the full expiry rather than the time left: 900000 ms
        // shows 15.
        View pay_view = getLayoutInflater().inflate(R.layout.dialog_balance_pay, null);
        final EditText et_pay_password = (EditText) pay_view.findViewById(R.id.et_pay_password);
        // Called before the sheet is shown, which is why the keyboard request is delayed.
        openInputMethod(et_pay_password);
        final TextView btn_ok = (TextView) pay_view.findViewById(R.id.btn_ok);
        final TextView tv_order_ing = (TextView) pay_view.findViewById(R.id.tv_order_ing);
        if (order != null) {
            String time = "" + Long.parseLong(order.getExpirydate()) / 60 / 1000;
            tv_order_ing.setText("订单已提交,请在" + time + "分钟内完成支付");
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = et_pay_password.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    showToast( "请输入支付密码!");
                } else {
                    Message message = new Message();
                    message.obj = "" + psd;
                    message.what = 1048834;
                    sendBackgroundMessage(message);
                }
            }
        });

        final ImageView iv_close = (ImageView) pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismissDialog();
            }
        });
        showDialog.showBottomDialog(pay_view, 0);
    }

    /**
     * Asks for the soft keyboard for the field 200 ms later on a Timer thread, giving payPassword
     * time to put its sheet on screen first.
     */
    public void openInputMethod(final EditText editText) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Launches payment for the current payType. Alipay status 1 opens the order list and finishes;
     * status 2 shows a failure toast. WeChat reuses one WXPayUtils, which onDestroy stops.
     * UnionPay starts in server mode "00", and its outcome returns through onActivityResult.
     */
    public void setPay(OrderEntity orderEntity) {
        if (payType == PAY_TYPE_ZFB) {
            int status = AlipayUtils.pay(this, orderEntity.prepay_id);
            if (status == 1) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                finish();
            } else if (status == 2) {
                showToast("支付失败");
            }
        } else if (payType == PAY_TYPE_WXZF) {// 微信
            if (wxpay == null) {
                wxpay = new WXPayUtils(this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // The handler treats 285278465 as success and finishes, 285278467 as
                            // cancelled, and anything else as a failure.
                            case 285278467:
                                showToast("支付已取消");
                                break;
                            case 285278465:
                                //支付成功
                                finish();
                                break;
                            case 285278466:
                                showToast("支付失败");
                                break;
                            default:
                                showToast("支付失败");
                                break;
                        }
                    }
                });
            }
            wxpay.wxpay(orderEntity);
        } else if (payType == PAY_TYPE_YL) {// 银联
            String serverMode = "00";
            int ret = UPPayAssistEx.startPay(getActivity(), null, null, orderEntity.getTn(), serverMode);
            // A return of 2 or -1 offers to install the plugin. The install action sits on the
            // negative button labelled 确定, and plain dismissal sits on the positive button
            // labelled 取消.
            if (ret == 2 || ret == -1) {
                Log.e("LOG_TAG", " plugin not found or need upgrade!!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UPPayAssistEx.installUPPayPlugin(getActivity());
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            Log.e("LOG_TAG", "" + ret);
        }
    }

    /**
     * Created on the first WeChat payment and reused for later ones.
     */
    private WXPayUtils wxpay;
    /**
     * Current visible countdown, kept so payView can replace it and onDestroy can cancel it.
     */
    private Submit submit;

    /**
     * Cancels the visible countdown and stops the WeChat helper when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submit != null) {
            submit.cancel();
        }
        if (wxpay != null) {
            wxpay.stop();
        }
    }

    /**
     * Success sheet after balance pay. The OK text refetches the order and closes the sheet. The
     * other area returns RESULT_OK and finishes, and a key press on the dialog does the same.
     */
    private void showIsOk() {

        View pay_ok = getLayoutInflater().inflate(R.layout.dialog_pay_ok, null);

        final LinearLayout ll_off = (LinearLayout) pay_ok.findViewById(R.id.ll_off);
        final TextView tv_erweima = (TextView) pay_ok.findViewById(R.id.tv_ok);
        tv_erweima.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmptyBackgroundMessage(1048837);
                dialog.dismissDialog();
            }
        });
        ll_off.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();

                dialog.dismissDialog();
            }
        });
        Dialog d = dialog.showBottomDialog(pay_ok, 0);
        dialog.setDialogDisappear();
        // onKey receives key events, press and release alike, so the first key closes the screen.
        // Returning false leaves the event for default handling.
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
                OrderIngActivity.this.dialog.dismissDialog();
                return false;
            }
        });
    }

    /**
     * Refreshes the user, the statement and the violations on each resume, so returning from the
     * payment, password or return screens shows current data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendEmptyBackgroundMessage(1048835);
        sendEmptyBackgroundMessage(1048848);
        sendEmptyBackgroundMessage(1048836);
    }

    /**
     * Plans a route from the current location to the given point; both nodes use BD09LL and take
     * longitude first. It needs AppContext.bdLocation. When the SDK has not finished init, a toast
     * is shown and planning still runs.
     */
    private void routeplanToNavi(Double lat, Double lon, String name) {
        if (!hasInitSuccess) {
            showToast( "距离目的地太近，没有路线！");
        }

        BNRoutePlanNode sNode = new BNRoutePlanNode(AppContext.bdLocation.getLongitude(), AppContext.bdLocation.
                getLatitude(), AppContext.bdLocation.getAddrStr(), null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(lon, lat,name, null, BNRoutePlanNode.CoordinateType.BD09LL);

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // Launches planning with the start and end nodes; the outcome arrives in
            // DemoRoutePlanListener.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }else {
            showToast("无法识别位置信息");
        }
    }

    /**
     * Initialises the navigation SDK with the storage folder from initDirs and the TTS callbacks
     * below. Of the init callbacks, only initSuccess does work: it sets hasInitSuccess and applies
     * the navigation options.
     */
    private void initNavi() {


        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {

            }

            public void initSuccess() {
                hasInitSuccess = true;
                initSetting();
            }

            public void initStart() {
            }

            public void initFailed() {
            }


        }, null, ttsHandler, ttsPlayStateListener);

    }

    /**
     * Turns the road condition bar on, sets Veteran voice mode and turns real-time traffic on.
     */
    private void initSetting() {
        BNaviSettingManager.setShowTotalRoadConditionBar(BNaviSettingManager.PreViewRoadCondition.ROAD_CONDITION_BAR_SHOW_ON);
        BNaviSettingManager.setVoiceMode(BNaviSettingManager.VoiceMode.Veteran);
        BNaviSettingManager.setRealRoadCondition(BNaviSettingManager.RealRoadCondition.NAVI_ITS_ON);
    }

    /**
     * Resolves external storage and makes the SDK folder. Returns false when storage is not
     * mounted or when mkdir throws.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * Returns the external storage path, or null when storage is not mounted.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Handler given to the SDK for TTS messages; every message falls to the empty default.
     */
    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    /**
     * Play start and end callbacks required by init; both are empty.
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
        }

        public void playStart() {
        }
    };

    /**
     * Receives the route planning outcome and holds the start node to hand to the guide screen.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // When an activity in activityList is already a guide screen, judged by its class name
            // ending, no second guide opens.
            for (Activity ac : activityList) {

                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

                    return;
                }
            }
            if (mSVProgressHUD != null) mSVProgressHUD.dismiss();
            Intent intent = new Intent(OrderIngActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            // Planning failed: shows a too-close notice and hides the progress indicator if one is
            // present.
            showToast("距离目的地太近，无法导航！");
            if (mSVProgressHUD != null) mSVProgressHUD.dismiss();
        }
    }

    /**
     * Static list of activities that onJumpToNavigator scans; this class only reads it.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Extra key under which the start node is passed to the guide screen.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

}
