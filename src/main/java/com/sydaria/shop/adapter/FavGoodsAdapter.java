package com.sydaria.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.entity.FavGoodsDatas;
import com.sydaria.shop.event.FavGoodsDelEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for favourite goods. Clicking the favourite box posts a FavGoodsDelEvent; the screen
 * that receives it asks before removing the goods.
 */
public class FavGoodsAdapter extends CgsBaseAdapter<FavGoodsDatas.FavGoods> {

	public FavGoodsAdapter(Context ctxt) {
		super(ctxt);
	}

	public class ViewHolder {
		LinearLayout curContainer;
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textGoodsPrice;
		TextView textPurchaserPrice;
		CheckBox fav;

		public ViewHolder(View view) {
			curContainer = (LinearLayout) view.findViewById(R.id.curContainer);
			imageGoodsPic = (ImageView) view.findViewById(R.id.imageGoodsPic);
			textGoodsName = (TextView) view.findViewById(R.id.textGoodsName);
			textGoodsPrice = (TextView) view.findViewById(R.id.textGoodsPrice);
			textPurchaserPrice = (TextView) view.findViewById(R.id.textPurchaserPrice);
			fav = (CheckBox) view.findViewById(R.id.favoriteCheck);
			// An unfocusable box lets the row itself still get item clicks.
			fav.setFocusable(false);
			fav.setFocusableInTouchMode(false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_favorites_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FavGoodsDatas.FavGoods item = list.get(position);
		holder.textGoodsName.setText(TextUtils.isEmpty(item.goods_name) ? "" : item.goods_name);
		holder.textGoodsPrice.setText(TextUtils.isEmpty(item.goods_marketprice) ? "" : item.goods_marketprice);
		holder.textPurchaserPrice.setText(TextUtils.isEmpty(item.goods_price) ? "" : item.goods_price);
		loadImage(item.goods_image_url, holder.imageGoodsPic);
		// Every row here is a favourite, so the box always starts checked.
		holder.fav.setChecked(true);
		holder.fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keep the box checked; the removal is handled by the event receiver
				((CheckBox) v).setChecked(true);
				// The listener is replaced on each bind, so a recycled row posts its current goods.
				FavGoodsDelEvent event = new FavGoodsDelEvent();
				event.fav_goods = item;
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}

}
