package com.sydaria.shop.event;

import com.sydaria.shop.entity.FavGoodsDatas;

/**
 * Posted when the favourite box of a goods row is clicked; carries the goods to remove.
 */
public class FavGoodsDelEvent {
	public FavGoodsDatas.FavGoods fav_goods;
}
