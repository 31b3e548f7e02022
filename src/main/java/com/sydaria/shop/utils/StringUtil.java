/*
 * Form checks used by the account screens. Every check except IdValid shows its message through
 * AppUtil.showToastInfo; IdValid leaves the message to its caller.
 */
package com.sydaria.shop.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 输入校验: each check toasts its reason and returns false when the input is not valid.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** 11位手机号码, 1开头 */
	public static boolean checkIsMobileNumber(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			AppUtil.showToastInfo(context, "请输入手机号码");
			return false;
		}
		// This means exactly eleven digits starting with 1, so a seven-digit "1380000" fails.
		if (!phone.matches("1\\d{10}")) {
			AppUtil.showToastInfo(context, "手机号码格式不正确");
			return false;
		}
		return true;
	}

	/** 输入的验证码须与服务器返回的一致 */
	public static boolean checkIsNumber(Context context, String input, String serverCode) {
		if (TextUtils.isEmpty(input)) {
			AppUtil.showToastInfo(context, "请输入验证码");
			return false;
		}
		// The input must match exactly; a null serverCode, for example when no code was requested,
		// always fails here.
		if (!input.equals(serverCode)) {
			AppUtil.showToastInfo(context, "验证码不正确");
			return false;
		}
		return true;
	}

	/** 用户名: 3-20个字符, 不含空格 */
	public static boolean checkUserName(Context context, String userName) {
		if (TextUtils.isEmpty(userName)) {
			AppUtil.showToastInfo(context, "请输入用户名");
			return false;
		}
		// The pattern covers the whole string, so any whitespace anywhere, or a length outside 3
		// to 20, fails.
		if (!userName.matches("\\S{3,20}")) {
			AppUtil.showToastInfo(context, "用户名为3-20个字符，不能含空格");
			return false;
		}
		return true;
	}

	/** 密码: 6-20位, 不含空格 */
	public static boolean checkPassword(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			AppUtil.showToastInfo(context, "请输入密码");
			return false;
		}
		if (!password.matches("\\S{6,20}")) {
			AppUtil.showToastInfo(context, "密码为6-20位，不能含空格");
			return false;
		}
		return true;
	}

	/** 身份证号: 15位数字, 或17位数字加一位数字或X (调用方自己提示) */
	public static boolean IdValid(Context context, String idCardNo) {
		// The context is unused. For example, "43010219900101123X" passes as 17 digits plus X, and
		// "12345" fails.
		return idCardNo != null && idCardNo.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	public static boolean isEmail(Context context, String email) {
		if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			AppUtil.showToastInfo(context, "邮箱格式不正确");
			return false;
		}
		return true;
	}
}
