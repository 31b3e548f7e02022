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
import com.sydaria.shop.entity.BrowseStoreDatas;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.ui.view.tagview.TagListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for browsed stores. It reuses the favourite store row and relies on CgsBaseAdapter for
 * the list, inflater and loadImage. The browse record keeps the avatar in log_msg, the keywords in
 * store_key and the service credit in sc_id.
 */
public class BrowseStoreAdapter extends CgsBaseAdapter<BrowseStoreDatas.BrowseStore> {

	public BrowseStoreAdapter(Context ctxt) {
		super(ctxt);
	}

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
			tagListView.setTagViewTextColorRes(R.color.color_fed700);
			tagListView.setTagViewBackgroundRes(R.drawable.shape_tag_gray_bg);
			// The favourite box has no use in the browse history, so it is hidden for every row.
			fav = (CheckBox) view.findViewById(R.id.favoriteCheck);
			fav.setVisibility(View.GONE);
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
		BrowseStoreDatas.BrowseStore item = list.get(position);
		holder.nameID.setText(TextUtils.isEmpty(item.store_name) ? "" : item.store_name);
		loadImage(item.log_msg, holder.imageGoodsPic);
		holder.tagListView.setTags(getTags(item.store_key));
		// sc_id must be a whole-number string such as "5"; other text throws NumberFormatException.
		holder.ratingBar.setRating(Integer.parseInt(item.sc_id));
		return convertView;
	}

	/**
	 * Splits comma-separated keywords into unchecked tags with ids 0..n-1. Null or empty input
	 * gives an empty list.
	 */
	private List<Tag> getTags(String keywords) {
		List<Tag> tags = new ArrayList<Tag>();
		if (!TextUtils.isEmpty(keywords)) {
			String[] strings = keywords.split(",");
			for (int i = 0; i < strings.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(false);
				tag.setTitle(strings[i]);
				tags.add(tag);
			}
		}
		return tags;
	}

}
