/*
 * Models a product detail response: the product in GoodsInfo, recommended items in
 * goods_commend_list, price and stock in SpecList, and the seller in StoreInfo with nested credit
 * groups. Every class only stores public fields and formats some of them in toString; nothing here
 * parses or checks the values.
 */
package com.sydaria.shop.model;

import java.util.List;

public class GoodsDetail {
	public List<GoodsCommendList> goods_commend_list;
	public String goods_image;
	public GoodsInfo goods_info;
	/**
	 * spec_list holds a single SpecList object, not a collection.
	 */
	public SpecList spec_list;
	public StoreInfo store_info;
	/**
	 * As a primitive boolean, this reads false until it is set.
	 */
	public boolean is_favorate;//商品是否已经收藏

	@Override
	public String toString() {
		// is_favorate is not part of this string.
		return "GoodsDetail [goods_commend_list=" + goods_commend_list
				+ ", goods_image=" + goods_image + ", goods_info=" + goods_info
				+ ", spec_list=" + spec_list + ", store_info=" + store_info
				+ "]";
	}

	public class GoodsInfo {
		public String goods_jingle;
		public String goods_name;
		public String goods_promotion_price;
		public String goods_storage;
		public String goods_url;
		public String goods_id;
		public String is_special;
		public String goods_price;
		public String goods_marketprice;
		public String goods_salenum;
		public GoodsAttr goods_attr;
		public String goods_spec;
		public String mobile_body;

		@Override
		public String toString() {
			// goods_price, goods_marketprice, goods_salenum, goods_spec and mobile_body are not
			// printed here.
			return "GoodsInfo [goods_jingle=" + goods_jingle + ", goods_name="
					+ goods_name + ", goods_promotion_price="
					+ goods_promotion_price + ", goods_storage="
					+ goods_storage + ", goods_url=" + goods_url
					+ ", goods_id=" + goods_id + ", is_special=" + is_special
					+ ", goods_attr=" + goods_attr + "]";
		}

		public class GoodsAttr {
			public String is_fcode;
			public String is_virtual;

			@Override
			public String toString() {
				return "GoodsAttr [is_fcode=" + is_fcode + ", is_virtual="
						+ is_virtual + "]";
			}

		}

	}

	public class GoodsCommendList {
		public String goods_id;
		public String goods_image_url;
		public String goods_jingle;
		public String goods_name;
		public String goods_price;
		public String goods_promotion_price;

		@Override
		public String toString() {
			return "GoodsCommendList [goods_id=" + goods_id
					+ ", goods_image_url=" + goods_image_url
					+ ", goods_jingle=" + goods_jingle + ", goods_name="
					+ goods_name + ", goods_price=" + goods_price
					+ ", goods_promotion_price=" + goods_promotion_price + "]";
		}

	}

	public class StoreInfo {
		public String store_name;
		public String goods_count;
		public String member_name;
		public String store_id;
		public String avatar;
		/**
		 * The field and its type share the name store_credit; Java keeps field names and type
		 * names apart, so both resolve.
		 */
		public store_credit store_credit;

		@Override
		public String toString() {
			// Only member_name is printed.
			return "StoreInfo [member_name=" + member_name + "]";
		}

		/**
		 * The three nested credit classes are declared here, but store_credit has no fields of
		 * those types, so an instance carries no data of its own.
		 */
		public class store_credit {

			/**
			 * store_desccredit, store_deliverycredit and store_servicecredit have identical
			 * fields, so a change to one shape usually needs the same change in the other two.
			 */
			public class store_desccredit {
				public String percent;
				public String percent_class;
				public String percent_text;
				public String text;
				public String credit;

				@Override
				public String toString() {
					return "store_desccredit [credit=" + credit
							+ ", percent=" + percent + ", percent_class="
							+ percent_class + ", percent_text=" + percent_text
							+ ", text=" + text + "]";
				}

			}

			public class store_deliverycredit {
				public String percent;
				public String percent_class;
				public String percent_text;
				public String text;
				public String credit;

				@Override
				public String toString() {
					return "store_deliverycredit [credit=" + credit
							+ ", percent=" + percent + ", percent_class="
							+ percent_class + ", percent_text=" + percent_text
							+ ", text=" + text + "]";
				}
				
			}

			public class store_servicecredit {
				public String percent;
				public String percent_class;
				public String percent_text;
				public String text;
				public String credit;

				@Override
				public String toString() {
					return "store_servicecredit [credit=" + credit
							+ ", percent=" + percent + ", percent_class="
							+ percent_class + ", percent_text=" + percent_text
							+ ", text=" + text + "]";
				}
				
			}
		}
	}

	public class SpecList {
        public String goods_id;
        public String goods_storage;
        public String goods_price;
        public String goods_marketprice;

		@Override
		public String toString() {
			return "SpecList [goods_id=" + goods_id + ", goods_marketprice="
					+ goods_marketprice + ", goods_price=" + goods_price
					+ ", goods_storage=" + goods_storage + "]";
		}
		
	}

}
