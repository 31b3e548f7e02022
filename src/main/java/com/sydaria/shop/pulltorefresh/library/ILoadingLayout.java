/*
 * Lets callers restyle a pull-to-refresh loading header: the labels for pulling, releasing and
 * refreshing, a last-updated label, the indicator drawable and the text typeface.
 */
package com.sydaria.shop.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    
	public void setPullLabel(CharSequence pullLabel);
	public void setRefreshingLabel(CharSequence refreshingLabel);
	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setLastUpdatedLabel(CharSequence label);
	
	public void setLoadingDrawable(Drawable drawable);
	
	public void setTextTypeface(Typeface tf);
	
}
