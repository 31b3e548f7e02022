/*
 * Represents one goods browsing record and converts a JSON array string into a list of them.
 * newInstanceList reads thirteen values from each array element using the key names in Attr and
 * passes them, in a fixed order, to the thirteen-argument constructor. A value whose key is
 * missing becomes an empty string, and a failure part way through returns the records built so
 * far.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品浏览记录
 */
public class ShopScanHistoryGoods {
	/**
	 * All fields are public text and are set only by the constructor or by direct assignment.
	 */
	public String browse_id;
	public String browse_time;
	public String browse_type;
	public String goods_image;
	public String goods_name;
	public String gc_id;
	public String log_id;
	public String log_msg;
	public String log_price;
	public String member_id;
	public String member_name;
	public String sc_id;
	public String store_name;
	/**
	 * The thirteen parameters are all Strings, so the compiler cannot catch swapped arguments; the
	 * order must match the call in newInstanceList exactly.
	 */
	public ShopScanHistoryGoods(String browse_id, String browse_time,
			String browse_type, String goods_image, String goods_name,
			String gc_id, String log_id, String log_msg, String log_price,
			String member_id, String member_name, String sc_id,
			String store_name) {
		super();
		this.browse_id = browse_id;
		this.browse_time = browse_time;
		this.browse_type = browse_type;
		this.goods_image = goods_image;
		this.goods_name = goods_name;
		this.gc_id = gc_id;
		this.log_id = log_id;
		this.log_msg = log_msg;
		this.log_price = log_price;
		this.member_id = member_id;
		this.member_name = member_name;
		this.sc_id = sc_id;
		this.store_name = store_name;
	}
	/**
	 * Example: [{"browse_id":"8528","goods_name":"Cup"}] gives one record with browse_id "8528",
	 * goods_name "Cup" and the other eleven fields set to "".
	 */
	public static ArrayList<ShopScanHistoryGoods> newInstanceList(
			String json) {
		ArrayList<ShopScanHistoryGoods> bean = new ArrayList<ShopScanHistoryGoods>();
		try {
			JSONArray arr = new JSONArray(json);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0;i < size;i++){
				// Throws JSONException if an element is not an object, which ends parsing at that
				// element.
				JSONObject obj = arr.getJSONObject(i);
				String browse_id = obj.optString(Attr.BROWSE_ID);
				String browse_time  = obj.optString(Attr.BROWSE_TIME);
				String browse_type  = obj.optString(Attr.BROWSE_TYPE);
				String goods_image  = obj.optString(Attr.GOODS_IMAGE);
				String goods_name  = obj.optString(Attr.GOODS_NAME);
				String gc_id  = obj.optString(Attr.GC_ID);
				String log_id  = obj.optString(Attr.LOG_ID);
				String log_msg  = obj.optString(Attr.LOG_MSG);
				String log_price  = obj.optString(Attr.LOG_PRICE);
				String member_id  = obj.optString(Attr.MEMBER_ID);
				String member_name  = obj.optString(Attr.MEMBER_NAME);
				String sc_id  = obj.optString(Attr.SC_ID);
				String store_name  = obj.optString(Attr.STORE_NAME);
				ShopScanHistoryGoods shop = new ShopScanHistoryGoods(browse_id, 
						browse_time, browse_type, goods_image, goods_name, gc_id, log_id, 
						log_msg, log_price, member_id, member_name, sc_id, store_name);
				bean.add(shop);
			}
			
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Key names read by newInstanceList; each constant's value matches the field name it fills.
	 */
	public static class Attr{

		 public static final String BROWSE_ID = "browse_id";
		 public static final String BROWSE_TIME="browse_time";
		 public static final String BROWSE_TYPE="browse_type";
		 public static final String GOODS_IMAGE="goods_image";
		 public static final String GOODS_NAME="goods_name";
		 public static final String GC_ID="gc_id";
		 public static final String LOG_ID="log_id";
		 public static final String LOG_MSG="log_msg";
		 public static final String LOG_PRICE="log_price";
		 public static final String MEMBER_ID="member_id";
		 public static final String MEMBER_NAME="member_name";
		 public static final String SC_ID="sc_id";
		 public static final String STORE_NAME="store_name";
		
	}

}
