/*
 * Shows a paged list of goods for the category id passed in the hosting activity's intent, fetched
 * by GET and shown in a pull-to-refresh XListView. The page counter curpage is shared state:
 * refresh resets it to 1, load-more increments it, and the loader's callback uses it to decide
 * whether to replace or extend addressList before binding a new adapter. Tapping a row opens the
 * goods detail screen. A long press can offer a delete that posts to the favorites endpoint and,
 * on success, reloads from page 1. initViews must run first, because it creates the handler and
 * starts the first load.
 */
package com.sydaria.shop.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.AllGoodsAdapter2;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.FavoritesList;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsList;
import com.sydaria.shop.ui.cart.ShopDetailActivity;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ShopScanGoodsListFragment2 extends BaseFragment implements
		XListView.IXListViewListener {

	private Handler mXLHandler;
	private XListView listViewID;
	private ArrayList<FavoritesList> favoritesLists;
	private MyShopApplication myApplication;
	public String gc_id;
	/**
	 * Sent as the "page" query parameter with the value 10, not as the page index; the index is
	 * curpage.
	 */
	public int pageno = 10;
	/**
	 * One-based page index. A value of 1 makes the next response replace the list, and any higher
	 * value makes it append.
	 */
	public int curpage = 1;
	/**
	 * Rows gathered across all loaded pages. It is null until the first successful load, and item
	 * clicks index into it.
	 */
	ArrayList<GoodsList> addressList;
	AllGoodsAdapter2 adapter;
	private String goods_id;

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		myApplication = (MyShopApplication) context.getApplicationContext();
		mXLHandler = new Handler();
		initViewID();
	}

	public void initViewID() {
		// Read before loadingfavoritesListData builds its URL. If the extra is absent, string
		// concatenation puts the text "null" into the gc_id parameter.
		gc_id = getActivity().getIntent().getStringExtra("gc_id");
		goods_id = getActivity().getIntent().getStringExtra("goods_id");
		listViewID = (XListView) mRootView.findViewById(R.id.listView);
		// Registers this fragment so the list's pull gestures call onRefresh and onLoadMore below.
		listViewID.setXListViewListener(this);
		loadingfavoritesListData();
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// The list position is shifted down by one, so position 1 maps to index 0 of
				// addressList.
				intent.putExtra("goods_id",
						addressList.get(position - 1).goods_id);
				startActivity(intent);
			}
		});
		listViewID
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// The row is fetched through the list's adapter. A null result skips the
						// dialog entirely.
						final FavoritesList bean = (FavoritesList) listViewID
								.getItemAtPosition(arg2);
						if (bean != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("功能选择").setMessage("您确定操作的功能？");
							builder.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											deleteFav(bean.getFav_id());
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

	public void loadingfavoritesListData() {
		// Example with curpage 3: the tail becomes "&page=10&order=2&sort=2&curpage=3", and order
		// and sort never change.
		String url = "https://shop.example/mobile/index.php?" + "act=goods&op=goods_list" + "&gc_id="
				+ gc_id + "&key=" + AppUtil.getLoginKey() + "&page=" + pageno
				+ "&order=2&sort=2&curpage=" + curpage;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		// The refresh label is stamped when the request is sent, not when the response arrives.
		listViewID.setRefreshTime(updataTime);
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				// Both indicators stop whichever gesture started the request, and also on non-200
				// codes, so neither stays spinning.
				listViewID.stopLoadMore();
				listViewID.stopRefresh();
				if (data.getCode() == 200) {
					String json = data.getJson();
					Log.i("222", json);
					// The server's has-more flag alone decides whether the load-more footer stays
					// active.
					if (!data.isHasMore()) {
						listViewID.setPullLoadEnable(false);
					} else {
						listViewID.setPullLoadEnable(true);
					}
					try {
						JSONObject jObj = new JSONObject(json);
						String objJson = jObj.getString("goods_list");
						ArrayList<GoodsList> pageList = GoodsList.newInstanceList(objJson);
						// After a refresh, curpage 1 discards the old rows. A load-more at curpage
						// 2 appends the new page to the rows already held.
						if (curpage == 1 || addressList == null) {
							addressList = pageList;
						} else {
							addressList.addAll(pageList);
						}
						// A new adapter is built and set on every load instead of notifying the
						// existing one.
						adapter = new AllGoodsAdapter2(context);
						adapter.setGoodsLists(addressList);
						listViewID.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Posts the favorite id and login key along with the application object. On a "1" body it
	 * shows a toast, resets to page 1 and reloads the list.
	 */
	public void deleteFav(String fav_id) {
		String url = "https://shop.example/mobile/index.php?" + "act=member_favorites"
				+ "&op=favorites_del";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fav_id", fav_id);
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
								curpage = 1;
								loadingfavoritesListData();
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
		// Waits 1000 ms on the looper of the thread that ran initViews, then reloads from page 1.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				curpage = 1;
				// Re-enabled before the request, so the response's has-more flag can switch it off
				// again.
				listViewID.setPullLoadEnable(true);
				loadingfavoritesListData();
			}

		}, 1000);
	}

	@Override
	public void onLoadMore() {

		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The counter advances before the request, so the loader asks for the following
				// page.
				curpage++;
				loadingfavoritesListData();
			}

		}, 1000);
	}
}
