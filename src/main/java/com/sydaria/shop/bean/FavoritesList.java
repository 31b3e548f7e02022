/*
 * Exposes one favourite's id through a getter only. Nothing here assigns it.
 */
package com.sydaria.shop.bean;

/**
 * 商品收藏项
 */
public class FavoritesList {
	private String fav_id;

	public String getFav_id() {
		return fav_id;
	}
}
