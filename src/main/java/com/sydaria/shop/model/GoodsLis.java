/*
 * Holds one goods record as ten String fields and builds a list of them from a JSON array string.
 * newInstanceList reads each object with optString, using the Attr key constants, and passes the
 * ten values to the constructor in declaration order. Attr keeps the key names in one place, and
 * each constant equals the name of its field.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsLis {
	public String goods_addtime;
	public String goods_commonid;
	public String goods_id;
	public String goods_image;
	public String goods_lock;
	public String goods_name;
	public String goods_price;
	public String goods_state;
	public String goods_storage_sum;
	public String store_id;

	@Override
	public String toString() {
		return "GoodsLis [goods_addtime=" + goods_addtime + ", goods_commonid="
				+ goods_commonid + ", goods_id=" + goods_id
				+ ", goods_image=" + goods_image + ", goods_lock=" + goods_lock
				+ ", goods_name=" + goods_name + ", goods_price=" + goods_price
				+ ", goods_state=" + goods_state + ", goods_storage_sum="
				+ goods_storage_sum + ", store_id=" + store_id + "]";
	}
	
	//=============构造方法部分==================
	public GoodsLis(String goods_addtime, String goods_commonid, String goods_id,
			String goods_image, String goods_lock, String goods_name,
			String goods_price, String goods_state, String goods_storage_sum,
			String store_id) {
		super();
		// The parser's call lists the arguments in this same order; because all ten are Strings, a
		// swapped pair compiles silently and fills the wrong fields.
		this.goods_addtime = goods_addtime;
		this.goods_commonid = goods_commonid;
		this.goods_id = goods_id;
		this.goods_image = goods_image;
		this.goods_lock = goods_lock;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.goods_state = goods_state;
		this.goods_storage_sum = goods_storage_sum;
		this.store_id = store_id;
	}

	//parser	=> result	
	/**
	 * 解析json数据
	 * @param json json数组字符串
	 * @return 对象的集合
	 * */
	public  static ArrayList<GoodsLis> newInstanceList(String json) {
		
		// Created before the try so that a failure part-way still returns the records parsed
		// before it.
		ArrayList<GoodsLis> bean = new ArrayList<GoodsLis>();

		try {
			// Input that is not a JSON array throws JSONException, and the method returns an empty
			// list.
			JSONArray arr = new JSONArray(json);
			int size = arr==null?0:arr.length();
			for (int i = 0; i < size; i++) {
				// A non-object element throws and ends the loop; for example, [{...}, "x"] returns
				// one GoodsLis.
				JSONObject obj = arr.getJSONObject(i);

				/* 首先定义一些基本的String */	
				String goods_addtime = obj.optString(Attr.GOODS_ADDTIME); //	String	goods_addtime
				String goods_commonid = obj.optString(Attr.GOODS_COMMONID); //	String	goods_commonid
				String goods_id = obj.optString(Attr.GOODS_ID); //	String	goods_id
				String goods_image = obj.optString(Attr.GOODS_IMAGE); //	String	goods_image
				String goods_lock = obj.optString(Attr.GOODS_LOCK); //	String	goods_lock
				String goods_name = obj.optString(Attr.GOODS_NAME); //	String	goods_name
				// Price and stock stay as text: a JSON number such as 12.5 becomes "12.5", and a
				// missing key becomes "".
				String goods_price = obj.optString(Attr.GOODS_PRICE); //	String	goods_price
				String goods_state = obj.optString(Attr.GOODS_STATE); //	String	goods_state
				String goods_storage_sum = obj.optString(Attr.GOODS_STORAGE_SUM); //	String	goods_storage_sum
				String store_id = obj.optString(Attr.STORE_ID); //	String	store_id

				 //最后通过解析的属性来创建对象
				bean.add(new GoodsLis(goods_addtime,
										goods_commonid,
										goods_id,
										goods_image,
										goods_lock,
										goods_name,
										goods_price,
										goods_state,
										goods_storage_sum,
										store_id));
			}

		} catch (JSONException e) {
			// The exception is printed and swallowed, so callers cannot tell a parse failure from
			// an empty array.
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 
	 * 这是我们AttrManage类,里面的属性都是对应json当中的键名,
	 * 方便调用的时候取值.
	 */
	public static class Attr {
		/** goods_addtime */
		public static final String GOODS_ADDTIME = "goods_addtime";
		/** goods_commonid */
		public static final String GOODS_COMMONID = "goods_commonid";
		/** goods_id */
		public static final String GOODS_ID = "goods_id";
		/** goods_image */
		public static final String GOODS_IMAGE = "goods_image";
		/** goods_lock */
		public static final String GOODS_LOCK = "goods_lock";
		/** goods_name */
		public static final String GOODS_NAME = "goods_name";
		/** goods_price */
		public static final String GOODS_PRICE = "goods_price";
		/** goods_state */
		public static final String GOODS_STATE = "goods_state";
		/** goods_storage_sum */
		public static final String GOODS_STORAGE_SUM = "goods_storage_sum";
		/** store_id */
		public static final String STORE_ID = "store_id";

	}


}
