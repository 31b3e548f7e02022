/*
 * Supplies the about-us layout through getContentViewId and sets up nothing else in initViews.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_about_us;
	}

}
