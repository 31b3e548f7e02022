/*
 * Lists the user's evaluation records, requested with evaluate_type 1, one page at a time in a
 * pull-to-refresh list. getEvaluateList fetches the page numbered curpage and appends the results
 * to evaList. It then enables load-more only while the server reports further pages. onRefresh
 * resets to page 1 and clears the list, and onLoadMore moves to the next page. Both wait 300 ms
 * before fetching. A FavGoodsDelEvent received over EventBus opens a confirmation dialog and
 * deletes the favorite through FavHelper.
 */
package com.sydaria.shop.ui.mine;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.PurchaseEvaluateAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.entity.FavGoodsDatas;
import com.sydaria.shop.entity.PurchaseEvaluateDatas;
import com.sydaria.shop.event.FavGoodsDelEvent;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.FavHelper;
import com.sydaria.shop.utils.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluateHistoryActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listViewID;
    private PurchaseEvaluateAdapter adapter;
    /**
     * 1-based page sent to the server; onRefresh resets it and onLoadMore increments it.
     */
    public int curpage = 1;
    private Handler mXLHandler;
    /**
     * Grows across pages and is cleared only by onRefresh.
     */
    private List<PurchaseEvaluateDatas.PurchaseEvaluate> evaList = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_shop_evaluate;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Registers for EventBus before the first fetch, matching the unregister in onDestroy.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        mXLHandler = new Handler();
        listViewID = (XListView) findViewById(R.id.XListView);
        adapter = new PurchaseEvaluateAdapter(context);
        listViewID.setAdapter(adapter);
        // Load-more stays off until the first response shows there are more pages.
        listViewID.setPullLoadEnable(false);
        listViewID.setXListViewListener(this);
        getEvaluateList();
    }

    /**
     * The dialog uses a custom layout that has separate confirm and cancel views; tapping outside
     * it also closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavDel(final FavGoodsDelEvent event) {
        final FavGoodsDatas.FavGoods item = event.fav_goods;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would replace an earlier setContentView.
        alertDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.return_quxiao, null);
        window.setContentView(view);
        TextView conform = (TextView) view.findViewById(R.id.conform);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // The delete request is made only after confirming, and the list is redrawn right
                // away without waiting for a reply.
                FavHelper.delGoods(item.fav_id);
                evaList.remove(item);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends curpage and appends the returned page, so callers set curpage and clear evaList first
     * when starting over.
     */
    public void getEvaluateList() {
        loading();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", AppUtil.getLoginKey());
        params.put("evaluate_type", "1");
        params.put("page", String.valueOf(curpage));
        listViewID.setRefreshTime(AppUtil.getCurTime());
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=api_sundry&op=evaluation_record", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // The body is parsed before the code is checked, because the error branch reads
                // its message from the same object.
                PurchaseEvaluateDatas datas = GsonHelper.toObjectByFix(data.getJson(),
                        PurchaseEvaluateDatas.class);
                listViewID.stopLoadMore();
                listViewID.stopRefresh();
                if (data.getCode() == 200) {
                    // Load-more needs both the has-more flag and a higher page total; for example,
                    // a total of 3 at page 2 enables it, and at page 3 disables it.
                    if (data.isHasMore() && data.getPagetotal() > curpage) {
                        listViewID.setPullLoadEnable(true);
                    } else {
                        listViewID.setPullLoadEnable(false);
                    }
                    evaList.addAll(datas.datas);
                    adapter.setList(evaList);
                } else {
                    // On an error response the list keeps what it had and no more pages are
                    // offered.
                    AppUtil.showToastInfo(context, datas.error);
                    listViewID.setPullLoadEnable(false);
                }
                dismiss();
            }
        });
    }

    /**
     * Resets to page 1 and empties the list before refetching, so the refreshed data replaces the
     * old rows instead of adding to them.
     */
    @Override
    public void onRefresh() {
        mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                curpage = 1;
                evaList.clear();
                getEvaluateList();
            }
        }, 300);
    }

    /**
     * Requests the next page, whose results are added after those already shown.
     */
    @Override
    public void onLoadMore() {
        mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                curpage++;
                getEvaluateList();
            }
        }, 300);
    }

}
