/*
 * Shows a seller's orders of one search type, taken from the "reissue" extra, in a pull-to-refresh
 * list and opens the details screen for a tapped order. initViews binds the list, fetches the
 * orders once with a POST, and then installs the click listener. The response callback stores the
 * parsed OrderLists in datas and builds a new adapter from its order_list. The click handler reads
 * from that same datas field, so it relies on a response having arrived.
 */
package com.sydaria.shop.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.ResendOrderAdapter;
import com.sydaria.shop.base.BaseActivity;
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
import java.util.List;
import java.util.Map;

public class ResendOrderActivity extends BaseActivity  implements XListView.IXListViewListener{

	public OrderLists orderlist;


	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	public int pageno = 1;
	private ListView mXListView;
	private Handler mXLHandler;

	private MyShopApplication myApplication;
	private ResendOrderAdapter adapter;
	private String reissue;
	private OrderLists datas;
	
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_resend_order;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Sent unchanged as search_type, so which orders come back depends on what the caller put
		// in this extra.
		reissue=getIntent().getStringExtra("reissue");
		mXLHandler = new Handler();
		// Declared as a plain ListView, but the layout view must be an XListView, because it is
		// cast to one for the listener, the refresh time and the load indicators.
		mXListView = (ListView) findViewById(R.id.listView);
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		// 设置监听器
		((XListView) mXListView).setXListViewListener(this);
		myApplication = (MyShopApplication) this.getApplicationContext();
		getResendOrderList();
		initListener();
	}

	private void getResendOrderList() {
		String url = "https://shop.example/mobile/index.php?act=seller_order&op=order_list_by_type";
		HashMap<String, String> params = new HashMap<String, String>();
		String memberID=AppUtil.getSellerKey();
		params.put("key",memberID);
		params.put("search_type", reissue);
		
		params.put("search_state", "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The refresh-time label shows when this request was sent, as year-month-day
		// hours:minutes:seconds in local time.
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		((XListView) mXListView).setRefreshTime(updataTime);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {			
			@Override
			public void dataLoaded(ResponseData data) {	
				((XListView) mXListView).stopLoadMore();
				((XListView) mXListView).stopRefresh();				
				// Both list indicators are stopped before the code check, so a failed response
				// still ends them; only code 200 updates the load-more switch and the list.
				String json = data.getJson();
				Log.i("222",json);
				if(data.getCode()==200){
                    //是否加载更多
					if (!data.isHasMore()) {
						((XListView) mXListView).setPullLoadEnable(false);
					} else {
						((XListView) mXListView).setPullLoadEnable(true);
					}
					// The whole response body is parsed, and each response builds a new adapter
					// instead of updating the old one.
					datas=JSON.parseObject(json, OrderLists.class);					
					ArrayList<OrderLists.Orderlist> orderlist=datas.order_list;
					adapter=new ResendOrderAdapter(context,orderlist);
					mXListView.setAdapter(adapter);
				}
            }        	
        });
	}

	private void initListener() {
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(context,OrderDetailsActivity.class);
				intent.putExtra("orderType", "orderTypeResend");
				// The clicked position is reduced by one before indexing order_list, so position 1
				// opens order 0; the order object is passed whole as the "order" extra, so
				// Orderlist must be Serializable or Parcelable.
				intent.putExtra("order", datas.order_list.get(position-1));
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
