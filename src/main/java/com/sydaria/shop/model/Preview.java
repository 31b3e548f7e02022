/*
 * Represents one preview image entry and builds lists of them from a JSON array string.
 * newInstanceList reads each array element as an object and looks up its values under the key
 * names in Attr, then passes them to the six-argument constructor. A value whose key is missing
 * arrives as an empty string, not null. A parse failure part way through returns the entries built
 * before the failing element.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览图实体
 */
public class Preview {
	
	/**
	 * Holds the date text exactly as it appears in the source, with no date parsing.
	 */
	public String date_time;
	public String preview_id;// 预览图id
	public String preview_image;
	public String preview_sort;// 预览图排序
	public String preview_title;// 预览图标题
	public String preview_url;// 预览图地址
	
	/**
	 * Leaves every field null; used when fields are set later through the setters.
	 */
	public Preview() {
		super();
	}
	
	/**
	 * Parameter order must match the call in newInstanceList: date, id, image, sort, title, url.
	 */
	public Preview(String date_time, String preview_id,
			String preview_image, String preview_sort, String preview_title,
			String preview_url) {
		super();
		this.date_time = date_time;
		this.preview_id = preview_id;
		this.preview_image = preview_image;
		this.preview_sort = preview_sort;
		this.preview_title = preview_title;
		this.preview_url = preview_url;
	}
	

	@Override
	public String toString() {
		return "Preview [date_time=" + date_time + ", preview_id=" + preview_id
				+ ", preview_image=" + preview_image + ", preview_sort="
				+ preview_sort + ", preview_title=" + preview_title
				+ ", preview_url=" + preview_url + "]";
	}

	/**
	 * Example: the input [{"preview_id":"3","preview_title":"A"}] gives one Preview with
	 * preview_id "3", preview_title "A" and the other four fields set to "", because optString
	 * returns an empty string for a missing key.
	 */
	public static ArrayList<Preview> newInstanceList(String jsonDatas) {
		ArrayList<Preview> AdvertDatas = new ArrayList<Preview>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				// getJSONObject throws JSONException when an element is not an object, which stops
				// the loop; entries already added are still returned.
				JSONObject obj = arr.getJSONObject(i);
				String date_time = obj.optString(Attr.DATE_TIME);
				String preview_id  = obj.optString(Attr.PREVIEW_ID);
				String preview_image = obj.optString(Attr.PREVIEW_IMAGE);
				String preview_sort = obj.optString(Attr.PREVIEW_SORT);
				String preview_title = obj.optString(Attr.PREVIEW_TITLE);
				String preview_url = obj.optString(Attr.PREVIEW_URL);
				Preview Advert = new Preview(date_time,preview_id,preview_image,preview_sort,preview_title,preview_url);
				AdvertDatas.add(Advert);
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	

	public String getDate_time() {
		return date_time;
	}


	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}


	public String getPreview_id() {
		return preview_id;
	}


	public void setPreview_id(String preview_id) {
		this.preview_id = preview_id;
	}


	public String getPreview_image() {
		return preview_image;
	}


	public void setPreview_image(String preview_image) {
		this.preview_image = preview_image;
	}


	public String getPreview_sort() {
		return preview_sort;
	}


	public void setPreview_sort(String preview_sort) {
		this.preview_sort = preview_sort;
	}


	public String getPreview_title() {
		return preview_title;
	}


	public void setPreview_title(String preview_title) {
		this.preview_title = preview_title;
	}


	public String getPreview_url() {
		return preview_url;
	}


	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}


	/**
	 * JSON key names read by newInstanceList; renaming a key here changes which source field fills
	 * each property.
	 */
	public static class Attr {

		public static final String DATE_TIME = "date_time";
		public static final String PREVIEW_ID = "preview_id";
		public static final String PREVIEW_IMAGE = "preview_image";
		public static final String PREVIEW_SORT = "preview_sort";
		public static final String PREVIEW_TITLE = "preview_title";
		public static final String PREVIEW_URL = "preview_url";
	}
}
