/*
 * Holds a store's detail data as public fields with no logic except toString: a list of
 * recommended goods with its count as text, and a Store_Info whose own nested types carry the
 * store's full and newest goods lists. Every nested class is a non-static inner class, so creating
 * one with new needs an enclosing instance: a StoreDetail for Rec_Goods_List and Store_Info, and a
 * Store_Info for the two goods-list types. Numbers, prices and flags are all kept as Strings, so
 * any caller that computes with them must parse them itself.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

public class StoreDetail {
	/**
	 * Null until something assigns it; nothing in this class creates the list.
	 */
	public ArrayList<Rec_Goods_List> rec_goods_list;
	/**
	 * A count kept as text and set apart from rec_goods_list, so nothing here keeps it in step
	 * with that list's size.
	 */
	public String rec_goods_list_count;
	/**
	 * This is StoreDetail.Store_Info, a different type from the top-level
	 * com.sydaria.shop.model.Store_Info. A value of one cannot be assigned to the other.
	 */
	public Store_Info store_info;
	
	
	/**
	 * 商品列表
	 */
	public class Rec_Goods_List {
		/**
		 * One recommended goods entry; every value, including counts, prices and flags, is a
		 * String.
		 */
		public String evaluation_count;
		public String evaluation_good_star;
		public String goods_id;
		public String goods_image;
		public String goods_image_url;
		public String goods_marketprice;
		public String goods_name;
		public String goods_price;
		public String goods_salenum;
		public String group_flag;
		public String have_gift;
		public String is_fcode;
		public String is_presell;
		public String is_virtual;
		public String sole_flag;
		public String xianshi_flag;
		/**
		 * Lists every field of this entry in declaration order.
		 */
		@Override
		public String toString() {
			return "Rec_Goods_List [evaluation_count=" + evaluation_count
					+ ", evaluation_good_star=" + evaluation_good_star
					+ ", goods_id=" + goods_id + ", goods_image=" + goods_image
					+ ", goods_image_url=" + goods_image_url
					+ ", goods_marketprice=" + goods_marketprice
					+ ", goods_name=" + goods_name + ", goods_price="
					+ goods_price + ", goods_salenum=" + goods_salenum
					+ ", group_flag=" + group_flag + ", have_gift=" + have_gift
					+ ", is_fcode=" + is_fcode + ", is_presell=" + is_presell
					+ ", is_virtual=" + is_virtual + ", sole_flag=" + sole_flag
					+ ", xianshi_flag=" + xianshi_flag + "]";
		}
		
	}
	/**
	 * 店铺信息
	 */
	public class Store_Info {
//		所有商品
		public ArrayList<All_Goods_List> all_goods_list;
		/**
		 * Unlike the top-level Store_Info, this class holds is_favorate as a boolean and adds
		 * store_description, so the two types cannot share data without copying field by field.
		 */
		public String area_info;
//		商品总数
		public String goods_count;
//		该店铺是否被收藏
		public boolean is_favorate;
		public String is_own_shop;
//		new商品总数
		public String newest_goods_count;
//		店铺名称背景图片
		public String mb_title_img;
//		最新上架的商品
		public ArrayList<Newest_Goods_List> newest_goods_list;
		public String store_address;
//		店铺头像
		public String store_avatar;
		public String store_collect;
		public String store_credit_text;
		public String store_description;
//		店铺Id
		public String store_id;
		public String store_keywords;
		public String store_name;
		public String store_servicecredit;
		
		/**
		 * Covers every field except store_description; the two goods lists are printed through
		 * their elements' own toString.
		 */
		@Override
		public String toString() {
			return "store_info [all_goods_list=" + all_goods_list
					+ ", area_info=" + area_info + ", goods_count="
					+ goods_count + ", is_favorate=" + is_favorate
					+ ", is_own_shop=" + is_own_shop + ", newest_goods_count="
					+ newest_goods_count + ", mb_title_img=" + mb_title_img
					+ ", newest_goods_list=" + newest_goods_list
					+ ", store_address=" + store_address + ", store_avatar="
					+ store_avatar + ", store_collect=" + store_collect
					+ ", store_credit_text=" + store_credit_text + ", store_id="
					+ store_id + ", store_keywords=" + store_keywords
					+ ", store_name=" + store_name + ", store_servicecredit="
					+ store_servicecredit + "]";
		}
		/**
		 * 所有商品
		 */
		public class All_Goods_List {
			/**
			 * One entry of all_goods_list; it carries its store's name and id alongside the goods
			 * values, all as Strings.
			 */
			public String evaluation_good_star;
			public String goods_addtime;
			public String goods_edittime;
			public String goods_freight;
			public String goods_id;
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
			/**
			 * Builds one bracketed line from the fields, which is what Store_Info's toString shows
			 * for each entry of all_goods_list.
			 */
			@Override
			public String toString() {
				return "All_Goods_List [evaluation_good_star="
						+ evaluation_good_star + ", goods_addtime="
						+ goods_addtime + ", goods_edittime=" + goods_edittime
						+ ", goods_freight=" + goods_freight
						+ ", goods_image=" + goods_image + ", goods_jingle="
						+ goods_jingle + ", goods_marketprice="
						+ goods_marketprice + ", goods_name=" + goods_name
						+ ", goods_price=" + goods_price
						+ ", goods_promotion_price="
						+ goods_promotion_price + ", goods_salenum="
						+ goods_salenum + ", goods_storage_alarm="
						+ goods_storage_alarm + ", store_name="
						+ store_name + ", store_id=" + store_id
						+ ", special_time=" + special_time + "]";
			}
			
		}
		/**
		 * 最新商品
		 */
		public class Newest_Goods_List {
			/**
			 * One entry of newest_goods_list, with a narrower set of fields than All_Goods_List.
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
				return "Newest_Goods_List [goods_id=" + goods_id
						+ ", goods_image=" + goods_image + ", goods_jingle="
						+ goods_jingle + ", goods_marketprice="
						+ goods_marketprice + ", goods_name=" + goods_name
						+ ", goods_price=" + goods_price
						+ ", goods_promotion_price="
						+ goods_promotion_price + ", store_name="
						+ store_name + ", store_id="+ store_id+ "]";
			}
			/**
			 * Holds key strings equal to this class's field names; as compile-time constants they
			 * may be declared static even though Attr is an inner class.
			 */
			public class Attr{
				public static final String GOODS_ID="goods_id";
				public static final String GOODS_IMAGE="goods_image";
				public static final String GOODS_JINGLE="goods_jingle";
				public static final String GOODS_MARKETPRICE="goods_marketprice";
				public static final String GOODS_NAME="goods_name";
				public static final String GOODS_PRICE="goods_price";
				public static final String GOODS_PROMOTION_PRICE="goods_promotion_price";
				public static final String STORE_NAME="store_name";
				public static final String STORE_ID="store_id";
			}
		}
	}
	/**
	 * Prints only rec_goods_list and rec_goods_list_count; store_info does not appear in the
	 * output.
	 */
	@Override
	public String toString() {
		return "StoreDetail [rec_goods_list=" + rec_goods_list
				+ ", rec_goods_list_count=" + rec_goods_list_count + "]";
	}
	
}
