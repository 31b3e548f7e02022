/*
 * Lists evaluation records, fetched page by page with a POST that sends the seller key and
 * evaluate_type 2, in a pull-to-refresh list. Each answer is parsed with fastjson into Evaluate
 * objects and added to the evaluate list. The list view then gets a new EvaluateDetailAdapter, and
 * its scroll position is kept. onRefresh and onLoadMore only set page and call getEvaluateHistory
 * again after a one-second delay. Non-200 answers show the server's error field in a toast.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.EvaluateHistoryAdapter;
import com.sydaria.shop.adapter.EvaluateDetailAdapter;
import com.sydaria.shop.base.BaseActivity;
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

public class ShopEvaluateActivity extends BaseActivity implements XListView.IXListViewListener{

	EvaluateHistoryAdapter adapter;
	private MyShopApplication myApplication;
	private String type;
	private String store_id;
	private List<Evaluate> evaluate;
	private List<Map<String,String>> listMap = new ArrayList<Map<String,String>>();
	/**
	 * 1-based page sent with each request; its value decides in dataLoaded whether evaluate
	 * restarts or grows.
	 */
	private int page = 1;
	private Handler mXLHandler;
	private ListView mXListView;

	@Override
	public int getContentViewId() {
		return R.layout.activity_shop_evaluate;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The view is held as a ListView but cast to XListView throughout, so the layout's
		// XListView id must be an XListView or those casts throw ClassCastException.
		mXListView = (ListView) findViewById(R.id.XListView);
		
		store_id = getIntent().getStringExtra("store_id");
		
		adapter = new EvaluateHistoryAdapter(context,listMap);
		mXLHandler = new Handler();
		((XListView) mXListView).setXListViewListener(this);
		
		myApplication = (MyShopApplication) getApplicationContext();
		
		getEvaluateHistory();
	}
	
	/**
	 * 获取店铺评价
	 */
	private void getEvaluateHistory() {
		final String url ="https://shop.example/mobile/index.php?"+"act=api_seller_sundry&op=evaluation_record";
		HashMap<String, String> params = new HashMap<String, String>();
		// This request uses the seller key, not the login key.
		params.put("key", AppUtil.getSellerKey());
		params.put("evaluate_type", "2");
		params.put("page", page+"");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		((XListView) mXListView).setRefreshTime(updataTime);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				((XListView) mXListView).stopLoadMore();
				((XListView) mXListView).stopRefresh();
				String json = data.getJson();
				if (data.getCode() == 200) {
					if (data.isHasMore()) {
						((XListView) mXListView).setPullLoadEnable(true);
					}else {
						((XListView) mXListView).setPullLoadEnable(false);
					}
					
					
					// The whole body is parsed as a JSON array of Evaluate; a null result adds
					// nothing.
					List<Evaluate> pageList = JSON.parseArray(json, Evaluate.class);
					// Page 1, or the first answer, starts a new list; for example, page 2 with 10
					// rows after 10 already loaded gives 20 entries.
					if (page == 1 || evaluate == null) {
						evaluate = new ArrayList<Evaluate>();
					}
					if (pageList != null) {
						evaluate.addAll(pageList);
					}
					// The adapter is replaced on every load, so the first visible row is saved and
					// selected again to keep the user's place after appending.
					int firstVisible = mXListView.getFirstVisiblePosition();
					mXListView.setAdapter(new EvaluateDetailAdapter(context, evaluate));
					mXListView.setSelection(firstVisible);
					mXListView.setFocusable(false);
					mXListView.setFocusableInTouchMode(false);
					
				}else{
					try {
						// A body without an error field throws JSONException, which is only
						// printed, so no toast appears.
						JSONObject obj = new JSONObject(json);
						String error = obj.getString("error");
						if(error!=null){
							Toast.makeText(context, error, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Page 1 makes the next answer start a new list, and load more is re-enabled in
				// case the last page had turned it off.
				page = 1;
				((XListView) mXListView).setPullLoadEnable(true);
				getEvaluateHistory();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The next answer is appended to evaluate because page is then above 1.
				page = page + 1 ;
				getEvaluateHistory();
			}
		}, 1000);
	}

}
