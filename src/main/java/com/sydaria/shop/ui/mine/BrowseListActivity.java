/*
 * Hosts two list fragments in one container and switches between them with two radio buttons. Each
 * fragment is created and added the first time its tab is chosen. Later switches hide whichever
 * fragments exist and show the chosen one, so each list keeps its state. The title comes from the
 * intent, and the tab labels are replaced unless intentType equals "intentTypeScanHistory".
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

public class BrowseListActivity extends BaseActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;
	private ScanGoodsListFragment scanGoodsListFragment;
	private ScanStoreListFragment scanStoreListFragment;

	private GlobalBackTitleBarView titleBar;
	private RadioButton scanGoodsRadio;
	private RadioButton scanStoresRadio;
	private String type;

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
		scanGoodsRadio.setOnClickListener(this);
		scanStoresRadio.setOnClickListener(this);
		scanGoodsRadio.setVisibility(View.VISIBLE);
		scanStoresRadio.setVisibility(View.VISIBLE);

		Intent intent = getIntent();

		if (intent != null) {
			titleBar.setTitleText(intent.getStringExtra("webViewTitle"));
			type = intent.getStringExtra("intentType");
			if (!TextUtils.equals(type, "intentTypeScanHistory")) {
				scanGoodsRadio.setText(getString(R.string.text_goods));
				scanStoresRadio.setText(getString(R.string.text_store));
			}
		}
		// The goods tab is checked and shown first, so the goods fragment always exists before any
		// switch.
		scanGoodsRadio.setChecked(true);
		scanGoodsIn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

	/**
	 * Hides everything first and then adds or shows the goods fragment, so only one list is
	 * visible after each commit.
	 */
	public void scanGoodsIn() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);
		if (scanGoodsListFragment == null) {
			scanGoodsListFragment = new ScanGoodsListFragment();
			fragmentTransaction.add(R.id.contentLayout, scanGoodsListFragment);
		} else {
			fragmentTransaction.show(scanGoodsListFragment);
		}
		// commitAllowingStateLoss lets a switch go through even after the activity state has been
		// saved, at the cost of that switch not being recorded in the saved state.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void scanStoresIn() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);
		if (scanStoreListFragment == null) {
			scanStoreListFragment = new ScanStoreListFragment();
			fragmentTransaction.add(R.id.contentLayout, scanStoreListFragment);
		} else {
			fragmentTransaction.show(scanStoreListFragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Null checks are needed because each fragment is only created on its first selection.
	 */
	public void hideFragments(FragmentTransaction fragmentTransaction) {
		if (scanGoodsListFragment != null) {
			fragmentTransaction.hide(scanGoodsListFragment);
		}
		if (scanStoreListFragment != null) {
			fragmentTransaction.hide(scanStoreListFragment);
		}
	}

}
