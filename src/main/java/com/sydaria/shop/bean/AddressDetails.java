package com.sydaria.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址详情 (buy_step1 的 address_info)
 */
public class AddressDetails {
	private String address_id;
	private String address;
	private String area_info;
	private String city_id;
	private String area_id;

	public String getAddress_id() {
		return address_id;
	}

	public String getAddress() {
		return address;
	}

	public String getArea_info() {
		return area_info;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	/**
	 * Parses one address object. Missing keys become "". Returns null when the text is not a JSON
	 * object (no address, or "null").
	 */
	public static AddressDetails newInstanceDetails(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			AddressDetails bean = new AddressDetails();
			bean.address_id = obj.optString("address_id");
			bean.address = obj.optString("address");
			bean.area_info = obj.optString("area_info");
			bean.city_id = obj.optString("city_id");
			bean.area_id = obj.optString("area_id");
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
