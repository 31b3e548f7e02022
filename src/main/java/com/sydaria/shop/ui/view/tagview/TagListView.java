package com.sydaria.shop.ui.view.tagview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays its TagView children out left to right, wrapping to a new row when one is full. setTags
 * makes one TagView per Tag, titled and checked as the Tag; tapping a tag gives the listener the
 * TagView and its Tag. The text colour and background resources are set before setTags; unset
 * (or not a resource id) they fall back to grey text on a white rounded box. A checked tag turns
 * yellow.
 */
public class TagListView extends ViewGroup {

	private OnTagClickListener mOnTagClickListener;
	private int mTagViewBackgroundResId;
	private int mTagViewTextColorResId;

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalSpacing = dp(8);
		mVerticalSpacing = dp(8);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources()
				.getDisplayMetrics());
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	public void setTagViewBackgroundRes(int res) {
		mTagViewBackgroundResId = res;
	}

	public void setTagViewTextColorRes(int res) {
		mTagViewTextColorResId = res;
	}

	public void setTags(List<Tag> lists) {
		setTags(lists, false);
	}

	/**
	 * @param isCheckEnable whether a tap toggles a tag's checked state
	 */
	public void setTags(List<Tag> lists, boolean isCheckEnable) {
		removeAllViews();
		for (int i = 0; i < lists.size(); i++) {
			addTag(lists.get(i), isCheckEnable);
		}
	}

	private void addTag(Tag tag, boolean isCheckEnable) {
		TagView tagView = new TagView(getContext());
		tagView.setText(tag.getTitle());
		tagView.setTag(tag);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tagView.setPadding(dp(8), dp(3), dp(8), dp(3));
		if (mTagViewTextColorResId > 0) {
			tagView.setTextColor(getResources().getColorStateList(mTagViewTextColorResId));
		} else {
			tagView.setTextColor(0xFF666666);
		}
		tagView.setBackgroundDrawable(createBackground());
		tagView.setChecked(tag.isChecked());
		tagView.setCheckEnable(isCheckEnable);
		tagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagClickListener != null) {
					mOnTagClickListener.onTagClick((TagView) v, (Tag) v.getTag());
				}
			}
		});
		addView(tagView);
	}

	private Drawable createBackground() {
		Drawable normal;
		if (mTagViewBackgroundResId > 0) {
			normal = getResources().getDrawable(mTagViewBackgroundResId);
		} else {
			GradientDrawable box = new GradientDrawable();
			box.setCornerRadius(dp(3));
			box.setColor(0xFFFFFFFF);
			box.setStroke(dp(1), 0xFFCCCCCC);
			normal = box;
		}
		GradientDrawable checked = new GradientDrawable();
		checked.setCornerRadius(dp(3));
		checked.setColor(0xFFFED500);

		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_checked }, checked);
		background.addState(new int[] {}, normal);
		return background;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int paddingH = getPaddingLeft() + getPaddingRight();
		final int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;

		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH, lp.width),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int childWidth = child.getMeasuredWidth();
			if (x > 0 && x + childWidth > maxRowWidth) {
				x = 0;
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			usedWidth = Math.max(usedWidth, x + childWidth);
			x += childWidth + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}

		int width = usedWidth + paddingH;
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int maxRowWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (x > 0 && x + childWidth > maxRowWidth) {
				x = 0;
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + childWidth, top + childHeight);
			x += childWidth + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, childHeight);
		}
	}

	/**
	 * Tells which tag was tapped.
	 */
	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}
}
