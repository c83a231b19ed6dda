/*
 * Declares two ways to set an empty view; implementers define how they differ.
 */
package com.zalrenor.pulltorefresh.internal;

import android.view.View;

/**
 * 空界面的函数
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
