package com.sydaria.shop.ui.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * One tag of a TagListView: a checkable label without a check box; its background shows the
 * checked state. With check disabled a tap no longer toggles it (setChecked still works).
 */
public class TagView extends CompoundButton {

	private boolean mCheckEnable = true;

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setSingleLine();
	}

	public void setCheckEnable(boolean checkEnable) {
		mCheckEnable = checkEnable;
	}

	@Override
	public void toggle() {
		if (mCheckEnable) {
			super.toggle();
		}
	}
}
