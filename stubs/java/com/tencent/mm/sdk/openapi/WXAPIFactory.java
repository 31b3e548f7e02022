/*
 * Stand-in written for this project from the app's only caller (common/AppRegister); the old
 * WeChat SDK package com.tencent.mm.sdk is not served by any registry. It has only the member the
 * app calls (and, in WXAPIFactory, a record of the registrations for the tests).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	/** The app ids the app asked to register, oldest first: what a WeChat app on the device would have been told. */
	public static final List<String> registered = new ArrayList<String>();

	/** The returned API talks to no WeChat app: registerApp only records the app id and returns false. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				registered.add(appId);
				return false;
			}
		};
	}
}
