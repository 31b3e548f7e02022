/*
 * Holds a browsing history list whose entries are ShopScan records, on top of the fields inherited
 * from com.sydaria.shop.entity.Error. ShopScan is an inner class, so its instances belong to an
 * enclosing ShopScanHistory, and serializing one writes that outer object as well.
 */
package com.sydaria.shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺浏览记录
 */
public class ShopScanHistory extends com.sydaria.shop.entity.Error implements Serializable {


	
	/**
	 * Other fields are inherited from com.sydaria.shop.entity.Error.
	 */
	public List<ShopScan> browse_history_list;
	

	
	
	/**
	 * Every field is text, including ids and prices, so numeric use needs parsing first.
	 */
	public class ShopScan implements Serializable{
		
		public String browse_id;// 8528,
		
		/**
		 * The sample value is in exponent form, so it must be parsed as a floating-point number
		 * before use as a time.
		 */
		public String browse_time;//1.45210508519E9,
		
		public String browse_type;//"goods",
		
		public String cgxq_amount;//A单（人民币）或处齐数（拍码币）,
		
		public String cgxq_name;//卖家用户名,
		
		public String cgxq_pic;//卖家头像,
		
		public String cgxq_price;//A单单价,
		
		public String cgxq_product_name;//产品名字，为卖家输入的产品名字,
		
		public String gc_id;//0,
		
		public String log_id;//2014522,
		
		public String log_msg;//卖家或买家ID,
		
		public String log_price;//A单总价,
		
		public String member_id;
		
		public String member_name;
		
		public String sc_id;//1522,
		
		public String store_id;
		
		public String store_name;
	}


	

}
