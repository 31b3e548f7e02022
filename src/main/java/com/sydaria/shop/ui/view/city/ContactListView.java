package com.sydaria.shop.ui.view.city;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a letter index bar (IndexScroller) on its right edge instead of the system fast
 * scroller. setFastScrollEnabled(true) creates the bar through createScroller(), which subclasses
 * override to style it; the list draws the bar over its rows and hands it the touches.
 */
public class ContactListView extends ListView {

	protected IndexScroller mScroller = null;
	protected boolean autoHide = false;

	public ContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The bar is created on the first call with true, so subclasses may use their own fields in
	 * createScroller().
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		if (enabled) {
			if (mScroller == null) {
				createScroller();
			}
		} else {
			if (mScroller != null) {
				mScroller.hide();
				mScroller = null;
			}
		}
	}

	public void createScroller() {
		mScroller = new IndexScroller(getContext(), this);
		mScroller.setAutoHide(autoHide);
		mScroller.setShowIndexContainer(true);
		if (autoHide) {
			mScroller.hide();
		} else {
			mScroller.show();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mScroller != null) {
			mScroller.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mScroller != null && mScroller.contains(ev.getX(), ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mScroller != null && mScroller.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (mScroller != null) {
			mScroller.setAdapter(adapter);
		}
	}
}
