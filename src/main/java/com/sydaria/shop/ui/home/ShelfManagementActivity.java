/*
 * Switches between two seller goods lists, on shelf and off shelf, by showing one fragment and
 * hiding the other in a shared container. Each tab handler opens a transaction and hides both
 * fragments through hideFragments. It then adds its own fragment on first use, or shows it and
 * calls init to reload data. Fragments are tagged so that after recreation initViews finds them
 * again instead of adding copies.
 */
package com.sydaria.shop.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;

public class ShelfManagementActivity extends BaseActivity implements View.OnClickListener{

	
	private RadioButton onShelfRadio, offShelfRadio;

	private FragmentManager fragmentManager;

	private OnShelfManagementFragment onShelfFragment;

	private ShelfManagementFragment offShelfFragment;

	@Override
	public int getContentViewId() {
		return R.layout.activity_shelf_management;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager already holds the fragments, and looking them up
		// by tag stops the handlers from adding a second copy of each.
		if (savedInstanceState != null) {
			onShelfFragment = (OnShelfManagementFragment) fragmentManager.findFragmentByTag("onShelfFragment");
			offShelfFragment = (ShelfManagementFragment) fragmentManager.findFragmentByTag("offShelfFragment");
		}

		onShelfRadio = (RadioButton) findViewById(R.id.onShelfRadio);
		offShelfRadio = (RadioButton) findViewById(R.id.offShelfRadio);

		onShelfRadio.setOnClickListener(this);
		offShelfRadio.setOnClickListener(this);
		
		// The on-shelf tab is checked and shown explicitly at start, because setChecked does not
		// call the click listener.
		onShelfRadio.setChecked(true);
		onShelfRadioIn();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.onShelfRadio:
			onShelfRadioIn();
			break;
		case R.id.offShelfRadio:
			scanStoresIn();
			break;
		}
	}

	public void onShelfRadioIn() {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		hideFragments(ft);

		// The first visit adds the fragment, whose own setup loads its data. Later visits show it
		// and call init to fetch again.
		if (onShelfFragment == null) {
			onShelfFragment = new OnShelfManagementFragment();
			ft.add(R.id.contentLayout, onShelfFragment, "onShelfFragment");
		} else {
			ft.show(onShelfFragment);
			onShelfFragment.init();
		}

		// commitAllowingStateLoss lets the switch go through even if the activity state has
		// already been saved.
		ft.commitAllowingStateLoss();

	}

	public void scanStoresIn() {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		hideFragments(ft);

		if (offShelfFragment == null) {
			offShelfFragment = new ShelfManagementFragment();
			ft.add(R.id.contentLayout, offShelfFragment, "offShelfFragment");
		} else {
			ft.show(offShelfFragment);
			offShelfFragment.init();
		}

		ft.commitAllowingStateLoss();

	}

	/**
	 * Only records hide operations on ft; the caller commits the transaction.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (onShelfFragment != null) {
			ft.hide(onShelfFragment);
		}
		if (offShelfFragment != null) {
			ft.hide(offShelfFragment);
		}
	}
	
}
