/*
 * Lists evaluation records of the type given in the "evaluateType" argument, defaulting to "1", as
 * a paged pull-to-refresh list. getEvaluateHistory fetches page `page` and appends the parsed
 * Evaluate items to `evaluate`. It enables load-more according to the server's has-more flag.
 * onRefresh restarts from page 1 with an empty list, and onLoadMore advances one page. Both wait
 * 300 ms before fetching.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.EvaluateDetailAdapter;
import com.sydaria.shop.base.BaseFragment;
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

public class EvaluateHistoryFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Declared as ListView, but the layout's R.id.listView must be an XListView, since every
     * refresh and load-more call casts it.
     */
    private ListView mXListView;

    private String type;

    private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

    private Handler mXLHandler;

    private EvaluateDetailAdapter adapter;

    /**
     * 1-based page number; reset by onRefresh and increased by onLoadMore.
     */
    private int page = 1;

    /**
     * Accumulates every loaded page and is cleared only on refresh.
     */
    private List<Evaluate> evaluate = new ArrayList<Evaluate>();

    private MyShopApplication myApplication;
    private String store_id;

    @Override
    public int getContentViewId() {
        return R.layout.listview_with_pull_refresh;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, or without this key, type stays null and the request falls back
            // to "1".
            type = bundle.getString("evaluateType");
        }
        mXListView = (ListView) mRootView.findViewById(R.id.listView);
        adapter = new EvaluateDetailAdapter(context);
        mXListView.setAdapter(adapter);
        mXLHandler = new Handler();
        ((XListView) mXListView).setXListViewListener(this);
        myApplication = (MyShopApplication) getActivity().getApplicationContext();
        getEvaluateHistory();
    }

    private void getEvaluateHistory() {
        String url = "https://shop.example/mobile/index.php?act=api_sundry&op=evaluation_record";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", AppUtil.getLoginKey());
        params.put("evaluate_type", type != null ? type : "1");
        params.put("store_id", store_id);
        params.put("page", page + "");
        // The refresh time label shows the local time of this request in the form year-month-day
        // hour:minute:second.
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
                    // The list offers load-more only when the server reports more pages.
                    if (data.isHasMore() == false) {
                        ((XListView) mXListView).setPullLoadEnable(false);
                    } else {
                        ((XListView) mXListView).setPullLoadEnable(true);
                    }
                    // On success the whole body is parsed as a JSON array of Evaluate and added to
                    // what is already loaded.
                    evaluate.addAll(JSON.parseArray(json, Evaluate.class));
                    adapter.setList(evaluate);
                    mXListView.setFocusable(false);
                    mXListView.setFocusableInTouchMode(false);
                } else {
                    // A failed response is expected to carry an "error" string, which is shown as
                    // a toast. A body without it is only printed, and the list stays as it was.
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        String error = jsonObj.getString("error");
                        if (error != null) {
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
                // Resets to page 1 and clears old items so the refetched first page replaces them;
                // load-more is re-enabled until the response decides.
                page = 1;
                evaluate.clear();
                ((XListView) mXListView).setPullLoadEnable(true);
                getEvaluateHistory();
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances to the next page, whose items are added after those already shown.
                page++;
                getEvaluateHistory();
            }
        }, 300);
    }
}
