package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.GoodsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Goods rows of the seller's ranking lists: picture, name, price and sales count. No favourite
 * box.
 */
public class AllGoodsAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsList> goodsLists;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public AllGoodsAdapter2(Context context) {
		this.context = context;
	}

	public ArrayList<GoodsList> getGoodsLists() {
		return goodsLists;
	}

	/**
	 * Does not redraw; the caller calls notifyDataSetChanged or sets the adapter afterwards.
	 */
	public void setGoodsLists(ArrayList<GoodsList> goodsLists) {
		this.goodsLists = goodsLists;
	}

	@Override
	public int getCount() {
		return goodsLists == null ? 0 : goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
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
		viewHolder.textGoodsPrice.setText(goods.goods_price);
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
