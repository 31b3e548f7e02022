/*
 * Lists a seller's goods, each with a button that takes the item off the shelf. Tapping the button
 * opens a confirm dialog. Confirming posts the item's goods_commonid and the seller key to the
 * remote endpoint and closes the dialog at once. A later reply with code 200 shows a toast, drops
 * that item from goodsLis and refreshes the list. setGoodsLis does not refresh on its own, so the
 * caller must notify after setting a new list.
 */
package com.sydaria.shop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsLis;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ShelfManagementAdapter extends BaseAdapter{
	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	
	private ArrayList<GoodsLis> goodsLis;
	private Context context;

	public ShelfManagementAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<GoodsLis> getGoodsLis() {
		return goodsLis;
	}

	public void setGoodsLis(ArrayList<GoodsLis> goodsLis) {
		this.goodsLis = goodsLis;
	}

	@Override
	public int getCount() {
		return goodsLis == null ? 0 : goodsLis.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws if goodsLis is null, whereas getCount returns 0 in that case.
		return goodsLis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listivew_shelf_management_item, null);
			viewHolder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			viewHolder.textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsName);
			viewHolder.textPurchaserPrice = (TextView) convertView.findViewById(R.id.textPurchaserPrice);
			viewHolder.offself = (TextView) convertView.findViewById(R.id.offself);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final GoodsLis goods = goodsLis.get(position);
		viewHolder.textGoodsName.setText(goods.goods_name);
		viewHolder.textPurchaserPrice.setText(goods.goods_price);
		imageLoader.displayImage(goods.goods_image, viewHolder.imageGoodsPic, options, animateFirstListener);
		
		// The listener is replaced on every bind so its closure holds this row's goods, not the
		// item a recycled view showed earlier.
		viewHolder.offself.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showLogoutDialog();
			}
			private void showLogoutDialog() {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
				final AlertDialog alertDialog = alertBuilder.create();
				alertDialog.setCanceledOnTouchOutside(true);
				Window window = alertDialog.getWindow();
				// The custom layout is set after show(), because AlertDialog installs its own
				// content when first shown and would replace a view set earlier.
				alertDialog.show();

				View view = LayoutInflater.from(context).inflate(R.layout.off_self, null);
				window.setContentView(view);

				final TextView conform = (TextView) view.findViewById(R.id.conform);
				TextView cancel = (TextView) view.findViewById(R.id.cancel);

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
				conform.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request runs asynchronously, so the dialog closes before any reply
						// arrives. A failure or a non-200 code leaves the list unchanged and shows
						// no message.
						getdownShelf();
						alertDialog.cancel();
					}
					
					private void getdownShelf() {
						String url = "https://shop.example/mobile/index.php?act=seller_goods&op=goods_unshow";
						HashMap<String, String> params = new HashMap<String, String>();
						String key = AppUtil.getSellerKey();
						params.put("key", key);
						params.put("commonids", goods.goods_commonid);
						RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData data) {
								data.getJson();
								int code = data.getCode();
								if (code == 200) {
									AppUtil.showToastInfo(context, "已更改为下架");
									// Removes by object rather than by position, so the right item
									// goes even if the list shifted while the request was pending.
									// ArrayList.remove finds the element with equals.
									goodsLis.remove(goods);
									notifyDataSetChanged();
								}
							}
						});
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Holds the looked-up row views and is stored in the row's tag for reuse.
	 */
	static class ViewHolder {
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textPurchaserPrice;
		TextView offself;
	}

}
