/*
 * Shows its own layout and at once starts WebViewActivity, passing the bundled help.html asset
 * path as the "webViewUrlPath" extra; this activity is not finished and stays beneath it.
 */
package com.sydaria.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sydaria.shop.ui.mine.WebViewActivity;

public class HelpActivity2 extends Activity{
	
	private TextView textViewProtocol2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_activity2);
		Intent intent=new Intent(HelpActivity2.this, WebViewActivity.class);
        intent.putExtra("webViewUrlPath", "file:///android_asset/help.html");
        startActivity(intent);
	}
}
