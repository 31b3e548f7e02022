/*
 * Represents one listing record that can be built from a JSON array and sorted by its state.
 * newInstanceList reads fifteen keys named in Attr from each array element and passes them, in
 * parameter order, to the fifteen-argument constructor; compareTo then orders records by state
 * read as an integer. brand_name and goods_name are neither read from JSON nor set by any
 * constructor, so they stay null unless assigned directly.
 */
package com.sydaria.shop.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Systems implements Comparable<Systems>{
	public String city_id;
	public String city_name;
	public String counts;
	public String create_time;
	public String gc_id;
	public String goods_class_name;
	public String goods_number;
	public String goods_photo;
	public String id;
	public String industry_name;
	public String member_id;
	public String note;
	public String price;
	public String state;
	public String title;
	public String brand_name;
	public String goods_name;
	/**
	 * Positional String parameters whose order must match the call in newInstanceList; brand_name
	 * and goods_name are left untouched.
	 */
	public Systems(String city_id, String city_name, String counts,
			String create_time, String gc_id, String goods_class_name,
			String goods_number, String goods_photo, String id,
			String industry_name, String member_id, String note, String price,
			String state, String title) {
		super();
		this.city_id = city_id;
		this.city_name = city_name;
		this.counts = counts;
		this.create_time = create_time;
		this.gc_id = gc_id;
		this.goods_class_name = goods_class_name;
		this.goods_number = goods_number;
		this.goods_photo = goods_photo;
		this.id = id;
		this.industry_name = industry_name;
		this.member_id = member_id;
		this.note = note;
		this.price = price;
		this.state = state;
		this.title = title;
	}
	/**
	 * Leaves every field null.
	 */
	public Systems() {
		super();
	}
	@Override
	public String toString() {
		return "System [city_id=" + city_id + ", city_name=" + city_name
				+ ", counts=" + counts + ", create_time=" + create_time
				+ ", gc_id=" + gc_id + ", goods_class_name=" + goods_class_name
				+ ", goods_number=" + goods_number + ", goods_photo="
				+ goods_photo + ", id=" + id + ", industry_name="
				+ industry_name + ", member_id=" + member_id + ", note=" + note
				+ ", price=" + price + ", state=" + state + ", title=" + title
				+ "]";
	}
	/**
	 * Catches JSONException from a malformed string or a non-object element, prints it, and
	 * returns the records parsed before the failure; an empty array gives an empty list. Any key
	 * missing from an element becomes an empty string through optString.
	 */
	@SuppressLint("NewApi")
	public static ArrayList<Systems> newInstanceList(String objsob) {
		ArrayList<Systems> bean=new ArrayList<Systems>();
		try {
			JSONArray arr=new JSONArray(objsob);
			int size = arr == null ? 0 : arr.length();
			for(int i=0;i<size;i++){
				JSONObject obj = arr.getJSONObject(i);
				String city_id=obj.optString(Attr.CITY_ID);
				String city_name=obj.optString(Attr.CITY_NAME);
				String counts=obj.optString(Attr.COUNTS);
				String create_time=obj.optString(Attr.CREATE_TIME);
				String gc_id=obj.optString(Attr.GC_ID);
				String goods_class_name=obj.optString(Attr.GOODS_CLASS_NAME);
				String goods_number=obj.optString(Attr.GOODS_NUMBER);
				String goods_photo=obj.optString(Attr.GOODS_PHOTO);
				String id=obj.optString(Attr.ID);
				String industry_name=obj.optString(Attr.INDUSTRY_NAME);
				String member_id=obj.optString(Attr.MEMBER_ID);
				String note=obj.optString(Attr.NOTE);
				String price=obj.optString(Attr.PRICE);
				String state=obj.optString(Attr.STATE);
				String title=obj.optString(Attr.TITLE);
				bean.add(new Systems(city_id, city_name, counts, create_time, gc_id, goods_class_name, goods_number, goods_photo, id, industry_name, member_id, note, price, state, title));
			}
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * Ascending order by numeric state: state "1" against "3" gives -1, and "3" against "1" gives
	 * 1. Integer.parseInt throws NumberFormatException for a null, empty or non-numeric state, and
	 * a record parsed from an element with no state key has an empty state, so sorting such a list
	 * throws. Records with equal state compare as 0 whatever their other fields.
	 */
	@Override
	public int compareTo(Systems another) {
		int lstate=Integer.parseInt(this.state);
		int rstate=Integer.parseInt(another.state);
		return lstate<rstate?-1:lstate>rstate?1:0;
	}

	/**
	 * Keys used by newInstanceList; no key is listed for brand_name or goods_name.
	 */
	public static class Attr{
		public static final String CITY_ID="city_id";
		public static final String CITY_NAME="city_name";
		public static final String COUNTS="counts";
		public static final String CREATE_TIME="create_time";
		public static final String GC_ID="gc_id";
		public static final String GOODS_CLASS_NAME="goods_class_name";
		public static final String GOODS_NUMBER="goods_number";
		public static final String GOODS_PHOTO="goods_photo";
		public static final String ID="id";
		public static final String INDUSTRY_NAME="industry_name";
		public static final String MEMBER_ID="member_id";
		public static final String NOTE="note";
		public static final String PRICE="price";
		public static final String STATE="state";
		public static final String TITLE="title";
	}
	
}
