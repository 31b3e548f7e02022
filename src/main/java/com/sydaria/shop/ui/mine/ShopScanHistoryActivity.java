/*
 * Shows the user's browse history of type "cgxq" in a pull-to-refresh XListView, loading 10
 * entries per page by POST. All pages accumulate in one list that the adapter holds from the
 * start. curpage is shared state: refresh clears the list and returns to page 1, load-more
 * increments it, and each response appends its rows and decides whether load-more stays enabled. A
 * CgsDialog is shown while a request is pending and dismissed when the response arrives or the
 * activity pauses. Tapping a row opens a detail screen, passing that row's fields as extras.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.ShopScanHistoryadapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.ShopScanHistory;
import com.sydaria.shop.ui.cart.FousHistoryDetailActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShopScanHistoryActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Handler mXLHandler;
	private XListView mXListView;
	ShopScanHistoryadapter adapter;
	/**
	 * The same instance is handed to the adapter in initViews and never reassigned. Clears and
	 * appends here reach the adapter through notifyDataSetChanged.
	 */
	private List<ShopScanHistory.ShopScan> addressList = new ArrayList<ShopScanHistory.ShopScan>();
	private MyShopApplication myShopApplication;
	private CgsDialog cgs;
	public int curpage = 1;
	private ArrayList<ShopScanHistory> datas;

	@Override
	protected void onPause() {
		// Dismissing in onPause keeps the loading dialog from staying up once the activity leaves
		// the foreground.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Dropping the reference makes the next load create a new dialog. The callback's null
		// check then skips dismissing when cgs has been cleared.
		cgs = null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_shop_scan_history;
	}

	/**
	 * 初始化适配器
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXLHandler = new Handler();
		mXListView = (XListView) findViewById(R.id.XListView);
		adapter = new ShopScanHistoryadapter(context);
		adapter.setList(addressList);
		mXListView.setAdapter(adapter);
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		// Load-more stays off until the first response decides from has-more and the page total.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		myShopApplication = (MyShopApplication) getApplicationContext();
		getSystemRecommendation();
		init();
	}

	private void init() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						FousHistoryDetailActivity.class);
				// Every extra is read from the same row at position - 1, so position 1 gives the
				// first history entry.
				intent.putExtra("goods_name",
						addressList.get(position - 1).cgxq_product_name);
				intent.putExtra("title", addressList.get(position - 1).cgxq_name);
				intent.putExtra("goods_number",
						addressList.get(position  - 1).cgxq_amount);
				intent.putExtra("price", addressList.get(position  - 1).cgxq_price);
				intent.putExtra("member_avatar",
						addressList.get(position  - 1).log_msg);
				intent.putExtra("member_name",
						addressList.get(position  - 1).member_name
						);
				intent.putExtra("id", addressList.get(position - 1).member_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * 获取浏览记录数据
	 */
	private void getSystemRecommendation() {
		// An existing dialog is reused, and a new one is made once onStop has cleared the field.
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();

		String url = "https://shop.example/mobile/index.php?"
				+ "act=member_browse_history&op=browse_history_list";

		HashMap<String, String> params = new HashMap<String, String>();
		AppUtil.getSellerKey();
		params.put("key", AppUtil.getLoginKey());
		// The type is fixed, "page" carries a page size of 10, and "curpage" carries the one-based
		// index.
		params.put("browse_type", "cgxq");
		params.put("page", String.valueOf(10));
		params.put("curpage", String.valueOf(curpage));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		mXListView.setRefreshTime(updataTime);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				String json = data.getJson();
				ShopScanHistory bgd = (ShopScanHistory) AppUtil.gsonFromatData(data.getJson(),
						ShopScanHistory.class);
				if (data.getCode() == 200) {
					// Load-more is enabled only when the server reports more and the current page
					// is not the last one. For example, a page total of 3 with curpage 3 disables
					// it.
					if (data.isHasMore()) {
						if (curpage != data.getPagetotal()) {
							mXListView
									.setPullLoadEnable(true);
						} else {
							mXListView
									.setPullLoadEnable(false);
						}
					} else {
						mXListView.setPullLoadEnable(false);
					}

					// Rows are always appended. A refresh has already cleared the list, so page 1
					// starts from empty.
					addressList.addAll(bgd.browse_history_list);
					adapter.setList(addressList);
					adapter.notifyDataSetChanged();
					mXListView.setFocusable(false);
					mXListView.setFocusableInTouchMode(false);
				} else {
					// Any non-200 code shows a login prompt and leaves the list untouched.
					Toast.makeText(ShopScanHistoryActivity.this, "请登录", Toast.LENGTH_LONG).show();
				}
				// Runs on both branches. The null check covers the case where onStop cleared the
				// dialog while the request was pending.
				if (cgs != null) {
					cgs.dismiss();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// After a 300 ms delay, refresh resets the page, empties the rows and re-enables load-more
		// before fetching again.
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				curpage = 1;
				addressList.clear();
				mXListView.setPullLoadEnable(true);
				getSystemRecommendation();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The counter advances before the request, so the POST sends the next page index.
				curpage++;
				getSystemRecommendation();
			}
		}, 300);
	}
}
