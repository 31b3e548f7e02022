/*
 * Backs a list of goods rows that show name, price and image, with the data list handed in through
 * setGoodsLis after construction. getCount treats a null list as empty, and getView reuses rows by
 * caching their child views in a ViewHolder tag. Images are fetched through the shared Universal
 * Image Loader instance with the options from SystemHelper and a first-display animation listener.
 */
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
import com.sydaria.shop.model.GoodsLis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SpecialSendAdapter extends BaseAdapter {
	private ArrayList<GoodsLis> goodsLis;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ArrayList<GoodsLis> getGoodsLis() {
		return goodsLis;
	}

	/**
	 * Does not notify observers; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setGoodsLis(ArrayList<GoodsLis> list) {
		this.goodsLis = list;
	}

	public SpecialSendAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return goodsLis == null ? 0 : goodsLis.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsLis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not follow its item when the data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listivew_shelf_management_item, null);
			viewHolder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			viewHolder.textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsName);
			viewHolder.textPurchaserPrice = (TextView) convertView.findViewById(R.id.textPurchaserPrice);
			viewHolder.offself = (TextView) convertView.findViewById(R.id.offself);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The off-shelf label in this layout is hidden on every bind, including on recycled rows.
		viewHolder.offself.setVisibility(View.GONE);
		GoodsLis goods = goodsLis.get(position);
		viewHolder.textGoodsName.setText(goods.goods_name);
		viewHolder.textPurchaserPrice.setText(goods.goods_price);

		// Starts an asynchronous load of goods_image into this row's picture; the call returns
		// before the image is shown.
		imageLoader.displayImage(goods.goods_image, viewHolder.imageGoodsPic, options, animateFirstListener);

		return convertView;
	}

	static class ViewHolder {
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textPurchaserPrice;
		TextView offself;
	}
}
