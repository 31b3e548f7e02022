/*
 * Shows the seller's store dashboard: once the layout is inflated it binds the counters, avatar,
 * nickname, rating bar and navigation rows, then starts two asynchronous POST requests whose
 * callbacks fill those views. One request returns the favourites and history counts, the other the
 * store name, avatar URL and service credit, kept in the shared datas field. Every navigation row
 * and the three order tabs share one click handler, which switches on the view id to start an
 * activity, with extras naming the list or title the target shows, or to open the complaint
 * dialog.
 */
package com.sydaria.shop.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.DatasNumber;
import com.sydaria.shop.model.StorInfo;
import com.sydaria.shop.ui.order.OrderManagementActivity2;
import com.sydaria.shop.ui.order.ResendOrderActivity;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMineFragment extends BaseFragment implements View.OnClickListener {
	
	private TextView cgsNumber;
	private TextView HistoryNumber;
	private ImageView headImage;
	private TextView nicheng;
	private View scanHistoryLayout;
	private View focusPurchaserLayout;
	private View complainLayout;
	private View evaluateRankingLayout;
	private View storeEvaluateLayout;
	private View salesRankingLayout;
	private View popularRankingLayout;
	/**
	 * Last store-info response parsed in getShopDetail; it is assigned only when the server
	 * answers with code 200, and stays null before that.
	 */
	private StorInfo datas;
	private TextView normol;
	private TextView timer;
	private TextView tissue;
	private View orderLayout;
	private View resendOrderLayout;
	private RatingBar ratingbar;
	/**
	 * Loader, display options and first-display listener are used together to load the store
	 * avatar into headImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	public int getContentViewId() {
		return R.layout.fragment_shop_mine;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		cgsNumber = (TextView)mRootView.findViewById(R.id.cgsNumber);
		HistoryNumber = (TextView)mRootView.findViewById(R.id.HistoryNumber);
		normol = (TextView)mRootView.findViewById(R.id.normol);
		timer = (TextView)mRootView.findViewById(R.id.timer);
		tissue = (TextView)mRootView.findViewById(R.id.tissue);
		headImage = (ImageView)mRootView.findViewById(R.id.headImage);
		scanHistoryLayout = mRootView.findViewById(R.id.scanHistoryLayout);
		focusPurchaserLayout = mRootView.findViewById(R.id.focusPurchaserLayout);
		complainLayout = mRootView.findViewById(R.id.complainLayout);
		evaluateRankingLayout = mRootView.findViewById(R.id.evaluateRankingLayout);
		storeEvaluateLayout = mRootView.findViewById(R.id.storeEvaluateLayout);
		salesRankingLayout = mRootView.findViewById(R.id.salesRankingLayout);
		popularRankingLayout = mRootView.findViewById(R.id.popularRankingLayout);
		nicheng = (TextView)mRootView.findViewById(R.id.nicheng);
		resendOrderLayout = mRootView.findViewById(R.id.resendOrderLayout);
		ratingbar = (RatingBar) mRootView.findViewById(R.id.ratingbar);
		init();
		initListener();
		getShopDetail();
	}
	
	/**
	 * Fetches only the two counters; the store details come from the separate getShopDetail call
	 * made by initViews.
	 */
	public void init(){
		getShopNumber();
	}
	/**
	 * Identifies the store by the seller key and seller id rather than the member login key used
	 * for the counters.
	 */
	private void getShopDetail(){
		String url =  "https://shop.example/mobile/index.php?act=store&op=store_info";
		HashMap<String, String> params = new HashMap<String, String>();
		String loginKey = AppUtil.getSellerKey();
		String idString = AppUtil.getSellerId();
		params.put("key", loginKey);
		params.put("store_id", idString);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback(){

			@Override
			public void dataLoaded(ResponseData data) {
				String jsonString = data.getJson();
				// An empty body is treated as a network failure: a toast is shown and nothing is
				// parsed or updated.
				if (TextUtils.isEmpty(jsonString)) {
					AppUtil.showToastInfo(context, "网络异常，请检查网络设置");
					return;
				}
				
				if (data.getCode() == 200) {
					datas = JSON.parseObject(jsonString, StorInfo.class);
					StorInfo.Store_Info store_Infos = datas.store_info;
					String store_name = store_Infos.store_name;
					nicheng.setText(store_name);
					imageLoader.displayImage(store_Infos.store_avatar, headImage, options, animateFirstListener);
					// The service credit arrives as a string and drives the star count directly,
					// so "4.5" shows four and a half stars; a non-numeric value throws
					// NumberFormatException inside the callback.
					float sersoceNumber = Float.parseFloat(store_Infos.store_servicecredit);
					ratingbar.setRating(sersoceNumber);
				}else {
					// For any code other than 200 the body is read as JSON with an "error" key; if
					// that key or valid JSON is missing, getString throws, the exception is only
					// printed, and no toast appears.
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonString);
						String error = jsonObject.getString("error");
						if (error != null) {
							Toast.makeText(context, error, Toast.LENGTH_LONG)
							.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	/**
	 * Sends just the login key; only a 200 reply updates the favourites and history counters, and
	 * every other code is ignored without feedback.
	 */
	private void getShopNumber() {
		
		String url =  "https://shop.example/mobile/index.php?act=api_sundry&op=getMyStatistics";
		HashMap<String, String> params = new HashMap<String, String>();
		String loginKey = AppUtil.getLoginKey();
		params.put("key", loginKey);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback(){

			@Override
			public void dataLoaded(ResponseData data) {
				String jsonString = data.getJson();
				if (data.getCode() == 200) {
					DatasNumber datas = JSON.parseObject(jsonString, DatasNumber.class);
					cgsNumber.setText(datas.cgsCountForFavorites);
					HistoryNumber.setText(datas.cgxqCountForHistory);
				}
			}
		});
	}
	
	

	/**
	 * All clickable views route to this fragment's onClick, which picks the action by view id; a
	 * view registered here but missing from the switch lands in default and does nothing.
	 */
	private void initListener() {
		normol.setOnClickListener(this);
		timer.setOnClickListener(this);
		tissue.setOnClickListener(this);
		
		scanHistoryLayout.setOnClickListener(this);
		focusPurchaserLayout.setOnClickListener(this);
		complainLayout.setOnClickListener(this);
		evaluateRankingLayout.setOnClickListener(this);
		storeEvaluateLayout.setOnClickListener(this);
		salesRankingLayout.setOnClickListener(this);
		popularRankingLayout.setOnClickListener(this);
		resendOrderLayout.setOnClickListener(this);
	
	}
	
	/**
	 * Later builder calls overwrite earlier ones, so the drawable placeholder, not the initial 0,
	 * is used while loading, for an empty URI and on failure. RGB_565 stores 2 bytes per pixel
	 * instead of 4, and a zero-duration fade shows the bitmap at once. The options field above is
	 * taken from SystemHelper, not from this method.
	 */
	public static DisplayImageOptions getDisplayImageOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.picture)
				.showImageForEmptyUri(R.drawable.picture).showImageOnFail(R.drawable.picture)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
		
		
		return options;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resendOrderLayout:
			// The resend screen receives the extra "reissue" under the key "reissue".
			startActivity(new Intent(context, ResendOrderActivity.class).putExtra("reissue", "reissue"));
			break;
		case R.id.scanHistoryLayout:
			Intent intent1 = new Intent(context,
					ShopScanHistoryActivity.class);
			intent1.putExtra("webViewTitle",
					"浏览记录");
			intent1.putExtra("intentType",
					"intentTypeScanHistory");
			startActivity(intent1);
			break;
		case R.id.complainLayout:
			AppUtil.showComplainDialog(context, 
					getString(R.string.complain_phone_number));
			break;
		case R.id.focusPurchaserLayout:
			startActivity(new Intent(context, FocusPurchaserActivity.class));
			break;
		// The three order tabs open the same activity and differ only in the "type" extra:
		// "normol", "timer", and "special" for the tissue view.
		case R.id.normol:
			startActivity(new Intent(context, OrderManagementActivity2.class).putExtra("type", "normol"));
			break;
		case R.id.timer:
			startActivity(new Intent(context, OrderManagementActivity2.class).putExtra("type", "timer"));
			break;
		case R.id.tissue:
			startActivity(new Intent(context, OrderManagementActivity2.class).putExtra("type", "special"));
			break;
		case R.id.storeEvaluateLayout:
			startActivity(new Intent(context, ShopEvaluateActivity.class));
			break;
		// Ranking rows pass a screen title and an intentType key telling the target which list to
		// show.
		case R.id.popularRankingLayout:
			Intent intent2 = new Intent(context,
					ScanHistoryActivity.class);
			intent2.putExtra("webViewTitle",
					"人气排行榜");
			intent2.putExtra("intentType",
					"intentTypePopularRanking");
			startActivity(intent2);
			break;
		case R.id.salesRankingLayout:
			Intent intent = new Intent(context,
					ShopHistoryActivity.class);
			intent.putExtra("webViewTitle",
					"销量排行榜");
			intent.putExtra("intentType",
					"intentTypeSalesRanking");
			startActivity(intent);
			break;
		case R.id.evaluateRankingLayout:
			// Unlike the other ranking rows, only a title is passed here, with no intentType.
			Intent intent3 = new Intent(context,
					ShopEaluateMoreActivity.class);
			intent3.putExtra("webViewTitle",
					"评价排行榜");
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
