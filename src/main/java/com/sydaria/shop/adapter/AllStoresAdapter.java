/*
 * Binds a list of stores into rows of the store-favorites layout. Each row shows the store name,
 * avatar, a rating bar and keyword tags, plus a checkbox for adding the store to favorites. The
 * list is swapped with setList, which redraws, or with setStoreLists, which does not. getView
 * finds the child views once per inflated row, keeps them in the row's tag through ViewHolder, and
 * rebinds every field when a row is reused. Clicking an unchecked checkbox hands the store id to
 * FavHelper.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.StoreLists;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.ui.view.tagview.TagListView;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.FavHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AllStoresAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StoreLists> storeLists;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private final List<Tag> mTags = new ArrayList<Tag>();
	
	public AllStoresAdapter(Context context, ArrayList<StoreLists> storeLists) {
		this.context = context;
		this.storeLists = storeLists;
	}
	
	/**
	 * Replaces the list and calls notifyDataSetChanged so the ListView redraws. A null list shows
	 * zero rows because getCount checks for it.
	 */
	public void setList(ArrayList<StoreLists> fList) {
	   	storeLists  = fList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return storeLists==null?0:storeLists.size();
	}

	@Override
	public Object getItem(int position) {
		return storeLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	  public class ViewHolder {
			TagListView tagListView; 
	        ImageView imageGoodsPic;
	        TextView nameID;
	        CheckBox favoriteCheck;
	        RatingBar ratingbar;
	   }

	public ArrayList<StoreLists> getStoreLists() {
		return storeLists;
	}

	/**
	 * Unlike setList, this does not notify the view, so the caller must call notifyDataSetChanged
	 * for the new list to appear.
	 */
	public void setStoreLists(ArrayList<StoreLists> storeLists) {
		this.storeLists = storeLists;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listivew_favorites_store_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			viewHolder.nameID = (TextView) convertView.findViewById(R.id.nameID);
			viewHolder.tagListView = (TagListView) convertView.findViewById(R.id.tagview);
			viewHolder.favoriteCheck=(CheckBox) convertView.findViewById(R.id.favoriteCheck);
			viewHolder.ratingbar=(RatingBar) convertView.findViewById(R.id.ratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row state below is set again on each call, since a recycled convertView may still hold a
		// previous store's values.
		final StoreLists store=storeLists.get(position);
		viewHolder.tagListView.setTagViewTextColorRes(R.color.color_fed700);
		viewHolder.tagListView.setTagViewBackgroundRes(R.drawable.shape_tag_gray_bg);
		viewHolder.tagListView.setTags(getTags(store.store_keywords));
		// store_servicecredit may be a decimal such as "4.5". parseFloat throws on null or empty
		// text.
		viewHolder.ratingbar.setRating(Float.parseFloat(store.store_servicecredit));
		viewHolder.nameID.setText(store.store_name);
		imageLoader.displayImage("http://shop.example/data/upload/shop/store/"+store.store_avatar, viewHolder.imageGoodsPic,
				getDisplayImageOptions(), animateFirstListener);
		// The checkbox is hidden for members whose control type is not "1".
		if (!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
			viewHolder.favoriteCheck.setVisibility(View.GONE);
		}
		// A focusable CheckBox inside a ListView row takes focus and keeps the row from receiving
		// item clicks, so focus is turned off.
		viewHolder.favoriteCheck.setFocusable(false);
		viewHolder.favoriteCheck.setFocusableInTouchMode(false);
		// A store marked "1" stays checked and unclickable, so it cannot be added again from this
		// row. Other stores are reset to unchecked and clickable, since a recycled row may carry a
		// previous store's state.
		if(TextUtils.equals(store.is_favorite, "1")){
		viewHolder.favoriteCheck.setChecked(true);
		viewHolder.favoriteCheck.setClickable(false);
		}else{
		viewHolder.favoriteCheck.setChecked(false);
		viewHolder.favoriteCheck.setClickable(true);
		}
		viewHolder.favoriteCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CheckBox checked=(CheckBox)v;
				FavHelper.addStore(store.store_id, context);
				// The CheckBox toggles itself on click, and this keeps it checked once the store
				// has been handed to FavHelper.
				checked.setChecked(true);
			}
		});
		return convertView;
	}

	/**
	 * Builds a new options object on every call, so each getView makes one. The later showImage
	 * calls replace the earlier 0 values, so the picture drawable shows while loading, for an
	 * empty URI and on failure. RGB_565 uses 2 bytes per pixel, and images fade in over 2000 ms.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.showImageOnLoading(R.drawable.picture)
				.showImageForEmptyUri(R.drawable.picture)
				.showImageOnFail(R.drawable.picture)
				.displayer(new FadeInBitmapDisplayer(2000)).build();
		return options;
	}
	
	/**
	 * Splits comma-separated keywords into one unchecked Tag per piece, with the piece's index as
	 * its id. For example, "food,drink" gives two tags with ids 0 and 1. Null or empty text gives
	 * an empty list.
	 */
	private List<Tag> getTags(String keywords) {
		List<Tag> list = new ArrayList<Tag>();
		if (!TextUtils.isEmpty(keywords)) {
			String[] strings = keywords.split(",");
			int tagCount = 3;
			if (strings.length > tagCount) {
				tagCount = strings.length;
			}
			Tag tag;
			for (int i = 0; i < strings.length; i++) {
				tag = new Tag();
				tag.setId(i);
				tag.setChecked(false);
				tag.setTitle(strings[i]);
				list.add(tag);
			}
		}
		return list;
	}

}
