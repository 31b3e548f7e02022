/*
 * Lists the user's favourite goods in pages of 10 with pull-to-refresh and load-more, opens a
 * goods detail screen on tap, and removes a favourite after a confirmation dialog. getFavGoodsList
 * posts curpage and appends each returned page to favList, which the adapter shows. onRefresh
 * resets curpage to 1 and clears favList, while onLoadMore adds one to curpage. Delete requests
 * arrive as FavGoodsDelEvent on the EventBus, which the activity joins in initViews and leaves in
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
import com.sydaria.shop.adapter.FavGoodsAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.entity.FavGoodsDatas;
import com.sydaria.shop.event.FavGoodsDelEvent;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.FavHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * -------------【我的收藏->商品收藏】-------------
 */
public class FavGoodsListActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private XListView listViewID;
	private FavGoodsAdapter adapter;
	private Handler mXLHandler;
	
	@Override
	public int getContentViewId() {
		return R.layout.favgoods_list_view;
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
		adapter = new FavGoodsAdapter(context);
		listViewID.setAdapter(adapter);
		// Pull-up loading starts off and is turned on only by a response that reports further
		// pages.
		listViewID.setPullLoadEnable(false); // 设置上拉可用,false为不可用
		
		listViewID.setXListViewListener(this);
		// 点击商品
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(FavGoodsListActivity.this.context, StoreGoodsDetailsActivity.class);
					// The clicked position is reduced by one before indexing favList, so row
					// position 1 opens favList.get(0).
					intent.putExtra("goods_id", favList.get(position-1).goods_id);
					context.startActivity(intent);
				}
		});
		getFavGoodsList();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavDel(FavGoodsDelEvent event) {
		final FavGoodsDatas.FavGoods item = event.fav_goods;
		
	   	final AlertDialog.Builder bDialog =new AlertDialog.Builder(this) ;
	   	final AlertDialog bigDialog = bDialog.create();
	   	bigDialog.setCanceledOnTouchOutside(true);
		Window window = bigDialog.getWindow();
		// The dialog is shown before its window content is replaced. AlertDialog installs its own
		// layout when first shown, so a view set earlier would be overwritten.
		bigDialog.show();
		
		View view = LayoutInflater.from(this).inflate(R.layout.return_quxiao, null);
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
				// The local list is updated right after the delete call, whatever that call's
				// outcome.
				FavHelper.delGoods(item.fav_id);
				favList.remove(item);
				adapter.notifyDataSetChanged();
			}
			
		});
	}
	
	/**
	 * One-based page number sent as curpage. The page field in the request carries the page size,
	 * fixed at 10.
	 */
	public int curpage = 1;
	private List<FavGoodsDatas.FavGoods> favList = new ArrayList<FavGoodsDatas.FavGoods>();
	/** -------------【商品收藏列表】------------- */
	public void getFavGoodsList() {
		loading();
		String url = "https://shop.example/mobile/index.php?act=member_favorites&op=favorites_list";
		HashMap<String,String> posts = new HashMap<String,String>();
		posts.put("key", AppUtil.getLoginKey());
		posts.put("page", String.valueOf(10)); // 每页显示数
		posts.put("curpage", String.valueOf(curpage)); // 当前页码
		listViewID.setRefreshTime(AppUtil.getCurTime());
		RemoteDataHandler.asyncPostDataString(url, posts, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// The body is parsed before the code is checked, so its error field is available
				// to show on failure.
				FavGoodsDatas fgd = (FavGoodsDatas) AppUtil.gsonFromatData(data.getJson(),FavGoodsDatas.class);
				listViewID.stopLoadMore(); // 停止加载更多
				listViewID.stopRefresh(); // 停止刷新
				if(data.getCode() == 200) {
					// Load-more is disabled when the server reports no next page or the current
					// page has reached the total; for example, pagetotal 3 with curpage 3 turns it
					// off.
					if (!data.isHasMore() || data.getPagetotal()<=curpage) { // 是否还有下一页
						listViewID.setPullLoadEnable(false); // 设置上拉不可用
					}else {
						listViewID.setPullLoadEnable(true); // 设置上拉可用
					}
					favList.addAll(fgd.favorites_list);
					adapter.setList(favList);
				} else {
					AppUtil.showToastInfo(context, fgd.error); //报错信息
					listViewID.setPullLoadEnable(false); // 设置上拉不可用
				}
				// Closes the indicator opened by loading() at the start of the request, on both
				// branches.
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
				getFavGoodsList() ;
			}
		}, 300);
	}
	@Override
	public void onLoadMore() { // 加载更多
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				curpage += 1;
				getFavGoodsList() ;
			}
		}, 300);
	}

}
