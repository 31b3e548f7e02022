/*
 * Represents basic store information and builds a list of it from a JSON array string.
 * newInstanceList reads six values from each element using the key names in Attr and passes them
 * to the constructor, with missing keys read as empty strings. On a parse failure it returns the
 * entries built so far.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息
 */
public class ShopStoreInfo {
	
	public String area_info;
	public String store_address;
	public String store_avatar;
	public String store_keywords;
	public String store_name;
	/**
	 * Service credit score kept as text; parse it before comparing scores.
	 */
	public String store_servicecredit;
	
	
	
	
	

	/**
	 * The only constructor, so every instance comes with all six fields supplied; the order must
	 * match the call in newInstanceList.
	 */
	public ShopStoreInfo(String area_info, String store_address,
			String store_avatar, String store_keywords, String store_name,
			String store_servicecredit) {
		super();
		this.area_info = area_info;
		this.store_address = store_address;
		this.store_avatar = store_avatar;
		this.store_keywords = store_keywords;
		this.store_name = store_name;
		this.store_servicecredit = store_servicecredit;
	}

	@Override
	public String toString() {
		return "ShopStoreInfo [area_info=" + area_info + ", store_address="
				+ store_address + ", store_avatar=" + store_avatar
				+ ", store_keywords=" + store_keywords + ", store_name="
				+ store_name + ", store_servicecredit=" + store_servicecredit
				+ "]";
	}

	/**
	 * Example: [{"store_name":"S1","area_info":"X"}] gives one ShopStoreInfo with store_name "S1",
	 * area_info "X" and the other four fields set to "".
	 */
	public static ArrayList<ShopStoreInfo> newInstanceList(String jsonDatas) {
		ArrayList<ShopStoreInfo> AdvertDatas = new ArrayList<ShopStoreInfo>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				// A non-object element throws JSONException here and ends the loop.
				JSONObject obj = arr.getJSONObject(i);
				String area_info = obj.optString(Attr.AREA_INFO);
				String store_address  = obj.optString(Attr.STORE_ADDRESS);
				String store_avatar = obj.optString(Attr.STORE_AVATAR);
				String store_keywords = obj.optString(Attr.STORE_KEYWORDS);
				String store_name = obj.optString(Attr.STORE_NAME);
				String store_servicecredit = obj.optString(Attr.STORE_SERVICECREDIT);
				ShopStoreInfo Advert = new ShopStoreInfo(area_info,store_address,
						store_avatar,store_keywords,store_name,store_servicecredit);
				AdvertDatas.add(Advert);
			}
			return AdvertDatas;
		} catch (JSONException e) {
			// After the exception is printed, control falls through to the same return, so callers
			// get whatever was collected before the failure.
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	
	/**
	 * Keys looked up in each JSON object; they must match the field names of the source data.
	 */
	public static class Attr {

		public static final String AREA_INFO = "area_info";
		public static final String STORE_ADDRESS = "store_address";
		public static final String STORE_AVATAR = "store_avatar";
		public static final String STORE_KEYWORDS = "store_keywords";
		public static final String STORE_NAME = "store_name";
		public static final String STORE_SERVICECREDIT = "store_servicecredit";
	}

}
