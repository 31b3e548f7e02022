/*
 * Shows an order list that is mostly supplied from outside: setData swaps the adapter's rows and
 * stops the XListView's refresh and load-more indicators. initViews builds one empty adapter and
 * registers the list listeners. onAttach keeps the host when it is an OrderManagementActivity2,
 * and onRefresh asks that host to reload after one second. getOrderList can also load orders
 * itself behind a CgsDialog, appending them to the current rows. onDestroy closes any dialog still
 * showing.
 */
package com.sydaria.shop.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.OrderListShopComfirdAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderListShopcomfird extends BaseFragment implements
		View.OnClickListener,XListView.IXListViewListener {
	public int pageno = 1;
	private Handler mXLHandler;
	private int orderType;
	private XListView mXListView;
	private OrderListShopComfirdAdapter adapter;
	private OrderManagementActivity ordermananger;
	private OrderManagementActivity2 parentActivity;
	private MyShopApplication myApplication;
	 private String Type;
	 HashMap<String, String> map;
	 private TextView payState;
	 private TextView cancelOrder;
	 private TextView sure_cancelOrder;
	private CgsDialog cgs;
	private int selectFragment = 0;
	
	/**
	 * Starts empty so taps before any data do not meet a null list. After setData this field is
	 * the caller's own list object, so getOrderList's addAll also grows the caller's list.
	 */
	private ArrayList<OrderLists.Orderlist> orderlist = new ArrayList<OrderLists.Orderlist>();
	
	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	public void onDestroy() {
		// Clearing cgs after dismissing it means a reply that arrives late skips the dismiss in
		// getOrderList's callback.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		cgs = null;
		super.onDestroy();
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXLHandler = new Handler();
		mXListView = (XListView) mRootView.findViewById(R.id.listView);
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		// Load-more starts disabled; onRefresh enables it.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		
		// The single adapter starts with no rows; setData fills it later.
		adapter = new OrderListShopComfirdAdapter(context);
		mXListView.setAdapter(adapter);
		initListener();
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host leaves parentActivity null.
		if (context instanceof OrderManagementActivity2) {
			parentActivity = (OrderManagementActivity2) context;
		}
	}
	/**
	 * Also installs the adapter's cancel listener. It uses the adapter without a check, so it must
	 * run after initViews.
	 */
	public void setData(ArrayList<OrderLists.Orderlist> list,OrderListShopComfirdAdapter.OnCancelListener2 cancelListener){
		this.orderlist = list;
		this.adapter.setList(orderlist);
		this.adapter.setListener(cancelListener);
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}
	/**
	 * Only the adapter is null-checked; mXListView must already be set by initViews.
	 */
	public void setData(ArrayList<OrderLists.Orderlist> list){
		this.orderlist = list;
		if (adapter != null) {
			this.adapter.setList(orderlist);
		}
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}
	
	/**
	 * 订单绑定监听
	 */
	private void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,OrderDetailsActivity.class);
				// 列表头部占一个位置
				intent.putExtra("order", (Serializable) orderlist.get(position-1));
				intent.putExtra("orderType", "orderTypeCommon");
				startActivity(intent);
			}
		});

	}

	/**
	 * 从服务器加载订单列表
	 */
	public void getOrderList() {
		// The dialog is created once and reused. loading() is called only when the dialog is not
		// already showing, so overlapping calls open a single dialog.
		if (cgs == null) {
			cgs = new CgsDialog(context);
		}
		if (!cgs.isShowing()) {
			cgs.loading();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getSellerKey());
		// Needs fragment arguments. search_state is read as an int and sent as a decimal string,
		// or "0" if it is absent.
		params.put("search_type", getArguments().getString("search_type"));
		params.put("search_state", getArguments().getInt("search_state")+"");
		RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_order&op=order_list_by_type", params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				int datacode = data.getCode();
				if (datacode == 200) {
				    OrderLists datas = JSON.parseObject(data.getJson(),OrderLists.class);
				    // Parsed orders are appended rather than replacing the list, so rows from
				    // earlier calls stay.
				    orderlist.addAll(datas.order_list);
				    setData(orderlist);
				}
				// The dialog closes for every status code, not only 200.
				if (cgs != null) {
					cgs.dismiss();
				}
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
	 * Shows the raw response body as a toast.
	 */
	final RemoteDataHandler.Callback handler = new RemoteDataHandler.Callback() {
		@Override
		public void dataLoaded(ResponseData data) {
			
			Toast.makeText(context, data.getJson(), Toast.LENGTH_SHORT).show();
			
		}
	
		
	};

	@Override
	public void onRefresh() {
		// One second later it asks the host activity to reload and re-enables load-more.
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageno = 1;
				mXListView.setPullLoadEnable(true);
				parentActivity.getOrderList();
				
			}
		}, 1000);
	}
	
	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only advances the page counter; nothing is requested here, so the load-more
				// indicator runs until setData stops it.
				pageno++;
			}
		}, 1000);

	}
}
