/*
 * Binds each order in a list to a reusable order row, showing the order number, the first good's
 * name, price, quantity and picture, and the shipping fee. Status labels come from two independent
 * checks: first the order's own order_state, then the oderType the adapter was built with. getView
 * hides every optional view and restores its defaults before those checks, so a recycled row keeps
 * nothing from its previous order. Pay and evaluate clicks come back to onClick, which finds the
 * order through the position stored in the clicked view's tag and opens payment or evaluation. In
 * state "20" the cancel button posts a cancel request for that row's order and, on a "1" reply,
 * marks the row cancelled and sends a broadcast.
 */
package com.sydaria.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

public class OrderListStockingAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Set only by the two OrderLists constructors; getCount and getView read orderlist instead, so
	 * an adapter built that way reports zero rows.
	 */
	private OrderLists datas;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Tab-level status given at construction: 30, 40 or 50 adds the extra labels at the end of
	 * getView, and the value is also sent as order_cancel_original_state with each cancel request.
	 */
	private int oderType;
	private MyShopApplication myApplication;
	/**
	 * Backing list; each entry is one row, indexed by the position that getView and onClick
	 * receive.
	 */
	ArrayList<OrderLists.Orderlist>orderlist; 
	OrderManagementActivity ordermananger ;
	public OrderListStockingAdapter(OrderLists data, Context context) {
		super();
		this.datas = data;
		this.context = context;

	}
	public OrderListStockingAdapter(OrderLists datas, Context context, int oderType) {
		super();
		this.datas = datas;
		this.context = context;
		this.oderType = oderType;
		myApplication = (MyShopApplication) context.getApplicationContext();
	}

	/**
	 * The only constructor that fills orderlist, so it is the one that yields visible rows;
	 * myApplication is needed by the cancel request.
	 */
	public OrderListStockingAdapter(ArrayList<OrderLists.Orderlist>orderlist, Context context, int oderType) {
		super();
		this.orderlist = orderlist;
		this.context = context;
		this.oderType = oderType;
		myApplication = (MyShopApplication) context.getApplicationContext();
		ordermananger =new OrderManagementActivity();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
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

	ViewHolder viewHolder = new ViewHolder();

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// First use of a row view: inflate it once and cache its children in a ViewHolder kept in
		// the view's tag, so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_order_item, null);
			viewHolder.cancelOrder = (TextView) convertView.findViewById(R.id.cancelOrder);
			viewHolder.conformOrder = (TextView) convertView.findViewById(R.id.conformOrder);
			viewHolder.conformSend = (TextView) convertView.findViewById(R.id.conformSend);
			viewHolder.complain = (TextView) convertView.findViewById(R.id.complain);
			viewHolder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);
			viewHolder.pay = (TextView) convertView.findViewById(R.id.pay);
			viewHolder.payState = (TextView) convertView.findViewById(R.id.payState);
			viewHolder.deliverState = (TextView) convertView.findViewById(R.id.deliverState);
			viewHolder.activateState = (TextView) convertView.findViewById(R.id.activateState);
			viewHolder.sendAgain = (TextView) convertView.findViewById(R.id.sendAgain);
			viewHolder.order_title  =(TextView) convertView.findViewById(R.id.order_title);
			viewHolder.order_name  =(TextView) convertView.findViewById(R.id.order_name);
			viewHolder.order_number  =(TextView) convertView.findViewById(R.id.order_number);
			viewHolder.order_spec  =(TextView) convertView.findViewById(R.id.order_spec);
			viewHolder.sure_pay  =(TextView) convertView.findViewById(R.id.sure_pay);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);

			// Pay and evaluate clicks route to this adapter's onClick, which reads the row's
			// position from the tag set on each bind.
			viewHolder.evaluate.setOnClickListener(this);
			viewHolder.cancelOrder.setOnClickListener(this);
			viewHolder.pay.setOnClickListener(this);
			// Remember the layout's own pay visibility and cancel label; each later bind restores
			// them before the state checks change them.
			viewHolder.payVisibility = viewHolder.pay.getVisibility();
			viewHolder.cancelText = viewHolder.cancelOrder.getText();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ArrayList<OrderLists.Orderlist> orderlist = getItem(position);
		// The row shows only the first entry of the order's goods_list, so every order needs at
		// least one good or get(0) throws IndexOutOfBoundsException.
		OrderLists.Orderlist.GoodList goodList=((OrderLists.Orderlist) getItem(position).get(position)).goods_list.get(0);
		Log.d("xwc",goodList.toString());
		// These adapter-wide fields are overwritten on every bind, so after scrolling they hold
		// the last row bound, not the one clicked; per-row handlers must copy what they need.
		order_id=goodList.order_id;
		store_id=goodList.store_id;
		evaluate_who_id= goodList.buyer_id;
		order_sn= orderlist.get(position).order_sn;
		pay_sn = orderlist.get(position).pay_sn;
		evaluation_state  = orderlist.get(position).evaluation_state;
		order_state=orderlist.get(position).order_state;
		viewHolder.title.setText(orderlist.get(position).order_sn);
		viewHolder.order_title.setText(goodList.goods_name);
		viewHolder.order_name.setText(goodList.goods_price);
		viewHolder.order_number.setText(goodList.goods_num);
		viewHolder.order_spec.setText(orderlist.get(position).shipping_fee);
		imageLoader.displayImage(goodList.image_60_url, viewHolder.imageView, options, animateFirstListener);
		// Hide all optional views and restore defaults, since a recycled view still shows whatever
		// the previous order set.
		viewHolder.conformOrder.setVisibility(View.GONE);
		viewHolder.conformSend.setVisibility(View.GONE);
		viewHolder.payState.setVisibility(View.GONE);
		viewHolder.deliverState.setVisibility(View.GONE);
		viewHolder.activateState.setVisibility(View.GONE);
		viewHolder.cancelOrder.setVisibility(View.GONE);
		viewHolder.complain.setVisibility(View.GONE);
		viewHolder.evaluate.setVisibility(View.GONE);
		viewHolder.sendAgain.setVisibility(View.GONE);
		viewHolder.pay.setVisibility(viewHolder.payVisibility);
		viewHolder.cancelOrder.setText(viewHolder.cancelText);
		// Replaces any per-row cancel listener left from a state "20" order; onClick has no case
		// for the cancel button, so outside state "20" a click on it does nothing.
		viewHolder.cancelOrder.setOnClickListener(this);
		// Position tags let onClick find this row's order in orderlist.
		viewHolder.pay.setTag(position);
		viewHolder.evaluate.setTag(position);
		
		// order_state must be non-null. "0" gives the cancelled look: the cancel button reads
		// "cancelled", and the confirm button is added only when the user type is "2".
		if (order_state.equals("0")) {
			if(TextUtils.equals(AppUtil.getUserType(), "2")){
			viewHolder.conformOrder.setVisibility(View.VISIBLE);
			}
			viewHolder.payState.setVisibility(View.GONE);
			viewHolder.deliverState.setVisibility(View.GONE);
			viewHolder.cancelOrder.setVisibility(View.VISIBLE);
			viewHolder.cancelOrder.setText("已被取消");
			viewHolder.title.setText(orderlist.get(position).order_sn);
		}
		else if (order_state.equals("20")) {
			// State "20" shows "paid" and "awaiting shipment", and only in this state does the
			// cancel button send a request.
			viewHolder.cancelOrder.setVisibility(View.VISIBLE);
			if(TextUtils.equals(AppUtil.getUserType(), "2")){
			viewHolder.conformSend.setVisibility(View.VISIBLE);
			}
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.payState.setText("已付款");
			viewHolder.deliverState.setText("等待发货");

			// The holder and the order id are captured so the callback updates and cancels this
			// row's order even after the shared fields move on with later binds.
			final ViewHolder holder = viewHolder;
			// the order shown in this row, not the last one bound
			final String cancelOrderId = order_id;
			viewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							loadingSaveOrderData();
						}

						private void loadingSaveOrderData() {
							new OrderLists();
							String url = 
									"https://api.example/mobile/index.php?act=member_order&op=order_cancel";
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("key", AppUtil.getLoginKey());
							params.put("order_id", cancelOrderId);
							
							// oderType travels as its decimal string, e.g. 30 becomes "30".
							params.put("order_cancel_original_state",
									new StringBuilder(String.valueOf(oderType)).toString());
							// Posts asynchronously; dataLoaded runs later and does nothing unless
							// the response code is 200.
							RemoteDataHandler.asyncLoginPostDataString(url,
									params, myApplication, new RemoteDataHandler.Callback() {
										@Override
										public void dataLoaded(ResponseData data) {
											if (data.getCode() == 200) {
												String json = data.getJson();
												// A body of exactly "1" is taken as success: the row
												// switches to the cancelled look with pay hidden, a
												// toast appears and an Intent with action "7" is
												// broadcast.
												if (json.equals("1")) {
													holder.payState.setVisibility(View.GONE);
													holder.deliverState.setVisibility(View.GONE);
													holder.pay.setVisibility(View.GONE);
													holder.deliverState.setText("");
													holder.cancelOrder.setVisibility(View.VISIBLE);
													holder.cancelOrder.setText("已被取消");
													Toast.makeText(context,"已被取消", Toast.LENGTH_SHORT).show();
													Intent mIntent = new Intent("7");
													context.sendBroadcast(mIntent);
												}
												// The body is also read as a JSON object for an
												// error message; a bare "1" is not an object, so
												// that parse throws and is only logged, and
												// getString also throws when error is absent, so the
												// toast shows only for an object that holds error.
												try {
													String error = new JSONObject(json).getString("error");
													if(error!=null){
														Toast.makeText(context,error , Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									});
						}
					});
		} 
		// Runs after the order_state checks, so these labels add to or overwrite what they set; 30
		// shows "stocked" and "awaiting pickup", and activateState reads "delivery link not
		// activated" for user type "2", otherwise "QR code can be activated".
		if (oderType == 30) {
			
			viewHolder.activateState.setVisibility(View.VISIBLE);
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			
			viewHolder.payState.setText("已备货");
			viewHolder.deliverState.setText("等待提货");
			if(TextUtils.equals(AppUtil.getUserType(), "2")){
				viewHolder.activateState.setText("送货连接未激活");
			}else{
				viewHolder.activateState.setText("可激活二维码");
			}
			        
		} else if (oderType == 40) {

			// 40 shows the complain and evaluate buttons with "received" and "awaiting review".
			viewHolder.complain.setVisibility(View.VISIBLE);
			viewHolder.evaluate.setVisibility(View.VISIBLE);
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.payState.setText("已收货");
			viewHolder.deliverState.setText("等待评价");
		} else if (oderType == 50) {
			// 50 marks an abnormal state; user type "2" gets the resend button, any other user
			// type the complain button.
			if(TextUtils.equals(AppUtil.getUserType(), "2")){
				viewHolder.sendAgain.setVisibility(View.VISIBLE);
			}else{
				viewHolder.complain.setVisibility(View.VISIBLE);
			}
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setText("异常状态");
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Both cases read the Integer position tag set in getView and look the order up in
		// orderlist.
		switch (v.getId()) {
		case R.id.pay:
			// The payment page receives the row's pay_sn and order_sn.
			OrderLists.Orderlist payItem = orderlist.get((Integer) v.getTag());
			Intent in =new Intent(context, PayMentWebActivity.class);
			in.putExtra("pay_sn", payItem.pay_sn);
			in.putExtra("order_sn", payItem.order_sn);
			context.startActivity(in);
			 break;
		case R.id.evaluate:
			// Evaluation gets the store and buyer of the order's first good plus the order number
			// and its evaluation state.
			OrderLists.Orderlist evalItem = orderlist.get((Integer) v.getTag());
			OrderLists.Orderlist.GoodList evalGood = evalItem.goods_list.get(0);
			intent = new Intent(context, EvaluateActivity.class);
			 intent.putExtra("store_id", evalGood.store_id);
			 intent.putExtra("buyer_id", evalGood.buyer_id);
			 intent.putExtra("order_sn", evalItem.order_sn);
			 intent.putExtra("evaluation_state",evalItem.evaluation_state);
			context.startActivity(intent);
			break;
		
		
		}

	}
	/**
	 * Cached children of one row view, plus the pay visibility and cancel label read at inflation
	 * and restored on each bind.
	 */
	static class ViewHolder {
		public  TextView cancelOrder;
		private TextView sure_pay;
		public TextView pay;
		public ImageView imageView;
		public TextView payState;
		public TextView deliverState;
		public TextView title;
		public TextView conformOrder;
		public TextView conformSend;
		public TextView activateState;
		public TextView evaluate;
		public TextView complain;
		public TextView sendAgain;
		public TextView order_title;
		public TextView order_name;
		public TextView order_number;
		public TextView order_spec;
		public int payVisibility;
		public CharSequence cancelText;
		
	}
	/**
	 * Written on every getView call, so they reflect the most recently bound row.
	 */
	private String store_id,evaluate_who_id,order_sn,pay_sn,evaluation_state,order_id;
	private String order_state;
	/**
	 * Posts a cancel for the order_id field, which holds the last row bound rather than a chosen
	 * one; unlike the row handler it changes no views, and only toasts and broadcasts on a "1"
	 * reply.
	 */
	public void loadingSaveOrderData1() {
		new OrderLists();
		String url = 
				"https://api.example/mobile/index.php?act=member_order&op=order_cancel";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id", order_id);
		
		params.put("order_cancel_original_state",
				new StringBuilder(String.valueOf(oderType)).toString());
		RemoteDataHandler.asyncLoginPostDataString(url,
				params, myApplication, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							if (json.equals("1")) {
								Toast.makeText(context,"已被取消", Toast.LENGTH_SHORT).show();
								Intent mIntent = new Intent("7");
								context.sendBroadcast(mIntent);
							}
							try {
								String error = new JSONObject(json).getString("error");
								if(error!=null){
									Toast.makeText(context,error , Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		
	
	}
}
