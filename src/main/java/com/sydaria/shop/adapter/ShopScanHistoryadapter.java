/*
 * Fills recycled rows from ShopScan items held in CgsBaseAdapter's list, which its setList
 * replaces and redraws, and loads each picture through its loadImage. A ViewHolder in the row tag
 * caches the six views, so lookups happen only when a row is first inflated.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.ShopScanHistory;

/**
 * 浏览过的采购需求 (browse_type=cgxq)：图片、标题、产品名、单价、数量和采购商。
 */
public class ShopScanHistoryadapter extends CgsBaseAdapter<ShopScanHistory.ShopScan> {

	public ShopScanHistoryadapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_shop_scan_history_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.goods_number = (TextView) convertView.findViewById(R.id.goods_number);
			holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list view only asks for positions below getCount, which is zero while the list is
		// null.
		ShopScanHistory.ShopScan item = list.get(position);
		loadImage(item.cgxq_pic, holder.imageView);
		holder.title.setText(item.cgxq_name);
		holder.goods_name.setText(item.cgxq_product_name);
		// Example: cgxq_price "20" and cgxq_amount "100" show as "单价：20" and "数量：100"; a null
		// field shows as "null" after its label.
		holder.price.setText("单价：" + item.cgxq_price);
		holder.goods_number.setText("数量：" + item.cgxq_amount);
		holder.member_name.setText(item.member_name);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView goods_name;
		TextView price;
		TextView goods_number;
		TextView member_name;
	}
}
