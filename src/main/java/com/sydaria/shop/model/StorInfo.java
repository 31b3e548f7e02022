/*
 * Wraps a store's details together with a recommended goods count. The details are held in the
 * inner Store_Info class, which exposes every one of its sixteen fields both as public fields and
 * through getter/setter pairs. Because Store_Info is an inner class, an instance can only be
 * created through an enclosing StorInfo.
 */
package com.sydaria.shop.model;

public class StorInfo {
	
    /**
     * Count kept as text; parse it before numeric use.
     */
    public String rec_goods_list_count;
    /**
     * Stays null until it is assigned.
     */
    public Store_Info store_info;
    
    public class Store_Info{
    	
    	 public String area_info;//": "新疆 乌鲁木齐市",
    	 public String store_id;//": "145",
    	 public String goods_count;//": "1",
    	 public String is_favorate;//": "0",
    	 /**
    	  * A text flag marking whether the store is self-operated; compare it as a string, for
    	  * example with "0".
    	  */
    	 public String is_own_shop;//": "0",//是否属于自营店铺
    	 public String mb_sliders;
    	 public String mb_title_img;
    	 public String newest_goods_count;//": "1",
		 public String store_address;//": "",
	     /**
	      * The sample value is a bare file name, so building a displayable image address needs a
	      * base path added elsewhere.
	      */
	     public String store_avatar;//": "10882982551334987.jpg",//店铺头像
    	 public String store_collect;//": "2", 
    	 public String store_credit_text;
    	 public String store_description;////": "",
		 public String store_keywords;////": "",
		 public String store_name;
		 public String store_servicecredit;//": "0.0",//商品质量
		/**
		 * Each getter and setter reads or writes the public field directly, so assigning the field
		 * and calling the setter have the same effect.
		 */
		public String getArea_info() {
			return area_info;
		}
		public void setArea_info(String area_info) {
			this.area_info = area_info;
		}
		public String getGoods_count() {
			return goods_count;
		}
		public void setGoods_count(String goods_count) {
			this.goods_count = goods_count;
		}
		public String getIs_favorate() {
			return is_favorate;
		}
		public void setIs_favorate(String is_favorate) {
			this.is_favorate = is_favorate;
		}
		public String getIs_own_shop() {
			return is_own_shop;
		}
		public void setIs_own_shop(String is_own_shop) {
			this.is_own_shop = is_own_shop;
		}
		public String getMb_sliders() {
			return mb_sliders;
		}
		public void setMb_sliders(String mb_sliders) {
			this.mb_sliders = mb_sliders;
		}
		public String getMb_title_img() {
			return mb_title_img;
		}
		public void setMb_title_img(String mb_title_img) {
			this.mb_title_img = mb_title_img;
		}
		public String getNewest_goods_count() {
			return newest_goods_count;
		}
		public void setNewest_goods_count(String newest_goods_count) {
			this.newest_goods_count = newest_goods_count;
		}
		public String getStore_address() {
			return store_address;
		}
		public void setStore_address(String store_address) {
			this.store_address = store_address;
		}
		public String getStore_avatar() {
			return store_avatar;
		}
		public void setStore_avatar(String store_avatar) {
			this.store_avatar = store_avatar;
		}
		public String getStore_collect() {
			return store_collect;
		}
		public void setStore_collect(String store_collect) {
			this.store_collect = store_collect;
		}
		public String getStore_credit_text() {
			return store_credit_text;
		}
		public void setStore_credit_text(String store_credit_text) {
			this.store_credit_text = store_credit_text;
		}
		public String getStore_description() {
			return store_description;
		}
		public void setStore_description(String store_description) {
			this.store_description = store_description;
		}
		public String getStore_id() {
			return store_id;
		}
		public void setStore_id(String store_id) {
			this.store_id = store_id;
		}
		public String getStore_keywords() {
			return store_keywords;
		}
		public void setStore_keywords(String store_keywords) {
			this.store_keywords = store_keywords;
		}
		public String getStore_name() {
			return store_name;
		}
		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}
		public String getStore_servicecredit() {
			return store_servicecredit;
		}
		public void setStore_servicecredit(String store_servicecredit) {
			this.store_servicecredit = store_servicecredit;
		}
    	 
    }
	
	

}
