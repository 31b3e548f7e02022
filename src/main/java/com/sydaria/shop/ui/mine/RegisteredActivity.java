/*
 * Drives account sign-up from a form of user name, password, confirmation, mobile number and code.
 * Tapping the code button checks the number locally, starts a countdown and asks the server about
 * that number. Tapping send checks the name locally, then asks the server about the name. Only on
 * a 200 reply does check() validate the passwords and the protocol checkbox, and only then does
 * SendData post the registration. The countdown runs on a Timer whose ticks reach the main-thread
 * Handler. The loading dialog cgs is built lazily, dismissed in onPause and dropped in onStop.
 */
package com.sydaria.shop.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.StringUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends Activity implements View.OnClickListener{
	private EditText editUserName;
	private EditText editPassword;
	private EditText password_confirm;
	private EditText editPhoneNumber;
	private EditText editVerificationCode;
	private Button buttonSend;
	/**
	 * A TextView used as a button; it stays disabled while the countdown runs.
	 */
	private TextView buttonVerificationCode;
	
	private Context context;
	private MyShopApplication myApplication;
//	注册是否同意协议
	private boolean isAgreeRegisterProtocol=true;
	
	CheckBox checkboxProtocol;
	private Timer timer;
	/**
	 * Seconds shown on the code button; startTimer sets it before every countdown and each Handler
	 * tick shows it and then decrements it.
	 */
	private int timeCount=59;
	/**
	 * The `what` code that TimerTask ticks carry to the Handler; onDestroy purges pending messages
	 * by this code.
	 */
	private final int HANDLER_MSG_TIME=1;
	/**
	 * Set from the invitation_code field of a successful check_mobile reply.
	 */
	private String serverCode;
	
	private final String USERNAME = "username";
	private final String PASSWORD = "password";
	private final String MOBILE = "mobile";
	private final String AUTHCODE = "authCode";
	private final String PASSWORD_CONFIRM = "password_confirm";
	
	private CgsDialog cgs;
	@Override
	protected void onPause() {
		// Hides the loading dialog when the activity leaves the foreground; the inner check avoids
		// dismissing a dialog that is not showing.
		if(cgs!=null)
			if(cgs.isShowing())cgs.dismiss();
		super.onPause();
	}
	@Override
	protected void onStop() {
		// With the reference cleared, SendData builds a new dialog the next time it runs.
		cgs=null;
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Stopping the timer and purging queued ticks keeps the Handler from updating views after
		// the activity is destroyed.
		if(timer!=null)timer.cancel();
		handler.removeMessages(HANDLER_MSG_TIME);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_view);
		// Kept so the network callbacks can build toasts and intents.
		context=this;
		myApplication=(MyShopApplication)getApplication();
		initViewID();
	}
	
	/**
	 * Binds the form views and routes every clickable view to onClick, which switches on the view
	 * id.
	 */
	public void initViewID(){
		editUserName=(EditText)this.findViewById(R.id.editUserName);
		editPassword=(EditText)this.findViewById(R.id.editPassword);
		password_confirm=(EditText)this.findViewById(R.id.editPasswordSure);
		editPhoneNumber=(EditText)this.findViewById(R.id.editPhoneNumber);
		editVerificationCode=(EditText)this.findViewById(R.id.editVerificationCode);
		buttonSend=(Button)this.findViewById(R.id.buttonSend);
		buttonVerificationCode=(TextView)this.findViewById(R.id.buttonVerificationCode);
		TextView advancedOptions=(TextView)this.findViewById(R.id.advancedOptions);
		TextView textViewProtocol=(TextView)this.findViewById(R.id.textViewProtocol);
		checkboxProtocol=(CheckBox)this.findViewById(R.id.checkboxProtocol);
		
		buttonSend.setOnClickListener(this);
		buttonVerificationCode.setOnClickListener(this);
		advancedOptions.setOnClickListener(this);
		textViewProtocol.setOnClickListener(this);
		checkboxProtocol.setOnClickListener(this);
	}
	
	/*
	 * 该接口主要用于在用户注册时,验证手机号码是否已经注册过并返回验证码。
	 */
	private void getAuthCode(String phoneNumber) {
		// On a 200 reply the JSON field invitation_code is kept in serverCode; on any other code
		// the reply's error text is toasted; unparsable JSON is only logged.
		String url = "https://shop.example/mobile/index.php?act=login&op=check_mobile";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(MOBILE, phoneNumber);
		RemoteDataHandler.asyncLoginPostDataString(url, params,
				myApplication, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (data.getCode() == 200) {
							try {
								JSONObject obj=new JSONObject(json);
								serverCode=obj.getString("invitation_code");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							try {
								JSONObject obj = new JSONObject(json);
								String erro = obj.getString("error");
								if (erro != null) {
									Toast.makeText(context, erro,
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}
	
	/*
	 * 该接口主要用于用户注册客户端向服务器发送数据
	 */
	public void  SendData(String mobile,String authCode,String username,String password,
			String password_confirm){
		// The dialog is reused while the activity stays visible and rebuilt after onStop clears
		// it.
		if(cgs==null)
			cgs=new CgsDialog(this);
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=login&op=register";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("authCode", authCode);
		params.put("username", username);
		params.put("password", password);
		params.put("password_confirm", password_confirm);
		// Marks the request as coming from the Android client.
		params.put("client", "android");
		RemoteDataHandler.asyncLoginPostDataString(url,params,
				myApplication, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						int code=data.getCode();
						// Re-enabled for both outcomes so the user can retry after a failure.
						buttonSend.setEnabled(true);
						if(data.getCode()==200){
							String json=data.getJson();
							// On success the screen closes; any other status shows a generic
							// failure toast and ignores the server's reply body.
							AppUtil.showToastInfo(context, "注册成功!");
							finish();
						}else{
							Toast.makeText(RegisteredActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					
						// Runs after either branch; the null check covers onStop having cleared
						// the dialog while the request was pending.
						if(cgs!=null)cgs.dismiss();
					}
				});
	}
	
	private void cleanText() {
		editUserName.setText("");
		editPassword.setText("");
		editPhoneNumber.setText("");
		editVerificationCode.setText("");
	}
	
	/**
	 * Form values captured when send is tapped; the asynchronous callbacks read these fields, so
	 * edits made while a request runs do not change what is submitted.
	 */
	String phone,username,password,verificationCode,passwordConfirm;//账户名 手机号 验证码 密码 确认密码
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buttonSend:
				// Only the phone number is trimmed; the name, passwords and code are sent exactly
				// as typed.
				phone=editPhoneNumber.getText().toString().trim();
				username=editUserName.getText().toString();
				password=editPassword.getText().toString();
				passwordConfirm =password_confirm.getText().toString();
				verificationCode=editVerificationCode.getText().toString();
				if(StringUtil.checkUserName(this, username)){
					
					// Disabled until the check_member reply arrives, so repeated taps cannot send
					// parallel requests; the callback turns it back on for every reply.
					buttonSend.setEnabled(false);
					String url = "https://shop.example/mobile/index.php?act=login&op=check_member";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put(USERNAME, username);
					RemoteDataHandler.asyncPostDataString(url, params,
							new RemoteDataHandler.Callback() {
								@Override
								public void dataLoaded(ResponseData data) {
									String json = data.getJson();
									buttonSend.setEnabled(true);
									if (data.getCode() == 200) {
										// Passwords and the checkbox are validated only after the
										// server accepts the name; if check() fails, no
										// registration is sent.
										if(check()){
											buttonSend.setEnabled(true);
											// Argument order maps phone to mobile and
											// verificationCode to authCode in SendData.
											SendData(phone, verificationCode, username, password, passwordConfirm);
										}
									} else {
										try {
											JSONObject obj = new JSONObject(json);
											String erro = obj.getString("error");
											if (erro != null) {
												Toast.makeText(context, erro,
														Toast.LENGTH_LONG).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}
							});
				}
				break;
			case R.id.buttonVerificationCode:
				// Unlike the send path, this number is not trimmed before the check and the
				// request.
				String phoneNumber=editPhoneNumber.getText().toString();
				if(StringUtil.checkIsMobileNumber(this, phoneNumber)){
					
					AppUtil.showToastInfo(context, getString(R.string.text_verification_code_remind));
					// Disabled at once so a second tap cannot start another timer before the first
					// tick arrives.
					buttonVerificationCode.setEnabled(false);
					
					// The countdown starts before the request, so it runs whatever the server
					// replies.
					startTimer();
					getAuthCode(phoneNumber);
					
				}
			
				break;
			case R.id.advancedOptions:
				
				break;
				
			case R.id.checkboxProtocol:
				// Flips the flag on each checkbox tap; check() reads the checkbox state itself.
				isAgreeRegisterProtocol=!isAgreeRegisterProtocol?true:false;
				break;
			case R.id.textViewProtocol:
				Intent intent=new Intent(context, WebViewActivity.class);
				// Opens a bundled asset page in WebViewActivity, titled through the second extra.
				intent.putExtra("webViewUrlPath", "file:///android_asset/resigter.html");
				intent.putExtra("webViewTitle", "注册协议");
				startActivity(intent);
				
				break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces timer with a new one and resets the count to 30. The task fires after 1 ms and then
	 * every second. It only posts a message because TimerTask runs on a background thread, and
	 * views must be changed on the main thread.
	 */
	private void startTimer(){
		timer=new Timer();
		timeCount=30;
		
		TimerTask task=new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_MSG_TIME);
			}
		};
		timer.schedule(task, 1, 1000);
	}
	
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there. Trace:
	 * the first tick shows 30 and leaves 29. Ticks go on down to 1, then the tick at 0 cancels the
	 * timer and restores the button, leaving timeCount at -1.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HANDLER_MSG_TIME:
					if(timeCount<=0){
						timer.cancel();
						buttonVerificationCode.setEnabled(true);
						buttonVerificationCode.setText(getString(R.string.text_get_verification_code));
					}else{
						buttonVerificationCode.setEnabled(false);
						buttonVerificationCode.setText(getString(R.string.text_get_verification_code_again,timeCount));
					}
					timeCount--;
					
					break;
			}
		};
	};
	
	/**
	 * Returns true only when StringUtil accepts the user name and password, both password entries
	 * match (TextUtils.equals is null-safe) and the protocol checkbox is ticked; a mismatch or an
	 * unticked box shows its own toast.
	 */
	public boolean check(){
		boolean flag=false;
		if(StringUtil.checkUserName(this, username)  && StringUtil.checkPassword(this, password)){
			if(!TextUtils.equals(password, passwordConfirm)){
				Toast.makeText(this, "请确认密码", Toast.LENGTH_LONG).show();
			}else if(!checkboxProtocol.isChecked()){
				Toast.makeText(this, "请检查用户协议", Toast.LENGTH_LONG).show();
			}else 
				flag=true;
		}
		
		return flag;
	}
}
