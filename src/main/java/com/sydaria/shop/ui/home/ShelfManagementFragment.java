/*
 * Lists a seller's offline goods and offers a popup menu for changing their shelf state.
 * getOffSelf posts the seller key with goods_type offline, and its callback parses goods_list into
 * addressList, builds a fresh adapter and stores a commonid in goods_commonid. The popup's
 * up-shelf choice posts that commonid to the goods_show operation, while the other two choices
 * only show a toast. Refresh and load-more call getOffSelf again after a one-second delay. Item
 * clicks open the detail screen for the tapped goods.
 */
package com.sydaria.shop.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.ShelfManagementAdapter2;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsLis;
import com.sydaria.shop.ui.cart.ShopDetailActivity;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfManagementFragment extends BaseFragment implements XListView.IXListViewListener{
	
	/**
	 * Declared as ListView but cast to XListView wherever pull or footer behavior is needed, so
	 * the layout must supply an XListView.
	 */
	private ListView mXListView;
	private ShelfManagementAdapter2 madapter;
	private MyShopApplication myApplication;
	private Handler mXLHandler;
	
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	
	/**
	 * Reset to 1 on refresh and raised on load-more.
	 */
	public int pageno = 1;
	
	private ShelfManagementPopupWindow menuWindow; // 自己创建的弹出框
	/**
	 * Goods parsed from the last successful response, read by the item click handler.
	 */
	ArrayList<GoodsLis> addressList;
	/**
	 * Holds the commonid that the up-shelf request sends; it is set during each successful load.
	 */
	private String goods_commonid;
	
	@Override
	public int getContentViewId() {
		return R.layout.listview_with_pull_refresh;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXListView = (ListView) mRootView.findViewById(R.id.listView);
		//弹出菜单menuWindow对象
		menuWindow = new ShelfManagementPopupWindow(getActivity(), itemsOnClick);
		myApplication = (MyShopApplication) getActivity().getApplicationContext();
		((XListView) mXListView).setXListViewListener(this);
		((XListView) mXListView).setPullRefreshEnable(true);
		mXLHandler = new Handler();
		initListener();
		// init runs after initListener, so item clicks are already wired when the first response
		// arrives.
		init();
	}
	
	public void init() {
		getOffSelf();
	}
	
	private void getOffSelf(){
		String url = "https://shop.example/mobile/index.php?act=seller_goods&op=goods_list";
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getSellerKey();
		params.put("key", key);
		params.put("goods_type", "offline");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time, in yyyy-MM-dd HH:mm:ss form, is shown as the list's last refresh time
		// before the request is sent.
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		((XListView) mXListView).setRefreshTime(updataTime);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				((XListView) mXListView).stopLoadMore();
				((XListView) mXListView).stopRefresh();
				String json = data.getJson();
				
				// Load-more is set from hasMore before the status code is checked, so it is
				// updated even for error responses.
				if (!data.isHasMore())
					((XListView) mXListView).setPullLoadEnable(false);
				else
					((XListView) mXListView).setPullLoadEnable(true);
				
				if(data.getCode()==200){
					try {
						JSONObject jsonObject = new JSONObject(json);
						String objJson = jsonObject.getString("goods_list");
						addressList = GoodsLis.newInstanceList(objJson);
						// Each pass overwrites goods_commonid, so after the loop it holds the last
						// item's value. With an empty list it keeps whatever it held before.
						for (int i = 0; i < addressList.size(); i++) {
							goods_commonid = addressList.get(i).goods_commonid;
						}
						
						// A new adapter is built on every successful load, so the list shows only
						// this response.
						madapter = new ShelfManagementAdapter2(context);
						madapter.setGoodsLis(addressList);
						mXListView.setAdapter(madapter);
						mXListView.setFocusable(false);
						mXListView.setFocusableInTouchMode(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					try {
						JSONObject jsonObject = new JSONObject(json);
						// getString throws when the error field is missing, and the catch only
						// prints the trace, so no toast appears in that case.
						String error = jsonObject.getString("error");
						if(error != null) {
							Toast.makeText(context, error, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
				// Shifted down by one to index addressList; for example, position 1 opens
				// addressList.get(0).
				intent.putExtra("goods_id", addressList.get(position-1).goods_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		// After one second, refresh resets the page, re-enables load-more and reloads.
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageno=1;
				((XListView) mXListView).setPullLoadEnable(true);
				getOffSelf();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// After one second, pageno is raised and getOffSelf runs again.
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageno++;
				getOffSelf();
			}
		}, 1000);
	}
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		

		public void onClick(View v) {
			// The popup closes before the chosen action is handled.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.upShelf:
				getupShelf();
				break;
			case R.id.shortShelf:
				AppUtil.showToastInfo(context, "已更改为缺货");
				break;
			case R.id.downShelf:
				AppUtil.showToastInfo(context, "已更改为下架");
				break;
			default:
				break;
			}
			
		}

		private void getupShelf() {
			String url = "https://shop.example/mobile/index.php?act=seller_goods&op=goods_show";
			HashMap<String, String> params = new HashMap<String, String>();
			String key = AppUtil.getSellerKey();
			params.put("key", key);
			// Sends the commonid kept by the last load; before any list has loaded it is null.
			params.put("commonids", goods_commonid);
			RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
				
				@Override
				public void dataLoaded(ResponseData data) {
					data.getJson();
							// Feedback is given only for a 200 response; other codes show nothing.
							if(data.getCode()==200){
								AppUtil.showToastInfo(context, "已更改为上架");
							}
					
				}
			});
		
		}
	
	};
}
