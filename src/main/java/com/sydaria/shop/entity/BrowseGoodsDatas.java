/*
 * Serializable model of a goods browse history: a list of entries with every field a String, plus
 * the "error" field from the same-package Error rather than java.lang.Error.
 */
package com.sydaria.shop.entity;

import java.io.Serializable;
import java.util.List;

public class BrowseGoodsDatas extends Error implements Serializable {
	public List<BrowseGoods> browse_history_list;

	public class BrowseGoods implements Serializable {
		/***** 商品浏览 *****/
		public String member_id;
		public String member_name;
		public String log_msg;
		public String log_price;
		public String browse_time;
		public String browse_id;
		public String gc_id;
		public String goods_image;
		public String goods_name;
		public String browse_type;
	}
}
