/*
 * Shows stores grouped by type in an ExpandableListView: each group row shows the type name, and
 * each child row shows one store's name, avatar, up to three keyword tags, a service-credit rating
 * and a favorite checkbox. A group's children come from its list field, capped at five rows.
 * Tapping a child row opens the store screen with the store id, and tapping an unchecked favorite
 * box adds the store through FavHelper. Rows are recycled through ViewHolder tags, and the holder
 * being bound is kept in the shared gvh and cvh fields.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.model.GoodSquare;
import com.sydaria.shop.ui.store.StoreActivity;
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

public class StoresTypeExpandableListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds the holder of the group row currently being bound; every getGroupView call overwrites
	 * it, so it is only meaningful within that call.
	 */
	private GroupViewHolder gvh;
	private ChildViewHolder cvh;
	private LayoutInflater groupInflater = null;
	private LayoutInflater childInflater = null;
	public Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Uses this class's own static options defined below.
	 */
	private DisplayImageOptions options = getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private List<GoodSquare.Stores> listStores;

	public List<GoodSquare.Stores> getListStores() {
		return listStores;
	}

	/**
	 * Replaces the data by reference and refreshes the list at once.
	 */
	public void setListStores(List<GoodSquare.Stores> list) {
		this.listStores = list;
		StoresTypeExpandableListViewAdapter.this.notifyDataSetChanged();
	}

	public StoresTypeExpandableListViewAdapter(Context context,
			List<GoodSquare.Stores> listStores) {
		this.context = context;
		this.listStores = listStores;
		this.childInflater = LayoutInflater.from(this.context);
		this.groupInflater = LayoutInflater.from(this.context);
	}

	@Override
	public Object getChild(int groupPosition, final int childPosition) {
		Object object = null;
		// Returns null when the group or its store list is null; unlike getChildrenCount, no cap
		// of five applies here.
		final GoodSquare.Stores stores = (GoodSquare.Stores) listStores.get(groupPosition);
		if (stores != null && stores.list != null) {
			object = stores.list.get(childPosition);
		}
		return object;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		final GoodSquare.Stores stores = (GoodSquare.Stores) listStores.get(groupPosition);
		if (stores != null && stores.list != null) {
			count = stores.list.size();
		}
		// Caps each group at five child rows even when the store list is longer; for example, a
		// list of 8 stores shows only the first 5.
		if (count > 5) {
			count = 5;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listStores.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listStores == null ? 0 : listStores.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row resolves its child views once and stores the holder as its tag; a recycled row
		// reads that holder back.
		if (convertView == null) {
			convertView = childInflater.inflate(
					R.layout.expandable_listview_store_child_item, null);
			cvh = new ChildViewHolder();
			cvh.relative = convertView.findViewById(R.id.relative);
			cvh.tagListView = (TagListView) convertView
					.findViewById(R.id.tagview);
			cvh.nameid = (TextView) convertView.findViewById(R.id.nameID);
			cvh.imageGoodsPic = (ImageView) convertView
					.findViewById(R.id.imageGoodsPic);
			cvh.favoriteCheck = (CheckBox) convertView
					.findViewById(R.id.favoriteCheck);
			cvh.ratingbar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);

			convertView.setTag(cvh);
		} else {
			cvh = (ChildViewHolder) convertView.getTag();
		}
	// Unlike getChildrenCount, this step does not check the group or its list for null.
	final	GoodSquare.Stores stores = (GoodSquare.Stores) listStores.get(groupPosition);
		cvh.nameid.setText(stores.list.get(childPosition).store_name);
		imageLoader.displayImage(stores.list.get(childPosition).store_avatar,
				cvh.imageGoodsPic, options, animateFirstListener);

		// Colors and background are set on every bind before the tags, so recycled rows look the
		// same.
		cvh.tagListView.setTagViewTextColorRes(R.color.color_fed700);
		cvh.tagListView.setTagViewBackgroundRes(R.drawable.shape_tag_gray_bg);
		cvh.tagListView.setTags(getTags(stores.list.get(childPosition).store_keywords));

		// store_servicecredit may be a decimal string such as "4.5". An empty or missing value, or
		// one that does not parse, shows no rating.
		String credit = stores.list.get(childPosition).store_servicecredit;
		float rating = 0f;
		if (!TextUtils.isEmpty(credit)) {
			try {
				// Surrounding spaces are trimmed first, so " 4.5 " still shows 4.5.
				rating = Float.parseFloat(credit.trim());
			} catch (NumberFormatException e) {
				rating = 0f;
			}
		}
		cvh.ratingbar.setRating(rating);

		// 供求管理控制
		if (!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
			cvh.favoriteCheck.setVisibility(View.GONE);
		} else {
			cvh.favoriteCheck.setVisibility(View.VISIBLE);
		}
		// Keeping the checkbox non-focusable stops it from taking focus away from the list row.
		cvh.favoriteCheck.setFocusable(false);
		cvh.favoriteCheck.setFocusableInTouchMode(false);
		// A store with is_favorite "1" shows checked and cannot be clicked, so it cannot be added
		// again from this row; any other value leaves the box unchecked and clickable.
		if (TextUtils.equals(stores.list.get(childPosition).is_favorite, "1")) {
			cvh.favoriteCheck.setChecked(true);
			cvh.favoriteCheck.setClickable(false);
		} else {
			cvh.favoriteCheck.setChecked(false);
			cvh.favoriteCheck.setClickable(true);
		}
		cvh.favoriteCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox fav = (CheckBox) v;
                // Uses the store bound to this row, captured through the final stores and
                // childPosition; the box is checked right away without changing the item's
                // is_favorite value.
                FavHelper.addStore(stores.list.get(childPosition).store_id, context);
				fav.setChecked(true);
			}
		});
		// setOnClickListener makes the view clickable again, so the state is applied afterwards.
		cvh.favoriteCheck.setClickable(!TextUtils.equals(stores.list.get(childPosition).is_favorite, "1"));

		// Reads the store from listStores at click time, so it uses the list current then rather
		// than the one captured at bind.
		cvh.relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("store_id", listStores.get(groupPosition).list.get(childPosition).store_id);
				StoresTypeExpandableListViewAdapter.this.context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * The later calls replace the earlier 0 values, so loading, empty-URI and failed images all
	 * show R.drawable.picture; images are cached in memory and on disk, decoded as RGB_565 and
	 * faded in over 0 ms.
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = groupInflater.inflate(
					R.layout.expandable_listview_goods_group_item, null);
			gvh = new GroupViewHolder();
			gvh.textTitleName = (TextView) convertView
					.findViewById(R.id.textTitleName);
			convertView.setTag(gvh);
		} else {
			gvh = (GroupViewHolder) convertView.getTag();
		}

		final GoodSquare.Stores stores = (GoodSquare.Stores) listStores.get(groupPosition);

		gvh.textTitleName.setText(stores.type_name);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False tells the list view that ids are positions and may not identify the same item
		// after a data change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report selectable so the list can deliver child clicks.
		return true;
	}

	class GroupViewHolder {
		TextView textTitleName;
	}

	class ChildViewHolder {
		CheckBox favoriteCheck;
		ImageView imageGoodsPic;
		TextView nameid;
		RatingBar ratingbar;
		View relative;
		TagListView tagListView;
	}

	/**
	 * Splits a comma-separated keyword string into at most three tags with ids 0, 1, 2 in order;
	 * for example, "tea,coffee,milk,juice" yields tea, coffee and milk. A null or empty string
	 * gives an empty list, and pieces are not trimmed, so "a, b" gives "a" and " b".
	 */
	private List<Tag> getTags(String title) {
		List<Tag> mTags = new ArrayList<Tag>();
		if (!TextUtils.isEmpty(title)) {
			String[] arg = title.split(",");
			int count = (arg.length > 3) ? 3 : arg.length;
			for (int i = 0; i < count; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(false);
				tag.setTitle(arg[i]);
				mTags.add(tag);
			}
		}
		return mTags;
	}
}
