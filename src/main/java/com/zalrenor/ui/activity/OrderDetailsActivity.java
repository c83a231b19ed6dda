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
    private long current_endTime;
    private long current_startTime;
    private OrderDetailsPictureAdapter detailsPictureAdapter;
    private String driveImagePath;
    private TextView driver_money;
    private long endTime;
    private TimePickerView endTimePickerView;
    private TextView end_time;
    private EditText et_num;
    private EditText et_password;
    private EditText et_phone;
    private EditText et_send_car_address;
    private EditText et_take_car_address;
    private File file;
    private String fileurl1;
    private String fileurl2;
    private String fileurl3;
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
    private long lll;
    private TextView mTxtPickCarTime;
    private TextView mTxtReturnCarTime;
    private MoreInfoInvoice moreInfoInvoice;
    private MyActivity myActivity;
    private ResultOrder order;
    private OrderCarBean orderCarBean;
    private OrderConfig orderConfig;
    private List<View> pagerDatas;
    private int payType;
    private List<ImageView> points;
    private CarPricesBean pricesBean;
    private RelativeLayout relativeLayout;
    private TextView rent_money;
    private String rentalfee;
    private int selectType;
    private Calendar selectedDate;
    private SendAddress sendAddress;
    private TextView sendcar_money;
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
    private int type;
    private int type_index;
    private User user;
    private EditText user_integral;
    private WXPayUtils wxpay;
    private TextView yajin;
    private TextView yifuzongjia;
    private int phoneType=0;
    private boolean isupdate=true;
    private int rentid_type=2;
    private String rentPrice="0";
    private boolean isFist=true;
    private boolean IsDriver = false;
    private int bottom_w=0;
    private int top_w=0;
    private double oil;
    /**
     * The same pattern as the timestamp2Date calls, minute precision.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Payment type codes compared against payType.
     */
    private int PAY_TYPE_WXZF=1;
    private int PAY_TYPE_ZFB=2;
    private int PAY_TYPE_YL=3;
    private int PAY_TYPE_ZHYE=4;
    private boolean isSubmitOrder=false;
    private Intent intent=null;
    private boolean psypsdstatus = false;
    private int isdriver = 0;
    private boolean isuserstatus = true;
    private boolean identif = false;
    private ArrayList<RecentPrice> recentPrices = new ArrayList<>();
    private ArrayList<DayBean> recentHourPrices = new ArrayList<>();
    private int page = 1;
    private int pagehour = 1;
    private int monthpage = 0;
    private int hourpage = 0;
    private boolean isshowIsOk = false;
    private boolean isUpdateintegral = true;
    String time = "0";
    private boolean isFangDa = true;
    private String usepoint = "0";
    private String couponID = "0";
    private boolean isUseCoupon = false;
    private boolean isShouDong = true;
    private boolean isHaveCoupon = false;
    private boolean myTime = false;
    private boolean xiugaixianshi = false;
    private Boolean isDays = false;
    private Boolean isHours = false;
    private Boolean isMins = false;
    private ShowDialog showDialog = new ShowDialog(this);
    private ShowDialog showRegister = new ShowDialog(this);
    private int loginOrRegister = 1;
    private int login_state = 1;
    private int position = 1;
    boolean isEnough = true;
    private ShowDialog setPay = new ShowDialog(this);
    private List<DayBean> list = new ArrayList<>();
    private List<Hours> hours = new ArrayList<>();
    private ShowPriceAdapter showPriceAdapter = new ShowPriceAdapter(this);
    private ShowPriceHourAdapter showPriceHourAdapter = new ShowPriceHourAdapter(this);
    /**
     * Time and form updates are queued here by message code. 0 refreshes only the pick time and
     * does so only for type 0. 1 refreshes both times from startTime and endTime. 2 uses the
     * initial times from orderConfig. 3 calls toGetCar(). 4 clears and unchecks the integral
     * input. 5 re-applies the displayed texts for types other than 0. 6 sets only the return-time
     * text.
     */
    private Handler updatetimeHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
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
                // Message 2 needs orderConfig to be loaded with numeric init times. Otherwise
                // parseLong throws.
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
                // For edited orders the shown texts are re-submitted as they are, with type_index
                // set to 1 first.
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
            // Returning false leaves the message unconsumed, so Handler.handleMessage also runs.
            // It does nothing unless overridden.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setSwipeBackEnable(false);
        // Listens for user and order updates while this screen exists.
        NotificationCenter.defaultCenter.addListener("update_user_info",this);
        NotificationCenter.defaultCenter.addListener("update_order_detail",this);
        Intent intent=getIntent();
        rentid_type=intent.getIntExtra("rentid_type",2);
        rentid_type= Integer.parseInt(CommonConstants.rent_type_id);
        type=intent.getIntExtra("type",0);
        time=intent.getStringExtra("time");
        find();
        // New orders (types other than 2 and 3) default to picking up now and returning one day
        // later. Types 2 and 3 take their times from the passed OrderCarBean further down.
        if (type!=3&&type!=2) {
            startTime = System.currentTimeMillis();
            endTime = DateUtils.getNextDay(new Date(), 1).getTime();
            // Message 1 is handled on the main looper after onCreate returns, so both time fields
            // are filled only once the views from find() exist.
            updatetimeHander.sendEmptyMessage(1);
        }
        // Type 3 turns off integral updates, and setCannotEdit() below locks the form for that
        // type.
        if(type==3){
            isUpdateintegral=false;
        }
        // Types 2 and 3 need an "orderCarBean" extra. The car, rent type and both times are all
        // read from it.
        if(type==2||type==3){
            orderCarBean = (OrderCarBean) intent.getSerializableExtra("orderCarBean");
            car = orderCarBean.getCarinfo();
            rentid_type=Integer.parseInt(orderCarBean.getOrderinfo().getRentid_type());
            String sendTimeStr = orderCarBean.getOrderinfo().getDelivertime();
            String tackTimeStr = orderCarBean.getOrderinfo().getGetcartime();
            // Delivery time becomes startTime and pick-up time becomes endTime, matching the
            // pick/return pair used by the handler.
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
        // Type 3 skips this background request and sends only the one below.
        if(type!=3){
            sendEmptyBackgroundMessage(1048838);
        }
        sendEmptyBackgroundMessage(1048833);
        // An empty leftfuel is read as 0. The clamping below keeps the gauge fill between a tenth
        // and nine tenths of the tank, so the bar never looks empty or full. For example, with
        // fuelsize 50: a leftfuel of 3 (or anything over 50) becomes 5, and a leftfuel of 48
        // becomes 45.
        double leftfuel=Double.parseDouble(car.getLeftfuel().equals("")?"0":car.getLeftfuel());
        final double fuelsize=Double.parseDouble(car.getFuelsize());

        if(leftfuel>fuelsize||leftfuel<fuelsize/10){
            leftfuel=Double.parseDouble(car.getFuelsize())/10;
        }else if(fuelsize-leftfuel<fuelsize/10){
            leftfuel=fuelsize-fuelsize/10;
        }
        // A raw reading above the tank size overrides that clamping and shows a full tank. For
        // example, with fuelsize 50, a leftfuel of 60 ends as 50, so oil is 1.0.
        if(Double.parseDouble(car.getLeftfuel().equals("")?"0":car.getLeftfuel())>fuelsize){
            leftfuel=fuelsize;
        }
        // oil is the fraction of the bar width to fill. With fuelsize 50 it is 0.1 to 0.9
        // normally, or 1.0 after an over-capacity reading.
        oil=leftfuel/fuelsize;


        iv_bottom_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Runs on every global layout pass. The 300 ms delay lets the bars get measured
                // widths before they are read. A width read earlier can be 0 and would collapse
                // the gauge.
                iv_bottom_bar.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        bottom_w = iv_bottom_bar.getWidth();
                        top_w = tv_top_bar.getWidth();

                        RelativeLayout.LayoutParams center_lp = (RelativeLayout.LayoutParams) iv_center_bar.getLayoutParams();
                        //如果当前油量大于总的油量则显示剩余里程为油量的100%
                        if(Double.parseDouble(OrderDetailsActivity.this.car.getLeftfuel().equals("")?"0":OrderDetailsActivity.this.car.getLeftfuel())>fuelsize){
                            // At a full tank, 60dp is taken off so the bar does not run the whole
                            // track width under the label.
                            center_lp.width=(int) (bottom_w *(oil))-DimensUtils.dp2px(60.0F);
                        }else {
                            center_lp.width = (int) (bottom_w * (oil));
                        }

                        iv_center_bar.setLayoutParams(center_lp);
                        RelativeLayout.LayoutParams top_lp = (RelativeLayout.LayoutParams) tv_top_bar.getLayoutParams();
                        // Centres the label over the end of the filled bar. For example, bottom_w
                        // 600, oil 0.5 and top_w 80 give a bar width of 300 and a left margin of
                        // 260.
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
        // pagerDatas must be built by setbannerdatas() before the adapter is created.
        detailsPictureAdapter = new OrderDetailsPictureAdapter(pagerDatas);
        car_picture.setAdapter(detailsPictureAdapter);
        // Marks the first page indicator as selected before the page listener is attached.
        initpoint(0);
        car_picture.setOnPageChangeListener(this);
        // The day price keeps its default of "0" when the car has no day price.
        if(car!=null&&!TextUtils.isEmpty(car.getPrice_day()))
        rentPrice=car.getPrice_day();
        // Type 2 fills the advance section with setOrderInfoAdvance2. Type 3 uses
        // setOrderInfoAdvance and then makes the form read-only.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the same background message as onCreate, so on first launch it goes out twice, and
        // again on every return to the screen.
        sendEmptyBackgroundMessage(1048833);

        // Runs once per instance. It sizes the picture area to two thirds of the screen width, for
        // example 1080 px wide gives 720 px high.
        if(isFangDa){
            isFangDa = false;
            int width = AppUtils.getWidth(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.height = width * 2 / 3 ;
            relativeLayout.setLayoutParams(layoutParams);
        }

    }
}
