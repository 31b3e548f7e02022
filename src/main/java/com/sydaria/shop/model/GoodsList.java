package com.sydaria.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the goods list (act=goods&op=goods_list). Every value, prices included, is text.
 */
public class GoodsList {
	public String goods_id;
	public String goods_name;
	public String goods_price;
	public String goods_marketprice;
	public String goods_image_url;
	public String goods_salenum;
	public String store_id;
	public String store_name;
	/** "1" 已收藏 */
	public String is_favorite;

	@Override
	public String toString() {
		return "GoodsList [goods_id=" + goods_id + ", goods_name=" + goods_name
				+ ", goods_price=" + goods_price + ", goods_marketprice="
				+ goods_marketprice + ", goods_image_url=" + goods_image_url
				+ ", goods_salenum=" + goods_salenum + ", store_id=" + store_id
				+ ", store_name=" + store_name + ", is_favorite=" + is_favorite
				+ "]";
	}

	//=============构造方法部分==================
	public GoodsList(String goods_id, String goods_name, String goods_price,
			String goods_marketprice, String goods_image_url,
			String goods_salenum, String store_id, String store_name,
			String is_favorite) {
		// The nine String arguments are matched by position, in the same order as the call in
		// newInstanceList.
		super();
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.goods_marketprice = goods_marketprice;
		this.goods_image_url = goods_image_url;
		this.goods_salenum = goods_salenum;
		this.store_id = store_id;
		this.store_name = store_name;
		this.is_favorite = is_favorite;
	}

	//parser	=> result
	/**
	 * 解析json数据
	 * @param json json数组字符串
	 * @return 对象的集合, never null
	 * */
	public static ArrayList<GoodsList> newInstanceList(String json) {

		ArrayList<GoodsList> bean = new ArrayList<GoodsList>();

		try {
			// Malformed text throws JSONException and the list stays empty.
			JSONArray arr = new JSONArray(json);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				// A non-object element throws here and ends the loop; rows already read are kept.
				JSONObject obj = arr.getJSONObject(i);

				// optString gives "" for a missing key, so no field is null.
				String goods_id = obj.optString(Attr.GOODS_ID);
				String goods_name = obj.optString(Attr.GOODS_NAME);
				String goods_price = obj.optString(Attr.GOODS_PRICE);
				String goods_marketprice = obj.optString(Attr.GOODS_MARKETPRICE);
				String goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
				String goods_salenum = obj.optString(Attr.GOODS_SALENUM);
				String store_id = obj.optString(Attr.STORE_ID);
				String store_name = obj.optString(Attr.STORE_NAME);
				String is_favorite = obj.optString(Attr.IS_FAVORITE);

				bean.add(new GoodsList(goods_id,
										goods_name,
										goods_price,
										goods_marketprice,
										goods_image_url,
										goods_salenum,
										store_id,
										store_name,
										is_favorite));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 属性都是对应json当中的键名
	 */
	public static class Attr {
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_PRICE = "goods_price";
		public static final String GOODS_MARKETPRICE = "goods_marketprice";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String GOODS_SALENUM = "goods_salenum";
		public static final String STORE_ID = "store_id";
		public static final String STORE_NAME = "store_name";
		public static final String IS_FAVORITE = "is_favorite";
	}
}
