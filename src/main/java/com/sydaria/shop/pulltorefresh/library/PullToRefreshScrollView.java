/*
 * Uses a plain ScrollView as the pullable content of PullToRefreshBase, and lets a pull from the
 * start begin only when that ScrollView is scrolled to its top.
 */
package com.sydaria.shop.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; its XML child becomes the ScrollView's child.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A scroll offset of 0 means the top of the content is visible; any positive offset leaves
		// the gesture to the ScrollView.
		return mRefreshableView.getScrollY() == 0;
	}
}
