/*
 * Collects a procurement request from a form and publishes it to the server, optionally with a
 * picture chosen from the gallery. Category and class values come from the launching intent.
 * Tapping the image opens the picker, and onActivityResult turns the chosen picture into the photo
 * file. Submitting runs checkEdit. If a photo exists, uploadImage sends it first and passes the
 * returned URL into getPublishRequest; otherwise getPublishRequest runs directly with an empty
 * photo value. The shared loading dialog cgs spans both requests, is dismissed in onPause and
 * cleared in onStop.
 */
package com.sydaria.shop.ui.cart;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.RequireRefreshEvent;
import com.sydaria.shop.bean.UploadInfo;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.GetPathFromUri4kitkat;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishRequestActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imagePic;

	private TextView btnSubmit;

	private EditText public_price, public_number;
	private EditText public_title, public_name;
	private EditText public_content;

	private MyShopApplication myApplication;
	/**
	 * Set only by onActivityResult; null means submit without an image.
	 */
	private File photo;
	/**
	 * Filled from intent extras in initViews and sent unchanged with each publish request.
	 */
	String industry, gc_id, gc_id1, gc_id2, class_name;
	private CgsDialog cgs;

	@Override
	protected void onPause() {

		if (cgs != null) {
			if (cgs.isShowing()) {
				cgs.dismiss();
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {

		cgs = null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_publish_request;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		industry = this.getIntent().getStringExtra("category");
		class_name = this.getIntent().getStringExtra("type");
		// getIntExtra falls back to 0, so a missing id is sent as the string "0".
		gc_id = String.valueOf(this.getIntent().getIntExtra("styleId", 0));
		gc_id1 = String.valueOf(this.getIntent().getIntExtra("categoryId", 0));
		gc_id2 = String.valueOf(this.getIntent().getIntExtra("typeId", 0));

		imagePic = (ImageView) findViewById(R.id.imagePic);
		public_price = (EditText) findViewById(R.id.public_price);
		public_number = (EditText) findViewById(R.id.public_number);
		public_title = (EditText) findViewById(R.id.public_title);
		public_name = (EditText) findViewById(R.id.public_name);
		public_content = (EditText) findViewById(R.id.public_content);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		myApplication = (MyShopApplication) getApplicationContext();
		initListener();
	}

	// 发布采购需求
	private void getPublishRequest(String title, String goods_name,
			String price, String goods_number, String gc_id, String note,
			String goods_class_name, String industry_name, String goods_photo) {
		// When called after an upload, the dialog is already showing, so loading is not triggered
		// a second time.
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		if (!cgs.isShowing()) {
			cgs.loading();
		}
		String url = "https://shop-api.example/mobile/index.php?act=procurement_requirements&op=add";
		HashMap<String, String> params = new HashMap<String, String>();
		// The login key is sent both as the member id inside info and as the request key.
		String memberID = AppUtil.getLoginKey();

		params.put("info[title]", title);
		params.put("info[goods_name]", goods_name);
		params.put("info[price]", price);
		params.put("info[goods_number]", goods_number);
		params.put("info[gc_id]", gc_id);
		params.put("info[gc_id1]", gc_id1);
		params.put("info[gc_id2]", gc_id2);
		params.put("info[note]", note);
		// City id and name are fixed values sent with every request.
		params.put("info[city_id]", "275");
		params.put("info[city_name]", "长沙");
		params.put("info[goods_class_name]", goods_class_name);// 二级行业+一级品类+二级品类
		params.put("info[industry_name]", industry_name);// 行业
		params.put("info[goods_photo]", goods_photo);
		params.put("info[member_id]", memberID);

		params.put("key", memberID);

		RemoteDataHandler.asyncPostDataString(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (data.getCode() == 200) {
							try {
								JSONObject jo = new JSONObject(json);
								// A reply without an "id" or with a non-JSON body throws and skips
								// the broadcast, but the success toast and finish below still run.
								String id = jo.getString("id");
								// Passes the new id to any receiver registered for this action.
								Intent intent = new Intent(
										"com.example.broadcastreceiverdemo.BROADCAST");
								intent.putExtra("id", id);
								sendBroadcast(intent);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (json != null) {
								AppUtil.showToastInfo(context, "发布成功");
								finish();
							}
						} else {
							try {
								// Failures are expected as an object with an "error" string;
								// anything else is only logged.
								JSONObject jo = new JSONObject(json);
								String error = jo.getString("error");
								if (error != null) {
									Toast.makeText(context, error, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (cgs != null) {
							cgs.dismiss();
						}
						// Posted after success and failure alike, so subscribers refresh either
						// way.
						EventBus.getDefault().post(new RequireRefreshEvent());
					}
				});
	}

	// 上传图片
	private void uploadImage() {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		// The dialog stays open through the upload and into getPublishRequest, which dismisses it
		// when the publish reply arrives.
		cgs.loading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		// The name value matches the key of the file part added below.
		params.put("name", "pic");
		HashMap<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("pic", photo);
		RemoteDataHandler.asyncMultipartPost(
				"https://shop-api.example/mobile/index.php?act=image_upload&op=index", params, fileMap,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// Gson returns null for an empty body, which the next check treats as a
						// failed upload.
						UploadInfo up = new Gson().fromJson(data.getJson(),
								UploadInfo.class);
						// Without an image URL the request is abandoned: the dialog closes and
						// nothing is published.
						if (up == null || up.url == null) {
							if (cgs != null) {
								cgs.dismiss();
							}
							AppUtil.showToastInfo(context, "图片上传失败");
							return;
						}
						// Fields are read when the upload finishes, so edits made during the
						// upload are included.
						String price = public_price.getText().toString();
						String number = public_number.getText().toString();
						String title = public_title.getText().toString();
						String name = public_name.getText().toString();
						String contetn = public_content.getText().toString();
						getPublishRequest(title, name, price, number, gc_id,
								contetn, class_name, industry, up.url);
					}
				});
	}

	private void initListener() {
		imagePic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// checkEdit toasts the first missing field and blocks submission until it is filled.
			if (checkEdit()) {
				AppUtil.showToastInfo(context, "通过校验，正在提交");
				if (photo != null) {
					uploadImage();
				} else {
					String price = public_price.getText().toString();
					String number = public_number.getText().toString();
					String title = public_title.getText().toString();
					String name = public_name.getText().toString();
					String contetn = public_content.getText().toString();
					getPublishRequest(title, name, price, number, gc_id,
							contetn, class_name, industry, "");
				}
			}
			break;
		case R.id.imagePic:
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// Request code 1003 is the only case onActivityResult acts on.
			startActivityForResult(pickIntent, 1003);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		// resultCode is not checked; a result is used whenever it carries a Uri.
		if (data != null && data.getData() != null) {
			/**
			 * 当选择的图片不为空的话，在获取到图片的途径
			 */
			Uri originalUri = data.getData();// 获得图片的uri
			Bitmap bm = null;
			try {
				String p = GetPathFromUri4kitkat.getPath(context, originalUri);
				switch (requestCode) {
				case 1003:
					// 显示图片
					bm = AppUtil.convertToBitmap(p);
					imagePic.setImageBitmap(bm);
					// 上传图片
					photo = AppUtil.getTempThumb(bm, "imff.jpg");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				photo = null;
				AppUtil.showToastInfo(context, "图片读取失败");
			}
		}
	}

	/**
	 * Reads the DATA column of the first row for the Uri and returns an empty string if that
	 * column does not exist.
	 */
	private String getFilePath(Uri originalUri, ContentResolver resolver) {
		String p = "";
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Cursor为游标
			Cursor cursor = managedQuery(originalUri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 移动到第一行
			cursor.moveToFirst();
			// 获取图片的真实路径
			p = cursor.getString(column_index);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Checks title, product name, price and quantity in that order and stops at the first empty
	 * one; the description is optional. Example: title filled but product name empty gives the
	 * product-name toast and false.
	 */
	private boolean checkEdit() {
		boolean flag = false;
		if (TextUtils.isEmpty(public_title.getText())) {
			AppUtil.showToastInfo(context, "请填写标题");
		} else if (TextUtils.isEmpty(public_name.getText())) {
			AppUtil.showToastInfo(context, "请填写产品名");
		} else if (TextUtils.isEmpty(public_price.getText())) {
			AppUtil.showToastInfo(context, "请填写价格");
		}

		else if (TextUtils.isEmpty(public_number.getText())) {
			AppUtil.showToastInfo(context, "请填写数量");
		} else {
			flag = true;
		}
		return flag;
	}

}
