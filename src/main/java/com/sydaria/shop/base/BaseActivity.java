package com.sydaria.shop.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sydaria.shop.ui.view.CgsDialog;

/**
 * Base activity that sets getContentViewId() as its content and owns one lazily created loading
 * dialog, like BaseFragment.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context context;

	private CgsDialog cgs;

	public abstract int getContentViewId();

	protected abstract void initViews(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		context = this;
		initViews(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (null != cgs && cgs.isShowing()) {
			cgs.dismiss();
			cgs = null;
		}
		super.onDestroy();
	}

	/** A dialog that is already showing is not shown twice. */
	public void loading() {
		if (cgs == null) {
			cgs = new CgsDialog(context);
		}
		if (!cgs.isShowing()) {
			cgs.loading();
		}
	}

	public void dismiss() {
		if (cgs != null) {
			cgs.dismiss();
		}
	}
}
