/*
 * Lists the logged-in member's orders in a pull-to-refresh list and keeps only those whose
 * order_state is "40". initViews reads the fragment arguments, then getOrderList posts them with
 * the login key. Its callback replaces the adapter with the filtered orders and stores that same
 * list for the click handler. Tapping a row opens OrderDetailsActivity with that order in the
 * intent. Refresh and load-more each wait one second on a Handler before requesting the list
 * again.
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
import com.sydaria.shop.adapter.OrderListEvalateAdapter;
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
 * 加载待评价订单列表
 * 
 */
public class OrderListEvaluate extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Read from the "order" argument; it is passed to the adapter and sent as
	 * order_cancel_original_state in the cancel request.
	 */
	private int orders;
	/**
	 * Read from the "orderStatus" argument and forwarded to the details screen as the
	 * "order_state" extra.
	 */
	private int orderType;
	/**
	 * Read from the "Type" argument and sent as the search_type parameter of each list request.
	 */
	private String Type;
	private OrderLists datas;
	private String order_sn;
	private String shipping_fee;
	private String order_amount;
	private String goods_num;
	private String delivery_time;
	private String delivery_address;
	private String remark;
	private String order_type;
	private String image_60_url;
	private String goods_price;
	private String goods_spec;
	private OrderManagementActivity ordermananger;
	String order_state;
	String search_state;
	String size;
	/**
	 * Holds exactly the filtered orders the adapter shows, so a clicked row maps to the same
	 * element; it stays null until the first successful response.
	 */
	ArrayList<OrderLists.Orderlist> orderlist1;
	HashMap<String, String> map;
	private TextView sure_cancelOrder,payState,cancelOrder;
	/**
	 * Reset to 1 on refresh and incremented on load-more.
	 */
	public int pageno = 1;
	private XListView list;
	
	private MyShopApplication myApplication;
	private OrderListEvalateAdapter adapter;
	private ListView mXListView;
	private ArrayList<String> order = new ArrayList<String>();
	/**
	 * Created in initViews and used to delay refresh and load-more work by 1000 ms.
	 */
	private Handler mXLHandler ;
	 @Override
	    public int getContentViewId() {
	        return R.layout.listview_with_pull_refresh;
	    }

	    @Override
	    protected void initViews(Bundle savedInstanceState) {
	    	ordermananger = new OrderManagementActivity();
	    	mXLHandler = new Handler();
	    	Bundle bundle  = getArguments();
	    	if(bundle != null){
	    		orderType = bundle.getInt("orderStatus");
	    		orders = bundle.getInt("order");
	    		Type = bundle.getString("Type");
	    		search_state = bundle.getString("search_state");
			}
			list = new XListView(getContext());
			// The view with id listView must be an XListView, because it is cast to that type for
			// the listener, the refresh time and the loading controls.
			mXListView = (ListView) mRootView.findViewById(R.id.listView);
			mXListView.setFocusable(false);	
			mXListView.setFocusableInTouchMode(false);	
			((XListView) mXListView).setXListViewListener(this);
			myApplication = (MyShopApplication) getActivity().getApplicationContext();
			getOrderList();
			initListener();
	    }
	    /**
	     * Posts the login key and search filters, stamps the list header with the current time,
	     * and on each response builds a new adapter instead of appending rows.
	     */
	    private void getOrderList() {
			String url = "https://shop.example/mobile/index.php?act=member_order&op=order_list_by_type&search_type=reissue";
			HashMap<String, String> params = new HashMap<String, String>();
			String  memberID =  AppUtil.getLoginKey();
			params.put("key", memberID);
			params.put("search_type", Type);
			params.put("search_state", search_state);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String updataTime = sdf.format(new Date(System.currentTimeMillis()));
			((XListView) mXListView).setRefreshTime(updataTime);
			RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

				@Override
				public void dataLoaded(ResponseData data) {
					 ((XListView) mXListView).stopLoadMore();
					 ((XListView) mXListView).stopRefresh();
					 int code = data.getCode();
						if (code == 200) {
							String json = data.getJson(); // 获值
							Log.d("ojl", "hhh" + json);
							// When the response reports no further pages, pull-up loading is
							// switched off; otherwise it is switched back on.
							if (data.isHasMore() == false) {
								((XListView) mXListView).setPullLoadEnable(false);
							} else {
								((XListView) mXListView).setPullLoadEnable(true);
							}
							datas = JSON.parseObject(json, OrderLists.class);
							ArrayList<OrderLists.Orderlist> orderlist = datas.order_list ;
							// After this loop the fields hold the values of the last order in the
							// response; with an empty list they keep their earlier values.
							for (int i = 0; i < orderlist.size(); i++) {
								order_sn = orderlist.get(i).order_sn;
								shipping_fee = orderlist.get(i).shipping_fee;
								order_amount = orderlist.get(i).order_amount;
								delivery_time = orderlist.get(i).delivery_time;
								delivery_address = orderlist.get(i).delivery_address;
								remark = orderlist.get(i).remark;
								order_type = orderlist.get(i).order_type;
							}
							ArrayList<OrderLists.Orderlist> arraylist = new ArrayList<OrderLists.Orderlist>();
							// Keeps only orders whose state is "40"; for example, states "20",
							// "40" and "40" leave a list of two. A null order_state here would
							// throw.
							for (int i = 0; i < orderlist.size(); i++) {
								order_state = orderlist.get(i).order_state;
								if (order_state.equals("40")) {
									arraylist.add(orderlist.get(i));	
								}
							}
							orderlist1 = arraylist;
							adapter = new OrderListEvalateAdapter(arraylist, context, orders);
							mXListView.setAdapter(adapter);

						} else {
							// A non-200 body is read as a JSON object whose "error" string is
							// shown as a toast; if the body is not such an object, the exception
							// is printed and nothing is shown.
							try {
								String json = data.getJson(); // 获值
								JSONObject jsonobject = new JSONObject(json);
								String resultOrder2 = jsonobject.getString("error");
								if (resultOrder2 != null) {
									Toast.makeText(getActivity(), resultOrder2, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}		
			);
		}
	 private void initListener() {
			mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Header rows count toward position, so they are subtracted first; with one
					// header, position 1 maps to index 0. Clicks on headers or beyond the list are
					// ignored.
					int index = position - mXListView.getHeaderViewsCount();
					if (orderlist1 == null || index < 0 || index >= orderlist1.size()) {
						return;
					}
					OrderLists.Orderlist item = orderlist1.get(index);
					Intent intent = new Intent(context, OrderDetailsActivity.class);
					// The whole order object goes into the intent, so Orderlist must be
					// Serializable or Parcelable for putExtra to accept it.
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
					intent.putExtra("order_state", orderType);
					intent.putExtra("orderType", "orderTypeCommon");
					intent.putExtra("order_type", item.order_type);
					intent.putExtra("orderType", "orderTypeCommon");
					intent.putExtra("orderType", "orderTypeCommon");
					startActivity(intent);
				}
			});
		} 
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
	 * Posts a cancel request through the login-aware call with the login key, the first order_id
	 * and orders as a string. A body of exactly "1" broadcasts an intent with action "7". The body
	 * is then parsed for an "error" message to toast, and for "1" that parse throws and is caught.
	 */
	public void loadingSaveOrderData() {
		OrderLists datas1 =new OrderLists();
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
		String order_id = datas1.order_list.get(0).order_id;
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getLoginKey();
		params.put("key", key);
		params.put("order_id", order_id);
		params.put("order_cancel_original_state", orders+"");
		RemoteDataHandler.asyncLoginPostDataString(url, params,
				myApplication, new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						int code = data.getCode();
						if (code == 200) {
							String json = data.getJson();
							if (json.equals("1")) {
								Intent mIntent = new Intent("7");
								context.sendBroadcast(mIntent);
							}
							try {
								JSONObject jsonobject = new JSONObject(json);
								String resultOrder = jsonobject.getString("error");
								if (resultOrder != null) {
									Toast.makeText(context, resultOrder, Toast.LENGTH_SHORT).show();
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
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno =1 ;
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
				pageno ++;
				getOrderList();
			}
		}, 1000);
	}
}
