/*
 * Declares callbacks for swipe-back scroll progress, edge touch and closing.
 */
package com.bellerel.framework.swipback;

public interface SwipeListener{
	public void onScroll(float percent,int edgeFlag);
	public void onEdgeTouch();
	public void onScrollToClose();
}
