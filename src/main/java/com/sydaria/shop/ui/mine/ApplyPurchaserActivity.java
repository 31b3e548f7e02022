/*
 * Collects a purchaser application made of text fields plus an ID card photo and a business card
 * photo picked from the gallery. onActivityResult turns each picked image into a preview and a
 * temporary thumbnail file. On submit, checkEdit validates the form; then the ID photo is uploaded
 * and its url stored, then the card photo, and only after both does getApplyPurchaser post the
 * form with both urls. The loading dialog covers the whole chain and is dismissed at the end of
 * the final callback or on pause; onStop drops it so a late callback skips the dismissal.
 */
package com.sydaria.shop.ui.mine;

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

import com.sydaria.shop.MainFragmentManager;
import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.UploadInfo;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.GetPathFromUri4kitkat;
import com.sydaria.shop.utils.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPurchaserActivity extends BaseActivity implements View.OnClickListener {
	private TextView btnSubmit;
	private EditText inivt_code, editName, editIdCard, editJob, editEmail, editEmergencyContactName, editEmergencyContactPhone;
	private ImageView imageIdCard, imageNameCard;
	/**
	 * Urls returned by the upload endpoint; they are set in the upload callbacks and read by
	 * getApplyPurchaser, so they hold values only after both uploads have returned.
	 */
	private String urlID, urlCard;
	private MyShopApplication myApplication;
	private CgsDialog cgs;
	/**
	 * Thumbnail files written in onActivityResult; checkEdit passes only when both are non-null.
	 */
	private File fileID, fileCard;

	@Override
	protected void onPause() {
		// Dismissing here keeps the dialog from outliving the visible screen while uploads are
		// still running.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// The final callback's null check relies on this; the next submit creates a fresh dialog.
		cgs = null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_apply_purchaser;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		inivt_code = (EditText) findViewById(R.id.inivt_code);
		editName = (EditText) findViewById(R.id.editName);
		editIdCard = (EditText) findViewById(R.id.editIdCard);
		editJob = (EditText) findViewById(R.id.editJob);
		editEmail = (EditText) findViewById(R.id.editEmail);
		editEmergencyContactName = (EditText) findViewById(R.id.editEmergencyContactName);
		editEmergencyContactPhone = (EditText) findViewById(R.id.editEmergencyContactPhone);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		imageIdCard = (ImageView) findViewById(R.id.imageIdCard);
		imageNameCard = (ImageView) findViewById(R.id.imageNameCard);
		myApplication = (MyShopApplication) getApplicationContext();
		initListener();
	}

	private void initListener() {
		btnSubmit.setOnClickListener(this);
		imageIdCard.setOnClickListener(this);
		imageNameCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageIdCard: // 身份证
			Intent picIntent = new Intent(Intent.ACTION_PICK, null);
			picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 1001 marks the ID card pick; onActivityResult routes the result by this
			// code.
			startActivityForResult(picIntent, 1001);
			break;
		case R.id.imageNameCard://名片
			Intent picCard = new Intent(Intent.ACTION_PICK, null);
			picCard.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 1003 marks the business card pick.
			startActivityForResult(picCard, 1003);
			break;
		case R.id.btnSubmit://提交申请
			if (checkEdit()) {
				if (cgs == null) {
					cgs = new CgsDialog(this);
				}
				cgs.loading();
				// The uploads are chained: the card upload starts inside the ID upload's callback,
				// and submission inside the card's, so urlID and urlCard are both set before the
				// form is sent.
				uploadImage(fileID, new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						// The upload response is parsed with Gson into UploadInfo, whose url field
						// names the stored image.
						UploadInfo up = new Gson().fromJson(data.getJson(), UploadInfo.class);
						urlID = up.url;
						uploadImage(fileCard, new RemoteDataHandler.Callback() {

							@Override
							public void dataLoaded(ResponseData data) {
								UploadInfo up = new Gson().fromJson(data.getJson(), UploadInfo.class);
								urlCard = up.url;
								getApplyPurchaser();
							}
						});

					}

				});

			}
			break;

		}
	}
	/**
	 * 上传证件照片
	 * @param file 图片文件
	 * @param listener 上传回调
	 */
	private void uploadImage(File file, RemoteDataHandler.Callback listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		// Tells the upload endpoint which multipart field carries the file; it matches the "pic"
		// key used in fileMap below.
		params.put("name", "pic"); // 字段名称
		HashMap<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("pic", file);
		RemoteDataHandler.asyncMultipartPost("https://shop.example/mobile/index.php?act=image_upload&op=index", params, fileMap, listener);
	}

	/**
	 * 申请成为指定采购员
	 */
	private void getApplyPurchaser() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("invitation_code", inivt_code.getText().toString());
		params.put("user_name", editName.getText().toString());
		params.put("card_id", editIdCard.getText().toString());
		params.put("job", editJob.getText().toString());
		params.put("email", editEmail.getText().toString());
		params.put("emergency_contact_name", editEmergencyContactName.getText().toString());
		params.put("emergency_contact_mobile", editEmergencyContactPhone.getText().toString());
		params.put("client", "android");
		// Both photo urls come from the chained uploads started in onClick.
		params.put("card_id_photo", urlID);
		params.put("business_card_photo", urlCard);
		params.put("key", AppUtil.getLoginKey());
		RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=api_sundry&op=apply_for_purchasing", params,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						int code = data.getCode();
						// A 200 body equal to the success text opens the main screen and finishes
						// this one; the same body is then tried as a JSON object with an error
						// field, and a parse failure is only printed.
						if (data.getCode() == 200) {
							String json = data.getJson();
							if(json.equals("申请成功")) {
								Toast.makeText(ApplyPurchaserActivity.this, "申请成功", Toast.LENGTH_LONG).show();
								startActivity(new Intent(context, MainFragmentManager.class));
								finish();
							}
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(json);
								String error = jsonObject.getString("error");
								if (error != null) {
									Toast.makeText(ApplyPurchaserActivity.this, error, Toast.LENGTH_SHORT).show();
								} else{
									Toast.makeText(ApplyPurchaserActivity.this, "OK", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							// For a non-200 response the server's error text is shown;
							// JSONObject.getString throws JSONException when error is absent,
							// which lands in the catch and shows no toast.
							try {
								String json = data.getJson();
								JSONObject jsonObject = new JSONObject(json);
								String error = jsonObject.getString("error");
								if (error != null) {
									Toast.makeText(ApplyPurchaserActivity.this, error, Toast.LENGTH_SHORT).show();
								} else{
									Toast.makeText(ApplyPurchaserActivity.this, "认证失败", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// 页面停止后cgs已被置空
						if (cgs != null) {
							cgs.dismiss();
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		Bitmap bitmap = null;
		String filePath = "";
		Uri originalUri = null;
		// A cancelled pick returns no data, so the earlier preview and file are kept.
		if(data == null || data.getData() == null) {
			return;
		}
		originalUri = data.getData();
		try {
			// The picked content uri is resolved to a file path before decoding; any failure is
			// caught and printed, leaving fileID and fileCard unchanged.
			filePath = GetPathFromUri4kitkat.getPath(context, originalUri);
			if (requestCode == 1001) {
				bitmap = AppUtil.convertToBitmap(filePath);
				imageIdCard.setImageBitmap(bitmap);
				// Separate names, id.jpg here and card.jpg below, keep the two pictures in
				// different files.
				fileID = AppUtil.getTempThumb(bitmap, "id.jpg");

			}
			if (requestCode == 1003) {
				bitmap = AppUtil.convertToBitmap(filePath);
				imageNameCard.setImageBitmap(bitmap);
				fileCard = AppUtil.getTempThumb(bitmap, "card.jpg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取图片地址
	 */
	private String getFilePath(Uri originalUri, ContentResolver resolver) {
		// Queries the MediaStore DATA column for the uri and returns the first row's path, or an
		// empty string when getColumnIndexOrThrow finds no such column.
		String imgPath = "";
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);// 方法过时
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imgPath = cursor.getString(column_index);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return imgPath;
	}

	/**
	 * Checks in a fixed order and stops at the first failure: name, ID number, job, email,
	 * emergency contact name, phone, then both photos. Every failing branch falls through to
	 * return false, and only a full pass returns true.
	 */
	private boolean checkEdit() {
		if (TextUtils.isEmpty(editName.getText())) {
			AppUtil.showToastInfo(context, "请填写姓名");
		} else if (!StringUtil.IdValid(context, editIdCard.getText().toString())) {
			AppUtil.showToastInfo(context, "身份证不正确");
		} else if (TextUtils.isEmpty(editJob.getText())) {
			AppUtil.showToastInfo(context, "请填写职务");
		} else if (!TextUtils.isEmpty(editEmail.getText().toString()) && !StringUtil.isEmail(context, editEmail.getText().toString())) {
		} else if (TextUtils.isEmpty(editEmergencyContactName.getText())) {
			AppUtil.showToastInfo(context, "请填写紧急联系人姓名");
		} else if (!StringUtil.checkIsMobileNumber(this, editEmergencyContactPhone.getText().toString())) {
		} else if (fileCard == null || fileID == null) {
			AppUtil.showToastInfo(context, "请上传图片");
		} else {
			AppUtil.showToastInfo(context, "通过校验，正在提交认证……");
			return true;
		}
		return false;

	}

}
