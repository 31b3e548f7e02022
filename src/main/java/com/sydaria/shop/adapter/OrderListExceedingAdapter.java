/*
 * Shows a list of orders, one row per order, using the listview_order_item layout. Each row shows
 * the order number, the shipping fee, and the name, price, count and image of the order's first
 * good; orders in state "50" also get exception controls chosen by user type. Rows are recycled
 * through a ViewHolder kept in the view tag. The evaluate and pay buttons carry their row's
 * Orderlist as a tag, so the one onClick can open EvaluateActivity or PayMentWebActivity for the
 * tapped order. Each getView call also copies the bound row's ids into shared fields, and
 * loadingSaveOrderData posts a cancel request using the order_id left there by the most recent
 * bind.
 */
package com.sydaria.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.sydaria.shop.http.RemoteDataHandler.Callback;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.model.OrderLists.Orderlist;
import com.sydaria.shop.model.OrderLists.Orderlist.GoodList;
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

/**
 * Serves both as the list adapter and as the shared click handler for the evaluate, cancel and pay
 * buttons of every row, which onClick tells apart by view id.
 */
public class OrderListExceedingAdapter extends BaseAdapter implements OnClickListener{

	private Context context;
	OrderManagementActivity ordermananger;
	private MyShopApplication myApplication;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ViewHolder viewHolder = new ViewHolder();
	/**
	 * Overwritten on every getView call with the first good's order_id of the row being bound;
	 * loadingSaveOrderData sends whatever value is here at call time.
	 */
	private String order_id;
	/**
	 * Sent to the server by loadingSaveOrderData as order_cancel_original_state, converted to a
	 * decimal string.
	 */
	private int oderType;
	private OrderLists datas;
	public OrderListExceedingAdapter(OrderLists data,Context context) {
		this.datas = data;
		this.context = context;
	}
	/**
	 * These fields, like order_id, are reassigned on each bind, so they describe the row bound
	 * last rather than the row a user taps.
	 */
	private String store_id;//订单店铺id
	private String order_sn;//订单号
	private String pay_sn;//支付单号
	private String order_state;//订单状态
	private String evaluation_state;//评价状态
	private String evaluate_who_id;//所要评价的买家id
	public OrderListExceedingAdapter(OrderLists datas,Context context,int oderType) {
		this.datas = datas;
		this.context = context;
		this.oderType = oderType;
		myApplication = (MyShopApplication) context
				.getApplicationContext();
	}
	ArrayList<Orderlist> orderlist;
	/**
	 * Only this constructor fills orderlist, which getCount and getView read; after either of the
	 * other two, getCount returns 0 and no rows are drawn.
	 */
	public OrderListExceedingAdapter(
			ArrayList<Orderlist> orderlist,Context context,int oderType) {
		this.orderlist = orderlist;
		this.context = context;
		this.oderType = oderType;
		myApplication = (MyShopApplication) context
				.getApplicationContext();
		ordermananger = new OrderManagementActivity();
	}

	@Override
	public int getCount() {
		return orderlist==null?0:orderlist.size();
	}

	@Override
	public ArrayList<Orderlist> getItem(int position) {
		return orderlist;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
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
			viewHolder.pay = (TextView) convertView
					.findViewById(R.id.pay);
			viewHolder.payState = (TextView) convertView
					.findViewById(R.id.payState);
			viewHolder.deliverState = (TextView) convertView
					.findViewById(R.id.deliverState);
			viewHolder.activateState = (TextView) convertView
					.findViewById(R.id.activateState);
			viewHolder.sendAgain = (TextView) convertView
					.findViewById(R.id.sendAgain);
			viewHolder.order_title = (TextView)convertView.findViewById(R.id.order_title);
			viewHolder.order_name = (TextView)convertView.findViewById(R.id.order_name);
			viewHolder.order_number = (TextView)convertView.findViewById(R.id.order_number);
			viewHolder.order_spec = (TextView)convertView.findViewById(R.id.order_spec);
			viewHolder.sure_pay = (TextView)convertView.findViewById(R.id.sure_pay);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.evaluate.setOnClickListener(this);
			viewHolder.cancelOrder.setOnClickListener(this);
			viewHolder.pay.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Amounts to orderlist.get(position).goods_list.get(0): only the first good of each order
		// is displayed, and goods_list must hold at least one entry.
		GoodList goodlist = getItem(position).get(position).goods_list.get(0);
		Log.d("xwc", goodlist.toString());
		order_id = goodlist.order_id;
		store_id = goodlist.store_id;
		evaluate_who_id = goodlist.buyer_id;
		
		order_sn = orderlist.get(position).order_sn;
		pay_sn = orderlist.get(position).pay_sn;
		evaluation_state = orderlist.get(position).evaluation_state;
		order_state = orderlist.get(position).order_state;
		viewHolder.title.setText(orderlist.get(position).order_sn);
		// The buttons carry the row's own Orderlist so that onClick reads the tapped order; the
		// shared fields above would by then hold the last-bound row.
		viewHolder.evaluate.setTag(orderlist.get(position));
		viewHolder.pay.setTag(orderlist.get(position));
		viewHolder.order_title.setText(goodlist.goods_name);
		viewHolder.order_name.setText(goodlist.goods_price);
		viewHolder.order_number.setText(goodlist.goods_num);
		viewHolder.order_spec.setText(orderlist.get(position).shipping_fee);
		imageLoader.displayImage(goodlist.image_60_url, viewHolder.imageView, options,
				animateFirstListener);	
		// For state "50", user type "2" gets the resend button and any other type gets complain.
		// The else branch hides all three exception views so that a recycled row that last showed
		// state 50 does not keep them for an ordinary order.
		if (order_state.equals("50")) {//异常
			if (TextUtils.equals(AppUtil.getUserType(), "2")) {
				viewHolder.sendAgain.setVisibility(View.VISIBLE);
			}else {
				viewHolder.complain.setVisibility(View.VISIBLE);
			}
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setText("异常状态");
		} else {
			viewHolder.sendAgain.setVisibility(View.GONE);
			viewHolder.complain.setVisibility(View.GONE);
			viewHolder.deliverState.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView order_title;
		public TextView order_name;
		public TextView order_number;
		public TextView order_spec;
		private TextView sure_pay;
		public ImageView imageView;
		public TextView title;
		public TextView cancelOrder;
		public TextView conformOrder;
		public TextView conformSend;
		public TextView complain;
		public TextView evaluate;
		public TextView payState;
		public TextView deliverState;
		public TextView activateState;
		public TextView sendAgain;
		public TextView pay;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.evaluate:
			Intent intent = new Intent(context,EvaluateActivity.class);
			// the order of the tapped row
			Orderlist row = (Orderlist) v.getTag();
			intent.putExtra("store_id", row.store_id);
			intent.putExtra("buyer_id", row.buyer_id);
			intent.putExtra("order_sn", row.order_sn);
			intent.putExtra("evaluation_state", row.evaluation_state);
			context.startActivity(intent);
			break;
		case R.id.pay:
			Intent in = new Intent(context,PayMentWebActivity.class);
			Orderlist payRow = (Orderlist) v.getTag();
			in.putExtra("pay_sn", payRow.pay_sn);
			in.putExtra("order_sn", payRow.order_sn);
			context.startActivity(in);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Posts the cancel request with the login key, the order_id stored by the latest getView, and
	 * oderType. On code 200, a body of exactly "1" shows a toast and broadcasts an intent with
	 * action "7". The body is then parsed as a JSON object and its "error" string is shown in a
	 * toast. For a body of "1", or a body without an "error" key, the parse throws JSONException,
	 * which is caught and printed, so no second toast appears.
	 */
	public void loadingSaveOrderData(){//取消订单
		OrderLists orderLists = new OrderLists();
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getLoginKey();
		params.put("key", key);
		params.put("order_id", order_id);
		params.put("order_cancel_original_state", oderType+"");
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							if (json.equals("1")) {
								Toast.makeText(context, "已被取消", Toast.LENGTH_SHORT).show();
								Intent mIntent = new Intent("7");
								context.sendBroadcast(mIntent);
							}
							try {
								JSONObject jObject = new JSONObject(json);
								String status = jObject.getString("error");
								if (status!=null) {
									Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	


}
