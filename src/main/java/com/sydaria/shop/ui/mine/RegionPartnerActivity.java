/*
 * Binds a mobile number to the logged-in account using an SMS code. Tapping the code button
 * validates the number, disables the button, starts a countdown and requests a code; a successful
 * reply's invitation_code is kept in serverCode. Tapping confirm checks the number and the typed
 * code against serverCode, then disables confirm and posts number, code and login key; a 200 reply
 * finishes the activity. The countdown's TimerTask runs on the timer thread and only posts
 * messages, so every view change happens in the Handler.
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
import com.sydaria.shop.entity.SmsCode;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.StringUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域合伙人
 */

public class RegionPartnerActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSure;
    private TextView btnVercode;
    /**
     * Null until a code request succeeds; passed to StringUtil.checkIsNumber together with the
     * typed code when confirming.
     */
    private String serverCode;
    private EditText editPhone, editVercode;
    private MyShopApplication myApplication;

    private final String MOBILE = "mobile";
    private Timer timer;
    /**
     * Seconds shown on the code button; the Handler decrements it once per tick, and startTimer
     * resets it to 59.
     */
    private int timeCount = 59;
    private final int HANDLER_MSG_TIME = 0x01;

    @Override
    public int getContentViewId() {
	return R.layout.activity_region_partner;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
	editPhone = (EditText) findViewById(R.id.edit_phone);
	btnSure = (Button) findViewById(R.id.btn_sure);
	btnVercode = (TextView) findViewById(R.id.btn_vercode);
	editVercode = (EditText) findViewById(R.id.edit_ver);
	btnSure.setOnClickListener(this);
	btnVercode.setOnClickListener(this);
	myApplication = (MyShopApplication) getApplication();
    }

    /**
     * 获取验证码
     */
    private void getAuthCode(String phone) {
	String url = "https://shop.example/mobile/index.php?act=login&op=SMS";
	HashMap<String, String> params = new HashMap<String, String>();
	params.put(MOBILE, phone);
	RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication, new RemoteDataHandler.Callback() {

	    @Override
	    public void dataLoaded(ResponseData data) {
		// The body is converted to SmsCode before the code is checked, so both branches read from
		// it: invitation_code on success, error otherwise.
		SmsCode smsCode = (SmsCode) AppUtil.gsonFromatData(data.getJson(), SmsCode.class);
		if (data.getCode() == 200) {
		    // 发送成功
		    AppUtil.showToastInfo(RegionPartnerActivity.this, getString(R.string.text_verification_code_remind));
		    serverCode = smsCode.invitation_code;
		} else {
		    Toast.makeText(context, smsCode.error, Toast.LENGTH_LONG).show();
		}
	    }
	});
    }

    /**
     * 提交绑定手机
     * 
     * @param phone
     * @param vercode
     */
    private void bindPhone(String phone, String vercode) {
	// loading() here and dismiss() at the end of the callback bracket the request; btnSure,
	// disabled in onClick, is re-enabled first in the callback whatever the outcome.
	loading();
	String url = "https://shop.example/mobile/index.php?act=member&op=bindMobile";
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("mobile", phone);
	params.put("authCode", vercode);
	params.put("key", AppUtil.getLoginKey());
	RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication, new RemoteDataHandler.Callback() {
	    @Override
	    public void dataLoaded(ResponseData data) {
		btnSure.setEnabled(true);
		String json = data.getJson();
		if (data.getCode() == 200) {
		    AppUtil.showToastInfo(RegionPartnerActivity.this, "绑定成功！");
		    finish();
		} else {
		    String error;
		    try {
			// The server's error text is shown; a body that is not JSON or lacks an error key
			// falls to the generic failure toast instead.
			error = new JSONObject(json).getString("error");
			if (error != null) {
			    Toast.makeText(RegionPartnerActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		    } catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(RegionPartnerActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
		    }
		}
		dismiss();
	    }
	});

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_vercode:
	    String phoneNumber = editPhone.getText().toString();
	    // The button is disabled and the countdown started only for a valid number, and before the
	    // request is sent.
	    if (StringUtil.checkIsMobileNumber(this, phoneNumber)) {
		btnVercode.setEnabled(false);
		startTimer();
		getAuthCode(phoneNumber);
	    }
	    break;
	case R.id.btn_sure:
	    String phone = editPhone.getText().toString();// 手机号码
	    String vercode = editVercode.getText().toString();// 验证码
	    // && skips the code check when the number fails, so at most one validation message
	    // appears.
	    if (StringUtil.checkIsMobileNumber(this, phone) && StringUtil.checkIsNumber(this, vercode, serverCode)) {
		btnSure.setEnabled(false);
		bindPhone(phone, vercode);
	    }
	    break;
	}

    }

    @Override
    protected void onDestroy() {
	// Cancelling the timer and dropping queued tick messages keeps the Handler from touching views
	// after the activity is destroyed.
	if (timer != null) {
	    timer.cancel();
	}
	handler.removeMessages(HANDLER_MSG_TIME);
	super.onDestroy();
    }

    /**
     * 开启获取验证码定时器
     */
    private void startTimer() {
	// Each call creates a new Timer; the first tick comes after 1 ms, then one every 1000 ms.
	timer = new Timer();
	timeCount = 59;
	TimerTask task = new TimerTask() {
	    public void run() {
		handler.sendEmptyMessage(HANDLER_MSG_TIME);
	    }
	};
	timer.schedule(task, 1, 1000); // 每秒执行一次
    }

    // 设置时长任务handler
    private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case HANDLER_MSG_TIME:
		// Ticks 1 to 59 show 59 down to 1. On tick 60 timeCount is 0, so the timer is cancelled
		// and the button is re-enabled with its original text about a minute after the tap. The
		// decrement still runs, leaving -1 until the next startTimer.
		if (timeCount <= 0) {
		    timer.cancel();
		    btnVercode.setEnabled(true);
		    btnVercode.setText(getString(R.string.text_get_verification_code));
		} else {
		    btnVercode.setEnabled(false);
		    btnVercode.setText(getString(R.string.text_get_verification_code_again, timeCount));
		}
		timeCount--;
		break;
	    }
	};
    };
}
