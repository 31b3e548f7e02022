/*
 * Stand-in written for this project from the app's callers (ui/order/DownOrderActivity,
 * ui/mine/ShopChatActivity); the TimeSelector library is not served by any registry. It has only
 * the member the app calls.
 */
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
