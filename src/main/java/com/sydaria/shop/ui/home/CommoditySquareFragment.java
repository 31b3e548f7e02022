/*
 * Shows the home page's goods categories as an expandable list, with every group expanded after
 * each load. getAllGoodsAndStores posts the home_page request with the login key, a fixed city id
 * and type "goods". The response replaces the contents of listGoods, which the adapter was built
 * on. A reload runs on every HomePageRefreshEvent and, whatever the result, posts
 * HomePageRefreshCompleteEvent so the pull-to-refresh header can close. A PurLoginEvent only
 * redraws the adapter with the current data.
 */
package com.sydaria.shop.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.GoodsTypeExpandableListViewAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.PurLoginEvent;
import com.sydaria.shop.custom.MyExpandableListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodSquare;
import com.sydaria.shop.model.HomePageRefreshCompleteEvent;
import com.sydaria.shop.model.HomePageRefreshEvent;
import com.sydaria.shop.ui.type.AllGoodsActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommoditySquareFragment extends BaseFragment {

	private String city_id = "275";
	/**
	 * The adapter holds this list by reference, so refreshDatas clears and refills it in place
	 * instead of assigning a new list.
	 */
	public List<GoodSquare.Goods> listGoods = new ArrayList<GoodSquare.Goods>();
	private MyExpandableListView mExListView;
	private GoodsTypeExpandableListViewAdapter mAdapter;
	private CgsDialog cgs;

	@Override
	public int getContentViewId() {
		return R.layout.my_expandable_listview;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		mExListView = (MyExpandableListView) mRootView.findViewById(R.id.listView);
		mAdapter = new GoodsTypeExpandableListViewAdapter(context, listGoods);
		mExListView.setAdapter(mAdapter);
		mExListView.setFocusable(false);
		mExListView.setFocusableInTouchMode(false);
		initListener();
		getAllGoodsAndStores();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PurLoginEvent event) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHomePageRefresh(HomePageRefreshEvent event) {
		getAllGoodsAndStores();
	}
	
	@Override
	public void onDestroy() {
		// A dialog still showing at destroy time is dismissed so its window is not left attached
		// to a finished screen.
		if(cgs != null && cgs.isShowing()){
			cgs.dismiss();
			cgs = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void initListener() {
		mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Opens AllGoodsActivity with the group's gc_id, plus the first goods_id when the
				// group has goods. Returning true marks the click handled, so the list does not
				// toggle the group itself.
				GoodSquare.Goods gcid = listGoods.get(groupPosition);
				Intent intent = new Intent(context, AllGoodsActivity.class);
				intent.putExtra("gc_id", gcid.gc_id);
				if (gcid.list != null && !gcid.list.isEmpty()) {
					intent.putExtra("goods_id", gcid.list.get(0).goods_id);
				}
				startActivity(intent);
				return true;
			}
		});
	}

	/*
	 * 获取商品和门店数据
	 */
	public void getAllGoodsAndStores() {
		// One loading dialog is created lazily and reused by every later refresh.
		if (cgs == null) {
			cgs = new CgsDialog(context);
		}
		cgs.loading();
		String url = "https://shop-api.example/mobile/index.php?act=index&op=home_page";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("city_id", city_id);
		params.put("type", "goods");
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				// The completion event is posted before the code is checked, so the refresh header
				// also closes on failure.
				EventBus.getDefault().post(new HomePageRefreshCompleteEvent());
				String json = data.getJson();
				if (data.getCode() == 200) {
					// Bodies of 100 characters or fewer are skipped, and the previous list stays
					// on screen.
					if (json.length() > 100) {
						GoodSquare datas = JSON.parseObject(json, GoodSquare.class);
						refreshDatas(datas);
					}
				} else {
					try {
						// A missing "error" field throws a JSONException, which is only printed,
						// so no toast appears.
						String error = new JSONObject(json).getString("error");
						if (error != null) {
							Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (cgs != null) {
					cgs.dismiss();
				}
			}

		});

	}
	
	public void refreshDatas(GoodSquare datas) {
		// 刷新商品
		listGoods.clear();
		listGoods.addAll(datas.goods);
		// 更新数据
		mAdapter.notifyDataSetChanged();
		// 将所有列表展开
		for (int k = 0; k < listGoods.size(); k++) {
			// Expansion runs after notifyDataSetChanged so the groups exist when expandGroup is
			// called.
			mExListView.expandGroup(k);
		}
	}
}
