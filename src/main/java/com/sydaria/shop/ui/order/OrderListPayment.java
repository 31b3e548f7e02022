/*
 * Fragment that loads the member's orders and lists only those whose order_state is "10".
 * getOrderList runs once views are built and again on refresh or load-more. Each response decides
 * from hasMore whether pull-up loading is offered, and the filtered orders go into orderlist1 and
 * a new adapter. A row tap copies that order's fields into the shared String fields and sends them
 * as extras to the details screen. The parse loop and the click handler share those fields: the
 * loop leaves the last order's values, and a tap overwrites them with the tapped row's values.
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
import com.sydaria.shop.adapter.OrderListpaymentAdapter;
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

public class OrderListPayment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private XListView list;
	private ListView mXListView;

	private Handler mXLHandler;
	public int pageno = 1;
	private int orderType;
	private OrderListpaymentAdapter adapter;
	private TextView payState;
	private String Type;
	private TextView cancelOrder;
	private TextView sure_cancelOrder;
	private String order_sn;
	private String shipping_fee;
	private String order_amount;
	private String delivery_time;
	private String delivery_address;
	private String remark;
	private MyShopApplication myApplication;
	private OrderManagementActivity ordermananger;
	private String order_type;
	private OrderLists datas;
	private int orders;
	private String image_60_url;
	private String goods_price;
	private ArrayList<String> order = new ArrayList<String>();
	private String goods_spec;
	private String goods_num;
	String order_state;
	ArrayList<OrderLists.Orderlist> orderlist1;
	String size;
	String search_state;
	HashMap<String, String> map;

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		ordermananger = new OrderManagementActivity();
		mXLHandler = new Handler();
		// 获取传递过来的Bundle数据
		Bundle bundle = this.getArguments();
		// 判断是否有数据传递过来
		if (bundle != null) {
			// Without a bundle, orderType and orders stay 0 and Type and search_state stay null,
			// and those values are then sent as request parameters.
			orderType = bundle.getInt("orderStatus");
			orders = bundle.getInt("order");
			Type = bundle.getString("Type");
			search_state = bundle.getString("search_state");
		}
		list = new XListView(getContext());
		// The later casts to XListView require the listView view in this layout to be an
		// XListView.
		mXListView = (ListView) mRootView.findViewById(R.id.listView);
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		((XListView) mXListView).setXListViewListener(this);
		// The application object is passed along with the cancel request in loadingSaveOrderData.
		myApplication = (MyShopApplication) getActivity().getApplicationContext();
		// Loading starts as soon as the views exist; the click listener only reads orderlist1,
		// which stays null until a response arrives.
		getOrderList();
		initListener();
	}

	private void getOrderList() {
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_list_by_type&search_type=reissue";
		HashMap<String, String> params = new HashMap<String, String>();
		String memberID = AppUtil.getLoginKey();
		params.put("key", memberID);
		params.put("search_type", Type);
		params.put("search_state", search_state);
		// "HH" is a 24-hour field, so 13:05:00 is shown as 13:05:00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String updataTime = sdf
				.format(new Date(System.currentTimeMillis()));
		((XListView) mXListView).setRefreshTime(updataTime);
		 RemoteDataHandler.asyncPostDataString(url,params,new RemoteDataHandler.Callback(){

		 @Override
		 public void dataLoaded(ResponseData data) {
			 ((XListView) mXListView).stopLoadMore();
			 ((XListView) mXListView).stopRefresh();
				 
			int code = data.getCode();
			if(data.getCode()==200){
		    String json = data.getJson();
		    Log.d("ojl", "hhh"+json);
	        // hasMore decides whether pulling up can load more; false hides that option until the
	        // next refresh turns it back on.
	        if(data.isHasMore()==false)
	        { 	
				 ((XListView) mXListView).setPullLoadEnable(false);
		    }
	      else{
	    	  
	    	 ((XListView) mXListView).setPullLoadEnable(true); //显示更多
	    	  
	       }
	        datas = JSON
					.parseObject(json, OrderLists.class);
	        
			ArrayList<OrderLists.Orderlist> olds = datas.order_list; // 获取list列表（数组）
			// Each pass overwrites the same fields, so afterwards they hold the last order's
			// values. With three orders, order_sn ends up as the third one's. These values become
			// the extras for a tap that falls outside the rows.
			for (int i = 0; i < olds.size(); i++ ) {
				order_sn  = olds.get(i).order_sn; // 获取OrderSn订单号 
				shipping_fee  = olds.get(i).shipping_fee; // 获取shipping_fee运费
				order_amount  = olds.get(i).order_amount; // 获取order_amount合计金额
				delivery_time  = olds.get(i).delivery_time; // 获取delivery_time收货时间
				delivery_address  = olds.get(i).delivery_address; // 获取delivery_address收货地址
				remark  =olds.get(i).remark;// 获取order_remank备注信息
				order_type = olds.get(i).order_type;// 获取order_type订单类型
			}
			// 过滤数据
			ArrayList<OrderLists.Orderlist> orderstates = new ArrayList<OrderLists.Orderlist>();
			 for(int i=0;i<olds.size();i++)
				{
					//判断状态是否等于10 如果等于10则过滤到orderstates里面
				   order_state = olds.get(i).order_state;
				   // Only exact string matches pass. For states "10", "20", "10", two rows are
				   // kept.
				   if(order_state.equals("10"))
				  {
					   orderstates.add(olds.get(i));
				  }
					   
			  }
			// Keeping the filtered list lets the click handler use the same indexes as the
			// adapter's rows.
			orderlist1 = orderstates;
			// A new adapter is built for every response, so each load replaces the shown rows
			// instead of adding to them.
			adapter = new OrderListpaymentAdapter(orderstates,context,orders);
			mXListView.setAdapter(adapter);
		}else{
				String json;
				// For non-200 responses the body is read for an "error" message. getString throws
				// JSONException when the key is absent, and that exception is caught here.
				try {
					json = data.getJson();
					JSONObject jsonObject = new JSONObject(json);
					String err = jsonObject.getString("error");
					if(err != null){
						   Toast.makeText(getActivity(),err, Toast.LENGTH_SHORT).show();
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				// The order fields are taken from the tapped row of the most recent response.
				int index = position - mXListView.getHeaderViewsCount();
				if (orderlist1 != null && index >= 0 && index < orderlist1.size()) {
					OrderLists.Orderlist item = orderlist1.get(index);
					order_sn = item.order_sn;
					shipping_fee = item.shipping_fee;
					order_amount = item.order_amount;
					delivery_time = item.delivery_time;
					delivery_address = item.delivery_address;
					remark = item.remark;
					order_type = item.order_type;
					intent.putExtra("order", item);
				}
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
				// The orderStatus argument is sent under the extra key order_state.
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
	 * Sends the "order" argument as the original state of the order being cancelled.
	 */
	public void loadingSaveOrderData() {
		OrderLists datas = new OrderLists();
		String uri = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";// 请求链接
		String order_id = datas.order_list.get(0).order_id;// 订单号
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id", order_id);
		params.put("order_cancel_original_state", orders + "");

		RemoteDataHandler.asyncLoginPostDataString(uri, params, myApplication, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				int responsecode = data.getCode();
				if (responsecode == 200) {
					String json = data.getJson();
					// A body of "1" only triggers the broadcast, with no toast. Parsing "1" as a
					// JSON object then fails and the exception is caught.
					if (json.equals("1")) {

						Intent mIntent = new Intent("7");
						context.sendBroadcast(mIntent);
					}

					try {
						JSONObject jsonObject = new JSONObject(json);
						String err = jsonObject.getString("error");
						if (err != null) {
							Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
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
		// Pull-up loading is re-enabled before the reload; the response may turn it off again
		// based on hasMore.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				((XListView) mXListView).setPullLoadEnable(true);
				getOrderList();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Advances pageno and reloads after one second; the response then replaces the list's
		// adapter.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = pageno + 1;
				getOrderList();
			}
		}, 1000);
	}
	
}
