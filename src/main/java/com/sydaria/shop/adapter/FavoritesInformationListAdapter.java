/*
 * Shows one row per string map, copying three values into the title, body and time views. The list
 * is kept by reference from the constructor with no setter, so updates happen in place followed by
 * notifyDataSetChanged.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydaria.shop.R;

import java.util.List;
import java.util.Map;

/**
 * 资讯收藏 rows read from maps with the keys title, body and time. A missing key shows as empty
 * text.
 */
public class FavoritesInformationListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> listMap;

	public FavoritesInformationListAdapter(Context context, List<Map<String, String>> listMap) {
		this.context = context;
		this.listMap = listMap;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return listMap == null ? 0 : listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Borrows the station message item layout, which must therefore keep the title, body
			// and time ids.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_station_message_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.body = (TextView) convertView.findViewById(R.id.body);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are shown exactly as stored; the time is not parsed or formatted here.
		Map<String, String> map = listMap.get(position);
		holder.title.setText(map.get("title"));
		holder.body.setText(map.get("body"));
		holder.time.setText(map.get("time"));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView body;
		TextView time;
	}
}
