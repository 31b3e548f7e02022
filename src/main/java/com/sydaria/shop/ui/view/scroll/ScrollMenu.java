package com.sydaria.shop.ui.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView for a goods detail page: the views declared inside it in XML come first, and below
 * them a WebView shows the goods' HTML description set with setWebContent().
 */
public class ScrollMenu extends ScrollView {

	private LinearLayout mContainer;
	private WebView mWebView;

	public ScrollMenu(Context context) {
		super(context);
		init(context);
	}

	public ScrollMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// inside another ScrollView: scroll this one first, then hand the rest of the drag out
		setNestedScrollingEnabled(true);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		super.addView(mContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mWebView = new WebView(context);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mContainer.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Views from XML go into the column above the WebView.
	 */
	@Override
	public void addView(View child) {
		mContainer.addView(child, mContainer.getChildCount() - 1);
	}

	@Override
	public void addView(View child, int index) {
		addView(child, index, child.getLayoutParams());
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addView(child, -1, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		int webIndex = mContainer.getChildCount() - 1;
		if (index < 0 || index > webIndex) {
			index = webIndex;
		}
		if (params == null) {
			mContainer.addView(child, index);
		} else if (params instanceof MarginLayoutParams) {
			mContainer.addView(child, index, new LinearLayout.LayoutParams((MarginLayoutParams) params));
		} else {
			mContainer.addView(child, index, new LinearLayout.LayoutParams(params));
		}
	}

	/**
	 * Shows the HTML below the other content; null shows nothing.
	 */
	public void setWebContent(String html) {
		mWebView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
	}
}
