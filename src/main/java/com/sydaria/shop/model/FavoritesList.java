/*
 * Holds one favourites entry as five String fields and builds a list of them from a JSON array
 * string. newInstanceList reads each object's keys through Attr with optString and passes them to
 * the five-argument constructor. There is no no-argument constructor, so every instance is built
 * with all five values.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesList {
	
	
	//==============属性部分===============
	public String cgs_avatar_url;
	public String cgs_name;
	public String fav_id;
	public String fav_time;
	public String reputation_scores;

	@Override
	public String toString() {
		return "FavoritesList [cgs_avatar_url=" + cgs_avatar_url + ", cgs_name="
				+ cgs_name + ", fav_id=" + fav_id + ", fav_time=" + fav_time
				+ ", reputation_scores=" + reputation_scores + "]";
	}
	
	//=============构造方法部分==================
	public FavoritesList(String cgs_avatar_url, String cgs_name, String fav_id, String fav_time,
			String reputation_scores) {
		super();
		// The parser passes the values in this parameter order; since all are Strings, a swapped
		// argument compiles and fills the wrong field.
		this.cgs_avatar_url = cgs_avatar_url;
		this.cgs_name = cgs_name;
		this.fav_id = fav_id;
		this.fav_time = fav_time;
		this.reputation_scores = reputation_scores;
	}
	
//parser	=> result	
	/**
	 * 
	 * @param json json数组字符串
	 * @return bean>list<FavoritesList>
	 */
	public static ArrayList<FavoritesList> newInstanceList(String json) {
		
		// The list is created outside the try, so a parse failure returns whatever was collected
		// before it: empty if the text is not an array.
		ArrayList<FavoritesList> bean = new ArrayList<FavoritesList>();

		try {
			JSONArray arr = new JSONArray(json);
			int size = arr==null?0:arr.length();
			for (int i = 0; i < size; i++) {
				// An element that is not a JSON object throws here and stops the loop, so later
				// elements are lost.
				JSONObject obj = arr.getJSONObject(i);

				/* 首先定义一些基本的String */
				String cgs_avatar_url = obj.optString(Attr.CGS_AVATAR_URL); //	String	
				// A missing key yields "" instead of null.
				String cgs_name = obj.optString(Attr.CGS_NAME); //	String	
				String fav_id	= obj.optString(Attr.FAV_ID); //	String	
				String fav_time	= obj.optString(Attr.FAV_TIME); //	String	
				String reputation_scores = obj.optString(Attr.REPUTATION_SCORES); //	String	

				 //最后通过解析的属性来创建对象
				bean.add(new FavoritesList(cgs_avatar_url, cgs_name, fav_id, fav_time, reputation_scores));
			}

		} catch (JSONException e) {
			// Errors are only printed; the caller gets a partial or empty list with no signal.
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
		/** cgs_avatar_url*/
		public static final String CGS_AVATAR_URL = "cgs_avatar_url";
		/** cgs_name*/
		public static final String CGS_NAME = "cgs_name";		
		/** fav_id */
		public static final String FAV_ID = "fav_id";
		/** fav_time */
		public static final String FAV_TIME = "fav_time";	
		/** reputation_scores */
		public static final String REPUTATION_SCORES = "reputation_scores";		
		
	}

}
