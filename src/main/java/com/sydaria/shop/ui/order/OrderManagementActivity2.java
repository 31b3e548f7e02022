/*
 * Shows a seller's orders in six swipeable tabs, loading the whole list once from the server and
 * filtering it locally for each tab. initViews builds one OrderListShopcomfird per title, wires
 * them to a ViewPager and tab strip, reads the "type" extra and calls getOrderList. Each response
 * replaces orderlist, and setData filters it into the selected tab's fragment. Fragments report
 * cancel and confirm actions through cancelListener, which stores the affected order and opens a
 * CgsDialog popup. The popup answers through reasonListener, which posts the change and reloads
 * the list, and one CgsDialog field is shared by every request and popup.
 */
package com.sydaria.shop.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.OrderListShopComfirdAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.custom.ShopCancle;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.model.OrderLists.Orderlist;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.ui.view.PagerSlidingTabStrip;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagementActivity2 extends BaseActivity {



    private Handler mXLHandler;
    /**
     * @Fields : 标题内容
     */
    public String[] mTitles = new String[]{"未确认", "待付款", "待发/备货", "待收/提货", "待评价", "异常"};
    public int pageno = 1;//默认第一页

    private String size = "";
    /**
     * 订单数据
     */
    ArrayList<Orderlist> orderlist = new ArrayList<>();
    /**
     * One fragment per entry in mTitles, in the same order; the adapter and setData both index it
     * by tab position, so it must stay as long as mTitles.
     */
    private List<OrderListShopcomfird> fragments = new ArrayList<>();
    /**
     * 当前选中的fragment的index
     */
    private int selectFragment = 0;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabs;
    /**
     * Order picked for cancellation; it is kept here because the reason arrives later through
     * reasonListener, whose callback carries no order.
     */
    private Orderlist.GoodList orderCancelItem;
    /**
     * Order picked by onType1 or onType2; both write this one field, so the last pick before the
     * popup answers is the one that gets posted.
     */
    private Orderlist orderSure;
    private ShopCancle shop;
    private String Type;
    /**
     * One loading/popup dialog shared by all requests and actions; onStop drops it, and each user
     * recreates it when it is null.
     */
    private CgsDialog cgs;

    @Override
    protected void onPause() {
        // Closes a showing dialog before the activity leaves the foreground.
        if(cgs!=null&&cgs.isShowing())
            cgs.dismiss();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Dropped so the next call builds a new dialog; reply callbacks check for null before
        // dismissing, since a reply can arrive after this.
        cgs=null;
        super.onStop();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_management;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The fragments are created before the adapter is set, because getItem reads this list.
        for (int i = 0; i < mTitles.length; i++) {
            OrderListShopcomfird f = new OrderListShopcomfird();
            fragments.add(f);
        }

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.viewIndicator);

        TitlePagerAdapter mPagerAdapter = new TitlePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mTabs.setViewPager(mViewPager);

        // Read before getOrderList runs, since it is sent as search_type; getStringExtra gives
        // null when the extra is absent.
        Type = getIntent().getStringExtra("type");

        // Switching tabs only filters the already-loaded list again; it makes no request.
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                setData(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Initial load; tab 0 is filled when the reply arrives, because selectFragment starts at
        // 0.
        getOrderList();
    }
    /**
     * Maps a tab position to a state code and gives that tab's fragment only the matching orders.
     * For example, Pos 2 gives state 20, so orders whose order_state or
     * order_cancel_original_state equals "20" are kept. Pos must be 0-5 to index fragments.
     */
    private void setData(int Pos) {
        selectFragment = Pos;

        int state = 0;
        switch (selectFragment) {
            case 0://未确认
                state = 5;
                break;
            case 1://待付款
                state = 10;
                break;
            case 2://待发货
                state = 20;
                break;
            case 3://待收货
                state = 30;
                break;
            case 4://待评
                state = 40;
                break;
            case 5:
                state = 50;
                break;
        }

        ArrayList<Orderlist> list = new ArrayList<>();
        String st = String.valueOf(state);
        for(Orderlist item : orderlist){
            // An order also matches on order_cancel_original_state, so it can be listed under a
            // tab other than the one for its current order_state.
            if(st.equals(item.order_state) || st.equals(item.order_cancel_original_state)){
                list.add(item);
            }
        }

        // Only this tab's fragment is updated; the others keep their last list until they are
        // selected again.
        fragments.get(Pos).setData(list,cancelListener);

    }

    /**
     * 取消订单后续
     * 执行取消操作
     */
    public void cancelOrder(Orderlist.GoodList item, String reason) {
        // The loading state is shown only when the dialog is not already showing.
        if (cgs == null)
            cgs = new CgsDialog(this);
        if (!(cgs.isShowing()))
            cgs.loading();
        String url = "https://shop.example/mobile/index.php?act=seller_order&op=order_cancel";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", AppUtil.getSellerKey());
        params.put("order_id", item.order_id);// 订单id
        params.put("reason", reason);
        RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // Success needs both HTTP 200 and a body of exactly "1"; any other 200 body only
                // closes the dialog.
                if (data.getCode() == 200) {
                    if (json.equals("1")) {
                        Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                        getOrderList();
                    }
                } else {
                    // On failure the body is read as JSON with an "error" field; a body that
                    // cannot be parsed this way throws JSONException, which is only logged.
                    try {
                        JSONObject object = new JSONObject(json);
                        String error = object.getString("error");
                        if (error != null) {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A null check is needed because onStop may clear cgs while the request is
                // pending.
                if(cgs!=null) {
                    cgs.dismiss();
                }
            }
        });
    }



    /**
     * 获取数据操作哦
     */
    public void getOrderList() {
        if (cgs == null)
            cgs = new CgsDialog(this);
        // Unlike cancelOrder, this calls loading even when the dialog is already showing.
        cgs.loading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", AppUtil.getSellerKey());
        params.put("search_type",Type);
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=seller_order&op=order_list_by_type", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Non-200 replies keep the previous orderlist and just close the dialog.
                if (data.getCode() == 200) {

                    Log.i("uuu", data.getJson().toString());
                    OrderLists datas = JSON.parseObject(data.getJson(), OrderLists.class);
                    // The list is replaced as a whole, then filtered into whichever tab is
                    // selected when the reply arrives.
                    orderlist = datas.order_list;
                    setData(selectFragment);
                }
                if(cgs!=null) {
                    cgs.dismiss();
                }
            }
        });
    }

    /**
     * 标题适配器
     */
    class TitlePagerAdapter extends FragmentPagerAdapter {

        public TitlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment, so the pager shows the same instances that setData
            // updates.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }


    }

    /**
     * Passed to each fragment through setData. Each method first saves the chosen order in a
     * field, then opens a popup only when none is showing; the popup's answer later arrives in
     * reasonListener.
     */
    private OrderListShopComfirdAdapter.OnCancelListener2 cancelListener = new OrderListShopComfirdAdapter.OnCancelListener2() {
        @Override
        public void onCancel(Orderlist.GoodList item) {
            orderCancelItem = item;
            if (cgs == null){
                cgs=new CgsDialog(OrderManagementActivity2.this);
            }
            if (!cgs.isShowing()) {
                cgs.cancelOrder2(reasonListener);
            }
        }

        @Override
        public void onType1(Orderlist item) {
            orderSure = item;
            if (cgs == null) {
                cgs = new CgsDialog(OrderManagementActivity2.this);
            }
            if(!cgs.isShowing()){
                cgs.ShifArdress(reasonListener);
            }
        }

        @Override
        public void onType2(Orderlist item) {
            orderSure = item;
            if (cgs == null) {
                cgs = new CgsDialog(OrderManagementActivity2.this);
            }
            if(!cgs.isShowing()){
                cgs.ShifYun(reasonListener);
            }
        }
    };

    /**
     * Callbacks through which CgsDialog returns what the user entered in its popups.
     */
    public interface onCancelReasonListener2 {
        void onCancelReason(String reason);
        void onSureShif(String adress);
        void onSureShifYun(String yunfei);

    }
    /**
     * Turns each popup answer into a request using the order saved by cancelListener. A cancel
     * reason goes to cancelOrder, while onSureShif and onSureShifYun both post
     * change_state_for_confirm for orderSure.
     */
    private onCancelReasonListener2 reasonListener = new onCancelReasonListener2() {
        @Override
        public void onCancelReason(String reason) {
            cancelOrder(orderCancelItem, reason);
        }

        @Override
        public void onSureShif(String adress) {
            ShifYunfei(orderSure,adress);

        }

        @Override
        public void onSureShifYun(String yunfei) {
            ShifAdress(orderSure,yunfei);
        }

        // Posts the order's order_sn with the entered text as shipping_fee. On 200 it shows a
        // success toast, reloads the list, and then shows the reply's "datas" field if present;
        // otherwise it shows the "error" field. Parse failures are only logged.
        private void ShifYunfei(Orderlist orderCancelItem, String reason) {
            String url = "https://shop.example/mobile/index.php?act=seller_order&op=change_state_for_confirm";
            HashMap<String, String> params = new HashMap<String, String>();
            String key = AppUtil.getSellerKey();
            params.put("key", key);
            params.put("order_sn", orderCancelItem.order_sn);
            params.put("shipping_fee",reason);
            RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
                @Override
                public void dataLoaded(ResponseData data) {
                    String json = data.getJson();

                    Log.d("xwc-------", json);
                    if (data.getCode() == 200) {
                        Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
                        // The reload starts before the body is parsed, so the lists refresh even
                        // when the body has no "datas" field.
                        getOrderList();
                        try {
                            JSONObject object = new JSONObject(json);
                            String datas = object.getString("datas");
                            if (datas != null) {
                                Toast.makeText(context, datas, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject object = new JSONObject(json);
                            String error = object.getString("error");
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

        // Sends the same request as ShifYunfei and handles the reply the same way.
        private void ShifAdress(Orderlist orderCancelItem, String reason) {
            String url = "https://shop.example/mobile/index.php?act=seller_order&op=change_state_for_confirm";
            HashMap<String, String> params = new HashMap<String, String>();
            String key = AppUtil.getSellerKey();
            params.put("key", key);
            params.put("order_sn", orderCancelItem.order_sn);
            params.put("shipping_fee",reason);
            RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
                @Override
                public void dataLoaded(ResponseData data) {
                    String json = data.getJson();

                    Log.d("xwc-------", json);
                    if (data.getCode() == 200) {
                        Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
                        getOrderList();
                        try {
                            JSONObject object = new JSONObject(json);
                            String datas = object.getString("datas");
                            if (datas != null) {
                                Toast.makeText(context, datas, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject object = new JSONObject(json);
                            String error = object.getString("error");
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
    };
}
