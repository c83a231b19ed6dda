/*
 * Splash screen that asks the server for a guide image, shows it, and moves on after a fixed
 * two-second pause. getGiude issues the SystemConfigApi request, and its callback loads the image
 * into mIvBg and then calls launch. The end of launch's animation decides where to go next. A
 * logged-in user with "isChecked" set in preferences and a non-empty stored lock pattern goes to
 * LoginLockScreenActivity with type 1. Every other case goes to MainActivity.
 */
package com.zalrenor.ui.activity.startpage;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bellerel.framework.utils.PreferenceUtil;
import com.bellerel.lock.ui.activity.LoginLockScreenActivity;
import com.bellerel.lock.util.LockUtil;
import com.zalrenor.R;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.app.AppContext;
import com.zalrenor.ui.activity.MainActivity;

import foundation.base.activity.CheckPermissionsActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.animtion.itemanimator.BaseAnimationListener;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 欢迎界面Activity
 *
 */
public class WelcomeActivity extends CheckPermissionsActivity {

    @InjectView(id = R.id.iv_guide)
    private ImageView mIvBg;// 引导页背景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGiude();
    }

    /**
     * 进入主界面
     */
    private void launch() {
        // This scales from 1.0 to 1.0 on both axes, so the image does not change. The animation
        // serves only as a 2000 ms timer whose end triggers navigation, and setFillAfter keeps its
        // final state.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(2000);
        mIvBg.startAnimation(animation);
        animation.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 已登录且开启了手势密码，先验证手势
                if (AppContext.getInstance().isLogin() && new PreferenceUtil(WelcomeActivity.this).getBoolean("isChecked", false)
                        && LockUtil.getPwd(WelcomeActivity.this).length > 0) {
                    // Type 1 is handed to the lock screen as an int extra under the key "type".
                    // The return skips the MainActivity launch below.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    readyGoThenKill(LoginLockScreenActivity.class, bundle);
                    return;
                }
                readyGoThenKill(MainActivity.class);

            }
        });
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_guide_start);
    }

    /**
     * 获取启动欢迎页
     */
    private void getGiude() {
        SystemConfigApi systemConfigApi = new SystemConfigApi(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                String url = "";
                // Only element 0 of the "Data" array is used as the image URL. If the array is
                // absent or get(0) throws JSONException, url keeps its initial value and the code
                // still continues to load and launch.
                JSONArray jsonArray = JSONUtils.getJSONArray(result.responseData, "Data", null);
                if (jsonArray != null) {
                    try {
                        url = (String) jsonArray.get(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                GlideImageLoader.create(mIvBg).loadImage(url, R.drawable.shape_default_white);
                // launch is called right after loadImage is invoked, so the two-second timer
                // starts as soon as the response callback runs.
                launch();
            }
        });
        // Sends the request. onCreate does not wait for it, so the screen shows its layout until
        // the callback fires.
        systemConfigApi.getGuidePage();
    }


    private void isLunch() {
        if (AppContext.getInstance().isFirst()) {
            readyGoThenKill(GuidePagerActivity.class);
        }
    }
}
