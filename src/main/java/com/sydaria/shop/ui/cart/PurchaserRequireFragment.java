/*
 * Hosts three child list fragments in one shared container, switched by radio buttons, and adds an
 * industry picker popup and a publish dialog on top. initViews wires the listeners, shows the
 * system-match tab and starts loading the industry list. Picking an industry stores it in
 * selectedIndustry, shows it on the trade label and asks the system-match child to filter; that
 * child can read the value back through getIndustry. The publish button fetches a three-level
 * category tree and opens a dialog whose three spinners are filled from that response, and
 * confirming the dialog opens PublishRequestActivity.
 */
package com.sydaria.shop.ui.cart;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.CategoryInfo;
import com.sydaria.shop.model.PublicDialog;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.GsonHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购商求购信息
 */
public class PurchaserRequireFragment extends BaseFragment implements View.OnClickListener {
    private RadioButton systemMatchRadio;
    private RadioButton shopRecommendationRadio;
    private RadioButton alreadySendRequirementRadio;
    /**
     * Each child is created on its first tab selection and is afterwards only hidden or shown, so
     * it keeps its view state across tab switches.
     */
    private SystemMatchFragment systemMatchFragment;
    private ContactRecordFragment contactRecordFragment;
    private ContactListFragment contactListFragment;
    private FragmentManager fragmentManager;
    private TextView publish, trade;
    /**
     * Rebound to the current dialog's spinners each time showPublishDialog runs; the response
     * handler in getDialogPublish writes its adapters into whichever spinners these fields point
     * to.
     */
    Spinner selectTrade, selectType, selectType2;
    /**
     * strProvince and strCity hold the text of the chosen first- and second-level entries; the
     * gc_name fields keep the last name parsed at each level.
     */
    private String strProvince, strCity, strCounty, gc_name, gc_name2, gc_name3;
    /**
     * These are zero-based spinner positions, not server category ids.
     */
    private Integer provinceId, cityId;
    private ArrayAdapter<String> adapter, adapter2, adapter3;
    private EditText display;
    private PublicDialog datas;
    /**
     * Backing lists for the three spinner levels; the adapters wrap these lists directly, so
     * changing a list and notifying updates the spinner in place.
     */
    private List<String> liststring, liststring2, liststring3;
    /**
     * Built in initViews while listCategory is still null, and given its list later by
     * getCategory's callback.
     */
    private TradePopupWindow mTradePopupWindow;
    private List<CategoryInfo.Category> listCategory;
    /**
     * Starts empty and stays empty until the user taps an industry in the popup.
     */
    private String selectedIndustry = "";
    List<String> list;
    /**
     * The raw "datas" array from the last publish-category response; the top-level spinner
     * listener looks up the "son" children of the selected position here.
     */
    private JSONArray tradeLists;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_purchaser_require;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Child fragment manager, so the tab fragments follow this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();
        // Created before getCategory runs, so that its callback can call setList on an existing
        // popup.
        mTradePopupWindow = new TradePopupWindow(context, listCategory, null);

        datas = new PublicDialog();

        systemMatchRadio = (RadioButton) mRootView.findViewById(R.id.systemMatch);
        shopRecommendationRadio = (RadioButton) mRootView.findViewById(R.id.shopRecommendation);
        alreadySendRequirementRadio = (RadioButton) mRootView.findViewById(R.id.alreadySendRequirement);
        publish = (TextView) mRootView.findViewById(R.id.publish);
        trade = (TextView) mRootView.findViewById(R.id.trade);
        liststring = new ArrayList<String>();
        liststring2 = new ArrayList<String>();
        liststring3 = new ArrayList<String>();

        systemMatchRadio.setOnClickListener(this);
        shopRecommendationRadio.setOnClickListener(this);
        alreadySendRequirementRadio.setOnClickListener(this);
        publish.setOnClickListener(this);
        trade.setOnClickListener(this);

        // Checking the radio from code does not fire its click listener, so the first tab is shown
        // by calling systemMatchIn directly.
        systemMatchRadio.setChecked(true);
        systemMatchIn();
        getCategory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade:
                // The popup is anchored to the systemMatch view found through the host activity,
                // placed at the top, centred horizontally.
                mTradePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.systemMatch), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.publish:
                showPublishDialog();
                break;
            case R.id.systemMatch:
                systemMatchIn();
                break;
            case R.id.shopRecommendation:
                shopRecommendationIn();
                break;
            case R.id.alreadySendRequirement:
                alreadySendRequireIn();
                break;
            default:
                break;
        }
    }

    private void showPublishDialog() {
        // The request completes in a later callback on the main thread, after this method has
        // returned, so by then the spinner fields below already point at this dialog's spinners.
        getDialogPublish();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = alertBuilder.create();
        Window window = alertDialog.getWindow();
        alertDialog.show();//必须在设置视图前显示
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_publish_request, null);
        window.setContentView(view);

        TextView conform = (TextView) view.findViewById(R.id.conform);
        selectTrade = (Spinner) view.findViewById(R.id.selectTrade);
        selectType = (Spinner) view.findViewById(R.id.selectType);
        selectType2 = (Spinner) view.findViewById(R.id.selectType2);

        selectTrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Stores the index and text of the selected trade, then rebuilds the second level
                // from that trade's "son" array; for example, picking index 2 lists the names
                // under datas[2].son.
                provinceId = selectTrade.getSelectedItemPosition();
                strProvince = selectTrade.getSelectedItem().toString();
                liststring2.clear();
                try {
                    JSONArray son = tradeLists.getJSONObject(position).getJSONArray("son");
                    for (int j = 0; j < son.length(); j++) {
                        liststring2.add(son.getJSONObject(j).getString("gc_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // adapter2 wraps liststring2 itself, so a notify is enough to show the rebuilt
                // list.
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
                selectType.setPrompt("请选择分类");
                // The listener is registered again on each top-level selection and replaces the
                // previous one.
                selectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Only records the second-level choice; the third spinner keeps the flat
                        // list built in getDialogPublish.
                        cityId = selectType.getSelectedItemPosition();
                        strCity = selectType.getSelectedItem().toString();
                        selectType2.setPrompt("请选择分类");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are put on the intent; the spinner choices stay in this fragment's
                // fields.
                Intent intent = new Intent(context, PublishRequestActivity.class);
                context.startActivity(intent);
                alertDialog.cancel();
            }
        });
    }

    /**
     * Requests the trade/class tree, with no login key appended, unlike getCategory. Each "datas"
     * entry carries gc_name and a "son" array, and each second-level entry carries its own "son"
     * array.
     */
    public void getDialogPublish() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(RemoteDataHandler.serverUrl("https://mall.example/mobile/index.php?act=procurement_requirements&op=goods_trade_and_class"), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonobj = response;
                    // getInt throws if "code" is absent, and the catch below then skips all of the
                    // parsing.
                    int code = jsonobj.getInt("code");
                    JSONArray lists = jsonobj.getJSONArray("datas");
                    tradeLists = lists;
                    // Clears the lists so that opening the dialog again does not add the same
                    // names a second time.
                    liststring.clear();
                    liststring2.clear();
                    liststring3.clear();
                    if (lists != null && lists.length() > 0) {
                        for (int i = 0; i < lists.length(); i++) {
                            JSONObject category = lists.getJSONObject(i);
                            gc_name = category.getString("gc_name");
                            String gc_parent_id = category.getString("gc_parent_id");
                            String gc_id = category.getString("gc_id");
                            liststring.add(gc_name);
                            // Each pass sets a new adapter over the same liststring, so after the
                            // loop the first spinner shows every top-level name.
                            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, liststring);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            selectTrade.setAdapter(adapter);
                            JSONArray son = category.getJSONArray("son");
                            if (son != null && son.length() > 0) {
                                for (int j = 0; j < son.length(); j++) {
                                    JSONObject son2 = son.getJSONObject(j);

                                    gc_name2 = son2.getString("gc_name");
                                    String gc_parent_id2 = son2.getString("gc_parent_id");
                                    String gc_id2 = son2.getString("gc_id");

                                    // Until a top-level selection rebuilds it, liststring2
                                    // collects second-level names across all top-level entries;
                                    // two trades with 3 and 2 children give 5 names.
                                    liststring2.add(gc_name2);
                                    adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, liststring2);
                                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    selectType.setAdapter(adapter2);

                                    JSONArray son3 = son2.getJSONArray("son");

                                    if (son3 != null && son3.length() > 0) {
                                        for (int k = 0; k < son3.length(); k++) {
                                            // 获取单个obj
                                            JSONObject obj3 = son3.getJSONObject(k);

                                            gc_name3 = obj3.getString("gc_name");
                                            String gc_parent_id3 = obj3.getString("gc_parent_id");
                                            String gc_id3 = obj3.getString("gc_id");
                                            // The third-level "son" key must be present; reading
                                            // it as a string throws JSONException when it is
                                            // missing, which ends the parse.
                                            String son4 = obj3.getString("son");
                                            // liststring3 gathers the third-level names of every
                                            // second-level entry into one flat list.
                                            liststring3.add(gc_name3);
                                        }
                                    }

                                    adapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, liststring3);
                                    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    selectType2.setAdapter(adapter3);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }



    /**
     * 系统匹配
     */
    public void systemMatchIn() {
        // Hides every child that exists, then adds the target on first use or shows it again.
        // commitAllowingStateLoss lets the switch go through even after the state has been saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (systemMatchFragment == null) {
            systemMatchFragment = new SystemMatchFragment();
            // Passes this fragment to the child; the industry popup later calls filter() on it.
            systemMatchFragment.setHolder(this);
            transaction.add(R.id.contentLayout, systemMatchFragment);
        } else {
            transaction.show(systemMatchFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 已发请求
     */
    public void alreadySendRequireIn() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (contactRecordFragment == null) {
            contactRecordFragment = new ContactRecordFragment();
            transaction.add(R.id.contentLayout, contactRecordFragment);
        } else {
            transaction.show(contactRecordFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 商家推荐
     */
    public void shopRecommendationIn() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (contactListFragment == null) {
            contactListFragment = new ContactListFragment();
            transaction.add(R.id.contentLayout, contactListFragment);
        } else {
            transaction.show(contactListFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Children that are still null have not been added yet, so they are skipped.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (systemMatchFragment != null) {
            transaction.hide(systemMatchFragment);
        }
        if (contactRecordFragment != null) {
            transaction.hide(contactRecordFragment);
        }
        if (contactListFragment != null) {
            transaction.hide(contactListFragment);
        }
    }

    /**
     * Returns "" until an industry has been picked.
     */
    public String getIndustry() {
        return selectedIndustry;
    }

    private void getCategory() {
        String url = "https://mall.example/mobile/index.php?act=index&op=goods_trade_and_class";
        // Appends the login key, unlike the publish-category request.
        url += "&key=" + AppUtil.getLoginKey();
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // Only code 200 is handled; with any other code the popup keeps the list it was
                // built with.
                if (data.getCode() == 200) {
                    CategoryInfo cats = GsonHelper.toObjectByFix(json, CategoryInfo.class);
                    // The popup's row positions index this list directly, so listCategory has to
                    // stay the same list that was passed to setList.
                    listCategory = Arrays.asList(cats.datas);
                    mTradePopupWindow.setList(listCategory);
                    mTradePopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CategoryInfo.Category item = listCategory.get(position);
                            // Tapping the third row, for example, sets selectedIndustry to
                            // datas[2].gc_name, shows it on the label and makes the system-match
                            // list filter again.
                            selectedIndustry = item.gc_name;
                            trade.setText(selectedIndustry);
                            if (systemMatchFragment != null) {
                                systemMatchFragment.filter();
                            }
                            mTradePopupWindow.dismiss();
                        }
                    });
                }
            }
        });
    }

}
