/*
 * Backs a stock-purchasing order list. getView inflates one row per Orderlist entry, fills it from
 * that entry's first goods item, then shows or hides action buttons by the entry's order_state and
 * the adapter-wide oderType. The evaluate and pay buttons share this adapter's onClick, which
 * reads the row position from the view tag and refreshes shared fields through bindRow before
 * starting EvaluateActivity or PayMentWebActivity. On rows with order_state "20", the ship and
 * cancel buttons get per-row listeners that post to the seller order endpoint through
 * RemoteDataHandler and report results by Toast. Fields such as order_id, store_id and order_sn
 * are rewritten by every getView call, so they hold the row bound last.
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

/**
 * 进货商订单列表
 */
public class OrderListShopStockingAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Image loading objects are shared by every row; options and the first-display animation
	 * listener are built once per adapter.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Only the first two constructors set datas, and getCount reads only orderlist, so adapters
	 * built with those constructors report zero rows.
	 */
	private OrderLists datas;
	private Context context;
	private MyShopApplication myApplication;
	/**
	 * Holds the order id of the row bound last, which loadingSaveOrderData1 sends as order_id.
	 */
	private String order_id;
	/**
	 * Applies to every row: it picks the 30/40/50 branch in getView and is sent as
	 * order_cancel_original_state in both cancel requests.
	 */
	private int oderType;
	
	private String store_id;
	private String evaluate_who_id;
	
	/**
	 * Shared row values that getView and bindRow overwrite and onClick reads when starting the
	 * next screen.
	 */
	private String  pay_sn,order_sn,evaluation_state,order_state;
	
	/**
	 * Row source for getCount and getView; only the list-based constructor fills it.
	 */
	ArrayList<OrderLists.Orderlist> orderlist;
	OrderManagementActivity ordermananger;
	
	/**构造 */
	public OrderListShopStockingAdapter(OrderLists data, Context context) {
		datas = data;
		this.context = context;
	}
	
	/**构造 */
	public OrderListShopStockingAdapter(OrderLists datas, Context context,int oderType) {
		this.datas = datas;
		this.context = context;
		this.oderType = oderType;
		myApplication = (MyShopApplication) context.getApplicationContext();
	}
	
	/**构造 */
	public OrderListShopStockingAdapter(ArrayList<OrderLists.Orderlist> orderlist, Context context,int oderType) {
		this.orderlist = orderlist;
		this.context = context;
		this.oderType = oderType;
		myApplication = (MyShopApplication) context.getApplicationContext();
		ordermananger = new OrderManagementActivity();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows rather than throwing.
		return orderlist == null ? 0 : orderlist.size();
	}

	@Override
	public ArrayList<OrderLists.Orderlist> getItem(int position) {
		// Returns the whole list whatever the position, so callers index it with position
		// themselves, as getView does.
		return orderlist;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/** 缓存View */
	static class ViewHolder {
		public TextView title, order_title, order_name, order_number, 
				 order_spec,cancelOrder,conformOrder,conformSend,complain,
				evaluate,pay,payState,deliverState,activateState,sendAgain;
		private TextView sure_pay;
		public ImageView imageView;
	}
	ViewHolder viewHolder = new ViewHolder();
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_order_item, null);
			// 取消订单
			viewHolder.cancelOrder = (TextView) convertView.findViewById(R.id.cancelOrder);
			// 确认订单
			viewHolder.conformOrder = (TextView) convertView.findViewById(R.id.conformOrder);
			//确认发货
			viewHolder.conformSend = (TextView) convertView.findViewById(R.id.conformSend);
			//投诉
			viewHolder.complain = (TextView) convertView.findViewById(R.id.complain);
			//评价
			viewHolder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);
			//付款
			viewHolder.pay = (TextView) convertView.findViewById(R.id.pay);
			//已付款
			viewHolder.payState = (TextView) convertView.findViewById(R.id.payState);
			//已发货
			viewHolder.deliverState = (TextView) convertView.findViewById(R.id.deliverState);
			//已激活
			viewHolder.activateState = (TextView) convertView.findViewById(R.id.activateState);
			//再次发货
			viewHolder.sendAgain = (TextView) convertView.findViewById(R.id.sendAgain);
			
			viewHolder.order_title = (TextView) convertView.findViewById(R.id.order_title);
			
			viewHolder.order_name = (TextView) convertView.findViewById(R.id.order_name);
			viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			viewHolder.order_spec = (TextView) convertView.findViewById(R.id.order_spec);
			viewHolder.sure_pay = (TextView) convertView.findViewById(R.id.sure_pay);
			
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			// Listeners are attached once at inflation. The cancel button's layout text is saved
			// in its tag so that a rebind can restore it after a row overwrote it with "已被取消".
			viewHolder.evaluate.setOnClickListener(this);
			viewHolder.cancelOrder.setOnClickListener(this);
			viewHolder.cancelOrder.setTag(viewHolder.cancelOrder.getText());
			viewHolder.pay.setOnClickListener(this);
			
			convertView.setTag(viewHolder);
		} else {
			// Recycled row: its holder still carries the previous row's visibility, texts and
			// listeners, which the reset block below clears.
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		//获取订单信息
		ArrayList<OrderLists.Orderlist> orderlist1 = getItem(position);
		// Uses only the first goods item, so an order with an empty goods_list throws
		// IndexOutOfBoundsException here.
		OrderLists.Orderlist.GoodList goodsInfo = getItem(position).get(position).goods_list.get(0);
		Log.d("xwc", goodsInfo.toString());
		order_id = goodsInfo.order_id;
		// This final copy is captured by the listeners built for this row, so they keep this row's
		// id after order_id moves on to later rows.
		final String row_order_id = goodsInfo.order_id;
		store_id = goodsInfo.store_id;
		evaluate_who_id =  goodsInfo.buyer_id;
		order_sn = orderlist1.get(position).order_sn;
		pay_sn = orderlist1.get(position).pay_sn;
		evaluation_state = orderlist1.get(position).evaluation_state;
		order_state = orderlist1.get(position).order_state;
		// The position tags let onClick call bindRow for the clicked row instead of the row bound
		// last.
		viewHolder.evaluate.setTag(position);
		viewHolder.pay.setTag(position);
		
		viewHolder.title.setText(orderlist1.get(position).order_sn);
		
		viewHolder.order_title.setText(goodsInfo.goods_name);
		viewHolder.order_name.setText(goodsInfo.goods_price);
		
		viewHolder.order_number.setText(goodsInfo.goods_num);
		viewHolder.order_spec.setText(orderlist1.get(position).shipping_fee);
		imageLoader.displayImage(goodsInfo.image_60_url, viewHolder.imageView, options, animateFirstListener);
		//根据状态判断是否显示交易按钮
		viewHolder.conformOrder.setVisibility(View.GONE);
		// Every button is hidden and the cancel text and listeners are reset, because a recycled
		// view from an order_state "20" row would otherwise keep its ship and cancel listeners and
		// "已被取消" text.
		viewHolder.cancelOrder.setVisibility(View.GONE);
		viewHolder.conformSend.setVisibility(View.GONE);
		viewHolder.complain.setVisibility(View.GONE);
		viewHolder.evaluate.setVisibility(View.GONE);
		viewHolder.payState.setVisibility(View.GONE);
		viewHolder.deliverState.setVisibility(View.GONE);
		viewHolder.activateState.setVisibility(View.GONE);
		viewHolder.sendAgain.setVisibility(View.GONE);
		viewHolder.cancelOrder.setText((CharSequence) viewHolder.cancelOrder.getTag());
		viewHolder.cancelOrder.setOnClickListener(this);
		viewHolder.conformSend.setOnClickListener(null);
		// Compared by equals, so a null order_state throws NullPointerException.
		if (order_state.equals("0")) {
			//已取消订单
			if (TextUtils.equals(AppUtil.getUserType(), "2")) {
				viewHolder.conformOrder.setVisibility(View.VISIBLE); // 确认下单
			}
			viewHolder.payState.setVisibility(View.GONE);
			viewHolder.deliverState.setVisibility(View.GONE);
			viewHolder.cancelOrder.setVisibility(View.VISIBLE);
			viewHolder.cancelOrder.setText("已被取消");
			viewHolder.title.setText(orderlist1.get(position).order_sn);
		}else if(order_state.equals("20")){
			//待发货的订单
			viewHolder.cancelOrder.setVisibility(View.VISIBLE);
			viewHolder.conformSend.setVisibility(View.VISIBLE);
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.payState.setText("已付款");
			viewHolder.deliverState.setText("等待发货");
			//确认发货
			viewHolder.conformSend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getConformSend();
					
				}
				//确定发货
				private void getConformSend() {
					// Posts the seller key and this row's order id. Only a 200 code gives
					// feedback; other codes are ignored silently.
					String url = "https://shop.example/mobile/index.php?act=seller_order&op=order_deliver_send";
					HashMap<String, String> params = new HashMap<String, String>();
					String key = AppUtil.getSellerKey();
					params.put("key",key);
					params.put("order_id", row_order_id);
					RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
						
						@Override
						public void dataLoaded(ResponseData data) {
							 String json = data.getJson();
							 Log.d("xwc-------",json);
							if (data.getCode() == 200) {
								// The success toast is shown before parsing. The "datas" string
								// then appears as a second toast. A missing key or a non-object
								// body makes getString or the JSONObject constructor throw, and
								// the exception is only printed.
								Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
								try {
									JSONObject data1 = new JSONObject(json);
									String string = data1.getString("datas");
									if (string!=null) {
										Toast.makeText(context, string, Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}
					});

				}
			});
			//取消订单
			final ViewHolder holder = viewHolder;
			viewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					loadingSaveOrderData();
				}

				public void loadingSaveOrderData() {
					String preturl = "https://shop.example/mobile/index.php?act=seller_order&op=order_cancel";

					HashMap<String, String> params = new HashMap<String, String>();
					
					params.put("key", AppUtil.getSellerKey());
					params.put("order_id", row_order_id);
					// Sends the list's oderType, not this row's order_state, as the original
					// state.
					params.put("order_cancel_original_state", oderType+"");
					RemoteDataHandler.asyncLoginPostDataString(preturl, params, myApplication,new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData data) {
							if (data.getCode() == 200) {
								String json = data.getJson();
								// Only a body of exactly "1" counts as success. It hides the pay
								// and delivery labels, shows the cancelled text, and broadcasts an
								// Intent with action "7" to any registered receiver.
								if (json.equals("1")) {
									holder.payState.setVisibility(View.GONE);
									holder.deliverState.setVisibility(View.GONE);
									holder.pay.setVisibility(View.GONE);
									holder.deliverState.setText("");
									holder.cancelOrder.setVisibility(View.VISIBLE);
									holder.cancelOrder.setText("已被取消");
									Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
									Intent mIntent = new Intent("7");
									context.sendBroadcast(mIntent);
								}
								
								// The body is then parsed for an "error" message. For the body "1"
								// the parse throws, so only the success path runs and the
								// exception is printed.
								try {
									JSONObject data1 = new JSONObject(json);
									String string = data1.getString("error");
									if (string!=null) {
										Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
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
		// This is a separate if, not an else-if, so it applies on top of the order_state branches.
		// For example, an order_state "20" row in an oderType 40 list shows cancel, ship, complain
		// and evaluate, and payState reads "已收货".
		if (oderType==30) {
			//已备货,等待提货
			viewHolder.activateState.setVisibility(View.VISIBLE);
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.payState.setText("已备货");
			viewHolder.deliverState.setText("等待提货");		
			// The activation text depends on whether AppUtil reports user type "2".
			if (TextUtils.equals(AppUtil.getUserType(), "2")) {
				viewHolder.activateState.setText("送货连接未激活");
			}else {
				viewHolder.activateState.setText("可激活二维码");
			}
			
			
		}else if(oderType == 40){
			//已收货,等待评价
			viewHolder.complain.setVisibility(View.VISIBLE);
			viewHolder.evaluate.setVisibility(View.VISIBLE);
			viewHolder.payState.setVisibility(View.VISIBLE);
			viewHolder.deliverState.setVisibility(View.VISIBLE);
			viewHolder.payState.setText("已收货");
			viewHolder.deliverState.setText("等待评价");
			
		}else if(oderType == 50){
			//异常状态
			if (TextUtils.equals(AppUtil.getUserType(), "2")) {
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
		// Only evaluate and pay are handled. A cancel button whose click falls through to this
		// listener does nothing.
		switch (v.getId()) {	
		case R.id.evaluate://点击评价
			// Refreshes the shared fields from the clicked row, since they otherwise hold the row
			// bound last by getView.
			bindRow((Integer) v.getTag());
			Intent intent1 = new Intent(context,EvaluateActivity.class);
			intent1.putExtra("store_id", store_id);
			intent1.putExtra("buyer_id", evaluate_who_id);
			intent1.putExtra("order_sn", order_sn);
			intent1.putExtra("evaluation_state", evaluation_state);
			context.startActivity(intent1);
			
			break;
		case R.id.pay://点击付款
			bindRow((Integer) v.getTag());
			Intent in = new Intent(context,PayMentWebActivity.class);
			in.putExtra("pay_sn", pay_sn);
			in.putExtra("order_sn", order_sn);
			context.startActivity(in);
			break;
		default:
			
			break;
		}
	}

	/**
	 * Reloads store, buyer, order and payment fields for one position from orderlist and its first
	 * goods item. It leaves order_id and order_state as they were.
	 */
	private void bindRow(int position) {
		OrderLists.Orderlist item = orderlist.get(position);
		OrderLists.Orderlist.GoodList info = item.goods_list.get(0);
		store_id = info.store_id;
		evaluate_who_id = info.buyer_id;
		order_sn = item.order_sn;
		pay_sn = item.pay_sn;
		evaluation_state = item.evaluation_state;
	}
	/**
	 * 取消订单
	 */

		public void loadingSaveOrderData1() {
			OrderLists pinCareInfo = new OrderLists();
			String preturl = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("key", AppUtil.getLoginKey());
			params.put("order_id", order_id);
			params.put("order_cancel_original_state", oderType+"");
			RemoteDataHandler.asyncLoginPostDataString(preturl, params, myApplication,new RemoteDataHandler.Callback() {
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
							JSONObject data1 = new JSONObject(json);
							String string = data1.getString("error");
							if (string!=null) {
								Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

}
