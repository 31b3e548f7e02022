/*
 * Binds order rows to item views for a delivery-stage order list and turns taps on the pay and
 * evaluate buttons into activity launches. Only the constructor taking an ArrayList fills
 * orderlist, which getCount, getView and onClick all read; the other two constructors leave it
 * null, so the list shows no rows. getView fills a possibly recycled row through a ViewHolder,
 * copies the bound order's identifiers into shared String fields and tags the pay and evaluate
 * buttons with the row position. onClick reads that position back, reloads the shared fields from
 * the tapped row, and then starts the payment or evaluation screen with them.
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

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.ui.mine.PayMentWebActivity;
import com.sydaria.shop.ui.order.EvaluateActivity;
import com.sydaria.shop.ui.order.OrderManagementActivity;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class OrderListDeilveryAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private OrderLists datas;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options ;
	private int oderType;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private MyShopApplication myApplication ;
	OrderManagementActivity ordermananger;
	ArrayList<OrderLists.Orderlist> orderlist;
	/**
	 * Scratch copies of one order's identifiers: getView overwrites them for every row it binds,
	 * so between calls they hold the last row bound, and onClick reloads them from the tapped row
	 * before it uses them.
	 */
	private String order_id,store_id,evaluate_who_id,order_sn,pay_sn,evaluation_state,order_state;
	public OrderListDeilveryAdapter(OrderLists data, Context context) {
		options = SystemHelper.getDisplayImageOptions();
		this.datas = data;
		this.context = context;

	}

	public OrderListDeilveryAdapter(OrderLists datas, Context context,int oderType) {

		options = SystemHelper.getDisplayImageOptions();
		this.datas = datas;
		this.context = context;
		this.oderType = oderType;
		this.myApplication = (MyShopApplication) context.getApplicationContext();
	}

	public OrderListDeilveryAdapter(
			ArrayList<OrderLists.Orderlist> orderlist, Context context,int oderType) {
		options = SystemHelper.getDisplayImageOptions();
		this.orderlist = orderlist;
		this.context = context;
		this.oderType = oderType;
		this.myApplication = (MyShopApplication) context.getApplicationContext();
		ordermananger =new OrderManagementActivity();
	}

	@Override
	public int getCount() {

		// A null list, as left by the first two constructors, counts as zero rows, so the ListView
		// never calls getView.
		return orderlist == null ? 0:orderlist.size();
	}

	@Override
	public ArrayList<OrderLists.Orderlist> getItem(int position) {

		// Returns the whole list whatever the position; callers index it themselves, as getView
		// does with get(position).
		return orderlist;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	ViewHolder viewHolder=new ViewHolder();
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 // Views are inflated and looked up only for a fresh row; a recycled convertView carries
		 // its ViewHolder in its tag, so the findViewById calls run once per row view. The adapter
		 // itself listens to evaluate, cancelOrder and pay.
		 if (convertView == null) {
			 viewHolder = new ViewHolder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.listview_order_item, null);
			 viewHolder.cancelOrder=(TextView) convertView.findViewById(R.id.cancelOrder);
            viewHolder.conformOrder=(TextView) convertView.findViewById(R.id.conformOrder);
            /**确认无误*/
            viewHolder.conformSend=(TextView) convertView.findViewById(R.id.conformSend);
            /**投诉*/
            viewHolder.complain=(TextView) convertView.findViewById(R.id.complain);
            /**评价*/
            viewHolder.evaluate=(TextView) convertView.findViewById(R.id.evaluate);
            /**付款*/
            viewHolder.pay=(TextView) convertView.findViewById(R.id.pay);
         
            viewHolder.payState=(TextView) convertView.findViewById(R.id.payState);
            viewHolder.deliverState=(TextView) convertView.findViewById(R.id.deliverState);
            viewHolder.activateState=(TextView) convertView.findViewById(R.id.activateState);
            viewHolder.sendAgain=(TextView) convertView.findViewById(R.id.sendAgain);
            viewHolder.order_title =(TextView) convertView.findViewById(R.id.order_title);
            viewHolder.order_name=(TextView) convertView.findViewById(R.id.order_name);
            viewHolder.order_number=(TextView) convertView.findViewById(R.id.order_number);
            viewHolder.order_spec=(TextView) convertView.findViewById(R.id.order_spec);
            viewHolder.sure_pay=(TextView) convertView.findViewById(R.id.sure_pay);
            viewHolder.imageView =(ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.title =(TextView) convertView.findViewById(R.id.title);
            viewHolder.evaluate.setOnClickListener(this);
            viewHolder.cancelOrder.setOnClickListener(this);
            viewHolder.pay.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
		 ArrayList<OrderLists.Orderlist> orderlist = getItem(position);
		 // Only the first goods entry of each order is shown; an order with an empty goods_list
		 // makes get(0) throw IndexOutOfBoundsException.
		 OrderLists.Orderlist.GoodList gList = getItem(position).get(position).goods_list.get(0);
		 Log.d("xwc", gList.toString());
		 order_id =  gList.order_id;
		 store_id =  gList.store_id;
		 evaluate_who_id=gList.buyer_id;
		 order_sn=orderlist.get(position).order_sn;
		 pay_sn=orderlist.get(position).pay_sn;
		 evaluation_state=orderlist.get(position).evaluation_state;
		 order_state=orderlist.get(position).order_state;
		 // Because the buttons of a recycled view serve different positions over time, the current
		 // position is stored on them as an Integer tag so that onClick can find the right row
		 // again.
		 viewHolder.pay.setTag(position);
		 viewHolder.evaluate.setTag(position);
		 viewHolder.title.setText(orderlist.get(position).order_sn);
		 viewHolder.order_title.setText(gList.goods_name);
		 viewHolder.order_name.setText(gList.goods_price);
		 viewHolder.order_number.setText(gList.goods_num);
		 viewHolder.order_spec.setText(orderlist.get(position).shipping_fee);
		 imageLoader.displayImage(gList.image_60_url, viewHolder.imageView, options, animateFirstListener);
		 // Visibility and text change only when order_state is exactly "30"; a null order_state
		 // throws NullPointerException here.
		 if(order_state.equals("30")){
	        	viewHolder.activateState.setVisibility(View.VISIBLE);//已激活状态
	        	viewHolder.payState.setVisibility(View.VISIBLE);
	        	viewHolder.deliverState.setVisibility(View.VISIBLE);
	        	viewHolder.payState.setText("已备货");
	        	viewHolder.deliverState.setText("等待提货");
	        	// The activation label depends on the user type from AppUtil; TextUtils.equals
	        	// tolerates null, so a null user type falls to the else branch.
	        	if(TextUtils.equals(AppUtil.getUserType(),"2")){
	        		viewHolder.activateState.setText("送货连接未激活");
	            }else {
	        	    viewHolder.activateState.setText("可激活二维码");
	            }
        }
		return convertView;
	}

	static class ViewHolder {
		  public TextView title;
	      public ImageView imageView;
	      /**订单标题*/
		  public TextView order_title;
		  public TextView order_name;
		  /**数量*/
		  public TextView order_number;
		  /**规格*/
		  public TextView order_spec;
		  /**确认并付款*/
		  private TextView sure_pay;
		  /**取消订单*/
		  public TextView cancelOrder;
		  /**付款*/
		  public TextView pay;
		  /**确认订单*/
		  public TextView conformOrder;
		  /**确认无误*/
		  public TextView conformSend;
		  /**投诉*/
		  public TextView complain;
		  /**评价*/
		  public TextView evaluate;
		  /**状态*/
		  public TextView payState;
		  public TextView deliverState;
		  public TextView activateState;
		  public TextView sendAgain;
	}
	@Override
	public void onClick(View v) {
		// Views without an Integer tag, such as cancelOrder, skip the reload and leave the fields
		// as the last getView set them. For tag 3, row 3 of orderlist and its first goods entry
		// supply store_id, buyer_id, order_sn, pay_sn and evaluation_state.
		if (v.getTag() instanceof Integer) {
			OrderLists.Orderlist row = orderlist.get((Integer) v.getTag());
			OrderLists.Orderlist.GoodList g = row.goods_list.get(0);
			order_id = g.order_id;
			store_id = g.store_id;
			evaluate_who_id = g.buyer_id;
			order_sn = row.order_sn;
			pay_sn = row.pay_sn;
			evaluation_state = row.evaluation_state;
		}
		switch (v.getId()) {
		case R.id.pay:
			// The payment screen receives both pay_sn and order_sn from the fields reloaded above.
			final Intent in = new Intent(context, PayMentWebActivity.class);
			in.putExtra("pay_sn",pay_sn);
			in.putExtra("order_sn", order_sn);
			context.startActivity(in);
			break;
		case R.id.evaluate:
			// store_id and buyer_id come from the row's first goods entry, while order_sn and
			// evaluation_state come from the order row.
			Intent intent =new Intent(context, EvaluateActivity.class);
			intent.putExtra("store_id", store_id);
			intent.putExtra("buyer_id",evaluate_who_id);
			intent.putExtra("order_sn", order_sn);
			intent.putExtra("evaluation_state", evaluation_state);
			context.startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
