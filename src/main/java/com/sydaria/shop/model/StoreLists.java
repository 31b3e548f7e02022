/*
 * Turns a JSON array of store objects into a list of StoreLists, one flat record of eleven String
 * fields per element. newInstanceList reads each field by the key name held in Attr and passes the
 * values to the constructor in the same order as its parameters. On a parse error it prints the
 * stack trace and returns the records built so far rather than throwing.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreLists {
	public String store_address;
	public String store_collect;
	public String store_company_name;
	public String store_credit;
	public String store_keywords;
	public String store_name;
	public String store_id;
	public String store_label;
	public String is_favorite;
	public String store_avatar;
	public String store_servicecredit;

	/**
	 * Parameters are positional and all Strings, so swapping two arguments still compiles; the
	 * order must match the call in newInstanceList.
	 */
	public StoreLists(String store_address, String store_collect,
			String store_company_name, String store_credit,
			String store_keywords, String store_name, String store_id,
			String store_label,String is_favorite,String store_avatar,String store_servicecredit) {
		this.store_address = store_address;
		this.store_collect = store_collect;
		this.store_company_name = store_company_name;
		this.store_credit = store_credit;
		this.store_keywords = store_keywords;
		this.store_name = store_name;
		this.store_id = store_id;
		this.store_label = store_label;
		this.is_favorite=is_favorite;
		this.store_avatar=store_avatar;
		this.store_servicecredit=store_servicecredit;
	}

	/**
	 * Example: [{"store_id":"5","store_name":"A"}] yields one record with store_id "5", store_name
	 * "A" and the nine other fields set to the empty string, since optString returns an empty
	 * string for a missing key.
	 */
	public static ArrayList<StoreLists> newInstanceList(String json) {
		ArrayList<StoreLists> bean = new ArrayList<StoreLists>();
		try {
			JSONArray arr = new JSONArray(json);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				// getJSONObject throws JSONException if this element is not an object, which ends
				// the loop; the records built before it stay in the returned list.
				JSONObject obj = arr.getJSONObject(i);
				String store_address = obj.optString(Attr.STORE_ADDRESS);
				String store_collect = obj.optString(Attr.STORE_COLLECT);
				String store_company_name = obj.optString(Attr.STORE_COMPANY_NAME);
				String store_credit = obj.optString(Attr.STORE_CREDIT);
				String store_keywords = obj.optString(Attr.STORE_KEYWORDS);
				String store_name = obj.optString(Attr.STORE_NAME);
				String store_id = obj.optString(Attr.STORE_ID);
				String store_label = obj.optString(Attr.STORE_LABEL);
				// The flag comes from the key "is_favorite" and stays a String.
				String is_favorite=obj.optString(Attr.STORE_FAV);
				String store_avatar=obj.optString(Attr.STORE_AVATAR);
				String store_servicecredit=obj.optString(Attr.STORE_SERVICECREDIT);
				bean.add(new StoreLists(store_address, store_collect,
						store_company_name, store_credit, store_keywords,
						store_name, store_id, store_label,is_favorite,store_avatar,store_servicecredit));
			}
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Shows the first eight fields only; is_favorite, store_avatar and store_servicecredit are not
	 * printed.
	 */
	@Override
	public String toString() {
		return "StoreLists [store_address=" + store_address
				+ ", store_collect=" + store_collect + ", store_company_name="
				+ store_company_name + ", store_credit=" + store_credit
				+ ", store_keywords=" + store_keywords + ", store_name="
				+ store_name + ", store_id=" + store_id + ", store_label="
				+ store_label + "]";
	}

	public static class Attr {
		public static final String STORE_ADDRESS = "store_address";
		public static final String STORE_COLLECT = "store_collect";
		public static final String STORE_COMPANY_NAME = "store_company_name";
		public static final String STORE_CREDIT = "store_credit";
		public static final String STORE_KEYWORDS = "store_keywords";
		public static final String STORE_NAME = "store_name";
		public static final String STORE_ID = "store_id";
		public static final String STORE_LABEL = "store_label";
		public static final String STORE_FAV="is_favorite";
		public static final String STORE_AVATAR="store_avatar";
		public static final String STORE_SERVICECREDIT="store_servicecredit";
	}

}
