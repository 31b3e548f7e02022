/*
 * Shows one expandable list that switches between a goods-category view and a store-category view,
 * driven by two radio buttons. initViews registers on EventBus, builds both adapters over the two
 * shared lists, checks the goods button and starts a load. getAllGoodsAndStores posts the login
 * key and city id, refills both lists from the parsed GoodSquare, redraws whichever tab is
 * checked, then posts HomePageRefreshCompleteEvent. A HomePageRefreshEvent runs the same load, a
 * PurLoginEvent only redraws both adapters, and tapping a group header opens the full goods or
 * stores screen instead of collapsing it.
 */
package com.sydaria.shop.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.GoodsTypeExpandableListViewAdapter;
import com.sydaria.shop.adapter.StoresTypeExpandableListViewAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.PurLoginEvent;
import com.sydaria.shop.custom.MyExpandableListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodSquare;
import com.sydaria.shop.model.HomePageRefreshCompleteEvent;
import com.sydaria.shop.model.HomePageRefreshEvent;
import com.sydaria.shop.ui.type.AllGoodsActivity;
import com.sydaria.shop.ui.type.AllStoresActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 【商品广场】【店铺市集】切换页面
 */
public class SquareAndMarketFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Created on the first load and reused by every later load, so the fragment keeps one loading
	 * dialog.
	 */
	private CgsDialog cgs;
	private MyExpandableListView mExListView;
	private RadioButton commoditySquare, shopsMarket;		// 商品广场、店铺市集
	/**
	 * Sent as city_id with every home-page request; nothing in this class changes it.
	 */
	private String city_id = "275";				// 默认城市ID
	private GoodsTypeExpandableListViewAdapter mGoodsAdapter; 	// 商品
	private StoresTypeExpandableListViewAdapter mStoreAdapter;	// 店铺
	/**
	 * Both lists are created once and cleared and refilled in place on each load, so the adapters
	 * and the group-click listeners index the same instances.
	 */
	private List<GoodSquare.Goods> listGoods = new ArrayList<GoodSquare.Goods>();    	// 商品
	private List<GoodSquare.Stores> listStores = new ArrayList<GoodSquare.Stores>();	// 店铺

	@Override
	public int getContentViewId() {
		return R.layout.fragment_square_and_market;
	}

	/**
	 * A login change needs only a redraw, not a refetch; the null checks cover an event that
	 * arrives before initViews has built the adapters.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PurLoginEvent event){
		if(mStoreAdapter != null) {
			mStoreAdapter.notifyDataSetChanged();
		}
		if(mGoodsAdapter != null){
			mGoodsAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshComplete(HomePageRefreshEvent event){
		getAllGoodsAndStores();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy, so events reach this fragment for as long as it
		// exists.
		EventBus.getDefault().register(this);
		commoditySquare = (RadioButton) mRootView.findViewById(R.id.commoditySquare);
		shopsMarket = (RadioButton) mRootView.findViewById(R.id.shopsMarket);
		commoditySquare.setOnClickListener(this);
		shopsMarket.setOnClickListener(this);

		mExListView = (MyExpandableListView)mRootView.findViewById(R.id.listView);
		mGoodsAdapter = new GoodsTypeExpandableListViewAdapter(context, listGoods);
		mStoreAdapter = new StoresTypeExpandableListViewAdapter(context, listStores);
		// The goods adapter is attached first to match the goods button being checked below.
		mExListView.setAdapter(mGoodsAdapter);
		mExListView.setFocusable(false);
		mExListView.setFocusableInTouchMode(false);
		commoditySquare.setChecked(true);
		// Initial load; the list stays empty until the response arrives.
		getAllGoodsAndStores();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commoditySquare:// 商品广场
			displayGoods();
			break;
		case R.id.shopsMarket:// 店铺市集
			displayStores();

			break;
		}
	}

	/**
	 * 显示商品
	 * */
	private void displayGoods() {
		if (listGoods == null) {
			return;
		}
		// Setting the adapter is what swaps the visible tab, so expansion is done after it and
		// applies to the adapter now shown.
		mExListView.setAdapter(mGoodsAdapter);
		mGoodsAdapter.setListGoods(listGoods);
		// Expands every group; with three categories, groups 0, 1 and 2 are expanded, so items
		// show without tapping a header.
		for (int k = 0; k < listGoods.size(); k++) {
			mExListView.expandGroup(k);// 将所有分组展开
		}
		mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// groupPosition indexes listGoods directly, which lines up because the same list
				// was passed to setListGoods.
				GoodSquare.Goods gcid = listGoods.get(groupPosition);
				Intent intent = new Intent(context, AllGoodsActivity.class);
				intent.putExtra("gc_id", gcid.gc_id);
				// The first item's id is added only when the category has items; a null or empty
				// list sends gc_id alone.
				if (gcid.list != null && !gcid.list.isEmpty()) {
					intent.putExtra("goods_id", gcid.list.get(0).goods_id);
				}
				startActivity(intent);

				// 返回true表示消费该事件，分组不会被折叠
				return true;
			}
		});

	}

	/**
	 * 显示店铺
	 * */
	private void displayStores() {
		if (listStores == null) {
			return;
		}
		mExListView.setAdapter(mStoreAdapter);
		mStoreAdapter.setListStores(listStores);
		for (int k = 0; k < listStores.size(); k++) {
			mExListView.expandGroup(k);// 将所有分组展开
		}
		mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Same lookup as the goods tab, but indexed into listStores.
				GoodSquare.Stores gcid = listStores.get(groupPosition);
				Intent intent = new Intent(context, AllStoresActivity.class);
				intent.putExtra("gc_id", gcid.gc_id);
				// Only a category with at least one store adds the first store's id.
				if (gcid.list != null && !gcid.list.isEmpty()) {
					intent.putExtra("goods_id", gcid.list.get(0).store_id);
				}

				startActivity(intent);

				// 返回true表示消费该事件，分组不会被折叠
				return true;
			}
		});

	}

	/**
	 * 获取所有商品和店铺列表
	 */
	public void getAllGoodsAndStores() {
		// Reuses the dialog across loads rather than creating one per request.
		if (cgs == null) {
			cgs = new CgsDialog(context);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=index&op=home_page";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("city_id", city_id);
		RemoteDataHandler.asyncPostDataString(url, params,
				new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// Success needs code 200 and a non-empty body; otherwise the lists keep their old
				// contents and a toast says the city has no goods published.
				if (data.getCode() == 200 && !TextUtils.isEmpty(json)) {
					// Clearing before parsing means a successful response without a goods or store
					// array leaves that tab empty.
					listGoods.clear();
					listStores.clear();

					GoodSquare squre = JSON.parseObject(json, GoodSquare.class);
					// Each array is null-checked on its own, so a missing store array still lets
					// goods load, and vice versa.
					if (squre != null && squre.goods != null) {
						listGoods.addAll(squre.goods);
					}
					if (squre != null && squre.store != null) {
						listStores.addAll(squre.store);
					}
					// Redraws only the checked tab; the other list is shown from its refreshed
					// data when its button is tapped.
					if (shopsMarket.isChecked()) {
						displayStores();
					} else {
						displayGoods();
					}
				} else {
					Toast.makeText(getActivity(), "该城市未发布商品",
							Toast.LENGTH_LONG).show();
				}
				// Posted on both the success and the failure path, so subscribers waiting on the
				// refresh hear back either way; the dialog is dismissed on both paths too.
				EventBus.getDefault().post(new HomePageRefreshCompleteEvent());
				if (cgs != null) {
					cgs.dismiss();
				}
			}
		});
	}

}
