/*
 * Binds GoodsList entries to recycled rows, keeping a ViewHolder in each row's tag so the child
 * views are looked up once per inflated row. The caller hands over the list with setGoodsLists and
 * then asks for a redraw. Each getView call fills the name, both prices and the picture, then sets
 * the favourite box from is_favorite. It also shows or hides the purchase part by reading the user
 * control type through AppUtil on every bind. Clicking an unchecked box calls FavHelper.addGoods
 * and writes "1" back into the goods object, so later binds of that position show it checked.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.GoodsList;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.FavHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Goods rows for the category and search lists: picture, name, market price, purchase price and
 * a favourite box. Only user control type "1" sees the purchase price and the box.
 */
public class AllGoodsAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and handed to FavHelper when a favourite is added.
	 */
	protected Context context;
	/**
	 * Read directly by AllGoodsAdapter2 as well; it stays null until setGoodsLists is called.
	 */
	protected ArrayList<GoodsList> goodsLists;
	/**
	 * A process-wide singleton; the options and the listener below are shared by every row.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public AllGoodsAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<GoodsList> getGoodsLists() {
		return goodsLists;
	}

	/**
	 * Does not redraw; the caller calls notifyDataSetChanged itself.
	 */
	public void setGoodsLists(ArrayList<GoodsList> goodsLists) {
		this.goodsLists = goodsLists;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view can be attached before any data arrives.
		return goodsLists == null ? 0 : goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws on a null list or an index past the end; the list view only asks for positions
		// below getCount.
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_all_goods_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			viewHolder.textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsName);
			viewHolder.textGoodsPrice = (TextView) convertView.findViewById(R.id.textGoodsPrice);
			viewHolder.textPurchaserPrice = (TextView) convertView.findViewById(R.id.textPurchaserPrice);
			viewHolder.purContainer = (LinearLayout) convertView.findViewById(R.id.purContainer);
			viewHolder.favoriteCheck = (CheckBox) convertView.findViewById(R.id.favoriteCheck);
			// An unfocusable box lets the row itself still get item clicks.
			viewHolder.favoriteCheck.setFocusable(false);
			viewHolder.favoriteCheck.setFocusableInTouchMode(false);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder, so the child views are not looked up
			// again.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final because the click listener below captures it.
		final GoodsList goods = goodsLists.get(position);
		viewHolder.textGoodsName.setText(goods.goods_name);
		viewHolder.textGoodsPrice.setText(goods.goods_marketprice);
		viewHolder.textPurchaserPrice.setText(goods.goods_price);
		imageLoader.displayImage(goods.goods_image_url, viewHolder.imageGoodsPic, options, animateFirstListener);
		// A goods already marked "1" stays checked and cannot be clicked, so the box can only add
		// a favourite.
		if (TextUtils.equals(goods.is_favorite, "1")) {
			viewHolder.favoriteCheck.setChecked(true);
			viewHolder.favoriteCheck.setClickable(false);
		} else {
			viewHolder.favoriteCheck.setChecked(false);
			viewHolder.favoriteCheck.setClickable(true);
		}
		// A fresh listener is made on each bind, so a recycled row adds the goods it shows now,
		// not the one it showed before.
		viewHolder.favoriteCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box stays checked at once and does not wait for the server reply.
				FavHelper.addGoods(goods.goods_id, context);
				// This changes the object inside goodsLists, so scrolling away and back keeps the
				// box checked without reloading data.
				goods.is_favorite = "1";
				((CheckBox) v).setChecked(true);
				v.setClickable(false);
			}
		});
		viewHolder.favoriteCheck.setClickable(!TextUtils.equals(goods.is_favorite, "1"));
		// A null type fails the comparison like any other value but "1", and hides both views.
		// Because the type is read on each bind, a change shows after the next redraw.
		if (!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
			viewHolder.purContainer.setVisibility(View.GONE);
			viewHolder.favoriteCheck.setVisibility(View.GONE);
		} else {
			viewHolder.purContainer.setVisibility(View.VISIBLE);
			viewHolder.favoriteCheck.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textGoodsPrice;//市场价
		TextView textPurchaserPrice;//采购价
		LinearLayout purContainer;
		CheckBox favoriteCheck;
	}
}
