/*
 * Lists the procurement requirements recommended to the logged-in seller and opens a detail screen
 * for a tapped entry. The request sends the seller key, the member id and a fixed city id. Each
 * successful response rebuilds the adapter from the parsed array and stores the same list in
 * datas, which the click handler indexes. A CgsDialog is created lazily inside the callback and
 * shown while the list is bound, then dismissed at the end of the callback. onPause hides it, and
 * onStop drops the reference so a later response builds a fresh one.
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
import com.sydaria.shop.adapter.SystemRecommendationAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.SellerSystem;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemRecommendationFragment extends BaseFragment implements XListView.IXListViewListener  {

	private MyShopApplication myShopApplication;
	private CgsDialog cgs;
	private XListView mXListView;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	public int pageno = 1;
	private Handler mXLHandler;
	private SellerSystem sellerSystem;
	/**
	 * Assigned from each successful response and shared with the adapter built in the same step,
	 * so click positions and rows refer to the same list.
	 */
	List<SellerSystem> datas;

	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXLHandler = new Handler();
		mXListView = (XListView) mRootView.findViewById(R.id.listView);
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		myShopApplication = (MyShopApplication) getActivity().getApplicationContext();
		sellerSystem = new SellerSystem();
		getSystemRecommendation();
		initListener();
	}

	public void onPause() {
		// A dialog still showing is closed when the fragment leaves the foreground.
		if(cgs != null && cgs.isShowing()){
			cgs.dismiss();
		}
		super.onPause();
	}
	public void onStop() {
		// Clearing the reference makes the next successful response create a new dialog from the
		// current activity.
		cgs = null;
		super.onStop();
	}
	private void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are shifted down by one before indexing datas, so position 1 reads
				// element 0.
				SellerSystem sellerSystem = datas.get(position - 1);								
				Intent intent = new Intent(context, ShopDemandDetailsActivity.class);				
				// member_info is checked for null before its member_id is read; either missing
				// value shows the same toast and no screen is opened.
				if(sellerSystem.member_info == null){
					Toast.makeText(context, "该会员已被删除", Toast.LENGTH_SHORT).show();
				}else{
					if(TextUtils.isEmpty(sellerSystem.member_info.member_id)) {
						Toast.makeText(context, "该会员已被删除", Toast.LENGTH_SHORT).show();							
					} else {
						// Each field is copied as its own extra, and the member fields are taken
						// from the nested member_info.
						intent.putExtra("goods_name", sellerSystem.goods_name);
						intent.putExtra("title", sellerSystem.title);
						intent.putExtra("goods_number", sellerSystem.goods_number);
						intent.putExtra("price", sellerSystem.price);
						intent.putExtra("note", sellerSystem.note);
						intent.putExtra("id", sellerSystem.id);

						intent.putExtra("member_avatar", sellerSystem.member_info.member_avatar);
						intent.putExtra("member_name",sellerSystem.member_info.member_name);
						intent.putExtra("member_id", sellerSystem.member_info.member_id);

						intent.putExtra("create_time", sellerSystem.create_time);
						intent.putExtra("industry_name", sellerSystem.industry_name);
						intent.putExtra("counts", sellerSystem.counts);
						intent.putExtra("goods_photo",sellerSystem.goods_photo);
						startActivity(intent);
					}
				}

			}
		});
	}
	private void getSystemRecommendation() {
		String url = "https://shop.example/mobile/index.php?act=api_seller_sundry&op=requirement_for_seller_self";
		HashMap<String, String> params = new HashMap<String, String>();

		// Uses the seller key; when it is empty, the error branch adds a login prompt after the
		// server's error message.
		String key = AppUtil.getSellerKey();
		String memberId = AppUtil.getMemberId();
		String city_id = "275";
		params.put("key", key);
		params.put("member_id", memberId);
		params.put("city_id", city_id);

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Formatted in the device's default time zone and shown as the list's last-refresh time.
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		mXListView.setRefreshTime(updataTime);// 设置更新时间
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				String json = data.getJson();
				if(data.getCode()==200){					
					// Created only on a successful response and reused until onStop clears it.
					if(cgs == null){
						cgs = new CgsDialog(getActivity());								
					}
					cgs.loading();
					// Pull-up loading is enabled only when the response says more data exists.
					if(!data.isHasMore()){
						mXListView.setPullLoadEnable(false);
					}else {
						mXListView.setPullLoadEnable(true);
					}
					//系统列表
					try {
						// throws if the response is not a JSON array
						new JSONArray(json);
						SystemRecommendationAdapter adapter;
						datas = (List<SellerSystem>)JSON.parseArray(json,SellerSystem.class);
						// A new adapter is set on every successful load, so the list shows just
						// this response and does not append to earlier ones.
						adapter = new SystemRecommendationAdapter(context, datas);
						mXListView.setAdapter(adapter);

					} catch (Exception e) {
						// On any parse failure the previous adapter and datas stay in place, and
						// the error is only logged.
						e.printStackTrace();
					}
				}else {
					try {
						// The error body is read as a JSON object; a missing "error" key throws
						// and is only logged, so no toast appears.
						String error = new JSONObject(json).getString("error");
						if(error!=null){
							Toast.makeText(context, error, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(TextUtils.isEmpty(AppUtil.getSellerKey())){
						Toast.makeText(getActivity(), "请登录", Toast.LENGTH_LONG).show();
					}
				}
				// cgs is null on the error path unless an earlier success created it, so it is
				// dismissed only when it exists.
				if(cgs != null){
					cgs.dismiss();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The reload runs on the main-thread handler after a one-second delay.
		mXLHandler.postDelayed(new Runnable() {
			public void run() {
				pageno = 1;
				// Load-more is re-enabled before the request; the response turns it off again if
				// it reports no more data.
				mXListView.setPullLoadEnable(true);
				getSystemRecommendation();
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			public void run() {
				pageno++;
			}
		}, 1000);
	}
}
