/*
 * Base for fragments that inflate the layout given by getContentViewId, store the host activity as
 * context and then call initViews, in that order, so subclasses can use mRootView and context
 * inside initViews. It also owns one lazily created CgsDialog that loading shows, dismiss hides
 * and onDestroy closes if it is still showing.
 */
package com.sydaria.shop.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydaria.shop.ui.view.CgsDialog;

public abstract class BaseFragment extends Fragment {

	protected View mRootView;

	protected Context context;
	
	private CgsDialog cgs;

	public abstract int getContentViewId();

	protected abstract void initViews(Bundle savedInstanceState);

	@Override
	public void onDestroy() {
		// The dialog reference is cleared only when it was still showing, so a hidden dialog
		// survives to be reused if the fragment lives on.
		if (null != cgs && cgs.isShowing()) {
			cgs.dismiss();
			cgs = null;
		}
		super.onDestroy();
	}
	/**
	 * context is set in onCreateView, so calling this earlier builds the dialog with a null
	 * context.
	 */
	public void loading(){
		if (cgs == null) {
			cgs = new CgsDialog(context);
		}
		// Skipping an already showing dialog means repeated calls do not stack loading displays.
		if (!cgs.isShowing()) {
			cgs.loading();
		}
	}
	public void dismiss(){
		if (cgs != null) {
			cgs.dismiss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(getContentViewId(), container, false);
		context = getActivity();
		initViews(savedInstanceState);
		return mRootView;
	}

}
