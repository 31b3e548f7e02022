/*
 * Shapes a response made of two lists, store and goods, each grouped into entries that carry
 * gc_id, type_name and an inner list of items. These classes only hold public fields and format
 * them in toString; they do not create or check any of the data.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

public class GoodSquare {
	public ArrayList<Stores> store ;
	public ArrayList<Goods> goods ;

	@Override
	public String toString() {
		// ArrayList.toString calls each element's toString, so this single call prints the full
		// nesting, and a null list prints as "null".
		return "store=" + store + ", goods=" + goods;
	}

	
	public class Stores {
		public String gc_id;
		public ArrayList<Lists> list;
		public String type_name;

		@Override
		public String toString() {
			return "type_name=" + type_name + ", gc_id=" + gc_id + ", list=" + list;
		}

		/**
		 * Stores.Lists and Goods.Lists share a simple name but have different fields, so refer to
		 * each through its enclosing class.
		 */
		public class Lists {
			public String is_favorite;
			public String store_avatar;
			public String store_id;
			public String store_keywords;
			public String store_name;
			public String store_servicecredit;

			@Override
			public String toString() {
				// is_favorite is not included in this string.
				return "{store_id=" + store_id + ", store_name=" + store_name
						+ ", store_avatar=" + store_avatar
						+ ", store_servicecredit=" + store_servicecredit
						+ ", store_keywords=" + store_keywords + "}";
			}

		}
	}

	
	public class Goods {
		public String gc_id;
		public ArrayList<Lists> list;
		public String type_name;

		@Override
		public String toString() {
			return "list=" + list + ", type_name=" + type_name + ", gc_id="
					+ gc_id;
		}

		public class Lists {
			public String goods_id;
			public String goods_image;
			public String goods_marketprice;
			public String goods_name;
			public String goods_price;
			public String goods_salenum;
			public String is_favorite;

			@Override
			public String toString() {
				return "goods_id=" + goods_id + ", goods_name=" + goods_name
						+ ", goods_image=" + goods_image + ", goods_price="
						+ goods_price + ", goods_marketprice="
						+ goods_marketprice + ", goods_salenum="
						+ goods_salenum;
			}

		}
	}
	
	


}
