/*
 * List view whose index scroller shows its index container and draws the dark shared text colour
 * over a transparent bar. The inherited autoHide flag decides whether the scroller starts hidden
 * or shown.
 */
package com.sydaria.shop.ui.view.city;

import android.content.Context;
import android.util.AttributeSet;

import com.sydaria.shop.R;

public class ContactListViewImpl extends ContactListView  {
	
	private Context context;
	
	public ContactListViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
		
		@Override
		public void createScroller() {
			mScroller = new IndexScroller(getContext(), this);
			
			mScroller.setAutoHide(autoHide);
			mScroller.setShowIndexContainer(true);
			mScroller.setIndexPaintColor(context.getResources().getColor(R.color.color_222222));
			mScroller.setIndexbarContainerBgColor(context.getResources().getColor(R.color.transparent));
			if(autoHide){
				mScroller.hide();
			}
			else{
				mScroller.show();
			}
			
		}
	
}
