/*
 * Opens the backend's payment page for the given pay_sn inside a WebView, with the user's login
 * key from AppUtil in the query. order_sn and plantBankId are appended only when they were passed,
 * and the whole URL goes through RemoteDataHandler.serverUrl before loading. JavaScript is
 * enabled, every link the page follows loads in the same WebView, and a progress bar tracks
 * loading until it reaches 100.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.ui.view.GlobalBackTitleBarView;
import com.sydaria.shop.utils.AppUtil;

/**
 * 订单支付：在WebView中打开后台的支付页面。
 * Extras: "pay_sn" (always), "order_sn" (order lists) or "plantBankId" (SelectBankActivity, bank
 * code such as "ICBC-D"). The page belongs to the backend's payment service; the app itself never
 * marks an order paid, the order lists show whatever state the backend reports afterwards.
 */
public class PayMentWebActivity extends BaseActivity {

	private GlobalBackTitleBarView titleBar;
	private WebView webView;
	private ProgressBar progressBar;
	private String pay_sn;
	private String order_sn;
	private String plantBankId;

	@Override
	public int getContentViewId() {
		return R.layout.activity_payment_web;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		pay_sn = intent.getStringExtra("pay_sn");
		order_sn = intent.getStringExtra("order_sn");
		plantBankId = intent.getStringExtra("plantBankId");

		titleBar = (GlobalBackTitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitleText("订单支付");
		progressBar = (ProgressBar) findViewById(R.id.payProgressBar);
		webView = (WebView) findViewById(R.id.payWebView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Loading the URL here and returning true keeps redirects and links inside this WebView
		// instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 支付页面内的跳转都留在本页
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and reappears when a later page load reports lower
				// progress.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});

		String url = "https://shop.example/mobile/index.php?act=member_payment&op=pay"
				+ "&key=" + AppUtil.getLoginKey() + "&pay_sn=" + pay_sn;
		// A missing or empty extra is left out of the query entirely rather than sent with an
		// empty value.
		if (!TextUtils.isEmpty(order_sn)) {
			url += "&order_sn=" + order_sn;
		}
		if (!TextUtils.isEmpty(plantBankId)) {
			url += "&plantBankId=" + plantBankId;
		}
		webView.loadUrl(RemoteDataHandler.serverUrl(url));
	}

}
