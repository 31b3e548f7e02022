/*
 * Shows a paged, pull-to-refresh list of procurement requirements, narrowed to the industry chosen
 * on a holder PurchaserRequireFragment. getSystem posts the current page with a page size of 10
 * and collects results into datas, clearing it for page 1. It then calls filter, which hands
 * either all of datas or the rows matching that industry to the adapter. Refresh and load-more set
 * pageno and call getSystem after a one-second delay. Tapping a row opens DemandDetailsActivity
 * with that item's id.
 */
package com.sydaria.shop.ui.cart;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.SystemMatchAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.Mybrodcast;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.Systems;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMatchFragment extends BaseFragment implements  XListView.IXListViewListener {

	 
	private XListView mXListView;
	private Handler mXLHandler;
	private MyShopApplication myApplication;
	private String member_id;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private PurchaserRequireFragment holder;
	/**
	 * While no holder is set, filter leaves the adapter as it is, so industry filtering only
	 * applies once this has been called.
	 */
	public void setHolder(PurchaserRequireFragment holder) {
		this.holder = holder;
	}
	IntentFilter intentFilter;
	LocalBroadcastManager localBroadcastManager;
	Mybrodcast localReceiver;
	SystemMatchAdapter adapter;
	
	 
	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so every view creation pairs one
		// registration with one removal.
		intentFilter = new IntentFilter(
				"com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		localReceiver = new Mybrodcast();
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		mXLHandler = new Handler();
		systems = new Systems();
		mXListView = (XListView) mRootView.findViewById(R.id.listView);
		datas = new ArrayList<Systems>();
		adapter = new SystemMatchAdapter(context, datas);
		mXListView.setAdapter(adapter);
		myApplication = (MyShopApplication) getActivity().getApplicationContext();
		mXListView.setXListViewListener(this);
		getSystem();
		initListener();
	}

	 
 
	/**
	 * With an empty industry the adapter gets datas itself. Otherwise it gets a new list of the
	 * rows whose industry_name equals the holder's industry exactly; for example, "Food" keeps
	 * only rows named "Food".
	 */
	public void filter() {
		List<Systems> list;
		if(holder != null){
			list = new ArrayList<Systems>();
			if(TextUtils.isEmpty(holder.getIndustry())){
				list = datas;
			}else {
				for (Systems s : datas) {
					if (TextUtils.equals(s.industry_name, holder.getIndustry())) {
						list.add(s);
					}
				}
			}
			 
			adapter.setList(list);
		}
		 
	}
	

	List<Systems> datas;
	Systems systems;
	private void getSystem() {
		String url = "https://shop.example/mobile/index.php?act=procurement_requirements&op=getList";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		// pageno starts at 1; onRefresh resets it and onLoadMore increments it before each
		// request.
		params.put("page", pageno+"");
		params.put("number", "10");

		// The refresh label shows when the request was sent, not when the response came back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		mXListView.setRefreshTime(updataTime);
		RemoteDataHandler.asyncPostDataString(url, params,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						// Both indicators stop whatever the response code, so a failed request
						// does not leave the list spinning.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();

						String rechargeString = data.getJson();
 						if (data.getCode() == 200) {
 							// The server's has-more flag alone decides whether the load-more
 							// footer stays enabled.
 							if(!data.isHasMore()){
								mXListView.setPullLoadEnable(false);
							}else{
								mXListView.setPullLoadEnable(true);
							}
							// Page 1 replaces the accumulated rows, while later pages append to
							// them.
							if(pageno == 1){
								datas.clear();
							}
							// 追加本页数据
							List<Systems> page = JSON.parseArray(rechargeString, Systems.class);
							if (page != null) {
								datas.addAll(page);
							}
							filter();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										rechargeString);
								String cutpons = jsonObject.getString("error");
								if (cutpons != null) {
									Toast.makeText(context, cutpons,
											Toast.LENGTH_LONG).show();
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes the adapter's filtered list, not datas, with the position shifted down
				// by one.
				Systems systems = adapter.getList().get(position-1);
				Intent intent  = new Intent(context,DemandDetailsActivity.class);
				intent.putExtra("id", systems.id);
				startActivity(intent);
			}
		});
	}

	public int pageno = 1;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}
	
	@Override
	public void onRefresh() {
		// Resets to page 1 and re-enables load-more before fetching, so a list that had reached
		// its end can page again.
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageno = 1;
				mXListView.setPullLoadEnable(true);
				getSystem();
			}
		}, 1000);

	}

	
	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
			 // Incremented before the request, so a failed load still leaves pageno advanced for
			 // the next attempt.
			 pageno++;
			 getSystem();	 
			}
		}, 1000);

	}



}
