/*
 * Shows one store name per row from the FavStoreList list given at construction. The list is kept
 * by reference and has no setter.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.FavStoreList;

import java.util.ArrayList;

/**
 * 收藏店铺列表，每行显示店铺名称。ShopEaluateMoreActivity 和 ShopScanStoreListFragment 只声明了这个
 * 类型的字段，列表实际由 AllStoresAdapter 显示。
 */
public class ShopFavoritesStoreListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FavStoreList> favStoreLists;

	public ShopFavoritesStoreListViewAdapter(Context context, ArrayList<FavStoreList> favStoreLists) {
		this.context = context;
		this.favStoreLists = favStoreLists;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return favStoreLists == null ? 0 : favStoreLists.size();
	}

	@Override
	public Object getItem(int position) {
		return favStoreLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no ViewHolder, so the name view is looked up with findViewById on every bind,
		// whether the row is new or recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_fav_store_name_item, null);
		}
		((TextView) convertView.findViewById(R.id.storeName)).setText(favStoreLists.get(position).getStore_name());
		return convertView;
	}
}
