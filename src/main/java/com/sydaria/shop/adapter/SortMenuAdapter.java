/*
 * Renders a list of Sort entries as menu rows, each showing the entry's name, with a marker icon
 * on the one row whose position matches the stored selection index. Rows and data come from the
 * inherited inflater and list, and recycled rows keep their looked-up views in a ViewHolder tag.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.Sort;

public class SortMenuAdapter extends CgsBaseAdapter<Sort> {

	public SortMenuAdapter(Context context) {
		super(context);
	}

	/**
	 * Starts at 0, so the first row is marked until setSelectIndex is called.
	 */
	private int SelectIndex;

	/**
	 * Only stores the index; the mark moves on the next getView pass, so the caller must refresh
	 * the list.
	 */
	public void setSelectIndex(int position) {
		SelectIndex = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_list_item, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.tv_menu_item);
			vh.sle = (ImageView) convertView.findViewById(R.id.iv_menu_select);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Sort tem = list.get(position);

		vh.title.setText(tem.name);

		if (SelectIndex == position) {
			vh.sle.setVisibility(View.VISIBLE);
			vh.sle.setImageResource(R.drawable.ico_make);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned across
			// rows.
			vh.sle.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {

		TextView title;
		ImageView sle;
	}

}
