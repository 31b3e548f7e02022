/*
 * Spinner adapter for category styles that shows each style's gc_name in both the closed view and
 * the drop-down. It also acts as an observer: when another adapter reports a chosen
 * CategoryInfo.Type, onChange swaps in that type's son styles. Whenever the closed view is bound
 * for the selected position, it passes the selected style to its own observer and the style's id
 * to its notifier, if either is set.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.CategoryInfo;

import java.util.Arrays;
import java.util.List;

public class StyleAdapter extends BaseSpinnerAdapter<CategoryInfo.Style> implements BaseSpinnerAdapter.Observer {

	
	public StyleAdapter(Context context, List<CategoryInfo.Style> d) {
		super(context, d);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(null == convertView)
		{
			convertView = inf.inflate(R.layout.spinner_item, null);
			vh = new ViewHolder();
			vh.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder)convertView.getTag();
		}
		
		CategoryInfo.Style info = datas.get(position);
		vh.name.setText(info.gc_name);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(null == convertView)
		{
			convertView = inf.inflate(R.layout.spinner_item, null);
			vh = new ViewHolder();
			vh.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder)convertView.getTag();
		}
		
		vh.name.setText(datas.get(position).gc_name);
		
		// Fires on every bind of the closed view for the selected item, not only on a user
		// selection, so listeners must tolerate repeated calls with the same item.
		boolean selected = position == ((AdapterView<?>) parent).getSelectedItemPosition();
		if(null != obs && selected)
		{
			obs.onChange(datas.get(position));
		}
		
		if(null != nfy && selected)
		{
			nfy.onNotify(datas.get(position).gc_id);
		}
		
		return convertView;
	}

	@Override
	public void onChange(Object object) 
	{
		// The object must be a CategoryInfo.Type; any other type throws ClassCastException.
		CategoryInfo.Type info = (CategoryInfo.Type) object;
		// Arrays.asList wraps the array as a fixed-size list backed by that array.
		List<CategoryInfo.Style> datas = Arrays.asList(info.son);
		setData(datas);
	}


}
