/*
 * Registers the app with the WeChat SDK whenever this receiver gets a broadcast, building a fresh
 * IWXAPI from the receiving context; the intent's contents are never read.
 */
package com.sydaria.shop.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//微信开发平台应用id构造新类并继承BroadcastReceiver 
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//将该app注册到微信 
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
