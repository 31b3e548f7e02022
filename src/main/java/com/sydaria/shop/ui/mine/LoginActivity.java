/*
 * Signs a user in by posting the form's name and password to the login endpoint. On success it
 * saves the parsed UserInfo, refreshes the app's session and socket, sends a login broadcast and
 * stores a role code before opening the home screen. A guest button skips the request and stores
 * role code 4 instead. The submit button stays disabled while a request is pending, and the
 * response callback enables it again.
 */
package com.sydaria.shop.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.MainFragmentManager;
import com.sydaria.shop.R;
import com.sydaria.shop.bean.UserInfo;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录操作
 */
public class LoginActivity extends Activity implements View.OnClickListener{
   private EditText loginNameID,loginPassWordID;
   private MyShopApplication myApplication;
   private Button submitID;
   private CgsDialog cgs;
   private Context context;
   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.login_view);
	context = this;
	initViewID();
}
  @Override
protected void onPause() {
	if(cgs != null && cgs.isShowing()){
      cgs.dismiss();
  }
	super.onPause();
}
  @Override
protected void onStop() {
	 // Dropping the dialog reference makes infoLoginCheck build a new CgsDialog on the next
	 // attempt.
	 cgs=null;
	super.onStop();
}
   public void initViewID(){
    submitID = (Button) findViewById(R.id.submitID);
	Button registeredID=(Button) findViewById(R.id.registeredID); 
	TextView forgetUserName=(TextView) findViewById(R.id.forgetUserName);
	TextView forgetPassword=(TextView) findViewById(R.id.forgetPassword);
	TextView casualWander=(TextView) findViewById(R.id.casualWander);
	loginNameID=(EditText) findViewById(R.id.loginNameID);
	loginPassWordID=(EditText) findViewById(R.id.loginPassWordID);
	myApplication = (MyShopApplication) getApplicationContext();
	submitID.setOnClickListener(this);
	registeredID.setOnClickListener(this);
	forgetUserName.setOnClickListener(this);
	forgetPassword.setOnClickListener(this);
	casualWander.setOnClickListener(this);
	   
   }
   //登录校验方法
   public void infoLoginCheck(String loginName,String loginPassword) {
		if(cgs==null){
			cgs=new CgsDialog(this);
		}
		
		cgs.loading();
		 String url="https://mall.example/mobile/index.php?act=login";
	    HashMap<String,String>  map =new HashMap<String, String>(); 
        map.put("username", loginName);
        map.put("password", loginPassword);
        map.put("client", "android");
        RemoteDataHandler.asyncPostDataString(url, map, new RemoteDataHandler.Callback() {
               @Override
                public void dataLoaded(ResponseData data) {
                 String json = data.getJson();
                 // The button is enabled again on every response, whatever its code, so a failed
                 // attempt can be retried.
                 submitID.setEnabled(true);
                 
                   if (data.getCode() == 200) {
                	   // A null UserInfo from the Gson helper is treated as a wrong name or
                	   // password.
                	   UserInfo userInfo=(UserInfo) AppUtil.gsonFromatData(json, new TypeToken<UserInfo>() {}.getType());
                           		if(userInfo==null){
                           			AppUtil.showToastInfo(context, "登录失败，用户名或密码错误");
                           			if(cgs!=null){
                           				cgs.dismiss();
                           			}
                           			return;
                           		}

   								AppUtil.saveUserInfo(userInfo);
   								is_seller = userInfo.getIsSeller();
   			                   is_merchandiser = userInfo.getIsMerchandiser();
   								// The application gets the new key and user id before the socket
   								// reconnect and UpDateUser run.
   								myApplication.loadingUserInfo(userInfo.getKey(),
   										userInfo.getUserId());
   								//重新连接即时通讯
   								myApplication.getmSocket().connect();
   								
   				                myApplication.UpDateUser();
   				                
   				                // setAction replaces the action passed to the constructor, so
   				                // receivers see android.login with both role flags as extras.
   				                Intent mIntent = new Intent("2");
   				                mIntent.putExtra("is_seller", is_seller);
   				                mIntent.putExtra("is_merchandiser", is_merchandiser);
   				                mIntent.setAction("android.login");
   				 				sendBroadcast(mIntent);
   				                
   				             //判断权限抽取出来的过度值存入
   				          if(is_merchandiser.equals("0") && is_seller.equals("0")){
   				        	  AppUtil.saveString("userType", "0");//判为普通用户
   				          }else if(is_merchandiser.equals("1") && is_seller.equals("0")){
   				        	  AppUtil.saveString("userType", "1");//采购权限
   				          }else if(is_seller.equals("1") && is_merchandiser.equals("0")){
   				        	  AppUtil.saveString("userType", "2");//商家权限
   				          }else if(is_seller.equals("1") && is_merchandiser.equals("1")){
   				        	  AppUtil.saveString("userType", "3");//最佳权限
   				          }else if(is_seller.equals("4") && is_merchandiser.equals("4")){
   				        	AppUtil.saveString("userType", "4");//漫游权限
   				          }
   				          
				           // Control_userType is reset to 0 on a real login, unlike the guest
				           // path, which sets it to 4. On this path the loading dialog is left for
				           // onPause to dismiss when the home screen opens.
				           AppUtil.saveString("Control_userType", "0");
   				          MyShopApplication.needRelogin = true;
   					                  goToHomePage();
               
                  }else if(data.getCode() == 408){
	                Toast.makeText(LoginActivity.this, "请求超时，请检查网络连接", Toast.LENGTH_LONG).show();
               }else {
            	   // Other codes expect a JSON body with an error message. A body that isn't such
            	   // JSON falls back to a generic failure toast.
            	   try {
					JSONObject jsonObj = new JSONObject(json);
						String error=jsonObj.getString("error");
						if(error!= null)Toast.makeText(context , error, Toast.LENGTH_LONG).show();
           	          } catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
				}
		
				}if(cgs!=null){
					cgs.dismiss();
				}
				
			}
      
        });


	}
   private ImageView img;
	String is_seller;//是否为商家
	String is_merchandiser;//是否为业务员
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.submitID:
	   String loginName = loginNameID.getText().toString();
	   String loginPassword = loginPassWordID.getText().toString();

	   if(!TextUtils.isEmpty(loginName ) && !TextUtils.isEmpty(loginPassword)){
		   // Disabling the button stops duplicate login requests while one is pending.
		   submitID.setEnabled(false);
		   infoLoginCheck(loginName, loginPassword);
	   } else{
		   Toast.makeText(context, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
	   }
		break;
	case R.id.registeredID:
       Intent intent = new Intent(LoginActivity.this,RegisteredActivity.class);
       LoginActivity.this.startActivity(intent);
		break;
	case R.id.forgetUserName://跳转到忘记用户名页面
		Intent findName= new Intent(LoginActivity.this, FindUserNameActivity.class);
		LoginActivity.this.startActivity(findName);
		break;
	case R.id.forgetPassword://跳转到找回密码页面
		Intent forgetPassword = new Intent(LoginActivity.this, FindPasswordActivity.class);
		LoginActivity.this.startActivity(forgetPassword);
		break;
	case R.id.casualWander://点击漫游
		AppUtil.saveString("userType", "4");
		AppUtil.saveString("Control_userType", "4");
		goToHomePage();
		break;
	default:
		break;
	}
}
/**
 * Finishing the login screen keeps it off the back stack once the home screen is open.
 */
private void goToHomePage() {
	Intent intent = new Intent(this, MainFragmentManager.class);
	startActivity(intent);
	finish();
}
}
