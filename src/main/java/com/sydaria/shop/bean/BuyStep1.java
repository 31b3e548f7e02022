package com.sydaria.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单第一步 (member_buy&op=buy_step1) 的返回。address_info, inv_info 和 store_cart_list 保留为
 * JSON 文本，由各自的 bean 再解析。
 */
public class BuyStep1 {
	private String freight_hash;
	private String address_info;
	private String vat_hash;
	private String inv_info;
	/** 以店铺id为键的对象 */
	private String store_cart_list;

	public String getFreight_hash() {
		return freight_hash;
	}

	public String getAddress_info() {
		return address_info;
	}

	public String getVat_hash() {
		return vat_hash;
	}

	public String getInv_info() {
		return inv_info;
	}

	public String getStore_cart_list() {
		return store_cart_list;
	}

	/**
	 * Missing keys become "". An object value comes back as its JSON text. Returns null when the
	 * text is not a JSON object.
	 */
	public static BuyStep1 newInstanceList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			BuyStep1 bean = new BuyStep1();
			bean.freight_hash = obj.optString("freight_hash");
			bean.address_info = obj.optString("address_info");
			bean.vat_hash = obj.optString("vat_hash");
			bean.inv_info = obj.optString("inv_info");
			bean.store_cart_list = obj.optString("store_cart_list");
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
