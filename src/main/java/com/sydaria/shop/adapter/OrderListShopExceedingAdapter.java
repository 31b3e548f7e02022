/*
 * Binds a list of orders to list rows and, for orders in state "50", shows exception labels and a
 * button that opens the exception screen for that order. getView inflates listview_order_item once
 * per new row, caches its child views in a ViewHolder, and copies the row's order fields into
 * shared adapter fields that every bind overwrites, so outside getView they describe the last row
 * bound. The evaluate and pay buttons carry their row's Orderlist as a view tag, which onClick
 * reads to build the intent for the evaluation or payment screen. loadingSaveOrderData posts a
 * cancel request for the order_id held in those shared fields and reports the result with a toast
 * and a broadcast.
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
import com.sydaria.shop.model.OrderLists.Orderlist;
import com.sydaria.shop.ui.mine.PayMentWebActivity;
import com.sydaria.shop.ui.order.EvaluateActivity;
import com.sydaria.shop.ui.order.OderexceptionActivity;
import com.sydaria.shop.ui.order.OrderManagementActivity;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListShopExceedingAdapter extends BaseAdapter  implements View.OnClickListener{

	
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
	
	/**
	 * Per-bind copies of the current row's fields; getView rewrites them on each call, so at any
	 * later moment they belong to whichever row was bound most recently, not to a row the user
	 * chose.
	 */
	private String order_sn,pay_sn;
	/**商家id*/
	private String store_id;
	/*反馈人的id*/
	private String evaluate_who_id,evaluation_state,order_state;
	private String exception_state,delivery_time,order_type;
	/**订单id*/
	private String order_id;
	private OrderLists datas;
	private Context context;
	private MyShopApplication myApplication;
	/**
	 * Order type passed to the constructor; it is sent as order_cancel_original_state in its
	 * decimal text form, e.g. 10 becomes "10".
	 */
	private int oderType;
	ViewHolder viewHolder = new ViewHolder();
	ArrayList<Orderlist> orderlist;
	OrderManagementActivity ordermananger;
	/**
	 * Leaves orderlist and myApplication unset; with orderlist null, getCount returns 0 and the
	 * list shows no rows.
	 */
	public OrderListShopExceedingAdapter(OrderLists data,Context context){
		datas=data;
		this.context=context;
	}
	/**
	 * The only constructor that sets orderlist, so it is the one that makes rows appear; the
	 * context's application must be a MyShopApplication or the cast throws ClassCastException.
	 */
	public OrderListShopExceedingAdapter(ArrayList<Orderlist> orderlist, Context context, int OderType) {
		this.orderlist=orderlist;
		this.context=context;
		oderType = OderType;
		myApplication = (MyShopApplication) context.getApplicationContext();
		ordermananger=new OrderManagementActivity();
	}
	/**
	 * Sets datas but not orderlist, so an adapter built this way reports 0 rows.
	 */
	public OrderListShopExceedingAdapter(OrderLists datas, Context context, int OderType) {
		this.datas=datas;
		this.context=context;
		oderType = OderType;
		myApplication = (MyShopApplication) context.getApplicationContext();
	}
	@Override
	public int getCount() {
		return orderlist == null ? 0 : orderlist.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_order_item, null);
            viewHolder.cancelOrder=(TextView)convertView.findViewById(R.id.cancelOrder);
            viewHolder.conformOrder=(TextView)convertView.findViewById(R.id.conformOrder);
            viewHolder.conformSend=(TextView)convertView.findViewById(R.id.conformSend);
            viewHolder.complain=(TextView)convertView.findViewById(R.id.complain);
        	viewHolder.evaluate=(TextView)convertView.findViewById(R.id.evaluate);
        	viewHolder.pay=(TextView)convertView.findViewById(R.id.pay);
        	viewHolder.payState=(TextView)convertView.findViewById(R.id.payState);
        	viewHolder.deliverState=(TextView)convertView.findViewById(R.id.deliverState);
        	viewHolder.activateState=(TextView)convertView.findViewById(R.id.activateState);
        	viewHolder.sendAgain=(TextView)convertView.findViewById(R.id.sendAgain);
        	viewHolder.order_title = (TextView) convertView.findViewById(R.id.order_title);
        	viewHolder.order_name = (TextView) convertView.findViewById(R.id.order_name);
        	viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
        	viewHolder.order_spec = (TextView) convertView.findViewById(R.id.order_spec);
        	viewHolder.sure_pay = (TextView) convertView.findViewById(R.id.sure_pay);
        	viewHolder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
        	viewHolder.title=(TextView) convertView.findViewById(R.id.title);
        	// These listeners are attached only when the row is first inflated; they keep working
        	// on reuse because onClick finds the row through the view tag, not through a stored
        	// position.
        	viewHolder.evaluate.setOnClickListener(this);
			viewHolder.cancelOrder.setOnClickListener(this);
			viewHolder.pay.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        ArrayList<Orderlist> orderlist = getItem(position);
        // Only the first goods entry is displayed; an order whose goods_list is empty throws
        // IndexOutOfBoundsException here.
        Orderlist.GoodList goodList = getItem(position).get(position).goods_list.get(0);
        Log.d("xwc", goodList.toString());
        // These writes feed loadingSaveOrderData, so a cancel request uses the order_id of the row
        // getView bound last.
        order_id = goodList.order_id;
        store_id = goodList.store_id;
        evaluate_who_id=goodList.buyer_id;
        order_sn=orderlist.get(position).order_sn;
        pay_sn=orderlist.get(position).pay_sn;
        evaluation_state=orderlist.get(position).evaluation_state;
        order_state=orderlist.get(position).order_state;
        exception_state=orderlist.get(position).exception_state;
        delivery_time=orderlist.get(position).delivery_time;
        order_type=orderlist.get(position).order_type;
        viewHolder.title.setText(orderlist.get(position).order_sn);
        // Tagging the buttons with this row's order lets onClick identify the clicked row even
        // after the view has been reused for another position.
        viewHolder.evaluate.setTag(orderlist.get(position));
        viewHolder.pay.setTag(orderlist.get(position));
		viewHolder.order_title.setText(goodList.goods_name);
		viewHolder.order_name.setText(goodList.goods_price);
		viewHolder.order_number.setText(goodList.goods_num);
		viewHolder.order_spec.setText(orderlist.get(position).shipping_fee);
		imageLoader.displayImage(goodList.image_60_url, viewHolder.imageView, options, animateFirstListener);
		
	//异常订单
	if (order_state.equals("50")) {
		// User type "2" gets the resend button plus a label picked by exception_state: "1" sets
		// the button text, while "2" and any other value set the deliverState label; every other
		// user type only has complain shown.
		if (TextUtils.equals(AppUtil.getUserType(), "2")) {	
			viewHolder.sendAgain.setVisibility(View.VISIBLE);
			if(exception_state.equals("1")){
				viewHolder.sendAgain.setVisibility(View.VISIBLE);
			viewHolder.sendAgain.setText("要求补货");
			}else if(exception_state.equals("2")){
				viewHolder.deliverState.setVisibility(View.VISIBLE);
				viewHolder.deliverState.setText("要求退款");
			}else{
				viewHolder.deliverState.setVisibility(View.VISIBLE);
				viewHolder.deliverState.setText("异常状态");
			}

		}else {
			viewHolder.complain.setVisibility(View.VISIBLE);
			}
		// Runs after the user-type branch, so for every state "50" order deliverState ends up
		// visible with the text 异常状态, replacing the text set for exception_state "2".
		viewHolder.deliverState.setVisibility(View.VISIBLE);
		viewHolder.deliverState.setText("异常状态");
		// Set on every bind, replacing the listener left from the view's previous row; the intent
		// reads order_sn, delivery_time and order_type through the captured position and local
		// list.
		viewHolder.sendAgain.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent				= new Intent(context, OderexceptionActivity.class);
				// the order shown in this row, not the last one bound
				intent.putExtra("order_sn", orderlist.get(position).order_sn);
				intent.putExtra("delivery_time", orderlist.get(position).delivery_time);
				intent.putExtra("order_type", orderlist.get(position).order_type);
				context.startActivity(intent);
				
			};});
		
		}
	return convertView;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate:
			// Store and buyer ids are read from the Orderlist itself rather than from its goods
			// entries.
			Intent intent=new Intent(context,EvaluateActivity.class);
			// 点击的那一行的订单
			Orderlist row = (Orderlist) v.getTag();
			intent.putExtra("store_id",row.store_id);   //所属商店的store_id
			intent.putExtra("buyer_id",row.buyer_id);  //反馈人的id
			intent.putExtra("order_sn", row.order_sn); //订单sn
			intent.putExtra("evaluation_state", row.evaluation_state); //订单评价状态值
			context.startActivity(intent);
			break;
		case R.id.pay:
			Intent in = new Intent(context,PayMentWebActivity.class);
			Orderlist payRow = (Orderlist) v.getTag();
			in.putExtra("pay_sn", payRow.pay_sn);
			in.putExtra("order_sn", payRow.order_sn);
			context.startActivity(in);
			break;
		}
	
	}

	
	/**
	 * 取消订单
	 */
	public void loadingSaveOrderData() {
		OrderLists goodFriendsItems = new OrderLists();
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";

		HashMap<String, String> params = new HashMap<String, String>();
		// Parameters are the login key, the order_id field from the most recent getView, and
		// oderType as text.
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id", order_id);
		params.put("order_cancel_original_state", ""+oderType);
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// Responses with any code other than 200 are dropped without feedback.
						if (data.getCode() == 200) {
							
							String json = data.getJson();
							// A body of exactly "1" is treated as success: a toast is shown and an
							// intent with action "7" is broadcast for any receiver registered on
							// that action.
							if(json.equals("1")){
							Toast.makeText(context,"已被取消", Toast.LENGTH_SHORT).show();
							Intent mIntent = new Intent("7");  
						   // 发送 一个无序广播  
							context.sendBroadcast(mIntent);     
							}
							
							// The body is then also parsed as JSON; for "1", or an object without
							// an error key, JSONException is thrown and only logged, so the error
							// toast appears only for a JSON object that has an error field.
							try {
								JSONObject jsonObj=new JSONObject(json);
								String error = jsonObj.getString("error");
								if (error != null) {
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
	 * Caches a row's child views so reused rows skip findViewById; getView keeps it as the row
	 * view's tag.
	 */
	static class ViewHolder {
		public TextView title;
		public TextView conformOrder;
		public TextView cancelOrder;
		public TextView conformSend;
		public TextView complain;
		public TextView evaluate;
		public TextView pay;
		public TextView payState;
		public TextView deliverState;
		public TextView activateState;
		public TextView sendAgain;
		
		public TextView order_title;
		public TextView order_name;
		private TextView sure_pay;
        public TextView order_number;
        public TextView order_spec;
		
		public ImageView imageView;
    }
	

}
