/*
 * Shows a purchaser info screen with a list of three empty rows drawn by EvaluateHistoryAdapter,
 * and a follow button that switches its own label and shows a toast without any request.
 */
package com.sydaria.shop.ui.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.EvaluateHistoryAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Describe 采购商信息
 */
public class PurchaserInfoActivity extends BaseActivity {

    private ListView mListView;
    private TextView focus;
    private List<Map<String, String>> listMap = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_purchaser_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mListView = (ListView) findViewById(R.id.listView);
        focus = (TextView) findViewById(R.id.focus);

        // Three empty maps give the list three rows; the adapter decides what each row shows.
        for (int i = 0; i < 3; i++) {
            listMap.add(new HashMap<String, String>());
        }

        mListView.setAdapter(new EvaluateHistoryAdapter(context, listMap));
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);

        // 关注采购商信息
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow state lives only in the button text: the label "+关注" means not
                // followed, and any other text counts as followed.
                if (TextUtils.equals(focus.getText().toString(), "+关注")) {
                    focus.setText("取消关注");
                    AppUtil.showToastInfo(context, "已关注");
                } else {
                    focus.setText("+关注");
                    AppUtil.showToastInfo(context, "已取消关注");
                }
            }
        });
    }
}
