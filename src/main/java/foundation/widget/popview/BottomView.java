/*
 * Wraps a Dialog that shows one inflated layout pinned to the bottom of the screen at full width.
 * The layout is inflated once in the constructor, and every showBottomView call reuses it while
 * building a fresh dialog. setAnimation must be called before showBottomView to take effect.
 * dismissBottomView closes only the most recently shown dialog and does nothing before the first
 * show.
 */
package foundation.widget.popview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕底部弹出的对话框，内容为给定的布局
 */
public class BottomView {

	private Context context;
	private int theme;
	private View convertView;
	private int animationStyle;
	private Dialog bv;

	/**
	 * @param context 所在的Activity
	 * @param theme   对话框的样式
	 * @param resource 内容布局
	 */
	public BottomView(Context context, int theme, int resource) {
		this.context = context;
		this.theme = theme;
		this.convertView = LayoutInflater.from(context).inflate(resource, null);
	}

	/**
	 * 弹出、收起的动画样式
	 */
	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/**
	 * @param canceledOnTouchOutside 点对话框外是否关闭
	 */
	public void showBottomView(boolean canceledOnTouchOutside) {
		// A theme of 0 falls back to the platform's default dialog theme.
		bv = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
		bv.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Detaches the reused view from an earlier dialog's window, since a view can have only one
		// parent.
		if (convertView.getParent() instanceof ViewGroup) {
			((ViewGroup) convertView.getParent()).removeView(convertView);
		}
		bv.setContentView(convertView);
		bv.setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = bv.getWindow();
		window.setGravity(Gravity.BOTTOM);
		if (animationStyle != 0) {
			window.setWindowAnimations(animationStyle);
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		bv.show();
	}

	public View getView() {
		return convertView;
	}

	public void dismissBottomView() {
		if (bv != null) {
			bv.dismiss();
		}
	}
}
