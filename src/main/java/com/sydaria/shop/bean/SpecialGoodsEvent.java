/*
 * Event carrying a goods id as a string.
 */
package com.sydaria.shop.bean;

public class SpecialGoodsEvent {
	public String goods_id;
}
