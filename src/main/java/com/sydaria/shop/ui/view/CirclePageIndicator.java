/*
 * onDraw draws the dots from the page count (mCircleCount, or else the adapter's count),
 * mCurrentPage, mSnapPage and mPageOffset. setViewPager registers this view as the pager's change
 * listener, and the pager's callbacks keep those fields up to date. Positions are folded modulo
 * mCircleCount for a circular pager, so position 7 of a 3-page circle lights dot 1. A listener
 * passed to setOnPageChangeListener receives each callback after the indicator has updated itself.
 */
package com.sydaria.shop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager, centred in the view; the current page's dot
 * is filled white, the others are half transparent. With snap the filled dot jumps when a page is
 * selected, otherwise it slides along while the pager scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * Dot radius, 3 dp in pixels; dot centres are spaced three radii apart, which leaves a gap of
	 * one radius between dots.
	 */
	private float mRadius;
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/** Page count of a circular pager; 0 uses the adapter's count. */
	private int mCircleCount = 0;
	/**
	 * Page the pager is on or is scrolling away from; it changes on every scroll frame.
	 */
	private int mCurrentPage;
	/**
	 * Page drawn in snap mode; it changes only on a selection or on setCurrentItem.
	 */
	private int mSnapPage;
	private float mPageOffset;
	/**
	 * Last scroll state reported by the pager, which onPageSelected uses to tell a settled
	 * selection from one made mid-swipe.
	 */
	private int mScrollState;
	private boolean mSnap;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(0x80FFFFFF);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
				.getDisplayMetrics()));
		mPaintStroke.setColor(0x40000000);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	private int getCount() {
		// A non-zero circle count takes precedence; with no pager or no adapter the count is 0,
		// and onDraw then draws nothing.
		if (mCircleCount > 0) {
			return mCircleCount;
		}
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	private int toPage(int position) {
		return mCircleCount > 0 ? position % mCircleCount : position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int count = getCount();
		if (count == 0) {
			return;
		}
		final float threeRadius = mRadius * 3;
		final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Example: 4 dots of radius 6 px have centres 18 px apart, so the row spans 54 px and the
		// first centre is 27 px left of the content centre.
		final float rowWidth = (count - 1) * threeRadius;
		final float firstCx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
				- rowWidth / 2;

		for (int i = 0; i < count; i++) {
			float cx = firstCx + i * threeRadius;
			canvas.drawCircle(cx, cy, mRadius, mPaintPageFill);
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}

		// the page may be past the end while the adapter's data shrinks
		int page = Math.min(mSnap ? mSnapPage : mCurrentPage, count - 1);
		float cx = firstCx + page * threeRadius;
		// The last dot gets no offset, so the filled dot never slides past the end of the row.
		if (!mSnap && page < count - 1) {
			cx += mPageOffset * threeRadius;
		}
		canvas.drawCircle(cx, cy, mRadius, mPaintFill);
	}

	/**
	 * Takes the whole width it is offered (the dots are centred) and the dots' height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			int count = getCount();
			// Adds the dots' diameters, a one-radius gap between neighbours, the padding, and 1 px
			// for rounding; for 3 dots of radius 6 that is 36 + 12 + 1 = 49 px plus padding.
			width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setCircleViewPager(ViewPager view, int count) {
		mCircleCount = count;
		setViewPager(view);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing, so the listener is not registered twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the previous pager so its callbacks stop reaching this view; the pager
			// keeps a single listener, which is why callbacks are forwarded to mListener.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must have been called first, because mViewPager is used directly here.
		mViewPager.setCurrentItem(item);
		mCurrentPage = toPage(item);
		mSnapPage = mCurrentPage;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// A layout pass is requested because the page count feeds the measured width when the
		// width is unspecified.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = toPage(position);
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// In slide mode, a selection made mid-swipe is left to onPageScrolled; in snap mode, or
		// when the pager is idle (such as after a jump without a swipe), the dot moves at once.
		if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = toPage(position);
			mSnapPage = mCurrentPage;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
