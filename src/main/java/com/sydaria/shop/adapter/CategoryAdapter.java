package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.CategoryInfo;

import java.util.List;

/**
 * Spinner adapter that shows each category's gc_name in both the closed view and the drop-down
 * view.
 */
public class CategoryAdapter extends BaseSpinnerAdapter<CategoryInfo.Category> {

	public CategoryAdapter(Context ctx, List<CategoryInfo.Category> userList) {
		super(ctx, userList);
	}
	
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
		vh.name.setText(datas.get(position).gc_name);
		// The listeners fire on every getView call, not only on selection. The spinner may call
		// getView repeatedly and for measuring, so obs and nfy must tolerate repeated and extra
		// calls.
		if (obs != null)
			obs.onChange(datas.get(position));
		if (nfy != null)
			nfy.onNotify(datas.get(position).gc_id);
		return convertView;
	}
	
}
