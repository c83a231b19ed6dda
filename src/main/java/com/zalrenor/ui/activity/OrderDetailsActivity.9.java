package com.zalrenor.ui.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.DayBean;
import com.zalrenor.model.Hours;
import com.zalrenor.model.RecentPrice;
import com.zalrenor.view.wheelview.SelectTimeListinner;

import foundation.callback.ICallback1;
import foundation.date.DateUtils;
import foundation.notification.NotificationListener;
import foundation.pickerview.TimePickerView;
import foundation.pickerview.listener.CustomListener;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderDetailsActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectTimeListinner, NotificationListener {

    private String startTimestr; //开始时间字符串
    private long startTime;   //开始时间long
    private long endTime;    //结束时间long
    private long current_startTime; //上一次的开始时间
    private long current_endTime;  //上一次的结束时间
    private int rentid_type = 2;//租赁类型 
    private ArrayList<RecentPrice> recentPrices = new ArrayList<>(); //保存开启月到结束月的天价格
    private ArrayList<DayBean> recentHourPrices = new ArrayList<>(); //保存开启天到结束天的小时价格
    private TimePickerView startTimePickerView;//开始时间选择弹窗
    private TimePickerView endTimePickerView;//结束时间选择弹窗
    private Boolean isDays = false, isHours = false, isMins = false;
    private int selectType;//时间框类型，0开始时间 1 结束时间
    private int type;
    private TextView mTxtReturnCarTime;
    private List<DayBean> list = new ArrayList<>();
    private List<Hours> hours = new ArrayList<>();
    private LinearLayout layout_car_serverce;
    private RelativeLayout layout_send_car;
    //设置天价格显示数据
    private List<DayBean> setShowPriceDayData(TextView title, int monthpage) {
        // Builds a Sunday-first calendar grid for the month at monthpage. Leading cells are filler
        // days from the previous month, then the month's own price days, then trailing cells taken
        // from the next month's price list. The returned list is the shared field, so every call
        // replaces what earlier callers hold. If recentPrices is empty, the list comes back as it
        // was, without being cleared.
        if (recentPrices.size() > 0) {
            int year, month;
            year = Integer.parseInt(recentPrices.get(monthpage).getYear());
            month = Integer.parseInt(recentPrices.get(monthpage).getMonth());
            title.setText(month + "月份");
            Calendar calendar = Calendar.getInstance();
            // The day is set to 1 before the year and month. Otherwise, on the 31st, setting a
            // shorter month would roll over into the following month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//本月有多少天
            calendar.set(Calendar.DAY_OF_MONTH, 1);////本月第一天是周几
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int countday = 0; //计算从周几开始，需要添加几个item

            // Leading filler count is DAY_OF_WEEK minus 1. For example, a month starting on
            // Wednesday (4) gets 3 cells from the previous month.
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

            // Trailing filler count is 7 minus DAY_OF_WEEK of the last day. For example, a month
            // ending on Friday (6) gets 1 cell, so the grid ends on Saturday.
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
            // For January, month - 2 is -1. The lenient Calendar turns that into December of the
            // previous year, so daysCountOfLastMonth stays correct.
            calendar.set(Calendar.MONTH, month - 2);
            int daysCountOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//上个月有多少天 28~31
            // For example, 31 days last month and countday 3 give startday 29, so days 29, 30 and
            // 31 are added. They are marked isshow "0" because they carry no price.
            int startday = daysCountOfLastMonth - countday + 1;
            for (int i = startday; i <= daysCountOfLastMonth; i++) {
                DayBean dayBean = new DayBean();
                dayBean.setDay(i + "");
                dayBean.setIsshow("0");
                list.add(dayBean);
            }
            list.addAll(recentPrices.get(monthpage).getDays());
            // Trailing cells are added only when a following month exists in recentPrices, so the
            // last month's grid may end mid-week. The first lastcountday entries of the next month
            // are taken by index, which requires that month's day list to start at day 1.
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
        // A fresh list is built on each call. It always has 24 entries when data exists, and is
        // empty otherwise.
        List<Hours> list = new ArrayList<>();
        if (recentHourPrices.size() > 0) {
            title.setText(recentHourPrices.get(monthpage).getDay() + "日");
            for (int i = 0; i < 24; i++) {
                // j is the first priced hour. The priced list must be non-empty and contiguous,
                // because hour i is read at index i - j.
                int j = Integer.parseInt(recentHourPrices.get(monthpage).getHourspreces().get(0).getHours());
                // Example with priced hours 8 to 20: hours 0–7 and 21–23 become isshow "0" filler,
                // and hours 8–20 come from list indexes 0–12.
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
     * Builds both pickers from one builder, starting at the current start or end time. The button
     * handlers use selectType to decide which picker to return data from and dismiss.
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
                if (selectType == 0) {  //选择接车时间
                    startTimestr = DateUtils.getTime(date, "yyyy-MM-dd HH:mm");//时间选择器 选出来的时间字符串
                    // The previous start and end are saved before startTime changes, so the
                    // handler can still see the values from before this pick.
                    current_startTime = startTime;//记录上一次的开始时间
                    current_endTime = endTime;//记录上一次的结束时间
                    startTime = DateUtils.DateToTimestamp(date).getTime();//时间选择器 选出来的时间long
                    // endTime is recomputed from the new start. A chosen start therefore
                    // overwrites any end time picked earlier.
                    selectStartTime();//根据租赁类型计算结束时间
                    updatetimeHander.sendEmptyMessage(1);
                } else {
                    //设置还车时间
                    mTxtReturnCarTime.setText(DateUtils.getTime(date, "yyyy-MM-dd HH:mm"));
                    current_startTime = startTime;//记录上一次的开始时间
                    current_endTime = endTime;//记录上一次的结束时间
                    endTime = DateUtils.DateToTimestamp(date).getTime();//时间选择器 选出来的时间long
                    // The handler gets message 1 when type is 0 and message 6 otherwise. A start
                    // pick always sends 1.
                    updatetimeHander.sendEmptyMessage(type == 0 ? 1 : 6);
                }
                // The background message goes out one second after the pick, on a new Handler
                // bound to the current thread's looper.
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
                .setRange(2018, 2021)
                .isDialog(false);
        // The first four columns are shown and the last flag is off. The flags set by isWeel are
        // applied separately through setTimeForid.
        build = build.setType(new boolean[]{true, true, true, true, false});

        startTimePickerView = build.build();
        startTimePickerView.setDate(selectedDate);
        endTimePickerView = build.build();
        endTimePickerView.setDate(selectedDate);
    }

    private void selectStartTime() {
        // Type 1 adds one hour. Any type other than 1, 2 or 4 leaves endTime unchanged.
        if (rentid_type == 1 ) {
            endTime = startTime + 3600 * 1000;
        } else if (rentid_type == 2) {
            // This fixed 24-hour value is replaced right away by the Calendar result below. Adding
            // a calendar day keeps the same clock time across a daylight-saving change.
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
            // Adding a month clamps to the end of the shorter month. For example, Jan 31 becomes
            // Feb 28 or 29.
            calendar.add(Calendar.MONTH, 1);
            endTime = calendar.getTimeInMillis();

        }

    }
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

    private void isShowDaijia(SystemConfigApi systemConfigApi) {
        // A null or empty value counts as "0". A non-numeric value would throw
        // NumberFormatException.
        int isShow = Integer.parseInt(StringUtil.isNotEmpty(systemConfigApi.ShowDrivingService) ? systemConfigApi.ShowDrivingService : "0");//司机服务
        int ShowDeliverCarService = systemConfigApi.ShowDeliverCarService;//送车上门
        // Any nonzero value shows the section.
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
        // The start picker always resets all three flags.
        if (selectType == 0) {
            isDays = false;
            isHours = false;
            isMins = false;
        }

        // For the end picker, a rentid_type other than 1, 2 or 4 keeps whatever flags were set
        // before.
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

    // 订单支付倒计时
    class Submit extends CountDownTimer {
        private TextView get_num;

        public Submit(long time, long system_time, TextView get_num) {
            super(time, system_time);
            this.get_num = get_num;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is split into minutes and seconds. Seconds are not zero-padded,
            // so 125000 ms shows "2:5".
            long lll = millisUntilFinished / 1000;
            get_num.setText("订单已提交,请在" + (lll / 60) + ":" + (lll % 60) + "分钟内完成支付");
            // The activity is closed when one second remains, because onFinish does nothing.
            if (lll == 1) {
                finish();
            }
        }

        @Override
        public void onFinish() {
        }

    }



    /**
     * Holds the remaining milliseconds most recently reported by Submit2.
     */
    private long lll;
    // 倒计时
    class Submit2 extends CountDownTimer {

        public Submit2(long time, long system_time) {
            super(time, system_time);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            lll = millisUntilFinished;
        }

        @Override
        public void onFinish() {

        }
    }

}
