/*
 * Shows a browsing history of stores. Each ShopScan row gets the store name, a picture and a
 * styled tag view that is left empty. setList swaps the backing list and refreshes the view, while
 * setStoreLists only swaps it, so a caller using setStoreLists must call notifyDataSetChanged
 * itself. initTagDatas turns a comma-separated string into Tag objects kept in mTags.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.ShopScanHistory;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.ui.view.tagview.TagListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryAdapter extends BaseAdapter{
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	private ArrayList<ShopScanHistory.ShopScan> storeLists;

	/**
	 * Tags accumulate across initTagDatas calls, because nothing in this class clears the list.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();

	public ScanHistoryAdapter(Context context, ArrayList<ShopScanHistory.ShopScan> storeLists) {
		this.context = context;
		this.storeLists = storeLists;
	}

	public void setList(ArrayList<ShopScanHistory.ShopScan> storeLists) {
		this.storeLists = storeLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return storeLists == null ? 0 : storeLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws if storeLists is null, whereas getCount returns 0 in that case.
		return storeLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<ShopScanHistory.ShopScan> getStoreLists() {
		return storeLists;
	}

	public void setStoreLists(ArrayList<ShopScanHistory.ShopScan> storeLists) {
		this.storeLists = storeLists;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listivew_favorites_store_item2, null);
			viewHolder = new ViewHolder();
			viewHolder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			viewHolder.nameID = (TextView) convertView.findViewById(R.id.nameID);
			viewHolder.tagListView = (TagListView) convertView.findViewById(R.id.tagview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag colors are applied on every bind, whether the row is fresh or recycled.
		viewHolder.tagListView.setTagViewTextColorRes(R.color.color_fed700);
		viewHolder.tagListView.setTagViewBackgroundRes(R.drawable.shape_tag_gray_bg);
		ShopScanHistory.ShopScan store = storeLists.get(position);
		viewHolder.nameID.setText(TextUtils.isEmpty(store.store_name) ? "暂无" : store.store_name);
		// When there is no URL the placeholder is set directly, so a recycled row does not keep
		// the previous store's image.
		if (!TextUtils.isEmpty(store.cgxq_pic)) {
			imageLoader.displayImage(store.cgxq_pic, viewHolder.imageGoodsPic, options, animateFirstListener);
		} else {
			viewHolder.imageGoodsPic.setImageResource(R.drawable.picture);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView imageGoodsPic;
		TextView nameID;
		TagListView tagListView;
	}

	/**
	 * Splits on commas and appends one unchecked Tag per piece, using the piece's index as its id;
	 * "steel,pipe" yields ids 0 and 1. A null or empty string adds nothing. "a,,b" adds an empty
	 * middle tag, because split keeps inner empty strings.
	 */
	private void initTagDatas(String keyWrods) {
		if (!TextUtils.isEmpty(keyWrods)) {
			String[] key = keyWrods.split(",");
			for (int i = 0; i < key.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(false);
				tag.setTitle(key[i]);
				mTags.add(tag);
			}
		}
	}

}
