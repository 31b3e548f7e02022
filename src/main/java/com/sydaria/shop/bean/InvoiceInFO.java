package com.sydaria.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票信息 (buy_step1 的 inv_info)
 */
public class InvoiceInFO {
	private String inv_id;
	private String content;

	public String getInv_id() {
		return inv_id;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Missing keys become "". Returns null when the text is not a JSON object.
	 */
	public static InvoiceInFO newInstanceList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			InvoiceInFO bean = new InvoiceInFO();
			bean.inv_id = obj.optString("inv_id");
			bean.content = obj.optString("content");
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
