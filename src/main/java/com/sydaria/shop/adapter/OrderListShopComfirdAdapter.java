/*
 * Shows seller-side order rows from the list held by CgsBaseAdapter. Which status labels and
 * action buttons appear depends on each order's order_state and, for exception orders, on its
 * exception_state. Cancel and confirm taps go to an OnCancelListener2 supplied through
 * setListener, so the host decides what they do. The confirm-shipment button instead posts
 * straight to the server with the seller key, and the resend button opens OderexceptionActivity.
 * Rows are recycled through a ViewHolder kept in the view tag, and click listeners are installed
 * anew on each bind, capturing the row position and its first good.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.RemoteDataHandler.Callback;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists.Orderlist;
import com.sydaria.shop.model.OrderLists.Orderlist.GoodList;
import com.sydaria.shop.ui.order.OderexceptionActivity;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家订单(订单确认)
 * 
 */
public class OrderListShopComfirdAdapter extends
		CgsBaseAdapter<Orderlist> implements
		OnClickListener {

	/** 订单已取消 */
	private static final String ORDER_STATE_CANCEL = "0";
	/** 订单已生成，等待确认 */
	private static final String ORDER_STATE_ENSURE = "5";
	/** 订单已确认，等待付款 */
	private static final String ORDER_STATE_PAY = "10";
	/** 订单已付款，等待发货 */
	private static final String ORDER_STATE_DELIVERY = "20";
	/** 订单已收货，等待评价 */
	private static final String ORDER_STATE_EVALUATE = "40";
	/** 订单异常 */
	private static final String ORDER_STATE_EXCEPTION = "50";
	/** 订单已备货，等待提货 */
	private static final String ORDER_STATE_RECEIVE = "30";
	/**
	 * onCancel receives the first good of the order whose cancel button was tapped. onType1 and
	 * onType2 receive the whole order when confirm is tapped, and the order's order_type decides
	 * which of the two is called.
	 */
	public interface OnCancelListener2 {
		public void onCancel(Orderlist.GoodList bean);
		public void onType1(Orderlist orderlist);
		public void onType2(Orderlist orderlist);

	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Stays null until setListener is called; every callback site checks it, so cancel and confirm
	 * taps do nothing before a listener is set.
	 */
	private OnCancelListener2 listener;
	
	/**
	 * The context passed here is kept by CgsBaseAdapter; its context and list fields are what
	 * getView and the click handlers use.
	 */
	public OrderListShopComfirdAdapter(Context context) {
		super(context);
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_order_comfird, null);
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
			viewHolder.quxiao = (TextView) convertView
					.findViewById(R.id.quxiao);
			viewHolder.sure_pay = (TextView) convertView
					.findViewById(R.id.sure_pay);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.delivernumber = (TextView) convertView.findViewById(R.id.delivernumber);
			viewHolder.ressusi_number = convertView.findViewById(R.id.ressusi_number);
			viewHolder.deliverState2 = (TextView) convertView.findViewById(R.id.deliverState2);
			// These point at this adapter's onClick when the view is created; in the confirm,
			// payment and shipping states, binding replaces the cancelOrder listener with one that
			// calls the host listener.
			viewHolder.evaluate.setOnClickListener(this);
			viewHolder.cancelOrder.setOnClickListener(this);
			viewHolder.pay.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Orderlist item = list.get(position);
		Log.i("eee", "yuyuyuyu"+position);
		// When goods_list is null the row is returned without rebinding, so a recycled view keeps
		// the content of the order it last showed. Otherwise the list must be non-empty for
		// get(0).
		if (list.get(position).goods_list != null) {
			final GoodList goods = list.get(position).goods_list.get(0);
			viewHolder.title.setText(list.get(position).order_sn);
			viewHolder.order_title.setText(goods.goods_name);
			viewHolder.order_name.setText(goods.goods_price);
			viewHolder.order_number.setText(goods.goods_num);
			viewHolder.delivernumber.setText(list.get(position).reissue_number);
			viewHolder.order_spec.setText(list.get(position).shipping_fee);
			
			imageLoader.displayImage(goods.image_60_url,viewHolder.imageView,options,animateFirstListener);
			// These four buttons are hidden at the start of every bind because recycled rows may
			// carry them over from another state; each case then shows only the buttons it needs.
			// Views not reset here keep whatever the previous row set unless the case sets them.
			viewHolder.cancelOrder.setVisibility(View.GONE);
			viewHolder.conformOrder.setVisibility(View.GONE);
			viewHolder.conformSend.setVisibility(View.GONE);
			viewHolder.sendAgain.setVisibility(View.GONE);
			// Orders whose state matches none of the cases reach default and get only the resets
			// above.
			switch (item.order_state) {
			case ORDER_STATE_CANCEL:// 已取消
				viewHolder.payState.setVisibility(View.GONE);
				viewHolder.deliverState.setVisibility(View.GONE);
				viewHolder.cancelOrder.setVisibility(View.GONE);
				viewHolder.quxiao.setVisibility(View.VISIBLE);
				viewHolder.conformOrder.setVisibility(View.GONE);
				viewHolder.conformSend.setVisibility(View.GONE);
				break;
			case ORDER_STATE_PAY:// 等待付款
				viewHolder.payState.setText("已确认");
				viewHolder.deliverState.setText("等待付款");
				viewHolder.cancelOrder.setVisibility(View.VISIBLE);
				viewHolder.deliverState.setVisibility(View.VISIBLE);
				// Cancelling hands the host the first good of the order rather than the Orderlist
				// itself.
				viewHolder.cancelOrder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCancel(goods);
						}
					}
				});
				break;
			case ORDER_STATE_DELIVERY:// 等待发货
				viewHolder.cancelOrder.setVisibility(View.VISIBLE);
				viewHolder.conformSend.setVisibility(View.VISIBLE);
				viewHolder.payState.setVisibility(View.VISIBLE);
				viewHolder.deliverState.setVisibility(View.VISIBLE);
				viewHolder.payState.setText("已付款");
				viewHolder.deliverState.setText("等待发货");
				viewHolder.conformSend.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getConformSend();
					}
					// Reads order_id from list.get(position) when tapped, not when bound, and
					// posts it with the seller key. On code 200 it shows a success toast, then a
					// second toast with the reply's "datas" string. If "datas" is missing, the
					// JSONException is caught and printed, so only the first toast appears.
					private void getConformSend() {
						String url = "https://shop.example/mobile/index.php?act=seller_order&op=order_deliver_send";
						HashMap<String, String> params = new HashMap<String, String>();
						String key = AppUtil.getSellerKey();
						params.put("key", key);
						params.put("order_id", list.get(position).order_id);
						RemoteDataHandler.asyncPostDataString(url, params,
								new Callback() {

									@Override
									public void dataLoaded(ResponseData data) {
										// The body is logged before the response code is checked,
										// so failed replies are logged too.
										String json = data.getJson();
										Log.d("xwc-------", json);
										if (data.getCode() == 200) {
											Toast.makeText(context , "操作成功", Toast.LENGTH_LONG).show();
											try {
												JSONObject jSONObject = new JSONObject(json);
												String datas = jSONObject.getString("datas");
												if (datas!=null) {
													Toast.makeText(context, datas, Toast.LENGTH_LONG).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								});
					}
				});
				
				// Same cancel routing as in the payment state, so an order awaiting shipment can
				// still be cancelled through the host.
				viewHolder.cancelOrder
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onCancel(goods);
								}
							}
						});

				break;
			case ORDER_STATE_ENSURE:// 等待确认
				viewHolder.conformOrder.setVisibility(View.VISIBLE);
				viewHolder.payState.setVisibility(View.VISIBLE);
				viewHolder.payState.setText("已下单");
				viewHolder.cancelOrder.setVisibility(View.VISIBLE);
				viewHolder.deliverState.setVisibility(View.VISIBLE);
				viewHolder.deliverState.setText("等待确认");
				viewHolder.cancelOrder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCancel(goods);
						}
					}
				});
				
				// Reads order_type when tapped. "0" or "1" goes to onType2 and any other value,
				// for example "2", goes to onType1; both receive the current list entry at this
				// position.
				viewHolder.conformOrder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list.get(position).order_type.equals("1")||list.get(position).order_type.equals("0")) {
							if (listener != null) {
								listener.onType2(list.get(position));
							}
						}else {
							if (listener != null) {
								listener.onType1(list.get(position));
							}
						}

					}
				});
				break;
			case ORDER_STATE_EVALUATE:// 等待评价
				// An is_evaluate_store of "0" shows the complain button, which opens the complaint
				// dialog with the configured phone number. Any other value hides complain and
				// shows only the evaluated label.
				if (TextUtils.equals(item.is_evaluate_store , "0")) {
					viewHolder.complain.setVisibility(View.VISIBLE);
					viewHolder.evaluate.setVisibility(View.GONE);
					viewHolder.payState.setVisibility(View.VISIBLE);
					viewHolder.deliverState.setVisibility(View.VISIBLE);
					viewHolder.quxiao.setVisibility(View.GONE);
					viewHolder.payState.setText("已收货");
					viewHolder.deliverState.setText("等待评价");
					viewHolder.complain.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							AppUtil.showComplainDialog(context, context.getString(R.string.complain_phone_number));
						}
					});
				} else {
					viewHolder.complain.setVisibility(View.GONE);
					viewHolder.payState.setVisibility(View.VISIBLE);
					viewHolder.quxiao.setVisibility(View.GONE);
					viewHolder.payState.setText("已评价");
				}
				break;
			case ORDER_STATE_EXCEPTION:// 异常
				// With a null exception_state the row gets the generic exception label and
				// complain. "1" shows the resend button with the reissue-number views, "2" shows
				// only the refund label, and any other value is treated like null.
				if (list.get(position).exception_state==null) {
					viewHolder.deliverState.setVisibility(View.VISIBLE);
					viewHolder.deliverState.setText("异常状态");
					viewHolder.complain.setVisibility(View.VISIBLE);
				} else if (list.get(position).exception_state.equals("1")) {	
					viewHolder.sendAgain.setVisibility(View.VISIBLE); 
					viewHolder.sendAgain.setText("要求补货");
					viewHolder.deliverState.setVisibility(View.GONE);
					viewHolder.ressusi_number.setVisibility(View.VISIBLE);
					viewHolder.deliverState2.setVisibility(View.VISIBLE);
					viewHolder.deliverState2.setText("补货数量:");
					viewHolder.delivernumber.setVisibility(View.VISIBLE);
					viewHolder.complain.setVisibility(View.VISIBLE);
				} else if (list.get(position).exception_state.equals("2")) {
					viewHolder.deliverState.setVisibility(View.VISIBLE);
					viewHolder.deliverState.setText("要求退款");
				} else {
					viewHolder.deliverState.setVisibility(View.VISIBLE);
					viewHolder.deliverState.setText("异常状态");
					viewHolder.complain.setVisibility(View.VISIBLE);
				}
				// 投诉
				viewHolder.complain.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AppUtil.showComplainDialog(context, context.getString(R.string.complain_phone_number));
					}
				});
				// 要求补发
				viewHolder.sendAgain.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// OderexceptionActivity receives the order number, delivery time, reissue
						// count and order type from the current list entry, and the spec of the
						// first good captured at bind time.
						Intent intent = new Intent(context,OderexceptionActivity.class);
						intent.putExtra("order_sn", list.get(position).order_sn);
						intent.putExtra("delivery_time", list.get(position).delivery_time);
						intent.putExtra("reissue_number", list.get(position).reissue_number);
						intent.putExtra("goods_spec", goods.goods_spec);
						intent.putExtra("order_type", list.get(position).order_type);
						context.startActivity(intent);
					}
				});
				break;
			case ORDER_STATE_RECEIVE:// 已备货
				viewHolder.activateState.setVisibility(View.VISIBLE);
				viewHolder.payState.setVisibility(View.VISIBLE);
				viewHolder.deliverState.setVisibility(View.VISIBLE);
				viewHolder.payState.setText("已备货");
				viewHolder.deliverState.setText("等待提货");
				
				/** 用户类型为2时不可激活 */
				if (TextUtils.equals(AppUtil.getUserType(), "2")) {
					viewHolder.activateState.setText("送货连接未激活");
				} else {
					viewHolder.activateState.setText("可激活二维码");
				}
				break;

			default:
				break;
			}

		}
		return convertView;
	}
	static class ViewHolder {
		public TextView order_title;
		public TextView order_name;
		public TextView order_number;
		public TextView order_spec;
		private TextView sure_pay;
		public TextView quxiao;
		public TextView delivernumber;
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
		public View ressusi_number;
		public TextView deliverState2;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pay:
			break;

		default:
			break;
		}

	}
	/**
	 * Replaces any previous listener. Rows already bound read this field when tapped, so they use
	 * the new listener without being rebound.
	 */
	public void setListener(OnCancelListener2 listener) {
		this.listener = listener;
	}
}
