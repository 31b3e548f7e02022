/*
 * Gson model of an area hierarchy: list holds Province entries, each Province's son holds City
 * entries, and each City's son again holds City entries. Erea has the same id, name and parent
 * fields with no child array. The names area_id, area_name, area_parent_id and son map the JSON
 * keys directly.
 */
package com.sydaria.shop.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoaclAddressInfo {

	@SerializedName("list")
	public Province[] list;
	
	public class Province implements Serializable {
		@SerializedName("area_id")
		public int area_id;
		@SerializedName("area_name")
		public String area_name;
		@SerializedName("area_parent_id")
		public String area_parent_id;
		@SerializedName("son")
		public City[] son;
	}
	
	public class City implements Serializable {
		@SerializedName("area_id")
		public int area_id;
		@SerializedName("area_name")
		public String area_name;
		@SerializedName("area_parent_id")
		public String area_parent_id;
		@SerializedName("son")
		public City[] son;
	}
	
	public class Erea implements Serializable {
		@SerializedName("area_id")
		public int area_id;
		@SerializedName("area_name")
		public String area_name;
		@SerializedName("area_parent_id")
		public String area_parent_id;
	}
}
