/*
 * Bottom menu of shelf actions. It inflates its layout, wires the three action rows to the
 * caller's listener and the cancel row to dismiss, and fills the screen width while wrapping its
 * height. A touch above the ll_popup area closes it.
 */
package com.sydaria.shop.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydaria.shop.R;

public class ShelfManagementPopupWindow extends PopupWindow{
	private View mMenuView;
	private TextView mUpShelf,mShort,mDownShelf,mCancel;
	
	public ShelfManagementPopupWindow(Context mContext, View.OnClickListener itemsOnClick) {
		super();
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_shelf_management, null);
		
		mCancel = (TextView) mMenuView.findViewById(R.id.cancel);
		mShort = (TextView) mMenuView.findViewById(R.id.shortShelf);
		mUpShelf = (TextView) mMenuView.findViewById(R.id.upShelf);
		mDownShelf = (TextView) mMenuView.findViewById(R.id.downShelf);
		mCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		mShort.setOnClickListener(itemsOnClick);
		// The same listener gets all three action rows, so it must tell them apart by view id.
		mUpShelf.setOnClickListener(itemsOnClick);
		mDownShelf.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// On finger lift, a y above the top of ll_popup counts as a tap outside the menu; with
		// ll_popup at top 400, a lift at y 120 dismisses it.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				int height = mMenuView.findViewById(R.id.ll_popup).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				if (event.getAction() == MotionEvent.ACTION_SCROLL) {
					dismiss();
						}		
						
				// Returning true consumes every touch that reaches the root view.
				return true;
			}
		});

	}

}
