/*
 * Shows category names as menu rows and marks one row, chosen by setSelectIndex, with a check
 * icon.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.CategoryInfo;

public class CategoryMenuAdapter extends CgsBaseAdapter<CategoryInfo.Category> {

	
	/**
	 * Starts at 0, so the first row is marked until setSelectIndex is called. The setter does not
	 * redraw, so callers must call notifyDataSetChanged afterwards.
	 */
	private int SelectIndex;
	public void setSelectIndex(int i) {
		SelectIndex = i;
	}
	
	public CategoryMenuAdapter(Context ctx) {
		super(ctx);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.menu_list_item, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.tv_menu_item);
			vh.selectIcon = (ImageView) convertView.findViewById(R.id.iv_menu_select);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		CategoryInfo.Category category = list.get(position);
		vh.title.setText(category.gc_name);
		/** 标记选中项 */
		if (SelectIndex == position) {
			vh.selectIcon.setVisibility(View.VISIBLE);
			vh.selectIcon.setImageResource(R.drawable.ico_make);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether a
			// row is marked or not.
			vh.selectIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder{
		TextView title;
		ImageView selectIcon;
	}
}
