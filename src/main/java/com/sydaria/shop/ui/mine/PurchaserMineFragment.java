/*
 * Shows the buyer's profile page. Name and avatar come from locally stored account values, and
 * counts of favorite goods, favorite stores and browsed items come from the server. Tiles open the
 * favorites, history, order, evaluation and complaint screens. BaseFragment supplies the layout
 * through getContentViewId and calls initViews, which binds views from mRootView, wires each
 * clickable view to onClick, fills name and avatar, then starts the statistics request. The counts
 * are written in that request's callback, so until it returns they show what the layout defines.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.order.OrderManagementActivity;
import com.sydaria.shop.ui.view.headview.SixSideImage;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家我的信息
 */

public class PurchaserMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Together with the three order labels, these are the views registered in initListener;
     * onClick tells them apart by id.
     */
    private View favGoodsLayout, favStoreLayout, scanHistoryLayout, orderLayout, complainLayout, evaluateLayout;
    private TextView countgoods, countstore, counthistory;
    private SixSideImage headImage;
    private TextView nicheng, order_normol, order_timer, order_reissue;

    @Override
    public int getContentViewId() {
	return R.layout.fragment_purchaser_mine;
    }

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
	headImage = (SixSideImage) mRootView.findViewById(R.id.headImage);
	favGoodsLayout = mRootView.findViewById(R.id.favGoodsLayout);
	favStoreLayout = mRootView.findViewById(R.id.favStoreLayout);
	nicheng = (TextView) mRootView.findViewById(R.id.nicheng);
	countgoods = (TextView) mRootView.findViewById(R.id.countgoods);
	counthistory = (TextView) mRootView.findViewById(R.id.counthistory);
	countstore = (TextView) mRootView.findViewById(R.id.countstore);
	scanHistoryLayout = mRootView.findViewById(R.id.scanHistoryLayout);
	complainLayout = mRootView.findViewById(R.id.complainLayout);
	evaluateLayout = mRootView.findViewById(R.id.evaluateLayout);
	orderLayout = mRootView.findViewById(R.id.orderLayout);
	order_normol = (TextView) mRootView.findViewById(R.id.order_normol);
	order_timer = (TextView) mRootView.findViewById(R.id.order_timer);
	order_reissue = (TextView) mRootView.findViewById(R.id.order_reissue);
	initListener();
	nicheng.setText(AppUtil.getUserName());
	// The avatar uses getDisplayImageOptions below, which shows R.drawable.picture while loading,
	// for an empty URL and on failure.
	imageLoader.displayImage(AppUtil.getMemberAvatar(), headImage, getDisplayImageOptions(), animateFirstListener);
	init();
    }

    public void init() {
	getPurchaserNumber();
    }

    public void getPurchaserNumber() {
	String url = "https://shop.example/mobile/index.php?act=api_sundry&op=getMyStatistics";
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("key", AppUtil.getLoginKey());
	// The callback parses the body whatever the response code. If any of the four keys is missing,
	// getString throws JSONException before any text is set, so all three counts keep their old
	// values.
	RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

	    @Override
	    public void dataLoaded(ResponseData data) {
		String json = data.getJson();
		try {
		    JSONObject jsonObject = new JSONObject(json);
		    String goodsCountForFavorites = jsonObject.getString("goodsCountForFavorites");
		    String storeCountForFavorites = jsonObject.getString("storeCountForFavorites");
		    String goodsCountForHistory = jsonObject.getString("goodsCountForHistory");
		    String storeCountForHistory = jsonObject.getString("storeCountForHistory");

		    // 收藏数为空时显示0
		    countgoods.setText(TextUtils.isEmpty(goodsCountForFavorites) ? "0" : goodsCountForFavorites);
		    countstore.setText(TextUtils.isEmpty(storeCountForFavorites) ? "0" : storeCountForFavorites);
		    //浏览记录 = 浏览商品数 + 浏览店铺数
		    counthistory.setText(
			    String.valueOf((Integer.parseInt(goodsCountForHistory) + Integer.parseInt(storeCountForHistory))));
		} catch (JSONException e) {
		    e.printStackTrace();
		} catch (NumberFormatException e) {
		    e.printStackTrace();
		}

	    }
	});
    }

    // 设置监听
    private void initListener() {
	favGoodsLayout.setOnClickListener(this);
	favStoreLayout.setOnClickListener(this);
	scanHistoryLayout.setOnClickListener(this);
	complainLayout.setOnClickListener(this);
	evaluateLayout.setOnClickListener(this);
	orderLayout.setOnClickListener(this);
	order_normol.setOnClickListener(this);
	order_timer.setOnClickListener(this);
	order_reissue.setOnClickListener(this);
    }

    /**
     * Built fresh on each call. The builder keeps the last value set for each option, so the
     * R.drawable.picture placeholders replace the earlier 0 arguments. Images are cached in memory
     * and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
     * They are scaled exactly, adjusted by EXIF data, and faded in over 0 ms.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(
		0).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true).showImageOnLoading(R.drawable.picture)
		.showImageForEmptyUri(R.drawable.picture).showImageOnFail(R.drawable.picture)
		.displayer(new FadeInBitmapDisplayer(0)).build();
	return options;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.favGoodsLayout:
	    // The favorites and history screens receive their title in the webViewTitle extra; the
	    // history screen also gets intentType to pick the scan-history list.
	    Intent intent = new Intent(context, FavGoodsListActivity.class);
	    intent.putExtra(
		    "webViewTitle",
		    "收藏商品");
	    startActivity(intent);
	    break;
	case R.id.favStoreLayout:
	    Intent intent2 = new Intent(context, FavStoreListActivity.class);
	    intent2.putExtra(
		    "webViewTitle",
		    "收藏店铺");
	    startActivity(intent2);
	    break;
	case R.id.scanHistoryLayout:
	    Intent intent3 = new Intent(context, BrowseListActivity.class);
	    intent3.putExtra(
		    "webViewTitle",
		    "浏览记录");
	    intent3.putExtra(
		    "intentType",
		    "intentTypeScanHistory");
	    startActivity(intent3);

	    break;
	case R.id.order_normol:
	    // All three order labels open the same activity, which is told which list to show by the
	    // type extra: normal, timer or special.
	    startActivity(new Intent(context, OrderManagementActivity.class).putExtra("type", "normal"));
	    break;
	case R.id.order_timer:
	    startActivity(new Intent(context, OrderManagementActivity.class).putExtra("type", "timer"));
	    break;
	case R.id.order_reissue:
	    startActivity(new Intent(context, OrderManagementActivity.class).putExtra("type", "special"));
	    break;
	case R.id.complainLayout:
	    // Instead of starting an activity, this shows the complaint dialog with the phone number
	    // from a string resource.
	    AppUtil.showComplainDialog(context, getString(R.string.complain_phone_number));
	    break;
	case R.id.evaluateLayout:
	    startActivity(new Intent(context, EvaluateHistoryActivity.class));
	    break;
	default:
	    break;
	}

    }

}
