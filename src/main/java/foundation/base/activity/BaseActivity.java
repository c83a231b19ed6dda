/*
 * Builds each screen as a vertical layout: a hidden 48 dp title bar above a content frame that
 * takes the remaining height. Subclasses supply the content and override goBack and goNext to
 * react to the back icon and the right-hand text. onCreate follows a fixed order: build the root,
 * add the subclass's content, add missing extra keys to the Intent, then run droidparts injection.
 * It also offers a lazily created loading dialog, Toasts from any thread and shortcuts for
 * starting other Activities.
 */
package foundation.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.FragmentActivity;

import com.zalrenor.R;

import java.lang.reflect.Field;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectBundleExtra;

import foundation.util.DimensUtils;

/**
 * 界面基类：上方是标题栏（返回键、标题、右侧文字），下方是子类 onCreateContentView 给出的内容。
 * 标题栏在第一次设置标题、返回键或右侧文字时显示。
 * 内容放好后用 droidparts 注入子类的 @InjectView 控件和 @InjectBundleExtra 参数；
 * Intent 中没有的参数不注入，字段保持默认值。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Uses the runtime class, so each subclass gets its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected Activity mActivity;

    private View mTitleBar;

    private ImageView mIvBack;

    private TextView mTvTitle;

    private TextView mTvRight;

    private FrameLayout mContentLayout;

    private ProgressDialog mProgressDialog;

    /**
     * 创建界面内容
     */
    protected abstract View onCreateContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;

        // The root goes first because onCreateContentView may call inflateContentView, which needs
        // mContentLayout to exist.
        setContentView(createRootView());
        View contentView = onCreateContentView();
        if (contentView != null) {
            mContentLayout.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Must come before Injector.inject, so every annotated key is present in the Intent when
        // injection reads the extras.
        fillMissingExtras();
        // Runs after the content view is attached, so view lookups find the subclass's views.
        Injector.inject(this);
    }

    /**
     * 根布局：标题栏 + 内容区
     */
    private View createRootView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(Color.WHITE);
        // Stays GONE until setTitle, showBack or setRightTitle makes it visible.
        titleBar.setVisibility(View.GONE);
        mTitleBar = titleBar;

        mIvBack = new ImageView(this);
        int padding = DimensUtils.dip2px(this, 12);
        mIvBack.setPadding(padding, padding, padding, padding);
        mIvBack.setVisibility(View.GONE);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // A 48 dp square with 12 dp padding on each side leaves 24 dp for the icon.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(this, 48), DimensUtils.dip2px(this, 48));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(mIvBack, backParams);

        mTvTitle = new TextView(this);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered in the whole bar, so the title stays in the middle whatever the buttons'
        // widths.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(mTvTitle, titleParams);

        mTvRight = new TextView(this);
        mTvRight.setTextColor(Color.parseColor("#333333"));
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvRight.setGravity(Gravity.CENTER);
        mTvRight.setPadding(padding, 0, padding, 0);
        mTvRight.setVisibility(View.GONE);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(mTvRight, rightParams);

        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // A 1 px line along the bottom edge separates the bar from the content.
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleBar.addView(divider, dividerParams);

        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensUtils.dip2px(this, 48)));

        mContentLayout = new FrameLayout(this);
        // Zero height with weight 1 gives the content frame all the height below the 48 dp bar.
        root.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Intent 中缺少的 @InjectBundleExtra 参数以 null 补上，注入时跳过，字段保持默认值
     */
    private void fillMissingExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // getDeclaredFields sees only fields declared on one class, so the loop walks up through
        // superclasses. It stops at BaseActivity, which declares no such fields.
        for (Class<?> cls = getClass(); cls != null && cls != BaseActivity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                InjectBundleExtra extra = field.getAnnotation(InjectBundleExtra.class);
                if (extra != null && !intent.hasExtra(extra.key())) {
                    // The String cast picks the putExtra(String, String) overload; a bare null
                    // would match several overloads.
                    intent.putExtra(extra.key(), (String) null);
                }
            }
        }
    }

    /**
     * 以内容区为父布局加载布局（不加入父布局），保留布局自身的宽高参数
     */
    protected View inflateContentView(int layoutId) {
        // Passing the content frame with attachToRoot false gives the view that frame's layout
        // params without adding it.
        return LayoutInflater.from(this).inflate(layoutId, mContentLayout, false);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // setTitle can run before createRootView has built the bar, for example if a subclass
        // calls it before super.onCreate. Then only the Activity's own title is set.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示默认的返回键
     */
    protected void showBack() {
        showBack(R.drawable.img_back);
    }

    /**
     * 显示返回键，点击时调用 goBack
     */
    protected void showBack(int resId) {
        // Needs onCreate to have run; before that, mIvBack and mTitleBar are null.
        mIvBack.setImageResource(resId);
        mIvBack.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 显示标题栏右侧文字，点击时调用 goNext
     */
    protected void setRightTitle(String title) {
        // Like showBack, this needs the views that onCreate builds.
        mTvRight.setText(title);
        mTvRight.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 返回键（标题栏返回键和系统返回键）：关闭当前界面
     */
    protected void goBack() {
        // Both the bar's back icon and the system back key end here, so overriding goBack changes
        // both.
        finish();
    }

    /**
     * 标题栏右侧文字被点击
     */
    protected void goNext() {
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
    }

    public void showLoading() {
        // Created on first use and reused afterwards.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // Shown only when not already showing, so repeated calls are harmless.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while the Activity's window still exists. A dialog still showing at
        // destruction raises a leaked-window error.
        hideLoading();
        super.onDestroy();
    }

    /**
     * 可在任意线程调用，Toast 在主线程显示
     */
    public void showToast(final String msg) {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so msg must be final
        // for the inner Runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle starts the Activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        // Starts the next screen, then finishes this one, so back does not return to it.
        readyGo(clazz, bundle);
        finish();
    }
}
