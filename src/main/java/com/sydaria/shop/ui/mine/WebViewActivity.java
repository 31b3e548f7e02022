/*
 * Displays a web page, taking the URL and an optional title from the intent extras
 * "webViewUrlPath" and "webViewTitle". initWebView configures the settings, then loads either the
 * URL or a built-in error page when no URL was given, and attaches two clients. The chrome client
 * drives a progress bar that hides at 100. The view client keeps link navigation inside this
 * WebView, turns network images back on once a page finishes, and swaps in the error page when a
 * load fails.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.ui.view.GlobalBackTitleBarView;

/**
 * Web view
 *
 */
public class WebViewActivity extends BaseActivity {
	
    /**
     * Inline page on a dark background with a message. It is loaded with a null base URL when no
     * URL was passed or a load error occurs.
     */
    private final String ERROR_HTML = "<html><body bgcolor='#1f1f1f'><font color='#ffffff' size='3'>找不到页面，请检查网络连接!</font></body></html>";
    
	private WebView webView;
	private WebSettings webSettings;
	private String urlPath;
	private String title;
	private GlobalBackTitleBarView titleBar;
	private ProgressBar mWebProgressBar;

	@Override
	public int getContentViewId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		Intent intent = getIntent();
		if(intent!=null){
			urlPath = intent.getStringExtra("webViewUrlPath");
			title=intent.getStringExtra("webViewTitle");
		}
		titleBar = (GlobalBackTitleBarView) findViewById(R.id.titleBar);
		webView = (WebView) findViewById(R.id.webview);
		mWebProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);
		if(!TextUtils.isEmpty(title)){
			titleBar.setTitleText(title);
		}
		initWebView();
	}
	


	private void initWebView() {
		webSettings = webView.getSettings();
		webView.setBackgroundColor(Color.parseColor("#f3f5f7"));
		webSettings.setTextZoom(100);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 缓存模式
		webSettings.setBlockNetworkImage(true); //把图片加载放在最后来加载渲染
		// 支持缩放
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
			// MEDIUM is the fallback for any density other than low, medium and high; for example,
			// a 320 dpi screen keeps MEDIUM.
			ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		switch (mDensity){
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity =  ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity =  ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				zoomDensity =  ZoomDensity.FAR;
				break;
		}
		webSettings.setDefaultZoom(zoomDensity);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		if(TextUtils.isEmpty(urlPath)){
			webView.loadDataWithBaseURL(null, ERROR_HTML, "text/html", "UTF-8", null);
		}else{
			webView.loadUrl(urlPath);
		}
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mWebProgressBar.setProgress(newProgress);
				// Any value below 100 makes the bar visible again, so it reappears for each new
				// navigation and hides when that load reaches 100.
				if(newProgress!=100){
					mWebProgressBar.setVisibility(View.VISIBLE);
				}else{
					mWebProgressBar.setVisibility(View.GONE);
				}
			}
			
		});
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //use our webview object to show target url
                webView.loadUrl(url);
                // Returning true after loading the URL here stops the system from handling it, so
                // links open inside this view.
                return true;
            }
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Images were blocked during setup so text renders first. This turns them on when
				// a page finishes, and later pages load with images enabled from the start.
				webSettings.setBlockNetworkImage(false);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error page replaces whatever content was partly loaded for the failing URL.
				webView.loadDataWithBaseURL(null, ERROR_HTML, "text/html", "UTF-8", null);
			}
		});
	}
}
