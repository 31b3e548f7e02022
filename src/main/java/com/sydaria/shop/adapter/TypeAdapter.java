/*
 * Spinner adapter for CategoryInfo.Type items that shows each type's gc_name in both the closed
 * spinner and its dropdown, using inf, datas, obs, nfy and setData from BaseSpinnerAdapter. When
 * getView draws the selected position it passes that item to obs and its gc_id to nfy. As a
 * BaseSpinnerAdapter.Observer, onChange takes a CategoryInfo.Category and replaces the data with
 * that category's son array.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.CategoryInfo;

import java.util.Arrays;
import java.util.List;

public class TypeAdapter extends BaseSpinnerAdapter<CategoryInfo.Type> implements
		BaseSpinnerAdapter.Observer {

	public TypeAdapter(Context context, List<CategoryInfo.Type> datas) {
		super(context, datas);
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// The dropdown rows use the same layout as getView but never notify obs or nfy.
		ViewHolder vh;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.spinner_item, null);
			vh = new ViewHolder();
			vh.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		vh.name.setText(datas.get(position).gc_name);
		
		return convertView;
	}
	
	/**
	 * A Spinner draws its selected item through getView, so this reports the shown item to obs and
	 * nfy. It fires on every redraw, not only when the selection changes, but not for the other
	 * positions that the spinner measures.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.spinner_item, null);
			vh = new ViewHolder();
			vh.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder)convertView.getTag();
		}
		vh.name.setText(datas.get(position).gc_name);
		// parent must be an AdapterView, or this cast throws ClassCastException.
		boolean selected = position == ((AdapterView<?>) parent).getSelectedItemPosition();
		if (obs != null && selected) {
			// obs receives the whole selected type, while nfy below receives only its gc_id.
			obs.onChange(datas.get(position));
		}
		if (nfy != null && selected) {
			nfy.onNotify(datas.get(position).gc_id);
		}
		return convertView;
	}

	@Override
	public void onChange(Object object) {
		// The object passed in must be a CategoryInfo.Category, or this cast throws
		// ClassCastException.
		CategoryInfo.Category item = (CategoryInfo.Category)object;
		Log.d("TypeAdapter","_________________category_"+item.gc_name);
		// son must not be null. Arrays.asList wraps the array as a fixed-size list, so adding or
		// removing through it throws.
		List<CategoryInfo.Type> listType = Arrays.asList(item.son);
		setData(listType);
	}
}
