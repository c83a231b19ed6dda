/*
 * Shows a four-image swipe guide the first time the app runs, and otherwise forwards straight to
 * WelcomeActivity. onCreate checks AppContext's first-run flag. initPage fills the ViewPager, ties
 * the CircleIndicator to it and registers this activity as the page-change listener. The enter
 * button fades in only when the last page is selected, and leaving that page hides it again.
 * Tapping the button opens MainActivity and calls setVersionCode on the app preferences.
 */
package com.zalrenor.ui.activity.startpage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.ui.activity.MainActivity;

import foundation.adapter.GuideAdapter;
import foundation.base.activity.BaseActivity;
import foundation.widget.viewpager.CircleIndicator;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

/**
 * 引导页面
 */
public class GuidePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * The guide pages in swipe order. onPageSelected compares the position against the last index
     * of this list, and the list is only filled by initPage.
     */
    private ArrayList<View> pageViews;

    @InjectView(id = R.id.guide_pager)
    private ViewPager mGuidePager;//引导页
    @InjectView(id = R.id.circleIndicator)
    private CircleIndicator mIndicator;
    @InjectView(id = R.id.guide_btn_enter)
    private Button mBtEnter;//立即体验

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_guide_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isFirst() is false the guide is skipped and initPage never runs, so the pager gets
        // no adapter or listener.
        if (!AppContext.getInstance().isFirst()) {
            readyGoThenKill(WelcomeActivity.class);
        } else {
            initPage();
        }

        // This looks up the same view as the injected mBtEnter, and the click listener is attached
        // in both branches above.
        findViewById(R.id.guide_btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is requested first and setVersionCode runs afterwards in the same
                // click handler.
                readyGoThenKill(MainActivity.class);
                AppContext.getInstance().getAppPref().setVersionCode();
            }
        });
    }

    private void initPage() {
        pageViews = new ArrayList<View>();
        ImageView mFirstImage = new ImageView(this);
        mFirstImage.setImageResource(R.drawable.guide_01);
        ImageView mSecondImage = new ImageView(this);
        mSecondImage.setImageResource(R.drawable.guide_02);
        ImageView mThirdImage = new ImageView(this);
        mThirdImage.setImageResource(R.drawable.guide_03);
        ImageView mFourImage = new ImageView(this);
        mFourImage.setImageResource(R.drawable.guide_04);

        pageViews.add(mFirstImage);
        pageViews.add(mSecondImage);
        pageViews.add(mThirdImage);
        pageViews.add(mFourImage);

        // The adapter receives the list built above, so positions 0 to 3 map to guide_01 through
        // guide_04.
        GuideAdapter guideAdapter = new GuideAdapter(pageViews);
        mGuidePager.setAdapter(guideAdapter);
        mIndicator.setViewPager(mGuidePager);
        mGuidePager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four pages the button appears only at position 3. Any earlier position hides it
        // with INVISIBLE, which keeps its layout space, so the pager does not shift.
        if (position == pageViews.size() - 1) {
            showEnter();
        } else {
            mBtEnter.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 显示立即体验按钮
     */
    private void showEnter() {
        // Fades opacity from 0 to 1 over 100 ms. The button's visibility is switched to VISIBLE
        // only in onAnimationEnd.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);//设置动画持续时间
        mBtEnter.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBtEnter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
