/*
 * Shows a paged, pull-to-refresh list of goods filtered by a category id and a sort order, with
 * four spinners that change those filters. initViews reads gc_id from the launching intent, sets
 * up the list, and then starts two independent requests: getCategory fills the spinners and
 * getGoods loads the first page. Spinner selections and the list's refresh and load-more callbacks
 * all lead to onRefresh or onLoadMore. These adjust pageno and goodsList after a 300 ms delay and
 * call getGoods again. goodsList is the one list the adapter shows, so each response is appended
 * to it and the adapter is told to redraw.
 */
package com.sydaria.shop.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.AllGoodsAdapter;
import com.sydaria.shop.adapter.CategoryAdapter;
import com.sydaria.shop.adapter.SortAdapter;
import com.sydaria.shop.adapter.StyleAdapter;
import com.sydaria.shop.adapter.TypeAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.Sort;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.CategoryInfo;
import com.sydaria.shop.model.GoodsList;
import com.sydaria.shop.model.PublicDialog;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllGoodsActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;

	private Spinner spinner_trade;
	private Spinner spinner_goodType;
	private Spinner spinner_goodStyle;
	private Spinner spinner_goodSort;

	private Handler mXLHandler;

	private ArrayList<GoodsList> goodsList;
	private AllGoodsAdapter adapter;
	/**
	 * Category id sent as gc_id in the goods request. It starts from the intent extra and is
	 * overwritten by whichever of the three category spinners was changed last.
	 */
	public String gc_id;
	/**
	 * Page number sent as curpage, starting at 1. onRefresh resets it to 1 and onLoadMore
	 * increments it.
	 */
	public int pageno = 1;
	public int curpage = 1;
	/**
	 * Holds the value of the chosen Sort entry ("1", "2" or "3"). It stays empty until the sort
	 * spinner is changed, so the first request sends an empty sort parameter.
	 */
	public String sort = "";
	private MyShopApplication myApplication;
	private PublicDialog publicDialog;
	private CgsDialog cgs;
	private String goods_id;

	/**
	 * One flag per spinner, each consumed by that spinner's first onItemSelected call. That first
	 * call is the automatic initial selection after the adapter is set, so skipping it keeps the
	 * spinner setup from triggering an extra refresh.
	 */
	private boolean categoryInit = true;
	private boolean tpyeInit = true;
	private boolean styleInit = true;
	private boolean sortInit = true;

	@Override
	protected void onPause() {
		if (cgs != null && cgs.isShowing())
			cgs.dismiss();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Clearing the reference makes the next getGoods build a new dialog. A response arriving
		// after this sees null and skips the dismiss.
		cgs = null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_all_goods;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		gc_id = getIntent().getStringExtra("gc_id");
		goods_id = getIntent().getStringExtra("goods_id");
		mXLHandler = new Handler();
		goodsList = new ArrayList<GoodsList>();

		// 生成适配器 初始化XListView
		listView = (XListView) findViewById(R.id.listView);
		adapter = new AllGoodsAdapter(context);
		adapter.setGoodsLists(goodsList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Load-more stays disabled until a goods response reports that more pages exist.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到商品详情界面
				Intent intent = new Intent(AllGoodsActivity.this,
						StoreGoodsDetailsActivity.class);
				// Position is shifted down by one, so the code treats row 0 as a non-goods row.
				// For example, tapping position 1 opens goodsList.get(0).
				intent.putExtra("goods_id", goodsList.get(position - 1).goods_id);
				startActivity(intent);
			}
		});

		// 分类spinner
		spinner_trade = (Spinner) findViewById(R.id.spinner_trade);
		spinner_goodType = (Spinner) findViewById(R.id.spinner_goodType);
		spinner_goodStyle = (Spinner) findViewById(R.id.spinner_goodStyle);
		spinner_goodSort = (Spinner) findViewById(R.id.spinner_goodSort);

		myApplication = (MyShopApplication) getApplicationContext();

		// Both requests run asynchronously and independently, so the first goods page does not
		// wait for the spinners to be filled.
		getCategory();
		getGoods();
	}

	// 获取分类的数据
	private void getCategory() {
		String url = "https://shop.example/mobile/index.php?act=index&op=goods_trade_and_class"
				+ "&key="
				+ AppUtil.getLoginKey();
		RemoteDataHandler.asyncDataStringGet(url,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						// Only a 200 response fills the spinners. On any other code the spinners
						// get no adapters and no listeners, so no filter can be changed.
						if (data.getCode() == 200) {
							// 将json映射成bean
							CategoryInfo cats = GsonHelper.toObjectByFix(
									data.getJson(), CategoryInfo.class);
							List<CategoryInfo.Category> listCategory = Arrays
									.asList(cats.datas);
							List<CategoryInfo.Type> listType = new ArrayList<CategoryInfo.Type>();
							// The type list is the first category's son array, and the style list
							// is that type's first son array. Each stays empty when the level
							// above it is empty.
							if (listCategory.size() > 0)
								listType = Arrays.asList(listCategory.get(0).son);

							List<CategoryInfo.Style> listStyle = new ArrayList<CategoryInfo.Style>();
							if (listType.size() > 0)
								listStyle = Arrays.asList(listType.get(0).son);

							// Sort options are built locally, and their values 1 to 3 are what the
							// sort field sends to the server.
							List<Sort> listSort = new ArrayList<Sort>();
							listSort.add(new Sort("销量", "1"));
							listSort.add(new Sort("浏览量", "2"));
							listSort.add(new Sort("价格", "3"));

							// 给spinner设置适配器
							final CategoryAdapter ca = new CategoryAdapter(AllGoodsActivity.this, listCategory);
							final TypeAdapter ta = new TypeAdapter(AllGoodsActivity.this, listType);
							final StyleAdapter sa = new StyleAdapter(AllGoodsActivity.this, listStyle);
							final SortAdapter sar = new SortAdapter(AllGoodsActivity.this, listSort);

							// The type adapter is registered with the category adapter, and the
							// style adapter with the type adapter, linking the three levels.
							ca.registerObserver(ta);
							ta.registerObserver(sa);

							spinner_trade.setAdapter(ca);
							spinner_goodType.setAdapter(ta);
							spinner_goodStyle.setAdapter(sa);
							spinner_goodSort.setAdapter(sar);

							// 商品分类的监听
							spinner_trade
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent, View view,
												int position, long id) {
											if (categoryInit) {
												categoryInit = false;
												return;
											}
											// Reads the id from the adapter's own data at the
											// selected position and reloads from page 1.
											gc_id = String.valueOf(((CategoryInfo.Category) ca.getData().get(position)).gc_id);
											onRefresh();
										}

										@Override
										public void onNothingSelected(AdapterView<?> parent) {

										}
									});

							spinner_goodType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent, View view,
										int position, long id) {
									if (tpyeInit) {
										tpyeInit = false;
										return;
									}
									// A type choice also replaces gc_id, so the last spinner
									// touched decides the filter.
									gc_id = String.valueOf(((CategoryInfo.Type) ta.getData().get(position)).gc_id);
									onRefresh();
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});

							spinner_goodStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, 
										int position, long id) {
									if (styleInit) {
										styleInit = false;
										return;
									}
									gc_id = String.valueOf(((CategoryInfo.Style) sa.getData().get(position)).gc_id);
									onRefresh();
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});

							spinner_goodSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									if (sortInit) {
										sortInit = false;
										return;
									}
									// Changing the sort keeps the current gc_id and replaces only
									// the sort parameter.
									sort = ((Sort) sar.getData().get(position)).value;
									onRefresh();
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
						}
					}
				});

	}

	// 获取商品的数据
	private void getGoods() {
		// The dialog is created lazily here because onStop sets cgs to null.
		if (cgs == null)
			cgs = new CgsDialog(this);
		cgs.loading();
		// page=10 and order=2 are fixed, while gc_id, sort and pageno come from the fields. If the
		// intent had no gc_id, string concatenation sends the text "null".
		String url = "https://shop.example/mobile/index.php?act=goods&op=goods_list" + "&gc_id=" + gc_id + "&key="
				+ AppUtil.getLoginKey() + "&page=10&order=2&sort="
				+ sort + "&curpage=" + pageno;
		listView.setRefreshTime(AppUtil.getCurTime());

		RemoteDataHandler.asyncDataStringGet(url,
				new com.sydaria.shop.http.RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// Both list states are stopped before the code is checked, so the list
						// leaves its loading state even when the request fails.
						listView.stopLoadMore();
						listView.stopRefresh();
						if (data.getCode() == 200) {
							String json = data.getJson();

							// Load-more is enabled only while the response says more pages exist.
							if(!data.isHasMore()){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}

							try {
								JSONObject obj = new JSONObject(json);
								String objJson = obj.getString("goods_list");
								ArrayList<GoodsList> list = GoodsList.newInstanceList(objJson);
								// New items are appended. onRefresh clears the list first, so a
								// refresh starts empty while load-more extends the list.
								goodsList.addAll(list);
								listView.setFocusable(false);
								listView.setFocusableInTouchMode(false);
								adapter.setGoodsLists(goodsList);
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								// A malformed body or a missing goods_list key leaves the list as
								// it was.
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
		// The reset runs through the Handler created in initViews, 300 ms after the callback
		// fires.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				goodsList.clear();
				getGoods();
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
				// Each load-more raises pageno by one. For example, after two load-mores following
				// a refresh, the request asks for curpage=3.
				pageno++;
				getGoods();
			}
		}, 300);
	}

}
