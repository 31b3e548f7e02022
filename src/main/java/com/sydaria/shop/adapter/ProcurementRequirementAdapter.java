/*
 * Backs a list of procurement requirements. Each SellerSystem row shows a title, goods name,
 * price, quantity, the first spec name/value pair and a photo. Its contact button opens
 * ShopChatActivity for that row's member. Rows are recycled through a ViewHolder kept in the
 * view's tag, so every bind must reset each view it touches. Images go through the shared
 * ImageLoader with options built fresh by the static getDisplayImageOptions on each bind, not with
 * the options field.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sydaria.shop.model.SellerSystem;
import com.sydaria.shop.ui.mine.ShopChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 *采购需求列表Adapter
 * 
 */
public class ProcurementRequirementAdapter extends BaseAdapter {

	/**
	 * getView overwrites these five fields on every call, so they hold only the values of the row
	 * bound most recently, not of any clicked row.
	 */
	private String goods_price;
	private String goods_storage;
	private String id;
	String member_id;
	String member_name;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	private List<SellerSystem> sellerSystems;

	public ProcurementRequirementAdapter(Context context,List<SellerSystem> sellerSystems) {
		super();
		this.context = context;
		this.sellerSystems = sellerSystems;
	}


	@Override
	public int getCount() {
		return sellerSystems == null ? 0 : sellerSystems.size();
	}

	@Override
	public Object getItem(int position) {
		return sellerSystems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a fresh row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_system_recommendation_item, null);
			viewHolder = new ViewHolder();
			viewHolder.contactTa = (TextView) convertView.findViewById(R.id.contactTa);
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
		final SellerSystem sellerSystem = sellerSystems.get(position);
		viewHolder.tilte.setText(sellerSystem.title);
		viewHolder.sys_title.setText(sellerSystem.goods_name);
		viewHolder.sys_name.setText(sellerSystem.price);
		id=sellerSystem.id;
		goods_price=sellerSystem.price;
		goods_storage=sellerSystem.goods_number;
		// member_info must be non-null here and in the click handler, or the bind throws
		// NullPointerException.
		SellerSystem.member_info moInfo = sellerSystem.member_info;
		member_id=moInfo.member_id;
		member_name=moInfo.member_name;
		// Only the first spec entry is shown, and spec must be non-null. Both branches set
		// visibility because a recycled row may still carry the previous item's state. For
		// example, a row with specs followed by one with an empty list would otherwise keep the
		// old spec views visible.
		if (sellerSystem.spec.size() > 0) {
			viewHolder.sys_caizhi.setVisibility(View.VISIBLE);
			viewHolder.sys_spec.setVisibility(View.VISIBLE);
			viewHolder.sys_caizhi
					.setText(sellerSystem.spec.get(0).spec_name);
			viewHolder.sys_spec.setText(sellerSystem.spec
					.get(0).spec_value);
		} else {
			viewHolder.sys_caizhi.setVisibility(View.GONE);
			viewHolder.sys_spec.setVisibility(View.GONE);
		}
		viewHolder.sys_number.setText(sellerSystem.goods_number);
		imageLoader.displayImage(sellerSystem.goods_photo,
				viewHolder.imageView, getDisplayImageOptions(),
				animateFirstListener);
		// A new listener is set on every bind so it captures this row's final sellerSystem.
		// Keeping the old one would open the chat for whatever item the recycled view showed
		// before.
		viewHolder.contactTa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopChatActivity.class);
				intent.putExtra("require_id", sellerSystem.id);
				// member_id must be a decimal integer string, or Integer.parseInt throws
				// NumberFormatException when the button is tapped.
				intent.putExtra("t_id", Integer.parseInt(sellerSystem.member_info.member_id));
				intent.putExtra("t_name", sellerSystem.member_info.member_name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * 给缺省图片使用
	 * 
	 * @return 返回图片DisplayImageOptions
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		// getView calls this for every row, so each bind allocates a new options object. RGB_565
		// uses two bytes per pixel instead of four, and the fade-in lasts 2000 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// uri为空时显示的图片
				.showImageForEmptyUri(0)
				// 加载失败后显示图片
				.showImageOnFail(0)
				// 加载前重置视图
				.resetViewBeforeLoading(true)
				// 缓存到磁盘
				.cacheOnDisk(true)
				// 加载图片到内存
				.cacheInMemory(true)
				// imageScaleType生效
				.imageScaleType(ImageScaleType.EXACTLY)
				// 使用的位图配置类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 考虑EXIF参数（旋转方向）
				.considerExifParams(true)
				// 加载过程中显示的图片
				.showImageOnLoading(R.drawable.picture)
				// uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.picture)
				// 图片加载错误显示的图片
				.showImageOnFail(R.drawable.picture)
				// 淡入显示
				.displayer(new FadeInBitmapDisplayer(2000)).build();
		return options;
	}
	/**
	 * Caches the child view lookups for one inflated row; it is stored with setTag and read back
	 * when the row is recycled.
	 */
	static class ViewHolder {
		TextView contactTa;
		private TextView tilte;
		private TextView sys_title;
		private TextView sys_name;
		private TextView sys_spec;
		private TextView sys_number;
		private TextView sys_caizhi;
		private ImageView imageView;
	}
}
