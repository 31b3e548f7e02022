/*
 * Logs the "id" extra of broadcasts whose action equals the one compared string and ignores every
 * other action; a missing extra is logged as "null".
 */
package com.sydaria.shop.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Mybrodcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP".equals(intent.getAction())) {
			Log.i("jiji", String.valueOf(intent.getStringExtra("id")));
		}
	}
}
