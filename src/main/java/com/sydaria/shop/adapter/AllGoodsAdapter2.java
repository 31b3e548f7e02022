/*
 * Reuses the parent's list, count, item lookup and image loader, but inflates its own layout with
 * its own ViewHolder. It shows neither the market price nor the favourite state.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.GoodsList;

/**
 * Goods rows of the seller's ranking lists: picture, name, price and sales count. No favourite
 * box. The list itself is kept as in AllGoodsAdapter.
 */
public class AllGoodsAdapter2 extends AllGoodsAdapter {

	public AllGoodsAdapter2(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// A layout separate from the parent's; it must hold all four ids looked up below,
			// because the results are used without checks.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_all_goods_item2, null);
			viewHolder = new ViewHolder();
			viewHolder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			viewHolder.textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsName);
			viewHolder.textGoodsPrice = (TextView) convertView.findViewById(R.id.textGoodsPrice);
			viewHolder.textSaleNum = (TextView) convertView.findViewById(R.id.textSaleNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsList goods = goodsLists.get(position);
		viewHolder.textGoodsName.setText(goods.goods_name);
		// Shows goods_price, the value the parent adapter puts in its purchase price field, not
		// goods_marketprice.
		viewHolder.textGoodsPrice.setText(goods.goods_price);
		// Example: goods_salenum "12" gives "销量：12"; a null value gives "销量：null", since string
		// concatenation writes null as text.
		viewHolder.textSaleNum.setText("销量：" + goods.goods_salenum);
		imageLoader.displayImage(goods.goods_image_url, viewHolder.imageGoodsPic, options, animateFirstListener);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textGoodsPrice;
		TextView textSaleNum;
	}
}
