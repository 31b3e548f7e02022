/*
 * Fragment that asks the shop server for the member's orders, using the login key plus the search
 * type and search state from its arguments, keeps only orders whose state is "5" or "0", and shows
 * them in a pull-to-refresh list. The rows shown are also kept in shownOrders, so a tap can map
 * the clicked position back to an order and open OrderDetailsActivity with that order and its
 * fields as extras. Pull-to-refresh and load-more both wait one second on mXLHandler and then call
 * getOrderList again. onDestroyView clears that handler so a pending reload cannot run after the
 * view is gone.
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
import com.sydaria.shop.adapter.OrderListComfirdAdapter;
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
 * Serves as its own XListView listener, registered in initViews, so refresh and load-more gestures
 * call back into this fragment.
 */
public class OrderListcomfird extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{
	private OrderManagementActivity ordermananger;
	private com.sydaria.shop.custom.XListView list;
	private String delivery_address;
	private String remark;
	private String delivery_time;
	private String goods_price;
	private String shipping_fee;
	private String order_sn;
	private String image_60_url;
	private String goods_num;
	private String order_amount;
	private String goods_spec;
	private OrderLists datas;
	/**
	 * Same filtered list that is handed to the adapter, so item clicks index into it and it must
	 * stay in step with the adapter's data. It is null until the first successful load, which the
	 * click handler checks.
	 */
	private ArrayList<OrderLists.Orderlist> shownOrders;
	private ArrayList<String> order=new ArrayList<String>();
	String order_state;
	private String order_type;
	private Handler mXLHandler;
	String size;
	private OrderListComfirdAdapter adapter;
	private TextView sure_cancelOrder;
	private TextView payState;
	private TextView cancelOrder;
	private MyShopApplication myApplication;
	private int orderType;
	private ListView mXListView;
	/**
	 * Reset to 1 on refresh and raised by one on each load-more.
	 */
	public int pageno=1;
	HashMap<String, String> map ;
	private int orders;
	private String Type;
	String search_state;
	@Override
	public int getContentViewId() {
		 return  R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		 ordermananger = new OrderManagementActivity();
		 mXLHandler = new Handler();
		 // Arguments are optional; without them orders and orderType stay 0 and Type and
		 // search_state stay null, and those nulls go into the request map.
		 Bundle b=getArguments();
		 if(b!=null){
			 orders = b.getInt("order");
			 orderType = b.getInt("orderStatus");
			 Type = b.getString("Type");
			 search_state = b.getString("search_state");
		 }
		 list = new com.sydaria.shop.custom.XListView(getContext());
		 // The listView from the layout is cast to XListView below, so the layout must use that
		 // class there or the cast throws ClassCastException.
		 mXListView = (ListView) mRootView.findViewById(R.id.listView);
		 mXListView.setFocusable(false);
		 mXListView.setFocusableInTouchMode(false);
		 ((XListView)mXListView).setXListViewListener(this);
		 // Must be set before getOrderList runs, because that method uses it as the Toast context.
		 myApplication = (MyShopApplication)getActivity().getApplicationContext();
		 // The list is requested before the click listener is attached; a tap before the response
		 // arrives finds shownOrders null and is ignored.
		 getOrderList();
		 initListener();
	}
	private void getOrderList() {
		 String url = "https://shop.example/mobile/index.php?act=member_order&op=order_list_by_type&search_type=reissue";
		//初始化对象
		final HashMap<String, String> params = new HashMap<String, String>();
		String memberID=AppUtil.getLoginKey();
		params.put("key", memberID);
		params.put("search_type",Type);
		params.put("search_state",search_state);
		Log.d("ojl", "hhh"+search_state);
		Log.d("ojl", "hhh-------------"+Type);
		Toast.makeText(myApplication, Type, Toast.LENGTH_SHORT).show();
		String updataTime=null;
		
		// "HH" is the 24-hour hour, so 14:05:09 is shown as 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The time is taken before the request is sent, so the refresh time marks when loading
		// started, not when data arrived.
		updataTime = sdf.format(new Date(System.currentTimeMillis()));
		
		 ((XListView)mXListView).setRefreshTime(updataTime);

		// Both the load-more and refresh indicators are stopped first on every response, success
		// or error, so neither spinner is left running.
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@SuppressWarnings("unused")
			@Override
			public void dataLoaded(ResponseData data) {
				((XListView)mXListView).stopLoadMore();
				((XListView)mXListView).stopRefresh();
				
				if(data.getCode() == 200){//返回信息正确就取出数据
					String json = data.getJson();	
					Log.d("ojl", "hhh"+json);
					// The server's has-more flag decides whether load-more stays enabled;
					// onRefresh turns it back on before each reload.
					if (!data.isHasMore()) {
		                ((XListView)mXListView).setPullLoadEnable(false);
		            }else{
		            	 ((XListView)mXListView).setPullLoadEnable(true);
		            }
					datas = JSON.parseObject(json, OrderLists.class);
					ArrayList<OrderLists.Orderlist> orderlist;
					orderlist = datas.order_list;
					int i;
					for (i = 0; i < orderlist.size(); i++) {
						order_sn = orderlist.get(i).order_sn;
						shipping_fee = orderlist.get(i).shipping_fee;
						order_amount = orderlist.get(i).order_amount;
						delivery_time = orderlist.get(i).delivery_time;
						delivery_address =orderlist.get(i).delivery_address;
						remark =orderlist.get(i).remark;
						order_type = orderlist.get(i).order_type;

					}
					ArrayList<OrderLists.Orderlist> arraylist = new ArrayList<OrderLists.Orderlist>();
					// Keeps only orders whose state string is "5" or "0"; for example, states "0",
					// "10", "5" give two rows. order_state must be non-null because equals is
					// called on it.
					for (i = 0; i < orderlist.size(); i++) {//遍历购买状态
						order_state = orderlist.get(i).order_state;
						if ((order_state.equals("5"))
								|| (order_state.equals("0"))) {//选取指定的列表
							arraylist.add(orderlist.get(i));
						}
					}
					// Each successful load replaces both the list and the adapter instead of
					// appending, so the screen shows only the filtered result of the latest
					// response.
					shownOrders = arraylist;
					adapter = new OrderListComfirdAdapter(arraylist, context, orders);
					mXListView.setAdapter(adapter);
				}else {
					// A non-200 body is read as a JSON object with an error field; a body that is
					// not JSON or lacks that field lands in the catch and only prints the stack
					// trace.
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

	private void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions include header rows, so the header count is subtracted; with one
				// header, a tap at position 1 maps to index 0. Taps on headers, on footers, or
				// before data loads return early.
				int index = position - ((ListView) parent).getHeaderViewsCount();
				if (shownOrders == null || index < 0 || index >= shownOrders.size()) {
					return;
				}
				OrderLists.Orderlist item = shownOrders.get(index);
				order_sn = item.order_sn;
				shipping_fee = item.shipping_fee;
				order_amount = item.order_amount;
				delivery_time = item.delivery_time;
				delivery_address = item.delivery_address;
				remark = item.remark;
				order_type = item.order_type;
				Intent intent= new Intent(context, OrderDetailsActivity.class);
				// The whole order object is passed as the "order" extra, so Orderlist must be a
				// type putExtra accepts, such as Serializable or Parcelable.
				intent.putExtra("order", item);
				intent.putExtra("order_sn", order_sn);
				intent.putExtra("image_60_url", image_60_url);
				intent.putExtra("goods_price", goods_price);
				intent.putExtra("shipping_fee", shipping_fee);
				intent.putExtra("goods_num", goods_num);
				intent.putExtra("order_amount", order_amount);
				intent.putExtra("goods_spec", goods_spec);
				intent.putExtra("delivery_time", delivery_time);
				intent.putExtra("delivery_address", delivery_address);
				intent.putExtra("remark", remark);
				// This extra carries the int orderType from the arguments, not the row's
				// order_state string.
				intent.putExtra("order_state", orderType);
				intent.putExtra("orderType", "orderTypeCommon");
				intent.putExtra("order_type", order_type);
				intent.putExtra("orderType", "orderTypeCommon");
				intent.putExtra("orderType", "orderTypeCommon");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping cancel hides the pay-state and cancel views and shows the confirm view instead.
		case R.id.cancelOrder:// 取消订单
			payState.setVisibility(View.GONE);
			cancelOrder.setVisibility(View.GONE);
			sure_cancelOrder.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

		/**
		 * 取消普通交易订单
		 *基本描述：member_order&op=order_cancel，POST order_id。
		 *返回值：1为取消成功
		 */
	public void loadingSaveOrderData() {
		OrderLists orderMessage = new OrderLists();
		 String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
		//初始化对象
		String order_id=orderMessage.order_list.get(0).order_id;
		final HashMap<String,String> params=new HashMap<String,String>();
		//存入数据到地址集
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id", order_id);
		// Sends the "order" argument read in initViews as the order's original state.
		params.put("order_cancel_original_state", orders+"");
		//调用远程数据获取方法取得返回数据
		RemoteDataHandler.asyncLoginPostDataString(url, params,myApplication,new RemoteDataHandler.Callback() {
			
			@SuppressWarnings("unused")
			@Override
			public void dataLoaded(ResponseData data) {
				
					if(data.getCode() == 200){//返回信息正确就取出数据
						String json = data.getJson();
						String dataJson = json;
						// A body of exactly "1" means success and sends a broadcast with action
						// "7".
						if (dataJson.equals("1")) {
							Intent mIntent = new Intent("7");  
							//发送广播  
							context.sendBroadcast(mIntent);  
						} 
						// This parse runs on every 200 response; a plain "1" body is not a JSON
						// object, so it throws here and only prints the stack trace.
						try {
							JSONObject jsonObject = new JSONObject(json);
							String error = jsonObject.getString("error");
							
							if (error != null) {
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
	public void onDestroyView() {
		if (mXLHandler != null) {
			// Drops any pending delayed reload so getOrderList cannot run against a destroyed
			// view.
			mXLHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}
	@Override
	public void onRefresh() {
		mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets paging and turns load-more back on before reloading, undoing any earlier
                // no-more-data state.
                pageno = 1;
                ((XListView)mXListView).setPullLoadEnable(true);
                getOrderList();//重新加载数据列表
            }
        }, 1000);
		
	}
	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageno++;
                getOrderList();
            }
        }, 1000);
		
	}
	
		
		
	}
