/*
 * Stand-in written for this project from the app's only caller (common/AppRegister); the old
 * WeChat SDK package com.tencent.mm.sdk is not served by any registry. It has only the member the
 * app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** The returned API talks to no WeChat app: registerApp registers nothing and returns false. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}
		};
	}
}
