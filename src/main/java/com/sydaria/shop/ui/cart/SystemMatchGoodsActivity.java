/*
 * Shows the goods matched to one procurement requirement, whose id arrives as the "id" intent
 * extra, in a pull-to-refresh list loaded page by page from the server. initViews builds the
 * adapter over the shared sys list, wires the listeners and fetches page 1. onRefresh and
 * onLoadMore reset or advance pageno after a 300 ms delay and call getSysList again. Its callback
 * either replaces or extends sys, then hands it to the adapter. Tapping a row opens the goods
 * detail screen, and the adapter's chat callback opens a chat with that row's seller, tagged with
 * the requirement id.
 */
package com.sydaria.shop.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.SystemMatchGoodListAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.SysGoodsList;
import com.sydaria.shop.ui.mine.ChatActivity;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMatchGoodsActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView mXListView;
	private Handler mXLHandler;
	private SystemMatchGoodListAdapter adapter;
	/**
	 * Backs the adapter for the whole screen; it is cleared only when a page-1 response arrives,
	 * and later pages are appended to it.
	 */
	private List<SysGoodsList> sys;
	String id;
	/**
	 * 1-based page number sent as "page"; onRefresh sets it back to 1 and onLoadMore increments it
	 * before each request.
	 */
	public int pageno = 1;
	@Override
	public int getContentViewId() {
		return R.layout.activity_system_match_goods;
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXListView =  (XListView) findViewById(R.id.listView);
		id = getIntent().getStringExtra("id");
		mXLHandler = new Handler();
		sys = new ArrayList<SysGoodsList>();
		adapter = new SystemMatchGoodListAdapter(context, sys);
		adapter.setListener(new SystemMatchGoodListAdapter.OnChatListener() {
			
			@Override
			public void onChatClick(SysGoodsList sgl) {
				Intent intent = new Intent(context, ChatActivity.class);
				// An empty seller id shows a toast instead of opening the chat, which also keeps
				// Integer.parseInt from being called on an empty string.
				if(TextUtils.isEmpty(sgl.seller_member_id)){
					Toast.makeText(context, "该会员已被删除", Toast.LENGTH_SHORT).show();
				}else {
					intent.putExtra("t_id", Integer.parseInt(sgl.seller_member_id));
					intent.putExtra("t_name", sgl.seller_member_name);
					intent.putExtra("require_id", id);
					context.startActivity(intent);
				}				
			}
		});
		mXListView.setAdapter(adapter);
		// Pull-up loading stays off until a response reports that more pages exist.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		getSysList();
		initListener();
	}
	private void getSysList() {
		// Paired with the dismiss() at the end of the callback, which runs on both the success and
		// the error branch.
		loading();
		String url = "https://shop.example/mobile/index.php?act=procurement_requirements&op=searchResult";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", AppUtil.getLoginKey());
		map.put("procurement_requirements_id", id);
		map.put("page", pageno+"");
		mXListView.setRefreshTime(AppUtil.getCurTime());
		RemoteDataHandler.asyncPostDataString(url, map, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				// Both indicators are stopped because the same request serves pull-to-refresh and
				// load-more.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				String json = data.getJson();
				if(data.getCode() == 200){
					if(!data.isHasMore()){
						mXListView.setPullLoadEnable(false);
					}else {
						mXListView.setPullLoadEnable(true);
					}
					// Page 1 replaces the list while later pages append: after loading pages 1 to
					// 3, a refresh clears everything and shows only the new page 1.
					if (pageno == 1) {
						sys.clear();
					}
					sys.addAll((List<SysGoodsList>)JSON.parseArray(json, SysGoodsList.class));
					adapter.setList(sys);
				}else {
					// A non-200 body is read as a JSON object; if it has no "error" key, getString
					// throws and the exception is only logged.
					try {
						String error = new JSONObject(json).getString("error");
						if(error!=null){
							Toast.makeText(SystemMatchGoodsActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				dismiss();
			}
		});
	}
	private void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, StoreGoodsDetailsActivity.class);
				// The row position is shifted down by one before indexing, so list position 1 maps
				// to sys index 0.
				intent.putExtra("goods_id", sys.get(position-1).goods_id);
				startActivity(intent);
			}
			
		});
		
	}
	@Override
	public void onRefresh() {
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageno = 1;
				getSysList();				
			}
		}, 300);
	}
	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageno++;
				getSysList();				
			}
		}, 300);
	}
}
