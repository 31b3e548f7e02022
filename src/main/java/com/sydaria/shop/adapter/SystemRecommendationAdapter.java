/*
 * Binds a list of SellerSystem records to list rows showing title, goods name, price, the first
 * spec entry, goods number and a photo loaded through the shared ImageLoader. Each row is inflated
 * once, and its child views are cached in a ViewHolder stored as the view's tag, so recycled rows
 * skip the lookups. The contact button on each row opens ShopChatActivity for that row's member,
 * or shows a toast when the member data is missing. getView also overwrites the adapter-wide
 * fields id, goods_price, goods_storage, member_id and member_name, so they always hold the row
 * bound most recently.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.SellerSystem;
import com.sydaria.shop.ui.mine.ShopChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SystemRecommendationAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private List<SellerSystem> sellerSystems;
	private Context context;
	/**
	 * Overwritten on every getView call, so after scrolling these hold whichever row was drawn
	 * last, not a particular chosen row.
	 */
	private String id;
	private String goods_price;
	private String goods_storage;

	/** 要聊天对象的信息 **/
	String member_id;
	String member_name;

	public SystemRecommendationAdapter(Context context,
 List<SellerSystem> sellerSystems) {
		this.context = context;
		this.sellerSystems = sellerSystems;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the ListView shows nothing instead of failing.
		return sellerSystems == null ? 0 : sellerSystems.size();
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount, which is zero when the list is null, so no
		// null check is needed here.
		return sellerSystems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null root means any layout_* attributes on the row layout's root
			// element are ignored.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_system_recommendation_item, null);
			viewHolder = new ViewHolder();

			viewHolder.contactTa = (TextView) convertView
					.findViewById(R.id.contactTa);
			viewHolder.tilte = (TextView) convertView.findViewById(R.id.title);
			viewHolder.sys_title = (TextView) convertView
					.findViewById(R.id.sys_title);
			viewHolder.sys_name = (TextView) convertView
					.findViewById(R.id.sys_name);
			viewHolder.sys_spec = (TextView) convertView
					.findViewById(R.id.sys_spec);
			viewHolder.sys_number = (TextView) convertView
					.findViewById(R.id.sys_number);
			viewHolder.sys_caizhi = (TextView) convertView
					.findViewById(R.id.sys_caizhi);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this row's record rather than the adapter
		// fields, which the next getView call replaces.
		final SellerSystem sellerSystem = sellerSystems.get(position);
		viewHolder.tilte.setText(sellerSystem.title);
		viewHolder.sys_title.setText(sellerSystem.goods_name);
		viewHolder.sys_name.setText(sellerSystem.price);
		id = sellerSystem.id;
		goods_price = sellerSystem.price;
		goods_storage = sellerSystem.goods_number;
		SellerSystem.member_info moInfo = sellerSystem.member_info;
		// A missing member_info leaves both member fields null rather than throwing.
		member_id = moInfo == null ? null : moInfo.member_id;
		member_name = moInfo == null ? null : moInfo.member_name;
		// spec must not be null here. An empty list hides both spec views, and when there are
		// several entries only the first is shown.
		if (sellerSystem.spec.size () >0) {
			// Visibility is set again on each bind because a recycled row may still be GONE from
			// an earlier item with no spec.
			viewHolder.sys_caizhi.setVisibility(View.VISIBLE);
			viewHolder.sys_spec.setVisibility(View.VISIBLE);
			viewHolder.sys_caizhi.setText(sellerSystem.spec.get(0).spec_name);
			viewHolder.sys_spec.setText(sellerSystem.spec.get(0).spec_value);
		} else {
			viewHolder.sys_caizhi.setVisibility(View.GONE);
			viewHolder.sys_spec.setVisibility(View.GONE);
		}
		viewHolder.sys_number.setText(sellerSystem.goods_number);
		// A new options object from getDisplayImageOptions is built for every bind.
		imageLoader.displayImage(sellerSystem.goods_photo,
						viewHolder.imageView, getDisplayImageOptions(),
						animateFirstListener);
		// 点击联系对方,打开聊天界面
		viewHolder.contactTa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is only started when the record has a member with a non-empty
				// member_id.
				Intent intent = new Intent(context, ShopChatActivity.class);
				if(sellerSystem.member_info != null && !TextUtils.isEmpty(sellerSystem.member_info.member_id)){
					intent.putExtra("require_id", sellerSystem.id);
					// member_id must be a decimal integer string, for example "42" becomes 42; any
					// other text makes parseInt throw NumberFormatException inside the click
					// handler.
					intent.putExtra("t_id", Integer.parseInt(sellerSystem.member_info.member_id));
					intent.putExtra("t_name", sellerSystem.member_info.member_name);
					context.startActivity(intent);
				}else{
					// Shown when member_info is null or its member_id is empty.
					Toast.makeText(context, "该会员已被删除", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Builds the options used for every row image. The later R.drawable.picture calls replace the
	 * earlier showImageForEmptyUri(0) and showImageOnFail(0), so loading, empty URI and failure
	 * all show the same placeholder. Images are cached in memory and on disk, decoded in RGB_565
	 * at two bytes per pixel with no alpha, and faded in over 2000 ms.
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
	 * Caches one row's child views so a recycled row can be rebound without calling findViewById
	 * again.
	 */
	static class ViewHolder {
		private ImageView imageView;
		private TextView sys_title;
		private TextView tilte;
		private TextView sys_name;
		private TextView sys_spec;
		private TextView sys_number;
		private TextView sys_caizhi;
		TextView contactTa;
	}

}
