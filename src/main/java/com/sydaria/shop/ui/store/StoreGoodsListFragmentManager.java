/*
 * Lists a store's goods in an XListView and opens StoreGoodsDetailsActivity for a tapped item.
 * getGoods requests one page with page=10 and curpage=pageno, then appends that page's goods_list
 * to goodsList, which the adapter shares. onRefresh resets pageno to 1 and clears the list before
 * fetching. onLoadMore increments pageno before fetching. Load-more is enabled only when a reply
 * reports more pages through isHasMore.
 */
package com.sydaria.shop.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.AllGoodsAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsList;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.ui.view.GlobalBackTitleBarView;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺全部商品
 * Extras from StoreActivity: "store_id", "store_name", "keyword" and "stc_id" (both "").
 */
public class StoreGoodsListFragmentManager extends BaseActivity implements
		XListView.IXListViewListener {

	private GlobalBackTitleBarView titleBar;
	private XListView listView;
	private Handler mXLHandler;
	private AllGoodsAdapter adapter;
	private ArrayList<GoodsList> goodsList;
	private String store_id, store_name, keyword, stc_id;
	/**
	 * 1-based page number sent as curpage.
	 */
	public int pageno = 1;

	@Override
	public int getContentViewId() {
		return R.layout.activity_store_goods_list;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		store_id = getIntent().getStringExtra("store_id");
		store_name = getIntent().getStringExtra("store_name");
		keyword = getIntent().getStringExtra("keyword");
		stc_id = getIntent().getStringExtra("stc_id");
		mXLHandler = new Handler();
		goodsList = new ArrayList<GoodsList>();

		titleBar = (GlobalBackTitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitleText(TextUtils.isEmpty(store_name) ? "全部商品" : store_name);

		listView = (XListView) findViewById(R.id.listView);
		adapter = new AllGoodsAdapter(context);
		adapter.setGoodsLists(goodsList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Stays off until the first reply says more pages exist, so no load-more can start before
		// page 1 arrives.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the list header
				Intent intent = new Intent(StoreGoodsListFragmentManager.this,
						StoreGoodsDetailsActivity.class);
				// The XListView header occupies position 0, so goodsList item 0 is at list
				// position 1.
				intent.putExtra("goods_id", goodsList.get(position - 1).goods_id);
				startActivity(intent);
			}
		});
		getGoods();
	}

	// 获取店铺商品
	private void getGoods() {
		loading();
		String url = "https://shop.example/mobile/index.php?act=store&op=store_goods"
				+ "&store_id=" + store_id + "&keyword=" + keyword + "&stc_id=" + stc_id
				+ "&key=" + AppUtil.getLoginKey() + "&page=10&curpage=" + pageno;
		listView.setRefreshTime(AppUtil.getCurTime());

		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// Both pull states are stopped on every reply, whatever the code, so the list
				// never stays in a loading state.
				listView.stopLoadMore();
				listView.stopRefresh();
				dismiss();
				if (data.getCode() == 200) {
					listView.setPullLoadEnable(data.isHasMore());
					try {
						JSONObject obj = new JSONObject(data.getJson());
						String objJson = obj.getString("goods_list");
						ArrayList<GoodsList> list = GoodsList.newInstanceList(objJson);
						// New goods are appended rather than replacing the list; onRefresh empties
						// goodsList first, so page 1 starts fresh.
						goodsList.addAll(list);
						adapter.setGoodsLists(goodsList);
						adapter.notifyDataSetChanged();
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
				// The reset and the fetch run together on the main-thread handler 300 ms after the
				// pull.
				pageno = 1;
				goodsList.clear();
				getGoods();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advanced before the request, for example from 1 to 2 for the second page.
				pageno++;
				getGoods();
			}
		}, 300);
	}
}
