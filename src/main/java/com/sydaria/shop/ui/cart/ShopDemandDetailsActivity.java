/*
 * Shows one purchase requirement from the values passed in its starting intent, records a
 * browse-history entry for it, and lets the user follow or unfollow the member who posted it.
 * initViews reads every extra into fields before calling getHistory and getDetail, because both of
 * them read those fields. The follow button chooses between adding and removing by its current
 * label, and each response flips the label. A single CgsDialog serves as the loading indicator for
 * both follow requests; it is dismissed in onPause and dropped in onStop.
 */
package com.sydaria.shop.ui.cart;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.SysDetail;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDemandDetailsActivity extends BaseActivity{
    private ImageView headImage;
    private TextView niName,title,focus, detail_price, detail_number,detail_style,decribe;
    private View headLayout;
    /**
     * All of these are filled from intent extras; any extra that is missing stays null.
     */
    private String   member_avatar,counts,mprice, id, goods_name, mtitle, goods_number, member_id, industry_name, create_time, note,member_name,goods_photo;
    private MyShopApplication mApplication;
    private List<SysDetail> SysDetail;
    /**
     * Loading dialog shared by both follow requests, created lazily by whichever request runs
     * first.
     */
    private CgsDialog cgs;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onPause() {
        // Dismisses the dialog while the activity is paused, so it does not stay attached to a
        // window that is going away.
        if (cgs != null && cgs.isShowing()) {
            cgs.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cleared so the next request creates a new dialog; the callbacks check for null before
        // dismissing.
        cgs = null;
        super.onStop();
    }

    @Override
    public int getContentViewId() {

        return R.layout.activity_shop_demand_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {



        mApplication = (MyShopApplication) getApplicationContext();
        id = getIntent().getStringExtra("id");
        goods_name = getIntent().getStringExtra("goods_name");
        mtitle = getIntent().getStringExtra("title");
        goods_number = getIntent().getStringExtra("goods_number");
        member_id = getIntent().getStringExtra("member_id");
        industry_name = getIntent().getStringExtra("industry_name");
        create_time = getIntent().getStringExtra("create_time");
        mprice = getIntent().getStringExtra("price");
        note = getIntent().getStringExtra("note");
        member_avatar=getIntent().getStringExtra("member_avatar");
        member_name=getIntent().getStringExtra("member_name");
        counts = getIntent().getStringExtra("counts");
        goods_photo =getIntent().getStringExtra("goods_photo");

        focus = (TextView) findViewById(R.id.focus);


        headLayout = findViewById(R.id.headLayout);
        title = (TextView) findViewById(R.id.title);
        detail_style = (TextView) findViewById(R.id.detail_style);
        detail_price = (TextView) findViewById(R.id.detail_price);

        headImage = (ImageView) findViewById(R.id.headImage);


        detail_number = (TextView) findViewById(R.id.detail_number);
        decribe = (TextView) findViewById(R.id.decribe);
        niName=(TextView)findViewById(R.id.niName);

        // Both calls come after the extras are read, because they send or display those fields.
        getHistory();
        getDetail();
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label holds the follow state: the unfollow label "取消关注" means the
                // member is followed, so it is removed, and any other text adds the member. The
                // starting label comes from the layout.
                if(TextUtils.equals(focus.getText().toString(),"取消关注")){
                    getnoFocus();
                }else{
                    getaddFocus();
                }
            }
        });
    }
    /**
     * Posts a browse-history record of type "cgxq" built from the requirement's extras, with the
     * current time from AppUtil; extras that were null are put into the map as null values.
     */
    private void getHistory(){
        String url = "https://mall.example/mobile/index.php?act=member_browse_history&op=browse_history_add";
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("key", AppUtil.getLoginKey());
        params.put("browse_id",id);
        params.put("browse_type","cgxq");
        params.put("member_id",member_id);
        params.put("member_name",member_name);
        params.put("browse_time",AppUtil.getCurTime());
        params.put("cgxq_name",mtitle);
        params.put("cgxq_pic",goods_photo);
        params.put("cgxq_product_name",goods_name);
        params.put("cgxq_amount",goods_number);
        params.put("cgxq_price",mprice);
        params.put("log_msg",note);

        RemoteDataHandler.asyncPostDataString(url, params,
                new RemoteDataHandler.Callback() {

                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        Log.i("eee", json);
                        if (data.getCode() == 200) {
                            json.equals("1");
                        }
                    }
                });
    }

    /**
     * Removes the favourite keyed by member_id, signed with the seller key rather than the login
     * key.
     */
    private void getnoFocus() {
        if (cgs == null) {
            cgs = new CgsDialog(this);
        }
        cgs.loading();

        String url = "https://mall.example/mobile/index.php?act=member_favorites_cgs&op=favorites_del";
        HashMap<String,String> params = new HashMap<String, String>();
        String key = AppUtil.getSellerKey();

        params.put("key",key);
        params.put("fav_id",member_id);
        RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
              String json =data.getJson();
                if(data.getCode()==200){
                    // Success sets the label back to "+关注", so the next tap takes the add path.
                    AppUtil.showToastInfo(context,"取消关注采购师成功");
                    focus.setText("+关注");

                }else{
                    // On a non-200 code the server's "error" text is shown. If the body is not
                    // JSON or has no "error" key, the generic failure toast is shown instead.
                    try {
                        JSONObject o = new JSONObject(json);
                        String msg = o.getString("error");
                        if(msg != null){
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtil.showToastInfo(context,"取消关注采购师失败");
                    }
                }
                // The dialog may have been cleared in onStop while the request was running, hence
                // the null check.
                if (cgs != null) {
                    cgs.dismiss();
                }
            }
        });
    }

    /**
     * Same as getnoFocus but adds the favourite; on success the label becomes the unfollow text,
     * so the next tap removes it.
     */
    private void getaddFocus() {
        if (cgs == null) {
            cgs = new CgsDialog(this);
        }
        cgs.loading();


        String url = "https://mall.example/mobile/index.php?act=member_favorites_cgs&op=favorites_add";
        HashMap<String,String> params = new HashMap<String, String>();
        String key = AppUtil.getSellerKey();
        params.put("key", key);
        params.put("fav_id",member_id);
        RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if(data.getCode()==200){
                    AppUtil.showToastInfo(context,"收藏采购师成功");
                    focus.setText("取消关注");
                }else{
                    // msg stays null when parsing fails, and TextUtils.isEmpty treats null and ""
                    // alike, so both fall back to the generic failure text.
                    String msg = null;
                    try {
                        msg = new JSONObject(json).getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppUtil.showToastInfo(context, TextUtils.isEmpty(msg) ? "收藏采购师失败" : msg);
                }
                if (cgs != null) {
                    cgs.dismiss();
                }
            }
        });
    }

    private void getDetail() {
        title.setText(mtitle);
        detail_style.setText(goods_name);
        detail_price.setText(mprice);
        detail_number.setText(goods_number);
        decribe.setText(note);
        // Shows "暂无" when member_name is null or empty.
        niName.setText(TextUtils.isEmpty(member_name)?"暂无":member_name);


        // Uses the static options built below, not the options field.
        imageLoader.displayImage(member_avatar,headImage,ShopDemandDetailsActivity.getDisplayImageOptions(),animateFirstListener);
    }
    /**
     * The builder keeps the last value set, so the later drawable calls replace the 0 given first
     * for empty-URI and failure images. RGB_565 decodes at 2 bytes per pixel, and
     * FadeInBitmapDisplayer(0) means a fade of zero milliseconds.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0)
                .showImageOnFail(0)  //设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.EXACTLY)  //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .considerExifParams(true)
                .showImageOnLoading(R. drawable .icon_for_app_512)  // resource or drawable
                .showImageForEmptyUri(R. drawable .picture)  // resource or drawable
                .showImageOnFail(R. drawable .picture)  // resource or drawable
                .displayer(new FadeInBitmapDisplayer(0))
                .build();

        return options;
    }
}
