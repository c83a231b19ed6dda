/*
 * Activity base that gives each screen two message channels. A HandlerThread named after the
 * subclass runs handleBackgroundMessage off the main thread, and a main-looper Handler runs
 * handleUiMessage. The usual path is to send a background message, do the slow work there, then
 * sendUiMessage with the result. Both handlers are built in onCreate, so the send methods must not
 * be called earlier; onDestroy quits the thread.
 */
package com.bellerel.framework.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bellerel.framework.swipback.SwipeBackHelper;

import java.util.ArrayList;

/**
 * 带后台线程的 Activity 基类。
 * <ul>
 * <li>后台消息（sendBackgroundMessage 等）在自己的 HandlerThread 上交给 {@link #handleBackgroundMessage(Message)}，
 * 用来做网络请求等耗时操作；</li>
 * <li>UI 消息（sendUiMessage 等）在主线程交给 {@link #handleUiMessage(Message)}。</li>
 * </ul>
 * onDestroy 时结束后台线程。
 */
public class BaseWorkerFragmentActivity extends FragmentActivity implements IWorkerActivity {

	/**
	 * Simple name of the runtime subclass, also used as the background thread's name.
	 */
	protected final String TAG = getClass().getSimpleName();

	private HandlerThread mBackgroundThread;

	private Handler mBackgroundHandler;

	private Handler mUiHandler;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 界面销毁后，后台线程迟到的结果不再更新界面
				if (!isDestroyed()) {
					handleUiMessage(msg);
				}
			}
		};
		// Started before its looper is read; getLooper() waits until the thread has prepared it.
		mBackgroundThread = new HandlerThread(TAG);
		mBackgroundThread.start();
		mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quit() drops messages still queued, delayed ones included, so background work not yet
		// started never runs after destroy.
		mBackgroundThread.quit();
	}

	/**
	 * These four hooks are empty; subclasses override only the ones they use.
	 */
	@Override
	public void setupActions(ArrayList<String> actions) {
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
	}

	@Override
	public void handleUiMessage(Message msg) {
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
	}

	/**
	 * Obtained from the background handler, so sendToTarget() on it goes to the background thread.
	 */
	public Message obtainBackgroundMessage() {
		return mBackgroundHandler.obtainMessage();
	}

	public void sendBackgroundMessage(Message msg) {
		mBackgroundHandler.sendMessage(msg);
	}

	public void sendEmptyBackgroundMessage(int what) {
		mBackgroundHandler.sendEmptyMessage(what);
	}

	/**
	 * The delay is counted on the background looper; if onDestroy quits the thread first, the
	 * message is discarded.
	 */
	public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
		mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendUiMessage(Message msg) {
		mUiHandler.sendMessage(msg);
	}

	public void sendEmptyUiMessage(int what) {
		mUiHandler.sendEmptyMessage(what);
	}

	/**
	 * 可在任意线程调用，Toast 在主线程显示。
	 */
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseWorkerFragmentActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void readyGo(Class<?> clazz) {
		readyGo(clazz, null);
	}

	protected void readyGo(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
		readyGo(clazz, bundle);
		// finish() follows startActivity, so the next screen opens and this one leaves the back
		// stack.
		finish();
	}

	public void showLoading() {
		showLoading("");
	}

	/**
	 * 显示加载框，已显示时只更新文字。
	 */
	public void showLoading(String msg) {
		// Created lazily and reused, so repeated calls show one dialog instead of stacking new
		// ones.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			// Touches outside the dialog don't dismiss it.
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void hideLoading() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 是否允许右滑关闭当前界面。
	 */
	protected void setSwipeBackEnable(boolean enable) {
		// Looks up or creates this activity's page in SwipeBackHelper and stores the flag there.
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(enable);
	}

	/**
	 * 设置标题，带标题栏的子类改为设到自己的标题栏上。
	 */
	protected void setTitle(String title) {
		super.setTitle(title);
	}
}
