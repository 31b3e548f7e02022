/*
 * Fragment that lists the member's reissue orders in state "30" (awaiting shipment) and opens
 * OrderDetailsActivity for a tapped row. initViews reads search parameters from the arguments
 * bundle, hooks the layout's XListView to this fragment's refresh callbacks and loads the list
 * once. getOrderList posts the login key, Type and search_state, parses the reply with fastjson,
 * keeps only state "30" orders in orderlist1 and sets a new adapter. Pull-to-refresh and load-more
 * each wait one second on mXLHandler before calling getOrderList again; the item click listener
 * reads orderlist1, so it always sees the latest load.
 */
package com.sydaria.shop.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.OrderListDeilveryAdapter;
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
 * 全国购 补单  待发货
 */
public class OrderListDelivery extends BaseFragment implements
		XListView.IXListViewListener,View.OnClickListener {
	/**
	 * From the "order" argument; handed to the adapter and sent as order_cancel_original_state in
	 * loadingSaveOrderData.
	 */
	private int orders;
	private String Type;
	String search_state;
	private OrderManagementActivity ordermananger;
	
	private XListView list;
	private String order_sn;
	private String image_60_url;
	private String goods_price;
	private String shipping_fee;
	private String order_amount;
	private String goods_num;
	private String goods_spec;
	private String delivery_time;
	private String delivery_address;
	private String remark;
	private String order_type;
	String order_state;
	private OrderLists datas;
	private Handler mXLHandler;
	private OrderListDeilveryAdapter adapter;
	private TextView payState;
	private TextView cancelOrder;
	private TextView sure_cancelOrder;
	HashMap<String, String> map;
	/**
	 * Rows shown by the adapter; rebuilt on each 200 reply and null until the first one arrives.
	 */
	ArrayList<OrderLists.Orderlist> orderlist1;
	String size;

	private MyShopApplication myApplication;
	/**
	 * Page counter: onRefresh resets it to 1 and onLoadMore increments it.
	 */
	public int pageno=1;
	private ListView mXListView;
	private ArrayList<String> order=new ArrayList<String>();
	/**
	 * From the "orderStatus" argument; forwarded as the "order_state" extra on item click.
	 */
	private int orderType;
	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		ordermananger = new OrderManagementActivity();
		mXLHandler = new Handler();

		// Without arguments, orderType and orders stay 0 and Type and search_state stay null.
		Bundle bundle=getArguments();
		if(bundle!=null){
			orderType = bundle.getInt("orderStatus");
			orders=bundle.getInt("order");
			Type=bundle.getString("Type");
			search_state = bundle.getString("search_state");
		}

		list = new XListView(getContext());

		// The view is cast to XListView wherever refresh state is touched, so the layout's
		// listView must be an XListView.
		mXListView = (ListView) mRootView.findViewById(R.id.listView);
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		((XListView) mXListView).setXListViewListener(this);
		myApplication=(MyShopApplication)getActivity().getApplicationContext();
		getOrderList();
		initListener();
		}
	private void getOrderList() {
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_list_by_type&search_type=reissue";
		HashMap<String,String> params = new HashMap<String, String>();
		String memberID=AppUtil.getLoginKey();
		params.put("key", memberID);
		params.put("search_type", Type);
		params.put("search_state", search_state);
		// HH is the 24-hour field, so a refresh at 15:05:00 is labelled 15:05:00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The label uses the request start time, e.g. a refresh at 15:05:00 shows that time even
		// if the reply is slow.
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		((XListView) mXListView).setRefreshTime(updataTime);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback(){

			@Override
			public void dataLoaded(ResponseData datas) {
				((XListView) mXListView).stopLoadMore();
				((XListView) mXListView).stopRefresh();
				datas.getCode();
				if(datas.getCode() == 200){
					String json=datas.getJson();
					Log.d("ojl", "hhh"+ json);
					// The server's hasMore flag decides whether the load-more footer stays
					// enabled.
					if(!datas.isHasMore()) {
						(( XListView) mXListView).setPullLoadEnable( false);
					}else {
						(( XListView) mXListView).setPullLoadEnable( true);
					}
					// The qualified name is needed because the callback parameter datas shadows
					// this field.
					OrderListDelivery.this.datas = JSON.parseObject(json, OrderLists.class);
					  ArrayList<OrderLists.Orderlist> orderlist = OrderListDelivery.this.datas.order_list;
			
					// After this loop the fields hold only the last order's values. An item click
					// sends the tapped row's own values instead.
					for(int i=0;i<orderlist.size();i++){
						order_sn = orderlist.get(i).order_sn;
						shipping_fee = orderlist.get(i).shipping_fee;
						order_amount = orderlist.get(i).order_amount;
						delivery_time = orderlist.get(i).delivery_time;
						delivery_address = orderlist.get(i).delivery_address;
						remark = orderlist.get(i).remark;
						order_type = orderlist.get(i).order_type;
					}
					
					orderlist1=new ArrayList<OrderLists.Orderlist>();
					// Keeps only state "30"; e.g. states "10", "30", "30", "40" leave two rows in
					// orderlist1.
					for (int i = 0; i < orderlist.size(); i++) {
						order_state = orderlist.get(i).order_state;
						if (order_state.equals("30")) {//待发货
							orderlist1.add(orderlist.get(i));
						}
					}
					// A new adapter is built on every load, replacing the old rows rather than
					// appending.
					adapter = new OrderListDeilveryAdapter(orderlist1, context, orders);
					mXListView.setAdapter(adapter);
					}else{
					// On a non-200 code the body is parsed for "error" and shown; a missing key
					// throws and only prints the trace.
					try {
						String json = datas.getJson();
						JSONObject object = new JSONObject(json);
						String error =object.getString("error");
						if(error!=null){
							Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}


			}

		} );
	}

	private void initListener() {
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Positions count XListView header views, so with one header a tap at position 1
				// maps to index 0; taps on headers, footers or before any load return.
				int index = position - mXListView.getHeaderViewsCount();
				if (orderlist1 == null || index < 0 || index >= orderlist1.size()) {
					return;
				}
				OrderLists.Orderlist item = orderlist1.get(index);
				Intent intent = new Intent(context,
						OrderDetailsActivity.class);
				intent.putExtra("order", item);
				intent.putExtra("order_sn", item.order_sn);
				intent.putExtra("image_60_url", image_60_url);
				intent.putExtra("goods_price", goods_price);
				intent.putExtra("shipping_fee", item.shipping_fee);
				intent.putExtra("goods_num", goods_num);
				intent.putExtra("order_amount", item.order_amount);
				intent.putExtra("goods_spec", goods_spec);
				intent.putExtra("delivery_time", item.delivery_time);
				intent.putExtra("delivery_address", item.delivery_address);
				intent.putExtra("remark", item.remark);
				// OrderDetailsActivity reads only the "order", "orderType" and "goods_num" extras
				// of this intent.
				intent.putExtra("order_state", orderType);
				intent.putExtra("orderType", "orderTypeCommon");
				intent.putExtra("order_type", item.order_type);
				intent.putExtra("orderType", "orderTypeCommon");
				intent.putExtra("orderType", "orderTypeCommon");
				startActivity(intent);
			}
		});
	}
	/**
	 * Tapping cancelOrder hides the pay state and cancel button and shows the confirm-cancel
	 * button.
	 */
	@Override
	public void onClick(View v) {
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
	 * 改变订单状态接口
	 */
	public void loadingSaveOrderData() {
		// Reads order_id from the first entry of this local OrderLists, then posts order_cancel
		// with the login key through the logged-in post helper.
		OrderLists datas = new OrderLists();
		 String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
		String order_id = datas.order_list.get(0).order_id;
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id",order_id);
		// This is orders written in decimal, e.g. 20 becomes "20".
		params.put("order_cancel_original_state",new StringBuilder(String.valueOf(orders)).toString());
		RemoteDataHandler.asyncLoginPostDataString(url, params,myApplication, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData datas) {
				if (datas.getCode() == 200) {
					String json = datas.getJson();
					// A body of exactly "1" broadcasts action "7"; it is not a JSON object, so the
					// parse below then throws and only the trace is printed.
					if (json.equals("1")) {
						Intent mIntent = new  Intent("7");
						context.sendBroadcast(mIntent);
					}
					try {
						JSONObject object = new JSONObject(json);
						String error =object.getString("error");
						if(error!=null){
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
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
		// Waits one second, resets the page and re-enables load-more; the next reply can disable
		// it again via hasMore.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				((XListView) mXListView).setPullLoadEnable( true);
				getOrderList();
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before reloading, and the reply replaces the whole list.
				pageno++;
				getOrderList();
			}

		}, 1000);
	}

}
