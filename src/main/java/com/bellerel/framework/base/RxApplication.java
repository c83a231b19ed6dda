/*
 * Application base that, after BaseAppContext's setup, keeps the application Context in a static
 * field. It also installs RxAppUncaughtExceptionHandler as the default handler, passing itself
 * both as the context and as the listener.
 */
package com.bellerel.framework.base;

import android.content.Context;

import app.BaseAppContext;

/**
 * 应用基类：保存全局 Context，并把 {@link RxAppUncaughtExceptionHandler} 设为默认的未捕获异常处理器，
 * 异常信息和重启的界面由子类（{@link RxAppUncaughtExceptionHandler.OnHandlerExceptionListener}）决定。
 */
public abstract class RxApplication extends BaseAppContext implements RxAppUncaughtExceptionHandler.OnHandlerExceptionListener {

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// Installed in onCreate, so an exception thrown before this point goes to the previous
		// default handler.
		Thread.setDefaultUncaughtExceptionHandler(new RxAppUncaughtExceptionHandler(this, this));
	}

	/**
	 * 应用的 Context，onCreate 之后才有值。
	 */
	public static Context getContext() {
		return mContext;
	}
}
