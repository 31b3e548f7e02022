/*
 * Binds a store's newest goods into RecyclerView cells showing image, name, price and market
 * price, and opens a goods detail screen when a cell is tapped. Data arrives through the
 * constructor or setList, which also refreshes the view, and a null list counts as empty.
 * onCreateViewHolder inflates a cell and resolves its child views once, and onBindViewHolder fills
 * them for each position. Which of two price containers is visible depends on the user control
 * type, read from AppUtil on every bind.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.StoreDetail;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class StoreGoodsRecyclerViewAdapter extends
		RecyclerView.Adapter<StoreGoodsRecyclerViewAdapter.MyViewHolder> {
	private List<StoreDetail.Store_Info.Newest_Goods_List> newest_goods_list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;

	/**
	 * The list is kept by reference, so later changes to it show only after a notify call.
	 */
	public StoreGoodsRecyclerViewAdapter(Context context,
			List<StoreDetail.Store_Info.Newest_Goods_List> newest_goods_list) {
		this.newest_goods_list = newest_goods_list;
		this.context = context;
	}

	public void setList(
			List<StoreDetail.Store_Info.Newest_Goods_List> newest_goods_list) {
		this.newest_goods_list = newest_goods_list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		if (newest_goods_list == null) {
			return 0;
		} else {
			return newest_goods_list.size();
		}
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Declared final so the click listener below can capture the item of this bind.
		final StoreDetail.Store_Info.Newest_Goods_List store = newest_goods_list
				.get(position);
		holder.store_detail_name.setText(store.goods_name);
		holder.store_detail_price.setText(store.goods_price);
		holder.store_ling_price.setText(store.goods_marketprice);

		imageLoader.displayImage(store.goods_image, holder.posterImage,
				options, animateFirstListener);
		// Tagging the item view with its item lets other code read the bound goods back from the
		// view.
		holder.itemView.setTag(store);
		// A new listener is set on each bind, replacing the one from the cell's earlier use, so a
		// recycled cell always opens its current goods.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						StoreGoodsDetailsActivity.class);
				// The detail screen receives the goods id under the key "goods_id".
				intent.putExtra("goods_id", store.goods_id);
				context.startActivity(intent);
			}
		});

		// 供求管理控制
		if (!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
			// Control type "1" shows purContainer; any other value, including null, shows
			// purContainer2. Both branches set both containers, because a recycled cell may carry
			// the other state.
			holder.purContainer2.setVisibility(View.VISIBLE);
			holder.purContainer.setVisibility(View.GONE);
		} else {
			holder.purContainer.setVisibility(View.VISIBLE);
			holder.purContainer2.setVisibility(View.GONE);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but attachToRoot false gives the cell layout params from the
		// RecyclerView while leaving attachment to the RecyclerView.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.gridview_good_item, parent, false);
		MyViewHolder holder = new MyViewHolder(itemView);
		holder.posterImage = (ImageView) itemView
				.findViewById(R.id.posterImage);
		holder.store_detail_name = (TextView) itemView
				.findViewById(R.id.store_detail_name);
		holder.store_detail_price = (TextView) itemView
				.findViewById(R.id.store_detail_price);
		holder.store_ling_price = (TextView) itemView
				.findViewById(R.id.store_ling_price);
		holder.purContainer = (LinearLayout) itemView
				.findViewById(R.id.purContainer);
		holder.purContainer2 = (LinearLayout) itemView
				.findViewById(R.id.purContainer2);
		return holder;
	}

	/**
	 * The fields are filled by onCreateViewHolder right after construction, not by this
	 * constructor.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView posterImage;
		TextView store_detail_name;
		TextView store_detail_price;
		TextView store_ling_price;
		LinearLayout purContainer;
		LinearLayout purContainer2;

		public MyViewHolder(View itemView) {
			super(itemView);
		}
	}
}
