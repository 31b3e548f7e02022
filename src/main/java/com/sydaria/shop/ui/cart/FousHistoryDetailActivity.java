/*
 * Shows a read-only detail screen filled entirely from Intent extras, and lets the user follow or
 * unfollow the record identified by the "id" extra through a toggle button. initViews copies the
 * extras into fields and binds the views, then getDetail writes the fields into those views. The
 * focus click listener picks the add or the delete request from the button's current label and
 * posts it with the seller key. Both requests share one loading dialog held in cgs; onPause
 * dismisses it and onStop drops the reference, so the next request builds a new one.
 */
package com.sydaria.shop.ui.cart;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FousHistoryDetailActivity extends BaseActivity {
   
    /**
     * Value of the "id" extra, sent as fav_id by both the follow and the unfollow request.
     */
    private String id;
    private TextView focus;
    private View headLayout;
    private ImageView headImage;
	private TextView decribe;
	private TextView detail_number;
	private TextView detail_price;
	private TextView detail_style;
	private TextView title;
	private String mtitle;
	private TextView niName;
	private List<SysDetail> SysDetail;
	private MyShopApplication mApplication;
	private String goods_number;
	private String mprice;
	private String note;
	private String goods_name;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Loading dialog created on demand by either request method and reused until onStop clears it;
	 * both callbacks null-check it because a reply can arrive after onStop.
	 */
	private CgsDialog cgs;
	private String member_avatar;

	
	private String member_name;

	
   @Override
    protected void onPause() {
    	// Hides a visible loading dialog so it does not stay on screen over a paused window.
    	if(cgs!=null){
        	if(cgs.isShowing()){
        	cgs.dismiss();
        	}
    	}
        super.onPause();
    }
   @Override
    protected void onStop() {
    	// Dropping the reference means the next follow request creates a fresh dialog for this
    	// activity.
    	cgs=null;
    	super.onStop();
    }
	@Override
    public int getContentViewId() {
        return R.layout.activity_shop_demand_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    	mApplication=(MyShopApplication) getApplicationContext();
    	id=getIntent().getStringExtra("id");
    	goods_name=getIntent().getStringExtra("goods_name");
    	mtitle=getIntent().getStringExtra("title");
    	goods_number=getIntent().getStringExtra("goods_number");
    	mprice=getIntent().getStringExtra("price");
    	note=getIntent().getStringExtra("note");
    	member_avatar=getIntent().getStringExtra("member_avatar");
    	member_name=getIntent().getStringExtra("member_name");
    	focus = (TextView) findViewById(R.id.focus);
        headLayout = findViewById(R.id.headLayout);
        title=(TextView)findViewById(R.id.title);
        detail_style=(TextView)findViewById(R.id.detail_style);
        detail_price=(TextView)findViewById(R.id.detail_price);
        headImage=(ImageView) findViewById(R.id.headImage);
        detail_number=(TextView)findViewById(R.id.detail_number);
        decribe=(TextView)findViewById(R.id.decribe);
        niName=(TextView)findViewById(R.id.niName); 
        // Must run after every findViewById above, because getDetail writes into each of these
        // views.
        getDetail();
        focus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label is the only record of follow state: if it reads "取消关注" (unfollow) the
				// tap unfollows, otherwise it follows. The label flips at once, before the server
				// answers, and neither callback changes it back.
				if(TextUtils.equals(focus.getText().toString(), "取消关注")){
					getnoFocus();
					focus.setText("+关注");
				}else{
					getaddFocus();
					focus.setText("取消关注");
				}
			}
		});
    }
    /**取消关注
     */
	private void getnoFocus(){
		if(cgs==null){
			cgs=new CgsDialog(FousHistoryDetailActivity.this);
		}
		cgs.loading();
		String noLike="https://shop.example/mobile/index.php?act=member_favorites_cgs&op=favorites_del";
		HashMap<String, String> params=new HashMap<String, String>();
		// The seller key and fav_id together make up the whole POST body.
		String key=AppUtil.getSellerKey();
		params.put("key",key);
		params.put("fav_id", id);
		RemoteDataHandler.asyncPostDataString(noLike,params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
            	String json=data.getJson();
            	// Only code 200 counts as success. Any other reply is parsed as JSON and its
            	// "error" string is shown as a long toast; a body that is not JSON, or has no
            	// "error" key, only prints a stack trace.
            	if(data.getCode()==200){
            		AppUtil.showToastInfo(FousHistoryDetailActivity.this.context, "取消关注采购师成功");
            	}else{
            		try {
						JSONObject jo=new JSONObject(json);
						String error=jo.getString("error");
						if(error!=null){
							Toast.makeText(FousHistoryDetailActivity.this.context, error, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}
            	// Dismissed on both paths, so the dialog never stays up once a reply has arrived.
            	if(cgs!=null){
            		cgs.dismiss();
            	}
            }
        });
	}
    /**加关注
     */
	private void getaddFocus(){
		if(cgs==null){
			cgs=new CgsDialog(FousHistoryDetailActivity.this);
		}
		cgs.loading();
		String addLike="https://shop.example/mobile/index.php?act=member_favorites_cgs&op=favorites_add";
		HashMap<String, String> params=new HashMap<String, String>();
		String key=AppUtil.getSellerKey();
		params.put("key",key);
		params.put("fav_id", id);
		RemoteDataHandler.asyncPostDataString(addLike,params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
            	// The body is read but not used; success depends on the code alone, and every
            	// non-200 reply shows the already-followed message.
            	data.getJson();
            	if(data.getCode()==200){
            		AppUtil.showToastInfo(FousHistoryDetailActivity.this.context, "收藏采购师成功");
            	}else{
            		AppUtil.showToastInfo(FousHistoryDetailActivity.this.context, "您已经收藏了该采购师");
            	}
            	if(cgs!=null){
            		cgs.dismiss();
            	}
            }
        });
	}
    /**
     * Fills each text view from the fields set in initViews. A null or empty value shows "暂无"
     * (none yet), except the title, which is set as is. The avatar URL is loaded with this class's
     * own getDisplayImageOptions rather than the options field.
     */
    private void getDetail() {
    	
		title.setText(mtitle);
		detail_style.setText(TextUtils.isEmpty(goods_name)?"暂无":goods_name);
		detail_price.setText(TextUtils.isEmpty(mprice)?"暂无":mprice);
		detail_number.setText(TextUtils.isEmpty(goods_number)?"暂无":goods_number);
		decribe.setText(TextUtils.isEmpty(note)?"暂无":note);
		niName.setText(TextUtils.isEmpty(member_name)?"暂无":member_name);
		imageLoader.displayImage(member_avatar, headImage,getDisplayImageOptions(), animateFirstListener);
		
		
	}
    
    
    
 
	/**
	 * Builds new loader options on each call. The later showImageForEmptyUri and showImageOnFail
	 * calls replace the earlier ones with 0, so a null or empty avatar URL, or a failed load,
	 * shows the picture drawable, and the app icon shows while loading. RGB_565 stores 2 bytes per
	 * pixel instead of the 4 used by ARGB_8888. FadeInBitmapDisplayer(0) sets a fade of 0 ms.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
				 .showImageForEmptyUri(0)
				 .showImageOnFail(0)
				 .resetViewBeforeLoading(true)
				 .cacheOnDisk(true)
				 .cacheInMemory(true)
				 .imageScaleType(ImageScaleType.EXACTLY)
				 .bitmapConfig(Bitmap.Config.RGB_565)
				 .considerExifParams(true)
				.showImageOnLoading(R.drawable.icon_for_app_512)
				.showImageForEmptyUri(R.drawable.picture)
				.showImageOnFail(R.drawable.picture)
				.displayer(new FadeInBitmapDisplayer(0)).build();
		 return options;
	 }
}
