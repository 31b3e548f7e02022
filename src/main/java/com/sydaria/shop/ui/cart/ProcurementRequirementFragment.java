/*
 * Loads the seller's procurement requirements from the server and shows them in a pull-to-refresh
 * list, and opens a detail screen for a tapped entry. initViews sets up the list, starts the first
 * fetch and registers the item click listener. The fetch callback parses the reply into datas and
 * installs a new adapter. The click listener reads the same datas list, so taps only resolve once
 * a load has succeeded. The loading dialog cgs is created lazily by the callback, dismissed in
 * onPause and dropped in onStop, so later callbacks build a fresh one.
 */
package com.sydaria.shop.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.ProcurementRequirementAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.SellerSystem;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcurementRequirementFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView mXListView;
	private Handler mXLHandler;
	private List<Map<String, String>> listMap = new ArrayList<>();
	private CgsDialog cgs;
	/**
	 * Replaced on each successful load; null until the first one, which the click listener checks
	 * for.
	 */
	List<SellerSystem> datas;
	/**
	 * Reset to 1 by onRefresh and advanced by onLoadMore.
	 */
	public int pageno = 1;
	private String id;
	private MyShopApplication myShopApplication;

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXLHandler = new Handler();
		mXListView = (XListView) mRootView.findViewById(R.id.listView);
		for (int i = 0; i < 20; i++) {
			listMap.add(new HashMap<String, String>());
		}
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		// Pull-to-load stays off until a reply reports more data.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		myShopApplication = (MyShopApplication) this.getActivity()
				.getApplicationContext();
		getProcurementRequirement();
		initListener();
	}

	@Override
	public void onPause() {
		if (cgs != null) {
			if (cgs.isShowing()) {
				cgs.dismiss();
			}
		}
		super.onPause();
	}

	@Override
	public void onStop() {

		cgs = null;
		super.onStop();
	}

	// 获得数据
	private void getProcurementRequirement() {
		// Posts the seller key, industry name and a fixed city id, stamps the header with the
		// current time, and handles the reply asynchronously.
		String url = "https://shop-api.example/mobile/index.php?act=api_seller_sundry&op=requirement_for_seller";
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getSellerKey();
		String industry_name = AppUtil.getScName();
		String city_id = "275";

		params.put("key", key);
		params.put("industry_name", industry_name);
		params.put("city_id", city_id);

		// 设置刷新的时间，用时间标识一下刷新。
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		mXListView.setRefreshTime(updataTime);

		RemoteDataHandler.asyncPostDataString(url, params,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						// The reply can arrive after the fragment has detached; returning here
						// keeps the callback from touching views or a null context.
						if (getActivity() == null) {
							return;
						}
						// 结束刷新状态
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						String json = data.getJson();

						Log.i("22222", json);
						if (data.getCode() == 200) {
							// onStop nulls the dialog, so it is rebuilt here when needed.
							if (cgs == null) {
								cgs = new CgsDialog(getActivity());
							}
							cgs.loading();
							// Footer loading follows the reply's has-more flag; onRefresh turns it
							// on beforehand and this line corrects it.
							if (!data.isHasMore()) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}
							try {
								// 校验返回的是否为 JSON 数组
								new JSONArray(json);
								datas = JSON.parseArray(json,
										SellerSystem.class);
								// A new adapter replaces the previous list contents wholesale
								// rather than appending.
								mXListView
										.setAdapter(new ProcurementRequirementAdapter(
												context, datas));
							} catch (Exception e) {
								Log.i("olj--", "出错");
								e.printStackTrace();
								Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							try {
								// Non-200 replies are expected to be an object with an "error"
								// string; a missing key or non-JSON body throws and is only
								// logged.
								JSONObject jo = new JSONObject(json);
								String error = jo.getString("error");
								if (error != null) {
									Toast.makeText(context, error, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs on every path, so the dialog shown above closes right after
						// parsing.
						if (cgs != null) {
							cgs.dismiss();
						}

					}
				});
	}

	private void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳过列表头尾
				if (datas == null || position < 1 || position > datas.size()) {
					return;
				}
				SellerSystem selle = datas.get(position - 1);

				Intent intent = new Intent(context,
						ShopDemandDetailsActivity.class);
				intent.putExtra("goods_name", selle.goods_name);
				intent.putExtra("title", selle.title);
				intent.putExtra("goods_number", selle.goods_number);
				intent.putExtra("price", selle.price);
				intent.putExtra("note", selle.note);
				intent.putExtra("id", selle.id);
				intent.putExtra("member_avatar",
						selle.member_info.member_avatar);
				intent.putExtra("member_name",
						selle.member_info.member_name);
				intent.putExtra("member_id", selle.member_info.member_id);
				intent.putExtra("create_time", selle.create_time);
				intent.putExtra("industry_name", selle.industry_name);
				intent.putExtra("counts", selle.counts);
				intent.putExtra("goods_photo", selle.goods_photo);
				startActivity(intent);

			}

		});
	}

	@Override
	public void onRefresh() {
		// After a one-second delay the page counter is reset and the whole list is fetched again.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				mXListView.setPullLoadEnable(true);
				getProcurementRequirement();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		// One second after the gesture this only advances pageno; no request is issued here.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno += 1;
			}
		}, 1000);
	}

}
