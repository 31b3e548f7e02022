/*
 * Binds orders from an ArrayList into list-item views, showing each order's first goods entry and
 * state labels, and handles evaluate and pay clicks itself. getView caches views in a ViewHolder
 * tag, writes the row position into the evaluate and pay tags on every bind, and copies the row's
 * ids into adapter fields. For state "5", the cancel view gets a per-row handler that posts a
 * cancel request. When the reply is "1", that handler marks the captured holder cancelled and
 * sends a broadcast. getCount and getView read only orderlist, which is set only by the
 * constructor taking the ArrayList.
 */
package com.sydaria.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

/**
 * The adapter is also the click listener for evaluate and pay. Those clicks read the clicked row,
 * found through the position stored as the view's tag.
 */
public class OrderListComfirdAdapter extends BaseAdapter implements
		View.OnClickListener {
	private OrderLists datas;
	private Context context;
	/**
	 * ImageLoader.getInstance returns the library's shared loader. The options and first-display
	 * listener are passed with every displayImage call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * getView overwrites these on every bind.
	 */
	private String order_id;
	private String store_id;
	private String evaluate_who_id;
	private String order_sn ;
	private String  pay_sn;
	private String  evaluation_state;
	/**
	 * Sent as order_cancel_original_state in the cancel request. It stays zero when the
	 * two-argument constructor is used.
	 */
	private int oderType;
	public OrderListComfirdAdapter(OrderLists data, Context context) {
		this.datas = data;
		this.context = context;
	}
	
	public OrderListComfirdAdapter(OrderLists datas, Context context,
			int oderType) {
		super();
		this.datas = datas;
		this.context = context;
		this.oderType = oderType;
		// RemoteDataHandler receives this application object when the cancel request is posted.
		myApplication = (MyShopApplication) context.getApplicationContext();
	}
	
	ArrayList<OrderLists.Orderlist>  orderlist;
	OrderManagementActivity ordermananger;
	private MyShopApplication myApplication;
	private String order_state;
	
	public  OrderListComfirdAdapter(  ArrayList<OrderLists.Orderlist>  orderlist,Context context,int oderType){
		super();
		this.orderlist=orderlist;
		this.context=context;
		this.oderType = oderType;
		myApplication = (MyShopApplication) context.getApplicationContext();
		ordermananger=new OrderManagementActivity();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return orderlist == null ? 0 :orderlist.size();
	}
	@Override
	public ArrayList<OrderLists.Orderlist> getItem(int position) {
		return orderlist;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows are inserted or removed before it.
		return position;
	}
	ViewHolder viewHolder = new ViewHolder();
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_order_comfird, null);
			viewHolder.cancelOrder = (TextView) convertView
					.findViewById(R.id.cancelOrder); // 取消用
			viewHolder.conformOrder = (TextView) convertView
					.findViewById(R.id.conformOrder);// 确认用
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
			// These listeners are attached once per inflated view because the adapter itself
			// dispatches them. Row identity comes from the position tags written on each bind.
			viewHolder.evaluate.setOnClickListener(this);
			viewHolder.cancelOrder.setOnClickListener(this);
			viewHolder.pay.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// goods_list must be non-null with at least one entry, since only its first entry is
		// shown.
		OrderLists.Orderlist.GoodList goodlist = orderlist.get(position).goods_list.get(0);
		order_id = goodlist.order_id;
		store_id = goodlist.store_id;
		evaluate_who_id=goodlist.buyer_id;
		order_sn=orderlist.get(position).order_sn;
		pay_sn=orderlist.get(position).pay_sn;
		evaluation_state=orderlist.get(position).evaluation_state;
		order_state=orderlist.get(position).order_state;
		viewHolder.title.setText(orderlist.get(position).order_sn);
		viewHolder.order_title.setText(goodlist.goods_name);
		viewHolder.order_name.setText(goodlist.goods_price);
		viewHolder.order_number.setText(goodlist.goods_num);
		viewHolder.order_spec.setText(orderlist.get(position).shipping_fee);
		imageLoader.displayImage(goodlist.image_60_url,viewHolder.imageView, options,animateFirstListener);
		// Positions are rewritten on every bind because a recycled view may now show another row.
		// onClick casts these tags back to Integer.
		viewHolder.evaluate.setTag(position);
		viewHolder.pay.setTag(position);
		// This replaces any per-row cancel handler a recycled view kept from state "5". onClick
		// sends cancelOrder's id to its default branch, so in other states the click does nothing.
		viewHolder.cancelOrder.setOnClickListener(this);
		// A null order_state throws NullPointerException here. Only "0" and "5" change visibility;
		// other states keep what the recycled view had.
		if (order_state.equals("0")) {
			// conformOrder is shown for user type "2" in both the cancelled and the waiting state.
			if(TextUtils.equals(AppUtil.getUserType(), "2")){
				viewHolder.conformOrder.setVisibility(View.VISIBLE);
			}
			viewHolder.payState.setVisibility(View.GONE);
			viewHolder.deliverState.setVisibility(View.GONE);
			viewHolder.cancelOrder.setVisibility(View.VISIBLE);
			viewHolder.cancelOrder.setText("已被取消");
			viewHolder.title.setText(orderlist.get(position).order_sn);
		} else if (order_state.equals("5")) {
			if(TextUtils.equals(AppUtil.getUserType(), "2")){
				viewHolder.conformOrder.setVisibility(View.VISIBLE);
			}else{
				viewHolder.payState.setVisibility(View.VISIBLE);
				viewHolder.payState.setText("已下单");
			}
			viewHolder.cancelOrder.setVisibility(View.VISIBLE);
			viewHolder.cancelOrder.setText("取消订单");
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setText("等待确认");
			 // Capturing the holder lets the async callback update the views bound when the click
			 // happened.
			 final ViewHolder holder=viewHolder;
			// 取消的是本行的订单，而不是最后绑定的那一行
			 final String cancelOrderId=goodlist.order_id;
			viewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadingSaveOrderData();
				}
				
				public void loadingSaveOrderData() {
					String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("key", AppUtil.getLoginKey());
					params.put("order_id", cancelOrderId);
					// Appending to "" turns the int into a string, so an oderType of 0 is sent as
					// "0".
					params.put("order_cancel_original_state", oderType+"");
					RemoteDataHandler.asyncLoginPostDataString(url, params,
							myApplication, new RemoteDataHandler.Callback() {
								@Override
								public void dataLoaded(ResponseData data) {
									// Code 200 is handled below; any other code shows a failure toast.
									if (data.getCode() == 200) {
										String json = data.getJson();
										// A body of exactly "1" means the server accepted the
										// cancel.
										if (json.equals("1")) {
											// The row shows as cancelled once the server confirms.
											holder.payState.setVisibility(View.GONE);
											holder.deliverState.setVisibility(View.GONE);
											holder.deliverState.setText("");
											holder.cancelOrder.setVisibility(View.VISIBLE);
											holder.cancelOrder.setText("已被取消");
											holder.pay.setVisibility(View.GONE);
											Toast.makeText(context, "取消成功",
													Toast.LENGTH_SHORT).show();
											// Broadcasts an intent whose action is the string "7",
											// so receivers registered for that action can react to
											// the cancel.
											Intent mIntent = new Intent("7");
											context.sendBroadcast(mIntent);
										}
										// The body is then parsed as a JSON object and its error
										// field is toasted. getString throws JSONException when
										// the body is not an object, such as "1", or has no error
										// key, and the catch only prints it.
										try {
											JSONObject jsonObject = new JSONObject(
													json);
											String error = jsonObject
													.getString("error");
											if (error != null) {
												Toast.makeText(context, error,
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										Toast.makeText(context, "取消失败",
												Toast.LENGTH_SHORT).show();
									}

								}
							});
				}
			});
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the evaluate and pay ids are handled; cancelOrder and any other view fall to
		// default.
		switch (v.getId()) {
		case R.id.evaluate:
			// The tag holds the Integer position written in getView, so the row is read fresh from
			// the list at click time.
			OrderLists.Orderlist row = orderlist.get((Integer) v.getTag());
			Intent intent = new Intent(context, EvaluateActivity.class);
			intent.putExtra("store_id", row.goods_list.get(0).store_id);//商户ID
			intent.putExtra("buyer_id", row.goods_list.get(0).buyer_id);//用户Id
			intent.putExtra("order_sn", row.order_sn);
			intent.putExtra("evaluation_state", row.evaluation_state);
			context.startActivity(intent);
			break;
		case R.id.pay:
			OrderLists.Orderlist payRow = orderlist.get((Integer) v.getTag());
			// Payment opens the web payment screen, carrying the row's pay_sn and order_sn.
			Intent in = new Intent(context, PayMentWebActivity.class);
			in.putExtra("pay_sn", payRow.pay_sn);
			in.putExtra("order_sn", payRow.order_sn);
			context.startActivity(in);
			break;
		default:
			break;
		}

	}

	/**
	 * Child views looked up once per inflated row and kept as that row's tag.
	 */
	static class ViewHolder {
		public TextView order_title;
		public TextView order_name;
		private TextView sure_pay;
		public TextView order_number;
		public TextView order_spec;
		public ImageView  imageView;//图片
		public TextView complain;//投诉
		public TextView evaluate;//评价
		public TextView deliverState;//发货状态
		public TextView payState;//付款状态
		public TextView title;//OrderSN
		public TextView cancelOrder;//取消
		public TextView conformOrder;//确认
		public TextView pay;//付款
		public TextView sendAgain;
		public TextView activateState;
		public TextView conformSend;
	}
	
}
