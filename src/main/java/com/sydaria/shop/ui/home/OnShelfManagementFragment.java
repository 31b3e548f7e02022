/*
 * Lists the seller's goods that are currently on sale and opens a goods detail screen when a row
 * is tapped. getGoodsList posts goods_list with the seller key and goods_type "online". Each
 * response builds a new ShelfManagementAdapter over the parsed goods and sets it on the list, so
 * every load replaces the rows shown. Pull-down refresh and pull-up load-more both wait one second
 * on a Handler and then call getGoodsList. Each response stops both indicators and turns load-more
 * on or off from the response's has-more flag. A confirmation dialog can send goods_unshow for
 * goods_commonid.
 */
package com.sydaria.shop.ui.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.ShelfManagementAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.Search;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsLis;
import com.sydaria.shop.ui.cart.ShopDetailActivity;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnShelfManagementFragment extends BaseFragment implements XListView.IXListViewListener {

	private Handler mXLHandler;

	private ListView mXListView;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	
	private ShelfManagementAdapter madapter;
	ArrayList<GoodsLis> addressList;
	private Search search;
	private ShelfManagementPopupWindow menuWindow;
	private String goods_id;
	private String goods_commonid;

	/**
	 * onRefresh resets this counter to 1 and onLoadMore raises it by one.
	 */
	public int pageno = 1;
	private MyShopApplication myApplication;

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXListView = (ListView) mRootView.findViewById(R.id.listView);
		myApplication = (MyShopApplication) getActivity().getApplicationContext();
		((XListView) mXListView).setXListViewListener(this);
		((XListView) mXListView).setPullRefreshEnable(true);
		mXLHandler = new Handler();
		init();
		initListener();
	}

	public void init() {
		getGoodsList();
	}

	/**
	 * 获取已上架列表
	 */
	private void getGoodsList() {
		String url = "https://shop-api.example/mobile/index.php?act=seller_goods&op=goods_list";
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getSellerKey();
		params.put("key", key);
		params.put("goods_type", "online");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The refresh-time label gets the moment the request starts, formatted like "2020-01-31
		// 08:05:00".
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		((XListView) mXListView).setRefreshTime(updataTime);

		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				((XListView) mXListView).stopLoadMore();
				((XListView) mXListView).stopRefresh();
				// When the response reports no more data, pull-up loading is turned off. onRefresh
				// turns it back on before the next load.
				if (!data.isHasMore()) {
					((XListView) mXListView).setPullLoadEnable(false);
				} else {
					((XListView) mXListView).setPullLoadEnable(true);
				}
				String json = data.getJson();
				if(data.getCode() == 200) {
					try {
						// Reads the "goods_list" field, and addressList is replaced with the
						// parsed goods. The item click handler indexes into this list.
						String objJson = new JSONObject(json).getString("goods_list");
						addressList = GoodsLis.newInstanceList(objJson);
						// A fresh adapter is set on each successful load instead of updating the
						// existing one.
						madapter = new ShelfManagementAdapter(context);
						madapter.setGoodsLis(addressList);
						mXListView.setAdapter(madapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else{
					try {
						String error = new JSONObject(json).getString("error");
						if(error != null){
							Toast.makeText(context, error, Toast.LENGTH_LONG).show();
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
				// Positions are shifted down by one before indexing, so tapping position 1 opens
				// addressList.get(0).
				intent.putExtra("goods_id", addressList.get(position - 1).goods_id);
				startActivity(intent);
			}
		});
	}

	private void showLogoutDialog() {
		android.app.AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		// The custom layout is put on the window after show(), because showing an AlertDialog
		// installs its default content first.
		final android.app.AlertDialog alertDialog = alertBuilder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		alertDialog.show();
		View view = LayoutInflater.from(context).inflate(R.layout.off_self, null);
		window.setContentView(view);

		TextView conform = (TextView) view.findViewById(R.id.conform);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.cancel();
			}
		});
		// 将该实体商品下架
		conform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the off-shelf request and closes the dialog at once, without waiting for
				// the reply.
				getdownShelf();
				alertDialog.cancel();
			}
		});
	}

	/**
	 * 下架请求
	 */
	private void getdownShelf() {
		String url = "https://shop-api.example/mobile/index.php?act=seller_goods&op=goods_unshow";
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getSellerKey();
		params.put("key", key);
		params.put("commonids", goods_commonid);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				data.getJson();
				// Only code 200 shows the toast and empties addressList; other codes get no
				// response.
				if(data.getCode() == 200) {
					AppUtil.showToastInfo(context, "已更改为下架");
					addressList.clear();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The reload is delayed by 1000 ms and then resets the page counter to 1.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				((XListView) mXListView).setPullLoadEnable(true);
				getGoodsList();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The counter is raised before getGoodsList runs again after the 1000 ms delay.
				pageno++;
				getGoodsList();
			}
		}, 1000);
	}
}
