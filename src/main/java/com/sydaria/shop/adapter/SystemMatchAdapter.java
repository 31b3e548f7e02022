/*
 * Binds each Systems item to a list row showing its picture, title, product name, unit price and
 * quantity. Row views are recycled: a new row is inflated only when convertView is null, and its
 * child views are cached in a ViewHolder kept as the view's tag. The list, inflater and loadImage
 * used here come from CgsBaseAdapter.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.Systems;

import java.util.List;

/**
 * 采购需求列表（系统匹配）：图片、标题、产品名、单价和数量。
 */
public class SystemMatchAdapter extends CgsBaseAdapter<Systems> {

	/**
	 * Keeps the caller's list itself, so later changes to it show after a refresh.
	 */
	public SystemMatchAdapter(Context context, List<Systems> list) {
		super(context);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout_ parameters on the row's root element
			// are not resolved against the list.
			convertView = inflater.inflate(R.layout.listview_system_match_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.goods_number = (TextView) convertView.findViewById(R.id.goods_number);
			// Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is set again on every call, because a recycled row still shows the values of
		// the item it showed before.
		Systems item = list.get(position);
		loadImage(item.goods_photo, holder.imageView);
		holder.title.setText(item.title);
		holder.goods_name.setText(item.goods_name);
		// Price and quantity are shown as they were received, after the labels "单价：" and "数量：".
		holder.price.setText("单价：" + item.price);
		holder.goods_number.setText("数量：" + item.goods_number);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView goods_name;
		TextView price;
		TextView goods_number;
	}
}
