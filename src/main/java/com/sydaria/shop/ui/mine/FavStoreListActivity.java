/*
 * Lists the user's favourite stores in pages of 10 with pull-to-refresh and load-more, opens the
 * store screen on tap, and deletes a favourite after confirmation. getFavStoreList sends curpage
 * and appends each page of results to favList, the list the adapter displays. onRefresh sets
 * curpage back to 1 and empties favList, while onLoadMore moves to the next page. Deletions come
 * in as FavStoreDelEvent through the EventBus, registered in initViews and unregistered in
 * onDestroy.
 */
package com.sydaria.shop.ui.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.FavStoreAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.entity.FavStoreDatas;
import com.sydaria.shop.event.FavStoreDelEvent;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.store.StoreActivity;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.FavHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 【我的收藏->店铺收藏】
 */
public class FavStoreListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView listViewID;
	private FavStoreAdapter adapter;
	private Handler mXLHandler;
	@Override
	public int getContentViewId() {
		return R.layout.favstore_list_view;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState){
		EventBus.getDefault().register(this);
		mXLHandler = new Handler();
		
		listViewID = (XListView) findViewById(R.id.listViewID);
		adapter = new FavStoreAdapter(context);
		listViewID.setAdapter(adapter);
		// Pull-up loading stays off until a response shows there is another page.
		listViewID.setPullLoadEnable(false); // 设置上拉可用,false为不可用
		listViewID.setXListViewListener(this);
		// 点击店铺
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FavStoreListActivity.this.context,StoreActivity.class);
				// Positions are shifted by one before lookup, so the row at position 1 opens
				// favList.get(0).
				intent.putExtra("store_id", favList.get(position-1).store_id);
				context.startActivity(intent);
			}
		});
		getFavStoreList();
	}
	
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFavDel(FavStoreDelEvent event) {
		final FavStoreDatas.FavStore item = event.fav_store;
		
		final AlertDialog.Builder bDialog =new AlertDialog.Builder(context) ;
	   	final AlertDialog bigDialog = bDialog.create();
	   	bigDialog.setCanceledOnTouchOutside(true);
		Window window = bigDialog.getWindow();
		// show() runs before setContentView because AlertDialog puts in its own layout on first
		// show, which would replace a view set earlier.
		bigDialog.show();
		
		View view = LayoutInflater.from(context).inflate(R.layout.return_quxiao, null);
		
		window.setContentView(view);
		TextView conform = (TextView) view.findViewById(R.id.conform);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bigDialog.cancel();
			}
		});
		conform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bigDialog.cancel();
				// The store is deleted by store_id, and the local list and adapter are updated
				// right away without waiting on any result.
				FavHelper.delStore(item.store_id);
				favList.remove(item);
				adapter.notifyDataSetChanged();
			}
			
		});
	}
	/**
	 * One-based page number. The request's page field is the page size of 10, not this value.
	 */
	public int curpage = 1;
	private List<FavStoreDatas.FavStore> favList = new ArrayList<FavStoreDatas.FavStore>();
	/** -------------【店铺收藏列表】------------- */
	public void getFavStoreList() {
		loading();
		
		String url = "https://shop.example/mobile/index.php?act=member_favorites_store&op=favorites_list";
		HashMap<String,String> posts = new HashMap<String,String>();
		posts.put("key", AppUtil.getLoginKey());
		posts.put("page", String.valueOf(10)); // 每页显示数
		posts.put("curpage", String.valueOf(curpage)); // 当前页码
		listViewID.setRefreshTime(AppUtil.getCurTime());
		RemoteDataHandler.asyncPostDataString(url, posts, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				
				// Parsed before the status check so that fsd.error can be shown when the code is
				// not 200.
				FavStoreDatas fsd = (FavStoreDatas) AppUtil.gsonFromatData(data.getJson(),FavStoreDatas.class);
				listViewID.stopLoadMore(); // 停止加载更多
				listViewID.stopRefresh(); // 停止刷新
				
				if(data.getCode() == 200) {
					
					// No further loading when hasMore is false or curpage has reached pagetotal;
					// for example, pagetotal 2 and curpage 2 turn pull-up off.
					if (!data.isHasMore()||data.getPagetotal()<=curpage) { // 是否还有下一页
						listViewID.setPullLoadEnable(false); // 设置上拉不可用
					}else {
						listViewID.setPullLoadEnable(true); // 设置上拉可用
					}
					
					favList.addAll(fsd.favorites_list);
					adapter.setList(favList);
				} else {
					AppUtil.showToastInfo(context, fsd.error); //报错信息
					listViewID.setPullLoadEnable(false); // 设置上拉不可用
				}
				// Hides the loading indicator started by loading(), after both the success and the
				// error branch.
				dismiss();
			}
		});
	}
	@Override
	public void onRefresh() { // 刷新
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				curpage = 1;
				favList.clear();
				getFavStoreList() ;
			}
		}, 300);
	}
	@Override
	public void onLoadMore() { // 加载更多
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				curpage += 1;
				getFavStoreList() ;
			}
		}, 300);
	}
	

}
