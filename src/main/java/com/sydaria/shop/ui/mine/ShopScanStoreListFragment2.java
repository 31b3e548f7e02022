package com.sydaria.shop.ui.mine;

/**
 * 人气排行榜 - 店铺 (ScanHistoryActivity): the store list of ShopScanStoreListFragment, ranked by
 * views (sort=2), the way ShopScanGoodsListFragment2 ranks goods.
 */
public class ShopScanStoreListFragment2 extends ShopScanStoreListFragment {

	public ShopScanStoreListFragment2() {
		sort = "2";
	}
}
