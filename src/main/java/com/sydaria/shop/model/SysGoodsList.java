/*
 * Flat record of one goods entry with its seller and store, every value held as a String.
 */
package com.sydaria.shop.model;

public class SysGoodsList {
	public String goods_id;
	public String goods_image;
	public String goods_marketprice;
//	商品名称
	public String goods_name;
	public String goods_price;
//	卖家Id
	public String seller_member_id;
	public String seller_member_name;
	public String store_id;
	public String store_name;
}
