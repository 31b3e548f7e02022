/*
 * Supplies Sort entries to a spinner using the inf inflater and datas list inherited from
 * BaseSpinnerAdapter. The closed spinner and its dropdown both inflate spinner_item and show each
 * entry's name, so the two look alike.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.Sort;

import java.util.List;

/**
 * 分类下拉列表适配器
 * 
 */
public class SortAdapter extends BaseSpinnerAdapter<Sort> {

	public SortAdapter(Context context, List<Sort> d) {
		super(context, d);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Binds exactly as getView does. Recycled rows reuse their ViewHolder tag, and the name is
		// reset on every call.
		ViewHolder vh;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.spinner_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		} else
			vh = (ViewHolder) convertView.getTag();
		vh.name.setText(datas.get(position).name);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.spinner_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		} else
			vh = (ViewHolder) convertView.getTag();
		vh.name.setText(datas.get(position).name);
		return convertView;
	}
}
