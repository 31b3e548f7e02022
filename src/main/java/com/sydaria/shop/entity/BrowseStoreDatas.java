/*
 * Serializable model of a store browse history: a list of entries with String fields and the
 * inherited "error" field.
 */
package com.sydaria.shop.entity;

import java.io.Serializable;
import java.util.List;

public class BrowseStoreDatas extends Error implements Serializable {

	public List<BrowseStore> browse_history_list;

	public class BrowseStore implements Serializable {
		/*** 店铺浏览 ****/
		public String store_id;
		public String store_key;
		public String sc_id;
		public String store_name;
		public String log_msg;
		public String browse_id;
	}
}
