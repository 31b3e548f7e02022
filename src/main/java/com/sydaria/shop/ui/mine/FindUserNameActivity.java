/*
 * Recovers a forgotten user name by phone: the user asks for an SMS code for a mobile number, then
 * submits the number with that code, and the server is asked to text the name. getAuthCode keeps
 * the successful reply in serverCode and starts a once-a-second countdown on write_username.
 * onClick checks the entered code against serverCode before getUserName posts. The Timer thread
 * only posts messages, and the handler changes the label on the main thread. cgs is the shared
 * loading dialog: each request creates it if needed, onPause dismisses it and onStop clears it.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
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

/**
 * 找回用户名
 * 
 */
public class FindUserNameActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private CgsDialog cgs;
	private MyShopApplication myApplication;
	private EditText editphone, send_VerificationCode;
	private final String MOBILE = "mobile";
	private Button user_submit;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown. It is reset to 59 by startTimer and lowered once per
	 * handler tick.
	 */
	private int timeCount = 59;
	private final int HANDLER_MSG_TIME = 0X01;
	/**
	 * Body of the last successful code response. It is null until a request succeeds and is passed
	 * to the code check on submit.
	 */
	private String serverCode;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_TIME:
				// From 59 the label shows 59 down to 1 and stays disabled. The tick that sees 0 or
				// less cancels the timer and re-enables the label.
				if (timeCount <= 0) {
					timer.cancel();
					write_username.setEnabled(true);
					write_username.setText(getString(R.string.text_get_verification_code));
				} else {
					write_username.setEnabled(false);
					write_username
							.setText(getString(
									R.string.text_get_verification_code_again,
									timeCount));
				}
				timeCount--;
				break;
			}
		}
	};
	/**
	 * Declared after the handler, but it is read only when a tick is handled, which happens after
	 * initViews has assigned it.
	 */
	private TextView write_username;

	@Override
	protected void onPause() {
		if (cgs != null && cgs.isShowing()) {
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
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops ticks that are still queued so that none updates write_username after the activity
		// is destroyed.
		handler.removeMessages(HANDLER_MSG_TIME);
		super.onDestroy();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_find_username;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		editphone = (EditText) findViewById(R.id.editPhone);
		user_submit = (Button) findViewById(R.id.user_submit);
		write_username = (TextView) findViewById(R.id.write_username);
		send_VerificationCode = (EditText) findViewById(R.id.send_VerificationCode);
		write_username.setOnClickListener(this);
		user_submit.setOnClickListener(this);
	}

	private void getAuthCode(String phone) {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=login&op=captcha";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(MOBILE, phone);
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						// Success starts the countdown, tells the user a code was sent, and keeps
						// the raw body for the later check.
						if (data.getCode() == 200) {
							startTimer();
							AppUtil.showToastInfo(
									FindUserNameActivity.this,
									getString(R.string.text_verification_code_remind));
							FindUserNameActivity.this.serverCode = json;
						} else {
							try {
								JSONObject obj = new JSONObject(json);
								String v = obj.getString("error");
								if (v != null) {
									Toast.makeText(context, v,
											Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (cgs != null) {
							cgs.dismiss();
						}
					}
				});
	}

	private void getUserName(String phone) {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=login&op=get_nickname_by_mobile";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(MOBILE, phone);
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// The button is re-enabled on every response, reversing the disable done
						// in onClick.
						user_submit.setEnabled(true);
						String json = data.getJson();
						int code = data.getCode();
						if (code == 200) {
							// The server reports the name is sent by SMS, so the activity finishes
							// instead of showing it.
							AppUtil.showToastInfo(FindUserNameActivity.this,"用户名已发出,请注意查收短信！");
							FindUserNameActivity.this.finish();
						} else {
							try {
								JSONObject obj = new JSONObject(json);
								String v = obj.getString("error");
								if (v != null) {
									Toast.makeText(FindUserNameActivity.this, v,
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (cgs != null) {
							cgs.dismiss();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.write_username:// 获取验证码

			String phoneNumber = editphone.getText().toString();
			// A number rejected by StringUtil.checkIsMobileNumber sends no request and starts no
			// countdown.
			boolean isNumber = StringUtil.checkIsMobileNumber(
					FindUserNameActivity.this, phoneNumber);
			if (isNumber) {
				getAuthCode(phoneNumber);
			}

			break;
		case R.id.user_submit:// 提交
			String phone = editphone.getText().toString();
			String VerificationCode = send_VerificationCode.getText()
					.toString();
			// the code is only checked once the number is valid
			if (StringUtil.checkIsMobileNumber(FindUserNameActivity.this, phone)
					&& StringUtil.checkIsNumber(FindUserNameActivity.this,
							VerificationCode, serverCode)) {
				// This runs only after both checks pass. Disabling the button prevents a second
				// request until the callback runs.
				user_submit.setEnabled(false);
				getUserName(phone);
			}

			break;
		}
	}

	private void startTimer() {
		timer = new Timer();
		timeCount = 59;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_MSG_TIME);
			}
		};
		// The first tick comes after 1 ms, then one every second.
		timer.schedule(task, 1, 1000);
	}
}
