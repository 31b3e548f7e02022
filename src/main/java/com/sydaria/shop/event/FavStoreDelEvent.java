package com.sydaria.shop.event;

import com.sydaria.shop.entity.FavStoreDatas;

/**
 * Posted when the favourite box of a store row is clicked; carries the store to remove.
 */
public class FavStoreDelEvent {
	public FavStoreDatas.FavStore fav_store;
}
