/*
 * Turns off RecyclerView's auto-measure and measures the list itself. Every adapter item is
 * obtained from the Recycler and measured with its margins. Sizes are added up along the
 * orientation while the largest value is kept across it, padding is added, and the result is
 * fitted to the parent's MeasureSpec. Each measure pass binds every item, so the cost grows with
 * the item count.
 */
package com.sydaria.shop.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager that measures every item, so a wrap_content RecyclerView inside a
 * ScrollView takes the size of all its items (across the list, the size of the largest item).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	/**
	 * Scratch array reused for every item: [0] is the width and [1] the height, both including
	 * margins, written by measureScrapChild.
	 */
	private int[] mMeasuredDimension = new int[2];

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		// Returning false makes RecyclerView call the onMeasure below instead of its own automatic
		// measuring.
		return false;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;
		// Example: a vertical list with items 40, 60 and 50 px tall and 100, 120 and 90 px wide
		// gives height 150 and width 120, before padding is added.
		for (int i = 0; i < state.getItemCount(); i++) {
			measureScrapChild(recycler, i, widthSpec, heightSpec, mMeasuredDimension);
			if (getOrientation() == HORIZONTAL) {
				width = width + mMeasuredDimension[0];
				height = Math.max(height, mMeasuredDimension[1]);
			} else {
				height = height + mMeasuredDimension[1];
				width = Math.max(width, mMeasuredDimension[0]);
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();

		// EXACTLY uses the parent's size as given, and AT_MOST caps the total (AT_MOST 300 with a
		// total of 160 gives 160). UNSPECIFIED, which a ScrollView passes, keeps the full total.
		if (widthMode == View.MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == View.MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		if (heightMode == View.MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == View.MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Measures the item at position with its margins: free along the list, within the
	 * RecyclerView's spec across it.
	 */
	private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
			int[] measuredDimension) {
		// getViewForPosition may bind the item through the adapter, so every measure pass binds
		// every item.
		View view = recycler.getViewForPosition(position);
		RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
		// Along the list the item gets UNSPECIFIED, so it takes its natural length. Across the
		// list it gets the parent's spec minus padding, so match_parent fills the available width
		// or height.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int childWidthSpec;
		int childHeightSpec;
		if (getOrientation() == HORIZONTAL) {
			childWidthSpec = ViewGroup.getChildMeasureSpec(unspecified, 0, p.width);
			childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
		} else {
			childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
			childHeightSpec = ViewGroup.getChildMeasureSpec(unspecified, 0, p.height);
		}
		view.measure(childWidthSpec, childHeightSpec);
		measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
		measuredDimension[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
		// Handing the view back to the recycler lets the following layout pass reuse it.
		recycler.recycleView(view);
	}
}
