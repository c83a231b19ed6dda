/*
 * Wraps every subclass screen in a shared portrait title bar and turns app-wide EventBus events
 * into on-screen responses. onCreate installs the title-bar layout, creates this screen's progress
 * HUD and looks up the bar's views. The overridden setContentView then inflates a subclass layout
 * into the frame under the bar, and the setTitles, setRight* and setLeft* helpers fill in parts of
 * the bar and show them. The screen is registered on the default EventBus only between onResume
 * and onPause. So only the foreground screen reacts to loading, network-error, push-message and
 * re-login events, with HUD changes, dialogs or a jump to the login screen.
 */
package com.zalrenor.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.SVProgress.SVProgressHUD;
import com.zalrenor.event.LoadingEvent;
import com.zalrenor.event.LoginEvent;
import com.zalrenor.event.NetErrorEvent;
import com.zalrenor.event.ReletEvent;
import com.zalrenor.model.JPushMessage;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.zalrenor.ui.activity.mycenter.OrderIngActivity;
import com.zalrenor.ui.activity.mycenter.ReletActivity;
import com.zalrenor.ui.activity.mycenter.WalletActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.utils.JsonUtil;
import com.bellerel.framework.utils.PreferenceUtil;
import com.bellerel.lock.util.LockUtil;
import com.bellerel.lock.util.PreferencesUtils;
import com.bellerel.lock.widget.CircleImageView;

import de.greenrobot.event.EventBus;

public class BaseTitleActivity extends BaseNavigationFragmentActivity {
    /**
     * Static, so it points at the HUD of whichever instance resumed last; loading events from
     * any screen act on that one.
     */
    public static SVProgressHUD mSVProgressHUD;
    /**
     * This screen's own HUD, created once in onCreate; the static mSVProgressHUD is pointed back
     * at it on every resume.
     */
    private SVProgressHUD mHud;
    private CircleImageView left_c;// 头像控件
    private ImageView left, iv_right, left_1, left_2, img_message_isread;// 标题栏图片控件
    private LinearLayout ll_left, ll_right, ll_iv_left, ll_left_2;// 左边布局，右边布局
    private FrameLayout ll_left_1;
    private TextView center, right, right_1;// 中间，右边文本控件
    private RelativeLayout rl_title;// 整个标题布局父容器
    private boolean isshowerror = true;

    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Preference keys that onEventMainThread(LoginEvent) resets, to false and true respectively,
     * when the session is dropped.
     */
    private static String ISCHECLLOCK = "isChecked";
    private static String ISFISTSETLOCKSCREEN = "isFistSetlockScreen";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // super is called on purpose here: this installs the shared title-bar frame, while this
        // class's own setContentView only adds a child to that frame.
        super.setContentView(R.layout.activity_hdbasetitle);
        mHud = new SVProgressHUD(this);
        mSVProgressHUD = mHud;
        // Must run after the frame is installed, because every lookup in initviews searches that
        // layout.
        initviews();
    }

    /**
     * Each call builds a default Configuration (font scale 1) and applies it to the shared
     * Resources, so text sizes ignore the system font-size setting wherever this method is used.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Subclasses must call this after super.onCreate, because the wrap_content frame only exists
     * once the base layout is set. The view is inflated with no parent, so its root's XML layout
     * params are dropped and it is stretched to MATCH_PARENT in both directions.
     */
    public void setContentView(int layoutResID) {
        FrameLayout layout = (FrameLayout) findViewById(R.id.hdzc_wrap_content);
        View view = getLayoutInflater().inflate(layoutResID, null);
        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void onResume() {
        super.onResume();
        mSVProgressHUD = mHud;
        // The catch swallows anything register throws, so a failed registration leaves the screen
        // without events rather than crashing it.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        // Setting scaledDensity to density makes sp sizes scale exactly like dp, which again keeps
        // the system font size from enlarging text.
        DisplayMetrics res = getResources().getDisplayMetrics();
        res.scaledDensity = res.density;
    }


    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clear the shared reference only if it still holds this instance's HUD, so destroying a
        // background screen does not drop the HUD of the screen now in front.
        if (mSVProgressHUD == mHud) {
            mSVProgressHUD = null;
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * Anonymous listeners below use this to pass the activity as a Context, since `this` inside
     * them is the listener.
     */
    protected BaseTitleActivity getActivity() {
        return this;
    }

    public View getTitleView() {
        return rl_title;
    }

    public View getLeftLayoutView() {
        return ll_iv_left;
    }

    public View getLeftView() {
        return left;
    }

    public View getRightView() {
        return right;
    }

    public View getLeftUserPhotoView() {
        return left_c;
    }

    private void initviews() {
        //头像
        img_message_isread = (ImageView) findViewById(R.id.img_message_isread);
        left_c = (CircleImageView) findViewById(R.id.iv_left_c);
        ll_iv_left = (LinearLayout) findViewById(R.id.ll_iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        //左边
        left = (ImageView) findViewById(R.id.iv_left);
        left_1 = (ImageView) findViewById(R.id.iv_left_1);
        left_2 = (ImageView) findViewById(R.id.iv_left_2);
        //右边
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        //都是左边布局
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left_1 = (FrameLayout) findViewById(R.id.ll_left_1);
        ll_left_2 = (LinearLayout) findViewById(R.id.ll_left_2);
        //文字控件
        right = (TextView) findViewById(R.id.tv_right);
        right_1 = (TextView) findViewById(R.id.tv_right_1);
        center = (TextView) findViewById(R.id.tv_center);
        //整个标题控件
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
    }

    /**
     * true hides the unread marker and false shows it; the Boolean is unboxed, so it must not be
     * null.
     */
    public void isRead(Boolean isread) {
        if (isread) {
            img_message_isread.setVisibility(View.GONE);
        } else {
            img_message_isread.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every setter in this group also makes rl_title visible, so calling any one of them brings up
     * the whole bar.
     */
    protected void setTitles(String title) {
        rl_title.setVisibility(View.VISIBLE);
        center.setVisibility(View.VISIBLE);
        center.setText(title);
    }

    protected void setTitles(int resid) {
        rl_title.setVisibility(View.VISIBLE);
        center.setText(resid);
        center.setVisibility(View.VISIBLE);
    }

    protected void setRightText(String name, int color) {
        rl_title.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        right.setText(name);
        right.setTextColor(color);
    }

    protected void setRightText(int resid, int color) {
        rl_title.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        right.setText(resid);
        right.setTextColor(color);
    }

    protected void setRightOneText(String name, int color) {
        rl_title.setVisibility(View.VISIBLE);
        right_1.setVisibility(View.VISIBLE);
        right_1.setText(name);
        right_1.setTextColor(color);
    }

    protected void setRightOneText(int resid, int color) {
        rl_title.setVisibility(View.VISIBLE);
        right_1.setVisibility(View.VISIBLE);
        right_1.setText(resid);
        right_1.setTextColor(color);
    }

    protected void setRightTextViewClick(String name, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        right.setText(name);
        right.setOnClickListener(l);
    }

    protected void setRightTextViewClick(int resid, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        right.setText(resid);
        right.setOnClickListener(l);
    }

    /**
     * A null name hides right_1 instead of setting its text, and in that case the listener is not
     * attached.
     */
    protected void setRightOneTextViewClick(String name, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        if (name != null) {
            right_1.setVisibility(View.VISIBLE);
            right_1.setText(name);
            right_1.setOnClickListener(l);
        } else {
            right_1.setVisibility(View.GONE);
        }

    }

    protected void setRightOneTextViewClick(int resid, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        right_1.setVisibility(View.VISIBLE);
        right_1.setText(resid);
        right_1.setOnClickListener(l);
    }

    /**
     * When the back drawable is passed without a listener, the left area finishes the activity; in
     * every other case l is attached as given, and a null l clears the click handler. The avatar
     * view is hidden because this mode shows the plain image instead.
     */
    protected void setLeftImageViewClick(int resid, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        ll_left.setVisibility(View.VISIBLE);
        ll_iv_left.setVisibility(View.VISIBLE);
        left.setBackgroundResource(resid);
        left_c.setVisibility(View.GONE);
        if (resid == R.drawable.img_back && l == null) {
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ll_left.setOnClickListener(l);
        }

    }

    protected void setLeftImageUserPhotoViewClick(int resid, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        ll_left.setVisibility(View.VISIBLE);
        ll_iv_left.setVisibility(View.GONE);
        left_c.setVisibility(View.VISIBLE);
        left_c.setImageResource(resid);
        // Unlike setLeftImageViewClick, the back drawable here always finishes the activity, and
        // any listener passed in is ignored.
        if (resid == R.drawable.img_back) {
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ll_left.setOnClickListener(l);
        }
    }

    protected void setLeftOneImageViewClick(int resid, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        ll_left_1.setVisibility(View.VISIBLE);
        left_1.setImageResource(resid);
        ll_left_1.setOnClickListener(l);
    }

    /**
     * Hides only the ll_left_1 container that setLeftOneImageViewClick shows; the other bar views
     * keep their state.
     */
    protected void setVisibility() {
        ll_left_1.setVisibility(View.GONE);
    }

    protected void setLeftTwoImageViewClick(int resid, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        ll_left_2.setVisibility(View.VISIBLE);
        left_2.setBackgroundResource(resid);
        ll_left_2.setOnClickListener(l);
    }

    protected void setLeftTwoImage(int resid) {
        rl_title.setVisibility(View.VISIBLE);
        ll_left_2.setVisibility(View.VISIBLE);
        left_2.setBackgroundResource(resid);
    }

    protected void setRightImageViewClick(int resid, View.OnClickListener l) {
        rl_title.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(resid);
        ll_right.setOnClickListener(l);
    }

    protected int extracted(int id) {
        return id;
    }

    /**
     * Uses the base context's Resources rather than the overridden getResources, so the
     * default-config reset is not applied on this path. The colour state list is applied only when
     * the lookup returns one.
     */
    protected void setTextViewColor(TextView tv, int id) {
        Resources resource = getBaseContext().getResources();
        ColorStateList csl = resource.getColorStateList(id);
        if (csl != null) {
            tv.setTextColor(csl);
        }
    }


    /**
     * The remainder is split into days, hours, minutes, seconds and milliseconds, but the returned
     * text shows only days, hours and minutes; the largest non-zero unit picks the format.
     * Example: 90061001 ms gives day=1, hour=1, minute=7 (seconds 41, ms 1 dropped) and returns
     * "1天1小时7 分钟 ". 3600000 ms gives "1小时0 分钟 ", and anything under a minute gives "0 分钟 ".
     */
    public static String formatTime(long mss) {
        long day = mss / DateUtils.DAY_IN_MILLIS;
        long hour = (mss - day * DateUtils.DAY_IN_MILLIS)
                / DateUtils.HOUR_IN_MILLIS;
        long minute = (mss - day * DateUtils.DAY_IN_MILLIS - hour
                * DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        long second = (mss - day * DateUtils.DAY_IN_MILLIS - hour
                * DateUtils.HOUR_IN_MILLIS - minute * DateUtils.MINUTE_IN_MILLIS)
                / DateUtils.SECOND_IN_MILLIS;
        long milliSecond = mss - day * DateUtils.DAY_IN_MILLIS - hour
                * DateUtils.HOUR_IN_MILLIS - minute * DateUtils.MINUTE_IN_MILLIS
                - second * DateUtils.SECOND_IN_MILLIS;

        String strDay = day < 10 ? "" + day : "" + day; // "天"
        String strHour = hour < 10 ? "" + hour : "" + hour;// 小时
        String strMinute = minute < 10 ? "" + minute : "" + minute;// 分钟
        String strSecond = second < 10 ? "" + second : "" + second;// 秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : ""
                + milliSecond;// 毫秒
        strMilliSecond = milliSecond < 100 ? "" + strMilliSecond : ""
                + strMilliSecond;

        String ret;

        if (day > 0) {
            ret = (String.valueOf(strDay) + "天" + strHour + "小时" + strMinute + " 分钟 ");
        } else if (hour > 0) {
            ret = (String.valueOf(strHour) + "小时" + strMinute + " 分钟 ");
        } else {
            ret = (String.valueOf(strMinute) + " 分钟 ");
        }
        return ret;
    }

    /**
     * Acts on the static HUD, that of the screen resumed last. Type 1 dismisses first and then
     * shows the loading status, so repeated events do not stack HUDs; any other type only
     * dismisses.
     */
    public void onEventMainThread(LoadingEvent event) {
        if (event.type == 1) {
            if (mSVProgressHUD != null) {
                mSVProgressHUD.dismiss();
                mSVProgressHUD.showWithStatus("加载中...");
            }
        } else {
            if (mSVProgressHUD != null) {
                mSVProgressHUD.dismiss();
            }
        }
    }

    public void onEventMainThread(NetErrorEvent event) {
        // The flag keeps at most one network dialog open: it stays false until the dialog's OK
        // button sets it back to true.
        if (isshowerror) {
            setAlertDialog();
            isshowerror = false;
        }

    }

    /**
     * Types 1 and 2 are relet reminders; every other type is a message with its details.
     */
    public void onEventMainThread(ReletEvent event) {
        // The payload is parsed here only to read its type; each handler parses event.data again
        // itself.
        int type = JsonUtil.getInstance().fromJSON(JPushMessage.class, event.data).getType();
        if (type == 1 || type == 2) {
            reletRemind(event.data);
        } else {
            showPushMessage(event.data);
        }
    }

    public void setAlertDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_title.setText("网络提示");
        tv_msg.setText("无法连接到互联网，请检查网络配置后再试。");
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        final Dialog dialog = new ShowDialog(this).showCenterDialog(view, 0d, 0.7d);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Re-arms the network-error handler so the next NetErrorEvent can show a new
                // dialog.
                isshowerror = true;
            }
        });
    }

    private void reletRemind(String data) {
        final JPushMessage jPushMessage = JsonUtil.getInstance().fromJSON(JPushMessage.class, data);
        final ShowDialog showDialog = new ShowDialog(this);
        View view = View.inflate(this, R.layout.dialog_relet, null);
        // In this layout the tv_ok view is the one used as the dialog title.
        TextView title = (TextView) view.findViewById(R.id.tv_ok);
        TextView time = (TextView) view.findViewById(R.id.tv_time);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button immediately = (Button) view.findViewById(R.id.btn_immediately);
        Button later = (Button) view.findViewById(R.id.btn_later);
        // The remaining time is divided by 1000 and then by 60 and truncated to int. Example:
        // "1800000" gives 30, which the next branch shows as "1天6" (30/24=1, 30%24=6), while
        // values under 24 are shown as a plain number.
        int hour = (int) (Double.parseDouble(jPushMessage.getRemainingTime()) / 1000 / 60);


        if (hour >= 24) {
            time.setText(hour / 24 + "天" + hour % 24);
        } else {
            time.setText(hour + "");
        }

        // Only types 1 and 2 set the texts; the ReletEvent handler calls this method only for
        // those two types, so any other type would keep the layout's default texts.
        if (jPushMessage.getType() == 1) {
            title.setText("续约提醒");
            content.setText("您租的汽车没有后续订单，现在可以延长租期。");
            immediately.setText("立即续约");
            later.setText("稍后续约");
        } else if (jPushMessage.getType() == 2) {
            title.setText("还车提醒");
            content.setText("您租的汽车有后续订单，您不能延长租期。如果强行续租将承担300%违约金。");
            immediately.setText("强行续租");
            later.setText("知道了");
        }
        // Opens ReletActivity for the pushed order, then closes the dialog.
        immediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReletActivity.class);
                intent.putExtra("orderid", jPushMessage.getOrderid());
                startActivity(intent);
                showDialog.dismissDialog();
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismissDialog();
            }
        });
        showDialog.showCenterDialog(view, 0d, 0.8d);
        showDialog.setDialogDisappear();

    }

    /**
     * Shows a message dialog from a push payload.
     */
    public void showPushMessage(String data) {
        final JPushMessage jPushMessage = JsonUtil.getInstance().fromJSON(JPushMessage.class, data);

        final ShowDialog showDialog = new ShowDialog(this);
        View exitView = getLayoutInflater().inflate(
                R.layout.dialog_exit_app, null);
        TextView exitText = (TextView) exitView
                .findViewById(R.id.tv_exit_text);
        TextView title = (TextView) exitView
                .findViewById(R.id.tv_title);
        title.setText(jPushMessage.getTitle());
        exitText.setText(jPushMessage.getMessage());
        Button cancel = (Button) exitView.findViewById(R.id.btn_cancel);
        Button ok = (Button) exitView.findViewById(R.id.btn_ok);
        ok.setText("我知道了");
        cancel.setText("查看详情");
        // For type 4 the details button is hidden, leaving only the acknowledge button.
        if (jPushMessage.getType() == 4) {
            cancel.setVisibility(View.GONE);
        }
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog.dismissDialog();

            }
        });
        // The button labelled as details opens OrderIngActivity for the pushed order, with "where"
        // set to 2.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderIngActivity.class);
                intent.putExtra("orderid", jPushMessage.getOrderid());
                intent.putExtra("where", 2);
                startActivity(intent);
                showDialog.dismissDialog();

            }
        });
        showDialog.showCenterDialog(exitView, 0d, 0.8d);
        showDialog.setDialogDisappear();
    }

    public void Prompt() {
        View exitView = getLayoutInflater().inflate(
                R.layout.dialog_exit_app, null);
        final ShowDialog exit = new ShowDialog(this);
        TextView exitText = (TextView) exitView
                .findViewById(R.id.tv_exit_text);
        exitText.setText("余额不足请充值");
        Button cancel = (Button) exitView.findViewById(R.id.btn_cancel);
        Button ok = (Button) exitView.findViewById(R.id.btn_ok);
        ok.setText("充值");
        // Opens the wallet with "where"="order" and then finishes the current screen.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                intent.putExtra("where", "order");
                startActivity(intent);

                finish();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                exit.dismissDialog();


            }
        });
        exit.showCenterDialog(exitView, 0d, 0.8d);

    }

    /**
     * Clears the stored session: userId becomes "-1", the token becomes empty, the third-party
     * login flag becomes false, the lock settings are reset and the lock password is cleared. It
     * then starts LoginActivity without finishing this screen.
     */
    public void onEventMainThread(LoginEvent event) {
        Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
        PreferencesUtils.putString(this, "userId", "-1");
        PreferencesUtils.putString(getActivity(), "token", "");
        PreferencesUtils.putBoolean(getActivity(), "isThirdLogin", false);
        PreferencesUtils.getBoolean(getActivity(), "isThirdLogin");
        new PreferenceUtil(this).putBoolean(ISCHECLLOCK, false);
        new PreferenceUtil(this).putBoolean(ISFISTSETLOCKSCREEN, true);
        LockUtil.clearPwd(getActivity());
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
}
