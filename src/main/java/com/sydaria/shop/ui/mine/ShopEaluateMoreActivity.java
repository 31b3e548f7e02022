/*
 * Shows the stores of one goods category, taken from the launching intent's gc_id, in a
 * pull-to-refresh XListView, loading them page by page with GET requests to the store_list
 * endpoint. onRefresh and onLoadMore only change pageno and call getAllStores again. Its callback
 * uses pageno to decide whether a page replaces addressList and rebuilds mAdapter, or is appended
 * to it. A long press opens a dialog whose Delete button calls deleteFav, which posts to the
 * favorites delete endpoint and reloads the list when the server answers "1".
 */
package com.sydaria.shop.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.AllStoresAdapter;
import com.sydaria.shop.adapter.ShopFavoritesStoreListViewAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.FavStoreList;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.StoreLists;
import com.sydaria.shop.ui.store.StoreActivity;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopEaluateMoreActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView listViewID;
	private ArrayList<FavStoreList> favoritesLists;
	private ShopFavoritesStoreListViewAdapter adapter;
	private MyShopApplication myApplication;
	private AllStoresAdapter mAdapter;
	private String gc_id;
	private String store_id;
	private Handler mXLHandler;
	ArrayList<StoreLists> addressList;
	/**
	 * 1-based page sent as curpage; onRefresh resets it to 1, onLoadMore increments it, and
	 * dataLoaded reads it to choose between replacing and appending.
	 */
	public int pageno = 1;
	public String sort = "3";  //排序方式
	private ArrayList<StoreLists> storeLists;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_shop_ealuate_more;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		// The application object is needed by the login POST in deleteFav.
		myApplication= (MyShopApplication) context.getApplicationContext();
		
		mXLHandler = new Handler();
		// A missing extra leaves gc_id null, and string concatenation then puts the text "null"
		// into the request URL.
		gc_id = getIntent().getStringExtra("gc_id");
		
		initViewID();
	}

	public void initViewID() {
		listViewID = (XListView) findViewById(R.id.XListView);
		favoritesLists = new ArrayList<FavStoreList>();
		
		// The listener is registered before the first load, so pull gestures on the list reach
		// onRefresh and onLoadMore.
		listViewID.setXListViewListener(this);
		getAllStores();
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,StoreActivity.class);
				// The clicked position is shifted down by one before indexing, so list position 1
				// opens the store at addressList index 0.
				intent.putExtra("store_id", addressList.get(position-1).store_id);
				startActivity(intent);
			}
		});
		
		// Focus is enabled only until the first successful load, which turns it off again.
		listViewID.setFocusable(true);
		listViewID.setFocusableInTouchMode(true);
		
		/**
		 * 设置ListView长按点击事件
		 */
		listViewID.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The dialog appears only when the list returns a non-null item at the pressed
				// position; Delete passes that item's store id to deleteFav.
				final FavStoreList bean = (FavStoreList) listViewID.getItemAtPosition(arg2);
				if (bean != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("功能选择").setMessage("您确定操作的功能？");
					builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							//删除
							deleteFav(bean.getStore_id());
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
							}
						}).create().show();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	private void getAllStores() {
		// The query carries the category, fixed page and order values, the current sort and
		// pageno, and the login key, so pageno 3 requests curpage=3.
		final String url = "https://shop.example/mobile/index.php?"+
				"act=goods&op=store_list&gc_id="+gc_id+"&page=10&order=2&sort="+sort+"&curpage="+pageno+"&key="+AppUtil.getLoginKey();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		// The refresh time shown is when the request starts, not when its answer arrives.
		listViewID.setRefreshTime(updataTime);
		
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				// Both indicators are stopped before the status check, so they end even on a
				// non-200 answer or a parse failure.
				listViewID.stopLoadMore();
				listViewID.stopRefresh();
				String json = data.getJson();
				Log.i("json",json);
				if (data.getCode()== 200) {
					// The server's has-more flag turns the load-more footer on or off.
					if (data.isHasMore()) {
						listViewID.setPullLoadEnable(true);
					}else {
						listViewID.setPullLoadEnable(false);
					}
					try {
						JSONObject obj = new JSONObject(json);
						String objJson = obj.getString("store_list");
						ArrayList<StoreLists> pageList = StoreLists.newInstanceList(objJson);
						// Page 1, or the first answer, builds a new adapter from the page; for
						// example, after load more with pageno 2 the rows are appended and the
						// existing adapter is notified.
						if (pageno == 1 || addressList == null || mAdapter == null) {
							addressList = pageList;
							mAdapter = new AllStoresAdapter(context, storeLists);
							mAdapter.setStoreLists(addressList);
							listViewID.setAdapter(mAdapter);
						} else {
							addressList.addAll(pageList);
							mAdapter.setStoreLists(addressList);
							mAdapter.notifyDataSetChanged();
						}
						listViewID.setFocusable(false);
						listViewID.setFocusableInTouchMode(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 删除收藏的店铺
	 */
	public void deleteFav(String store_id){
		
		// The POST carries the store id and login key and goes through the login-aware call, which
		// is given the application object.
		final String url = "https://shop.example/mobile/index.php?"+
				"act=member_favorites_store&op=favorites_del";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("store_id", store_id);
		params.put("key", AppUtil.getLoginKey());
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					// A body of exactly "1" means success: a toast is shown and getAllStores
					// reruns with the current pageno.
					if(json.equals("1")){
						AppUtil.showToastInfo(context, "删除成功");
						getAllStores();
					}
					try {
						// The body is then parsed as an object to show its error field; a plain
						// "1" is not an object, so it throws JSONException, which is only printed.
						JSONObject obj = new JSONObject(json);
						String error = obj.getString("error");
						if(error!=null){
							AppUtil.showToastInfo( context, error);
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
		// Reloading is delayed one second on the main-thread handler.
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Returning to page 1 makes dataLoaded replace the list, and load more is
				// re-enabled in case the last page had turned it off.
				pageno = 1;
				listViewID.setPullLoadEnable(true);
				getAllStores();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Any pageno above 1 makes dataLoaded append the next page to addressList.
				pageno++;
				getAllStores();
			}
		}, 1000);
	}

}
