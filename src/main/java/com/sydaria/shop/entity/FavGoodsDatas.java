/*
 * Serializable model of a favourite-goods list, with each entry's prices, images and ids held as
 * strings, plus the inherited "error" field.
 */
package com.sydaria.shop.entity;

import java.io.Serializable;
import java.util.List;

public class FavGoodsDatas extends Error implements Serializable{

	public List<FavGoods> favorites_list;
	public class FavGoods implements Serializable {
		/***** 商品收藏 *****/
		public String store_id;
		public String goods_id;
		public String goods_name;
		public String goods_price;
		public String goods_image;
		public String goods_image_url;
		public String goods_marketprice;
		public String fav_id;
	}
}
