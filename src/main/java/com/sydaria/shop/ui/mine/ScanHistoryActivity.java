/*
 * Hosts goods, store and purchaser history tabs in one container and switches between them with
 * radio buttons. Each tab method hides every fragment already created, then adds its own on first
 * use or shows the existing one. A fragment is therefore built at most once per activity and keeps
 * its state while hidden. The intent supplies the title and a type. For any type but the
 * scan-history marker, the first two tabs are relabelled. The goods tab is selected and loaded
 * when the screen opens.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.ui.view.GlobalBackTitleBarView;

// 浏览记录界面
public class ScanHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioButton scanGoodsRadio;
	private RadioButton scanStoresRadio;
	private RadioButton scanPurchaserRadio;
	private GlobalBackTitleBarView titleBar;
	/**
	 * The intentType extra, told apart by comparing it with the scan-history marker.
	 */
	private String type;
	private FragmentManager fragmentManager;

	/**
	 * Null until first shown; these fields also mark which fragments hideFragments must hide.
	 */
	private ShopScanGoodsListFragment2 scanGoodsListFragment;
	private ShopScanStoreListFragment2 scanStoreListFragment;
	private FocusPurchaserFragment scanPurchaserFragment;

	@Override
	public int getContentViewId() {
		return R.layout.activity_scan_history;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		fragmentManager = getSupportFragmentManager();
		titleBar = (GlobalBackTitleBarView) findViewById(R.id.titleBar);
		scanGoodsRadio = (RadioButton) findViewById(R.id.scanGoods);
		scanStoresRadio = (RadioButton) findViewById(R.id.scanStores);
		scanPurchaserRadio = (RadioButton) findViewById(R.id.scanPurchaser);
		scanGoodsRadio.setOnClickListener(this);
		scanStoresRadio.setOnClickListener(this);
		scanPurchaserRadio.setOnClickListener(this);

		scanGoodsRadio.setVisibility(View.VISIBLE);
		scanStoresRadio.setVisibility(View.VISIBLE);
		// The purchaser tab starts hidden; its fragment is built only when scanPurchaserIn runs.
		scanPurchaserRadio.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null) {
			titleBar.setTitleText(intent.getStringExtra("webViewTitle"));
			type = intent.getStringExtra("intentType");// 浏览记录还是搜索记录
			// TextUtils.equals is null-safe, so a missing extra counts as a different type and the
			// labels are changed.
			if (!TextUtils.equals(type, "intentTypeScanHistory")) {
				scanGoodsRadio.setText(getString(R.string.text_goods));// 显示“商品”
				scanStoresRadio.setText(getString(R.string.text_store));// 显示“店铺”
			}
		}
		// Checking the goods button and loading its fragment together keeps the radio state and
		// the content in step on first display.
		scanGoodsRadio.setChecked(true);
		scanGoodsIn();
	}

	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.scanGoods:
			scanGoodsIn();
			break;
		case R.id.scanStores:
			scanStoresIn();
			break;
		case R.id.scanPurchaser:
			scanPurchaserIn();
			break;
		}
	};

	public void scanGoodsIn() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Everything is hidden before the add or show, so only the chosen fragment stays visible.
		hideFragments(fragmentTransaction);
		if (scanGoodsListFragment == null) {
			scanGoodsListFragment = new ShopScanGoodsListFragment2();
			fragmentTransaction.add(R.id.contentLayout, scanGoodsListFragment);
		} else {
			fragmentTransaction.show(scanGoodsListFragment);
		}
		// commitAllowingStateLoss lets the switch proceed even after state is saved, at the cost
		// that the switch may not survive a restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void scanStoresIn() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		hideFragments(fragmentTransaction);
		if (scanStoreListFragment == null) {
			scanStoreListFragment = new ShopScanStoreListFragment2();
			fragmentTransaction.add(R.id.contentLayout, scanStoreListFragment);
		} else {
			fragmentTransaction.show(scanStoreListFragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void scanPurchaserIn() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		hideFragments(fragmentTransaction);
		if (scanPurchaserFragment == null) {
			scanPurchaserFragment = new FocusPurchaserFragment();
			fragmentTransaction
					.add(R.id.contentLayout, scanPurchaserFragment);
		} else {
			fragmentTransaction.show(scanPurchaserFragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Null checks skip fragments that were never created, so the first switch hides only what
	 * exists.
	 */
	public void hideFragments(FragmentTransaction fragmentTransaction) {
		if (this.scanGoodsListFragment != null) {
			fragmentTransaction.hide(this.scanGoodsListFragment);
		}
		if (this.scanStoreListFragment != null) {
			fragmentTransaction.hide(this.scanStoreListFragment);
		}
		if (this.scanPurchaserFragment != null) {
			fragmentTransaction.hide(this.scanPurchaserFragment);
		}

	}

}
