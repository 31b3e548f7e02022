/*
 * Spinner adapter for category entries. Both the closed spinner and its drop-down show gc_name in
 * the spinner_item layout. getView also reports the selected category to the obs and nfy listeners
 * inherited from BaseSpinnerAdapter.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.CategoryInfo;

import java.util.List;

public class CategoryAdapter extends BaseSpinnerAdapter<CategoryInfo.Category> {

	public CategoryAdapter(Context ctx, List<CategoryInfo.Category> userList) {
		super(ctx, userList);
	}
	
	/**
	 * Drop-down rows only show the name and never call the listeners, so scrolling the open list
	 * reports nothing.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.spinner_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(datas.get(position).gc_name);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.spinner_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The parent must be the AdapterView itself. Any other parent makes the cast below throw
		// ClassCastException.
		vh.name.setText(datas.get(position).gc_name);
		// The listeners hear only the spinner's selected item, as the spinner also measures
		// itself with other positions. They may hear it repeatedly, on every redraw.
		boolean selected = position == ((AdapterView<?>) parent).getSelectedItemPosition();
		if (obs != null && selected)
			obs.onChange(datas.get(position));
		if (nfy != null && selected)
			nfy.onNotify(datas.get(position).gc_id);
		return convertView;
	}
	
}
