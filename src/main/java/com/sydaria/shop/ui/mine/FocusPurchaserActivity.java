/*
 * Shows the purchasers the seller follows in a pull-to-refresh XListView. initViews wires the list
 * and loads it once. onRefresh and onLoadMore each wait one second on mXLHandler, adjust pageno
 * and call getFocusPurchaser again. Every load posts the seller key, stamps the list's refresh
 * time and, on status 200, builds a new adapter from the "favorites_list" field, so each response
 * replaces the rows shown instead of adding to them.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.FocusPurchaserListAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.FavoritesList;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的采购商
 * 
 */
public class FocusPurchaserActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private Handler mXLHandler;
	private XListView mXListView;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private MyShopApplication myAppliction;
	FocusPurchaserListAdapter madapter;
	ArrayList<FavoritesList> addressList;
	/**
	 * Starts at 10. onRefresh sets it to 1 and onLoadMore increments it; nothing else here reads
	 * or writes it.
	 */
	public int pageno = 10;

	@Override
	public int getContentViewId() {
		return R.layout.activity_focus_purchaser;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXListView = (XListView) findViewById(R.id.listView);
		myAppliction = (MyShopApplication) getApplicationContext();
		mXListView.setXListViewListener(this);
		mXLHandler = new Handler();
		getFocusPurchaser();
	}

	private void getFocusPurchaser() {

		String url = "https://shop.example/mobile/index.php?act=member_favorites_cgs&op=favorites_list";
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getSellerKey();
		params.put("key", key);
		// The refresh label shows the time the request is sent, as year-month-day
		// hour:minute:second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		mXListView.setRefreshTime(updataTime);
		RemoteDataHandler.asyncPostDataString(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// Both indicators are stopped first, so whichever gesture started the load
						// ends regardless of the outcome.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						int code = data.getCode();
						String json = data.getJson();
						Log.i("uuu", json);
						if (code == 200) {

							// The server's has-more flag decides whether pulling up to load more
							// stays available.
							if (!data.isHasMore()) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}

							try {
								JSONObject obj = new JSONObject(json);
								String favorites_list = obj
										.getString("favorites_list");

								addressList = FavoritesList
										.newInstanceList(favorites_list);
								// A new adapter replaces the old one on every success, so after
								// load more only the latest response's rows are shown.
								madapter = new FocusPurchaserListAdapter(
										context);
								madapter.setFavoritesLists(addressList);
								mXListView.setAdapter(madapter);
								mXListView.setFocusable(false);
								mXListView.setFocusableInTouchMode(false);
								madapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						else {
							// Non-200 bodies are parsed for an "error" message that is toasted; a
							// parse failure is only printed.
							try {
								JSONObject obj = new JSONObject(json);
								String v = obj.getString("error");
								if (v != null) {
									Toast.makeText(context, v,
											Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// The reload runs one second after the pull, on the main thread through mXLHandler.
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageno = 1;
				// Pull-up is re-enabled before reloading so a list that reached its end can page
				// again; the callback may turn it off once more.
				mXListView.setPullLoadEnable(true);
				getFocusPurchaser();

			}
		}, 1000);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				pageno++;
				getFocusPurchaser();
			}
		}, 1000);
	}
}
