/*
 * Holds one store's information as public String fields together with two goods lists, all goods
 * and newest goods, whose element types are declared here. There is no parsing or logic beyond
 * toString; values are stored as text, so counts and prices need parsing by callers.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

/**
 * A separate type from StoreDetail.Store_Info: here is_favorate is a String rather than a boolean,
 * there is no store_description field, and All_Goods_List has no goods_id, so data must be copied
 * field by field between the two.
 */
public class Store_Info {
	/**
	 * 所有商品
	 */
	public class All_Goods_List {
		/**
		 * Non-static inner class, so an instance can only be created through an enclosing
		 * Store_Info instance.
		 */
		public String evaluation_good_star;
		public String goods_addtime;
		public String goods_edittime;
		public String goods_freight;
		public String goods_image;
		public String goods_jingle;
		public String goods_marketprice;
		public String goods_name;
		public String goods_price;
		public String goods_promotion_price;
		public String goods_salenum;
		public String goods_storage_alarm;
		public String store_name;
		public String store_id;
		public String special_time;
		@Override
		public String toString() {
			return "All_Goods_List [evaluation_good_star="
					+ evaluation_good_star + ", goods_addtime=" + goods_addtime
					+ ", goods_edittime=" + goods_edittime + ", goods_freight="
					+ goods_freight + ", goods_image=" + goods_image
					+ ", goods_jingle=" + goods_jingle + ", goods_marketprice="
					+ goods_marketprice + ", goods_name=" + goods_name
					+ ", goods_price=" + goods_price
					+ ", goods_promotion_price=" + goods_promotion_price
					+ ", goods_salenum=" + goods_salenum
					+ ", goods_storage_alarm=" + goods_storage_alarm
					+ ", store_name=" + store_name + ", store_id=" + store_id
					+ ", special_time=" + special_time + "]";
		}
		
		
	}

	/**
	 * 最新商品
	 */
	public class Newest_Goods_List {
		/**
		 * Holds the same nine fields as StoreDetail's Newest_Goods_List but without its Attr key
		 * constants.
		 */
		public String goods_id;
		public String goods_image;
		public String goods_jingle;
		public String goods_marketprice;
		public String goods_name;
		public String goods_price;
		public String goods_promotion_price;
		public String store_name;
		public String store_id;
		@Override
		public String toString() {
			return "Newest_Goods_List [goods_id=" + goods_id + ", goods_image="
					+ goods_image + ", goods_jingle=" + goods_jingle
					+ ", goods_marketprice=" + goods_marketprice
					+ ", goods_name=" + goods_name + ", goods_price="
					+ goods_price + ", goods_promotion_price="
					+ goods_promotion_price + ", store_name=" + store_name
					+ ", store_id=" + store_id + "]";
		}
		

	}
// 所有商品
	public ArrayList<All_Goods_List> all_goods_list;
	/**
	 * These fields follow the nested classes; both lists stay null until assigned.
	 */
	public String area_info;
	// 商品总数
	public String goods_count;
	// 该店铺是否被收藏
	public String is_favorate;
	public String is_own_shop;
	// new商品总数
	public String newest_goods_count;
	// 店铺名称背景图片
	public String mb_title_img;
	// 最新上架的商品
	public ArrayList<Newest_Goods_List> newest_goods_list;
	public String store_address;
	// 店铺头像
	public String store_avatar;
	public String store_collect;
	public String store_credit_text;
	// 店铺Id
	public String store_id;
	public String store_keywords;
	public String store_name;
	public String store_servicecredit;
	/**
	 * Prints every field, each list through its elements' own toString, so each entry appears in
	 * its bracketed class-name form.
	 */
	@Override
	public String toString() {
		return "store_info [all_goods_list=" + all_goods_list + ", area_info="
				+ area_info + ", goods_count=" + goods_count
				+ ", is_favorate=" + is_favorate + ", is_own_shop="
				+ is_own_shop + ", newest_goods_count=" + newest_goods_count
				+ ", mb_title_img=" + mb_title_img + ", newest_goods_list="
				+ newest_goods_list + ", store_address=" + store_address
				+ ", store_avatar=" + store_avatar + ", store_collect="
				+ store_collect + ", store_credit_text=" + store_credit_text
				+ ", store_id=" + store_id + ", store_keywords="
				+ store_keywords + ", store_name=" + store_name
				+ ", store_servicecredit=" + store_servicecredit + "]";
	}

}
