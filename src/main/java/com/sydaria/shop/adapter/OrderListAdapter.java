/*
 * Binds order rows into list-item views, each showing the first goods entry of its order, status
 * labels and two action buttons chosen by the order's state code. getView reuses views through a
 * ViewHolder kept as the view tag and resets some visibilities. A switch on order_state then sets
 * the labels and click handlers. Cancel clicks go to the OnCancelListener set through setListener.
 * Pay and evaluate clicks start activities with extras taken from the row, and complaint clicks
 * open a dialog with a phone number from resources.
 */
package com.sydaria.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.ui.order.EvaluateActivity;
import com.sydaria.shop.ui.pay.SelectBankActivity;
import com.sydaria.shop.utils.AppUtil;

public class OrderListAdapter extends CgsBaseAdapter<OrderLists.Orderlist>{

	/**
	 * getView matches item.order_state against these string codes. A code not listed here leaves
	 * the recycled view's labels, texts and handlers as they were, apart from the resets made just
	 * before the switch.
	 */
	private static final String ORDER_STATE_CANCEL="0";//订单取消
	private static final String ORDER_STATE_PAY="10";//订单确认
	private static final String ORDER_STATE_ENSURE="5";//等待确认
	private static final String ORDER_STATE_DELIVERY="20";//等待发货
	private static final String ORDER_STATE_RECEIVE="30";//等待收货--客户端是已发货
	private static final String ORDER_STATE_EVALUATE="40";//等待评价
	private static final String ORDER_STATE_EXCEPTION="50";//异常状态
	
	/**
	 * Receives cancel clicks. It is null until setListener is called, and while it is null, cancel
	 * clicks do nothing.
	 */
	private OnCancelListener listener;
	
	public OrderListAdapter(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view brings back its cached holder, so findViewById runs once per inflated
		// row rather than once per bind.
		ViewHolder viewHolder=null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final OrderLists.Orderlist item = list.get(position);
		// Rows whose goods_list is null are returned without rebinding. A non-null goods_list must
		// hold at least one entry, because get(0) below reads the entry shown in the row.
		if(list.get(position).goods_list!=null){
			final OrderLists.Orderlist.GoodList goods = list.get(position).goods_list.get(0);	
			viewHolder.order_id.setText(list.get(position).order_sn);
			viewHolder.order_title.setText(goods.goods_name);
			viewHolder.order_price.setText(goods.goods_price);
			viewHolder.order_freight.setText(item.shipping_fee);
			viewHolder.order_num.setText(goods.goods_num);
			
			loadImage(goods.image_240_url, viewHolder.img);
			// These four views get defaults before the switch because a recycled view may carry
			// visibility from another state's branch. For example, the receive branch hides both
			// buttons, and the next row bound into that view would otherwise inherit it.
			viewHolder.btn1.setVisibility(View.VISIBLE);
			viewHolder.btn2.setVisibility(View.VISIBLE);
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.code.setVisibility(View.GONE);
			// Switching on a String throws NullPointerException when order_state is null, so every
			// row reaching this point needs a state code.
			switch (item.order_state) {
			case ORDER_STATE_CANCEL:
				viewHolder.stateContainer.setVisibility(View.GONE);
				viewHolder.stateFinal.setVisibility(View.VISIBLE);
				viewHolder.stateFinal.setText("已取消");
				break;
			// btn1 is INVISIBLE rather than GONE, so it keeps its layout space and btn2 stays
			// where it sits in the other states.
			case ORDER_STATE_ENSURE:
				viewHolder.stateContainer.setVisibility(View.VISIBLE);
				viewHolder.stateFinal.setVisibility(View.GONE);
				viewHolder.payState.setText("已下单");
				viewHolder.deliverState.setText("等待确认");
				viewHolder.btn1.setVisibility(View.INVISIBLE);
				viewHolder.btn2.setText("取消订单");
				viewHolder.btn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener!=null){
							// The listener gets the first goods entry of this order, the same one
							// shown in the row, not the Orderlist itself.
							listener.onCancel(goods);
						}
						
					}
				});
				break;
			// Awaiting payment: btn1 pays and btn2 cancels.
			case ORDER_STATE_PAY:
				viewHolder.stateContainer.setVisibility(View.VISIBLE);
				viewHolder.stateFinal.setVisibility(View.GONE);
				viewHolder.payState.setText("已确认");
				viewHolder.deliverState.setText("等待付款");
				viewHolder.btn1.setText("付款");
				viewHolder.btn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The handler captures item, so it pays for the row bound when it was set.
						// A later bind into this view replaces the handler.
						Intent in = new Intent(context, SelectBankActivity.class);
						in.putExtra("pay_sn", item.pay_sn);
						in.putExtra("order_sn", item.order_sn);
						context.startActivity(in);
					}
				});
				viewHolder.btn2.setText("取消订单");
				viewHolder.btn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.onCancel(goods);
						}
					}
				});
				break;
			case ORDER_STATE_DELIVERY:
				viewHolder.stateContainer.setVisibility(View.VISIBLE);
				viewHolder.stateFinal.setVisibility(View.GONE);
				viewHolder.payState.setText("已付款");
				viewHolder.deliverState.setText("等待发货");
				viewHolder.btn1.setVisibility(View.INVISIBLE);
				viewHolder.btn2.setText("取消订单");
				viewHolder.btn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.onCancel(goods);
						}
					}
				});
				break;
			// Shipped orders hide both buttons with GONE and show only the code label.
			case ORDER_STATE_RECEIVE:
				viewHolder.stateContainer.setVisibility(View.VISIBLE);
				viewHolder.stateFinal.setVisibility(View.GONE);
				viewHolder.payState.setText("已发货");
				viewHolder.deliverState.setText("等待收货");
				viewHolder.btn1.setVisibility(View.GONE);
				viewHolder.btn2.setVisibility(View.GONE);
				viewHolder.code.setVisibility(View.VISIBLE);
				viewHolder.code.setText("可激活验证码");
				break;
			case ORDER_STATE_EVALUATE:
				// TextUtils.equals treats null as unequal. Only "0" shows the evaluate and
				// complain buttons; any other value, null included, shows the final label.
				if(TextUtils.equals(item.is_evaluate_store, "0")){
					viewHolder.stateContainer.setVisibility(View.VISIBLE);
					viewHolder.stateFinal.setVisibility(View.GONE);
					viewHolder.payState.setText("已收货");
					viewHolder.deliverState.setText("等待评价");
					viewHolder.btn1.setText("评价");
					viewHolder.btn1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, EvaluateActivity.class);
							intent.putExtra("store_id", item.store_id);//商户ID
							intent.putExtra("buyer_id", item.buyer_id);//用户Id
							intent.putExtra("order_sn", item.order_sn);
							intent.putExtra("evaluation_state", item.evaluation_state);
							context.startActivity(intent);
						}
					});
					viewHolder.btn2.setText("投诉");
					viewHolder.btn2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppUtil.showComplainDialog(context, context.getString(R.string.complain_phone_number));
						}
					});
				}else{
					viewHolder.stateContainer.setVisibility(View.GONE);
					viewHolder.stateFinal.setVisibility(View.VISIBLE);
					viewHolder.stateFinal.setText("已评价");
				}
				break;
			// payState is hidden unless exception_state is "1", where it shows the reissue count;
			// for example, reissue_number "3" displays "补货数量: 3". The values "2" and anything else
			// only change the delivery label.
			case ORDER_STATE_EXCEPTION:
				viewHolder.stateContainer.setVisibility(View.VISIBLE);
				viewHolder.stateFinal.setVisibility(View.GONE);
				viewHolder.payState.setVisibility(View.INVISIBLE);
				if(TextUtils.equals(item.exception_state, "1")){
					viewHolder.deliverState.setText("申请补货");
					viewHolder.payState.setVisibility(View.VISIBLE);
					viewHolder.payState.setText("补货数量: "+item.reissue_number);
				}else if(TextUtils.equals(item.exception_state, "2")){
					viewHolder.deliverState.setText("申请退款");
				}else{
					viewHolder.deliverState.setText("异常状态");
				}
				viewHolder.btn1.setVisibility(View.INVISIBLE);
				viewHolder.btn2.setText("投诉");
				viewHolder.btn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppUtil.showComplainDialog(context, context.getString(R.string.complain_phone_number));
					}
				});
				break;
			}
		}

		return convertView;
	}

	/**
	 * Holds each row's child views, looked up once when the row is inflated.
	 */
	static class ViewHolder{
		public TextView order_id;
		public ImageView img;
		public TextView order_title;
		public TextView order_price;
		public TextView order_num;
		public TextView order_freight;
		public LinearLayout stateContainer;
		public TextView payState;
		public TextView deliverState;
		public TextView stateFinal;
		public Button btn1;
		public Button btn2;
		public TextView code;
		
		public ViewHolder(View convertView) {
			order_id = (TextView) convertView.findViewById(R.id.order_id);
			img = (ImageView) convertView.findViewById(R.id.img);
			order_title = (TextView) convertView.findViewById(R.id.order_title);
			order_price = (TextView) convertView.findViewById(R.id.order_price);
			order_freight = (TextView) convertView.findViewById(R.id.order_freight);
			order_num = (TextView) convertView.findViewById(R.id.order_num);
			stateContainer = (LinearLayout) convertView.findViewById(R.id.stateContainer);
			payState = (TextView) convertView.findViewById(R.id.payState);
			code = (TextView) convertView.findViewById(R.id.code);
			deliverState = (TextView) convertView.findViewById(R.id.deliverState);
			
			btn1 = (Button) convertView.findViewById(R.id.btn1);
			btn2 = (Button) convertView.findViewById(R.id.btn2);
			stateFinal = (TextView) convertView.findViewById(R.id.stateFinal);
		}
		
	}
	
	/**
	 * Handlers read this field at click time, so a listener set after rows are bound still
	 * receives their cancel clicks. Passing null turns them off.
	 */
	public void setListener(OnCancelListener listener){
		this.listener = listener;
	}
	
	/**
	 * Callback for cancel clicks in the waiting-for-confirmation, awaiting-payment and
	 * awaiting-delivery states.
	 */
	public interface OnCancelListener{
		void onCancel(OrderLists.Orderlist.GoodList item);
	}
}
