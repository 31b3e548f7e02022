/*
 * Stand-in written for this project from the app's only caller (common/AppRegister); the old
 * WeChat SDK package com.tencent.mm.sdk is not served by any registry. It has only the member the
 * app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Returns whether the app was registered with WeChat. */
	boolean registerApp(String appId);
}
