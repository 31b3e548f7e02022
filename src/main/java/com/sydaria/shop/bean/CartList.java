package com.sydaria.shop.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车中的一件商品 (store_cart_list 下的 goods_list)
 */
public class CartList {
	private String goods_name;
	private String goods_price;
	private String goods_num;
	private String goods_image_url;
	/** "true" 为赠品 */
	private String premiums;

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getPremiums() {
		return premiums;
	}

	/**
	 * Parses a JSON array. Missing keys become "", so getPremiums is never null. Never returns
	 * null; on a parse error the items read so far are returned.
	 */
	public static ArrayList<CartList> newInstanceList(String json) {
		ArrayList<CartList> beans = new ArrayList<CartList>();
		try {
			JSONArray arr = new JSONArray(json);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				CartList bean = new CartList();
				bean.goods_name = obj.optString("goods_name");
				bean.goods_price = obj.optString("goods_price");
				bean.goods_num = obj.optString("goods_num");
				bean.goods_image_url = obj.optString("goods_image_url");
				bean.premiums = obj.optString("premiums");
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
}
