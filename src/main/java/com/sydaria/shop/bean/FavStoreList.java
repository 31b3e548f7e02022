/*
 * Exposes a favourite store's id and name through getters only. Nothing here assigns them.
 */
package com.sydaria.shop.bean;

/**
 * 店铺收藏项
 */
public class FavStoreList {
	private String store_id;
	private String store_name;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}
}
