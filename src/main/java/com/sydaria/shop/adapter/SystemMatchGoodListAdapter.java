/*
 * Lists system-matched goods with image, name, market price and purchase price, and reports taps
 * on each row's evaluate icon to an optional OnChatListener. Data comes through the constructor or
 * through setList, which also refreshes the list, and a null list counts as empty. getView reuses
 * rows through a ViewHolder tag and rebinds the text, the image and the click listener on every
 * call.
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
import com.sydaria.shop.model.SysGoodsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SystemMatchGoodListAdapter extends BaseAdapter {

	private Context context;
	private List<SysGoodsList> sysGoodsLists;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private OnChatListener listener;

	public SystemMatchGoodListAdapter(Context context, List<SysGoodsList> sysGoodsLists) {
		this.context = context;
		this.sysGoodsLists = sysGoodsLists;
	}

	/**
	 * Keeps the given list by reference and redraws at once.
	 */
	public void setList(List<SysGoodsList> list) {
		this.sysGoodsLists = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sysGoodsLists == null ? 0 : sysGoodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return sysGoodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id does not follow its item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_system_match_goods_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.evaluate = (ImageView) convertView.findViewById(R.id.evaluate);
			viewHolder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			viewHolder.textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsName);
			viewHolder.textGoodsPrice = (TextView) convertView.findViewById(R.id.textGoodsPrice);
			viewHolder.textPurchaserPrice = (TextView) convertView.findViewById(R.id.textPurchaserPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SysGoodsList sys = sysGoodsLists.get(position);
		viewHolder.textGoodsName.setText(sys.goods_name);
		// textGoodsPrice shows goods_marketprice, while textPurchaserPrice shows goods_price.
		viewHolder.textGoodsPrice.setText(sys.goods_marketprice);
		viewHolder.textPurchaserPrice.setText(sys.goods_price);

		// 图片
		imageLoader.displayImage(sys.goods_image, viewHolder.imageGoodsPic, getDisplayImageOptions(),
				animateFirstListener);
		// The listener is replaced on each bind and captures this row's item, so a recycled row
		// reports its current goods.
		viewHolder.evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding still receives
				// later taps, and taps before any is set do nothing.
				if (listener != null) {
					listener.onChatClick(sys);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textGoodsPrice;
		TextView textPurchaserPrice;
		ImageView evaluate;
	}

	/**
	 * Builds new options on every call, and getView calls it for each row instead of using the
	 * options field. The later calls replace the 0 resources, so loading, empty-URI and failed
	 * images all show R.drawable.picture, with memory and disk caching, RGB_565 decoding and a 0
	 * ms fade-in.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.showImageOnLoading(R.drawable.picture).showImageForEmptyUri(R.drawable.picture)
				.showImageOnFail(R.drawable.picture).displayer(new FadeInBitmapDisplayer(0)).build();
		return options;
	}

	/**
	 * Can be replaced at any time; passing null stops tap reports.
	 */
	public void setListener(OnChatListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the goods item whose evaluate icon was tapped.
	 */
	public interface OnChatListener {

		public void onChatClick(SysGoodsList sysGoodsList);

	}

}
