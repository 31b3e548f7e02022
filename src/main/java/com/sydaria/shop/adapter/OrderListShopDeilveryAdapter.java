/*
 * Binds a list of orders to rows of the order item layout. Each row shows the order number, the
 * first goods entry's name, price, quantity and image, and the shipping fee; three status labels
 * appear only when the order state is "30". getView builds or reuses a row and stamps the row
 * position on its evaluate and pay views. onClick reads that position back, refills the shared
 * per-order fields through loadRow, and starts EvaluateActivity or PayMentWebActivity with those
 * fields as extras.
 */
package com.sydaria.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.ui.mine.PayMentWebActivity;
import com.sydaria.shop.ui.order.EvaluateActivity;
import com.sydaria.shop.ui.order.OrderManagementActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class OrderListShopDeilveryAdapter extends BaseAdapter implements
		View.OnClickListener {
	private OrderLists datas;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * These per-order strings are shared by every row; both getView and loadRow overwrite them, so
	 * they always describe the row most recently bound or clicked.
	 */
	private String order_id;
	private String store_id;
	private String evaluate_who_id;
	private String order_sn;
	private String pay_sn;
	private String evaluation_state;
	private MyShopApplication myApplication;
	private String order_state;
	/**
	 * Rows come only from this list, which getCount, getItem and getView read; it is set only by
	 * the ArrayList constructor and is otherwise null, giving zero rows.
	 */
	ArrayList<OrderLists.Orderlist> orderlist;
	ViewHolder viewHolder = new ViewHolder();
	OrderManagementActivity ordermananger;
	private int oderType;
	
	/**
	 * Leaves orderlist and myApplication null, so an adapter built this way reports a count of 0.
	 */
	public OrderListShopDeilveryAdapter(OrderLists data, Context context) {
		this.datas = data;
		this.context = context;
	}

	/**
	 * Stores datas, but rows are never read from it; orderlist stays null, so getCount returns 0.
	 */
	public OrderListShopDeilveryAdapter(OrderLists datas, Context context,
			int oderType) {
		this.datas = datas;
		this.context = context;
		this.oderType = oderType;
		this.myApplication = (MyShopApplication) context.getApplicationContext();
	}

	/**
	 * The only constructor that fills orderlist; the cast requires the context's application to be
	 * a MyShopApplication, or it throws ClassCastException.
	 */
	public OrderListShopDeilveryAdapter(
			ArrayList<OrderLists.Orderlist> orderlist, Context context,
			int oderType) {
		this.orderlist = orderlist;
		this.context = context;
		this.oderType = oderType;
		this.myApplication = (MyShopApplication) context.getApplicationContext();
		this.ordermananger = new OrderManagementActivity();
	}

	@Override
	public int getCount() {
		return orderlist == null ? 0 : orderlist.size();
	}

	@Override
	public ArrayList<OrderLists.Orderlist> getItem(int position) {
		return orderlist;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This local hides the field of the same name; each row view keeps its own holder in its
		// tag.
		ViewHolder viewHolder;

		// Only a new row is inflated and searched with findViewById; a recycled row reuses the
		// holder in its tag, so listeners are attached once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_order_item, null);
			viewHolder.cancelOrder = (TextView) convertView
					.findViewById(R.id.cancelOrder);
			viewHolder.conformOrder = (TextView) convertView
					.findViewById(R.id.conformOrder);
			viewHolder.conformSend = (TextView) convertView
					.findViewById(R.id.conformSend);
			viewHolder.complain = (TextView) convertView
					.findViewById(R.id.complain);
			viewHolder.evaluate = (TextView) convertView
					.findViewById(R.id.evaluate);
			viewHolder.pay = (TextView) convertView.findViewById(R.id.pay);
			viewHolder.payState = (TextView) convertView
					.findViewById(R.id.payState);
			viewHolder.deliverState = (TextView) convertView
					.findViewById(R.id.deliverState);
			viewHolder.activateState = (TextView) convertView
					.findViewById(R.id.activateState);
			viewHolder.sendAgain = (TextView) convertView
					.findViewById(R.id.sendAgain);
			viewHolder.order_title = (TextView) convertView
					.findViewById(R.id.order_title);
			viewHolder.order_name = (TextView) convertView
					.findViewById(R.id.order_name);
			viewHolder.order_number = (TextView) convertView
					.findViewById(R.id.order_number);
			viewHolder.order_spec = (TextView) convertView
					.findViewById(R.id.order_spec);
			viewHolder.sure_pay = (TextView) convertView
					.findViewById(R.id.sure_pay);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);

			// All three views share this adapter as listener, and onClick tells them apart by view
			// id; cancelOrder has no case there, so tapping it falls to default and does nothing.
			viewHolder.evaluate.setOnClickListener(this);
			viewHolder.cancelOrder.setOnClickListener(this);
			viewHolder.pay.setOnClickListener(this);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArrayList<OrderLists.Orderlist> orderlist = getItem(position);
		// Only the first goods entry is shown; an order whose goods_list is empty makes get(0)
		// throw IndexOutOfBoundsException.
		OrderLists.Orderlist.GoodList goodList = getItem(position).get(
				position).goods_list.get(0);
		Log.d("xwc", goodList.toString());
		// These fields are shared by all rows and are overwritten on each bind, so onClick reloads
		// them for the tapped row from the position kept in the view's tag.
		order_id = goodList.order_id;
		store_id = goodList.store_id;
		evaluate_who_id = goodList.buyer_id;
		order_sn = orderlist.get(position).order_sn;
		pay_sn = orderlist.get(position).pay_sn;
		evaluation_state = orderlist.get(position).evaluation_state;
		order_state = orderlist.get(position).order_state;
		// Re-stamped on every bind, so a recycled view carries the position it currently shows
		// rather than the one it was created for.
		viewHolder.evaluate.setTag(position);
		viewHolder.pay.setTag(position);
		
		viewHolder.title.setText(orderlist.get(position).order_sn);
		viewHolder.order_title.setText(goodList.goods_name);
		viewHolder.order_name.setText(goodList.goods_price);
		viewHolder.order_number.setText(goodList.goods_num);
		viewHolder.order_spec.setText(orderlist.get(position).shipping_fee);

		imageLoader.displayImage(goodList.image_60_url, viewHolder.imageView,
				options, animateFirstListener);

		// The state is compared as text, so a null order_state throws NullPointerException. The
		// else branch hides the labels, so a recycled row that last showed state "30" does not
		// keep them for an order in another state.
		if (order_state.equals("30")) {
			viewHolder.activateState.setVisibility(View.VISIBLE);
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.payState.setText("已备货");
			viewHolder.deliverState.setText("等待提货");
			viewHolder.activateState.setText("送货连接未激活");
		} else {
			viewHolder.activateState.setVisibility(View.GONE);
			viewHolder.payState.setVisibility(View.GONE);
			viewHolder.deliverState.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Rebuilds the shared fields for one row: the ids come from the order's first goods entry, and
	 * the serial numbers and states come from the order itself. onClick calls it first so the
	 * Intent extras match the tapped row.
	 */
	private void loadRow(int position) {
		OrderLists.Orderlist item = orderlist.get(position);
		OrderLists.Orderlist.GoodList goodList = item.goods_list.get(0);
		order_id = goodList.order_id;
		store_id = goodList.store_id;
		evaluate_who_id = goodList.buyer_id;
		order_sn = item.order_sn;
		pay_sn = item.pay_sn;
		evaluation_state = item.evaluation_state;
		order_state = item.order_state;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate:
			// The tag is the Integer set in getView; unboxing it throws if the view was never
			// tagged.
			loadRow((Integer) v.getTag());
			Intent intent = new Intent(context, EvaluateActivity.class);
			intent.putExtra("store_id", store_id);
			intent.putExtra("buyer_id", evaluate_who_id);
			intent.putExtra("order_sn", order_sn);
			intent.putExtra("evaluation_state", evaluation_state);
			context.startActivity(intent);
			break;
		case R.id.pay:
			loadRow((Integer) v.getTag());
			Intent in = new Intent(context, PayMentWebActivity.class);
			in.putExtra("pay_sn", pay_sn);
			in.putExtra("order_sn", order_sn);
			context.startActivity(in);
			break;
		default:
			break;
		}

	}
	

	/**
	 * Holds a row's child views so lookups happen once per inflated row; several fields are looked
	 * up but never written to after that.
	 */
	static class ViewHolder {
		public TextView complain;
		public TextView evaluate;
		public TextView activateState;
		public TextView conformOrder;
		public TextView payState;
		public TextView conformSend;
		public TextView deliverState;
		public TextView cancelOrder;
		private TextView sure_pay;
		public TextView pay;
		public TextView sendAgain;
		public TextView order_title;
		public TextView order_name;
		public TextView order_number;
		public TextView order_spec;
		public ImageView imageView;
		public TextView title;
	}
}
