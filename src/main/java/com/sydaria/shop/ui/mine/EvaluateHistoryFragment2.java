/*
 * Shows a paged evaluation record list with pull-to-refresh and load-more. initViews wires the
 * list, adapter and listener, then loads the first page. onRefresh and onLoadMore each post a 300
 * ms task that sets page, and on refresh also clears evaluate, before calling getEvaluateHistory.
 * Each successful response appends its parsed Evaluate objects to evaluate and passes the whole
 * list to the adapter, so page and evaluate together hold the paging state.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.EvaluateDetailAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.Evaluate;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 评论列表fragment2
public class EvaluateHistoryFragment2 extends BaseFragment implements XListView.IXListViewListener{
	
	private List<Map<String,String>> listMap = new ArrayList<Map<String,String>>();
	
	private ListView mXListView;
	private EvaluateDetailAdapter adapter;
	
	private Handler mXLHandler;
	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}
	
	private MyShopApplication myApplication;

	/**
	 * 评论类型和店铺id
	 */
	private String type;
	private String store_id;
	
	
	@Override
	protected void initViews(Bundle savedInstanceState){
		Bundle bundle = getArguments();
	        if(bundle != null)  
	        {  
	            type = bundle.getString("evaluateType");  
	        }
		
		mXListView = (ListView) mRootView.findViewById(R.id.listView);
		adapter = new EvaluateDetailAdapter(context);
		mXListView.setAdapter(adapter);
		mXLHandler = new Handler();
		(( XListView )mXListView).setXListViewListener(this);
		myApplication = (MyShopApplication) getActivity().getApplicationContext();
		getEvaluateHistory(); // 评论列表
	}
	
	/**
	 * One-based page number sent in the page field. It is reset to 1 on refresh and increased by
	 * one on each load-more.
	 */
	private int page = 1;

	// 店铺评论
	private void getEvaluateHistory() {
		String url = "https://shop.example/mobile/index.php?act=api_sundry&op=evaluation_record";

		HashMap<String, String> posts = new HashMap<String, String>();
		posts.put("key", AppUtil.getLoginKey());
		posts.put("evaluate_type", "2");
		posts.put("store_id", store_id);
		posts.put("page", page + "");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		((XListView)mXListView).setRefreshTime(updataTime);
		
		RemoteDataHandler.asyncPostDataString(url, posts,
				new RemoteDataHandler.Callback() {
			
			
					@Override
					public void dataLoaded(ResponseData data) {
						 //加载完毕后收起加载进度条/头部刷新控件
		                ((XListView) mXListView).stopLoadMore();
		                ((XListView) mXListView).stopRefresh();
		                
						String json = (String) data.getJson();

						if (data.getCode() == 200) {
							if (!data.isHasMore()) {
								((XListView) mXListView).setPullLoadEnable(false);
							}else {
								((XListView) mXListView).setPullLoadEnable(true);
							}
							// Results are appended, not replaced: after page 2 arrives, evaluate
							// holds pages 1 and 2. That is why onRefresh must clear it first to
							// avoid duplicate rows.
							evaluate.addAll(JSON.parseArray(json, Evaluate.class));
							adapter.setList(evaluate);
							mXListView.setFocusable(false);
							mXListView.setFocusableInTouchMode(false);
						} else {
							try {
								// On a non-200 code the body must be a JSON object with an error
								// string. If it is not, the JSONException is only printed and no
								// message is shown.
								json = new JSONObject(json).getString("error"); // 报错信息
								if (json != null) {// 报错信息不为空
									Toast.makeText(context, json,
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}});
	}
	
	private List<Evaluate> evaluate = new ArrayList<Evaluate>();
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		
		// The 300 ms task runs on the main-thread Handler, so page and evaluate change only just
		// before the new request is sent.
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				page = 1;
				evaluate.clear();
				((XListView) mXListView).setPullLoadEnable(true);
				getEvaluateHistory() ;
			}
		}, 300);
		
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				page ++;
				getEvaluateHistory() ;
			}
		}, 300);
	}
	
}
