/*
 * Shows one store's page: a header with avatar, name and service-credit rating, a horizontal strip
 * of newest goods, a goods grid, a recommendation slide view, and buttons for the store card,
 * favoriting and the full goods list. initViews binds the views and empty adapters, then
 * getStoreDetail fetches the store for the store_id extra while a loading dialog shows. The
 * response callback replaces the newGoods and allGoods fields with trimmed lists, passes them to
 * the adapters, resizes the grid and fills the header. storeDetail stays null until that callback
 * succeeds, and the click handlers check for this before reading it. The dialog in cgs is shared
 * with the lifecycle methods, which dismiss and drop it when the screen goes away.
 */
package com.sydaria.shop.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.GoodsGridViewAdapter;
import com.sydaria.shop.adapter.StoreGoodsRecyclerViewAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.custom.FullyLinearLayoutManager;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.Preview;
import com.sydaria.shop.model.StoreDetail;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.ui.view.GoodRecView;
import com.sydaria.shop.ui.view.headview.SixSideImage;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.BrowseHelper;
import com.sydaria.shop.utils.FavHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
	private TextView allgoods;
	private TextView newgoods;
	private TextView more;
	private List<Map<String, String>> listMap;
	private String store_id;
	private TextView storeIdCard;
	private CgsDialog cgs;
	private StoreDetail storeDetail;
	private TextView shopcang;
	private String goods_id;
	private SixSideImage headImage;
	private TextView storeName;
	private RatingBar storeRating;
	private MyShopApplication myShopApplication;
	StoreDetail storeDetail2 = new StoreDetail();

	private List<Preview> previewList = new ArrayList<Preview>();
	// 新品数据
	private List<StoreDetail.Store_Info.Newest_Goods_List> newGoods = new ArrayList<StoreDetail.Store_Info.Newest_Goods_List>();
	// 全部商品数据
	private List<StoreDetail.Store_Info.All_Goods_List> allGoods = new ArrayList<StoreDetail.Store_Info.All_Goods_List>();

	private StoreGoodsRecyclerViewAdapter newAdapter;
	// 店详情
	private StoreDetail.Store_Info store_Infos;
	private GoodRecView slideView;
	private RecyclerView recyclerView;

	private ScrollView scrollView;

	private GridView gridView;

	private GoodsGridViewAdapter allAdapter;

	private int heightAllGoodsItem = 0;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onPause() {
		// Dismissing here keeps the loading dialog from staying up over a paused screen.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// A null cgs tells the response callback to skip its dismiss; getStoreDetail creates a new
		// dialog if it runs again.
		cgs = null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_store;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		store_id = getIntent().getStringExtra("store_id");

		storeIdCard = (TextView) findViewById(R.id.storeIdCard);

		shopcang = (TextView) findViewById(R.id.shopcang);

		scrollView = (ScrollView) findViewById(R.id.scroll);

		storeName = (TextView) findViewById(R.id.storeName);
		headImage = (SixSideImage) findViewById(R.id.headImage);
		storeRating = (RatingBar) findViewById(R.id.storeRating);

		gridView = (GridView) findViewById(R.id.gridView);
		// The adapter starts with the empty allGoods list; the response later passes in real data
		// through setList.
		allAdapter = new GoodsGridViewAdapter(context, allGoods);
		gridView.setAdapter(allAdapter);
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(StoreActivity.this, StoreGoodsDetailsActivity.class);
				// allGoods is read at click time, so the index refers to the trimmed list from the
				// latest response, in the same order as the grid.
				intent.putExtra("goods_id", allGoods.get(arg2).goods_id);
				startActivity(intent);
			}
		});

		/* 是否显示，维度收藏 */
		if (!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
			shopcang.setVisibility(View.GONE);
		}

		slideView = (GoodRecView) findViewById(R.id.slideView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		allgoods = (TextView) findViewById(R.id.allgoods);
		newgoods = (TextView) findViewById(R.id.newgoods);
		more = (TextView) findViewById(R.id.more);

		// The horizontal FullyLinearLayoutManager lays the newest goods out in a single row.
		FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		newAdapter = new StoreGoodsRecyclerViewAdapter(context, newGoods);
		recyclerView.setAdapter(newAdapter);
		myShopApplication = (MyShopApplication) getApplicationContext();

		shopcang.setOnClickListener(this);
		storeIdCard.setOnClickListener(this);
		more.setOnClickListener(this);

		getStoreDetail();
	}

	/**
	 * Returns the grid height in pixels for size items laid out two per row: the row count is size
	 * / 2 rounded up, each row is heightStoreAllGoods plus two space margins, and 40 is added.
	 * With a row height of 100 and size 5 this gives 2 * 100 + 100 + 40 = 340; size 0 gives 40.
	 */
	private int getAllGoodsHeight(int size) {
		// The row height is computed on first use and cached; 0 means it has not been computed
		// yet.
		if (heightAllGoodsItem == 0) {
			int height = getResources().getDimensionPixelSize(R.dimen.heightStoreAllGoods);
			int space = (int) getResources().getDimensionPixelSize(R.dimen.space);
			heightAllGoodsItem = height + space * 2;
		}
		if (size % 2 == 0) {
			return (heightAllGoodsItem * (size / 2) + 40);
		} else {
			return heightAllGoodsItem * (size / 2) + heightAllGoodsItem + 40;
		}

	}

	private void getStoreDetail() {
		// The dialog is reused unless onStop has cleared it.
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		// store_id is appended as-is to the query string.
		String url = "https://shop.example/mobile/index.php?act=store&op=store_info" + "&store_id=" + store_id;

		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					storeDetail = JSON.parseObject(json, StoreDetail.class);
					// 新品数据
					newGoods = storeDetail.store_info.newest_goods_list;
					// At most five newest goods are shown; subList returns a view over the parsed
					// list, not a copy.
					if (newGoods != null && newGoods.size() > 5) {
						newGoods = newGoods.subList(0, 5);
					}
					newAdapter.setList(newGoods);

					// 全部商品数据
					allGoods = storeDetail.store_info.all_goods_list;
					// A missing list becomes empty, so size() below works and the grid height
					// falls to 40 pixels.
					if (allGoods == null) {
						allGoods = new ArrayList<StoreDetail.Store_Info.All_Goods_List>();
					}
					// At most six goods go into the grid, which keeps the computed height to three
					// rows.
					if (allGoods != null && allGoods.size() > 6) {
						allGoods = allGoods.subList(0, 6);
					}

					allAdapter.setList(allGoods);
					// The grid gets a fixed height that fits every row of the trimmed list, so all
					// its items show inside the scroll view.
					gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							getAllGoodsHeight(allGoods.size())));

					// The slide view is hidden when there are no recommendations, but it is still
					// handed the list, which may be null.
					if (storeDetail.rec_goods_list == null || storeDetail.rec_goods_list.size() == 0) {
						slideView.setVisibility(View.GONE);
					}
					slideView.setSlideViewData(storeDetail.rec_goods_list);

					String allcounts = storeDetail.store_info.goods_count;
					allgoods.setText(allcounts);
					String newcounts = storeDetail.store_info.newest_goods_count;
					newgoods.setText(newcounts);
					shopcang.setText("收藏");
					imageLoader.displayImage(storeDetail.store_info.store_avatar, headImage, options,
							animateFirstListener);
					storeName.setText(storeDetail.store_info.store_name);
					// store_servicecredit must parse as a float; otherwise Float.parseFloat throws
					// before the browse record, the dismiss and the scroll below run.
					storeRating.setRating(Float.parseFloat(storeDetail.store_info.store_servicecredit));

					// The store is recorded as browsed only after a successful load.
					BrowseHelper.addStore(storeDetail);
				}
				// the dialog is cleared in onStop when the user leaves before the response arrives
				if (cgs != null) {
					cgs.dismiss();
				}
				// Runs after every response, success or not, and returns the page to the top once
				// the content above has changed size.
				scrollView.scrollTo(0, 0);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.storeIdCard:
			// The store card needs the loaded details; taps before a successful response do
			// nothing.
			if (storeDetail == null) {
				break;
			}
			Intent intent = new Intent(context, StoreIdCardActivity.class);
			intent.putExtra("store_address", storeDetail.store_info.store_address);
			intent.putExtra("area_info", storeDetail.store_info.area_info);
			intent.putExtra("store_avatar", storeDetail.store_info.store_avatar);
			intent.putExtra("store_keywords", storeDetail.store_info.store_keywords);
			intent.putExtra("store_name", storeDetail.store_info.store_name);
			intent.putExtra("store_description", storeDetail.store_info.store_description);
			intent.putExtra("store_id", storeDetail.store_info.store_id);
			intent.putExtra("store_servicecredit", storeDetail.store_info.store_servicecredit);
			startActivity(intent);
			break;
		case R.id.shopcang:
			// Favoriting uses the store_id from the intent, so it works before the details load;
			// initViews hides this button unless the user control type is "1".
			FavHelper.addStore(store_id, context);
			break;
		case R.id.more:
			if (storeDetail == null) {
				break;
			}
			Intent intent2 = new Intent(context, StoreGoodsListFragmentManager.class);
			intent2.putExtra("store_id", storeDetail.store_info.store_id);
			// keyword and stc_id are sent empty along with the store's id and name.
			intent2.putExtra("keyword", "");
			intent2.putExtra("store_name", storeDetail.store_info.store_name);
			intent2.putExtra("stc_id", "");
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

}
