/*
 * Fragment that shows one category of the member's orders in a pull-to-refresh list. getOrderList
 * sends the login key and the search_type and search_state arguments, then appends the parsed
 * orders to the shared orderlist. It passes that list to the adapter through setData, which also
 * ends the list's loading state. A pull-down refresh clears the list and reloads after a short
 * delay. Tapping a row opens the detail screen for that order, and a loading dialog covers each
 * request until its response arrives.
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
import com.sydaria.shop.adapter.OrderListAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{
	private XListView mXListView;

	private OrderManagementActivity parentActivity;

	private Handler mXLHandler;
	public int pageno = 1;
	private int orderType;
	private OrderListAdapter adapter;
	private ArrayList<OrderLists.Orderlist> orderlist=new ArrayList<OrderLists.Orderlist>();
	private TextView  payState;
	private String Type;
	private TextView  cancelOrder;
	private TextView  sure_cancelOrder;
    private MyShopApplication myApplication;
	private OrderManagementActivity ordermananger ;
	private CgsDialog cgs;
	/**
	 * Shows the raw response text as a toast when a request finishes.
	 */
	final RemoteDataHandler.Callback handler = new RemoteDataHandler.Callback() {
		@Override
		public void dataLoaded(ResponseData data) {
			Toast.makeText(context, data.getJson(), Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public void onDestroy() {
		// Dismisses the dialog before the fragment goes away; clearing the field makes the next
		// getOrderList create a new dialog.
		if(cgs!=null&&cgs.isShowing()){
			cgs.dismiss();
		}
		cgs=null;
		super.onDestroy();
	}

	HashMap<String, String> map;
	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXLHandler=new Handler();
		mXListView=(XListView)mRootView.findViewById(R.id.listView);
		mXListView.setFocusable(false);  
		mXListView.setFocusableInTouchMode(false);
	    // Pull-up loading is off, so only a pull-down refresh reloads; onLoadMore does nothing.
	    mXListView.setPullLoadEnable(false);
			mXListView.setXListViewListener(this);
		adapter=new OrderListAdapter(context);
		// The adapter holds the same list instance that getOrderList appends to.
		adapter.setList(orderlist);
		mXListView.setAdapter(adapter);

		initListener();
	}
	/**
	 * 通过绑定附加上OrderManagementActivity
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		//这里的context 对用的使用activity
		parentActivity=(OrderManagementActivity) context;
	}

	/**
	 * Replaces the held list and attaches a cancel listener. adapter and mXListView are used
	 * directly, so call this only after initViews has run.
	 */
	public void setData(ArrayList<OrderLists.Orderlist> list,OrderListAdapter.OnCancelListener listener) {
		this.orderlist = list;
		if(adapter!=null){
		adapter.setList(orderlist);}
		adapter.setListener(listener);
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}
	/**
	 * getOrderList calls this with the field itself, so here it refreshes the adapter and stops
	 * the refresh and load-more indicators.
	 */
	public void setData(ArrayList<OrderLists.Orderlist> list) {
		this.orderlist = list;
		if(adapter!=null)
			adapter.setList(orderlist);
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	private void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CgsOrderDetaiActivity.class);
				// The offset of one skips the row the list places before the orders: tapping the
				// first order gives position 1 and index 0.
				intent.putExtra("order", (Serializable) orderlist.get(position-1));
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
	 * Posts a cancel request that sends orderType as the original state. A body of "1" counts as
	 * success and triggers a toast and a broadcast. Parsing "1" as an object throws JSONException,
	 * which is caught, so the error toast only appears for object bodies with an "error" key.
	 */
	public void loadingSaveOrderData()
	{
		OrderLists datas = new OrderLists();
		String uri = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";//请求链接
		String order_id =datas.order_list.get(0).order_id;//订单号
		HashMap<String, String>params = new  HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id", order_id);
		params.put("order_cancel_original_state", orderType+"");
		RemoteDataHandler.asyncLoginPostDataString(uri, params, myApplication, new RemoteDataHandler.Callback(){

			@Override
			public void dataLoaded(ResponseData data) {
				int responsecode = data.getCode();
				   if(responsecode == 200)
				   {
				       String json = data.getJson();
					   if(json.equals("1"))
					   {
						   Toast.makeText(context,"取消成功", Toast.LENGTH_SHORT).show();
						   Intent mIntent = new Intent("7");
						   context.sendBroadcast(mIntent);
					   }
					   
					   try {
						JSONObject jsonObject = new JSONObject(json);
						String err = jsonObject.getString("error");
						   if(err != null)
						   {
							   Toast.makeText(context,err, Toast.LENGTH_SHORT).show();
						   }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					   
				   }
				
			}});
		
		
	} 
	
	
	/**
	 * 获取订单
	 */
	public void getOrderList(){
		// The dialog is created lazily and reused, and loading() is skipped while it is already
		// showing so loads do not stack.
		if(cgs==null){
			cgs=new CgsDialog(context);
		}
		if(!cgs.isShowing()){
			cgs.loading();
		}
		
		HashMap<String,String>parms=new HashMap<String, String>();
		String memberID = AppUtil.getLoginKey(); 
		parms.put("key", memberID);
		parms.put("search_type", getArguments().getString("search_type"));
		// The fragment must have arguments. A missing search_state reads as 0 and is sent as "0".
		parms.put("search_state", String.valueOf(getArguments().getInt("search_state")));
		
		RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_order&op=order_list_by_type", parms,new RemoteDataHandler.Callback(){
			@Override
			public void dataLoaded(ResponseData data) {
			if(data.getCode()==200){
				OrderLists datas = JSON.parseObject(data.getJson(), OrderLists.class);
				
				// Results are appended, so onRefresh clears the list first; without that, each
				// refresh would repeat rows.
				orderlist.addAll(datas.order_list);
				setData(orderlist);
			}else{
				// On a non-200 response the list stays as it is, but setData still runs so the
				// refresh spinner stops.
				setData(orderlist);
			}
			// The null check is needed because onDestroy may have cleared the dialog before the
			// response arrives.
			if(cgs!=null){
				cgs.dismiss();
			}
		}
		});
	}

	@Override
	public void onRefresh() {
		// After 300 ms the page resets to 1 and the list is emptied, so the reload replaces the
		// rows instead of adding to them.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				      pageno = 1;
   	   					orderlist.clear();
   	   					getOrderList();
			}
		}, 300);
		
		
	}

	@Override
	public void onLoadMore() {
	
	}
}
