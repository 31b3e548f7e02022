/*
 * Binds orders to rows of the same item layout, showing the order number, first goods entry, image
 * and shipping fee. For order state "40" it also shows the complain button and two status labels.
 * Taps on evaluate or pay read the row position from the view's tag, refill the shared per-order
 * fields through setRowFields, and start EvaluateActivity or PayMentWebActivity with them as
 * extras. loadingSaveOrderData posts a cancel request for the shared order_id, so it acts on
 * whichever row was last bound in getView or loaded by setRowFields.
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
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.ui.mine.PayMentWebActivity;
import com.sydaria.shop.ui.order.EvaluateActivity;
import com.sydaria.shop.ui.order.OrderManagementActivity;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListShopEvalateAdapter extends BaseAdapter implements
		View.OnClickListener {
	private OrderLists datas;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shared per-order state for every row, rewritten by getView on each bind and by setRowFields
	 * on each tap; loadingSaveOrderData reads order_id from here.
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
	 * Sole row source for getCount and getView; only the ArrayList constructor sets it, so the
	 * other constructors give an empty list.
	 */
	ArrayList<OrderLists.Orderlist> orderlist;
	ViewHolder viewHolder = new ViewHolder();
	OrderManagementActivity ordermananger;
	private int oderType;
	
	/**
	 * Leaves myApplication null, which loadingSaveOrderData passes on to RemoteDataHandler.
	 */
	public OrderListShopEvalateAdapter(OrderLists data, Context context) {
		this.datas = data;
		this.context = context;
	}

	public OrderListShopEvalateAdapter(OrderLists datas, Context context,
			int oderType) {
		this.datas = datas;
		this.context = context;
		this.oderType = oderType;
		this.myApplication = (MyShopApplication) context.getApplicationContext();
	}

	/**
	 * The only constructor that fills orderlist; the application context must be a
	 * MyShopApplication, or the cast throws ClassCastException.
	 */
	public OrderListShopEvalateAdapter(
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

		ViewHolder viewHolder;

		// A fresh row is inflated and its views cached in a holder stored as the tag; recycled
		// rows take the holder back from the tag and keep the listeners already attached.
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

			// Evaluate and pay are handled in onClick; cancelOrder is registered but has no case
			// there.
			viewHolder.evaluate.setOnClickListener(this);
			viewHolder.cancelOrder.setOnClickListener(this);
			viewHolder.pay.setOnClickListener(this);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, so a recycled view always carries the position it now displays;
		// onClick depends on this.
		viewHolder.evaluate.setTag(position);
		viewHolder.pay.setTag(position);

		ArrayList<OrderLists.Orderlist> orderlist = getItem(position);
		// Reads only the first goods entry; an order with an empty goods_list throws
		// IndexOutOfBoundsException here.
		OrderLists.Orderlist.GoodList goodList = getItem(position).get(
				position).goods_list.get(0);
		Log.d("xwc", goodList.toString());
		order_id = goodList.order_id;
		store_id = goodList.store_id;
		evaluate_who_id = goodList.buyer_id;
		order_sn = orderlist.get(position).order_sn;
		pay_sn = orderlist.get(position).pay_sn;
		evaluation_state = orderlist.get(position).evaluation_state;
		order_state = orderlist.get(position).order_state;
		
		viewHolder.title.setText(orderlist.get(position).order_sn);
		viewHolder.order_title.setText(goodList.goods_name);
		viewHolder.order_name.setText(goodList.goods_price);
		viewHolder.order_number.setText(goodList.goods_num);
		viewHolder.order_spec.setText(orderlist.get(position).shipping_fee);

		imageLoader.displayImage(goodList.image_60_url, viewHolder.imageView,
				options, animateFirstListener);

		// Hides the three views before the state test, so a recycled row that showed state "40"
		// loses them when rebound to another state. activateState is never changed in this adapter
		// and keeps the layout's visibility.
		viewHolder.complain.setVisibility(View.GONE);
		viewHolder.payState.setVisibility(View.GONE);
		viewHolder.deliverState.setVisibility(View.GONE);
		// The state is compared as text, so a null order_state throws NullPointerException.
		if (order_state.equals("40")) {
			viewHolder.complain.setVisibility(View.VISIBLE);
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.payState.setText("已收货");
			viewHolder.deliverState.setText("等待评价");
			
		} 

		return convertView;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate:
			setRowFields((Integer) v.getTag());
			Intent intent = new Intent(context, EvaluateActivity.class);
			intent.putExtra("store_id", store_id);
			intent.putExtra("buyer_id", evaluate_who_id);
			intent.putExtra("order_sn", order_sn);
			intent.putExtra("evaluation_state", evaluation_state);
			context.startActivity(intent);
			break;
		case R.id.pay:
			setRowFields((Integer) v.getTag());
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
	 * Copies one order's fields into the shared state: the ids come from its first goods entry,
	 * and the serial numbers and states come from the order. Both onClick branches call it before
	 * reading the fields.
	 */
	private void setRowFields(int position) {
		OrderLists.Orderlist order = orderlist.get(position);
		OrderLists.Orderlist.GoodList goodList = order.goods_list.get(0);
		order_id = goodList.order_id;
		store_id = goodList.store_id;
		evaluate_who_id = goodList.buyer_id;
		order_sn = order.order_sn;
		pay_sn = order.pay_sn;
		evaluation_state = order.evaluation_state;
		order_state = order.order_state;
	}
	/**
	 * Sends the cancel request without blocking; the result arrives in dataLoaded. The new
	 * OrderLists instance is never used afterwards.
	 */
	public void loadingSaveOrderData() {
		OrderLists d = new OrderLists();

		// make url
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
		HashMap<String, String> params = new HashMap<String, String>();
		// Both the login key and the shared order_id go into the form parameters.
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id", order_id);
		// Sent as decimal text: an oderType of 20 becomes "20".
		params.put("order_cancel_original_state", oderType + "");

		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {

						// Responses with any code other than 200 are ignored with no message.
						if (data.getCode() == 200) {
							String json = data.getJson();
							// A body of exactly "1" counts as success, so it shows a toast and
							// sends a broadcast. The same body is then parsed as JSON; "1" is not
							// a JSON object, so that parse throws JSONException and the exception
							// is caught below.
							if (json.equals("1")) {
								Toast.makeText(context, "已被取消",
										Toast.LENGTH_SHORT).show();
								// The broadcast's action is the string "7"; any receiver
								// registered for that action is notified.
								Intent mIntent = new Intent("7");
								context.sendBroadcast(mIntent);
							}
							try {
								JSONObject jsonObject = new JSONObject(json);
								// getString throws JSONException when "error" is absent, so
								// responses without that key show no error toast.
								String error = jsonObject.getString("error");
								if(error!=null){
									Toast.makeText(context, error,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	/**
	 * Caches each row's child views after one findViewById pass; it is stored as the row view's
	 * tag.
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
