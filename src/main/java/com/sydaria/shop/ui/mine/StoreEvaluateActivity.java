/*
 * Switches a single container between a goods list fragment and a store list fragment, using two
 * radio buttons. initViews first looks up fragments already attached under the tags "scanGoods"
 * and "scanStores", so existing ones are reused rather than added again. It then checks the goods
 * button and shows the goods fragment. Each switch hides every fragment it knows of, then adds the
 * chosen one under its tag on first use or shows it after that.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;

/**
 * 评价历史：商品、门店
 */
public class StoreEvaluateActivity extends BaseActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;

	private RadioButton goodsRadio;
	
	private RadioButton storesRadio;

	private ScanGoodsListFragment scanGoodsListFragment;

	private ScanStoreListFragment scanStoreListFragment;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_store_evalute_history;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// 获取FragmentManager管理器
		fragmentManager = getSupportFragmentManager();
		// These lookups must come before the first scanGoodsIn call, because a null field there
		// makes scanGoodsIn add a new fragment.
		scanGoodsListFragment = (ScanGoodsListFragment) fragmentManager.findFragmentByTag("scanGoods");
		scanStoreListFragment = (ScanStoreListFragment) fragmentManager.findFragmentByTag("scanStores");

		goodsRadio = (RadioButton) findViewById(R.id.scanGoods);
		storesRadio = (RadioButton) findViewById(R.id.scanStores);
		goodsRadio.setOnClickListener(this);
		storesRadio.setOnClickListener(this);
		goodsRadio.setChecked(true);
		// 第一次启动时选中第0个tab
		scanGoodsIn();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.scanGoods:
			scanGoodsIn();
			break;
		case R.id.scanStores:
			scanStoresIn();
			break;
		default:
			break;
		}
	}

	public void scanGoodsIn() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		if (scanGoodsListFragment == null) {
			scanGoodsListFragment = new ScanGoodsListFragment();
			ft.add(R.id.contentLayout, scanGoodsListFragment, "scanGoods");
		} else {
			ft.show(scanGoodsListFragment);
		}
		// commitAllowingStateLoss lets the switch commit even after the activity state has been
		// saved, though that change may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	public void scanStoresIn() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		if (scanStoreListFragment == null) {
			scanStoreListFragment = new ScanStoreListFragment();
			ft.add(R.id.contentLayout, scanStoreListFragment, "scanStores");
		} else {
			ft.show(scanStoreListFragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Both scanGoodsIn and scanStoresIn call this on the same transaction before add or show, so
	 * only the chosen fragment stays visible.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (scanGoodsListFragment != null) {
			ft.hide(scanGoodsListFragment);
		}
		if (scanStoreListFragment != null) {
			ft.hide(scanStoreListFragment);
		}
	}

}
