/*
 * Shows one procurement requirement. The id from the launching intent is posted with the login key
 * to the getDetail endpoint, and the response fills the title, goods name, price, quantity, note,
 * poster name and avatar views. The request is started before the view fields are looked up, and
 * the callback writes to those fields, so it must run after initViews has finished. Image options
 * for the avatar come from the static builder method at the end.
 */
package com.sydaria.shop.ui.cart;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.SysDetail;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class DemandDetailsActivity extends BaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Passed to every avatar load made by this screen.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private TextView detail_number;
	private TextView detail_style;
	private TextView detail_price;
	private TextView decribe;
	private TextView niName;
	private TextView title;
	private ImageView headImage;
	private List<SysDetail> SysDetail;
	private View headLayout;
	private String id;
	private MyShopApplication mApplication;

	@Override
	public int getContentViewId() {

		return R.layout.activity_demand_details;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		mApplication = (MyShopApplication) getApplicationContext();
		// The requirement id put into the intent by ContactRecordFragment's item click.
		id = getIntent().getStringExtra("id");
		getDetail();
		headLayout = findViewById(R.id.headLayout);
		title = (TextView) findViewById(R.id.title);
		detail_style = (TextView) findViewById(R.id.detail_style);
		detail_price = (TextView) findViewById(R.id.detail_price);
		headImage = (ImageView) findViewById(R.id.headImage);
		detail_number = (TextView) findViewById(R.id.detail_number);
		decribe = (TextView) findViewById(R.id.decribe);
		niName = (TextView) findViewById(R.id.niName);

	}

	/**
	 * 网络请求
	 */
	private void getDetail() {
		String url = "https://shop.example/mobile/index.php?act=procurement_requirements&op=getDetail";
		HashMap<String, String> map = new HashMap<String, String>();
		String key = AppUtil.getLoginKey();
		map.put("key", key);
		// The id is sent under the server's procurement_requirements_id parameter.
		map.put("procurement_requirements_id", id);
		RemoteDataHandler.asyncPostDataString(url, map, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// Any other code leaves the views as the layout defines them.
				if (data.getCode() == 200) {
					String json = data.getJson();
					SysDetail = JSON.parseArray(json, SysDetail.class);

					// Each entry writes to the same views, so with several entries the last one
					// stays on screen; an empty array changes nothing.
					for (int i = 0; i < SysDetail.size(); i++) {
						String name = SysDetail.get(i).title;
						String style_de = SysDetail.get(i).goods_name;
						String price = SysDetail.get(i).price;
						String number = SysDetail.get(i).goods_number;
						String note = SysDetail.get(i).note;
						// Each entry needs a member_info object for the poster name and avatar.
						String nicheng = SysDetail.get(i).member_info.member_name;
						title.setText(name);
						detail_style.setText(style_de);
						detail_price.setText(price);
						detail_number.setText(number);
						decribe.setText(note);
						niName.setText(nicheng);
						// Loads the avatar with the options built below instead of the options
						// field.
						imageLoader.displayImage(SysDetail.get(i).member_info.member_avatar, headImage, getDisplayImageOptions(), animateFirstListener);
					}

				} else {
					return;
				}

			}

		});

	}

	 /**
	  * Builds avatar image options: memory and disk caching, view reset before loading, exact
	  * scaling, RGB_565 decoding and EXIF rotation. The app icon is shown while loading and the
	  * picture drawable for an empty URI or a failure; those later setters replace the first
	  * showImageForEmptyUri and showImageOnFail values. A fade of zero milliseconds shows the
	  * image at once.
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
        .displayer(new FadeInBitmapDisplayer(0))
        .build();
         return options;
        }
}
