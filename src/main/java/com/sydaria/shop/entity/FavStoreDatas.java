package com.sydaria.shop.entity;

import java.io.Serializable;
import java.util.List;

public class FavStoreDatas extends Error implements Serializable {

	/**
	 * Field names double as JSON keys. favorites_list is null when the key is missing.
	 */
	public List<FavStore> favorites_list;

	public class FavStore implements Serializable {
		/***** 店铺收藏 *****/
		public String store_id;
		public String store_name;
		public String store_avatar_url;
		/** 整数字符串，如 "5" */
		public String store_servicecredit;
	}
}
