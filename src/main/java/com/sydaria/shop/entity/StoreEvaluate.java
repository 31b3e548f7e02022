/*
 * Holds one nested store record under "store_info" plus the inherited "error" field.
 */
package com.sydaria.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreEvaluate extends Error implements Serializable{

	@SerializedName("store_info")
	public StoreInfo store_info;
	
	
	public static class StoreInfo implements Serializable {

		/**
		 * store_id and store_servicecredit are ints here, unlike the String ids and ratings in the
		 * other models.
		 */
		@SerializedName("store_id")
		public int store_id;
		@SerializedName("store_name")
		public String store_name;
		@SerializedName("store_servicecredit")
		public int store_servicecredit;
		@SerializedName("store_avatar")
		public String store_avatar;
	}
}
