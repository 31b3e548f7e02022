/*
 * Lists stores for the category id from the hosting activity's intent, paged by GET into a
 * pull-to-refresh XListView. pageno is the shared one-based page index: refresh resets it to 1,
 * and load-more increments it. The response callback either builds a fresh adapter over a new
 * addressList or appends to the existing list and notifies the current adapter. Tapping a row
 * opens the store screen. A long press can offer a delete that posts to the store-favorites
 * endpoint and, on success, reloads the list. initViews reads gc_id and creates the handler before
 * the first load starts.
 */
package com.sydaria.shop.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.AllStoresAdapter;
import com.sydaria.shop.adapter.ShopFavoritesStoreListViewAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.FavStoreList;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodSquare;
import com.sydaria.shop.model.StoreLists;
import com.sydaria.shop.ui.store.StoreActivity;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ShopScanStoreListFragment extends BaseFragment implements
		XListView.IXListViewListener {
	
	ArrayList<StoreLists> addressList;
	private Handler mXLHandler;
	private XListView listViewID;
	private ShopFavoritesStoreListViewAdapter adapter;
	private ArrayList<FavStoreList> favoritesLists;
	private MyShopApplication myApplication;
	public String gc_id;
	/**
	 * Sent as the "sort" query value. Nothing here changes it, so it stays "1" unless assigned
	 * from outside.
	 */
	public String sort = "1";
	/**
	 * One-based page index sent as "curpage". The page size sent as "page" is the literal 10.
	 */
	public int pageno = 1;
	public GoodSquare datas;
	private AllStoresAdapter mAdapter;
	private ArrayList<StoreLists> storeLists;
	private String store_id;
	ArrayList<FavStoreList> fList;

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		myApplication = (MyShopApplication) context.getApplicationContext();
		// Read before initViewID starts the first request, so that request includes the category.
		gc_id = getActivity().getIntent().getStringExtra("gc_id");
		mXLHandler = new Handler();
		initViewID();
	}

	public void initViewID() {
		listViewID = (XListView) mRootView.findViewById(R.id.listView);

		// storeLists is passed to the adapter constructor, and setStoreLists then supplies
		// addressList as the rows to show.
		favoritesLists = new ArrayList<FavStoreList>();
		storeLists = new ArrayList<StoreLists>();
		listViewID.setXListViewListener(this);
		getAllStores();
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, StoreActivity.class);
				// The list position is shifted down by one, so position 1 opens the store at index
				// 0 of addressList.
				intent.putExtra("store_id",
						addressList.get(position - 1).store_id);
				startActivity(intent);
			}
		});
		// The list is focusable until the first page is bound, when the callback turns focus off.
		this.listViewID.setFocusable(true);
		listViewID.setFocusableInTouchMode(true);
		listViewID
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// The row is fetched through the list's adapter. A null result skips the
						// dialog.
						final FavStoreList bean = (FavStoreList) listViewID
								.getItemAtPosition(arg2);
						if (bean != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("功能选择").setMessage("您确定操作的功能？");
							builder.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											deleteFav(bean.getStore_id());
										}
									})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).create().show();
						}
						// Returning false reports the long press to the list view as not consumed.
						return false;
					}
				});
	}

	/**
	 * 
	 * 获取所有商铺接口数据
	 */
	private void getAllStores() {
		// Example with pageno 2 and the default sort: "...&page=10&order=2&sort=1&curpage=2&key="
		// followed by the login key.
		String url = "https://shop.example/mobile/index.php?"
				+ "act=goods&op=store_list" + "&gc_id=" + gc_id +

				"&page=" + 10 + "&order=" + 2 + "&sort=" + sort + "&curpage="
				+ pageno + "&key=" + AppUtil.getLoginKey();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		listViewID.setRefreshTime(updataTime);
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// Both indicators stop regardless of which gesture started the request and of the
				// status code.
				listViewID.stopLoadMore();
				listViewID.stopRefresh();
				if (data.getCode() == 200) {
					String json = data.getJson();
					// The server's has-more flag alone switches the load-more footer on or off.
					if (!data.isHasMore()) {
						listViewID.setPullLoadEnable(false);
					} else {
						listViewID.setPullLoadEnable(true);
					}
					try {
						JSONObject jObj = new JSONObject(json);
						String objJson = jObj.getString("store_list");
						ArrayList<StoreLists> pageList = StoreLists.newInstanceList(objJson);
						// Rows are appended only past page 1 when a list and an adapter already
						// exist. A refresh with pageno 1, or a first load, replaces the list and
						// binds a new adapter.
						if (pageno > 1 && addressList != null && mAdapter != null) {
							addressList.addAll(pageList);
							mAdapter.notifyDataSetChanged();
						} else {
							addressList = pageList;
							mAdapter = new AllStoresAdapter(context, storeLists);
							mAdapter.setStoreLists(addressList);
							// Focus is turned off only when a new adapter is bound, not when a
							// page is appended.
							listViewID.setAdapter(mAdapter);
							listViewID.setFocusable(false);
							listViewID.setFocusableInTouchMode(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * 
	 * 删除我的计入收藏店铺数据
	 * 
	 */
	public void deleteFav(String store_id) {
		String url = "https://shop.example/mobile/index.php?" + "act=member_favorites_store"
				+ "&op=favorites_del";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("store_id", store_id);
		params.put("key", AppUtil.getLoginKey());
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							// Success is recognised only when the body is exactly "1".
							if (json.equals("1")) {
								AppUtil.showToastInfo(context, "删除成功");
								getAllStores();
							}
							// This parse also runs after a "1" body. A bare "1" is not a JSON
							// object, so JSONException is thrown, caught and printed.
							try {
								JSONObject jObj = new JSONObject(json);
								String objJson = jObj.getString("error");
								if (objJson != null) {
									AppUtil.showToastInfo(context, objJson);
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
		// Waits 1000 ms on the looper of the thread that ran initViews, then resets to page 1 and
		// re-enables load-more before fetching.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				listViewID.setPullLoadEnable(true);
				getAllStores();
			}

		}, 1000);
	}

	@Override
	public void onLoadMore() {

		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The index advances before the request, so the callback takes its append branch
				// whenever a list and an adapter already exist.
				pageno++;
				getAllStores();
			}

		}, 1000);
	}
}
