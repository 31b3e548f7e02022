package com.sydaria.shop.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.AllStoresAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.StoreLists;
import com.sydaria.shop.ui.store.StoreActivity;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人气排行榜 - 店铺 (ScanHistoryActivity). Same list as ShopScanStoreListFragment, but ranked by
 * views (sort=2), the way ShopScanGoodsListFragment2 ranks goods.
 */
@SuppressLint("NewApi")
public class ShopScanStoreListFragment2 extends BaseFragment implements
		XListView.IXListViewListener {

	ArrayList<StoreLists> addressList;
	private Handler mXLHandler;
	private XListView listViewID;
	public String gc_id;
	public String sort = "2";
	public int pageno = 1;
	private AllStoresAdapter mAdapter;

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		gc_id = getActivity().getIntent().getStringExtra("gc_id");
		mXLHandler = new Handler();
		initViewID();
	}

	public void initViewID() {
		listViewID = (XListView) mRootView.findViewById(R.id.listView);

		addressList = new ArrayList<StoreLists>();
		mAdapter = new AllStoresAdapter(context, addressList);
		listViewID.setAdapter(mAdapter);
		listViewID.setXListViewListener(this);
		getAllStores();
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the list header
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("store_id",
						addressList.get(position - 1).store_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * 获取所有商铺接口数据
	 */
	private void getAllStores() {
		String url = "http://shop.example/mobile/index.php?"
				+ "act=goods&op=store_list" + "&gc_id=" + gc_id
				+ "&page=" + 10 + "&order=" + 2 + "&sort=" + sort + "&curpage="
				+ pageno + "&key=" + AppUtil.getLoginKey();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		listViewID.setRefreshTime(updataTime);
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				listViewID.stopLoadMore();
				listViewID.stopRefresh();
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (!data.isHasMore()) {
						listViewID.setPullLoadEnable(false);
					} else {
						listViewID.setPullLoadEnable(true);
					}
					try {
						JSONObject jObj = new JSONObject(json);
						String objJson = jObj.getString("store_list");
						if (pageno == 1) {
							addressList.clear();
						}
						addressList.addAll(StoreLists.newInstanceList(objJson));
						mAdapter.setStoreLists(addressList);
						mAdapter.notifyDataSetChanged();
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
				pageno = 1;
				getAllStores();
			}

		}, 1000);
	}

	@Override
	public void onLoadMore() {

		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno++;
				getAllStores();
			}

		}, 1000);
	}
}
