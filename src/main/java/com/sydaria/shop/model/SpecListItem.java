/*
 * Plain holder for one specification entry's price, market price, stock and goods id, all kept as
 * text.
 */
package com.sydaria.shop.model;

public class SpecListItem {
	
	public String goods_price;

	public String goods_marketprice;

	public String goods_storage;

	public String goods_id;
	
}
