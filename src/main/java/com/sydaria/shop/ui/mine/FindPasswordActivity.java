/*
 * Resets a forgotten password in two server round trips: the user first asks for an SMS code by
 * user name, then submits the name, the code and the new password typed twice. getAuthCode keeps
 * the server's successful reply in serverCode and starts a countdown on the code label. onClick
 * later passes serverCode to the code check before ModilyPwd posts the reset. The Timer thread
 * only posts messages, so all view changes happen in the handler on the main thread. cgs is the
 * loading dialog shared by both requests: each request creates it if needed, onPause dismisses it
 * and onStop drops it.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.sydaria.shop.utils.StringUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private CgsDialog cgs;
	private MyShopApplication myApplication;
	private EditText editUserName, modify_VerificationCode, set_pwd, pwd_agin;

	private TextView write_VerificationCode;
	private Button modify_submit;
	private final String USERNAME = "nick_name", PASSWORD = "password",
			AUTHCODE = "authCode", MOBILE = "mobile";
	private Timer timer;
	/**
	 * Seconds left before another code can be requested. The handler lowers it once per tick and
	 * startTimer resets it to 59.
	 */
	private int timeCount = 59;
	private final int HANDLER_MSG_TIME = 0X01;
	/**
	 * Raw response body of the last successful code request. It stays null until one succeeds and
	 * is handed to StringUtil.checkIsNumber on submit.
	 */
	private String serverCode;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_TIME:
				// Starting from 59, the ticks show 59 down to 1 with the label disabled. The tick
				// that finds 0 cancels the timer and restores the label, so a countdown lasts
				// about 60 ticks.
				if (timeCount <= 0) {
					timer.cancel();
					write_VerificationCode.setEnabled(true);
					write_VerificationCode
							.setText(getString(R.string.text_get_verification_code));
				} else {
					write_VerificationCode.setEnabled(false);
					write_VerificationCode.setText(getString(
							R.string.text_get_verification_code_again,
							timeCount));
				}
				// This runs on both branches, so after the final tick the count sits at -1 until
				// startTimer sets it again.
				timeCount--;
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		// The dialog is closed before the window goes to the background. Late callbacks then
		// dismiss it only if cgs is still non-null.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// With the reference cleared, the next request builds a fresh dialog and callbacks that
		// arrive after this point skip dismissing.
		cgs = null;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Tick messages already queued before timer.cancel() are removed here, so none reaches the
		// handler after destroy.
		handler.removeMessages(HANDLER_MSG_TIME);
		super.onDestroy();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_find_password;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		editUserName = (EditText) findViewById(R.id.editUserName);

		modify_VerificationCode = (EditText) findViewById(R.id.modify_VerificationCode);
		write_VerificationCode = (TextView) findViewById(R.id.write_VerificationCode);
		set_pwd = (EditText) findViewById(R.id.set_pwd);
		pwd_agin = (EditText) findViewById(R.id.pwd_agin);
		modify_submit = (Button) findViewById(R.id.modify_submit);
		editUserName.setOnClickListener(this);
		write_VerificationCode.setOnClickListener(this);
		modify_submit.setOnClickListener(this);
	}

	private void getAuthCode(String nick_name) {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=login&op=sms_captcha_by_nickname";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", nick_name);
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						// On status 200 the whole body is kept unparsed as serverCode. Any other
						// status is read as a JSON object whose "error" text is shown; a body
						// without that field only prints the JSONException.
						if (data.getCode() == 200) {
							startTimer();
							FindPasswordActivity.this.serverCode = json;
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
						// Runs after both outcomes, so the loading dialog closes whether or not
						// the request succeeded.
						if (cgs != null) {
							cgs.dismiss();
						}
					}
				});
	}

	public void ModilyPwd(String nick_name, String password, String authCode) {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=login&op=get_pwd_by_nickname_newpwd";
		HashMap<String, String> params = new HashMap<String, String>();
		// The keys come from the constants above (authCode, nick_name, password), plus a fixed
		// client value.
		params.put(AUTHCODE, authCode);
		params.put(USERNAME, nick_name);
		params.put(PASSWORD, password);
		params.put("client", "android");
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						int code = data.getCode();
						// The button is re-enabled for every response, undoing the disable in
						// onClick, so the user can retry after an error.
						modify_submit.setEnabled(true);
						if (code == 200) {
							Toast.makeText(FindPasswordActivity.this,
									"密码修改成功，请重新登录!", Toast.LENGTH_SHORT).show();
							FindPasswordActivity.this.finish();
						}
						else {
							String json = data.getJson();
							try {
								JSONObject obj = new JSONObject(json);
								String v = obj.getString("error");
								if (v != null) {
									Toast.makeText(FindPasswordActivity.this, v,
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
		case R.id.write_VerificationCode:// 获取验证码

			String phoneNumber = editUserName.getText().toString();
			// Only a user name that StringUtil.checkUserName accepts triggers a code request.
			boolean isNumber = StringUtil.checkUserName(FindPasswordActivity.this,phoneNumber);
			if (isNumber) {
				getAuthCode(phoneNumber);
			}

			break;
		case R.id.modify_submit:// 提交
			String user = editUserName.getText().toString();
			String pwd = set_pwd.getText().toString();
			String again = pwd_agin.getText().toString();
			String VerificationCode = modify_VerificationCode.getText()
					.toString();
			// each check stops at the first failing one
			if (StringUtil.checkUserName(FindPasswordActivity.this, user)
					&& StringUtil.checkIsNumber(FindPasswordActivity.this,
							VerificationCode, serverCode)
					&& StringUtil.checkPassword(FindPasswordActivity.this, pwd)
					&& StringUtil.checkPassword(FindPasswordActivity.this, again)
					&& TextUtils.equals(pwd, again)) {
				// All checks must pass, ending with an exact match of both password fields; for
				// example "abc123" against "abc124" stops here without a request. The button is
				// disabled until the callback re-enables it, which blocks a duplicate submit.
				modify_submit.setEnabled(false);
				ModilyPwd(user, pwd, VerificationCode);
			}
			break;
		}
	}

	private void startTimer() {
		// Each successful code request creates a new Timer and restarts the count at 59. The field
		// then refers to the newest timer, which is the one the handler and onDestroy cancel.
		timer = new Timer();
		timeCount = 59;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_MSG_TIME);
			}
		};
		// The first tick comes after 1 ms and then every 1000 ms, so the label switches to the
		// countdown almost at once.
		timer.schedule(task, 1, 1000);
	}
}
