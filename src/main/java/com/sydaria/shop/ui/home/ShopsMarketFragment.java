/*
 * Lists stores grouped by category in an expandable list and opens AllStoresActivity when a group
 * is tapped. initViews registers with EventBus, binds the adapter to listStores, and loads the
 * home page store data. A HomePageRefreshEvent reloads that data, while a PurLoginEvent only
 * redraws the adapter. Responses are parsed with fastjson into GoodSquare and copied into
 * listStores by refreshDatas, which then expands every group. The EventBus registration made in
 * initViews is released in onDestroy.
 */
package com.sydaria.shop.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.StoresTypeExpandableListViewAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.PurLoginEvent;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.MyExpandableListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodSquare;
import com.sydaria.shop.model.HomePageRefreshEvent;
import com.sydaria.shop.ui.type.AllStoresActivity;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺市场
 */
public class ShopsMarketFragment extends BaseFragment {

    private MyExpandableListView mExListView;
    /**
     * Handed to the adapter as the same instance, so refreshDatas changes it in place rather than
     * replacing it.
     */
    public List<GoodSquare.Stores> listStores = new ArrayList<>();
    StoresTypeExpandableListViewAdapter adapter;
    /**
     * Sent as city_id with every home page request; nothing in this class changes it.
     */
    private String city_id = "275";
    private MyShopApplication myApplication;

    @Override
    public int getContentViewId() {
        return R.layout.my_expandable_listview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registration comes first so refresh events reach this fragment; onDestroy releases it.
        EventBus.getDefault().register(this);
        myApplication = (MyShopApplication) getActivity().getApplicationContext();
        mExListView = (MyExpandableListView) mRootView.findViewById(R.id.listView);
        adapter = new StoresTypeExpandableListViewAdapter(context, listStores);
        mExListView.setAdapter(adapter);
        mExListView.setFocusable(false);
        mExListView.setFocusableInTouchMode(false);
        initListener();
        getAllGoodsAndStores();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurLoginEvent event) {
        // adapter stays null until initViews creates it, so an event arriving earlier is ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering stops further event callbacks from touching this fragment's views after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void initListener() {

        // 设置ExpandableListView的点击事件
        mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                GoodSquare.Stores gcid = listStores.get(groupPosition);
                Intent intent = new Intent(context, AllStoresActivity.class);
                intent.putExtra("gc_id", gcid.gc_id);
                // The store id is read from the group's own list at the group's index, and only
                // when that list has that many entries; otherwise only gc_id is sent.
                if (groupPosition < gcid.list.size()) {
                    intent.putExtra("goods_id", gcid.list.get(groupPosition).store_id);//店铺id
                }
                startActivity(intent);
                // Returning true consumes the click, so the list does not expand or collapse the
                // group itself.
                return true;
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageRefresh(HomePageRefreshEvent event) {
        // Delivered on the main thread, so a refresh reloads the data the same way as the first
        // load.
        getAllGoodsAndStores();
    }

    public void getAllGoodsAndStores() {
        String url = "https://api.example/mobile/index.php?act=index&op=home_page";
        HashMap<String, String> params = new HashMap<String, String>();
        String memberID = AppUtil.getLoginKey();
        params.put("key", memberID);
        params.put("city_id", city_id);
        params.put("type", "store");
        RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // A non-200 code is read as an error body carrying an error message, which is
                // shown as a toast.
                if (data.getCode() == 200) {
                    GoodSquare datas = JSON.parseObject(json, GoodSquare.class);
                    refreshDatas(datas);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String error = jsonObject.getString("error");
                        if (error != null) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        });
    }

    public void refreshDatas(GoodSquare datas) {
        // Clearing first means a null response or a null store list leaves the list empty instead
        // of stale.
        listStores.clear();
        if (datas != null && datas.store != null) {
            listStores.addAll(datas.store);
        }
        adapter.notifyDataSetChanged();
        // Groups are expanded after notifyDataSetChanged, so every group index already exists in
        // the adapter.
        for (int k = 0; k < listStores.size(); k++) {
            mExListView.expandGroup(k);
        }
    }

}
