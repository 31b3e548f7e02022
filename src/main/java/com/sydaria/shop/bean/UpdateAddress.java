package com.sydaria.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换收货地址 (member_buy&op=change_address) 的返回
 */
public class UpdateAddress {
	private String offpay_hash;
	private String offpay_hash_batch;
	/** 以店铺id为键、运费为值的 JSON 对象文本 */
	private String content;

	public String getOffpay_hash() {
		return offpay_hash;
	}

	public String getOffpay_hash_batch() {
		return offpay_hash_batch;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Missing keys become "". Returns null when the text is not a JSON object.
	 */
	public static UpdateAddress newInstanceList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			UpdateAddress bean = new UpdateAddress();
			bean.offpay_hash = obj.optString("offpay_hash");
			bean.offpay_hash_batch = obj.optString("offpay_hash_batch");
			bean.content = obj.optString("content");
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
