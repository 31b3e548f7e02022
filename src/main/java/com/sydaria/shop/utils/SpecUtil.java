/*
 * Copies spec data parsed with org.json into a HashMap supplied by the caller. Values go in as
 * strings, as nested string maps, or as SpecListItem objects built by Gson. Each method fills the
 * given map and returns nothing. On a JSONException it prints the stack trace and stops, keeping
 * any entries already added.
 */
package com.sydaria.shop.utils;

import com.sydaria.shop.model.SpecListItem;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecUtil {
	public static void getKeyAndValue(JSONArray specItems,
			HashMap<String, String> specMap) {
		try {
			for (int i = 0; i < specItems.length(); i++) {
				JSONObject list = specItems.getJSONObject(i);

				// Only the first key of each element object is read, and a later duplicate key
				// overwrites an earlier one.
				Iterator<String> iterator = list.keys();
				// 得到属性的名字
				String key = iterator.next();
				// 它的属性值
				specMap.put(key, list.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void getKeyAndValue(JSONObject list,
			HashMap<String, String> specMap) {
		try {
			Iterator<String> iterator = list.keys();
			while (iterator.hasNext()) {
				// 得到属性的名字
				String key = iterator.next();
				// 它的属性值
				specMap.put(key, list.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void getKeyAndValueDeep(JSONArray specItems,
			HashMap<String, HashMap<String, String>> specMap) {
		try {
			for (int i = 0; i < specItems.length(); i++) {
				JSONObject list = specItems.getJSONObject(i);

				Iterator<String> firstIt = list.keys();
				// Each element wraps one named object, e.g. {"color":{"red":"1"}} yields "color"
				// -> {red=1}.
				String firstKey = firstIt.next();
				JSONObject firstList = list.getJSONObject(firstKey);
				HashMap<String, String> firstMap = new HashMap<String, String>();
				Iterator<String> iterator = firstList.keys();
				while (iterator.hasNext()) {
					// 得到属性的名字
					String key = iterator.next();
					// 它的属性值
					firstMap.put(key, firstList.getString(key));
				}
				// Replaces, rather than merges, any map stored earlier under the same key.
				specMap.put(firstKey, firstMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void getKeyAndValueToObject(JSONObject list,
			HashMap<String, Object> specMap) {
		try {
			Gson gson=new Gson();
			Iterator<String> iterator = list.keys();
			while (iterator.hasNext()) {
				// 得到属性的名字
				String key = iterator.next();
				// 它的属性值
				JSONObject listItem=list.getJSONObject(key);
				// The object is turned back into JSON text so Gson can map it onto SpecListItem.
				SpecListItem item=gson.fromJson(listItem.toString(), SpecListItem.class);
				specMap.put(key, item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
