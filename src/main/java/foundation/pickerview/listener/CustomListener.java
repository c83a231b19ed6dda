/*
 * Callback that receives a picker's inflated custom layout view.
 */
package foundation.pickerview.listener;

import android.view.View;

/**
 * 自定义选择器布局：布局加载后回调，用来找控件、设点击事件
 */
public interface CustomListener {
	void customLayout(View v);
}
