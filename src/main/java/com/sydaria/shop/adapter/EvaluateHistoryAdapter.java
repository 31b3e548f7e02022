/*
 * Shows one row per string map. The list is kept by reference from the constructor and has no
 * setter, so callers change it in place and then call notifyDataSetChanged. Each bind reads the
 * store name, builds the goods count label and loads the avatar asynchronously with the shared
 * display options. The row's views are cached in a ViewHolder kept in the row tag.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

/**
 * Store card rows read from maps with the keys store_name, avatar and goods_count. A missing key
 * shows as empty text and the placeholder picture.
 */
public class EvaluateHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports no rows.
	 */
	private List<Map<String, String>> listMap;
	/**
	 * A process-wide singleton shared with every other adapter that calls getInstance.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Keeps the caller's list, so rows added to it later show after a refresh.
	 */
	public EvaluateHistoryAdapter(Context context, List<Map<String, String>> listMap) {
		this.context = context;
		this.listMap = listMap;
	}

	@Override
	public int getCount() {
		return listMap == null ? 0 : listMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the map itself, so changes a caller makes to it show on the next bind.
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_evaluate_history_item, null);
			holder = new ViewHolder();
			holder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			// The holder fields keep the layout ids: member_name receives store_name and
			// store_desccredit receives the goods count.
			holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
			holder.store_desccredit = (TextView) convertView.findViewById(R.id.store_desccredit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = listMap.get(position);
		holder.member_name.setText(map.get("store_name"));
		// Example: goods_count "8" gives "商品数量：8". A missing key gives empty text rather than the
		// label followed by "null".
		holder.store_desccredit.setText(map.get("goods_count") == null ? "" : "商品数量：" + map.get("goods_count"));
		// The load runs asynchronously, so the row is returned before the picture arrives.
		imageLoader.displayImage(map.get("avatar"), holder.imageGoodsPic, options, animateFirstListener);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageGoodsPic;
		TextView member_name;
		TextView store_desccredit;
	}
}
