/*
 * Lists procurement requirements fetched page by page from the shop server in a pull-to-refresh
 * list, opening DemandDetailsActivity for a tapped row. pageno drives the paging: refresh sets it
 * to 1 and load-more adds one, each after a one-second delay, then getSystem posts that page with
 * the login key. On success the callback drops the accumulated rows when on page 1, appends the
 * parsed page, rebuilds the adapter and turns load-more on or off from the server's has-more flag.
 * A failed load-more steps pageno back.
 */
package com.sydaria.shop.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.ContactRecordAdapter1;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.Systems;
import com.sydaria.shop.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 采购需求列表 的Fragment 使用自定义XListView
 *
 */
public class ContactRecordFragment extends BaseFragment implements XListView.IXListViewListener{

    private Handler mXLHandler;

    private XListView mXListView;

    /**
     * 当前页码，为1时表示刷新，大于1时表示加载更多
     */
    public int pageno = 1;
    
    /**
     * Holds every page loaded since the last refresh; item clicks index into it.
     */
    List<Systems> datas;
	private String id;
	private MyShopApplication myApplication;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();


    @Override
    public int getContentViewId() {
        return R.layout.listview_with_pull_refresh;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    	
        mXListView=(XListView) mRootView.findViewById(R.id.listView);
        for (int i = 0; i < 20; i++) {
			listMap.add(new HashMap<String, String>());
		}
        myApplication = (MyShopApplication) getActivity().getApplicationContext();
        
        mXLHandler=new Handler();
        datas = new ArrayList<Systems>();
        //设置XListView监听
        mXListView.setXListViewListener(this);
       

            // First request, with pageno still 1, fills the list.
            getSystem();

		initListener();

    }

	/**
	 * 网络请求采购需求列表
	 */
	private void getSystem() {
		String url = "https://shop.example/mobile/index.php?act=procurement_requirements&op=getList";
		HashMap<String, String> params = new HashMap<String, String>();
		String key = AppUtil.getLoginKey();
		params.put("key", key);
		// The page number goes out as a string, and each page asks for 10 rows.
		params.put("page", pageno+"");
                params.put("number", "10");
		
		// The HH pattern is the 24-hour clock, so 14:05 shows as 14:05.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date(System.currentTimeMillis());
        String updataTime = sdf.format(date1);

		// The refresh-time label shows when the request was sent, not when the answer came.
		mXListView.setRefreshTime(updataTime);

		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				 // Both indicators are stopped on every response, successful or not, since either
				 // a refresh or a load-more may have started it.
				 mXListView.stopLoadMore();
		         mXListView.stopRefresh();
				
				if (data.getCode() == 200 ) {
					String json = data.getJson();					
					if (!data.isHasMore()) { //如果没有更多数据,设置不能加载更多
		                mXListView.setPullLoadEnable(false);
		            } else {    //如果还有更多数据,设置可以加载更多
		            	mXListView.setPullLoadEnable(true);

		            }
					// Page 1 means a refresh, so old rows are dropped before the new page is
					// appended.
					if(pageno == 1){
						datas.clear();
					}
					
					List<Systems> pageData = JSON.parseArray(json, Systems.class);
					// A null parse result leaves the current rows as they are.
					if (pageData != null) {
						datas.addAll(pageData);
					}
					
					// Setting a new adapter moves the list back to the top, so for pages after the
					// first the previous top row is restored to keep the reader's place.
					int firstVisible = mXListView.getFirstVisiblePosition();
					mXListView.setAdapter(new ContactRecordAdapter1(context,datas));
					if (pageno > 1) {
						mXListView.setSelection(firstVisible);
					}
				} else if (pageno > 1) {
					// Rolls back a failed load-more so the next one asks for the same page again,
					// e.g. pageno 3 fails, drops to 2, and the next load-more requests 3 again; a
					// failed refresh leaves pageno at 1.
					pageno--;
				}
			}
		});
	}
	private void initListener() {
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long ii) {
				Intent intent =new Intent(context, DemandDetailsActivity.class);
				// Same one-off offset as the contact list: position 1 is datas index 0.
				intent.putExtra("id", datas.get(position-1).id);
				startActivity(intent);
			}
		});
		
	}

	

	/**
     * 下拉刷新监听方法
     */
    @Override
    public void onRefresh() {

        mXLHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                // Re-enables load-more before fetching; the response may switch it off again if
                // the server reports no more rows.
                pageno=1;
                mXListView.setPullLoadEnable(true);
                getSystem();
            }
        },1000);
    }

    /**
     * 加载更多监听方法
     */
    @Override
    public void onLoadMore() {
            mXLHandler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    pageno++;
                    getSystem();
                }
            },1000);
    }
    

}
