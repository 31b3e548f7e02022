/*
 * Gson model of a recursive area list in which each City holds its child areas in son, and area_id
 * arrives as an int.
 */
package com.sydaria.shop.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityInfo implements Serializable {

	@SerializedName("list")
	public City[] list;
	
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
	
}
