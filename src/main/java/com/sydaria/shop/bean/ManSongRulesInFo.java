package com.sydaria.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满送规则：订单满 price 元立减 discount 元
 */
public class ManSongRulesInFo {
	private String price;
	private String discount;

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	/**
	 * Always returns a bean. A missing key, or text that is not a JSON object (a store without a
	 * rule), leaves that value null.
	 */
	public static ManSongRulesInFo newInstanceList(String json) {
		ManSongRulesInFo bean = new ManSongRulesInFo();
		try {
			JSONObject obj = new JSONObject(json);
			bean.price = obj.optString("price", null);
			bean.discount = obj.optString("discount", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
