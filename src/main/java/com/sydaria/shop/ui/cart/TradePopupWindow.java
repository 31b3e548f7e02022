/*
 * Shows a list of categories in a full-width popup whose height wraps its content, with each row
 * labelled by the category's gc_name. Row taps go to the caller's item click listener. The inner
 * adapter reads the outer list field on every call, so setList swaps the data and notifies the
 * adapter to redraw. A touch handler on the content view dismisses the popup when a tap is
 * released below the list or a scroll event arrives.
 */
package com.sydaria.shop.ui.cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.CategoryInfo;

import java.util.List;

public class TradePopupWindow extends PopupWindow {

	private View mMenuView;
	private ListView mlistView;
	private TradeAdpter adapter;
	/**
	 * May be null; getCount then reports zero rows, so the popup shows an empty list.
	 */
	private List<CategoryInfo.Category> list;
	private Context context;
	
	public TradePopupWindow(Context context, List<CategoryInfo.Category> list, AdapterView.OnItemClickListener itemsOnClick) {
		this.list = list;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_trade, null);
		mlistView = (ListView) mMenuView.findViewById(R.id.listView);
		adapter = new TradeAdpter();
		mlistView.setAdapter(adapter);
		// The listener passed here can be replaced later through setOnItemClickListener.
		mlistView.setOnItemClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A fully transparent colour (alpha 0) serves as the popup background, so only the
		// inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in the content view's coordinates: with the list's bottom at
				// 600, releasing at y 700 dismisses the popup, while releasing at y 500 keeps it
				// open.
				int height = mMenuView.findViewById(R.id.listView).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				if (event.getAction() == MotionEvent.ACTION_SCROLL) {
					dismiss();
				}
				// Every touch on the content view is consumed, including those that do not dismiss
				// the popup.
				return true;
			}
		});
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mlistView.setOnItemClickListener(listener);
	}
	
	public void setList(List<CategoryInfo.Category> l){
		// The list is replaced by reference, and the notification makes the adapter re-read its
		// count and rows from the new list.
		list = l;
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	
	private class TradeAdpter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows keep a ViewHolder in their tag, so recycled rows skip inflation and
			// findViewById and only have their title text reset.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_popupwindow_trade_item,null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			CategoryInfo.Category item = list.get(position);
			holder.title.setText(item.gc_name);
			return convertView;
		}
		class ViewHolder{
			TextView title;
		}
	}
}
