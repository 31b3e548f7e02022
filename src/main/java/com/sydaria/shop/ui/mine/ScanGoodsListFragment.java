/*
 * Shows the logged-in member's goods browsing history in a pull-to-refresh list.
 * getGoodsBrowseList posts the login key and curpage, appends the returned items to browseList,
 * and enables load-more only while the server reports more pages. onRefresh resets to page one and
 * clears the list before fetching; onLoadMore advances the page. Both wait 300 ms on the
 * main-thread handler first. Tapping a row opens the goods detail screen for that entry.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.BrowseGoodsAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.entity.BrowseGoodsDatas;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 扫过的商品列表
public class ScanGoodsListFragment extends BaseFragment implements
		XListView.IXListViewListener {

	public String gc_id;
	/**
	 * One-based page index, sent as curpage.
	 */
	public int curpage = 1;

	private XListView listViewID;

	private Handler mXLHandler;

	private BrowseGoodsAdapter adapter;

	/**
	 * The one list behind the adapter; it is changed in place and passed back to the adapter after
	 * each load.
	 */
	private List<BrowseGoodsDatas.BrowseGoods> browseList = new ArrayList<BrowseGoodsDatas.BrowseGoods>();

	public ScanGoodsListFragment() {
	}

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXLHandler = new Handler();

		listViewID = (XListView) mRootView.findViewById(R.id.listView);
		listViewID.setXListViewListener(this);

		adapter = new BrowseGoodsAdapter(context);
		adapter.setList(browseList);
		listViewID.setAdapter(adapter);
		// Load-more stays off until a reply reports further pages.
		listViewID.setPullLoadEnable(false);

		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						StoreGoodsDetailsActivity.class);
				// The list position is shifted down by one before indexing browseList, so position
				// 1 opens the first entry.
				intent.putExtra("goods_id",
						browseList.get(position - 1).browse_id);
				startActivity(intent);
			}
		});

		getGoodsBrowseList();
	}

	private void getGoodsBrowseList() {

		loading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("browse_type", "goods");
		// The fixed page value of 10 is sent alongside the changing curpage.
		params.put("page", String.valueOf(10));
		params.put("curpage", String.valueOf(curpage));
		listViewID.setRefreshTime(AppUtil.getCurTime());

		RemoteDataHandler.asyncPostDataString(
				"https://shop.example/mobile/index.php?act=member_browse_history&op=browse_history_list",
				params, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// Both indicators are stopped, whichever gesture started the request.
						listViewID.stopLoadMore();
						listViewID.stopRefresh();
						// Parsed before the status check so the error branch can read bgd.error.
						BrowseGoodsDatas bgd = (BrowseGoodsDatas) AppUtil.gsonFromatData(
								data.getJson(), BrowseGoodsDatas.class);
						if (data.getCode() == 200) {
							// Example: with hasMore true and pagetotal 3, page 2 keeps load-more
							// on and page 3 turns it off.
							if (data.isHasMore()
									&& curpage < data.getPagetotal()) {
								listViewID.setPullLoadEnable(true);
							} else {
								listViewID.setPullLoadEnable(false);
							}

							// Items are appended, so a refresh depends on onRefresh clearing
							// browseList first.
							browseList.addAll(bgd.browse_history_list);
							adapter.setList(browseList);
						} else {
							AppUtil.showToastInfo(context, bgd.error);
							listViewID.setPullLoadEnable(false);
						}
						dismiss();
					}
				});
	}

	@Override
	public void onRefresh() {
		// Posted to the handler built in initViews, so the reset and the fetch run on the main
		// thread.
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				curpage = 1;
				browseList.clear();
				getGoodsBrowseList();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				curpage++;
				getGoodsBrowseList();
			}
		}, 300);
	}
}
