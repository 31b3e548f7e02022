/*
 * Shows favourited stores with a name, an avatar, a service rating and a favourite box that is
 * always checked. Tapping the box changes no local data. It posts a FavStoreDelEvent carrying that
 * row's store on the default EventBus, and removal is left to whichever subscriber handles the
 * event.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.entity.FavStoreDatas;
import com.sydaria.shop.event.FavStoreDelEvent;
import com.sydaria.shop.ui.view.tagview.TagListView;

import org.greenrobot.eventbus.EventBus;

public class FavStoreAdapter extends CgsBaseAdapter<FavStoreDatas.FavStore> {

	public FavStoreAdapter(Context ctxt) {
		super(ctxt);
	}

	/**
	 * Looks up the child views once per inflated row. The tag view is hidden here, and this
	 * adapter never shows it again.
	 */
	public class ViewHolder {
		ImageView imageGoodsPic;
		TextView nameID;
		CheckBox fav;
		RatingBar ratingBar;
		TagListView tagListView;

		public ViewHolder(View view) {
			imageGoodsPic = (ImageView) view.findViewById(R.id.imageGoodsPic);
			nameID = (TextView) view.findViewById(R.id.nameID);
			tagListView = (TagListView) view.findViewById(R.id.tagview);
			tagListView.setVisibility(View.GONE);
			fav = (CheckBox) view.findViewById(R.id.favoriteCheck);
			ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_favorites_store_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FavStoreDatas.FavStore item = list.get(position);
		// A null or empty store name is shown as empty text.
		holder.nameID.setText(TextUtils.isEmpty(item.store_name) ? "" : item.store_name);
		loadImage(item.store_avatar_url, holder.imageGoodsPic);
		// store_servicecredit is a number string, such as "4" or "4.5" giving a rating of 4.5.
		// Null or blank text throws NumberFormatException.
		holder.ratingBar.setRating(Float.parseFloat(item.store_servicecredit));
		// The box is reset to checked on every bind, so a recycled row never keeps an unchecked
		// state.
		holder.fav.setChecked(true);
		// A new listener is attached on each bind, so a recycled row posts the item it shows now,
		// not the one it was first built for.
		holder.fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keep the box checked; the removal is handled by the event receiver
				((CheckBox) v).setChecked(true);
				FavStoreDelEvent event = new FavStoreDelEvent();
				event.fav_store = item;
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}

}
