/*
 * Shows a seller's store dashboard: the store name, avatar, keyword tags and service rating, plus
 * today's statistics as text and as six round progress rings. initViews binds the views and wires
 * three click targets. It then starts two independent async POSTs that both send the seller key
 * from AppUtil: getShopDetail for the store profile, and getNumber, reached through init, for the
 * statistics. Each callback writes its results straight into the bound view fields. Store keywords
 * flow from the detail response through initTagDatas into the shared mTags list, which is then
 * handed to the TagListView. Clicks open city selection, the host's side menu, or shelf
 * management.
 */
package com.sydaria.shop.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.MainFragmentManager;
import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.custom.RoundProgressBar;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.StorInfo;
import com.sydaria.shop.ui.view.city.ChoseCityActivity;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.ui.view.tagview.TagListView;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理 fragment
 */
public class ShopManagementFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Shows the store keywords as tags; it is filled from mTags once the store detail response
     * arrives.
     */
    private TagListView mTagListView;
    private TextView mCurrentAddress;
    private ImageView userCenter;
    /**
     * Built by initTagDatas and passed whole to mTagListView; final, so the same list instance is
     * reused on every load.
     */
    private final List<Tag> mTags = new ArrayList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display options used with imageLoader when loading the store avatar into headImage.
     */
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();

    private MyShopApplication mApplication;
    String name;
    /**
     * Comma-separated store keywords from the last successful store detail response, split into
     * tags by initTagDatas.
     */
    private String store_keywords;
    private View shelfManagementLayout;
    private ImageView headImage;
    private TextView shopName;
    private RatingBar ratingbar;
    /**
     * Whole parsed store detail response, kept after getShopDetail succeeds.
     */
    private StorInfo datas;
    /**
     * Text fields for today's raw statistics; getNumber fills them with the sts_* values and
     * clears them on an error response.
     */
    private TextView price, dayshou, daydian, dayNumber, mouthNumber;
    /**
     * Each ring shows one avg_sts_* value as a percentage of the matching sts_* value, in the
     * order number, sales, browse, favorite, price, conversion.
     */
    private RoundProgressBar roundProgressBar1,
            roundProgressBar2, roundProgressBar3, roundProgressBar4,
            roundProgressBar5, roundProgressBar6;
    /**
     * Shows the raw sts_conversion value as text.
     */
    private TextView progress;

    /**
     * Passed with each avatar load so the image animates on its first display.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    @Override
    public int getContentViewId() {
        // Layout that mRootView is built from; initViews looks up every child view in it.
        return R.layout.fragment_shop_management;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //控件初始化定义
        progress = (TextView) mRootView.findViewById(R.id.progress);
        price = (TextView) mRootView.findViewById(R.id.price);
        dayshou = (TextView) mRootView.findViewById(R.id.dayshou);
        daydian = (TextView) mRootView.findViewById(R.id.daydian);
        dayNumber = (TextView) mRootView.findViewById(R.id.dayNumber);
        mouthNumber = (TextView) mRootView.findViewById(R.id.mouthNumber);

        headImage = (ImageView) mRootView.findViewById(R.id.headImage);
        shopName = (TextView) mRootView.findViewById(R.id.shopName);

        mTagListView = (TagListView) mRootView.findViewById(R.id.tagview);
        mCurrentAddress = (TextView) mRootView.findViewById(R.id.currentAddress);
        userCenter = (ImageView) mRootView.findViewById(R.id.userCenter);
        shelfManagementLayout = mRootView.findViewById(R.id.shelfManagementLayout);
        ratingbar = (RatingBar) mRootView.findViewById(R.id.ratingbar);

        roundProgressBar1 = (RoundProgressBar) mRootView.findViewById(R.id.roundProgressBar1);
        roundProgressBar2 = (RoundProgressBar) mRootView.findViewById(R.id.roundProgressBar2);
        roundProgressBar3 = (RoundProgressBar) mRootView.findViewById(R.id.roundProgressBar3);
        roundProgressBar4 = (RoundProgressBar) mRootView.findViewById(R.id.roundProgressBar4);
        roundProgressBar5 = (RoundProgressBar) mRootView.findViewById(R.id.roundProgressBar5);
        roundProgressBar6 = (RoundProgressBar) mRootView.findViewById(R.id.roundProgressBar6);

        mCurrentAddress.setOnClickListener(this);
        userCenter.setOnClickListener(this);
        shelfManagementLayout.setOnClickListener(this);
        // Both requests start only after every view field is bound, because their callbacks write
        // directly into those fields.
        mApplication = (MyShopApplication) getActivity().getApplicationContext();
        //获取店铺详情信息
        getShopDetail();
        // Both requests are asynchronous, so their callbacks can arrive in either order.
        init();
    }

    /**
     * Public entry point that reloads the statistics; calling it again re-requests them and
     * overwrites the texts and rings.
     */
    public void init() {
        //店铺状况百分比信息
        getNumber();
    }

    //店铺状况百分比信息
    private void getNumber() {
        // Statistics endpoint; only the seller key is sent with it.
        String url = "https://api.example/mobile/index.php?act=api_seller_sundry&op=statistics";
        HashMap<String, String> params = new HashMap<String, String>();

        String key = AppUtil.getSellerKey();
        params.put("key",key);
        RemoteDataHandler.asyncPostDataString(url,params,new RemoteDataHandler.Callback(){
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                Log.i("uuu",json);
                // Only a 200 code is read as statistics; any other code is read as an error body.
                if (data.getCode() == 200) {
                    try {
                        // Each getString throws JSONException if its key is absent, which skips
                        // all the view updates below it.
                        JSONObject jsonObject = new JSONObject(json);
                        String avg_sts_number = jsonObject.getString("avg_sts_number");
                        String avg_sts_sales = jsonObject.getString("avg_sts_sales");
                        String avg_sts_price = jsonObject.getString("avg_sts_price");
                        String avg_sts_browse = jsonObject.getString("avg_sts_browse");
                        String avg_sts_favorite = jsonObject.getString("avg_sts_favorite");
                        String avg_sts_conversion = jsonObject.getString("avg_sts_conversion");
                        String sts_browse = jsonObject.getString("sts_browse");
                        String sts_conversion = jsonObject.getString("sts_conversion");
                        String sts_favorite = jsonObject.getString("sts_favorite");
                        String sts_number = jsonObject.getString("sts_number");
                        String sts_price = jsonObject.getString("sts_price");
                        String sts_sales = jsonObject.getString("sts_sales");
                        // The raw sts_* strings go to the text views unchanged; the rings below
                        // use the same values as divisors.
                        progress.setText(sts_conversion);
                        price.setText(sts_price);
                        dayshou.setText(sts_favorite);
                        daydian.setText(sts_browse);
                        dayNumber.setText(sts_sales);
                        mouthNumber.setText(sts_number);
                        // a zero divisor shows an empty bar instead of crashing
                        //流量
                        if (avg_sts_number.equals("") || Integer.parseInt(sts_number) == 0){
                            // Reached when the average is an empty string or today's value parses
                            // to 0. A today value that is not an integer instead throws
                            // NumberFormatException, which is caught below and leaves this ring
                            // and all later rings unchanged.
                            roundProgressBar1.setProgress(0);
                        }else {
                            // Percentage of today's value in integer math: an average of 30 and
                            // today 120 give 3000 / 120 = 25. Multiplying before dividing keeps
                            // the result from truncating to 0 whenever the average is smaller than
                            // today's value.
                            int number = Integer.parseInt(avg_sts_number) * 100 / Integer.parseInt(sts_number);
                            roundProgressBar1.setProgress(number);
                        }
                        //销售
                        if (avg_sts_sales.equals("") || Integer.parseInt(sts_sales) == 0){
                            roundProgressBar2.setProgress(0);
                        }else {
                            int sales1 = Integer.parseInt(avg_sts_sales);
                            int sales2 = Integer.parseInt(sts_sales);
                            // Same percentage as the other rings, split into two parses; an
                            // average of 5 and today 4 give 500 / 4 = 125, which is passed on as
                            // is.
                            roundProgressBar2.setProgress(sales1 * 100 / sales2);
                        }
                        //浏览量
                        if (avg_sts_browse.equals("") || Integer.parseInt(sts_browse) == 0){
                            roundProgressBar3.setProgress(0);
                        }else {
                            int browse = Integer.parseInt(avg_sts_browse) * 100 / Integer.parseInt(sts_browse);
                            roundProgressBar3.setProgress(browse);
                        }
                        //收藏
                        if (avg_sts_favorite.equals("") || Integer.parseInt(sts_favorite) == 0){
                            roundProgressBar4.setProgress(0);
                        }else {
                            int favorite = Integer.parseInt(avg_sts_favorite) * 100 / Integer.parseInt(sts_favorite);
                            roundProgressBar4.setProgress(favorite);
                        }
                        //客单价
                        if (avg_sts_price.equals("") || Integer.parseInt(sts_price) == 0){
                            roundProgressBar5.setProgress(0);
                        }else {
                            int price = Integer.parseInt(avg_sts_price) * 100 / Integer.parseInt(sts_price);
                            roundProgressBar5.setProgress(price);
                        }
                        //转化率
                        if (avg_sts_conversion.equals("") || Integer.parseInt(sts_conversion) == 0){
                            roundProgressBar6.setProgress(0);
                        }else {
                            int conversion = Integer.parseInt(avg_sts_conversion) * 100 / Integer.parseInt(sts_conversion);
                            roundProgressBar6.setProgress(conversion);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key stops the update here; any view already
                        // set before the failure keeps its new value.
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // Thrown by parseInt on an empty or non-integer value; rings handled
                        // before the failing one keep their new progress.
                        e.printStackTrace();
                    }

                }else {
                    try {
                        // The error body must carry an error key; without it, JSONException skips
                        // both the toast and the clearing below.
                        JSONObject jsonObject = new JSONObject(json);
                        String error = jsonObject.getString("error");
                        Toast.makeText(context,error, Toast.LENGTH_LONG).show();
                        // Clears the six stat texts, while the rings keep whatever progress they
                        // last had.
                        progress.setText("");
                        price.setText("");
                        dayshou.setText("");
                        daydian.setText("");
                        dayNumber.setText("");
                        mouthNumber.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //获取店铺详情信息
    private void getShopDetail() {
        // Store detail endpoint, queried with the seller key and the seller's store id.
        String url = "https://api.example/mobile/index.php?act=store&op=store_info";
        HashMap<String, String> params = new HashMap<String, String>();
        String key = AppUtil.getSellerKey();
        String idString = AppUtil.getSellerId();
        params.put("key", key);
        params.put("store_id", idString);
        RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // An empty body is treated as a network failure, so only a toast is shown and no
                // view changes.
                if (TextUtils.isEmpty(json)){
                    AppUtil.showToastInfo(context,"网络异常，请检查网络设置");
                }else {
                    if (data.getCode() == 200) {
                        // fastjson maps the body onto StorInfo; its store_info object holds every
                        // field read below.
                        datas = JSON.parseObject(json, StorInfo.class);
                        StorInfo.Store_Info store_Infos = datas.store_info;
                        store_keywords = store_Infos.store_keywords;
                        name = store_Infos.store_name;
                        shopName.setText(name);
                        imageLoader.displayImage(store_Infos.store_avatar, headImage, options, animateFirstListener);
                        // The keywords are appended to mTags as Tag entries, and then the whole
                        // list is handed to the view.
                        initTagDatas(store_keywords);
                        mTagListView.setTags(mTags);
                        // The service credit arrives as a string and is parsed to a float for the
                        // star rating.
                        ratingbar.setRating(Float.parseFloat(store_Infos.store_servicecredit));

                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");

                            if (error != null) {
                                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * 初始化Tag，关键词按逗号分割
     */
    private void initTagDatas(String title) {
        // Null or empty keywords add no tags.
        if (!TextUtils.isEmpty(title)) {
            //按逗号分割

                String[] split = title.split(",");
            // Ids follow split order starting at 0, and every tag starts unchecked; "a,b" gives
            // tag 0 "a" and tag 1 "b". String.split drops trailing empty pieces, so "a,b," also
            // gives two tags.
            for (int i = 0; i < split.length; i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(false);
                tag.setTitle(split[i]);
                mTags.add(tag);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currentAddress://选择地址
                Intent intent = new Intent(context, ChoseCityActivity.class);
                // City selection is started for a result under request code 1001.
                startActivityForResult(intent, 1001);
                break;
            case R.id.userCenter:
                // The host activity is cast to MainFragmentManager. getActivity returns null once
                // the fragment is detached, and in that case the menu call is skipped.
                MainFragmentManager main = (MainFragmentManager) getActivity();
                if (main != null) {
                    main.showMenu();
                }

                break;
            case R.id.shelfManagementLayout://跳转到上架管理
                Intent intent1 = new Intent(context, ShelfManagementActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }


    public void getAllGoodsAndStores() {
        String url = "https://api.example/mobile/index.php?act=index&op=home_page";
        HashMap<String, String> params = new HashMap<String, String>();
        String memberID = AppUtil.getLoginKey();
        params.put("key", memberID);
        RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
            }
        });
    }
}
