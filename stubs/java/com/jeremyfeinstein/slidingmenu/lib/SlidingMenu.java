/*
 * Stand-in written for this project from the app's callers (MainFragmentManager and the fragments
 * that open or close its menu); the SlidingMenu library is not served by any registry. It has only
 * the members the app calls. The menu opens and closes at once, without sliding or touch
 * gestures, which matches the app's touch mode (2 = none: the menu opens only via showMenu()).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A content view ("above") over a menu view ("behind"). While the menu shows, the content is
 * moved aside so that the menu is uncovered except for behindOffset pixels of content, and a tap
 * on that remaining strip of content closes the menu. While it is hidden the menu is GONE.
 */
public class SlidingMenu extends FrameLayout {

	/** The menu is on the left of the content. */
	public static final int LEFT = 0;
	/** The menu is on the right of the content. */
	public static final int RIGHT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindOffset;
	private boolean menuShowing;
	private Drawable shadow;
	private int shadowWidth;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** LEFT or RIGHT */
	public void setMode(int mode) {
		this.mode = mode;
		updateBehind();
	}

	/** Width in pixels of the content that stays visible while the menu shows. */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		updateBehind();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The menu does not slide, so there is no partly open state to fade. */
	public void setFadeDegree(float degree) {
	}

	/** The menu does not slide, so there is no scroll to scale. */
	public void setBehindScrollScale(float scale) {
	}

	/** Only touch mode 2 (none) is supported: the menu opens through showMenu(). */
	public void setTouchModeAbove(int touchMode) {
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.GONE);
		above.setTranslationX(0);
		invalidate();
	}

	private void updateBehind() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mode == RIGHT) {
			lp.leftMargin = behindOffset;
		} else {
			lp.rightMargin = behindOffset;
		}
		behind.setLayoutParams(lp);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int menuWidth = getWidth() - behindOffset;
		above.setTranslationX(!menuShowing ? 0 : mode == RIGHT ? -menuWidth : menuWidth);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null) {
			int edge = mode == RIGHT ? behindOffset : getWidth() - behindOffset - shadowWidth;
			shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	/** While the menu shows, touches on the uncovered strip of content go to this view. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && onContentStrip(ev.getX());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!menuShowing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && onContentStrip(ev.getX())) {
			showContent();
		}
		return true;
	}

	private boolean onContentStrip(float x) {
		return mode == RIGHT ? x < behindOffset : x > getWidth() - behindOffset;
	}
}
