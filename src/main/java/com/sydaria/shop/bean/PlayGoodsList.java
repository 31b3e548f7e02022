/*
 * Parses one store's entry of the cart into its name, goods total and two nested values that are
 * kept as raw JSON text so they can be parsed later. The store id is not inside the parsed object,
 * so the caller supplies it through setStore_id after newInstanceList returns.
 */
package com.sydaria.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个店铺的购物车 (store_cart_list 中的一项)。店铺id是外层的键，由调用者 setStore_id。
 */
public class PlayGoodsList {
	/**
	 * Stays null after parsing until setStore_id is called.
	 */
	private String store_id;
	private String store_name;
	private String store_goods_total;
	/** goods_list 的 JSON 数组文本 */
	private String goods_list;
	/** store_mansong_rule_list 的 JSON 文本 */
	private String store_mansong_rule_list;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_goods_total() {
		return store_goods_total;
	}

	public String getGoods_list() {
		return goods_list;
	}

	public String getStore_mansong_rule_list() {
		return store_mansong_rule_list;
	}

	/**
	 * Missing keys become "". Returns null when the text is not a JSON object.
	 */
	public static PlayGoodsList newInstanceList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			PlayGoodsList bean = new PlayGoodsList();
			bean.store_name = obj.optString("store_name");
			bean.store_goods_total = obj.optString("store_goods_total");
			// optString returns a nested array or object as its JSON text, so goods_list can be
			// given to an array parser later.
			bean.goods_list = obj.optString("goods_list");
			bean.store_mansong_rule_list = obj.optString("store_mansong_rule_list");
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is reached only after a JSONException. Callers must handle a null result.
		return null;
	}
}
