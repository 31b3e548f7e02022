/*
 * Activity that shows six order-state tabs in a ViewPager with a sliding tab strip; each tab is an
 * OrderListFragment created with its index as search_state and the intent's "type" extra as
 * search_type. It fetches the member's orders into orderlist and, on each tab change or reload,
 * filters that list by the tab's state and passes the result, with a cancel listener, to the tab's
 * fragment. A cancel goes from the fragment's callback to a CgsDialog that asks for a reason, then
 * to cancelOrder, which posts the cancel and reloads on success. The one CgsDialog also serves as
 * the loading indicator; it is dismissed on pause and cleared on stop.
 */
package com.sydaria.shop.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.OrderListAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.ui.view.PagerSlidingTabStrip;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagementActivity extends BaseActivity  {
	/**
	 * The number of titles fixes the number of fragments and pages, and their order must match the
	 * state mapping in setData.
	 */
	public String[] mTitles={"待确认","待付款","待发/备货","待收/提货","待评价","异常"};
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabs;
	public int pageno = 1; 
	private String Type;
	private String size = "";
	private Handler mXLHandler;
	@Override
	protected void onPause(){
		if(cgs != null && cgs.isShowing()){
			cgs.dismiss();
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		// Cleared so the next request or cancel creates a fresh dialog.
		cgs = null;
		super.onStop();
	}
	@Override
	public int getContentViewId() {
		return R.layout.activity_order_management;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		Type = getIntent().getStringExtra("type");
        // One fragment per title is created up front, and TitlePagerAdapter.getItem returns these
        // same instances.
        for(int i = 0; i < mTitles.length; ++i) {
            OrderListFragment f = new OrderListFragment();
            Bundle b = new Bundle();
            b.putInt("search_state", i);
            b.putString("search_type", Type);
            f.setArguments(b);
            fragments.add(f);
        }

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.viewIndicator);

		FragmentPagerAdapter mPagerAdapter = new TitlePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mTabs.setViewPager(mViewPager);

		// Only page changes trigger filtering; tab 0 is filled when the first getOrderList
		// response arrives, since selectFragment starts at 0.
		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setData(position);	
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
		getOrderList();
	}
	private CgsDialog cgs;
	/**
	 * Holds the latest unfiltered response; each successful load replaces it and setData reads it.
	 */
	ArrayList<OrderLists.Orderlist> orderlist = new ArrayList<OrderLists.Orderlist>();
	private List<OrderListFragment> fragments = new ArrayList<OrderListFragment>();
	private int selectFragment = 0;
	private void setData(int Pos) {
		selectFragment = Pos;
		
		// Tab index maps to index times ten, except tab 0, which maps to 5; for example, tab 2
		// gives "20". An index outside 0 to 5 leaves state at 0.
		int state = 0;
		switch (selectFragment) {//状态对比选择
		case 0 :
			state = 5;
			break;
		case 1 :
			state = 10;
			break;
		case 2 :
			state = 20;
			break;
		case 3 :
			state = 30;
			break;
		case 4 :
			state = 40;
			break;
		case 5 :
			state = 50;
			break;
		}
		ArrayList<OrderLists.Orderlist> list = new ArrayList<OrderLists.Orderlist>();
		String st = String.valueOf(state);
		for (OrderLists.Orderlist item : orderlist) {
			// An order matches when either its current state or its order_cancel_original_state
			// equals the tab's value, so it can be listed under a tab its current state does not
			// match.
			if (st.equals(item.order_state)||st.equals(item.order_cancel_original_state)) {
				list.add(item);
			}
		}
		fragments.get(Pos).setData(list,cancelListener);
	}
	private OrderLists.Orderlist.GoodList orderCancelItem;
	/**
	 * Stores the item to cancel, then opens the reason dialog unless it is already showing; the
	 * chosen reason comes back through reasonListener.
	 */
	private OrderListAdapter.OnCancelListener cancelListener = new OrderListAdapter.OnCancelListener() {
		@Override
		public void onCancel(OrderLists.Orderlist.GoodList item) {
			orderCancelItem = item;
			if (cgs == null) {
				cgs = new CgsDialog(OrderManagementActivity.this);
			}
			if (cgs.isShowing()) {
				return ;
			}
			cgs.cancelOrder(reasonListener);
		}
	};
	public interface onCancelReasonListener{
		public void onCancelReason(String cancelReason);
	}
	private onCancelReasonListener reasonListener = new onCancelReasonListener() {
		@Override
		public void onCancelReason(String cancelReason) {
			// Pairs the reason with the item that cancelListener stored in orderCancelItem.
			cancelOrder(orderCancelItem, cancelReason);
		}
	};
	
	public void cancelOrder(OrderLists.Orderlist.GoodList order, String reason) {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		// The dialog is shared, so loading is started only when it is not already showing.
		if (!cgs.isShowing()) {
			cgs.loading();
		}
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_cancel";
		//初始化对象
		final HashMap<String,String> params=new HashMap<String,String>();
		//存入数据到地址集
		params.put("key", AppUtil.getLoginKey());
		params.put("order_id", order.order_id);
		params.put("reason", reason);
		//调用远程数据获取方法取得返回数据
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			
			@SuppressWarnings("unused")
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if(data.getCode() == 200){//返回信息正确就取出数据
					// Only a body of exactly "1" counts as success, showing a toast and reloading;
					// any other 200 body just dismisses the dialog.
					if(json.equals("1")){
						Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
						getOrderList();
					}
				} else {
					// Non-200 bodies are read for an error field; a body that cannot be read shows
					// the generic failure toast.
					try {
						JSONObject jsonObject = new JSONObject(json);
						String error = jsonObject.getString("error");
						if(error != null){
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
					}
				}
				// The dialog is dismissed after every response; the null check covers onStop
				// having cleared it while the request was pending.
				if(cgs != null){
					cgs.dismiss();
				}
			}
		});
	}
	/**
	 * Serves the prebuilt fragments by index, taking the page count and titles from mTitles.
	 */
	class TitlePagerAdapter extends FragmentPagerAdapter {
		public TitlePagerAdapter(FragmentManager fragmentManager) { 
			super(fragmentManager);
		}
		@Override
		public Fragment getItem(int index){
			return fragments.get(index);
		}
		@Override
		public int getCount(){
			return mTitles.length;
		}
		@Override
		public CharSequence getPageTitle(int position)
		{
			return mTitles[position];	
		}
	}

	public void getOrderList() {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		if (!cgs.isShowing()) {
			cgs.loading();
		}
		// Sends no state filter; each tab's filtering is done locally in setData.
		String url = "https://shop.example/mobile/index.php?act=member_order&op=order_list_by_type&search_type=reissue";
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("search_type",Type);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			@SuppressWarnings("unused")
			@Override
			public void dataLoaded(ResponseData data) {
				Log.i("vivi", data.getJson());
				if(data.getCode() == 200){
					OrderLists datas = JSON.parseObject(data.getJson(), OrderLists.class);
					orderlist = datas.order_list;
					// Only the selected tab is refreshed now; other tabs get the new data when
					// they are next selected.
					setData(selectFragment);
				}
				if(cgs != null){
					cgs.dismiss();
				}
			}
		});
	}
}
