/*
 * Shows the store behind an order and lets the buyer submit a text evaluation of it. initViews
 * binds the views and reads the store id, buyer id, order number and evaluation state from the
 * launching Intent. It then calls getShopDetail, which fetches the store's avatar, name and
 * service-credit rating by GET and fills the header. A click on the evaluation_reasons view checks
 * that the content box is non-empty and only then calls getEvaluateContent. That method posts the
 * text with the login key and order number; success closes the activity and a failure shows the
 * server's error text.
 */
package com.sydaria.shop.ui.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.entity.StoreEvaluate;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

	private EditText evaluate_content;
	private RatingBar evaluation_score;
	private TextView evaluation_reasons;
	private ImageView headImage;
	private TextView storename;
	private RatingBar storeRating;
	private MyShopApplication myApplication;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper
			.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private String store_id;
	private String evaluate_who_id;
	private String order_sn;
	private String score;

	@Override
	public int getContentViewId() {
		return R.layout.activity_evaluate;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		evaluate_content = (EditText) findViewById(R.id.evaluate_content);
		evaluation_score = (RatingBar) findViewById(R.id.evaluation_score);
		evaluation_reasons = (TextView) findViewById(R.id.evaluation_reasons);

		headImage = (ImageView) findViewById(R.id.headImage);
		storename = (TextView) findViewById(R.id.storename);
		storeRating = (RatingBar) findViewById(R.id.storeRating);

		// The Intent extras are read once here; store_id must be set before getShopDetail runs
		// because it is appended to the request URL.
		myApplication = (MyShopApplication) getApplicationContext();
		store_id = getIntent().getStringExtra("store_id");
		evaluate_who_id = getIntent().getStringExtra("buyer_id");
		order_sn = getIntent().getStringExtra("order_sn");
		score = getIntent().getStringExtra("evaluation_state");

		evaluation_reasons.setOnClickListener(this);
		// 加载图片

		getShopDetail();
	}

	private void getShopDetail() {
		loading();
		String url = "https://shop.example/mobile/index.php?act=store&op=storeInfoForEvaluate&store_id="
				+ store_id;
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				StoreEvaluate store_eva = null;
				// The body is parsed before the status check because both branches read from
				// store_eva: the store fields on 200, the error field otherwise.
				store_eva = AppUtil.gsonFromatData(json, StoreEvaluate.class);
				if (data.getCode() == 200) {
					// With a 200 response but no store_info, the header views keep their layout
					// defaults.
					if (store_eva.store_info != null) {
						imageLoader.displayImage(store_eva.store_info.store_avatar, headImage,
								EvaluateActivity.getDisplayImageOptions(),
								animateFirstListener);
						storename.setText(store_eva.store_info.store_name);
						storeRating
								.setRating(store_eva.store_info.store_servicecredit);
					}
				} else {
					AppUtil.showToastInfo(context, store_eva.error);
				}
				// Runs after both branches, so the progress shown by loading() before the request
				// is closed whatever the status.
				dismiss();

			}
		});
	}

	/**
	 * Builds new options on each call instead of using the options field. Later builder calls
	 * replace earlier ones, so R.drawable.picture is shown while loading, for an empty URI and on
	 * failure. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and
	 * FadeInBitmapDisplayer(0) gives a zero-length fade.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.showImageOnLoading(R.drawable.picture)
				.showImageForEmptyUri(R.drawable.picture)
				.showImageOnFail(R.drawable.picture)
				.displayer(new FadeInBitmapDisplayer(0)).build();
		return options;
	}

	/*
	 * 提交评价内容
	 */
	private void getEvaluateContent() {

		loading();

		String url = "https://shop.example/mobile/index.php?act=api_sundry&op=evaluation";
		// 提交数据的map
		HashMap<String, String> params = new HashMap<String, String>();
		// The buyer's login key goes with the request.
		params.put("key", AppUtil.getLoginKey());
		params.put("store_id", store_id);
		params.put("evaluate_who_id", store_id);
		params.put("order_sn", order_sn);

		// Read again at submit time; onClick has already rejected empty text, so this value is
		// non-empty.
		String datainfoCody = evaluate_content.getText().toString();

		params.put("evaluation_reasons", datainfoCody);

		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				data.getCode();
				String json = data.getJson();
				// On 200 the activity finishes even when the body is null; only the toast depends
				// on having a body.
				if (data.getCode()==200) {
					if (json != null) {
						Toast.makeText(EvaluateActivity.this, "评价成功", Toast.LENGTH_LONG)
								.show();
					}
					EvaluateActivity.this.finish();
				} else {
					// getString throws JSONException when the body is not a JSON object or lacks
					// an error field; the catch logs it and control falls to the dismiss() after
					// the if.
					try {
						json = data.getJson();
						JSONObject info3 = new JSONObject(json);

						String j_str3 = info3.getString("error");

						if (j_str3 != null) {
							Toast.makeText(EvaluateActivity.this, j_str3,
									Toast.LENGTH_SHORT).show();
							dismiss();
							// Returns after its own dismiss() so the trailing dismiss() does not
							// run a second time.
							return;
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
				dismiss();

			}

		});
	}

	@Override
	public void onClick(View v) {
		// Only evaluation_reasons is registered with this listener in initViews. Empty content
		// shows a toast and sends nothing; typing "good" and tapping posts "good" as
		// evaluation_reasons.
		switch (v.getId()) {
		case R.id.evaluation_reasons:
			String datainfoCody = evaluate_content.getText().toString();
			if (TextUtils.isEmpty(datainfoCody)) {
				Toast.makeText(context, "评价内容不能为空", Toast.LENGTH_LONG).show();
			} else {
				getEvaluateContent();
				break;
			}

		default:
			break;
		}

	}
}
