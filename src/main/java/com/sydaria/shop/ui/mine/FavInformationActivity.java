/*
 * Shows the favourite-information screen as a list built only from local data, with no server
 * request and no refresh or load-more handling.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.FavoritesInformationListAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.custom.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * -------------【我的收藏->资讯收藏】-------------
 */
public class FavInformationActivity extends BaseActivity{
	
	private XListView mXListView;
	private List<Map<String,String>> listMap = new ArrayList<Map<String,String>>();
	private FavoritesInformationListAdapter mAdapter;
	
	@Override
	public int getContentViewId() {
		return R.layout.favinformation_list_view;
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState){
		mXListView = (XListView) findViewById(R.id.listViewID);
		// Each of the 20 rows gets an empty map, so the adapter receives 20 items that carry no
		// fields.
		for (int i = 0; i < 20; i++) {
			Map<String,String> listItem = new HashMap<String, String>();
			listMap.add(listItem);
		}
		mAdapter = new FavoritesInformationListAdapter(context,listMap);
		mXListView.setAdapter(mAdapter);
	}

}
