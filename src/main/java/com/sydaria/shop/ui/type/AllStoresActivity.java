/*
 * Lists stores page by page, filtered by category and sort order, with two spinners to change
 * those filters. initViews sets up the list and starts getCategory and getAllStores independently.
 * Spinner changes and the list's refresh and load-more callbacks reset or advance pageno and call
 * getAllStores again after 300 ms. storeLists is shared with the adapter; it is cleared on refresh
 * and appended to on each successful response.
 */
package com.sydaria.shop.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.AllStoresAdapter;
import com.sydaria.shop.adapter.CategoryAdapter;
import com.sydaria.shop.adapter.SortAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.Sort;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.CategoryInfo;
import com.sydaria.shop.model.GoodSquare;
import com.sydaria.shop.model.StoreLists;
import com.sydaria.shop.ui.store.StoreActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.GsonHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllStoresActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView listView;
	private AllStoresAdapter adapter;

	private Spinner spinner_trade;
	private Spinner spinner_goodSort;

	/**
	 * Starts from the intent extra and is replaced when the category spinner is changed.
	 */
	public String gc_id;
	private Handler mXLHandler;

	private ArrayList<StoreLists> storeLists;
	public GoodSquare datas;
	/**
	 * Page number sent as curpage. onRefresh resets it to 1 and onLoadMore increments it.
	 */
	public int pageno = 1;
	private CgsDialog cgs;

	/**
	 * Each flag swallows its spinner's automatic first selection, so setting the adapters does not
	 * reload the list.
	 */
	private boolean categoryInit = true;
	private boolean sortInit = true;
	/**
	 * Defaults to "3", the value of the third sort entry, so stores are sorted that way before the
	 * spinner is touched.
	 */
	public String sort = "3";

	@Override
	protected void onPause() {
		if (cgs != null && cgs.isShowing())
			cgs.dismiss();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// The next getAllStores creates a new dialog, and late responses skip the dismiss.
		cgs = null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_all_stores;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		gc_id = getIntent().getStringExtra("gc_id");
		listView = (XListView) findViewById(R.id.listView);
		mXLHandler = new Handler();
		storeLists = new ArrayList<StoreLists>();

		// 生成适配器 初始化XListView
		adapter = new AllStoresAdapter(context, storeLists);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到商家店铺界面
				Intent intent = new Intent(context, StoreActivity.class);
				// Position is shifted down by one, so position 1 opens the store at storeLists
				// index 0.
				intent.putExtra("store_id", storeLists.get(position - 1).store_id);
				context.startActivity(intent);
			}
		});

		spinner_trade = (Spinner) findViewById(R.id.spinner_trade);
		spinner_goodSort = (Spinner) findViewById(R.id.spinner_goodSort);

		getCategory();
		getAllStores();
	}

	private void getAllStores() {
		if (cgs == null)
			cgs = new CgsDialog(this);
		cgs.loading();
		// Unlike the goods request, the login key goes last. Only gc_id, sort and pageno vary
		// between calls.
		String url = "https://shop.example/mobile/index.php?act=goods&op=store_list" + "&gc_id=" + gc_id
				+ "&page=10&order=2&sort=" + sort + "&curpage=" + pageno
				+ "&key=" + AppUtil.getLoginKey();
		// The refresh time shown on the list is the current local time in yyyy-MM-dd HH:mm:ss
		// form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		listView.setRefreshTime(updataTime);

		RemoteDataHandler.asyncDataStringGet(url,
				new com.sydaria.shop.http.RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						listView.stopLoadMore();
						listView.stopRefresh();
						// Only a 200 response changes the list or the load-more state.
						if (data.getCode() == 200) {
							String json = data.getJson();
							Log.i("22222", json);
							
							// Load-more is turned on only while the response reports more pages.
							if(!data.isHasMore()){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}

							try {
								JSONObject obj = new JSONObject(json);
								String objJson = obj.getString("store_list");
								ArrayList<StoreLists> list = StoreLists
										.newInstanceList(objJson);
								// New stores are appended and the same growing list is passed back
								// to the adapter through setList.
								storeLists.addAll(list);
								adapter.setList(storeLists);
							} catch (JSONException e) {
								// A parse failure or a missing store_list key leaves the shown
								// stores unchanged.
								e.printStackTrace();
							}
						}
						// the dialog is released in onStop
						if (cgs != null)
							cgs.dismiss();
					}
				});
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// After 300 ms this clears the list and reloads from page 1.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				storeLists.clear();
				getAllStores();
			}
		}, 300);
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, pageno 1 becomes 2, so the next request asks for curpage=2.
				pageno++;
				getAllStores();
			}
		}, 300);
	}

	// 获取分类的数据
	private void getCategory() {
		String url = "https://shop.example/mobile/index.php?act=index&op=goods_trade_and_class" + "&key="
				+ AppUtil.getLoginKey();
		RemoteDataHandler.asyncDataStringGet(url,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						// Any code other than 200 leaves both spinners without adapters or
						// listeners.
						if (data.getCode() == 200) {
							// 将json映射成bean
							CategoryInfo cats = GsonHelper.toObjectByFix(
									data.getJson(), CategoryInfo.class);
							List<CategoryInfo.Category> listCategory = Arrays
									.asList(cats.datas);
							// The sort entries are fixed locally. Their values are what the sort
							// field sends.
							List<Sort> listSort = new ArrayList<Sort>();
							listSort.add(new Sort("销量", "1"));
							listSort.add(new Sort("浏览量", "2"));
							listSort.add(new Sort("价格", "3"));

							// 给spinner设置适配器
							final CategoryAdapter ca = new CategoryAdapter(
									AllStoresActivity.this, listCategory);
							final SortAdapter sar = new SortAdapter(
									AllStoresActivity.this, listSort);

							spinner_trade.setAdapter(ca);
							spinner_goodSort.setAdapter(sar);

							// 商品分类的监听
							spinner_trade
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											if (categoryInit) {
												categoryInit = false;
												return;
											}
											// Takes the chosen category's gc_id and reloads from
											// page 1.
											gc_id = String.valueOf(((CategoryInfo.Category) ca
													.getData().get(position)).gc_id);
											onRefresh();
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}
									});

							spinner_goodSort
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											if (sortInit) {
												sortInit = false;
												return;
											}
											// Keeps gc_id and reloads with the chosen sort value.
											sort = ((Sort) sar.getData()
													.get(position)).value;
											onRefresh();
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
						}
					}
				});

	}
}
