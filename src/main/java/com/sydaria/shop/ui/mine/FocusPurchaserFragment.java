/*
 * Lists purchasers from the seller's browse history, requested with browse_type "cgs", in an
 * XListView. initViews starts the load and makes every row open PurchaserInfoActivity. The
 * callback stops both list indicators, applies the has-more flag and rebuilds the adapter from the
 * response's "favorites_list" field. It does not check the response status: a body without that
 * field ends in the catch block and a generic failure toast.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.FocusPurchaserListAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.FavoritesList;
import com.sydaria.shop.ui.cart.PurchaserInfoActivity;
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
 */
public class FocusPurchaserFragment extends BaseFragment {

	private XListView mXListView;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private MyShopApplication myAppliction;
	FocusPurchaserListAdapter madapter;
	ArrayList<FavoritesList> addressList;
	private Handler mXLHandler;
	public int pageno = 10;

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXListView = (XListView) mRootView.findViewById(R.id.listView);
		myAppliction = (MyShopApplication) getActivity()
				.getApplicationContext();
		getFocusPurchaser();
		// Fills listMap with 20 empty maps.
		for (int j = 0; j < 20; j++) {
			Map<String, String> map1 = new HashMap<String, String>();
			listMap.add(map1);
		}
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No extras are added to the Intent, so every row opens the same screen regardless
				// of position.
				startActivity(new Intent(context, PurchaserInfoActivity.class));
			}
		});
	}

	private void getFocusPurchaser() {
		String url = "https://shop.example/mobile/index.php?act=member_browse_history&op=browse_history_list";
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getSellerKey();
		params.put("key", key);
		// The "cgs" browse type narrows the history to purchasers.
		params.put("browse_type", "cgs");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		mXListView.setRefreshTime(updataTime);
		RemoteDataHandler.asyncPostDataString(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						String json = data.getJson();
						// Unlike the activity, there is no status-code check here; the flag and
						// the body are used for any response.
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
							// A fresh adapter per response replaces the rows shown before.
							madapter = new FocusPurchaserListAdapter(context);
							madapter.setFavoritesLists(addressList);
							mXListView.setAdapter(madapter);
							mXListView.setFocusable(false);
							mXListView.setFocusableInTouchMode(false);
							madapter.notifyDataSetChanged();

							if (pageno == 1) {
								addressList.clear();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
