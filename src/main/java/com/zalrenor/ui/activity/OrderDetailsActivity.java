/*
 * Drives the rental order screen. It fills the page from a Car or from a stored order, lets the
 * user choose rent type, pick-up and return times, delivery, driver, insurance, invoice, coupon
 * and points, and turns those choices into server requests. Network calls run in
 * handleBackgroundMessage, keyed by message codes, and their results come back through
 * handleUiMessage or the updatetimeHander callback, so the two switches must agree on those codes.
 * The pick-up and return time texts, rentid_type and the check boxes are the shared state that
 * every price request and submit reads. Submitting stores the order, opens the payment view and
 * hands off to balance, WeChat, Alipay or UnionPay payment; for type 3 a successful payment then
 * sends the car unlock request.
 */
package com.zalrenor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.didihr.wxpay.WXPayUtils;
import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Address;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarPricesBean;
import com.zalrenor.model.Coupon;
import com.zalrenor.model.DayBean;
import com.zalrenor.model.Hours;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderConfig;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.model.RecentPrice;
import com.zalrenor.model.ResultOrder;
import com.zalrenor.model.SendAddress;
import com.zalrenor.model.User;
import com.zalrenor.ui.adapter.OrderDetailsPictureAdapter;
import com.zalrenor.ui.adapter.ShowPriceAdapter;
import com.zalrenor.ui.adapter.ShowPriceHourAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.view.wheelview.MyActivity;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import com.zalrenor.view.wheelview.TimeApplication;
import foundation.date.DateUtils;
import foundation.notification.NotificationCenter;
import foundation.notification.NotificationListener;
import foundation.pickerview.TimePickerView;
import foundation.util.DimensUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import foundation.log.LogUtil;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import com.zalrenor.ui.activity.mycenter.HelpCenterActivity;
import com.zalrenor.utils.ContinuousClickLock;
import android.os.Environment;
import android.view.Gravity;
import com.zalrenor.ui.activity.mycenter.MyCouponsActivity;
import com.zalrenor.ui.activity.mycenter.ReturnCarMapActivity;
import com.zalrenor.ui.activity.mycenter.TermsOfServiceActivity;
import com.ta.utdid2.android.utils.StringUtils;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import com.zalrenor.base.BaseNavigationFragmentActivity;
import com.zalrenor.model.CarPhotos;
import com.zalrenor.model.ImageFile;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.bellerel.framework.utils.RegexUtils;
import com.bellerel.framework.utils.ToastUtil;
import cn.jpush.android.api.JPushInterface;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.protocol.BalancePayTask;
import com.zalrenor.protocol.GetCaptchaTask;
import com.zalrenor.protocol.GetHoursPricesTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.GetOrderConfigTask;
import com.zalrenor.protocol.GetPrepayNumTask;
import com.zalrenor.protocol.GetRecentPricesTask;
import com.zalrenor.protocol.GetUserCouponsTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.LoginTask;
import com.zalrenor.protocol.RegisterTask;
import com.zalrenor.protocol.SubmitOrderTask;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;
import com.bellerel.lock.util.PreferencesUtils;
import java.util.Hashtable;
import android.os.CountDownTimer;
import android.widget.TableRow;
import android.widget.Toast;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.model.InvoiceType;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.StatementInfo;
import com.zalrenor.protocol.GetCarPricesTask;
import com.zalrenor.utils.CountDown;
import com.bellerel.lock.widget.CircleImageView;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import com.zalrenor.alipay.AlipayUtils;
import com.zalrenor.ui.activity.mycenter.CheckPassWordActivity;
import com.zalrenor.ui.activity.mycenter.OrderIngActivity;
import com.zalrenor.ui.activity.mycenter.PersonalCenterActivity;
import com.unionpay.UPPayAssistEx;
import foundation.util.StringUtil;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import foundation.pickerview.listener.CustomListener;

/**
 * Order screen whose mode comes from the int extra type. Types 2 and 3 load an OrderCarBean and
 * its stored times, and any other value starts from a Car with a pick-up time of now. Only type 3
 * locks the form and submits with prior set. Only type 0 lets the config and price replies rewrite
 * the shown times.
 */
public class OrderDetailsActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        SelectTimeListinner,NotificationListener {
    private LinearLayout L_coupon_money;
    private LinearLayout L_daijia_money;
    private LinearLayout L_integral_money;
    private LinearLayout L_rent_money;
    private LinearLayout L_sendcar_money;
    private LinearLayout L_tackcar_money;
    private LinearLayout L_yajin_money;
    private TextView RegisterGet_num;
    /**
     * Return parking point picked on the screen started with request code 11. It is passed back as
     * the address extra when ChooseReturnParking is opened again.
     */
    private Address address;
    private TextView all_coupon;
    private TextView all_driver_money;
    private TextView all_integral;
    private TextView all_price;
    private TextView all_price2;
    private TextView all_rent_money;
    private TextView all_sendcar_money;
    private TextView all_tackcar_money;
    private TextView all_yajin;
    private String backparkid;
    private Button btn_now_pay;
    private Car car;
    private ViewPager car_picture;
    private RelativeLayout choose_coupon;
    private CheckBox ckb_is_agree;
    private CheckBox ckb_is_coupon;
    private CheckBox ckb_is_driver;
    private CheckBox ckb_is_integral;
    private CheckBox ckb_is_invoice;
    private CheckBox ckb_reduction;
    private CheckBox ckb_send_car;
    private CheckBox ckb_take_car;
    private TextView coupon;
    private TextView coupon_money;
    private TextView coupon_type;
    /**
     * Start and end times saved just before a picker changes them. When the config reply carries a
     * zero delivery or return time, case 1048840 falls back to these values.
     */
    private long current_endTime;
    private long current_startTime;
    private OrderDetailsPictureAdapter detailsPictureAdapter;
    private String driveImagePath;
    private TextView driver_money;
    /**
     * Return time in epoch milliseconds. Pickers, the rent type dialog and updateTime change it,
     * but submissions and price requests read the return time text instead. The two are kept in
     * step through updateTime or handler messages 1 and 6.
     */
    private long endTime;
    private TimePickerView endTimePickerView;
    private TextView end_time;
    private EditText et_num;
    private EditText et_password;
    private EditText et_phone;
    private EditText et_send_car_address;
    private EditText et_take_car_address;
    /**
     * Camera target file created by pictures() and by the licence dialog. onActivityResult for
     * request code 1 reads its path, so it must be set before the camera returns.
     */
    private File file;
    /**
     * Uploaded file URLs, filled by uploadPhone for phoneType 4, 2 and 3 respectively.
     */
    private String fileurl1;
    private String fileurl2;
    private String fileurl3;
    /**
     * Coupon shown in the coupon row. It comes from the coupon picker (request 9), from the stored
     * order when editing, or from the first entry of the coupon list while isUseCoupon is false.
     * Null means no coupon is shown.
     */
    private Coupon fistCoupon;
    private ImageButton ibtn_address;
    private ImageButton ibtn_parking;
    private TextView integral_money;
    private LinearLayout invoice_address;
    private LinearLayout invoice_head;
    private TextView invoice_help;
    private LinearLayout invoice_type;
    private boolean isIntegral;
    private TextView ishave_coupon;
    private ImageView iv_bottom_bar;
    private ImageView iv_center_bar;
    private ImageView iv_show_price;
    private ImageView iv_upload;
    private ImageView iv_upload_fan;
    private ImageView iv_upload_fan_no;
    private ImageView iv_upload_zheng;
    private ImageView iv_upload_zheng_no;
    private LinearLayout layout_car_serverce;
    private RelativeLayout layout_send_car;
    private LinearLayout ll_advance;
    private LinearLayout ll_invoice_moreinfo;
    private LinearLayout ll_invoicetype;
    private LinearLayout ll_num;
    private LinearLayout ll_password;
    private LinearLayout ll_point;
    private LinearLayout ll_price;
    private LinearLayout ll_returnfree;
    private LinearLayout ll_send_car_address;
    private LinearLayout ll_send_car_time;
    private LinearLayout ll_sfz_rz;
    private LinearLayout ll_show_coupon;
    private LinearLayout ll_show_integral;
    private LinearLayout ll_show_invoice;
    private LinearLayout ll_show_invoice_mailbox;
    private LinearLayout ll_tack_car_address;
    private LinearLayout ll_tack_car_time;
    /**
     * Remaining milliseconds of the order's payment window, refreshed every second by Submit2.
     */
    private long lll;
    private TextView mTxtPickCarTime;
    private TextView mTxtReturnCarTime;
    private MoreInfoInvoice moreInfoInvoice;
    private MyActivity myActivity;
    /**
     * Order returned by a successful submit or by a submit answered with code 2. Prepay, balance
     * payment and the success dialog all read its order id, so they can only run after a submit
     * has stored it.
     */
    private ResultOrder order;
    private OrderCarBean orderCarBean;
    /**
     * Reply of the order config request (background 1048838). Its rent status enables the pay
     * button, its first invoice type fills tv_invoice_type, and its delivery or initial times seed
     * the pick-up and return times.
     */
    private OrderConfig orderConfig;
    private List<View> pagerDatas;
    /**
     * Payment channel chosen in payView. It is compared with the PAY_TYPE constants and sent as
     * the paytype parameter of the prepay request.
     */
    private int payType;
    private List<ImageView> points;
    /**
     * Latest price calculation. The UI side of 1048848 builds the bill from it and setPrice reads
     * its unit prices. Until one calculation has succeeded, the rent type dialog only toasts an
     * error.
     */
    private CarPricesBean pricesBean;
    private RelativeLayout relativeLayout;
    private TextView rent_money;
    /**
     * Rental fee from the latest price result, passed to MyCouponsActivity as the rentalfee extra.
     */
    private String rentalfee;
    /**
     * Which picker is in use: 0 for pick-up, 1 for return. isWeel, selctDate and updateTime branch
     * on it, and it keeps its last value after the picker closes.
     */
    private int selectType;
    private Calendar selectedDate;
    private SendAddress sendAddress;
    private TextView sendcar_money;
    /**
     * Pick-up time in epoch milliseconds. It is set at creation, from the config reply and from
     * the pick-up picker, and handler messages 0 and 1 and UI 1048850 format it into the pick-up
     * text.
     */
    private long startTime;
    private TimePickerView startTimePickerView;
    private String startTimestr;
    private TextView tackcar_money;
    private Dialog timeDialog;
    private TableLayout tl_bill;
    private TextView tv_address_text;
    private TextView tv_advance;
    private TextView tv_all_advance;
    private TextView tv_beizhu;
    private TextView tv_invoice_address;
    private TextView tv_invoice_head;
    private EditText tv_invoice_mailbox;
    private EditText tv_invoice_nashuiren;
    private TextView tv_invoice_type;
    private TextView tv_invoicetype;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_price_reduce;
    private TextView tv_return_free;
    private TextView tv_returnfree;
    private TextView tv_send_car_address;
    private TextView tv_sweetAlert;
    private TextView tv_take_car_address;
    private TextView tv_terms_of_service;
    private TextView tv_time_text;
    private TextView tv_top_bar;
    private TextView tv_upload_driver;
    private TextView tv_upload_driver_ok;
    private TextView tv_upload_driver_txt;
    private TextView tv_yet_address;
    private TextView tv_yet_time;
    private TextView txt_car_num;
    /**
     * Screen mode read from the intent; the class comment lists what types 0, 2 and 3 change.
     */
    private int type;
    /**
     * Stays 0 until handler message 5, sent after a rent type is chosen in the dialog, sets it to
     * 1. From then on every updateTime call recomputes the return time and requests a new price.
     */
    private int type_index;
    /**
     * Logged-in user, from the user info request or from login or register. Its integral bounds
     * the points field, its papers decide the licence and ID sections, and its balance and pay
     * password status drive payView.
     */
    private User user;
    private EditText user_integral;
    private WXPayUtils wxpay;
    private TextView yajin;
    private TextView yifuzongjia;
    /**
     * Which photo is being taken: 2 and 3 for the two ID card images, 4 for the driver licence.
     * setImageView and uploadPhone switch on it, and it is also passed to uploadPhoto.
     */
    private int phoneType=0;
    /**
     * True until the first user info reply has been handled. The licence status branches change
     * the driver box only on that first reply.
     */
    private boolean isupdate=true;
    /**
     * Rent type id: 1 hour, 2 day, 3 week, 4 month, and 5 year when read from a stored order. It
     * is set from the shared constant, from the stored order or from the rent type dialog, and is
     * sent with config, price and submit requests.
     */
    private int rentid_type=2;
    private String rentPrice="0";
    /**
     * Swallows the first ckb_is_driver change, which is the setChecked(true) made inside find().
     * Without it, that call would run the login check while the screen is still being built.
     */
    private boolean isFist=true;
    /**
     * Set when a licence image has a known status, after a licence upload is confirmed, or when a
     * stored order has no paid driver. While it is false, a logged-in user cannot uncheck the
     * driver box, and the licence button opens the upload dialog.
     */
    private boolean IsDriver = false;
    private int bottom_w=0;
    private int top_w=0;
    /**
     * Shown fuel ratio computed in onCreate; it sets the width of the middle fuel bar.
     */
    private double oil;
    /**
     * Formats times as yyyy-MM-dd HH:mm, the same pattern that getStartTime and getEndTime parse
     * back.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Payment channel codes compared with payType. payType is sent to the prepay request as a
     * string, so these values must match what the server expects.
     */
    private int PAY_TYPE_WXZF=1;
    private int PAY_TYPE_ZFB=2;
    private int PAY_TYPE_YL=3;
    private int PAY_TYPE_ZHYE=4;
    /**
     * Set after a successful submit, so a further pay tap only reopens the payment view instead of
     * creating another order.
     */
    private boolean isSubmitOrder=false;
    private Intent intent=null;
    /**
     * True when the user's pay password status is 1. With a sufficient balance, payment then goes
     * straight to the password dialog; otherwise setPaypassword is shown.
     */
    private boolean psypsdstatus = false;
    /**
     * Becomes 1 when the licence button is tapped. After a later login or register, the upload
     * dialog then opens by itself.
     */
    private int isdriver = 0;
    /**
     * isuserstatus lets only the first user info reply record in identif whether both ID sides
     * were approved; later replies keep that first answer.
     */
    private boolean isuserstatus = true;
    private boolean identif = false;
    /**
     * Month price pages and hourly price days for the price calendar, appended page by page by
     * background 1048849 and 1048850.
     */
    private ArrayList<RecentPrice> recentPrices = new ArrayList<>();
    private ArrayList<DayBean> recentHourPrices = new ArrayList<>();
    /**
     * Next server page to request for month and hour prices; each counter increases only when a
     * page arrives.
     */
    private int page = 1;
    private int pagehour = 1;
    /**
     * Page index currently shown in the price calendar, for months and for hours.
     */
    private int monthpage = 0;
    private int hourpage = 0;
    private boolean isshowIsOk = false;
    /**
     * Lets only the first user info reply set the points hint. It is false from the start for type
     * 3.
     */
    private boolean isUpdateintegral = true;
    String time = "0";
    /**
     * Makes onResume resize the picture area only once.
     */
    private boolean isFangDa = true;
    /**
     * Points entered by the user. They are sent as the points parameter while the points box is
     * checked and reset to 0 when it is unchecked.
     */
    private String usepoint = "0";
    /**
     * Id of the chosen coupon. It is sent only while the coupon box is checked and the coupon row
     * is visible; otherwise 0 is sent.
     */
    private String couponID = "0";
    /**
     * When true, the coupon list reply does not replace fistCoupon with its first entry.
     */
    private boolean isUseCoupon = false;
    /**
     * True when the last price reply used a coupon. Unchecking the coupon box recalculates the
     * price only while this is true, so the price reply that unchecks the box itself does not
     * start another request.
     */
    private boolean isShouDong = true;
    /**
     * Whether coupons are available, taken from the price reply's coupon count or from a stored
     * order. While it is false, the coupon box cannot be checked.
     */
    private boolean isHaveCoupon = false;
    private boolean myTime = false;
    /**
     * Set when a stored order already used a coupon, so checking the box reuses fistCoupon instead
     * of opening the coupon picker.
     */
    private boolean xiugaixianshi = false;
    /**
     * Flags set by isWeel and passed to the picker builder's setTimeForid.
     */
    private Boolean isDays = false;
    private Boolean isHours = false;
    private Boolean isMins = false;
    /**
     * Dialog holders. showDialog is reused for the rent type dialog, the payment view and the pay
     * password dialog; showRegister holds the login dialog and setPay the pay password prompt.
     */
    private ShowDialog showDialog = new ShowDialog(this);
    private ShowDialog showRegister = new ShowDialog(this);
    /**
     * Login dialog mode: 1 password login, 2 code login, 3 quick register. It picks the request to
     * send and the captcha uses value.
     */
    private int loginOrRegister = 1;
    /**
     * 1 while password login is shown, 0 for code login. It is sent as LoginType and chooses which
     * field is sent as the password.
     */
    private int login_state = 1;
    private int position = 1;
    /**
     * Cleared in payView when the balance is below the total. While it is false, the balance
     * option shows Prompt() instead of paying.
     */
    boolean isEnough = true;
    private ShowDialog setPay = new ShowDialog(this);
    /**
     * Backing lists for the day and hour price grids; setShowPriceDayData clears and refills list
     * in place.
     */
    private List<DayBean> list = new ArrayList<>();
    private List<Hours> hours = new ArrayList<>();
    private ShowPriceAdapter showPriceAdapter = new ShowPriceAdapter(this);
    private ShowPriceHourAdapter showPriceHourAdapter = new ShowPriceHourAdapter(this);
    /**
     * Created while the activity is built, so its callback runs on that thread's looper.
     * Background requests use it (messages 3 and 4) to get back onto that thread, and UI code uses
     * the other messages to refresh the time texts.
     */
    private Handler updatetimeHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Pick-up only: passing a null return time makes updateTime leave the return text
            // alone, and only type 0 acts on this message.
            if (msg.what == 0) {
                String pickTime = DateUtils.timestamp2Date("" + startTime, "yyyy-MM-dd HH:mm");
                if (type == 0) {
                    updateTime(pickTime, null);
                }
            } else if (msg.what == 1) {
                String returnTime = DateUtils.timestamp2Date("" + endTime, "yyyy-MM-dd HH:mm");
                String pickTime = DateUtils.timestamp2Date("" + startTime, "yyyy-MM-dd HH:mm");
                updateTime(pickTime, returnTime);
            } else if (msg.what == 2) {
                long initstarttime = Long.parseLong(orderConfig.getInitstarttime());
                long initendtime = Long.parseLong(orderConfig.getInitendtime());
                String pickTime = DateUtils.timestamp2Date("" + initstarttime, "yyyy-MM-dd HH:mm");
                String returnTime = DateUtils.timestamp2Date("" + initendtime, "yyyy-MM-dd HH:mm");
                if (type == 0) {
                    updateTime(pickTime, returnTime);
                }
            } else if (msg.what == 3) {
                toGetCar();
            } else if (msg.what == 4) {
                user_integral.setText("");
                ckb_is_integral.setChecked(false);
            } else if (msg.what == 5) {
                if (type != 0) {
                    type_index = 1;
                    String sendTimeStr = mTxtPickCarTime.getText().toString();
                    String tackTimeStr = mTxtReturnCarTime.getText().toString();
                    updateTime(sendTimeStr, tackTimeStr);
                }
            } else if (msg.what == 6) {
                String returnTime = DateUtils.timestamp2Date("" + endTime, "yyyy-MM-dd HH:mm");
                mTxtReturnCarTime.setText(returnTime);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Order matters in onCreate. find() must bind views before any text is set, the type 2 and 3
     * branch must load car before getSweetalert and the fuel code read it, and setbannerdatas must
     * fill pagerDatas before the adapter is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setSwipeBackEnable(false);
        // Both listeners are removed again in onDestroy.
        NotificationCenter.defaultCenter.addListener("update_user_info",this);
        NotificationCenter.defaultCenter.addListener("update_order_detail",this);
        Intent intent=getIntent();
        // The intent's rent type is read and then replaced by the shared last-chosen type. For
        // types 2 and 3, the stored order's type replaces it again below.
        rentid_type=intent.getIntExtra("rentid_type",2);
        rentid_type= Integer.parseInt(CommonConstants.rent_type_id);
        type=intent.getIntExtra("type",0);
        time=intent.getStringExtra("time");
        find();
        // New orders start now and end one day later. Message 1 is handled after onCreate returns
        // and lets updateTime recompute the end from rentid_type, so the one-day end only stands
        // for rent type 3 or a type updateTime does not handle.
        if (type!=3&&type!=2) {
            startTime = System.currentTimeMillis();
            endTime = DateUtils.getNextDay(new Date(), 1).getTime();
            updatetimeHander.sendEmptyMessage(1);
        }
        if(type==3){
            isUpdateintegral=false;
        }
        // Stored order: the car, the rent type and the delivery and return time strings all come
        // from orderCarBean.
        if(type==2||type==3){
            orderCarBean = (OrderCarBean) intent.getSerializableExtra("orderCarBean");
            car = orderCarBean.getCarinfo();
            rentid_type=Integer.parseInt(orderCarBean.getOrderinfo().getRentid_type());
            String sendTimeStr = orderCarBean.getOrderinfo().getDelivertime();
            String tackTimeStr = orderCarBean.getOrderinfo().getGetcartime();
            startTime=DateUtils.getTimeFromString(sendTimeStr);
            endTime=DateUtils.getTimeFromString(tackTimeStr);
        }else {
            car=(Car)intent.getSerializableExtra("car");
        }
        if(car!=null){
            getSweetalert(""+car.getCar_id());
            txt_car_num.setText(car.getLicensenumber());
        }
       setVisibility();
        getConfigs();
        //发票内容
        tv_invoicetype.setText("电子发票");
        // Type 3 never asks for the order config, so its button state and times come from the
        // stored order.
        if(type!=3){
            sendEmptyBackgroundMessage(1048838);
        }
        // User info is also reloaded on every onResume.
        sendEmptyBackgroundMessage(1048833);
        // 价格日历的第一页（日价、时价），iv_show_price 打开日历
        sendEmptyBackgroundMessage(1048849);
        sendEmptyBackgroundMessage(1048850);
        // Clamps the shown fuel to between a tenth and nine tenths of the tank, or a full tank
        // when the reading exceeds capacity. With a 50 litre tank: 3 becomes 5 (oil 0.1), 48
        // becomes 45 (oil 0.9), 60 first becomes 5 then 50 (oil 1.0), and an empty reading counts
        // as 0 and becomes 5.
        double leftfuel=Double.parseDouble(car.getLeftfuel().equals("")?"0":car.getLeftfuel());
        final double fuelsize=Double.parseDouble(car.getFuelsize());

        if(leftfuel>fuelsize||leftfuel<fuelsize/10){
            leftfuel=Double.parseDouble(car.getFuelsize())/10;
        }else if(fuelsize-leftfuel<fuelsize/10){
            leftfuel=fuelsize-fuelsize/10;
        }
        if(Double.parseDouble(car.getLeftfuel().equals("")?"0":car.getLeftfuel())>fuelsize){
            leftfuel=fuelsize;
        }
        oil=leftfuel/fuelsize;


        // Widths are only known after layout, so the bars are sized from a layout listener, 300 ms
        // later. The listener stays registered and runs again on later layout passes.
        iv_bottom_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                iv_bottom_bar.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        bottom_w = iv_bottom_bar.getWidth();
                        top_w = tv_top_bar.getWidth();

                        RelativeLayout.LayoutParams center_lp = (RelativeLayout.LayoutParams) iv_center_bar.getLayoutParams();
                        //如果当前油量大于总的油量则显示剩余里程为油量的100%
                        if(Double.parseDouble(OrderDetailsActivity.this.car.getLeftfuel().equals("")?"0":OrderDetailsActivity.this.car.getLeftfuel())>fuelsize){
                            // A reading above capacity gives oil 1.0, and the bar is then drawn 60
                            // dp shorter than the full width.
                            center_lp.width=(int) (bottom_w *(oil))-DimensUtils.dp2px(60.0F);
                        }else {
                            center_lp.width = (int) (bottom_w * (oil));
                        }

                        iv_center_bar.setLayoutParams(center_lp);
                        RelativeLayout.LayoutParams top_lp = (RelativeLayout.LayoutParams) tv_top_bar.getLayoutParams();
                        // Centres the fuel label over the end of the bar. With bottom_w 600, oil
                        // 0.5 and a label 80 wide, the bar is 300 wide and the left margin is 260.
                        top_lp.setMargins(center_lp.width - (top_w / 2), 0, 0, 0);
                        tv_top_bar.setLayoutParams(top_lp);

                    }
                }, 300);

            }
        });
        setData();

        tv_top_bar.setVisibility(View.VISIBLE);
        iv_center_bar.setVisibility(View.VISIBLE);
        TimeApplication application=new TimeApplication();
        application.setPoint(AppContext.getInstance().getDisplayMetrics());
        setTitleBar();
        setbannerdatas();
        // pagerDatas and points are filled by setbannerdatas just above, so the adapter and the
        // first dot highlight depend on that call running first.
        detailsPictureAdapter = new OrderDetailsPictureAdapter(pagerDatas);
        car_picture.setAdapter(detailsPictureAdapter);
        initpoint(0);
        car_picture.setOnPageChangeListener(this);
        // The default unit price is the day price; setOrderInfoAdvance and setOrderInfoAdvance2
        // replace it with the stored rent.
        if(car!=null&&!TextUtils.isEmpty(car.getPrice_day()))
        rentPrice=car.getPrice_day();
        // Type 2 fills the form from the stored order but keeps it editable; type 3 fills it and
        // then locks it.
        if(type==2){
			OrderInfo orderInfo = orderCarBean.getOrderinfo();
			setOrderInfoAdvance2(orderInfo);
        }
        if(type==3){
			OrderInfo orderInfo = orderCarBean.getOrderinfo();
			setOrderInfoAdvance(orderInfo);
			setCannotEdit();
		}
    }

    /**
     * Reloads user info on every resume, so papers, balance and pay password status changed on
     * other screens are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendEmptyBackgroundMessage(1048833);

        // Gives the picture area a height of two thirds of the screen width, e.g. 720 for a width
        // of 1080.
        if(isFangDa){
            isFangDa = false;
            int width = AppUtils.getWidth(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.height = width * 2 / 3 ;
            relativeLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Fills the read-only type 3 form from the stored order. Rows whose fee is not above 0 are
     * hidden, the bill shows stored totals, the pay button becomes a pick-up confirmation, and a
     * price request with prior set follows. Fee strings are parsed as numbers, so they must be
     * numeric.
     */
    private void setOrderInfoAdvance(OrderInfo info) {
        rentPrice = info.getRentid();
        // The unit label follows the stored rent type 1 to 5; any other value leaves tv_price
        // unchanged.
        switch (Integer.parseInt(info.getRentid_type())) {
            case 1:
                tv_price.setText("￥" + info.getRentid() + "元/小时");
                break;
            case 2:
                tv_price.setText("￥" + info.getRentid() + "元/天");
                break;
            case 3:
                tv_price.setText("￥" + info.getRentid() + "元/周");
                break;
            case 4:
                tv_price.setText("￥" + info.getRentid() + "元/月");
                break;
            case 5:
                tv_price.setText("￥" + info.getRentid() + "元/年");
                break;
        }
        // A delivered car shows its address in the editable field; otherwise the address goes in
        // the pick-up point text.
        if (info.getDelivercar().equals("1")) {
            ckb_send_car.setChecked(true);
            et_send_car_address.setText(info.getDeliveraddress());
        } else {
            ckb_send_car.setChecked(false);
            tv_send_car_address.setText(info.getDeliveraddress());
        }
        //不计免赔
        int accidentExcess1 = info.getAccidentExcessReduction();
        ckb_reduction.setChecked(accidentExcess1 == 1);
        if (info.getGetcar().equals("1")) {
            et_take_car_address.setText(info.getGetcaraddress());
            ckb_take_car.setChecked(true);
        } else {
            ckb_take_car.setChecked(false);
            tv_take_car_address.setText(info.getGetcaraddress());
        }
        if (info.getInvoice().equals("1")) {
            ckb_is_invoice.setChecked(true);
            sendAddress = new SendAddress();
            sendAddress.setRecipient(info.getRecipient());
            sendAddress.setRecipientaddress(info.getRecipientaddress());
            sendAddress.setRecipientphone(info.getRecipientphone());
            tv_invoicetype.setText(info.getAcceptedInvoice());
            if (info.getAcceptedInvoice().equals("电子发票")) {
                showItem(false);
            } else {
                showItem(true);
            }
            tv_invoice_address.setText(info.getRecipientaddress());
            tv_invoice_head.setText(info.getInvoicecomapny());
            tv_invoice_type.setText(info.getInvoicetype());
        } else {
            ckb_is_invoice.setChecked(false);
        }
        // The driver box is locked here. IsDriver is set when no paid driver was ordered, so later
        // code does not force the box on.
        ckb_is_driver.setClickable(false);
        if (info.getPaydrive().equals("1")) {
            ckb_is_driver.setChecked(true);
        } else {
            IsDriver = true;
            ckb_is_driver.setChecked(false);
        }
        // This first points state is overridden by the use_integral check near the end of the
        // method.
        if (info.getBonuspoints().equals("0")) {
            ckb_is_integral.setChecked(false);
        } else {
            ckb_is_integral.setChecked(true);
            user_integral.setText(info.getBonuspoints());
        }


        String endTime = info.getReturntime();
        String startTime = info.getPickuptime();
        LogUtil.d("处理前  startTime" + this.startTime + "endTime=" + this.endTime);
        mTxtPickCarTime.setText(DateUtils.toYYYYMMDDHHMM(startTime));
        mTxtReturnCarTime.setText(DateUtils.toYYYYMMDDHHMM(endTime));
        if (!TextUtils.isEmpty(info.getRentid_type())) {
            rentid_type = Integer.parseInt(info.getRentid_type());
        }


        if (Float.parseFloat(info.getGetcarfree()) > 0) {
            tackcar_money.setText(info.getGetcarfree() + "元");
            all_tackcar_money.setText(info.getGetcarfree());
        } else {
            L_tackcar_money.setVisibility(View.GONE);
        }

        if (Float.parseFloat(info.getDeliverfree()) > 0) {
            sendcar_money.setText(info.getDeliverfree() + "元");
            all_sendcar_money.setText(info.getDeliverfree());
        } else {
            L_sendcar_money.setVisibility(View.GONE);
        }

        if (Float.parseFloat(info.getPaydrivefree()) > 0) {
            driver_money.setText(info.getPaydrivefree() + "元");
            all_driver_money.setText(info.getPaydrivefree());
        } else {
            L_daijia_money.setVisibility(View.GONE);
        }

        if (Float.parseFloat(info.getBackcar_price()) > 0) {
            tv_returnfree.setText(info.getBackcar_price());
        } else {
            ll_returnfree.setVisibility(View.GONE);
        }


        if (Float.parseFloat(info.getVoucher()) > 0) {
            coupon.setText(info.getVoucher() + "元");
            all_coupon.setText(info.getVoucher());
        } else {
            L_coupon_money.setVisibility(View.GONE);
        }

        if (Float.parseFloat(info.getBonuspoints()) > 0) {
            integral_money.setText(info.getBonuspoints() + "元");
            all_integral.setText(info.getBonuspoints());
        } else {
            L_integral_money.setVisibility(View.GONE);
        }


        all_rent_money.setText(""+info.getFree());
        rent_money.setText(info.getFreedesc());
        // Asks for a price with the stored flags; getPrice adds prior=1 because type is 3.
        sendEmptyBackgroundMessage(1048848);
        all_price.setText(info.getTotallfree()+"元");
        yajin.setText(info.getDeposit() + "元");
        all_yajin.setText("" + info.getDeposit());
        L_yajin_money.setVisibility(View.GONE);
        all_price2.setVisibility(View.GONE);
        btn_now_pay.setText("确认取车");
        yifuzongjia.setText("已付总价");
        ckb_is_agree.setChecked(true);
        ckb_is_agree.setClickable(false);
        btn_now_pay.setBackgroundResource(R.drawable.selector_btn_pay_bg);
        btn_now_pay.setClickable(true);
        ll_invoicetype.setClickable(false);
        invoice_head.setClickable(false);
        invoice_address.setClickable(false);
        invoice_type.setClickable(false);
        tv_invoice_mailbox.setClickable(false);
        tv_invoice_nashuiren.setClickable(false);

        //初始化发票信息
        int fapiao = 0;
        // Counts the filled optional invoice fields for the summary. The taxpayer number is stored
        // but not counted, so with remarks and bank set the label reads 已填写2项.
        moreInfoInvoice = new MoreInfoInvoice();
        tv_invoice_mailbox.setText(orderCarBean.getOrderinfo().getEmail());
        tv_invoice_nashuiren.setText(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber());
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getInvoiceRemarks())) {
            moreInfoInvoice.setRemarks(orderCarBean.getOrderinfo().getInvoiceRemarks());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRegisteredAddress())) {
            moreInfoInvoice.setAddress(orderCarBean.getOrderinfo().getRegisteredAddress());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRegisteredPhone())) {
            moreInfoInvoice.setPhone(orderCarBean.getOrderinfo().getRegisteredPhone());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getBank())) {
            moreInfoInvoice.setBankAccount(orderCarBean.getOrderinfo().getBank());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getBankAccount())) {
            moreInfoInvoice.setBanknum(orderCarBean.getOrderinfo().getBankAccount());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber())) {
            moreInfoInvoice.setTaxpayerIdentityNumber(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber());
        }

        // With nothing filled, the summary is also made unclickable.
        if (fapiao == 0) {
            tv_beizhu.setText("未填写");
            tv_beizhu.setClickable(false);
        } else {
            tv_beizhu.setText("已填写" + fapiao + "项");
        }

        if (Float.parseFloat(info.getUse_integral()) > 0) {
            ckb_is_integral.setChecked(true);
            if (orderCarBean.getOrderinfo() != null && orderCarBean.getOrderinfo().getUse_integral() != null) {
                user_integral.setText(orderCarBean.getOrderinfo().getUse_integral() + "");
            }
        } else {
            ckb_is_integral.setChecked(false);
        }

        // A stored coupon is rebuilt into fistCoupon, and both xiugaixianshi and isUseCoupon are
        // set. Checking the box then reuses it, and the coupon list reply leaves it alone.
        if (info.getCoupon().equals("1")) {
            fistCoupon = new Coupon();
            fistCoupon.setId(orderCarBean.getOrderinfo().getCouponId());
            fistCoupon.setCoupontype(Integer.parseInt(orderCarBean.getOrderinfo().getCoupontype()));
            fistCoupon.setPrice(orderCarBean.getOrderinfo().getPrice());
            fistCoupon.setStarttime(orderCarBean.getOrderinfo().getCouponstarttime());
            fistCoupon.setEndtime(orderCarBean.getOrderinfo().getCouponendtime());
            fistCoupon.setState(orderCarBean.getOrderinfo().getCouponstate());
            isHaveCoupon = true;
            xiugaixianshi = true;
            ckb_is_coupon.setChecked(true);
            isUseCoupon = true;
        } else {
            ckb_is_coupon.setChecked(false);
            isUseCoupon = false;
        }
    }

    /**
     * Fills the editable type 2 form from the stored order. Unlike setOrderInfoAdvance, fee rows
     * follow the stored delivery, pick-up and driver flags, and points are shown scaled up by 100.
     */
    private void setOrderInfoAdvance2(OrderInfo info) {
        rentPrice = info.getRentid();
        switch (Integer.parseInt(info.getRentid_type())) {
            case 1:
                tv_price.setText("￥" + info.getRentid() + "元/小时");
                break;
            case 2:
                tv_price.setText("￥" + info.getRentid() + "元/天");
                break;
            case 3:
                tv_price.setText("￥" + info.getRentid() + "元/周");
                break;
            case 4:
                tv_price.setText("￥" + info.getRentid() + "元/月");
                break;
            case 5:
                tv_price.setText("￥" + info.getRentid() + "元/年");
                break;
        }

        yajin.setText(info.getDeposit() + "元");
        all_yajin.setText(""+info.getDeposit());


        // The return fee row shows only for a positive fee and a return type other than 1; types 2
        // and 3 share one label.
        if (!TextUtils.isEmpty(info.getBackcar_price()) && Double.parseDouble(info.getBackcar_price()) > 0 && Integer.parseInt(info.getBackcartype())!=1) {
            tv_returnfree.setText(""+ info.getBackcar_price());

            switch (Integer.parseInt(info.getBackcartype())) {
                case 2:
                    tv_return_free.setText("异地还车费");
                    break;
                case 3:
                    tv_return_free.setText("异地还车费");
                    break;
            }
            ll_returnfree.setVisibility(View.VISIBLE);
        } else {
            ll_returnfree.setVisibility(View.GONE);
        }
        //不计免赔险
        int accidentExcess = info.getAccidentExcessReduction();
        ckb_reduction.setChecked(accidentExcess == 1);
        // Each option either shows its fee row with the stored fee, or hides the row and writes 0
        // into the total column.
        if (info.getDelivercar().equals("1")) {
            ckb_send_car.setChecked(true);
            et_send_car_address.setText(info.getDeliveraddress());

            sendcar_money.setText(info.getDeliverfree() + "元");
            all_sendcar_money.setText(""+info.getDeliverfree());
            L_sendcar_money.setVisibility(View.VISIBLE);
        } else {
            ckb_send_car.setChecked(false);
            tv_send_car_address.setText(info.getDeliveraddress());

            all_sendcar_money.setText("0");
            L_sendcar_money.setVisibility(View.GONE);
        }
        if (info.getGetcar().equals("1")) {
            et_take_car_address.setText(info.getGetcaraddress());
            ckb_take_car.setChecked(true);

            tackcar_money.setText(info.getGetcarfree() + "元");
            all_tackcar_money.setText(""+info.getGetcarfree());
            L_tackcar_money.setVisibility(View.VISIBLE);
        } else {
            ckb_take_car.setChecked(false);
            tv_take_car_address.setText(info.getGetcaraddress());

            all_tackcar_money.setText("0");
            L_tackcar_money.setVisibility(View.GONE);
        }
        if (info.getInvoice().equals("1")) {
            ckb_is_invoice.setChecked(true);
            sendAddress = new SendAddress();
            sendAddress.setRecipient(info.getRecipient());
            sendAddress.setRecipientaddress(info.getRecipientaddress());
            sendAddress.setRecipientphone(info.getRecipientphone());
            tv_invoicetype.setText(info.getAcceptedInvoice());
            if (info.getAcceptedInvoice().equals("电子发票")) {
                showItem(false);
            } else {
                showItem(true);
            }
            tv_invoice_head.setText(info.getInvoicecomapny());
            tv_invoice_address.setText(info.getRecipientaddress());
            tv_invoice_type.setText(info.getInvoicetype());
        } else {
            ckb_is_invoice.setChecked(false);
        }


        if (info.getBonuspoints().equals("0")) {
            ckb_is_integral.setChecked(false);
            all_integral.setText("0");
            L_integral_money.setVisibility(View.GONE);
        } else {
            ckb_is_integral.setChecked(true);
            // Stored bonus points are in money units while the field holds points: 5 becomes 500.0
            // in the field, then 5.0元 as the deduction and -5.0 in the bill.
            user_integral.setText(""+(100*Float.parseFloat(info.getBonuspoints())));

            float Jifen = Float.parseFloat(user_integral.getText().toString());
            integral_money.setText(Math.floor(Jifen / 100.0F) + "元");
            all_integral.setText("-"+Math.floor(Jifen / 100.0F));
            L_integral_money.setVisibility(View.VISIBLE);
        }
        if (info.getPaydrive().equals("1")) {
            ckb_is_driver.setChecked(true);
            driver_money.setText(info.getPaydrivefreedesc());
            L_daijia_money.setVisibility(View.VISIBLE);
            all_driver_money.setText(info.getPaydrivefree());
        } else {
            IsDriver = true;
            ckb_is_driver.setChecked(false);
            all_driver_money.setText("0");
            L_daijia_money.setVisibility(View.GONE);
        }

        // Stored times carry seconds. Only the text up to the last colon is kept, so HH:mm:ss
        // becomes HH:mm, the pattern getStartTime and getEndTime parse.
        String startTime = orderCarBean.getOrderinfo().getDelivertime();
        String endTime = orderCarBean.getOrderinfo().getGetcartime();

        String startTime2 = startTime.substring(0, startTime.lastIndexOf(":"));
        String endTime2 = endTime.substring(0, endTime.lastIndexOf(":"));

        mTxtPickCarTime.setText(startTime2);
        mTxtReturnCarTime.setText(endTime2);
        if (!TextUtils.isEmpty(info.getRentid_type())) {
            rentid_type = Integer.parseInt(info.getRentid_type());
        }
        all_rent_money.setText(""+info.getFree());
        rent_money.setText(info.getFreedesc());
        // The price is requested once the rent type and times are in place.
        sendEmptyBackgroundMessage(1048848);


        //初始化发票信息
        int fapiao = 0;
        moreInfoInvoice = new MoreInfoInvoice();
        tv_invoice_mailbox.setText(orderCarBean.getOrderinfo().getEmail());
        tv_invoice_nashuiren.setText(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber());
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getInvoiceRemarks())) {
            moreInfoInvoice.setRemarks(orderCarBean.getOrderinfo().getInvoiceRemarks());
            fapiao++;
        }

        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber())) {
            moreInfoInvoice.setTaxpayerIdentityNumber(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber());
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRegisteredAddress())) {
            moreInfoInvoice.setAddress(orderCarBean.getOrderinfo().getRegisteredAddress());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRegisteredPhone())) {
            moreInfoInvoice.setPhone(orderCarBean.getOrderinfo().getRegisteredPhone());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getBank())) {
            moreInfoInvoice.setBankAccount(orderCarBean.getOrderinfo().getBank());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getBankAccount())) {
            moreInfoInvoice.setBanknum(orderCarBean.getOrderinfo().getBankAccount());
            fapiao++;
        }


        // The summary label reads 未填写 when none of the counted invoice fields is set.
        if (fapiao == 0) {
            tv_beizhu.setText("未填写");
        } else {
            tv_beizhu.setText("已填写" + fapiao + "项");
        }

        // Overrides the bonuspoints state above when the order recorded used points.
        if (Float.parseFloat(info.getUse_integral()) > 0) {
            ckb_is_integral.setChecked(true);
            if (orderCarBean.getOrderinfo() != null && orderCarBean.getOrderinfo().getUse_integral() != null) {
                user_integral.setText(orderCarBean.getOrderinfo().getUse_integral() + "");
            }
        } else {
            ckb_is_integral.setChecked(false);
        }

        // Same coupon rebuild as in setOrderInfoAdvance.
        if (info.getCoupon().equals("1")) {
            fistCoupon = new Coupon();
            fistCoupon.setId(orderCarBean.getOrderinfo().getCouponId());
            fistCoupon.setCoupontype(Integer.parseInt(orderCarBean.getOrderinfo().getCoupontype()));
            fistCoupon.setPrice(orderCarBean.getOrderinfo().getPrice());
            fistCoupon.setStarttime(orderCarBean.getOrderinfo().getCouponstarttime());
            fistCoupon.setEndtime(orderCarBean.getOrderinfo().getCouponendtime());
            fistCoupon.setState(orderCarBean.getOrderinfo().getCouponstate());
            isHaveCoupon = true;
            xiugaixianshi = true;
            ckb_is_coupon.setChecked(true);
            isUseCoupon = true;
        } else {
            ckb_is_coupon.setChecked(false);
            isUseCoupon = false;
        }

    }

	/**
	 * 设置是否可以操作
	 */
	private void setCannotEdit() {
		// Locks every input for type 3 by making it unclickable or unfocusable, and disables the
		// invoice fields. The pick-up time and the contract link are drawn in red.
		ll_price.setClickable(false);
		ckb_send_car.setClickable(false);
		ckb_reduction.setClickable(false);
		ckb_take_car.setClickable(false);
		et_send_car_address.setClickable(false);
		et_send_car_address.setFocusable(false);
		tv_send_car_address.setClickable(false);
		et_take_car_address.setClickable(false);
		et_take_car_address.setFocusable(false);
		tv_take_car_address.setClickable(false);
		mTxtPickCarTime.setClickable(false);
		mTxtReturnCarTime.setClickable(false);
		ckb_is_driver.setClickable(false);
		ckb_is_invoice.setClickable(false);
		invoice_head.setClickable(false);
		invoice_address.setClickable(false);
		invoice_type.setClickable(false);
		ckb_is_coupon.setClickable(false);
		choose_coupon.setClickable(false);
		ckb_is_integral.setClickable(false);
		user_integral.setClickable(false);
		user_integral.setFocusable(false);
		ibtn_parking.setClickable(false);

		mTxtPickCarTime.setTextColor(Color.RED);
		tv_terms_of_service.setTextColor(Color.RED);

		tv_invoice_nashuiren.setEnabled(false);
		invoice_address.setEnabled(false);
		ll_show_invoice_mailbox.setEnabled(false);
		tv_invoice_mailbox.setEnabled(false);
		tv_invoice_mailbox.setEnabled(false);
		tv_invoice_type.setEnabled(false);
		ll_invoice_moreinfo.setEnabled(false);
	}

	/**
	 * 设置标题
	 */
	private void setTitleBar() {
		// Sets the back image and the title, plus a right-hand text that opens HelpCenterActivity
		// with the rent type, type 3 and the car id. The fast-click lock stops double starts.
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("租车详情");
		((TextView) getRightView()).setTextColor(0xff2192df);
		setRightTextViewClick(R.string.configure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ContinuousClickLock.isFastClick()) {
					// 帮助中心
					Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
					intent.putExtra("rentid_type", rentid_type + "");
					intent.putExtra("type", 3);
					intent.putExtra("carid", car.getCar_id());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Binds every view and listener; it runs before any data is set. setRentCarMoneyInfo needs the
	 * bill row layouts found just before it.
	 */
	@SuppressLint("SimpleDateFormat")
	private void find() {
		tv_invoice_nashuiren = (EditText) findViewById(R.id.tv_invoice_nashuiren);
		ckb_reduction = (CheckBox) findViewById(R.id.ckb_reduction);
		layout_car_serverce = (LinearLayout) findViewById(R.id.layout_car_serverce);
		layout_send_car = (RelativeLayout) findViewById(R.id.layout_send_car);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tl_bill = (TableLayout) findViewById(R.id.tl_bill);
		tv_invoicetype = (TextView) findViewById(R.id.tv_invoicetype);
		txt_car_num = (TextView) findViewById(R.id.txt_car_num);
		ll_invoicetype = (LinearLayout) findViewById(R.id.ll_invoicetype);
		tv_invoice_mailbox = (EditText) findViewById(R.id.tv_invoice_mailbox);
		ll_show_invoice_mailbox = (LinearLayout) findViewById(R.id.ll_show_invoice_mailbox);
		ll_invoice_moreinfo = (LinearLayout) findViewById(R.id.ll_invoice_moreinfo);
		tv_sweetAlert = (TextView) findViewById(R.id.tv_sweetAlert);
		yifuzongjia = (TextView) findViewById(R.id.tv_yifuzongjia);
		tv_advance = (TextView) findViewById(R.id.tv_advance);
		tv_all_advance = (TextView) findViewById(R.id.tv_all_advance);
		ll_advance = (LinearLayout) findViewById(R.id.ll_advance);
		tv_return_free = (TextView) findViewById(R.id.tv_return_free);
		tv_returnfree = (TextView) findViewById(R.id.tv_returnfree);
		ll_returnfree = (LinearLayout) findViewById(R.id.ll_returnfree);
		ibtn_parking = (ImageButton) findViewById(R.id.ibtn_parking);
		tv_terms_of_service = (TextView) findViewById(R.id.tv_terms_of_service);
		ckb_is_agree = (CheckBox) findViewById(R.id.ckb_is_agree);
		ibtn_address = (ImageButton) findViewById(R.id.ibtn_address);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		tv_price_reduce = (TextView) findViewById(R.id.tv_price_reduce);
		invoice_help = (TextView) findViewById(R.id.tv_invoice_help);
		iv_show_price = (ImageView) findViewById(R.id.iv_show_price);
		tv_name = (TextView) findViewById(R.id.tv_name);
		car_picture = (ViewPager) findViewById(R.id.pager_car_picture);
		ll_point = (LinearLayout) findViewById(R.id.ll_points_layout);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_address_text = (TextView) findViewById(R.id.tv_address_text);
		tv_time_text = (TextView) findViewById(R.id.tv_time_text);
		tv_invoice_head = (TextView) findViewById(R.id.tv_invoice_head);
		tv_invoice_address = (TextView) findViewById(R.id.tv_invoice_address);
		tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
		coupon_type = (TextView) findViewById(R.id.tv_coupon_type);
		end_time = (TextView) findViewById(R.id.tv_end_time);
		coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
		choose_coupon = (RelativeLayout) findViewById(R.id.rl_choose_coupon);
		ishave_coupon = (TextView) findViewById(R.id.tv_ishave_coupon);
		user_integral = (EditText) findViewById(R.id.tv_user_integral);
		all_price = (TextView) findViewById(R.id.tv_all_price);
		all_price2 = (TextView) findViewById(R.id.tv_all_price2);
		ckb_send_car = (CheckBox) findViewById(R.id.ckb_send_car);
		ckb_take_car = (CheckBox) findViewById(R.id.ckb_take_car);
		ckb_is_invoice = (CheckBox) findViewById(R.id.ckb_is_invoice);
		ckb_is_coupon = (CheckBox) findViewById(R.id.ckb_is_coupon);
		ckb_is_integral = (CheckBox) findViewById(R.id.ckb_is_integral);
		ckb_is_driver = (CheckBox) findViewById(R.id.ckb_is_driver);
		tv_upload_driver = (TextView) findViewById(R.id.tv_upload_driver_license);
		tv_upload_driver_txt = (TextView) findViewById(R.id.tv_upload_driver_txt);
		tv_upload_driver_ok = (TextView) findViewById(R.id.tv_upload_driver_ok);
		ll_send_car_time = (LinearLayout) findViewById(R.id.ll_send_car_time);
		ll_send_car_address = (LinearLayout) findViewById(R.id.ll_send_car_address);
		ll_tack_car_address = (LinearLayout) findViewById(R.id.ll_tack_car_address);
		ll_tack_car_time = (LinearLayout) findViewById(R.id.ll_tack_car_time);
		ll_show_invoice = (LinearLayout) findViewById(R.id.ll_show_invoice);
		ll_show_coupon = (LinearLayout) findViewById(R.id.ll_show_coupon);
		ll_show_integral = (LinearLayout) findViewById(R.id.ll_show_integral);
		invoice_head = (LinearLayout) findViewById(R.id.ll_show_invoice_head);
		invoice_address = (LinearLayout) findViewById(R.id.ll_show_invoice_address);
		invoice_type = (LinearLayout) findViewById(R.id.ll_invoice_type);
		mTxtPickCarTime = (TextView) findViewById(R.id.tv_pick_car_time);
		mTxtReturnCarTime = (TextView) findViewById(R.id.tv_return_car_time);
		tv_yet_time = (TextView) findViewById(R.id.tv_yet_time);
		tv_yet_address = (TextView) findViewById(R.id.tv_yet_address);
		ll_sfz_rz = (LinearLayout) findViewById(R.id.ll_sfz_rz);
		tv_send_car_address = (TextView) findViewById(R.id.tv_send_car_address);
		tv_take_car_address = (TextView) findViewById(R.id.tv_take_car_address);
		et_send_car_address = (EditText) findViewById(R.id.et_send_car_address);
		et_take_car_address = (EditText) findViewById(R.id.et_take_car_address);
		btn_now_pay = (Button) findViewById(R.id.btn_now_pay);
		iv_bottom_bar = (ImageView) findViewById(R.id.iv_bottom_bar);
		iv_center_bar = (ImageView) findViewById(R.id.iv_center_bar);
		tv_top_bar = (TextView) findViewById(R.id.tv_top_bar);
		iv_upload_zheng = (ImageView) findViewById(R.id.iv_upload_zheng);
		iv_upload_fan = (ImageView) findViewById(R.id.iv_upload_fan);
		iv_upload_zheng_no = (ImageView) findViewById(R.id.iv_upload_zheng_no);
		iv_upload_fan_no = (ImageView) findViewById(R.id.iv_upload_fan_no);

		L_rent_money = (LinearLayout) findViewById(R.id.ll_rent_money);
		L_tackcar_money = (LinearLayout) findViewById(R.id.ll_tackcar_money);
		L_daijia_money = (LinearLayout) findViewById(R.id.ll_daijia_money);
		L_sendcar_money = (LinearLayout) findViewById(R.id.ll_sendcar_money);
		L_yajin_money = (LinearLayout) findViewById(R.id.ll_yajin_money);
		L_coupon_money = (LinearLayout) findViewById(R.id.ll_coupon_money);
		L_integral_money = (LinearLayout) findViewById(R.id.ll_integral_money);
		setRentCarMoneyInfo();

		ll_invoice_moreinfo.setOnClickListener(this);
		ll_invoicetype.setOnClickListener(this);
		ibtn_address.setOnClickListener(this);
		ibtn_parking.setOnClickListener(this);
		ckb_is_agree.setOnCheckedChangeListener(this);
		tv_terms_of_service.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		mTxtPickCarTime.setOnClickListener(this);
		mTxtReturnCarTime.setOnClickListener(this);
		tv_send_car_address.setOnClickListener(this);
		tv_take_car_address.setOnClickListener(this);
		tv_upload_driver.setOnClickListener(this);
		ckb_send_car.setOnCheckedChangeListener(this);
		ckb_reduction.setOnCheckedChangeListener(this);
		ckb_take_car.setOnCheckedChangeListener(this);
		ckb_is_invoice.setOnCheckedChangeListener(this);
		ckb_is_coupon.setOnCheckedChangeListener(this);
		ckb_is_integral.setOnCheckedChangeListener(this);
		ckb_is_driver.setOnCheckedChangeListener(this);
		// This setChecked(true) reaches onCheckedChanged, where isFist makes that first callback a
		// no-op.
		ckb_is_driver.setChecked(true);
		btn_now_pay.setOnClickListener(this);
		iv_upload_zheng.setOnClickListener(this);
		iv_upload_fan.setOnClickListener(this);
		iv_upload_zheng_no.setOnClickListener(this);
		iv_upload_fan_no.setOnClickListener(this);
		invoice_head.setOnClickListener(this);
		invoice_address.setOnClickListener(this);
		invoice_type.setOnClickListener(this);
		choose_coupon.setOnClickListener(this);
		iv_show_price.setOnClickListener(this);
		invoice_help.setOnClickListener(this);
		// The points field is bounded by the user's integral. onTextChanged rejects a larger value
		// with a toast, and afterTextChanged stores an allowed value in usepoint and requests a
		// new price. Both are skipped for type 3 and while user is null.
		user_integral.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (type != 3) {
					s.toString();
					// 如果输入的金额大于 用户的积分持有标准
					if (!TextUtils.isEmpty(s) && user != null
							&& Float.parseFloat(s.toString()) > Float.parseFloat(user.getUserintegral())) {
						// 撤回一次输入
						user_integral.setText(s.subSequence(before, start));
						String ec = s.subSequence(before, start).toString();
						user_integral.setSelection(ec.length());
						showToast("超出当前积分使用额度");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each accepted keystroke sends one price request.
				if (type != 3) {

					if (!TextUtils.isEmpty(user_integral.getText().toString())) {
						if (user != null) {
							// 持有用户积分金额>=积分输入金额
							if (Float.parseFloat(user.getUserintegral()) >= Float.parseFloat(user_integral.getText()
									.toString())) {
								// 当前使用的积分
								usepoint = user_integral.getText().toString();
								Message m = new Message();
								m.arg1 = 1;
								m.what = 1048848;
								sendBackgroundMessage(m);
							} else {
								showToast("超出当前积分使用额度");
							}
						}
					}
				}
			}
		});
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_picture);
	}

	/**
	 * Fills the name, the fuel label and the default pick-up address from the car. The car's flag
	 * hides the driver service, and the system config reply from getConfigs can change that again
	 * later.
	 */
	private void setData() {
		if (car != null) {
			tv_name.setText(car.getBrand() + car.getModel());
			tv_top_bar.setText(car.getLeftfuel() + "升");
			tv_send_car_address.setText(car.getAddress());
			// 代驾是否展示
			int isVisible = car.getShowDrivingService();
			if (isVisible == 0) {
				layout_car_serverce.setVisibility(View.GONE);
			} else {
				layout_car_serverce.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each bill row layout holds two texts: a description and the amount placed in the total
	 * column.
	 */
	private void setRentCarMoneyInfo() {
		all_rent_money = (TextView) L_rent_money.findViewById(R.id.tv_all_rent_money);
		rent_money = (TextView) L_rent_money.findViewById(R.id.tv_rent_money);

		all_tackcar_money = (TextView) L_tackcar_money.findViewById(R.id.tv_all_tackcar_money);
		tackcar_money = (TextView) L_tackcar_money.findViewById(R.id.tv_tackcar_money);

		all_driver_money = (TextView) L_daijia_money.findViewById(R.id.tv_all_driver_money);
		driver_money = (TextView) L_daijia_money.findViewById(R.id.tv_driver_money);

		all_sendcar_money = (TextView) L_sendcar_money.findViewById(R.id.tv_all_sendcar_money);
		sendcar_money = (TextView) L_sendcar_money.findViewById(R.id.tv_sendcar_money);

		all_yajin = (TextView) L_yajin_money.findViewById(R.id.tv_all_yajin);
		yajin = (TextView) L_yajin_money.findViewById(R.id.tv_yajin);

		all_coupon = (TextView) L_coupon_money.findViewById(R.id.tv_all_coupon);
		coupon = (TextView) L_coupon_money.findViewById(R.id.tv_coupon);

		all_integral = (TextView) L_integral_money.findViewById(R.id.tv_all_integral);
		integral_money = (TextView) L_integral_money.findViewById(R.id.tv_integral_money);
	}//还车时间

    /*
        * 购买方式选择
        * */
    private void setPrice(View view) {
        // Fills the rent type dialog from pricesBean, with the week price from the car and the
        // year fields from shared config, and wires its rows. Without a price result it toasts an
        // error but still wires the rows.
        TextView tv_hour = (TextView) view.findViewById(R.id.tv_hour);//时租金价格
        TextView tv_day = (TextView) view.findViewById(R.id.tv_day);//日租金价格
        TextView tv_week = (TextView) view.findViewById(R.id.tv_week);//周租金价格
        TextView tv_mouth = (TextView) view.findViewById(R.id.tv_mouth);//月租金价格
        TextView tv_year = (TextView) view.findViewById(R.id.tv_year);//年租金价格
        ImageView iv_off = (ImageView) view.findViewById(R.id.iv_off);//取消按钮
        TextView tv_hour_tt = (TextView) view.findViewById(R.id.tv_hour_tt);
        TextView tv_day_tt = (TextView) view.findViewById(R.id.tv_day_tt);
        TextView tv_week_tt = (TextView) view.findViewById(R.id.tv_week_tt);
        TextView tv_mouth_tt = (TextView) view.findViewById(R.id.tv_mouth_tt);
        TextView tv_year_tt = (TextView) view.findViewById(R.id.tv_year_tt);
        LinearLayout ll_hour = (LinearLayout) view.findViewById(R.id.ll_hour);
        LinearLayout ll_day = (LinearLayout) view.findViewById(R.id.ll_day);
        LinearLayout ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
        LinearLayout ll_mouth = (LinearLayout) view.findViewById(R.id.ll_mouth);
        LinearLayout ll_year = (LinearLayout) view.findViewById(R.id.ll_year);

        if (null != pricesBean) {
            if (!TextUtils.isEmpty(pricesBean.getPrice_hours())) {
                tv_hour.setText("￥" + pricesBean.getPrice_hours());
                tv_hour_tt.setText(pricesBean.getDiscount_hours());
            }

            if (!TextUtils.isEmpty(pricesBean.getPrice_day())) {
                tv_day.setText("￥" + pricesBean.getPrice_day());
                tv_day_tt.setText(pricesBean.getDiscount_day());
            }

            if (!TextUtils.isEmpty(car.getPrice_weeks())) {
                tv_week.setText("￥" + car.getPrice_weeks());
            }

            if (!TextUtils.isEmpty(pricesBean.getMonthprice())) {
                tv_mouth.setText("￥" + pricesBean.getMonthprice());
                tv_mouth_tt.setText(pricesBean.getDiscount_month());
            }

            tv_year.setText(CommonConstants.HOUDE_CONFIG.getAnnualRentPrompt());
            tv_year_tt.setText(CommonConstants.SERVICE_PHONE);

        } else {
            showToast("数据请求异常");
        }


        // Each row sets rentid_type, the unit price and an end time from startTime: hour +1 h, day
        // +24 h, week +7 days, month one calendar month later. The year row dials the service
        // phone instead and skips the refresh.
        View.OnClickListener setPrice = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ContinuousClickLock.isFastClick()) {//防止连点
                    boolean yearzu = false;
                    Calendar thisdate = Calendar.getInstance();
                    thisdate.setTimeInMillis(startTime);
                    System.out.println("thisdate1=" + thisdate);
                    switch (v.getId()) {
                        case R.id.iv_off:
                            showDialog.dismissDialog();
                            return;
                        case R.id.ll_hour:
                            rentid_type = 1;
                            tv_price.setText("￥" + pricesBean.getPrice_hours() + "元/小时");
                            tv_price_reduce.setText(pricesBean.getDiscount_hours());
                            rentPrice = car.getPrice_hours();
                            endTime = startTime + 3600000L;
                            // isWeel and selctDate rebuild the pickers with the new type's
                            // columns.
                            isWeel();//如果是周末转成工作日
                            selctDate();
                            break;
                        case R.id.ll_day:
                            endTime = startTime + (24 * 3600000L);
                            thisdate.setTimeInMillis(startTime + (24 * 3600000L));
                            rentid_type = 2;
                            tv_price.setText("￥" + pricesBean.getPrice_day() + "元/天");
                            tv_price_reduce.setText(pricesBean.getDiscount_day());
                            rentPrice = car.getPrice_day();
                            isWeel();
                            selctDate();
                            break;
                        case R.id.ll_week:
                            endTime = startTime + (7 * 24 * 3600000L);
                            rentid_type = 3;
                            tv_price.setText("￥" + car.getPrice_weeks() + "元/周");
                            rentPrice = car.getPrice_weeks();
                            isWeel();
                            selctDate();
                            break;
                        case R.id.ll_mouth:
                            rentid_type = 4;
                            isWeel();
                            selctDate();
                            tv_price.setText("￥" + pricesBean.getMonthprice() + "元/月");
                            tv_price_reduce.setText(pricesBean.getDiscount_month());
                            rentPrice = car.getPrice_month();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(startTime);
                            // Calendar keeps the day of month where it can, so a start on the 15th
                            // ends on the 15th of the next month.
                            calendar.add(Calendar.MONTH, 1);
                            endTime = calendar.getTimeInMillis();
                            break;
                        case R.id.tv_year_tt:
                            yearzu = true;
                            AppUtils.intentDial(OrderDetailsActivity.this, CommonConstants.SERVICE_PHONE);
                            isWeel();
                            selctDate();
                            break;
                    }
                    // The chosen rent type is stored as a string in a shared constant, so other
                    // screens read the last choice: 1 hour, 2 day, 3 week, 4 month.
                    CommonConstants.rent_type_id = "" + rentid_type;
                    // Message 5 recomputes the return time and the price. The config request 100
                    // ms later refreshes availability and, for type 0, the times.
                    if (!yearzu) {
                        updatetimeHander.sendEmptyMessage(5);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendEmptyBackgroundMessage(1048838);
                            }
                        }, 100);
                    }
                    if (null != showDialog) {
                        showDialog.dismissDialog();
                    }
                }
            }
        };
        ll_hour.setOnClickListener(setPrice);
        ll_day.setOnClickListener(setPrice);
        ll_week.setOnClickListener(setPrice);
        ll_mouth.setOnClickListener(setPrice);
        tv_year_tt.setOnClickListener(setPrice);
        iv_off.setOnClickListener(setPrice);
    }

    /*
        * 设置优惠券
        * */
    private void setCcoupon(Coupon coupon) {
        // Coupon type 1 shows the price as a discount and type 2 as a money voucher; other types
        // leave the row texts unchanged. Checking the box afterwards only reaches onCheckedChanged
        // if it was unchecked.
        if (null != coupon) {
            switch (coupon.getCoupontype()) {
                case 1:
                    coupon_money.setText(coupon.getPrice() + "折");
                    coupon_type.setText("折扣券");
                    break;
                case 2:
                    coupon_money.setText(coupon.getPrice() + "元");
                    coupon_type.setText("代金券");
                    break;
            }
            end_time.setText("有效期至" + coupon.getEndtime());
        }

        ckb_is_coupon.setChecked(true);
    }


    /**
     * Every tap is dropped while ContinuousClickLock reports a fast click.
     */
    @Override
    public void onClick(View v) {
        if (!ContinuousClickLock.isFastClick()) {//防止连点
            switch (v.getId()) {
                // selectType must be set first, because isWeel and selctDate read it to rebuild
                // both pickers before one is shown.
                case R.id.tv_pick_car_time://取车时间
                    selectType = 0;
                    isWeel();
                    selctDate();
                    startTimePickerView.show(Gravity.BOTTOM);
                    break;
                case R.id.tv_return_car_time://还车时间
                    selectType = 1;
                    isWeel();
                    selctDate();
                    endTimePickerView.show(Gravity.BOTTOM);
                    break;
                case R.id.tv_take_car_address://收车地址
                    // The address text and the parking button both use request code 11;
                    // onActivityResult shows the returned address and requests a new price.
                    intent = new Intent(this, SendCarAddressActivity.class);
                    startActivityForResult(intent, 11);
                    break;
                case R.id.ibtn_address://点击查看自定义地址
                    intent = new Intent(this, ReturnCarMapActivity.class);
                    intent.putExtra("lat", Double.parseDouble(car.getLat()));
                    intent.putExtra("lon", Double.parseDouble(car.getLon()));
                    intent.putExtra("name", car.getParkname());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.ibtn_parking://选择取还车点
                    intent = new Intent(this, ChooseReturnParking.class);
                    if (null != address) {
                        intent.putExtra("address", address);
                    }
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 11);
                    break;
                // The photo buttons need a login. When logged in they set phoneType and open the
                // camera; otherwise the login dialog opens.
                case R.id.iv_upload_zheng://上传身份证正面
                case R.id.iv_upload_zheng_no:
                    if (isLogin()) {
                        phoneType = 2;
                        pictures();
                    } else {
                        gotoPay();
                    }
                    break;
                case R.id.iv_upload_fan://上传身份证反面
                case R.id.iv_upload_fan_no:
                    if (isLogin()) {
                        phoneType = 3;
                        pictures();
                    } else {
                        gotoPay();
                    }
                    break;
                // Records the tap so that a login started here reopens the licence dialog. The
                // dialog itself opens only while IsDriver is false.
                case R.id.tv_upload_driver_license://上传驾驶证
                    isdriver = 1;//点击驾照按钮
                    if (isLogin()) {
                        if (!IsDriver) {
                            upDriver();
                        }
                    } else {
                        gotoPay();
                    }

                    break;

                // Checks run in this order, and the first failure shows a toast and stops: pick-up
                // address, invoice title, taxpayer number, postal address or e-mail by invoice
                // kind, points amount, contract agreement, login, then the ID check.
                case R.id.btn_now_pay://支付\下单操作
                    if (ckb_send_car.isChecked()) {
                        if (TextUtils.isEmpty(et_send_car_address.getText().toString())) {
                            showToast("请输入送车地址!");
                            break;
                        }
                    } else {
                        if (TextUtils.isEmpty(tv_send_car_address.getText().toString())) {
                            showToast("请输选择取车地点!");
                            break;
                        }
                    }

                    if (ckb_is_invoice.isChecked()) {//发票信息判断
                        String invoicetype = tv_invoicetype.getText().toString().trim();
                        String invoice_head = tv_invoice_head.getText().toString().trim();
                        String invoice_address = tv_invoice_address.getText().toString().trim();
                        String invoice_mailbox = tv_invoice_mailbox.getText().toString().trim();
                        String tv_nashuiren = tv_invoice_nashuiren.getText().toString().trim();
                        if (StringUtils.isEmpty(invoice_head)) {
                            showToast("请输入发票抬头");
                            break;
                        }
                        if (StringUtils.isEmpty(tv_nashuiren)) {
                            showToast("请输入纳税人识别号");
                            break;
                        }
                        if (invoicetype.equals("纸质发票")) {
                            if (StringUtils.isEmpty(invoice_address)) {
                                showToast("请输入寄送地址");
                                break;
                            }
                        }
                        if (invoicetype.equals("电子发票")) {
                            if (StringUtils.isEmpty(invoice_mailbox)) {
                                showToast("请输入电子邮箱");
                                break;
                            }
                        }
                    }
                    if (ckb_is_integral.isChecked()) {//积分不为空
                        if (TextUtils.isEmpty(user_integral.getText().toString())) {
                            showToast("请输入使用积分数");
                            break;
                        }
                    }
                    if (ckb_is_agree.isChecked()) {//判断是否同意阅读电子合同

                        if (isLogin()) {
                            // Both ID images must exist and neither side may have status 0; status
                            // 2 (in review) still passes.
                            if (!(user.getPapers().getIdcard_front_status().equals("0") || user.getPapers().getIdcard_reverse_status().equals("0") || TextUtils.isEmpty(user.getPapers().getIdcard_reverse_img()) || TextUtils.isEmpty(user.getPapers().getIdcard_front_img()))) {
                                // Type 3 sends the prior submit built from the stored order; other
                                // types submit from the form.
                                if (type == 3) {
                                    sendEmptyBackgroundMessage(1048852);//不要司机下单
                                } else {
                                    sendEmptyBackgroundMessage(1048836);//下单操作
                                }
                            } else {
                                showToast("身份证件照片未上传或审核未通过,请重新上传!");
                            }
                        } else {
                            gotoPay();//跳转支付
                        }

                    } else {
                        showToast("请仔细阅读电子合同并同意");
                    }
                    break;
                case R.id.ll_price://点击弹出对话框
                    // Opens the rent type dialog, which setPrice fills from the last price result.
                    View view = View.inflate(this, R.layout.dialog_lease, null);
                    setPrice(view);
                    showDialog.showBottomDialog(view, 0.0);
                    break;
                case R.id.rl_choose_coupon:
                    intent = new Intent(this, MyCouponsActivity.class);
                    intent.putExtra("where", 1);
                    intent.putExtra("rentalfee", rentalfee);
                    startActivityForResult(intent, 9);
                    break;
                case R.id.ll_show_invoice_head:
                    if (isLogin()) {
                        startActivityForResult(new Intent(this, SetInvoiceHeadActivity.class), 5);
                    } else {
                        gotoPay();
                    }

                    break;

                // Opens the extra invoice screen with the current data and screen type; the reply
                // arrives with request code 300.
                case R.id.ll_invoice_moreinfo://更多发票信息
                    intent = new Intent(getActivity(), MoreInvoiceInfoActivity.class);
                    if (moreInfoInvoice != null) {
                        intent.putExtra("data", moreInfoInvoice);
                        intent.putExtra("type", type);
                    }
                    startActivityForResult(intent, 300);
                    break;
                case R.id.ll_show_invoice_address:
                    if (isLogin()) {
                        startActivityForResult(new Intent(this, SetInvoiceAddressActivity.class), 6);
                    } else {
                        gotoPay();
                    }

                    break;
                case R.id.tv_terms_of_service://跳转电子合同
                    intent = new Intent(this, TermsOfServiceActivity.class);
                    intent.putExtra("type", "contract");
                    intent.putExtra("carId", car.getCar_id());
                    // The contract screen gets whichever address field is active for each
                    // direction, both times formatted from the fields, and the shown total. The
                    // local sendAddress shadows the field of the same name.
                    String sendAddress = "";
                    String takeAddress = "";
                    if (ckb_send_car.isChecked()) {
                        sendAddress = et_send_car_address.getText().toString();
                    } else {
                        sendAddress = tv_send_car_address.getText().toString();
                    }
                    if (ckb_take_car.isChecked()) {
                        takeAddress = et_take_car_address.getText().toString();
                    } else {
                        takeAddress = tv_take_car_address.getText().toString();
                    }
                    String sendtime = DateUtils.toYYYYMMDDHHMM(startTime);
                    String taketime = DateUtils.toYYYYMMDDHHMM(endTime);
                    intent.putExtra("sendAddress", sendAddress);
                    intent.putExtra("takeAddress", takeAddress);
                    intent.putExtra("sendtime", sendtime);
                    intent.putExtra("taketime", taketime);
                    intent.putExtra("allprice", all_price.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.ll_invoicetype:
                    intent = new Intent(getActivity(), SelectInvoiceTypeActivity.class);
                    startActivityForResult(intent, 200);
                    break;
                case R.id.tv_invoice_help://发票说明
                    intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                    intent.putExtra("type", "invoicedesc");
                    startActivity(intent);
                    break;
                case R.id.iv_show_price://价格日历
                    // The price calendar opens in hour mode for rent type 1 and in month mode
                    // otherwise.
                    showprice(rentid_type);
                    break;
            }
        }
    }

    /**
     * Shows the invoice section. true (paper invoice) shows the postal address and hides the
     * e-mail; false does the opposite.
     */
    private void showItem(boolean flag) {
        ll_show_invoice.setVisibility(View.VISIBLE);
        if (flag) {
            invoice_address.setVisibility(View.VISIBLE);
            ll_show_invoice_mailbox.setVisibility(View.GONE);
        } else {
            invoice_address.setVisibility(View.GONE);
            ll_show_invoice_mailbox.setVisibility(View.VISIBLE);
        }
    }

    /*
       * 上传图片
       * */
    public void pictures() {
        // The camera writes to a fixed tmp.jpg in external storage with request code 1, and the
        // File is kept in file for onActivityResult.
        String imagepath = Environment.getExternalStorageDirectory() + "/" + "tmp.jpg";
        file = AppUtils.getFile(imagepath);
        AppUtils.takePhoto(getActivity(), 1, imagepath);
    }

    /*
        * 上传驾驶证
        * */
    private void upDriver() {
        // Licence dialog. Tapping the image takes a photo with phoneType 4, which onActivityResult
        // keeps in driveImagePath without uploading. OK uploads that path, sets IsDriver and shows
        // the licence as in review; if no photo was taken it refuses with a toast.
        final ShowDialog showUpload = new ShowDialog(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_upload_driver, null);
        Button ok = (Button) v.findViewById(R.id.btn_ok);
        Button cancle = (Button) v.findViewById(R.id.btn_cancel);
        iv_upload = (ImageView) v.findViewById(R.id.iv_upload);

        iv_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ContinuousClickLock.isFastClick()) {//防止连点
                    phoneType = 4;
                    String imagepath = Environment.getExternalStorageDirectory() + "/" + "tmp.jpg";
                    file = AppUtils.getFile(imagepath);
                    AppUtils.takePhoto(getActivity(), 1, imagepath);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ContinuousClickLock.isFastClick()) {//防止连点
                    if (!TextUtils.isEmpty(driveImagePath)) {
                        uploadPhone(driveImagePath);
                        IsDriver = true;
                        tv_upload_driver.setVisibility(View.INVISIBLE);

                        tv_upload_driver_txt.setVisibility(View.INVISIBLE);

                        tv_upload_driver_ok.setText("驾照审核中");
                        tv_upload_driver_ok.setVisibility(View.VISIBLE);
                        ckb_is_driver.setChecked(true);
                        ckb_is_driver.setClickable(false);
                        showUpload.dismissDialog();
                    } else {
                        showToast("请先上传证件");
                    }
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUpload.dismissDialog();
            }
        });
        showUpload.showCenterDialog(v, 0.0, 0.9);
    }

	/**
	 * 点击立即支付，弹出登录对话框(登录 or 注册)
	 */
	private void gotoPay() {
		// Builds the login and register dialog. Its EditTexts are stored in fields because the
		// background login, captcha and register cases read them after the dialog closes.
		// loginOrRegister and login_state reset to password login each time.
		View registerView = getLayoutInflater().inflate(
				R.layout.dialog_quick_register, null);
		loginOrRegister = 1;// 新的对话框显示密码登录
		login_state = 1;
	
		et_phone = (EditText) registerView.findViewById(R.id.et_phone);
		et_num = (EditText) registerView.findViewById(R.id.et_num);
		et_password = (EditText) registerView.findViewById(R.id.et_password);
		TextView login = (TextView) registerView.findViewById(R.id.tv_login);
		TextView num_login = (TextView) registerView.findViewById(R.id.tv_num_login);
		TextView register = (TextView) registerView.findViewById(R.id.tv_register);

		CheckBox showpassword = (CheckBox) registerView.findViewById(R.id.ckb_showpassword);
		ll_password = (LinearLayout) registerView.findViewById(R.id.ll_password);
		ll_num = (LinearLayout) registerView.findViewById(R.id.ll_num);
		RegisterGet_num = (TextView) registerView.findViewById(R.id.tv_get_num);
		Button btn_immediately = (Button) registerView.findViewById(R.id.btn_immediately);
		Button btn_later = (Button) registerView.findViewById(R.id.btn_later);
		View.OnClickListener islogin=new View.OnClickListener() {
			String myPhone;
			String password;
			@Override
			public void onClick(View v) {
				if (!ContinuousClickLock.isFastClick()) {
					switch (v.getId()) {
						// Validation: the phone must be non-empty and accepted by checkMobile,
						// then a password or code is required by mode. Only then is the request
						// sent and the dialog closed.
						case R.id.btn_immediately :
							myPhone = et_phone.getText().toString();
							String num = et_num.getText().toString();
							password = et_password.getText().toString();
							if (!myPhone.equals("")) {
								if(RegexUtils.checkMobile(myPhone)){
									switch (loginOrRegister) {
										case 1://账号密码登陆
											if(!TextUtils.isEmpty(password)){
												sendEmptyBackgroundMessage(1048837);
												showRegister.dismissDialog();
											}else{
												showToast("密码不能为空");
											}
											break;
										case 2://验证码登陆
											if(!TextUtils.isEmpty(num)) {
												sendEmptyBackgroundMessage(1048837);
												showRegister.dismissDialog();
											}else{
												showToast("验证码不能为空");
											}
											break;
										case 3://快捷注册
											if(!TextUtils.isEmpty(num)) {
												sendEmptyBackgroundMessage(1048835);
												showRegister.dismissDialog();
											}else{
												showToast("验证码不能为空");
											}
											break;
										default:
											break;
									}
								}else{
									showToast("请输入正确的手机号");
								}
							} else {
								showToast("请输入手机号");
							}
							break;
						case R.id.btn_later://稍后绑定
							showRegister.dismissDialog();
							break;
						case R.id.tv_get_num://发送验证码
							myPhone = et_phone.getText().toString();
							if (!myPhone.equals("")) {
								if(RegexUtils.checkMobile(myPhone)){
									sendEmptyBackgroundMessage(1048834);
								}else{
									showToast("请输入正确的手机号");
								}
							} else {
								showToast("请输入手机号");
							}
							break;
						// Swaps password and code login, keeping loginOrRegister and login_state
						// in step (1 with 1, 2 with 0).
						case R.id.tv_num_login://显示的登录方式
							switch (login_state){
								case 0://显示验证码登录
									login.setText("密码登录");
									num_login.setText("验证码登录");
									loginOrRegister = 1;
									login_state=1;
									ll_password.setVisibility(View.VISIBLE);
									ll_num.setVisibility(View.GONE);
									btn_immediately.setText("登录");
									break;
								case 1://显示密码登录
									login.setText("验证码登录");
									num_login.setText("密码登录");
									loginOrRegister = 2;
									login_state=0;
									ll_password.setVisibility(View.GONE);
									ll_num.setVisibility(View.VISIBLE);
									btn_immediately.setText("登录");
									break;
								default:
									break;
							}
							break;
						// Switches between quick register and password login; register mode hides
						// the code-login link.
						case R.id.tv_register:
							switch (loginOrRegister){
								case 1://显示密码登录
								case 2:
									login.setText("快捷注册");
									loginOrRegister = 3;
									num_login.setVisibility(View.INVISIBLE);
									register.setText("密码登录");
									ll_password.setVisibility(View.GONE);
									ll_num.setVisibility(View.VISIBLE);
									btn_immediately.setText("注册");
									break;
								case 3://快捷注册登录
									login.setText("密码登录");
									loginOrRegister = 1;
									num_login.setVisibility(View.VISIBLE);
									register.setText("快捷注册");
									ll_password.setVisibility(View.VISIBLE);
									ll_num.setVisibility(View.GONE);
									btn_immediately.setText("登录");
									break;
								default:
									break;
							}
							break;
						default :
							break;
					}
				}
			}
		};
		RegisterGet_num.setOnClickListener(islogin);
		btn_immediately.setOnClickListener(islogin);
		btn_later.setOnClickListener(islogin);
		login.setOnClickListener(islogin);
		num_login.setOnClickListener(islogin);
		register.setOnClickListener(islogin);

		// 是否显示密码
		showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Switches the password field between plain text and password input.
				if (isChecked) {// true
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {// false
					et_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		showRegister.showCenterDialog(registerView, 0.0, 0.9);
	}

	/**
	 * Each box reacts to its own change. Boxes tied to the price send background 1048848, and the
	 * login-gated ones open the login dialog and undo the check when no user is logged in.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			// Home pick-up swaps the return point picker for a typed address.
			case R.id.ckb_take_car:
				if (isChecked) {
					ibtn_parking.setVisibility(View.GONE);
					tv_yet_time.setText(R.string.tack_time);
					tv_yet_address.setText(R.string.tack_address);
					tv_take_car_address.setVisibility(View.GONE);
					et_take_car_address.setVisibility(View.VISIBLE);
				} else {
					ibtn_parking.setVisibility(View.VISIBLE);
					tv_yet_time.setText(R.string.yet_time);
					tv_yet_address.setText(R.string.yet_address);
					tv_take_car_address.setVisibility(View.VISIBLE);
					et_take_car_address.setVisibility(View.GONE);
				}
				sendEmptyBackgroundMessage(1048848);
				break;
			// Delivery changes send the config request (skipped for type 3). Its reply resets the
			// times to the delivery or initial times and, for type 0, recalculates the price.
			case R.id.ckb_send_car:
				if (isChecked) {
					ibtn_address.setVisibility(View.GONE);
					tv_address_text.setText(R.string.address);
					tv_time_text.setText(R.string.time);
					tv_send_car_address.setVisibility(View.GONE);
					et_send_car_address.setVisibility(View.VISIBLE);
				} else {
					ibtn_address.setVisibility(View.VISIBLE);
					tv_address_text.setText(R.string.tack_address);
					tv_time_text.setText(R.string.tack_time);
					tv_send_car_address.setVisibility(View.VISIBLE);
					et_send_car_address.setVisibility(View.GONE);
				}
				if (type != 3) {
					sendEmptyBackgroundMessage(1048838);
				}
				break;
			// A logged-in user without a known licence is kept checked and the price is
			// recalculated. A logged-out user sees the login dialog and the box is re-checked.
			case R.id.ckb_is_driver:
				if (isFist) {
					isFist = false;
				} else {
					if (isLogin()) {
						if (!IsDriver) {
							ckb_is_driver.setChecked(true);
						}
						sendEmptyBackgroundMessage(1048848);
					} else {
						gotoPay();
						ckb_is_driver.setChecked(true);
					}
				}
				break;
			case R.id.ckb_is_integral:
				if(isLogin()){
					if (isChecked) {
						ll_show_integral.setVisibility(View.VISIBLE);
					} else {
						// Unchecking resets usepoint, so later price and submit requests send 0
						// points.
						usepoint = "0";
						user_integral.setText("");
						ll_show_integral.setVisibility(View.GONE);
					}
					sendEmptyBackgroundMessage(1048848);
				}else{
					gotoPay();
					ckb_is_integral.setChecked(false);
				}
	
				break;
			case R.id.ckb_reduction:// 套餐选中
				if (type != 3) {
					sendEmptyBackgroundMessage(1048848);
				}
				break;
			// Checking needs a login and available coupons. Type 3, or an order that already had a
			// coupon, reuses fistCoupon; otherwise the coupon picker opens with request code 9.
			// Unchecking hides the row and recalculates only when isShouDong is true.
			case R.id.ckb_is_coupon:
				if(isLogin()){
					if(isHaveCoupon){
						if (isChecked) {// true 优惠券页面选中时判断是否是套餐

							if (type == 3||xiugaixianshi) {
								if (fistCoupon != null) {
									ll_show_coupon.setVisibility(View.VISIBLE);
									setCcoupon(fistCoupon);
									couponID = fistCoupon.getId();
								}else {
									ll_show_coupon.setVisibility(View.GONE);
									ckb_is_coupon.setChecked(false);
								}
							} else {
								intent = new Intent(OrderDetailsActivity.this,MyCouponsActivity.class);
								intent.putExtra("where", 1);
								intent.putExtra("rentalfee", rentalfee);
								startActivityForResult(intent, 9);

							}
						} else {
							ll_show_coupon.setVisibility(View.GONE);

							if (isShouDong) {// 如果是手动选择的优惠券才判断
								isShouDong = true;
								sendEmptyBackgroundMessage(1048848);
							}
						}
					}else{
						ckb_is_coupon.setChecked(false);
					}
				}else{
					gotoPay();
					ckb_is_coupon.setChecked(false);
				}

				break;
			case R.id.ckb_is_invoice:
				if(isLogin()) {
					if (isChecked) {
						ll_show_invoice.setVisibility(View.VISIBLE);
					} else {
						ll_show_invoice.setVisibility(View.GONE);
					}
				}else{
					gotoPay();
					ckb_is_invoice.setChecked(false);
				}
				break;
			default :
				break;
		}

	}



	/**
	 * 初始化轮播图
	 */
	private void setbannerdatas() {
		// Creates one pager page and one dot per car photo; each image is two thirds of the screen
		// width high.
		pagerDatas = new ArrayList<View>();
		points = new ArrayList<ImageView>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (CarPhotos banner : car.getPhotos()) {
			View view = inflater.inflate(R.layout.item_order_details_picture, null);
			ImageView imgv = (ImageView) view.findViewById(R.id.iv_item_order_details_picture);
			int widht = AppUtils.getWidth(OrderDetailsActivity.this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					widht * 2 / 3);

			imgv.setLayoutParams(param);
			ImageDownLoaderUtil.displayBitmap(banner.getPhoto(), imgv);
			pagerDatas.add(view);

			ImageView point = new ImageView(OrderDetailsActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			point.setLayoutParams(params);
			ll_point.addView(point);
			points.add(point);
		}

	}

	/**
	 * 初始化轮播图点的高亮和普通
	 *
	 * @param checkedPos
	 */
	private void initpoint(int checkedPos) {
		// Highlights the dot at checkedPos and resets every other dot.
		int len = points.size();
		for (int i = 0; i < len; i++) {
			ImageView iv = points.get(i);
			if (i == checkedPos) {
				iv.setImageResource(R.drawable.banner_update);
			} else {
				iv.setImageResource(R.drawable.banner_normal);

			}
		}
	}
	/**
	 * Page positions are wrapped by the page count before the dot is highlighted.
	 */
	@Override
	public void onPageSelected(int position) {
		this.position = position;
		initpoint(position % pagerDatas.size());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Handles every returned screen by request code. Only RESULT_OK (-1) replies are used, except
	 * the payment result, which is read from any reply that carries a pay_result extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付
		if (data != null && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {

			// A pay_result of success with result_data goes on to unlock (type 3) or to the
			// success dialog; fail and cancel only toast.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				if (data.hasExtra("result_data")) {
					String sign = data.getExtras().getString("result_data");
					if (verify(sign)) {

						if (type == 3) {
							sendEmptyBackgroundMessage(1048851);
						} else {
							showIsOk();
						}
					}
				}
			} else if (str.equalsIgnoreCase("fail")) {
				showToast(" 支付失败！ ");
			} else if (str.equalsIgnoreCase("cancel")) {
				showToast(" 你已取消了本次订单的支付！ ");
			}
		}

		// Return point chosen: its name is shown, its id kept and a new price requested.
		if (resultCode == -1 && requestCode == 11) {
			address = (Address) data.getSerializableExtra("address");
			tv_take_car_address.setText(address.getAddressname());
			backparkid = address.getId();
			sendEmptyBackgroundMessage(1048848);
		}
		// 选择了抬头
		if (resultCode == -1 && requestCode == 5) {
			String certificate = data.getStringExtra("head");
			tv_invoice_head.setText(certificate);

		}

		// 选择了地址
		if (resultCode == -1 && requestCode == 6) {
			sendAddress = (SendAddress) data.getSerializableExtra("address");
			tv_invoice_address.setText(sendAddress.getRecipientaddress());
		}

		// A returned coupon fills the row and recalculates. No coupon hides the row, unchecks the
		// box and resets couponID to 0.
		if (resultCode == -1 && requestCode == 9) {
			fistCoupon = (Coupon) data.getSerializableExtra("coupon");
			if (fistCoupon != null) {
				ll_show_coupon.setVisibility(View.VISIBLE);
				setCcoupon(fistCoupon);
				couponID = fistCoupon.getId();
				sendEmptyBackgroundMessage(1048848);
			} else {
				ll_show_coupon.setVisibility(View.GONE);
				ckb_is_coupon.setChecked(false);
				couponID = "0";
			}

		}
		//发票类型
		if (resultCode ==  -1 && requestCode == 100){
			// The local type here shadows the screen mode field.
			String type = data.getStringExtra("type");
			tv_invoice_type.setText(type);
		}
		//发票类型
		if (resultCode ==  -1 && requestCode == 200){
			// The invoice kind decides whether showItem shows the address row or the e-mail row.
			String type = data.getStringExtra("type");
			if (type.equals("电子发票")){
				showItem(false);
			}else {
				showItem(true);
			}
			tv_invoicetype.setText(""+type);
		}

		//发票更多信息
		if (resultCode ==  -1 && requestCode == 300){
			// The summary reads 已填写6项 when remarks are present and 已填写5项 otherwise.
			moreInfoInvoice = (MoreInfoInvoice) data.getSerializableExtra("data");
			if (moreInfoInvoice != null){
				if (!TextUtils.isEmpty(moreInfoInvoice.getRemarks())){
					tv_beizhu.setText("已填写6项");
				}else {
					tv_beizhu.setText("已填写5项");
				}
			}
		}

		// Camera photo: it is resized, shown and saved over the file. ID sides are then uploaded
		// at once; the licence photo is kept in driveImagePath until the dialog's OK.
		if (resultCode == Activity.RESULT_OK && 1 == requestCode) {
			String imagePath = file.getPath();
			Log.i("TAG", "保存图片的路径是：" + imagePath);
			Bitmap bitmap = AppUtils.resizePhoto(imagePath);
			setImageView(bitmap);
			AppUtils.saveBitmap(bitmap, file);
			if (phoneType == 4) {
				driveImagePath = imagePath;
			} else {
				uploadPhone(imagePath);
			}
		}

		// Gallery pick: the path comes from the returned URI, and the resized picture is shown but
		// not saved back.
		if (resultCode == Activity.RESULT_OK && 2 == requestCode) {
			Uri selectImage = data.getData();
			String imagePath = AppUtils.getPathFromUri(getActivity(), selectImage);
			Bitmap bitmap = AppUtils.resizePhoto(imagePath);
			setImageView(bitmap);
			if (phoneType == 4) {
				driveImagePath = imagePath;
			} else {

				uploadPhone(imagePath);
			}
		}
	}

	private boolean verify(String msg) {
		return true;
	}


	/**
	 * Uploads through the base class's uploadPhoto with phoneType as the kind. Success stores the
	 * URL by phoneType and reloads user info so the ID and licence statuses refresh. Both outcomes
	 * toast the server message.
	 */
	private void uploadPhone(String imagePath) {
		uploadPhoto(imagePath, new BaseNavigationFragmentActivity.UploadFileLinstinner() {
			@Override
			public void onSuccess(ImageFile imageFile, String msg) {
				switch (phoneType){
					case 4://驾驶证
						fileurl1 = imageFile.getFileurl();
						break;
					case 2://正面照
						fileurl2 = imageFile.getFileurl();
						break;
					case 3://反面照
						fileurl3 = imageFile.getFileurl();
						break;
					default:
						break;
				}
				sendEmptyBackgroundMessage(1048833);
				ToastUtil.showToast(OrderDetailsActivity.this,""+msg);

			}

			@Override
			public void onFailure(String msg) {
				ToastUtil.showToast(OrderDetailsActivity.this,""+msg);
			}
		}, phoneType, null, this);
	}


	/**
	 * Shows the resized bitmap in the view for the current phoneType; other values do nothing.
	 */
	public  void setImageView(Bitmap imageBitmap) {
		switch (phoneType) {
			case 4://驾驶证
				iv_upload.setImageBitmap(imageBitmap);
				break;
			case 2://正面照
				iv_upload_zheng.setImageBitmap(imageBitmap);
				break;
			case 3://反面照
				iv_upload_fan.setImageBitmap(imageBitmap);
				break;
			default:
				break;
		}


	}

    /** Handles the requests that run on the background thread. */
    @Override
    public void handleBackgroundMessage(Message msg) {
        // Each case makes one blocking server call and reports back through sendUiMessage. Codes
        // are reused in both directions with different meanings: background 1048837 is login but
        // UI 1048837 is the no-coupon state, and background 1048848 calculates the price while UI
        // 1048848 shows the result.
        switch (msg.what) {

            // Coupon list, only when logged in. A list goes to UI 1048832 and a failed reply to UI
            // 1048837.
            case 1048832:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("page", "1");
                    if (isLogin()) {
                        GetUserCouponsTask.CommonResponse response = new GetUserCouponsTask().request(params,
                                OrderDetailsActivity.this);
                        if (response != null && response.isOk()) {
                            if (response.coupons != null) {
                                Message message = new Message();
                                message.what = 1048832;
                                message.obj = response.coupons;
                                sendUiMessage(message);
                            }
                        } else {
                            sendEmptyUiMessage(1048837);
                        }

                    }

                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // User info, only when logged in; the user is handed to UI 1048833.
            case 1048833:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());

                    if (isLogin()) {
                        GetUserInfoTask.CommonResponse response = new GetUserInfoTask().request(params,
                                OrderDetailsActivity.this);
                        if (response != null && response.isOk()) {
                            if (response.user != null) {
                                Message message = new Message();
                                message.what = 1048833;
                                message.obj = response.user;
                                sendUiMessage(message);
                            }
                        }
                    }

                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Captcha for the dialog's phone. The uses parameter is Login in code-login mode and
            // RegisterUser in register mode. arg1 1 marks success, so the UI starts the 60 second
            // countdown.
            case 1048834:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("username", et_phone.getText().toString());
                    switch (loginOrRegister) {
                        case 2:
                            params.put("uses", "Login");
                            break;
                        case 3:
                            params.put("uses", "RegisterUser");
                            break;

                    }
                    GetCaptchaTask.CommonResponse response = new GetCaptchaTask().request(params,
                            OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        Message message = new Message();
                        message.what = 1048834;
                        message.obj = "" + response.getMsg();
                        message.arg1 = 1;
                        sendUiMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1048834;
                        message.obj = "" + response.getMsg();
                        message.arg1 = 0;
                        sendUiMessage(message);
                    }

                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // 注册
            case 1048835:
                // Quick register with the phone and code. The device code is the stored
                // RegistrationID, or JPush's id when the stored value is the default 0.
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("username", et_phone.getText().toString()); // 手机号码
                    params.put("verificationcode",
                            et_num.getText().toString());
                    params.put("loginpassword", "");
                    params.put("Recommend", "");// 推荐人
                    params.put("userphoto", "");
                    params.put("isfastregister", "2");
                    if (PreferencesUtils.getString(this, "RegistrationID", "0")
                            .equals("0")) {
                        params.put("DeviceCode", "" + JPushInterface.getRegistrationID(this));
                    } else {
                        params.put("DeviceCode", PreferencesUtils.getString(this, "RegistrationID", "0"));

                    }

                    RegisterTask.CommonResponse response = new RegisterTask().request(
                            params, OrderDetailsActivity.this);
                    if (response != null) {
                        if (response.isOk()) {
                            if (response.user != null) {
                                Message message = new Message();
                                message.what = 1048835;
                                message.obj = response.user;
                                sendUiMessage(message);
                            }
                        } else {
                            Message m = new Message();
                            m.what = 1048836;
                            m.obj = response.getMsg() + " 注册失败";
                            sendUiMessage(m);
                        }
                    }

                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // 提交订单
            case 1048836:
                // Once an order has been submitted, a repeat request only reopens the payment
                // view, on the UI thread. It returns from the whole method, so the stored order is never
                // resubmitted.
                if (isSubmitOrder) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payView();
                        }
                    });
                    return;
                }
                String hour_price = tv_price.getText().toString().substring(1);
                String day_price = hour_price.split("/")[0];

                int delivercar = 0;
                int getcar = 0;
                int paydrive = 0;
                int invoice = 0;
                // Each box becomes a 0 or 1 flag for the submit.
                if (ckb_send_car.isChecked()) {// 送车上门 0取车 1送车
                    delivercar = 1;
                }
                if (ckb_take_car.isChecked()) {//0不上门取车 1 上门取车
                    getcar = 1;
                }

                if (ckb_is_driver.isChecked()) {
                    paydrive = 1;
                }

                if (ckb_is_invoice.isChecked()) {
                    invoice = 1;
                }
                if (ckb_is_coupon.isChecked()) {
                }

                if (ckb_is_integral.isChecked()) {
                }

                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    // Types 2 and 3 resubmit the stored order id; new orders send 0.
                    if (type == 2 || type == 3) {
                        params.put("orderid", orderCarBean.getOrderinfo()
                                .getOrderid()); // 订单ID ,新订单：0
                    } else {
                        params.put("orderid", "0"); // 订单ID ,新订单：0
                    }

                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("car_id", car.getCar_id());// 车辆ID
                    params.put("rentid_type", rentid_type);// 车辆租赁类型
                    params.put("delivercar", delivercar);// 1：送车上门
                    // 0不送车上门
                    params.put("AccidentExcessReduction", ckb_reduction
                            .isChecked() ? "1" : "0");
                    if (type == 3) {
                        params.put("delivertime", getStartTime() + "");
                    } else {
                        params.put("delivertime", getStartTime() + "");
                    }
                    if (ckb_send_car.isChecked()) {
                        params.put("deliveraddress", et_send_car_address
                                .getText().toString());
                    } else {
                        params.put("deliveraddress", tv_send_car_address
                                .getText());
                    }
                    params.put("takecar", getcar);
                    params.put("getcaraddress", ckb_take_car.isChecked() ? et_take_car_address.getText().toString()
                            : tv_take_car_address.getText().toString());
                    if (type == 3) {
                        params.put("takecartime", getEndTime() + "");
                    } else {
                        params.put("takecartime", getEndTime() + "");
                    }
                    params.put("driving", paydrive);
                    String couponId = "0";
                    // The coupon id is sent only while its row is visible, so a checked box with a
                    // hidden row submits 0.
                    if (ckb_is_coupon.isChecked()
                            && ll_show_coupon.getVisibility() == View.VISIBLE) {
                        couponId = "" + couponID;
                    }
                    params.put("couponId", couponId);
                    if (ckb_is_integral.isChecked()) {
                        params.put("points", usepoint);
                    } else {
                        params.put("points", "0");
                    }
                    params.put("invoice", invoice);
                    params.put("AcceptedInvoice", tv_invoicetype.getText()
                            .toString());
                    params.put("Email", tv_invoice_mailbox.getText().toString());// 电子发票地址
                    params.put("TaxpayerIdentityNumber", tv_invoice_nashuiren
                            .getText().toString());// 纳税人识别号
                    // Extra invoice fields go out only when an invoice is requested and extra data
                    // exists; otherwise all five are sent empty.
                    if (invoice == 1 && moreInfoInvoice != null) {
                        if (moreInfoInvoice.getRemarks() != null) {
                            params.put("InvoiceRemarks", moreInfoInvoice
                                    .getRemarks());
                        }
                        if (moreInfoInvoice.getAddress() != null) {
                            params.put("RegisteredAddress", moreInfoInvoice
                                    .getAddress());
                        }
                        if (moreInfoInvoice.getPhone() != null) {
                            params.put("RegisteredPhone", moreInfoInvoice
                                    .getPhone());
                        }
                        if (moreInfoInvoice.getBankAccount() != null) {
                            params.put("Bank", moreInfoInvoice.getBankAccount());
                        }
                        if (moreInfoInvoice.getBanknum() != null) {
                            params.put("BankAccount",
                                    moreInfoInvoice.getBanknum());
                        }

                    } else {
                        params.put("InvoiceRemarks", "");
                        params.put("RegisteredAddress", "");
                        params.put("RegisteredPhone", "");
                        params.put("Bank", "");
                        params.put("BankAccount", "");
                    }

                    params.put("invoicecomapny", tv_invoice_head.getText());
                    params.put("invoicetype", tv_invoice_type.getText());

                    // Recipient fields are sent empty until an invoice address has been chosen or
                    // loaded.
                    if (sendAddress == null) {
                        params.put("recipient", "");
                        params.put("recipientaddress", "");
                        params.put("recipientphone", "");
                    } else {
                        params.put("recipient", sendAddress.getRecipient());// 收件人姓名
                        params.put("recipientaddress",
                                sendAddress.getRecipientaddress());// 收件人地址
                        params.put("recipientphone",
                                sendAddress.getRecipientphone());// 收件人电话
                    }

                    SubmitOrderTask.CommonResponse response = new SubmitOrderTask()
                            .request(params, OrderDetailsActivity.this);
                    // Success stores the order and marks it submitted before UI 1048851 starts the
                    // timer and the payment view. Code 2 keeps the returned order and goes to the
                    // success dialog through handler message 3. Other failures toast.
                    if (response != null && response.isOk()) {
                        if (response.order != null) {
                            order = response.order;
                            isSubmitOrder = true;
                            sendEmptyUiMessage(1048851);
                        }

                    } else {
                        if (response.getCode() == 2) {
                            order = response.order;
                            updatetimeHander.sendEmptyMessage(3);
                        } else {
                            Message message = new Message();
                            message.what = 1048836;
                            message.obj = response.getMsg();
                            sendUiMessage(message);
                        }

                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // 提交订单（预订）
            case 1048852:
                // Prior submit for type 3. Most fields come from the stored order, but the times
                // are parsed from the shown texts and the coupon id follows the box and row.
                // useintegral is the stored bonus points times 100, so 5 becomes 500.0, and prior
                // is 1.
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    if (type == 2 || type == 3) {
                        params.put("orderid", orderCarBean.getOrderinfo()
                                .getOrderid()); // 订单ID ,新订单：0
                    } else {
                        params.put("orderid", "0"); // 订单ID ,新订单：0
                    }
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("car_id", orderCarBean.getCarinfo().getCar_id());// 车辆ID

                    params.put("rentid", orderCarBean.getOrderinfo().getRentid());
                    params.put("rentid_type", orderCarBean.getOrderinfo()
                            .getRentid_type());// 车辆租赁类型
                    params.put("delivertime", getStartTime());
                    params.put("deliveraddress", orderCarBean.getOrderinfo()
                            .getDeliveraddress());
                    params.put("takecar", orderCarBean.getOrderinfo().getGetcar());
                    params.put("takecartime", getEndTime());
                    params.put("getcaraddress", orderCarBean.getOrderinfo().getGetcaraddress());
                    params.put("driving", orderCarBean.getOrderinfo().getPaydrive());
                    params.put("invoice", orderCarBean.getOrderinfo().getInvoice());
                    params.put("invoicecomapny", orderCarBean.getOrderinfo().getInvoicecomapny());
                    params.put("invoicetype", orderCarBean.getOrderinfo().getInvoicetype());
                    params.put("AcceptedInvoice", orderCarBean.getOrderinfo().getAcceptedInvoice());
                    if (orderCarBean.getOrderinfo().getAcceptedInvoice().equals("电子发票")) {
                        params.put("Email", orderCarBean.getOrderinfo().getEmail());
                    }

                    params.put("isuseintegral", orderCarBean.getOrderinfo().getBonuspoints());
                    params.put("useintegral", Float.parseFloat(orderCarBean.getOrderinfo().getBonuspoints()) * 100);

                    params.put("recipient", orderCarBean.getOrderinfo().getRecipient());
                    params.put("recipientaddress", orderCarBean.getOrderinfo()
                            .getRecipientaddress());
                    params.put("recipientphone", orderCarBean.getOrderinfo()
                            .getRecipientphone());

                    params.put("coupon",
                            orderCarBean.getOrderinfo().getCoupon());
                    String couponId = "0";
                    if (ckb_is_coupon.isChecked()
                            && ll_show_coupon.getVisibility() == View.VISIBLE) {
                        couponId = "" + couponID;
                    }
                    params.put("couponid", couponId);
                    params.put("voucher",
                            orderCarBean.getOrderinfo().getVoucher());
                    params.put("prior", "1");

                    SubmitOrderTask.CommonResponse response = new SubmitOrderTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.order != null) {
                            order = response.order;
                            // As in 1048836, a successful submit opens the payment view; paying
                            // then sends the unlock request (type 3).
                            sendEmptyUiMessage(1048851);
                            isSubmitOrder = true;
                        }
                    } else {
                        Message message = new Message();
                        message.what = 1048836;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Login by login_state: 0 sends the code as the password and 1 sends the typed
            // password. Success passes the whole response to UI 1048838; failure toasts through UI
            // 1048839.
            case 1048837:
                try {
                    // 调用登录接口
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    switch (login_state) {
                        case 0:// 用户名 验证码方式登录
                            params.put("username", et_phone.getText().toString());
                            params.put("loginpassword", et_num.getText()
                                    .toString());
                            params.put("LoginType", login_state);
                            params.put("DeviceCode", PreferencesUtils.getString(this, "RegistrationID", "0"));
                            break;
                        case 1:// 用户名 密码方式登录
                            params.put("username", et_phone.getText().toString());
                            params.put("loginpassword", et_password.getText()
                                    .toString());
                            params.put("LoginType", login_state);
                            params.put("DeviceCode", PreferencesUtils.getString(this, "RegistrationID", "0"));
                            break;
                    }
                    LoginTask.CommonResponse response = new LoginTask().request(params,
                            OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.user != null) {
                            Message message = new Message();
                            message.what = 1048838;
                            message.obj = response;
                            sendUiMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.what = 1048839;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Order config for this car and rent type. Empty fee fields default to 100, a rent
            // status of 0 toasts that the car is fully booked, and UI 1048840 then applies the
            // config.
            case 1048838:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("car_id", car.getCar_id());
                    params.put("rentid_type", rentid_type);
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    GetOrderConfigTask.CommonResponse response = new GetOrderConfigTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.orderConfig != null) {
                            orderConfig = response.orderConfig;
                            if (TextUtils.isEmpty(orderConfig.getSendcarfee())) {
                                orderConfig.setSendcarfee("100");
                            }
                            if (TextUtils.isEmpty(orderConfig.getGetcarfee())) {
                                orderConfig.setGetcarfee("100");
                            }
                            if (TextUtils.isEmpty(orderConfig.getPaydrivefree())) {
                                orderConfig.setPaydrivefree("100");
                            }

                            if (orderConfig.getRentStatus().equals("0")) {
                                showToast("此车已约满约了，请更换车辆");

                            }
                            sendEmptyUiMessage(1048840);
                        }
                    } else {
                        Message message = new Message();
                        message.what = 1048839;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Prepay for the chosen channel. WeChat receives a parsed OrderEntity, Alipay the raw
            // string as prepay_id, and UnionPay the raw string as tn; balance payment uses 1048841
            // instead. setPay runs here on the background thread.
            case 1048839:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", order.getOrderid());
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("paytype", "" + payType);
                    GetPrepayNumTask.CommonResponse response = new GetPrepayNumTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.orderEntity != null) {
                            if (payType == PAY_TYPE_WXZF) {
                                OrderEntity orderEntity = JsonUtil
                                        .getInstance().fromJSON(
                                                OrderEntity.class,
                                                response.orderEntity);
                                setPay(orderEntity);
                            } else if (payType == PAY_TYPE_ZFB) {
                                OrderEntity orderEntity = new OrderEntity();
                                orderEntity.setPrepay_id(response.orderEntity);
                                LogUtil.d(TAG, "info=" + response.orderEntity);
                                setPay(orderEntity);

                            } else if (payType == PAY_TYPE_YL) {// 银联
                                OrderEntity orderEntity = new OrderEntity();
                                orderEntity.setTn(response.orderEntity);
                                setPay(orderEntity);
                            }
                        }

                    } else {
                        Message message = new Message();
                        message.what = 1048839;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Balance payment with the password passed in msg.obj; success goes to UI 1048841.
            case 1048841:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", order.getOrderid());
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("pay_password", (String) msg.obj);
                    BalancePayTask.CommonResponse response = new BalancePayTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        sendEmptyUiMessage(1048841);
                    } else {
                        Message message = new Message();
                        message.what = 1048839;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Price request using the times parsed from the shown texts.
            case 1048848:
                getPrice(getStartTime(), getEndTime());
                break;

            // Next month price page for the calendar; the page counter advances only when data
            // arrives.
            case 1048849:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("car_id", car.getCar_id());
                    params.put("page", page);
                    GetRecentPricesTask.CommonResponse response = new GetRecentPricesTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.recentPrices != null) {
                            page++;
                            recentPrices.addAll(response.recentPrices);
                        }
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // Next hourly page; only the first entry's days are appended.
            case 1048850:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("car_id", car.getCar_id());
                    params.put("page", pagehour);
                    GetHoursPricesTask.CommonResponse response = new GetHoursPricesTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.recentPrices != null) {
                            pagehour++;
                            recentHourPrices.addAll(response.recentPrices.get(0).getDays());
                        }
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // 开锁
            case 1048851:
                // Unlock request with the intent's carid extra and the current location; type 1 is
                // the unlock kind. A reply with car data goes to UI 1048853; anything else toasts
                // and closes the screen.
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("car_id", getIntent().getStringExtra("carid"));
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("longitude", AppContext.bdLocation.getLongitude());
                    params.put("latitude", AppContext.bdLocation.getLatitude());
                    params.put("type", 1);// 类型：1开锁

                    GetOpenCarTask.CommonResponse o_response = new GetOpenCarTask()
                            .request(params, this);
                    if (o_response != null && o_response.isOk()) {
                        if (o_response.openCar != null) {
                            // 开锁成功
                            Message message = new Message();
                            message.what = 1048853;
                            message.obj = o_response.openCar;
                            sendUiMessage(message);

                        } else {
                            showToast(o_response.getMsg());
                            finish();
                        }
                    } else {
                        showToast(o_response.getMsg());
                        finish();
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

        }
    }


    /**
     * Shows the order success dialog; handler message 3 calls it.
     */
    private void toGetCar() {
        showIsOk();
    }

    /**
     * Times are parsed from the shown texts, so submits and price requests follow whatever
     * updateTime last wrote, not startTime and endTime.
     */
    private long getStartTime() {

        return DateUtils.getTimestamp(mTxtPickCarTime.getText().toString(),
                "yyyy-MM-dd HH:mm");
    }

    private long getEndTime() {
        return DateUtils.getTimestamp(mTxtReturnCarTime.getText().toString(),
                "yyyy-MM-dd HH:mm");
    }

    /**
     * 计算租金
     */
    private void getPrice(long starttime, long endtime) {
        // Builds the price request from the current boxes and times: the order id when editing,
        // the coupon id only with a visible row, points only when checked, and prior for type 3. A
        // failure with code 0 clears the points through handler message 4, and every failure
        // toasts via UI 1048855. A success stores pricesBean and posts UI 1048848.
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            if (car != null) {
                params.put("car_id", car.getCar_id());
            }
            if (orderCarBean != null && orderCarBean.getOrderinfo() != null) {
                params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
            }

            // 优惠券
            String ishaveCoupon = "0";
            if (ckb_is_coupon.isChecked() && ll_show_coupon.getVisibility() == View.VISIBLE) {
                ishaveCoupon = "" + couponID;
            }
            params.put("couponID", ishaveCoupon);
            // 车辆配送
            params.put("delivercar", ckb_send_car.isChecked() ? "1" : "0");
            // 不计免赔订单
            params.put("AccidentExcessReduction", ckb_reduction.isChecked() ? "1" : "0");
            // 是否包机
            params.put("takecar", ckb_take_car.isChecked() ? "1" : "0");
            // 是否含代驾
            params.put("driving", ckb_is_driver.isChecked() ? "1" : "0");
            // 使用的积分
            if (ckb_is_integral.isChecked()) {
                params.put("points", usepoint);
            } else {
                params.put("points", "0");
            }

            params.put("starttime", starttime);
            params.put("endtime", endtime);
            LogUtil.d(TAG, "取车时间" + DateUtils.getTime(starttime));
            LogUtil.d(TAG, "还车时间" + DateUtils.getTime(endtime));
            params.put("rentid_type", rentid_type);
            if (type == 3) {
                params.put("prior", "1");
            }
            GetCarPricesTask task = new GetCarPricesTask();

            GetCarPricesTask.CommonResponse response = task.request(params, this, 0);
            if (response == null || !response.isOk()) {
                if (response.getCode() == 0) {
                    updatetimeHander.sendEmptyMessage(4);
                }

                Message message = new Message();
                message.what = 1048855;
                message.obj = response.getMsg();
                sendUiMessage(message);
            } else if (response != null) {
                if (response.pricesBean != null) {
                    pricesBean = response.pricesBean;
                    sendEmptyUiMessage(1048848);
                }
            }
        } catch (RxAppException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取甜蜜提示
     */
    private void getSweetalert(String carId) {
        // Asks the config service for this car's tip. A non-empty SweetAlert shows it, an empty
        // one hides the line, and an error reply leaves the line unchanged.
        SystemConfigApi systemConfigApi = new SystemConfigApi(new ICallback1<BaseRestApi>() {

            @Override
            public void callback(BaseRestApi result) {
                if (ApiHelper.filterError(result)) {
                    String SweetAlert = JSONUtils.getString(result.responseData, "SweetAlert", "");
                    if (!TextUtils.isEmpty(SweetAlert)) {
                        tv_sweetAlert.setVisibility(View.VISIBLE);
                        tv_sweetAlert.setText(SweetAlert);
                    } else {
                        tv_sweetAlert.setVisibility(View.GONE);
                    }
                }
            }
        });
        systemConfigApi.getSweetalert(carId);
    }

    /**
     * Runs on the UI thread with the results of handleBackgroundMessage and of a few local
     * requests; that method shows which code leads to which.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {

            case 1048848: // 完成计算

                // A completed calculation also closes any open time dialog and sends UI 1048850,
                // which for type 0 rewrites both texts from startTime and endTime.
                if (timeDialog != null) timeDialog.dismiss();

                sendEmptyUiMessage(1048850);
                rentalfee = pricesBean.getRentalfee(); // 获取租金

                // 待支付金额
                all_price.setText(pricesBean.getTotalprice());
                all_price2.setText("共" + pricesBean.getTotalprice());

                // Bill rows are rebuilt from scratch. An amount containing + is drawn blue and any
                // other amount orange.
                tl_bill.removeAllViews();
                ArrayList<StatementInfo> statementInfos = pricesBean.getStatement();

                for (StatementInfo statementInfo : statementInfos) {

                    TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.tablerow_statement_info, null);

                    TextView tv_left = (TextView) tableRow.findViewById(R.id.tv_left);

                    TextView tv_center = (TextView) tableRow.findViewById(R.id.tv_center);

                    TextView tv_right = (TextView) tableRow.findViewById(R.id.tv_right);

                    tv_left.setText(statementInfo.getItemName());

                    tv_center.setText(statementInfo.getItemTime());

                    // +代表加钱 其余代表减钱
                    if (statementInfo.getItemValue().contains("+")) {
                        setTextViewColor(tv_right, extracted(R.color.blue_text));
                    } else {
                        setTextViewColor(tv_right, extracted(R.color.fe9d00));
                    }
                    tv_right.setText(statementInfo.getItemValue());

                    tl_bill.addView(tableRow);
                }

                if (pricesBean != null) {

                    // A zero coupon fee marks the coupon as automatic. isShouDong is cleared
                    // before the box is unchecked, so the resulting listener call does not request
                    // another price.
                    if (Double.parseDouble(pricesBean.getCouponfee()) == 0) { // 判断优惠券是手动，还是自动

                        isShouDong = false; // 自动获取
                        ckb_is_coupon.setChecked(false);

                    } else { // 手动获取
                        isShouDong = true;
                    }

                    // A coupon count of 0 blocks the coupon box; any other count is shown.
                    if (pricesBean.getCouponcount().equals("0")) {
                        isHaveCoupon = false;
                        ishave_coupon.setText("暂无可用优惠券");
                    } else {
                        isHaveCoupon = true;
                        ishave_coupon.setText("可用优惠券" + pricesBean.getCouponcount() + "张");
                    }

                    // Types 1 to 4 fill the unit price (a week's is the car's week price). Any
                    // other rentid_type leaves tv_price and tv_price_reduce unchanged.
                    switch (rentid_type) {
                        case 1: // 小时

                            if (!TextUtils.isEmpty(pricesBean.getPrice_hours())) {
                                tv_price.setText("￥" + pricesBean.getPrice_hours() + "元/小时");
                                tv_price_reduce.setText(pricesBean.getDiscount_hours());
                            }

                            break;

                        case 2: // 天
                            if (!TextUtils.isEmpty(pricesBean.getPrice_day())) {
                                tv_price.setText("￥" + pricesBean.getPrice_day() + "元/天");
                                tv_price_reduce.setText(pricesBean.getDiscount_day());
                            }
                            break;
                        case 3: // 周
                            tv_price.setText("￥" + car.getPrice_weeks() + "元/周");
                            break;
                        case 4: // 月

                            if (!TextUtils.isEmpty(pricesBean.getMonthprice())) {
                                tv_price.setText("￥" + pricesBean.getMonthprice() + "元/月");
                                tv_price_reduce.setText(pricesBean.getDiscount_month());
                            }

                            break;
                    }
                }

                break;

            case 1048849:
                btn_now_pay.setBackgroundColor(Color.parseColor("#dbdbdb"));
                btn_now_pay.setClickable(false);
                break;

            // Stores the user, also in CommonConstants.userInfo. The points hint is set once, the
            // licence and ID sections on every reply, and the driver box changes only on the first
            // reply.
            case 1048833: // 查询用户状态

                user = (User) msg.obj;
                CommonConstants.userInfo = user;

                if (user != null) {

                    // 查看支付密码状态
                    if (user.getPsypsdstatus().equals("1")) {
                        psypsdstatus = true;
                    } else {
                        psypsdstatus = false;
                    }

                    /*
                     * 用户可用积分
                     */
                    if (isUpdateintegral) {
                        isUpdateintegral = false;
                        // For types 2 and 3 the stored used points are written as a whole number.
                        // For type 2, the text watcher then stores them and requests a price if
                        // they are within the user's integral.
                        if (!TextUtils.isEmpty(user.getUserintegral()) && user != null) {
                            user_integral.setHint("可用积分:" + user.getUserintegral());
                            if (type == 2 || type == 3) {
                                user_integral.setText("" + (int) Float.parseFloat(orderCarBean.getOrderinfo().getUse_integral()));
                            }
                        } else {
                            user_integral.setHint("无可用积分");
                        }
                    }

                    // 判断是否包含上传驾照
                    if (TextUtils.isEmpty(user.getPapers().getDrivinglicense_status())) {
                        // An empty licence status means not reviewed, and the driver box is locked
                        // except for type 3. With an image, status 1 sets IsDriver and, on the
                        // first reply, unchecks the driver box for new orders; statuses 2 and 0
                        // lock the box and show in review or rejected.
                        tv_upload_driver.setVisibility(View.INVISIBLE); // 上传驾照
                        tv_upload_driver_txt.setVisibility(View.INVISIBLE);
                        tv_upload_driver_ok.setText("驾照未审核");
                        tv_upload_driver_ok.setVisibility(View.VISIBLE);
                        if (type != 3) {

                            ckb_is_driver.setClickable(false);
                        }
                    } else {
                        if (!TextUtils.isEmpty(user.getPapers().getDrivinglicense_img())) {

                            if (user.getPapers().getDrivinglicense_status().equals("1")) { // 已通过

                                IsDriver = true;
                                tv_upload_driver.setVisibility(View.INVISIBLE); // 上传驾照
                                tv_upload_driver_txt.setVisibility(View.INVISIBLE);
                                tv_upload_driver_ok.setVisibility(View.VISIBLE);
                                if (type != 3 && type != 2) {
                                    if (isupdate) {

                                        ckb_is_driver.setChecked(false);

                                    }
                                }

                            } else if (user.getPapers().getDrivinglicense_status().equals("2")) { // 审核中
                                IsDriver = true;
                                tv_upload_driver.setVisibility(View.INVISIBLE); // 上传驾照
                                tv_upload_driver_txt.setVisibility(View.INVISIBLE);
                                tv_upload_driver_ok.setText("驾照审核中");
                                tv_upload_driver_ok.setVisibility(View.VISIBLE);
                                if (type != 3) {
                                    if (isupdate) {
                                        ckb_is_driver.setClickable(false);
                                    }
                                }

                            } else if (user.getPapers().getDrivinglicense_status().equals("0")) { // 未通过
                                IsDriver = true;
                                tv_upload_driver.setVisibility(View.INVISIBLE); // 上传驾照
                                tv_upload_driver_txt.setVisibility(View.INVISIBLE);
                                tv_upload_driver_ok.setText("驾照审核未通过");
                                tv_upload_driver_ok.setVisibility(View.VISIBLE);
                                if (type != 3) {
                                    if (isupdate) {

                                        ckb_is_driver.setClickable(false);

                                    }
                                }
                            }

                        }
                    }

                    // identif records the first reply only. The ID section hides only when both
                    // sides were approved at first load and still are, so an approval later in the
                    // session keeps it visible.
                    if (isuserstatus) { // 只在第一次判断是否已认证
                        isuserstatus = false;

                        if (user.getPapers().getIdcard_front_status().equals("1") && user.getPapers().getIdcard_reverse_status().equals("1")) {

                            identif = true;

                        } else {

                            identif = false;

                        }

                    }

                    /*
                     * 身份认证
                     */
                    if (!TextUtils.isEmpty(user.getPapers().getIdcard_front_img()) || !TextUtils.isEmpty(user.getPapers().getIdcard_reverse_img()))// 有身份证照片
                    {

                        if (user.getPapers().getIdcard_front_status().equals("1") && user.getPapers().getIdcard_reverse_status().equals("1")) { // 身份证正反面都是成功时
                            if (identif) {
                                ll_sfz_rz.setVisibility(View.GONE); // 隐藏
                            }
                        } else {// 只要有一边没通过就显示

                            // For each uploaded side, shows the image and overlays it when not
                            // approved: the in-review image for status 2 and the rejected image
                            // otherwise.
                            if (!TextUtils.isEmpty(user.getPapers().getIdcard_front_img())) {
                                ImageDownLoaderUtil.displayBitmap(user.getPapers().getIdcard_front_img(), iv_upload_zheng);
                                if (!user.getPapers().getIdcard_front_status().equals("1")) {
                                    iv_upload_zheng_no.setVisibility(View.VISIBLE);
                                }
                                if (user.getPapers().getIdcard_front_status().equals("2")) { // 审核中
                                    iv_upload_zheng_no.setBackgroundResource(R.drawable.upload_sfz_shz_3);
                                } else { // 未通过
                                    iv_upload_zheng_no.setBackgroundResource(R.drawable.upload_sfz_no);
                                }

                            }
                            if (!TextUtils.isEmpty(user.getPapers().getIdcard_reverse_img())) {
                                ImageDownLoaderUtil.displayBitmap(user.getPapers().getIdcard_reverse_img(), iv_upload_fan);
                                if (!user.getPapers().getIdcard_reverse_status().equals("1")) {
                                    iv_upload_fan_no.setVisibility(View.VISIBLE);
                                }
                                if (user.getPapers().getIdcard_reverse_status().equals("2")) { // 审核中
                                    iv_upload_fan_no.setBackgroundResource(R.drawable.upload_sfz_shz_3);
                                } else { // 未通过
                                    iv_upload_fan_no.setBackgroundResource(R.drawable.upload_sfz_no);
                                }

                            }

                        }
                    }
                }
                isupdate = false;
                break;

            // Starts the 60 second countdown on the code button only when arg1 marks success; the
            // server message is always toasted.
            case 1048834: // 获取验证码
                if (msg.arg1 == 1) {
                    // 计时器
                    new CountDown(60 * 1000, 1000, RegisterGet_num).start();
                }
                String str = msg.obj.toString();

                Toast.makeText(this, str, Toast.LENGTH_LONG).show();

                break;

            case 1048836:
            case 1048839:
            case 1048855: // 显示信息
                String msg_error = (String) msg.obj;
                Toast.makeText(this, msg_error, Toast.LENGTH_LONG).show();
                break;

            // Login success saves the token and reloads user info. It refreshes the main screen's
            // avatar if that screen exists, and reopens the licence dialog if the licence button
            // started the login.
            case 1048838: // 登录成功

                LoginTask.CommonResponse response = (LoginTask.CommonResponse) msg.obj;
                user = response.user;
                PreferencesUtils.putString(getActivity(), "token", user.getToken());
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                sendEmptyBackgroundMessage(1048833);

                if (CommonConstants.mainActivity != null) {

                    CircleImageView iv_userPhoto = (CircleImageView) CommonConstants.mainActivity.getLeftUserPhotoView();
                    ImageDownLoaderUtil.userPhotoDisplayBitmap("" + user.getUserphoto(), iv_userPhoto);

                }
                isLogin();

                if (isdriver == 1) {
                    upDriver();
                }

                break;

            case 1048835:

                user = (User) msg.obj;
                PreferencesUtils.putString(getActivity(), "token", user.getToken());
                sendEmptyBackgroundMessage(1048833);
                if (CommonConstants.mainActivity != null) {

                    CircleImageView iv_userPhoto = (CircleImageView) CommonConstants.mainActivity.getLeftUserPhotoView();
                    ImageDownLoaderUtil.userPhotoDisplayBitmap("" + user.getUserphoto(), iv_userPhoto);

                }
                isLogin();
                if (isdriver == 1) {
                    upDriver();
                }

                break;

            // A null or empty list clears fistCoupon and unchecks the box. Otherwise the count is
            // shown and the first coupon is displayed unless isUseCoupon is set.
            case 1048832:// 查询所有的优惠券
                List<Coupon> list = (List<Coupon>) msg.obj;
                if (list == null) {// 请求出错，或没有优惠券
                    fistCoupon = null;

                    ckb_is_coupon.setChecked(false);
                    ishave_coupon.setText("暂无可用优惠券");
                } else if (list.size() > 0) { // 有优惠券
                    ishave_coupon.setText("可用优惠券" + list.size() + "张");
                    if (!isUseCoupon) {
                        fistCoupon = list.get(0);
                        setCcoupon(fistCoupon);
                    }

                } else if (list.size() <= 0) {

                    fistCoupon = null;

                    ckb_is_coupon.setChecked(false);

                    ishave_coupon.setText("暂无可用优惠券");

                }
                break;

            case 1048837:
                ckb_is_coupon.setChecked(false);
                ishave_coupon.setText("没有可用优惠券");
                break;

            // Applies the config: rent status 1 enables pay and the first invoice type is shown.
            // For types other than 3, startTime and endTime come from the delivery times when
            // delivery is checked and from the initial times otherwise. The texts change only for
            // type 0, and a price request follows 200 ms later.
            case 1048840:
                if (orderConfig.getRentStatus().equals("1")) { // 确认一下订单

                    btn_now_pay.setBackgroundResource(R.drawable.selector_btn_pay_bg);

                    btn_now_pay.setClickable(true);
                } else {
                    btn_now_pay.setBackgroundColor(Color.parseColor("#dbdbdb"));

                    btn_now_pay.setClickable(false);

                }

                // get(0) needs at least one invoice type in the config.
                tv_invoice_type.setText(((InvoiceType) orderConfig.getInvoicetypes().get(0)).getInvoicetypes());

                if (type != 3) {

                    if (ckb_send_car.isChecked()) { // 车辆配送

                        String pickTime = sdf.format(new Date(Long.parseLong(orderConfig.getDeliverytime())));
                        String returnTime = sdf.format(new Date(Long.parseLong(orderConfig.getGetCartime())));

                        startTime = Long.parseLong(orderConfig.getDeliverytime());
                        endTime = Long.parseLong(orderConfig.getGetCartime());

                        // A zero delivery or return time falls back to the times saved before the
                        // last picker change.
                        if (startTime == 0 || endTime == 0) {

                            startTime = current_startTime;
                            endTime = current_endTime;
                        }

                        if (type == 0) { // 第一次进来
                            // 设置控件时间
                            updateTime(pickTime, returnTime);
                        }
                        selctDate();
                    } else {

                        String pickTime = DateUtils.timestamp2Date("" + Long.parseLong(orderConfig.getInitstarttime()), "yyyy-MM-dd HH:mm");
                        String returnTime = DateUtils.timestamp2Date("" + Long.parseLong(orderConfig.getInitendtime()), "yyyy-MM-dd HH:mm");

                        startTime = Long.parseLong(orderConfig.getInitstarttime());
                        endTime = Long.parseLong(orderConfig.getInitendtime());

                        if (type == 0) { // 第一次进来
                            updateTime(pickTime, returnTime);
                        }
                    }

                } else {
                    // Type 3 hands off to handler message 2.
                    updatetimeHander.sendEmptyMessage(2);
                }

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (type == 0) { // 第一次进来，且计算租金
                            sendEmptyBackgroundMessage(1048848);
                        }

                    }
                }, 200);

                break;

            // Balance paid: the pay dialog closes, then type 3 unlocks and other types show
            // success.
            case 1048841: // 支付成功
                showDialog.dismissDialog();
                if (type == 3) {
                    // 提车点击
                    sendEmptyBackgroundMessage(1048851);

                } else {
                    showIsOk();
                }

                break;

            // Unlock reply types 0, 1 and 3 open the pick-up success screen, and type 2 restarts
            // this screen as type 3 with the reply's first car and order. Both paths finish this
            // screen; other values do nothing.
            case 1048853: { // 获取预打开信息，提车
                // The local type shadows the screen's type field inside this case.
                OpenCar openCar = (OpenCar) msg.obj;
                int type = Integer.parseInt(openCar.getType());

                switch (type) {
                    case 0:
                    case 1:
                    case 3:
                        Intent intent = new Intent(this, TackCarSuccessActivity.class);
                        intent.putExtra("openCar", openCar);
                        startActivity(intent);
                        finish();

                        break;

                    case 2:
                        Intent i = new Intent(getActivity(), OrderDetailsActivity.class);
                        i.putExtra("type", 3);
                        OrderCarBean orderCarBean = new OrderCarBean();
                        // The rebuilt order starts with door status 0.
                        orderCarBean.setCarDoorStatus("0");
                        orderCarBean.setCarinfo((Car) openCar.getCarinfo().get(0));
                        orderCarBean.setOrderinfo((OrderInfo) openCar.getOrderinfo().get(0));
                        i.putExtra("orderCarBean", orderCarBean);
                        i.putExtra("carid", ((Car) openCar.getCarinfo().get(0)).getCar_id());
                        startActivity(i);
                        finish();
                        break;
                }
                break;
            }

            // Greys out the pay button except for type 3.
            case 1048854:
                if (type != 3) {
                    btn_now_pay.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    btn_now_pay.setClickable(false);
                }

                break;

            // Starts the expiry countdown, using the order's expirydate as milliseconds, and opens
            // the payment view.
            case 1048851: // 生成订单成功
                if (order != null) {

                    // 参数1 订单有效期
                    Submit2 submit = new Submit2(Long.parseLong(order.getExpirydate()), 1 * 1000);
                    submit.start();
                    payView();
                }
                break;

            // For type 0, both texts are rewritten from startTime and endTime after each price
            // result.
            case 1048850:

                if (type == 0) { // 进入界面
                    String pickTime = sdf.format(new Date(startTime));
                    String returnTime = sdf.format(new Date(endTime));

                    // 设置控件和自定义控件时间相等
                    updateTime(pickTime, returnTime);

                }

                break;

            default:
                break;
        }
    }

    /**
     * Countdown over the payment window that only records the remaining milliseconds in lll.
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

    /**
     * Countdown that writes the remaining time into the payment view as minutes:seconds and closes
     * the screen at the one-second tick. With 125000 ms left it reads 2:5, because the seconds are
     * not zero-padded.
     */
    class Submit extends CountDownTimer {
        private TextView get_num;

        public Submit(long millisInFuture, long countDownInterval, TextView get_num) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.get_num = get_num;

        }
        @Override
        public void onFinish() {
        }
        @Override
        public void onTick(long millisUntilFinished) {
            long l = millisUntilFinished / 1000;
            get_num.setText("订单已提交,请在" + l / 60 + ":" +l % 60 + "分钟内完成支付");
            if (l == 1) {
                finish();
            }
        }
    }

    /**
     * Writes the pick-up text. For the pick-up picker, or after a rent type change, it recomputes
     * endTime from that text: hour +1 h, day the same clock time next day, month the same day next
     * month, other types unchanged. Whenever returnTime is non-empty, the return text is rebuilt
     * from endTime.
     */
    private void updateTime(String pickTime, String returnTime) {
        if (StringUtil.isNotEmpty(pickTime)) {
            mTxtPickCarTime.setText(pickTime);
            if (selectType == 0 || type_index == 1) {
                long startTime = DateUtils.getTimeFromString(pickTime, "yyyy-MM-dd HH:mm");
                if (rentid_type == 1) {//小时
                    endTime = 3600000 + startTime;
                } else if (rentid_type == 2) { // 租车日租
                    // The fixed 24 h is replaced right below by a calendar day, which keeps the
                    // clock time across daylight-saving changes.
                    endTime = 86400000 + startTime;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(startTime));
                    calendar.add(Calendar.DATE, 1); // 加一天
                    endTime = calendar.getTimeInMillis();
                } else if (rentid_type == 4) {//租车月租
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(startTime));
                    calendar.add(Calendar.MONTH, 1); // 加一月
                    endTime = calendar.getTimeInMillis();
                }
            }
            if (StringUtil.isNotEmpty(returnTime)) {
                String s = DateUtils.timestamp2Date(endTime + "", "yyyy-MM-dd HH:mm");
                mTxtReturnCarTime.setText(s);
            }
        }
        // After a rent type change, every call also requests a price.
        if (type_index == 1) {
            sendEmptyBackgroundMessage(1048848);
        }
    }

    /**
     * Wheel picker callback: it only requests a new price.
     */
    @Override
    public void SelectTime(Calendar time, int tag, Dialog dialog) {
        sendEmptyBackgroundMessage(1048848);
    }

    /**
     * Balance payment dialog. The keyboard opens 200 ms later, the window text shows expirydate in
     * minutes (900000 ms reads 15), and OK sends the typed password to background 1048841.
     */
    public void payPassword() {
        View balance_pay_view = getLayoutInflater().inflate(R.layout.dialog_balance_pay, null);
        final EditText et_pay_password = (EditText) balance_pay_view.findViewById(R.id.et_pay_password);
        openInputMethod(et_pay_password);
        TextView btn_ok = (TextView) balance_pay_view.findViewById(R.id.btn_ok);
        TextView tv_order_ing = (TextView) balance_pay_view.findViewById(R.id.tv_order_ing);
        if (order != null) {
            String timeStr = Long.parseLong(order.getExpirydate()) / 60 / 1000 + "";
            tv_order_ing.setText("订单已提交,请在" + timeStr + "分钟内完成支付");
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = et_pay_password.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    showToast("请输入支付密码!");
                } else {
                    Message message = new Message();
                    message.obj = psd + "";
                    message.what = 1048841;
                    sendBackgroundMessage(message);
                }
            }
        });
        ImageView iv_close = (ImageView) balance_pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismissDialog();
            }
        });
        showDialog.showBottomDialog(balance_pay_view, 0.00);

    }

    /**
     * Payment view. It shows the balance, sets isEnough to false when the balance is below the
     * shown total, starts the on-screen countdown, and wires one row per channel. The dialog
     * cannot be cancelled, and the close icon goes to the personal center and finishes this
     * screen. The shown total must parse as a number.
     */
    public void payView() {
        View pay_view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        TextView tv_gift_card = (TextView) pay_view.findViewById(R.id.tv_gift_card);
        TextView tv_weixin = (TextView) pay_view.findViewById(R.id.tv_weixin);
        TextView tv_yinlian = (TextView) pay_view.findViewById(R.id.tv_yinlian);
        TextView tv_alipay = (TextView) pay_view.findViewById(R.id.tv_alipay);
        TextView tv_order_ing = (TextView) pay_view.findViewById(R.id.tv_order_ing);
        // An empty balance is treated as 0 so BigDecimal can parse it.
        if (TextUtils.isEmpty(user.getBalance())) {
            user.setBalance("0");
        }
        tv_gift_card.setText("\t账户余额" + "\n\t" + "可用余额" + user.getBalance() + "元");
        BigDecimal balance = new BigDecimal("" + user.getBalance());
        BigDecimal total = new BigDecimal(all_price.getText().toString());
        if (balance.floatValue() < total.floatValue()) {
            isEnough = false;
        }
        if (order != null) {
            new Submit(Long.parseLong(order.getExpirydate()), 1000, tv_order_ing).start();
        }
        ImageView iv_close = (ImageView) pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                showDialog.dismissDialog();
                finish();
            }
        });
        showDialog.showBottomDialog(pay_view, 0.00);
        showDialog.setDialogDisappear();
        showDialog.setCancelable(false);
        // Balance: too little shows Prompt(), a set pay password opens the password dialog, and no
        // password opens setPaypassword.
        tv_gift_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnough) {
                    Prompt();
                } else if (psypsdstatus) {
                    payType = PAY_TYPE_ZHYE;
                    showDialog.dismissDialog();
                    payPassword();
                } else {
                    setPaypassword();
                }

            }
        });
        // The other channels store payType and ask background 1048839 for a prepay order.
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_WXZF;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();
            }
        });
        tv_yinlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_YL;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();
            }
        });
        tv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_ZFB;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();
            }
        });
    }

    /**
     * Reports handling only for update_order_detail; neither key changes any state here.
     */
    @Override
    public boolean onNotification(NotificationListener.Notification notification) {
        return notification.key.equals("update_order_detail");
    }

    /**
     * Prompt to set a pay password. OK opens CheckPassWordActivity in order mode, and on return
     * onResume reloads the user and its password status.
     */
    private void setPaypassword() {
        View deleteView = getLayoutInflater().inflate(R.layout.dialog_set_paypassword, null);
        Button cancel = (Button) deleteView.findViewById(R.id.btn_cancel);
        Button ok = (Button) deleteView.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CheckPassWordActivity.class);
                intent.putExtra("login", false);
                intent.putExtra("passwordType", 2);
                intent.putExtra("type", 2);
                intent.putExtra("isOrder", true);
                startActivity(intent);

                setPay.dismissDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPay.dismissDialog();
            }
        });
        setPay.showCenterDialog(deleteView, 0.00, 0.9);



    }

    /**
     * 创建支付
     */
    public void setPay(OrderEntity orderEntity) {
        // Starts the chosen payment. Alipay returns a status: 1 goes to unlock or success, 2
        // toasts, and an empty UI 1048832 follows. WeChat results arrive later on a handler
        // created once. UnionPay gets the tn and, when startPay returns 2 or -1, offers to install
        // its plugin.
        if (payType == PAY_TYPE_ZFB) {
            // 支付宝
            int status = AlipayUtils.pay(this, orderEntity.prepay_id);
            if (status == 1) {// 成功
                if (type == 3) {
                    sendEmptyBackgroundMessage(1048851);
                } else {
                    showIsOk();
                }
            } else if (status == 2) {// 失败
                showToast("支付失败");
            }
            // UI 1048832 with no list takes the no-coupon branch.
            sendEmptyUiMessage(1048832);
        } else if (payType == PAY_TYPE_WXZF) {
            if (wxpay == null) {
                // Created once and reused for later WeChat payments; onDestroy stops it.
                wxpay = new WXPayUtils(OrderDetailsActivity.this, new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 285278465:
                                if (type == 3) {
                                    sendEmptyBackgroundMessage(1048851);
                                } else {
                                    showIsOk();
                                }
                                break;
                            case 285278466:
                                showToast("支付失败");
                                break;
                            case 285278467:
                                showToast("支付已取消");
                                break;
                            default:
                                showToast("支付失败");
                        }
                    }
                });
            }
            //开始支付
            wxpay.wxpay(orderEntity);
        } else if (payType == PAY_TYPE_YL) {
            String serverMode = "00";
            int ret = UPPayAssistEx.startPay(getActivity(), null, null, orderEntity.getTn(), serverMode);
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
            Log.e("LOG_TAG", ret + "");
        }
    }

    /**
     * Removes both notification listeners registered in onCreate and stops the WeChat helper if
     * one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter.removeListener("update_user_info", this);
        NotificationCenter.defaultCenter.removeListener("update_order_detail", this);
        if (wxpay != null) {
            wxpay.stop();
        }
    }


    /**
     * 关闭软件盘
     */
    public void closeInputMethod() {
        // Hides the keyboard; any exception, such as one from having no focused view, is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 打开软件盘
     */
    public void openInputMethod(final EditText editText) {
        // Shows the keyboard for the given field after 200 ms, from a Timer thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Success dialog. Its button opens the order screen and finishes this one; with delivery
     * checked the button becomes a disabled wait label. Closing the dialog, or any key pressed
     * while it is shown, goes to the personal center and finishes.
     */
    private void showIsOk() {
        isshowIsOk = true;
        final ShowDialog okDialog = new ShowDialog(this);
        View pay_ok = getLayoutInflater().inflate(R.layout.dialog_pay_ok, null);
        LinearLayout ll_off = (LinearLayout) pay_ok.findViewById(R.id.ll_off);

        TextView tv_erweima = (TextView) pay_ok.findViewById(R.id.tv_ok);
        tv_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderIngActivity.class);
                intent.putExtra("orderid", order.getOrderid());
                intent.putExtra("where", 2);
                startActivity(intent);
                okDialog.dismissDialog();
                finish();
            }
        });

        if (ckb_send_car.isChecked()) {
            tv_erweima.setText("请等待取车");
            tv_erweima.setClickable(false);
            int color = extracted(R.color.black);
            setTextViewColor(tv_erweima, color);
            tv_erweima.setOnClickListener(null);
        }
        ll_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                okDialog.dismissDialog();
                finish();
            }
        });
        Dialog dialog = okDialog.showBottomDialog(pay_ok, 0.00);
        okDialog.setDialogDisappear();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                okDialog.dismissDialog();
                finish();
                return false;
            }
        });
    }

    /**
     * Price calendar, in hour mode for rent type 1 and as a day grid otherwise. The arrows move
     * within the loaded pages. The right arrow also fetches the next server page, which only
     * becomes reachable on a later tap once it has arrived.
     */
    private void showprice(final int rentid_type) {
        final ShowDialog dialog = new ShowDialog(this);
        View showPrice = getLayoutInflater().inflate(R.layout.dialog_show_price, null);
        final LinearLayout ll_show_week = (LinearLayout) showPrice.findViewById(R.id.ll_show_week);
        if (rentid_type == 1) {
            ll_show_week.setVisibility(View.GONE);
        }
        final ImageView left = (ImageView) showPrice.findViewById(R.id.iv_left);
        ImageView off = (ImageView) showPrice.findViewById(R.id.iv_off);
        final ImageView right = (ImageView) showPrice.findViewById(R.id.iv_right);
        final TextView title = (TextView) showPrice.findViewById(R.id.tv_title);
        GridView gv = (GridView) showPrice.findViewById(R.id.gv_show_price);
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow steps back one page and stops at the first page with a toast.
                if (rentid_type == 1) {
                    if (hourpage == 0) {
                        showToast("暂无昨天数据");
                    } else {
                        hourpage--;
                        hours = setShowPriceHourData(title, hourpage);
                        showPriceHourAdapter.setDatas(hours);
                    }
                } else {
                    if (monthpage == 0) {
                        showToast("暂无上月数据");
                    } else {
                        monthpage--;
                        list = setShowPriceDayData(title, monthpage);
                        showPriceAdapter.setDatas(list);
                    }
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rentid_type == 1) {
                    sendEmptyBackgroundMessage(1048850);
                    // Moves only within pages already loaded; the fetch sent just before arrives
                    // later.
                    if (hourpage < recentHourPrices.size() - 1) {
                        hourpage++;
                        hours = setShowPriceHourData(title, hourpage);
                        showPriceHourAdapter.setDatas(hours);
                    } else {
                        showToast("暂无数据");
                    }
                } else {
                    sendEmptyBackgroundMessage(1048849);
                    if (monthpage < recentPrices.size() - 1) {
                        monthpage++;
                        list = setShowPriceDayData(title, monthpage);
                        showPriceAdapter.setDatas(list);
                    } else {
                        showToast("暂无数据");
                    }
                }
            }
        });
        // The start page is the loaded hour day matching today's day of month, or the month page
        // whose month equals Calendar.MONTH. With no match, the last page shown stays.
        Calendar now = Calendar.getInstance();
        if (rentid_type == 1) {
            Iterator<DayBean> iterator = recentHourPrices.iterator();
            while (iterator.hasNext()) {
                DayBean dayBean = iterator.next();
                int day = Integer.parseInt(dayBean.getDay());
                if (day == now.get(Calendar.DATE)) {
                    hourpage = recentHourPrices.indexOf(dayBean);
                }
            }
            hours = setShowPriceHourData(title, hourpage);
            showPriceHourAdapter.setDatas(hours);
            gv.setAdapter(showPriceHourAdapter);
        } else {
            Iterator iterator = recentPrices.iterator();
            while (iterator.hasNext()) {
                RecentPrice recentPrice = (RecentPrice) iterator.next();
                int month = Integer.parseInt(recentPrice.getMonth());
                if (month == now.get(Calendar.MONTH)) {
                    monthpage = recentPrices.indexOf(recentPrice);
                }
            }
            list = setShowPriceDayData(title, monthpage);
            showPriceAdapter.setDatas(list);
            gv.setAdapter(showPriceAdapter);
        }

        if (rentid_type == 1) {
            dialog.showBottomDialog(showPrice, 0.00);
        } else {
            dialog.showBottomDialog(showPrice, 0.465);
        }
    }
    //设置天价格显示数据
    private List<DayBean> setShowPriceDayData(TextView title, int monthpage) {
        // Builds a Sunday-first month grid: grey filler days from the previous month, then the
        // page's days, then the first days of the next loaded page to finish the last week. A
        // month starting on Wednesday after a 31-day month begins 29, 30, 31, and one ending on
        // Thursday gets 2 trailing days. It returns the shared list, cleared and refilled.
        if (recentPrices.size() > 0) {
            int year, month;
            year = Integer.parseInt(recentPrices.get(monthpage).getYear());
            month = Integer.parseInt(recentPrices.get(monthpage).getMonth());
            title.setText(month + "月份");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//本月有多少天
            calendar.set(Calendar.DAY_OF_MONTH, 1);////本月第一天是周几
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int countday = 0; //计算从周几开始，需要添加几个item

            switch (dayOfWeek) {
                case 1:  //1-周日、2-周一 、3-周二、4-周三、5-周四、6-周五、7-周六
                    countday = 0;
                    break;
                case 2:
                    countday = 1;
                    break;
                case 3:
                    countday = 2;
                    break;
                case 4:
                    countday = 3;
                    break;
                case 5:
                    countday = 4;
                    break;
                case 6:
                    countday = 5;
                    break;
                case 7:
                    countday = 6;
                    break;
            }
            calendar.set(Calendar.DAY_OF_MONTH, maxDays);
            int lastDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int lastcountday = 0; //计算到周几结束，需要添加几个item

            switch (lastDayOfWeek) {
                case 1:  //1-周日、2-周一 、3-周二、4-周三、5-周四、6-周五、7-周六
                    lastcountday = 6;
                    break;
                case 2:
                    lastcountday = 5;
                    break;
                case 3:
                    lastcountday = 4;
                    break;
                case 4:
                    lastcountday = 3;
                    break;
                case 5:
                    lastcountday = 2;
                    break;
                case 6:
                    lastcountday = 1;
                    break;
                case 7:
                    lastcountday = 0;
                    break;
            }
            list.clear();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // month - 2 is the previous month, since Calendar months are zero-based. For January
            // it is -1, which the lenient Calendar rolls into December of the year before.
            calendar.set(Calendar.MONTH, month - 2);
            int daysCountOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//上个月有多少天 28~31
            int startday = daysCountOfLastMonth - countday + 1;
            for (int i = startday; i <= daysCountOfLastMonth; i++) {
                DayBean dayBean = new DayBean();
                dayBean.setDay(i + "");
                dayBean.setIsshow("0");
                list.add(dayBean);
            }
            list.addAll(recentPrices.get(monthpage).getDays());
            // The last loaded page gets no trailing days.
            if (monthpage != recentPrices.size() - 1) {
                for (int i = 1; i <= lastcountday; i++) {
                    DayBean dayBean=new DayBean();
                     dayBean=recentPrices.get(monthpage+1).getDays().get(i-1);
                    list.add(dayBean);
                }

            }

        } else {
            showToast("暂无数据");
        }
        return list;
    }

    //设置小时价格显示数据
    private List<Hours> setShowPriceHourData(TextView title, int monthpage) {
        // Builds 24 hourly cells. Hours before the first priced hour and after the last one are
        // grey fillers, and priced hours come from the day's list by offset. With prices for 8 to
        // 20, cells 0 to 7 and 21 to 23 are fillers and cell 10 is entry 2.
        List<Hours> list = new ArrayList<>();
        if (recentHourPrices.size() > 0) {
            title.setText(recentHourPrices.get(monthpage).getDay() + "日");
            for (int i = 0; i < 24; i++) {
                int j = Integer.parseInt(recentHourPrices.get(monthpage).getHourspreces().get(0).getHours());
                if (i < j) {
                    Hours hours = new Hours();
                    hours.setHours(i + "");
                    hours.setIsshow("0");
                    list.add(hours);
                } else {
                    List<Hours> hourlist = recentHourPrices.get(monthpage).getHourspreces();
                    if (i <= Integer.parseInt(hourlist.get(hourlist.size() - 1).getHours())) {
                        list.add(recentHourPrices.get(monthpage).getHourspreces().get(i - j));
                    } else {
                        Hours  hours = new Hours();
                        hours.setHours(i + "");
                        hours.setIsshow("0");
                        list.add(hours);
                    }

                }
            }

        } else {
            showToast("暂无数据");
        }
        return list;
    }


    /**
     * Builds both pickers from one builder, each starting at the shown pick-up or return time per
     * selectType. A selection updates the fields and texts, then requests a price one second
     * later. The finish button calls returnData to deliver the selection.
     */
    private void selctDate() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        if (selectType == 0) {
            selectedDate.setTimeInMillis(getStartTime());
        } else {
            selectedDate.setTimeInMillis(getEndTime());
        }


        TimePickerView.Builder build = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Pick-up: remember the previous times, take the new start, derive the end by rent
                // type, and let handler message 1 rewrite both texts.
                if (selectType == 0) {  //选择接车时间
                    startTimestr = DateUtils.getTime(date, "yyyy-MM-dd HH:mm");//时间选择器 选出来的时间字符串
                    current_startTime = startTime;//记录上一次的开始时间
                    current_endTime = endTime;//记录上一次的结束时间
                    startTime = DateUtils.DateToTimestamp(date).getTime();//时间选择器 选出来的时间long
                    selectStartTime();//根据租赁类型计算结束时间
                    updatetimeHander.sendEmptyMessage(1);
                } else {
                    //设置还车时间
                    mTxtReturnCarTime.setText(DateUtils.getTime(date, "yyyy-MM-dd HH:mm"));
                    // Return: the text is set directly, and for types other than 0 message 6
                    // rewrites it from endTime.
                    current_startTime = startTime;//记录上一次的开始时间
                    current_endTime = endTime;//记录上一次的结束时间
                    endTime = DateUtils.DateToTimestamp(date).getTime();//时间选择器 选出来的时间long
                    updatetimeHander.sendEmptyMessage(type == 0 ? 1 : 6);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendEmptyBackgroundMessage(1048848);
                    }
                }, 1000);
            }
        }).setDate(selectedDate)
                .setTimeForid(isDays, isHours, isMins)
                .setLayoutRes(R.layout.pickerview_select_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancle);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectType == 0) {
                                    //选择接车时间

                                    startTimePickerView.returnData();
                                    startTimePickerView.dismiss();
                                } else {
                                    //设置还车时间
                                    endTimePickerView.returnData();
                                    endTimePickerView.dismiss();
                                }
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectType == 0) {
                                    //选择接车时间
                                    startTimePickerView.dismiss();
                                } else {
                                    //设置还车时间
                                    endTimePickerView.dismiss();
                                }
                            }
                        });
                    }
                })
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(Color.GRAY)
                .setRange(2018, Calendar.getInstance().get(Calendar.YEAR) + 1)
                .isDialog(false);
        build = build.setType(new boolean[]{true, true, true, true, false});

        startTimePickerView = build.build();
        startTimePickerView.setDate(selectedDate);
        endTimePickerView = build.build();
        endTimePickerView.setDate(selectedDate);
    }

    /**
     * Derives endTime from startTime the same way updateTime does; week and other types keep the
     * previous endTime.
     */
    private void selectStartTime() {
        if (rentid_type == 1 ) {
            endTime = startTime + 3600 * 1000;
        } else if (rentid_type == 2) {
            endTime = startTime + 3600 * 1000 * 24;//开始时间加一天
            //结束时间在开始时间第二天
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(startTime));
            calendar.add(Calendar.DATE, 1);
            endTime = calendar.getTimeInMillis();

        }else if (rentid_type == 4) {
            //结束时间在开始时间下个月
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(startTime));
            calendar.add(Calendar.MONTH, 1);
            endTime = calendar.getTimeInMillis();

        }

    }
    /**
     * Fetches the system config asynchronously; a good reply decides whether the delivery and
     * driver rows are shown.
     */
    private void getConfigs() {
        //获取配置
        SystemConfigApi systemConfigApi = new SystemConfigApi(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    SystemConfigApi systemConfigApi = JSONUtils.getObject(baseRestApi.responseData, SystemConfigApi.class);
                    if (systemConfigApi != null) {
                        isShowDaijia(systemConfigApi);
                    }
                }
            }
        });
        systemConfigApi.getConig();

    }

    /**
     * A missing driver flag counts as 0. A flag of 0 hides its row and any other value shows it,
     * for the delivery flag as well.
     */
    private void isShowDaijia(SystemConfigApi systemConfigApi) {
        int isShow = Integer.parseInt(StringUtil.isNotEmpty(systemConfigApi.ShowDrivingService) ? systemConfigApi.ShowDrivingService : "0");//司机服务
        int ShowDeliverCarService = systemConfigApi.ShowDeliverCarService;//送车上门
        if (ShowDeliverCarService == 0) {
            layout_send_car.setVisibility(View.GONE);
        } else {
            layout_send_car.setVisibility(View.VISIBLE);
        }

        if (isShow == 0) {
            layout_car_serverce.setVisibility(View.GONE);
        } else {
            layout_car_serverce.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 根据时间框类型和租赁类型设置弹框显示的列
     */

    private void isWeel() {
        // The start picker clears all three flags. The return picker sets them by rent type, and
        // other rent types keep the previous values.
        if (selectType == 0) {
            isDays = false;
            isHours = false;
            isMins = false;
        }

        if (selectType == 1) {
            if (rentid_type == 1 ) {
                isDays = false;
                isHours = false;
                isMins = true;
            }

            if (rentid_type == 2 ) {
                isDays = false;
                isHours = true;
                isMins = true;
            }

            if (rentid_type== 4) {
                isDays = true;
                isHours = true;
                isMins = true;
            }
        }

    }
}
