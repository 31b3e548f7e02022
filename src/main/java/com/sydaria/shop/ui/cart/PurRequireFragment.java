/*
 * Shows procurement requirements in one pull-to-refresh list with three modes picked by radio
 * buttons: system match (filtered by the chosen industry), sent requirements, and a merchant
 * contact list read from MsgUtil. initViews registers on EventBus, wires the clicks, starts the
 * category request and loads the first page of requirements. getRequires appends each page into
 * requireList, which the system-match and sent adapters both use, then redraws whichever mode is
 * checked. Refresh resets pageno to 1 and clears the list, while load-more increments pageno. The
 * publish dialog chains three spinners and passes the chosen ids to PublishRequestActivity.
 */
package com.sydaria.shop.ui.cart;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.CategoryAdapter;
import com.sydaria.shop.adapter.ContactRecordAdapter1;
import com.sydaria.shop.adapter.MsgAdapter;
import com.sydaria.shop.adapter.StyleAdapter;
import com.sydaria.shop.adapter.SystemMatchAdapter;
import com.sydaria.shop.adapter.TypeAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.MessageContactInfo;
import com.sydaria.shop.bean.MsgNewEvent;
import com.sydaria.shop.bean.RequireRefreshEvent;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.CategoryInfo;
import com.sydaria.shop.model.Systems;
import com.sydaria.shop.ui.mine.ChatActivity;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.GsonHelper;
import com.sydaria.shop.utils.MsgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Describe 供应采购（采购需求）
 */
public class PurRequireFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {

    private RadioButton systemMatchRadio, shopRecommendationRadio, alreadySendRequirementRadio;
    private TextView  publish, trade;
    private XListView mXListView;
    /**
     * Reloaded from MsgUtil whenever the contact mode is shown or a new-message event arrives; the
     * contact item click indexes into this list, so it must match what msgAdapter displays.
     */
    private List<MessageContactInfo> msgContactList;
    private MsgAdapter msgAdapter;
    private SystemMatchAdapter systemAdapter;
    private ContactRecordAdapter1 conrAdapter;
    /**
     * Holds every page fetched since the last refresh, in page order; it is the source list of
     * both SystemMatchAdapter and ContactRecordAdapter1.
     */
    private List<Systems> requireList;
    /**
     * Created in initViews and used to delay refresh and load-more by 300 ms.
     */
    private Handler mXLHandler;
    private Spinner selectCategory, selectType, selectStyle;
    private List<CategoryInfo.Type> listType;
    private TypeAdapter tAdapter;
    private CategoryAdapter cAdapter;
    private StyleAdapter sAdapter;
    private TradePopupWindow mTradePopupWindow;
    /**
     * Null until getCategory's response arrives; the dialog spinners and the trade popup both read
     * it.
     */
    private List<CategoryInfo.Category> listCategory;
    private List<CategoryInfo.Style> listStyle;
    /**
     * An empty value means no industry filter; it is set from the trade popup's item click.
     */
    private String selectedIndustry = "";
    /**
     * One-based page sent as "page": reset to 1 on refresh, incremented on load more.
     */
    public int pageno = 1;
    private String category = "", type = "";
    /**
     * Set by the dialog spinners and sent to PublishRequestActivity; values left from an earlier
     * dialog stay until a spinner reports a new selection.
     */
    private int categoryId = 0, typeId = 0, styleId = 0;

    @Override
    public void onDestroy() {
        // Pairs with the register call in initViews so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pur_require;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // listCategory is still null here; the popup receives its list later through setList in
        // getCategory's callback.
        mTradePopupWindow = new TradePopupWindow(context, listCategory, null);
        systemMatchRadio = (RadioButton) mRootView.findViewById(R.id.systemMatch);
        shopRecommendationRadio = (RadioButton) mRootView.findViewById(R.id.shopRecommendation);
        alreadySendRequirementRadio = (RadioButton) mRootView.findViewById(R.id.alreadySendRequirement);
        publish = (TextView) mRootView.findViewById(R.id.publish);
        trade = (TextView) mRootView.findViewById(R.id.trade);
        mXLHandler = new Handler();
        requireList = new ArrayList<>();
        mXListView = (XListView) mRootView.findViewById(R.id.listView);
        mXListView.setXListViewListener(this);
        // Load-more stays off until a response reports that more pages exist.
        mXListView.setPullLoadEnable(false);
        systemMatchRadio.setOnClickListener(this);
        shopRecommendationRadio.setOnClickListener(this);
        alreadySendRequirementRadio.setOnClickListener(this);
        publish.setOnClickListener(this);
        trade.setOnClickListener(this);
        getCategory();
        getRequires();
        // Makes system match the default mode; getRequires' callback checks these radios to decide
        // which view to draw.
        systemMatchRadio.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequireRefreshEvent event) {
        // Same reset as onRefresh, but with no 300 ms delay.
        pageno = 1;
        requireList.clear();
        getRequires();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(MsgNewEvent event) {
        msgContactList = MsgUtil.getMessageContactList();
        // msgAdapter exists only after the contact mode has been opened once, so before that the
        // reloaded list is only stored.
        if (msgAdapter != null) {
            msgAdapter.setList(msgContactList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade: // 选择所属行业
                // The popup is anchored to the systemMatch radio, found through the hosting
                // activity, at top centre.
                mTradePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.systemMatch), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.publish: // 发布采购需求
                showPublishDialog();
                break;
            case R.id.systemMatch: // 系统匹配
                systemMatchIn();
                break;
            case R.id.shopRecommendation: // 商家推荐（采购商联系采购信息）
                shopRecommendationIn();
                break;
            case R.id.alreadySendRequirement: // 已发送需求
                alreadySendRequireIn();
                break;
        }
    }

    /**
     * 发布采购需求
     */
    private void showPublishDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = alertBuilder.create();
        Window window = alertDialog.getWindow();
        // show() runs before setContentView so the dialog window is built first and its default
        // content is then replaced by the custom layout.
        alertDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_publish_request, null);
        window.setContentView(view);
        final TextView conform = (TextView) view.findViewById(R.id.conform);
        selectCategory = (Spinner) view.findViewById(R.id.selectTrade);
        selectType = (Spinner) view.findViewById(R.id.selectType);
        selectStyle = (Spinner) view.findViewById(R.id.selectType2);
        // Built from listCategory, which is null if the category request has not yet returned.
        cAdapter = new CategoryAdapter(context, listCategory);
        selectCategory.setAdapter(cAdapter);
        selectCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner reports the first item once an adapter is set, so each level defaults to
                // its first entry; picking category at position 2 stores that category's gc_id and
                // name and rebuilds the type spinner from its son array, which then reports
                // position 0 and rebuilds the style spinner the same way.
                if (listCategory != null)
                    listType = Arrays.asList(listCategory.get(position).son);
                categoryId = listCategory.get(position).gc_id;
                category = listCategory.get(position).gc_name;
                tAdapter = new TypeAdapter(context, listType);
                selectType.setAdapter(tAdapter);
                selectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (listType != null)
                            listStyle = Arrays.asList(listType.get(position).son);
                        typeId = listType.get(position).gc_id;
                        type = listType.get(position).gc_name;
                        sAdapter = new StyleAdapter(context, listStyle);
                        selectStyle.setAdapter(sAdapter);
                        selectStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Only the style id is kept; no style name is stored.
                                if (listStyle != null)
                                    styleId = listStyle.get(position).gc_id;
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
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category and type go by name and id, style by id only.
                Intent intent = new Intent(context, PublishRequestActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("type", type);
                intent.putExtra("styleId", styleId);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("typeId", typeId);
                context.startActivity(intent);
                alertDialog.cancel();
            }
        });
    }

    /**
     * 系统匹配
     */
    public void systemMatchIn() {
        // Created once over requireList and reused on later calls; setList below decides what it
        // shows.
        if (systemAdapter == null)
            systemAdapter = new SystemMatchAdapter(context, requireList);
        List<Systems> list = new ArrayList<>();
        // With no industry, the shared list is shown as is; otherwise a new list keeps items whose
        // industry_name equals it, e.g. industries A, B, A filtered by A give two rows.
        if (TextUtils.isEmpty(selectedIndustry)) {
            list = requireList;
        } else {
            for (Systems s : requireList) { // 选择供应采购所属行业
                if (TextUtils.equals(s.industry_name, selectedIndustry))
                    list.add(s);
            }
        }
        // The list view is shared by three modes, so each mode sets its own adapter and click
        // listener on every call.
        mXListView.setAdapter(systemAdapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header, so rows are offset by one and checked
                // against the adapter's list size.
                if (position > 0 && systemAdapter.getList() != null && systemAdapter.getList().size() > position - 1) {
                    Systems item = systemAdapter.getList().get(position - 1);
                    Intent intent = new Intent(context, DemandDetailsActivity.class);
                    intent.putExtra("id", item.id);
                    startActivity(intent);
                }
            }
        });
        systemAdapter.setList(list);
    }

    /**
     * 已发布需求
     */
    public void alreadySendRequireIn() {
        if (conrAdapter == null)
            conrAdapter = new ContactRecordAdapter1(context, requireList);
        mXListView.setAdapter(conrAdapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 && conrAdapter.getList() != null && conrAdapter.getList().size() > position - 1) {
                    Systems item = conrAdapter.getList().get(position - 1);
                    Intent intent = new Intent(context, DemandDetailsActivity.class);
                    intent.putExtra("id", item.id);
                    startActivity(intent);
                }
            }
        });
        // Shows the full requireList; the industry filter is not applied in this mode.
        conrAdapter.setList(requireList);
    }

    /**
     * 商家推荐（采购商联系采购信息）
     */
    public void shopRecommendationIn() {
        msgContactList = MsgUtil.getMessageContactList();
        if (msgAdapter == null)
            msgAdapter = new MsgAdapter(context);
        mXListView.setAdapter(msgAdapter);
        msgAdapter.setList(msgContactList);
        // Pull refresh is off here because a refresh reloads requirements, not contacts.
        mXListView.setPullRefreshEnable(false);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the header row, as in the other modes.
                MessageContactInfo item = msgContactList.get(position - 1);
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("t_id", item.contact_id);
                intent.putExtra("t_name", item.contact_name);
                intent.putExtra("require_id", item.requirementID);
                // Clears the new flag, saves it through MsgUtil and redraws the row before the
                // chat opens.
                item.is_new = false;
                MsgUtil.updateMessageContact(item);
                msgAdapter.notifyDataSetChanged();
                context.startActivity(intent);
            }
        });
    }

    /**
     * 获取所属行业（类目列表）
     */
    private void getCategory() {
        String url = "https://cgs.example/mobile/index.php?act=index&op=goods_trade_and_class&key="
                + AppUtil.getLoginKey();
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Only code 200 is handled; on any other code the popup and dialog keep an empty
                // or null list.
                if (data.getCode() == 200) {
                    CategoryInfo cats = GsonHelper.toObjectByFix(data.getJson(), CategoryInfo.class);
                    listCategory = Arrays.asList(cats.datas);
                    mTradePopupWindow.setList(listCategory);
                    mTradePopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CategoryInfo.Category item = listCategory.get(position);
                            selectedIndustry = item.gc_name;
                            trade.setText(selectedIndustry);
                            mTradePopupWindow.dismiss();
                            // Re-filters at once only when system match is visible; the other
                            // modes do not use the industry.
                            if (systemMatchRadio.isChecked())
                                systemMatchIn();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取采购商需求
     */
    private void getRequires() {
        // The loading indicator is dismissed at the end of the callback, after both success and
        // failure.
        loading();
        String url = "https://cgs.example/mobile/index.php?act=procurement_requirements&op=getList";
        HashMap<String, String> params = new HashMap<>();
        params.put("key", AppUtil.getLoginKey());
        params.put("page", String.valueOf(pageno));
        // Asks for 10 items per page.
        params.put("number", "10");
        mXListView.setRefreshTime(AppUtil.getCurTime());
        RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Both indicators are stopped because either a pull-refresh or a load-more may
                // have started this request.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (!data.isHasMore())
                        mXListView.setPullLoadEnable(false);
                    else
                        mXListView.setPullLoadEnable(true);
                    List<Systems> list = JSON.parseArray(json, Systems.class);
                    // Appends rather than replaces; callers clear the list for page 1, so page 1
                    // with 10 items and page 2 with 4 give 14 rows.
                    requireList.addAll(list);
                    // Redraws whichever mode is checked so it picks up the new items.
                    if (systemMatchRadio.isChecked())
                        systemMatchIn();
                    else if (shopRecommendationRadio.isChecked())
                        shopRecommendationIn();
                    else
                        alreadySendRequireIn();
                } else
                    mXListView.setPullLoadEnable(false);
                // Runs for both outcomes, so the loading indicator always closes.
                dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Runs on the handler's thread after 300 ms; page 1 is reloaded into an emptied list.
        mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageno = 1;
                requireList.clear();
                getRequires();
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number goes up before the request, so the next call fetches the
                // following page.
                pageno++;
                getRequires();
            }
        }, 300);
    }
}
