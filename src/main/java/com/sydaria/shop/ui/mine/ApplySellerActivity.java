/*
 * Collects a merchant application (personal when the "type" extra is "normal", otherwise
 * enterprise), lets the user pick up to four photos from the gallery, and submits everything to
 * the server. Each gallery pick in onActivityResult decodes the image, previews it and stores a
 * temporary thumbnail in one of the file fields. On submit, checkEdit gates the flow, then the
 * thumbnails are uploaded one after another, each upload started from the previous upload's
 * callback. The returned URLs are saved into the url fields, and sendRequire posts them together
 * with the text fields. The shared progress dialog is shown before the first upload and dismissed
 * when the final post answers.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.UploadInfo;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.ui.view.GlobalBackTitleBarView;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.GetPathFromUri4kitkat;
import com.sydaria.shop.utils.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplySellerActivity extends BaseActivity implements View.OnClickListener{
	private EditText invitation;
	private EditText editName;
	private EditText editIdCard;
	private EditText editJob;
	private EditText editShopName;
	private EditText editBank;
	private EditText editBankNum;
	private EditText editEmail;
	private EditText editEmergencyContactName;
	private EditText editEmergencyContactPhone;
	private EditText editShopAddress;
	private GlobalBackTitleBarView view;
	
	private TextView btnSubmit;
	private ImageView imageIdCard;
	private ImageView imageNameCard;
	private ImageView imageShopLicense;
	private ImageView imageShopPhoto;
	
	/**
	 * Temporary thumbnails written in onActivityResult; they stay null until the matching picture
	 * is picked, and checkEdit blocks submission while a required one is null.
	 */
	private File fileId;
	private File fileCard;
	private File fileLicense;
	private File fileStore;
	
	/**
	 * Remote URLs of the uploaded images, filled in by the upload callbacks; urlLicense stays
	 * empty for personal applications because the licence is never uploaded.
	 */
	private String urlCard = "";
	private String urlId = "";
	private String urlStore = "";
	private String urlLicense = "";
	
	private String filePath;
	
	private CgsDialog cgs;
	
	private MyShopApplication myApplication;
	private String type = "normal";
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_apply_seller;
	}

	@Override
	protected void onPause() {
		if (cgs != null&&cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		cgs = null;
		super.onStop();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		// If the intent has no "type" extra this becomes null, which is not equal to "normal", so
		// the screen takes the enterprise branch below.
		type = getIntent().getStringExtra("type");
		
		invitation = (EditText)findViewById(R.id.invitation);
		editName = (EditText)findViewById(R.id.editName);
		editIdCard = (EditText)findViewById(R.id.editIdCard);
		editJob = (EditText)findViewById(R.id.editJob);
		editShopName = (EditText)findViewById(R.id.editShopName);
		editBank = (EditText)findViewById(R.id.editBank);
		editBankNum = (EditText)findViewById(R.id.editBankNum);
		editShopAddress = (EditText)findViewById(R.id.editShopAddress);
		editEmail = (EditText)findViewById(R.id.editEmail);
		editEmergencyContactName = (EditText)findViewById(R.id.editEmergencyContactName);
		editEmergencyContactPhone = (EditText)findViewById(R.id.editEmergencyContactPhone);
		btnSubmit = (TextView)findViewById(R.id.btnSubmit);
		imageIdCard = (ImageView)findViewById(R.id.imageIdCard);
		imageShopLicense = (ImageView)findViewById(R.id.imageShopLicense);
		view = (GlobalBackTitleBarView) findViewById(R.id.title);
		// Personal applications hide the licence picker and the address rows, and sendRequire
		// sends an empty address for them.
		if(TextUtils.equals("normal", type)){
			findViewById(R.id.lis).setVisibility(View.GONE);
			findViewById(R.id.adr).setVisibility(View.GONE);
			findViewById(R.id.adrl).setVisibility(View.GONE);
			view.setTitleText("申请个人商家");
		}else{
			view.setTitleText("申请企业商家");
		}
		imageNameCard = (ImageView)findViewById(R.id.imageNameCard);
		imageShopPhoto = (ImageView)findViewById(R.id.imageShopPhoto);
		
		myApplication = (MyShopApplication) getApplicationContext();
		
		initListener();
	}
	
	/**
	 * Sends one file as a multipart POST under the "pic" part together with the login key; the
	 * listener receives the server reply, which the callers parse as UploadInfo to read the url.
	 */
	private void uploadImage(File file,RemoteDataHandler.Callback listener){
		String url = "https://shop.example/mobile/index.php?act=image_upload&op=index";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("name", "pic");
		HashMap<String, File> fileParam = new HashMap<String, File>();
		fileParam.put("pic", file);
		
		RemoteDataHandler.asyncMultipartPost(url, params, fileParam, listener);
	}
	
	private void initListener() {
		btnSubmit.setOnClickListener(this);
		imageIdCard.setOnClickListener(this);
		imageShopLicense.setOnClickListener(this);
		imageNameCard.setOnClickListener(this);
		imageShopPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each picker uses its own request code (1001 ID card, 1002 licence, 1003 name card, 1004
		// store photo), and onActivityResult uses that code to route the result to the right
		// preview and file field.
		case R.id.imageIdCard:
			Intent it1 = new Intent("android.intent.action.PICK", null);
			it1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(it1, 1001);

			break;
		case R.id.imageNameCard:
			Intent it3 = new Intent("android.intent.action.PICK", null);
			it3.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(it3, 1003);

			break;
		case R.id.btnSubmit:
			if(checkEdit()){
				if(cgs == null){
					cgs = new CgsDialog(this);
				}
				cgs.show();
				//上传图片
				uploadImage(fileId, new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						UploadInfo up = new Gson().fromJson(data.getJson(), UploadInfo.class);
						urlId = up.url;
						uploadImage(fileCard, new RemoteDataHandler.Callback() {

							@Override
							public void dataLoaded(ResponseData data) {
								UploadInfo up = new Gson().fromJson(data.getJson(), UploadInfo.class);
								urlCard = up.url;
								uploadImage(fileStore, new RemoteDataHandler.Callback() {

									@Override
									public void dataLoaded(ResponseData data) {
										UploadInfo up = new Gson().fromJson(data.getJson(), UploadInfo.class);
										urlStore = up.url;
										// Personal applications skip the licence upload, so the
										// post goes out with urlLicense still empty.
										if(TextUtils.equals("normal", type)){
											sendRequire();
										}else{
											uploadImage(fileLicense, new RemoteDataHandler.Callback() {

												@Override
												public void dataLoaded(
														ResponseData data) {
													UploadInfo up = new Gson().fromJson(data.getJson(), UploadInfo.class);
													urlLicense = up.url;
													sendRequire();
												}
											});
										}
										
									}
								});
						
							}
						});
					}
				});
			}
			break;
		case R.id.imageShopLicense:
			Intent it2 = new Intent("android.intent.action.PICK", null);
			it2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(it2, 1002);

			break;
		case R.id.imageShopPhoto:
			Intent it4 = new Intent("android.intent.action.PICK", null);
			it4.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(it4, 1004);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the join request from the current text fields and the uploaded image URLs, so it must
	 * run only after the upload chain has finished.
	 */
	public void sendRequire(){
		String url = "https://shop.example/mobile/index.php?act=api_sundry&op=store_joinin";
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("key", AppUtil.getLoginKey());
		// Both region IDs are fixed values and do not come from any input on this screen.
		params.put("company_city_id", "275");
		params.put("company_province_id", "18");
		params.put("invitation_code", invitation.getText().toString());
		params.put("business_sphere", editName.getText().toString());
		params.put("business_licence_number", editIdCard.getText().toString());
		params.put("duties", editJob.getText().toString());
		params.put("company_name", editShopName.getText().toString());
		params.put("bank_account_name", editBank.getText().toString());
		params.put("bank_account_num", editBankNum.getText().toString());
		params.put("company_address", TextUtils.equals("normal", type)?"":editShopAddress.getText().toString());
		params.put("contacts_email", editEmail.getText().toString());
		params.put("contacts_name", editEmergencyContactName.getText().toString());
		params.put("contacts_phone", editEmergencyContactPhone.getText().toString());
		params.put("business_licence_number_elc",urlLicense);
		params.put("store_photo", urlStore);
		params.put("business_photo", urlCard);
		params.put("identification_cards", urlId);
		
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				Log.i("222", json);
				try {
					JSONObject js = new JSONObject(json);
					// getString throws when the reply has no "error" key; the exception is caught,
					// no toast appears, and the code still reaches the dismiss below.
					String str = js.getString("error");
					if(str!=null)
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
								cgs.dismiss();
			}
		});
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    ContentResolver resolver = getContentResolver();

	    // A cancelled pick returns no data, so the method exits early and the earlier selection
	    // stays in place.
	    if(data == null || data.getData() == null) {
	    	return ;
	    }
	    // 照片的原始资源地址
	    Uri originalUri = data.getData();
	    try {
	    	// The content URI is resolved to a file path first, because convertToBitmap takes a
	    	// path.
	    	filePath = GetPathFromUri4kitkat.getPath(context, originalUri);

	        switch (requestCode) {
	        case 1001:
	        	Bitmap orgBitmap = AppUtil.convertToBitmap(filePath);
	        	imageIdCard.setImageBitmap(orgBitmap);
	        	fileId = AppUtil.getTempThumb(orgBitmap, "id.jpg");
	        	break;
	        case 1002:
	        	Bitmap orgBitmap2 = AppUtil.convertToBitmap(filePath);
	        	imageShopLicense.setImageBitmap(orgBitmap2);
	        	fileLicense = AppUtil.getTempThumb(orgBitmap2, "lices.jpg");
	        	break;
	        case 1003:
	        	Bitmap orgBitmap3 = AppUtil.convertToBitmap(filePath);
	        	imageNameCard.setImageBitmap(orgBitmap3);
	        	fileCard = AppUtil.getTempThumb(orgBitmap3, "card.jpg");
	        	break;
	        case 1004:
	        	Bitmap orgBitmap4 = AppUtil.convertToBitmap(filePath);
	        	imageShopPhoto.setImageBitmap(orgBitmap4);
	        	fileStore = AppUtil.getTempThumb(orgBitmap4, "store.jpg");
	        	break;

	        }
	    } catch (Exception e) {
	        e.printStackTrace();

	    }
	}

	/**
	 * 根据URI获取绝对地址的方法
	 */
	private String getFilePath(Uri contentUri, ContentResolver resolver) {
	    // Queries the DATA column for the URI and returns an empty string if the column is
	    // missing.
	    String imagePath= "";
	    try {
	        String[] proj = { MediaStore.Audio.Media.DATA };
	        Cursor cursor = resolver.query(contentUri, proj, null, null, null);
	        int actual_image_column_index = cursor
	                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        imagePath = cursor.getString(actual_image_column_index);
	        cursor.close();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    }
	    return imagePath;
	}
	
	/**
	 * The checks run in order, and the first one that fails shows its toast and leaves flag false.
	 * Email is optional: an empty email passes, and only a non-empty invalid one stops the chain.
	 * The address and the licence image are required only when type equals "company". flag is set
	 * to true only when every check passes.
	 */
	private boolean checkEdit(){
		boolean flag = false;
		if (TextUtils.isEmpty(editName.getText())) {
			AppUtil.showToastInfo(context, "请填写姓名");
		} else if (!StringUtil.IdValid(context, editIdCard.getText()
				.toString())) {
			AppUtil.showToastInfo(context, "身份证不正确");
		} else if (TextUtils.isEmpty(editJob.getText())) {
			AppUtil.showToastInfo(context, "请填写职务");
		} else if (TextUtils.isEmpty(editShopName.getText())) {
			AppUtil.showToastInfo(context, "请填写店铺名称");
		} else if (TextUtils.isEmpty(editBank.getText())) {
			AppUtil.showToastInfo(context, "请填写店铺开户行");
		} else if (TextUtils.isEmpty(editBankNum.getText())) {
			AppUtil.showToastInfo(context, "请填写店铺开户行账号");
		}else if (TextUtils.equals("company", type)&&TextUtils.isEmpty(editShopAddress.getText())) {
			AppUtil.showToastInfo(context, "请填写店铺地址");
		}else if(!TextUtils.isEmpty(editEmail.getText().toString())&&!StringUtil.isEmail(context, editEmail.getText().toString())){
		} else if (TextUtils.isEmpty(editEmergencyContactName.getText())) {
			AppUtil.showToastInfo(context, "请填写紧急联系人姓名");
		} else if (!StringUtil.checkIsMobileNumber(this,
						editEmergencyContactPhone.getText().toString())) {
		} else if (fileCard==null
				||fileId==null||fileStore==null) {
			AppUtil.showToastInfo(context, "图片不能为空");
		} else if(TextUtils.equals("company", type)&&fileLicense==null){
			AppUtil.showToastInfo(context, "图片不能为空");
		}else{
			AppUtil.showToastInfo(context, "通过校验，正在提交认证……");
			flag = true;
		}
		return flag;
	}
}
