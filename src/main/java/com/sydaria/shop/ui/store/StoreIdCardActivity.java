/*
 * Shows a store's profile screen. Store fields arrive as Intent extras in initViews, which fills
 * the tag list, avatar, address, name, description and rating bar, then requests the store's
 * evaluation records over HTTP and shows them in the list. One CgsDialog loading indicator is
 * shared by getHistory and the lifecycle callbacks: onPause dismisses it and onStop nulls it, so
 * the asynchronous callback must check for null before dismissing. Tapping the collection view
 * passes store_id to FavHelper.addStore.
 */
package com.sydaria.shop.ui.store;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.EvaluateDetailAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.Evaluate;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.ui.view.tagview.TagListView;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.FavHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺详情
 */
public class StoreIdCardActivity extends BaseActivity {
	/**
	 * Created lazily in getHistory and set to null in onStop, so every use must allow for null.
	 */
	private CgsDialog cgs;

	private String store_id;
	private String store_address;// 详细
	private String area_info;// 城市
	private String store_avatar;// 店铺图
	private String store_keywords;// 店铺标签
	private String store_name;// 店铺名称
	private String store_description;// 店铺描述

	/**
	 * Kept as text and parsed to a float in init before it reaches the rating bar.
	 */
	private String store_servicecredit;// 服务信用（头像下的五角星）
	private MyShopApplication myShopApplication;
	private RatingBar ratingbar; // 评价
	private ImageView headImage;// 头像图片
	private TextView storeaddress;// 店铺地址
	private TextView Store_decription;// 店铺描述
	private TextView store_uesername;// 店铺名称
	private TextView collection; // 收藏
	private TextView storename;// 店铺名称
	private ListView listView;
	private TagListView tagListView;
	// 标签
	private final List<Tag> mTags = new ArrayList<Tag>();
	// 标签内容
	private final String[] titles = { "马可", "直", "正品", "马可", "直", "正品", "马可",
			"直", "正品" };
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onPause() {
		// Dismissing only a showing dialog keeps it from being left attached to a paused window.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// getHistory recreates the dialog if it runs again, and the pending network callback
		// relies on this null to skip dismissing.
		cgs = null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_store_id_card;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		tagListView = (TagListView) findViewById(R.id.tagview);
		tagListView.setTagViewTextColorRes(R.color.color_ffffff);
		tagListView.setTagViewBackgroundRes(R.color.color_c8c7cc);

		store_id = getIntent().getStringExtra("store_id");
		store_address = getIntent().getStringExtra("store_address");// 地址
		area_info = getIntent().getStringExtra("area_info");// 城市
		store_avatar = getIntent().getStringExtra("store_avatar");// 店铺图片
		store_keywords = getIntent().getStringExtra("store_keywords");// 标签
		store_name = getIntent().getStringExtra("store_name");// 店铺名称
		store_description = getIntent().getStringExtra("store_description");// 店铺描述
		store_servicecredit = getIntent().getStringExtra("store_servicecredit");
		// 标签
		initTagDatas(store_keywords);
		tagListView.setTags(mTags);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		headImage = (ImageView) findViewById(R.id.headImage);
		storeaddress = (TextView) findViewById(R.id.store_address);
		store_uesername = (TextView) findViewById(R.id.store_uesername);
		collection = (TextView) findViewById(R.id.collection);
		storename = (TextView) findViewById(R.id.store_name);
		Store_decription = (TextView) findViewById(R.id.Store_decription);
		listView = (ListView) findViewById(R.id.listView);
		collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//收藏
				FavHelper.addStore(store_id, context);
			}
		});

		// 数据
		for (int i = 0; i < 3; i++) {
			listMap.add(new HashMap<String, String>());
		}
		// The cast only succeeds if the application class is MyShopApplication, otherwise a
		// ClassCastException ends startup.
		myShopApplication = (MyShopApplication) getApplicationContext();
		// init needs the views looked up above, and runs before getHistory so the store details
		// show while the request is pending.
		init();

		getHistory();
	}

	private void getHistory() {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=api_sundry&op=evaluation_record";
		HashMap<String, String> params = new HashMap<String, String>();

		String key = AppUtil.getLoginKey();

		params.put("key", key);
		params.put("store_id", store_id);
		// Evaluation type and page are fixed, so only the first page of records is ever fetched.
		params.put("evaluate_type", "1");
		params.put("page", "1");

		RemoteDataHandler.asyncPostDataString(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {

						// On any other code no adapter is set and the list stays empty, but the
						// dialog is still dismissed below.
						if (data.getCode() == 200) {
							String json = data.getJson();
							// The response body is parsed as a JSON array, one Evaluate per
							// element.
							List<Evaluate> datas = JSON.parseArray(json,
									Evaluate.class);

							listView.setAdapter(new EvaluateDetailAdapter(
									context, datas));
							
							// With focus turned off the list cannot take focus from the
							// surrounding layout when its adapter is set.
							listView.setFocusable(false);
							listView.setFocusableInTouchMode(false);
						}
						// 页面停止后对话框已被置空
						if (cgs != null) {
							cgs.dismiss();
						}
					}
				});

	}

	private void init() {
		imageLoader.displayImage(store_avatar,
				headImage, getDisplayImageOptions(), animateFirstListener);
		// 详细地址
		storeaddress.setText(area_info + "  " + store_address);
		// 店铺名称
		store_uesername.setText(store_name);
		storename.setText(store_name);
		Store_decription.setText(store_description);
		// store_servicecredit may be missing or a decimal such as "4.5"; a missing or
		// unparseable value leaves the rating bar at its default.
		if (!TextUtils.isEmpty(store_servicecredit)) {
			try {
				ratingbar.setRating(Float.parseFloat(store_servicecredit));
			} catch (NumberFormatException e) {
				// 保持默认评分
			}
		}

	}

	/**
	 * 下载option
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		// Builder setters keep the last value, so the later R.drawable.picture calls replace the
		// earlier 0 placeholders. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and
		// a FadeInBitmapDisplayer with 0 means a fade of zero milliseconds.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.picture)
				.showImageForEmptyUri(R.drawable.picture)
				.showImageOnFail(R.drawable.picture)
				.displayer(new FadeInBitmapDisplayer(0)).build();
		return options;
	}

	/**
	 * 设置店铺标签
	 */
	private void initTagDatas(String title) {

		if (!TextUtils.isEmpty(title)) {
			// Keywords are split on bare commas with no trimming. For example "new, sale" gives
			// the tags "new" and " sale", whose ids are 0 and 1. Trailing empty pieces are
			// dropped, but an inner ",," still yields an empty tag.
			String[] split = title.split(",");

			for (int i = 0; i < split.length; i++) {
				Tag mTag = new Tag();
				mTag.setId(i);
				mTag.setChecked(false);
				mTag.setTitle(split[i]);

				mTags.add(mTag);
			}

		}

	}

}
