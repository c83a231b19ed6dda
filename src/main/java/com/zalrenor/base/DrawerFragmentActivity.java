/*
 * Base for screens built around a DrawerLayout. Subclasses supply the layout id and the
 * DrawerLayout's view id, onCreate sets that layout, takes the drawer panel and sets a translucent
 * grey scrim, and the helpers open, close, lock or query that single drawer.
 */
package com.zalrenor.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public abstract class DrawerFragmentActivity extends BaseNavigationFragmentActivity {

	protected DrawerLayout mDrawerLayout;
	protected View mDrawerView;
	
	protected abstract int getLayoutId();
	protected abstract int getDrawViewId();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		mDrawerLayout = (DrawerLayout)findViewById(getDrawViewId());
		// The drawer panel is taken as the DrawerLayout's second child, so layouts must put the
		// main content first and the drawer second.
		mDrawerView = mDrawerLayout.getChildAt(1);
		setOpenBackgroundShadowAlpha(Color.parseColor("#66666666"));
	}
	
	protected void locked(){
		// LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops swipe gestures from opening it
		// until unlocked() is called.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);	
	}
	
	protected void unlocked(){
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	protected void setOpenBackgroundShadowAlpha(int color){
		mDrawerLayout.setScrimColor(color);
	}
	
	protected void onDrawerClosed(){}
	
	protected void onDrawerOpened(){}
	
	public void toggleMenu() {
		if (mDrawerLayout.isDrawerOpen(mDrawerView))
			mDrawerLayout.closeDrawer(mDrawerView);
		else
			mDrawerLayout.openDrawer(mDrawerView);
	}

	public boolean isMenuOpen() {
		return mDrawerLayout.isDrawerOpen(mDrawerView) ;
	}
	
}
