/*
 * Shows the signed-in user's history of browsed stores in a pull-to-refresh list, fetched page by
 * page from the browse-history endpoint. initViews wires the list, adapter and click handling,
 * then starts the first fetch. onRefresh resets curpage to 1 and clears browseList before fetching
 * again, while onLoadMore increments curpage so the next response is appended. browseList is the
 * one list shared by the adapter and the click handler, and each response's hasMore flag and page
 * total decide whether load-more stays enabled.
 */
package com.sydaria.shop.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.BrowseStoreAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.entity.BrowseStoreDatas;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.store.StoreActivity;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ScanStoreListFragment extends BaseFragment implements XListView.IXListViewListener{
	private Handler mXLHandler;
	public int curpage = 1;
	public String gc_id;
	private XListView listViewID;
	private BrowseStoreAdapter adapter;
	/**
	 * Handed to the adapter in initViews; later fetches append to this same list, and refresh
	 * clears it in place.
	 */
	private List<BrowseStoreDatas.BrowseStore> browseList = new ArrayList<BrowseStoreDatas.BrowseStore>();
	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXLHandler = new Handler();
		listViewID = (XListView) mRootView.findViewById(R.id.listView);
		listViewID.setXListViewListener(this);
		
		adapter = new BrowseStoreAdapter(context);
		adapter.setList(browseList);
		
		listViewID.setAdapter(adapter);
		// Load-more stays off until the first response reports that further pages exist.
		listViewID.setPullLoadEnable(false);
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,StoreActivity.class);
				// The clicked position is shifted down by one to index browseList, so position 1
				// opens the first stored entry.
				intent.putExtra("store_id", browseList.get(position-1).browse_id);
				startActivity(intent);
			}
		});
		getStoreBrowseList();
	}

	/**
	 * 获取浏览过的店铺列表
	 */
	private void getStoreBrowseList() {
		loading();
		String url = "https://shop.example/mobile/index.php?act=member_browse_history&op=browse_history_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("browse_type", "store");
		// Sends a fixed value of 10 under "page", with the current page number under "curpage".
		params.put("page", String.valueOf(10));
		params.put("curpage", String.valueOf(curpage));
			
		listViewID.setRefreshTime(AppUtil.getCurTime());
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				listViewID.stopLoadMore();
				listViewID.stopRefresh();
				BrowseStoreDatas bgd = (BrowseStoreDatas) AppUtil.gsonFromatData(
						data.getJson(), BrowseStoreDatas.class);
				if (data.getCode() == 200) {
					// Load-more is enabled only when the server reports more data and curpage is
					// below the page total; for example, curpage 2 of 3 enables it and curpage 3
					// of 3 disables it.
					if (data.isHasMore()&&curpage<data.getPagetotal()) {
						listViewID.setPullLoadEnable(true);
					}else{
						listViewID.setPullLoadEnable(false);
					}
					
					// Appends rather than replaces, so pages accumulate; onRefresh clears the list
					// first so page 1 is not duplicated.
					browseList.addAll(bgd.browse_history_list);
					adapter.setList(browseList);
				} else {
					AppUtil.showToastInfo(context, bgd.error);
					listViewID.setPullLoadEnable(false);
				}
				// Runs on both branches and closes the loading indicator opened at the start of
				// getStoreBrowseList.
				dismiss();
			}

		});
		
	}

	@Override
	public void onRefresh() {
		// The reset and fetch run after a 300 ms delay on the main-thread handler, not at the
		// moment the gesture fires.
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				curpage = 1;
				browseList.clear();
				getStoreBrowseList();	
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The page number only advances; nothing here lowers it except onRefresh.
				curpage = curpage+1;
				getStoreBrowseList();			
			}
		}, 300);
	}

}
