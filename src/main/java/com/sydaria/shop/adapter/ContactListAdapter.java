/*
 * Binds favorite entries into contact-list rows that show cgs_name, fav_time, the reputation score
 * and an avatar loaded from the entry's own URL. The list starts null, so the adapter shows no
 * rows until setFavoritesLists supplies one. That setter does not redraw, so the caller must call
 * notifyDataSetChanged afterwards. Child views are found once per inflated row and kept in the
 * row's tag through ViewHolder.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.FavoritesList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FavoritesList> favoritesLists;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public ContactListAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<FavoritesList> getFavoritesLists() {
		return favoritesLists;
	}

	public void setFavoritesLists(ArrayList<FavoritesList> favoritesLists) {
		this.favoritesLists = favoritesLists;
	}

	@Override
	public int getCount() {
		return favoritesLists==null?0:favoritesLists.size();
	}

	/**
	 * Throws when no list is set. The ListView calls it only for positions below getCount, and
	 * getCount is 0 in that case.
	 */
	@Override
	public Object getItem(int position) {
		return favoritesLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_contact_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.descrip = (TextView) convertView.findViewById(R.id.descrip);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.postertime = (TextView) convertView.findViewById(R.id.postertime);
			viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.logoImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FavoritesList fList=favoritesLists.get(position);
		viewHolder.name.setText(fList.cgs_name);
		viewHolder.postertime.setText(fList.fav_time);
		// The descrip view holds reputation_scores.
		viewHolder.descrip.setText(fList.reputation_scores);
		// The URL is used as given, with no base path prefixed. A new options object is built on
		// each bind.
		imageLoader.displayImage(fList.cgs_avatar_url, viewHolder.logoImage, getDisplayImageOptions(), animateFirstListener);
		return convertView;
	}

	
	static class ViewHolder {
        public TextView descrip;
        public ImageView logoImage;
        public TextView name;
        public TextView postertime;
    }
	
	/**
	 * Same settings as AllStoresAdapter's options except FadeInBitmapDisplayer(0), so loaded
	 * images appear with no fade. The picture drawable stands in while loading, for an empty URI
	 * and on failure.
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
				.displayer(new FadeInBitmapDisplayer(0)).build();
		return options;
	}

}
