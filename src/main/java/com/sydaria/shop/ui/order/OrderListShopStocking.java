/*
 * Shows a seller's orders in a pull-to-refresh list and keeps only those whose order_state is
 * "20". initViews reads the search type and state from the fragment arguments and calls
 * getOrderList. getOrderList posts them with the seller key, parses the reply with fastjson,
 * filters it and installs a new adapter over the filtered rows. It also keeps those rows in
 * orderlist1 so the click listener can map a tapped row back to its order and open
 * OrderDetailsActivity. Pull-to-refresh and load-more each wait one second on a Handler and then
 * call getOrderList again.
 */
package com.sydaria.shop.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.OrderListShopStockingAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XListView's listener so that pull gestures reach onRefresh and onLoadMore once
 * initViews has registered this fragment.
 */
public class OrderListShopStocking extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Page counter: onRefresh resets it to 1 and onLoadMore adds one to it.
	 */
	public int pageno = 1;
	private Handler mXLHandler;
	private XListView list;
	private OrderManagementActivity ordermananger;
	/**
	 * Read from the "orderStatus" argument and forwarded to the details screen as its
	 * "order_state" extra.
	 */
	private int orderType;
	private ArrayList<String> order = new ArrayList<String>();
	private OrderListShopStockingAdapter adapter;
	private ListView mXListView;
	 String size;
	 /**
	  * Read from the "order" argument; it is passed to the adapter and sent as
	  * order_cancel_original_state when cancelling.
	  */
	 private int orders;
	private MyShopApplication myApplication;
	 private String Type;
	 String search_state;
	 HashMap<String, String> map;
	 private OrderLists datas;
	// 暂存数据
	 private String order_sn;
	 private String shipping_fee;
	 private String order_amount;
	private String goods_price; // 订单商品详情实体类的商品单价
	private String goods_num; // 订单商品详情实体类的商品购买数量
	private String goods_spec;
	private String delivery_time;
	 String order_state;
	private String delivery_address;
	 private String remark;
	private String order_type;
	private String image_60_url;
	 private TextView cancelOrder;
	private TextView payState;
	 private TextView sure_cancelOrder;
	 /**
	  * Filtered rows currently on screen. It stays null until the first successful load, which is
	  * why the click handler checks for null.
	  */
	 ArrayList<OrderLists.Orderlist> orderlist1;
	
	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		ordermananger = new OrderManagementActivity();
		mXLHandler = new Handler();
		Bundle bundle = getArguments();
		// Without arguments the int fields stay 0 and the strings stay null, so the request sends
		// null search values.
		if (bundle != null) {
			orderType = bundle.getInt("orderStatus");
			orders = bundle.getInt("order");
			Type = bundle.getString("Type");
			search_state = bundle.getString("search_state");
		}

		list = new XListView(getContext());
		// The layout's list is an XListView held through a ListView reference, so every
		// XListView-only call below needs a cast.
		mXListView = (ListView) mRootView.findViewById(R.id.listView);
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		((XListView) mXListView).setXListViewListener(this);

		myApplication = (MyShopApplication) getActivity()
				.getApplicationContext();

		getOrderList();

		initListener();
	}

	private void getOrderList() {
		String url = "https://shop.example/mobile/index.php?act=seller_order&op=order_list_by_type";
				HashMap<String, String> params = new HashMap<String, String>();
				// The seller key identifies the account to the server.
				String memberID = AppUtil.getSellerKey();
				params.put("key", memberID);
				params.put("search_type",Type);
				params.put("search_state", search_state);
				// The header's "last refreshed" text is the time the request is sent, formatted as
				// yyyy-MM-dd HH:mm:ss.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String updataTime = sdf.format(new Date(System.currentTimeMillis()));
				((XListView)mXListView).setRefreshTime(updataTime);
				RemoteDataHandler.asyncPostDataString(url, params,
						new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData data) {
								((XListView)mXListView).stopLoadMore();
								((XListView)mXListView).stopRefresh();
								int datacode = data.getCode();
							    if (data.getCode() == 200) {
									String json = data.getJson();
									// The server's has-more flag decides whether the footer offers
									// pull-to-load-more.
									if (!data.isHasMore()) {
										((XListView)mXListView).setPullLoadEnable(false);
									} else {
										((XListView)mXListView).setPullLoadEnable(true);
									}
									datas = JSON.parseObject(json,
											OrderLists.class);
									ArrayList<OrderLists.Orderlist> orderlist = datas.order_list;
									// Each pass overwrites the same fields, so afterwards they
									// hold the last order's values. An empty list leaves the
									// previous values in place.
									for (int i = 0; i < orderlist.size(); i++) {
										order_sn = orderlist.get(i).order_sn;
										shipping_fee = orderlist.get(i).shipping_fee;
										order_amount = orderlist.get(i).order_amount;
										delivery_time = orderlist.get(i).delivery_time;
										delivery_address = orderlist.get(i).delivery_address;
										remark = orderlist.get(i).remark;
										order_type = orderlist.get(i).order_type;
									}
									// 只显示状态为 20 的订单
									ArrayList<OrderLists.Orderlist> arraylist = new ArrayList<OrderLists.Orderlist>();
									// Keeps only orders whose state string equals "20". For
									// example, states "10", "20", "20" give two rows. equals is
									// called on order_state, so every order needs a non-null
									// state.
									for(int i=0;i<orderlist.size();i++){
										order_state = orderlist.get(i).order_state;
										if(order_state.equals("20")){
											arraylist.add(orderlist.get(i));
										}
									}
									// Saved before the adapter is built so clicks index the same
									// list. Each load creates a fresh adapter, so the list shows
									// only this reply and does not append to earlier ones.
									orderlist1 = arraylist;
									adapter = new OrderListShopStockingAdapter(
											 arraylist, context, orders);
									
									mXListView.setAdapter(adapter);
								} else {
									// An error reply is expected to be JSON with an "error" key.
									// If the key is missing or the body is not JSON, getString or
									// the constructor throws, the exception is printed and no
									// toast appears.
									try {
										String json = data.getJson();
										JSONObject jsonObject = new JSONObject(json);
										String error = jsonObject.getString("error");
										if (error != null) {
											Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							}
							
						});
			}

	/**
	 * 订单绑定监听
	 */
	private void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count header rows, so the header count is subtracted. With one header,
				// position 3 maps to index 2. Taps on the header or footer fall outside the range
				// and are ignored.
				int index = position - mXListView.getHeaderViewsCount();
				if (orderlist1 == null || index < 0 || index >= orderlist1.size()) {
					return;
				}
				OrderLists.Orderlist item = orderlist1.get(index);
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("order", item);
				intent.putExtra("order_sn", item.order_sn);//订单编号
				intent.putExtra("image_60_url", image_60_url);//订单产品图片url
				intent.putExtra("goods_price", goods_price);//订单产品单价价格
				intent.putExtra("shipping_fee", item.shipping_fee);//订单产品运费
				intent.putExtra("goods_num", goods_num);//订单产品数量
				intent.putExtra("order_amount", item.order_amount);//订单总金额
				intent.putExtra("goods_spec", goods_spec);//订单产品品牌规格型号
				intent.putExtra("delivery_time", item.delivery_time);//订单收货时间
				intent.putExtra("delivery_address", item.delivery_address);//订单收货地址
				intent.putExtra("remark", item.remark);//订单备注
				// Carries the fragment's orderType argument, not the tapped order's own state.
				intent.putExtra("order_state", orderType);//订单状态
				intent.putExtra("orderType", "orderTypeCommon");//类型
				intent.putExtra("order_type", item.order_type);//订单类型
				intent.putExtra("orderType", "orderTypeCommon");//类型
				intent.putExtra("orderType", "orderTypeCommon");//类型
				
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Clicking the cancel view hides the pay and cancel views and shows the confirm-cancel
		// view.
		switch (v.getId()) {
		case R.id.cancelOrder:
			payState.setVisibility(View.GONE);
			cancelOrder.setVisibility(View.GONE);
			sure_cancelOrder.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 向服务器提交取消订单
	 */
	public void loadingSaveOrderData() {
		OrderLists olist = new OrderLists();
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
		String order_id = olist.order_list.get(0).order_id;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id", order_id);
		// The original state is the "order" argument turned into a decimal string.
		params.put("order_cancel_original_state", orders
				+ "");
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						int datacode = data.getCode();
						if (datacode == 200) {
							String json = data.getJson();
							// A body of exactly "1" sends a broadcast with action "7". The same
							// body then fails to parse as a JSON object below, and that exception
							// is caught.
							if (json.equals("1")) {
								Intent mIntent = new Intent("7");
								context.sendBroadcast(mIntent);
							}

							try {
								JSONObject jsonObject = new JSONObject(json);
								String error = jsonObject.getString("error");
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


	@Override
	public void onRefresh() {
		// Waits one second before reloading; the Runnable runs on the looper of the Handler made
		// in initViews.
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Pull-load is turned back on here; the reply's has-more flag may turn it off
				// again.
				pageno = 1;
				((XListView) mXListView).setPullLoadEnable(true);
				getOrderList();

			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advances the page and then reloads with the same arguments.
				pageno++;

				getOrderList();
			}
		}, 1000);

	}
}
