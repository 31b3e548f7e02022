/*
 * Binds the order list given at construction, kept by reference with no setter, so changes need an
 * in-place edit and notifyDataSetChanged. Each row joins labels with order fields and with fields
 * of the first entry in goods_list. It loads that goods' picture through the shared image loader.
 * Values are concatenated as they come, so a null field shows as "null" after its label.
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
import com.sydaria.shop.model.OrderLists;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 补发单列表：订单编号、买家、首件商品（图片、名称、单价、数量）和补发数量。
 */
public class ResendOrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports no rows.
	 */
	private ArrayList<OrderLists.Orderlist> orderlist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ResendOrderAdapter(Context context, ArrayList<OrderLists.Orderlist> orderlist) {
		this.context = context;
		this.orderlist = orderlist;
	}

	@Override
	public int getCount() {
		return orderlist == null ? 0 : orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_resend_order_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.buyer_name = (TextView) convertView.findViewById(R.id.buyer_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.order_title = (TextView) convertView.findViewById(R.id.order_title);
			holder.order_name = (TextView) convertView.findViewById(R.id.order_name);
			holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			holder.delivernumber = (TextView) convertView.findViewById(R.id.delivernumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderLists.Orderlist order = orderlist.get(position);
		// Example: order_sn "1001" shows as "订单编号：1001".
		holder.title.setText("订单编号：" + order.order_sn);
		holder.buyer_name.setText(order.buyer_name);
		holder.delivernumber.setText("补发数量：" + order.reissue_number);
		// Every order carries at least one goods; only the first one is shown.
		OrderLists.Orderlist.GoodList goods = order.goods_list.get(0);
		holder.order_title.setText(goods.goods_name);
		// Example: goods_price "12.50" and goods_num 3 show as "￥12.50" and "x3".
		holder.order_name.setText("￥" + goods.goods_price);
		holder.order_number.setText("x" + goods.goods_num);
		// The picture loads asynchronously with the shared options, after the row has been
		// returned.
		imageLoader.displayImage(goods.image_60_url, holder.imageView, options, animateFirstListener);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView buyer_name;
		ImageView imageView;
		TextView order_title;
		TextView order_name;
		TextView order_number;
		TextView delivernumber;
	}
}
