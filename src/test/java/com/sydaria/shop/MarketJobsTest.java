/*
 * Robolectric tests of the market screens against the ShopServer's seeded catalogue: the home and
 * store markets, the city picker, search, the category lists, the store front and card, goods
 * details and favourites. Besides the screen, the tests read the app's local search history
 * through OrmLite, and the server's favourites and browsing history as JSON. Member id "2" is
 * alice and "1" is zhangsan.
 */
package com.sydaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sydaria.shop.bean.Search;
import com.sydaria.shop.common.DatabaseHelper;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.ui.home.SearchActivity;
import com.sydaria.shop.ui.store.StoreActivity;
import com.sydaria.shop.ui.store.StoreGoodsListFragmentManager;
import com.sydaria.shop.ui.store.StoreIdCardActivity;
import com.sydaria.shop.ui.type.AllGoodsActivity;
import com.sydaria.shop.ui.type.AllStoresActivity;
import com.sydaria.shop.ui.view.city.ChoseCityActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Market jobs 15-25 of issue 7: home market, stores, city, search, category lists, store, goods, favourites. */
public class MarketJobsTest extends AppTest {

	/** As on a fresh install: OrmLite keeps its helper in a static, which would carry the search history over. */
	private void guest() {
		nav.launch();
		nav.tap("casualWander");
	}

	private void purchaser() {
		loginAs("alice");
		// Alice logs in and switches to purchaser mode, where purchaser prices and favourite boxes
		// show.
		nav.tap("去采购");
	}

	private String text(String key) {
		return text(key, 0);
	}

	/**
	 * n counts the shown views with that key, in screen order, starting at 0.
	 */
	private String text(String key, int n) {
		return ((TextView) nav.find(key, n)).getText().toString();
	}

	/** Texts of the shown views with that id, in screen order. */
	private List<String> texts(String key) {
		List<String> l = new ArrayList<>();
		// Stops at the first index nav.find cannot satisfy, which it signals with an
		// AssertionError; no match gives an empty list.
		while (true) {
			try {
				l.add(text(key, l.size()));
			} catch (AssertionError end) {
				return l;
			}
		}
	}

	private void search(String keyword) {
		nav.type("editSearch", keyword);
		// Fires the field's search action as the keyboard would, then settles for the results.
		nav.search("editSearch");
		nav.settle();
	}

	private List<String> savedSearches() {
		// Reads every saved Search row, then releases the helper it took.
		DatabaseHelper helper = OpenHelperManager.getHelper(nav.app(), DatabaseHelper.class);
		List<String> l = new ArrayList<>();
		for (Search s : helper.getSearchDataDao().queryForAll()) l.add(s.getSearchKeyWord());
		OpenHelperManager.releaseHelper();
		return l;
	}

	private JSONObject favs(String part, String memberId) throws JSONException {
		// State is keyed by member id; a member with none gets an empty object, so has() is false.
		JSONObject all = new JSONObject(shop.state(part));
		return all.has(memberId) ? all.getJSONObject(memberId) : new JSONObject();
	}

	private boolean browsed(String memberId, String type, String id) throws JSONException {
		// A visit counts only if member, type and id all match one entry.
		JSONArray h = new JSONArray(shop.state("history"));
		for (int i = 0; i < h.length(); i++) {
			JSONObject b = h.getJSONObject(i);
			if (b.getString("member_id").equals(memberId) && b.getString("type").equals(type)
					&& b.getString("id").equals(id)) return true;
		}
		return false;
	}

	// 15
	@Test
	public void homeMarketShowsBannersAndGoodsByCategory() {
		// A guest sees three banners and the goods grouped by category. No purchaser price, no
		// favourite box and no error toast appear.
		guest();
		assertEquals(3, ((ViewPager) nav.find("viewPager")).getAdapter().getCount());
		assertEquals(List.of("服装", "鞋帽", "家纺"), texts("textTitleName"));
		assertEquals(List.of("棉质短袜", "船袜", "圆领T恤", "家居拖鞋", "棉拖鞋", "透气运动鞋", "纯棉毛巾", "竹纤维毛巾", "纯棉四件套"),
				texts("textGoodsName"));
		assertEquals("15.00", text("textGoodsPrice"));
		assertEquals("棒球帽", text("horizon_name_one", 1));
		assertFalse(nav.shows("采购价："));
		assertFalse(nav.shows("favoriteCheck"));
		assertTrue(nav.toasts.isEmpty());
	}

	// 16
	@Test
	public void storeMarketShowsStoresByCategoryAndOpensOne() {
		guest();
		nav.tap("shopsMarket");
		assertEquals(List.of("服装", "鞋帽", "家纺"), texts("textTitleName"));
		assertEquals(List.of("鲜衣坊", "步步高鞋帽", "暖家家纺"), texts("nameID").subList(0, 3));
		assertTrue(nav.screen().contains("( ) 正品\n") && nav.screen().contains("( ) 舒适\n"));
		nav.tap("步步高鞋帽");
		assertTrue(nav.top() instanceof StoreActivity);
		assertEquals("步步高鞋帽", text("storeName"));
	}

	// 17
	@Test
	public void cityPickerListsChangshaUnderCAndChoosesIt() {
		guest();
		nav.tap("currentAddress");
		assertTrue(nav.top() instanceof ChoseCityActivity);
		assertEquals(List.of("长沙", "武汉", "湘潭"), texts("tv_city_name"));
		assertEquals(List.of("C", "W", "X"), texts("tv_city_section"));
		nav.tap("武汉");
		assertEquals("该城市未入驻商户", nav.lastToast());
		// Index 1 taps the second view reading 长沙.
		nav.tap("长沙", 1);
		assertEquals("已选择长沙", nav.lastToast());
		assertTrue(nav.top() instanceof ChoseCityActivity);
		nav.tap("tv_weather_city");
		assertTrue(nav.top() instanceof MainFragmentManager);
		assertEquals("长沙", text("currentAddress"));
	}

	// 18
	@Test
	public void searchFindsGoodsKeepsHistoryAndClearsIt() {
		guest();
		nav.tap("searchImage");
		// The search history starts empty on a fresh device.
		assertEquals(0, rows("listView"));
		search("衬衫");
		assertEquals(List.of("纯棉男士衬衫", "商务长袖衬衫"), texts("textGoodsName"));
		nav.tap("商务长袖衬衫");
		assertEquals("商务长袖衬衫", text("goods_name"));
		nav.back();
		nav.back();
		assertEquals(List.of("衬衫"), savedSearches());
		nav.tap("searchImage");
		assertEquals(List.of("衬衫"), texts("textKeyword"));
		nav.tap("衬衫");
		assertEquals(List.of("纯棉男士衬衫", "商务长袖衬衫"), texts("textGoodsName"));
		search("钢筋");
		assertEquals("无此类商品", nav.lastToast());
		assertEquals(List.of(), texts("textGoodsName"));
		// Clearing the field brings back the history list in the order entered.
		nav.type("editSearch", "");
		assertEquals(List.of("衬衫", "钢筋"), texts("textKeyword"));
		nav.tap("清除历史记录");
		assertFalse(nav.shows("textKeyword"));
		assertEquals(List.of(), savedSearches());
	}

	// 19, with the list's load-more and pull-to-refresh
	@Test
	public void allGoodsOfACategoryFilterSortAndLoadMorePages() {
		guest();
		nav.tap("服装");
		assertTrue(nav.top() instanceof AllGoodsActivity);
		// The first page holds 10 rows. Dragging up past the end loads one more row to make 11,
		// and dragging down reloads page 1 back to 10.
		assertEquals(10, rows("listView"));
		nav.drag("listView", -2000); // up past the end: the next page
		nav.pause(1000);
		assertEquals(11, rows("listView"));
		assertTrue(nav.shows("纯棉男士衬衫"));
		nav.drag("listView", 3000); // down past the top: page 1 again
		nav.pause(1000);
		assertEquals(10, rows("listView"));
		assertEquals("真丝睡裙", text("textGoodsName"));
		nav.choose("spinner_goodType", "女装");
		nav.pause(1000);
		assertEquals(List.of("百褶半身裙", "碎花连衣裙"), texts("textGoodsName"));
		// Sorting by price reverses the two filtered goods.
		nav.choose("spinner_goodSort", "价格");
		nav.pause(1000);
		assertEquals(List.of("碎花连衣裙", "百褶半身裙"), texts("textGoodsName"));
		nav.tap("百褶半身裙");
		assertTrue(nav.top() instanceof StoreGoodsDetailsActivity);
		assertEquals("百褶半身裙", text("goods_name"));
	}

	// 20, and a store picture that fails to load keeps the placeholder
	@Test
	public void allStoresOfACategorySortAndOpenOne() {
		guest();
		nav.tap("shopsMarket");
		// Index 1 picks the second category's more link.
		nav.tap("更多 ›", 1);
		assertTrue(nav.top() instanceof AllStoresActivity);
		assertEquals(List.of("鲜衣坊", "暖家家纺", "步步高鞋帽"), texts("nameID"));
		ImageView avatar = (ImageView) nav.find("imageGoodsPic");
		// The picture that failed to load leaves the placeholder drawable in place.
		assertEquals(R.drawable.picture, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		nav.choose("spinner_goodSort", "浏览量");
		nav.pause(1000);
		assertEquals(List.of("鲜衣坊", "步步高鞋帽", "暖家家纺"), texts("nameID"));
		nav.tap("步步高鞋帽");
		assertTrue(nav.top() instanceof StoreActivity);
		assertEquals("步步高鞋帽", text("storeName"));
	}

	// 21
	@Test
	public void storeFrontShowsGoodsRecordsTheVisitAndListsAllGoods() throws JSONException {
		// Opening a store records a store visit for member "1" on the server. Zhangsan is not in
		// purchaser mode, so the store favourite button is hidden.
		loginAs("zhangsan");
		nav.tap("shopsMarket");
		nav.tap("鲜衣坊");
		assertEquals("鲜衣坊", text("storeName"));
		assertEquals("9", text("allgoods"));
		assertEquals("5", text("newgoods"));
		assertEquals(6, ((GridView) nav.find("gridView")).getCount());
		assertFalse(nav.shows("shopcang"));
		assertTrue(browsed("1", "store", "1"));
		nav.tap("more");
		assertTrue(nav.top() instanceof StoreGoodsListFragmentManager);
		assertEquals("鲜衣坊", text("title_textview"));
		assertEquals(9, rows("listView"));
		nav.tap("休闲夹克");
		assertEquals("休闲夹克", text("goods_name"));
	}

	// 22, and a guest's favourite on the card
	@Test
	public void storeCardShowsProfileTagsAndEvaluations() throws JSONException {
		guest();
		nav.tap("shopsMarket");
		nav.tap("鲜衣坊");
		nav.tap("storeIdCard");
		assertTrue(nav.top() instanceof StoreIdCardActivity);
		assertEquals("鲜衣坊", text("store_name"));
		assertEquals("湖南 长沙  长沙市芙蓉区五一大道1号", text("store_address"));
		assertEquals("专营男女服装", text("Store_decription"));
		assertTrue(nav.shows("正品") && nav.shows("直营"));
		assertEquals("alice", text("member_name"));
		assertEquals("衣服质量很好，发货快", text("store_desccredit"));
		// A guest's favourite is refused with a login toast, and member "2" still has only its one
		// seeded store.
		nav.tap("collection");
		assertEquals("请登录", nav.lastToast());
		assertEquals(1, favs("fav_stores", "2").length());
	}

	// 23
	@Test
	public void goodsDetailsShowPricesSpecsAndRecordTheVisit() throws JSONException {
		purchaser();
		nav.tap("纯棉男士衬衫");
		assertTrue(nav.top() instanceof StoreGoodsDetailsActivity);
		assertEquals("免烫纯棉，两色可选", text("goods_detail"));
		assertEquals("89.00", text("goods_price"));
		assertEquals("59.00", text("goods_marketprice"));
		assertEquals("鲜衣坊", text("member_name"));
		// Opening goods as alice records a goods visit for member "2".
		assertTrue(browsed("2", "goods", "1"));
		nav.tap("选择规格");
		assertEquals(List.of("颜色", "尺码"), texts("tagName"));
		// Before any spec is chosen, the base price and stock show. Choosing blue switches both to
		// that spec's values.
		assertEquals("59.00", text("price"));
		assertEquals("30", text("number"));
		nav.tap("蓝");
		assertTrue(((CompoundButton) nav.find("蓝")).isChecked());
		assertEquals("62.00", text("price"));
		assertEquals("20", text("number"));
	}

	// 24
	@Test
	public void purchaserFavouritesGoodsFromSquareAndDetails() throws JSONException {
		purchaser();
		assertEquals("9.90", text("textPurchaserPrice"));
		// Favouriting from the grid stores goods id 11 for alice and ticks the box. A second
		// favourite from the details page reports it as already stored.
		nav.tap("favoriteCheck", 0);
		assertEquals("收藏成功", nav.lastToast());
		assertTrue(((CheckBox) nav.find("favoriteCheck", 0)).isChecked());
		assertTrue(favs("fav_goods", "2").has("11"));
		nav.tap("棉拖鞋");
		nav.tap("isfavno");
		assertEquals("收藏成功", nav.lastToast());
		assertTrue(favs("fav_goods", "2").has("28"));
		nav.tap("isfavno");
		assertEquals("您已经收藏了该商品", nav.lastToast());
		nav.back();
		nav.tap("我的");
		nav.tap("favGoodsLayout");
		// The favourites list starts with the newest.
		assertEquals(List.of("棉拖鞋", "棉质短袜"), texts("textGoodsName").subList(0, 2));
	}

	// 25
	@Test
	public void purchaserFavouritesStoresFromListsStoreAndCard() throws JSONException {
		purchaser();
		nav.tap("shopsMarket");
		assertTrue(((CheckBox) nav.find("favoriteCheck", 0)).isChecked()); // 鲜衣坊, seeded
		nav.tap("favoriteCheck", 1);
		assertEquals("收藏成功", nav.lastToast());
		assertTrue(favs("fav_stores", "2").has("2"));
		nav.tap("暖家家纺");
		nav.tap("shopcang");
		assertEquals("收藏成功", nav.lastToast());
		assertTrue(favs("fav_stores", "2").has("3"));
		nav.tap("storeIdCard");
		nav.tap("collection");
		assertEquals("您已经收藏了该店铺", nav.lastToast());
		nav.back();
		nav.back();
		nav.tap("我的");
		nav.tap("favStoreLayout");
		// The store favourites list the newest first, with the seeded one last.
		assertEquals(List.of("暖家家纺", "步步高鞋帽", "鲜衣坊"), texts("nameID"));
	}

	@Test
	public void guestSeesNoPurchaserPriceOrFavouriteAndMayNotBuy() {
		guest();
		nav.tap("纯棉男士衬衫");
		assertFalse(nav.shows("isfavno"));
		assertFalse(nav.shows("goods_marketprice"));
		nav.tap("选择规格");
		// A guest may not open the spec picker, so no order button appears.
		assertEquals("普通用户不允许购买商品", nav.lastToast());
		assertFalse(nav.shows("conformOrder"));
	}

	@Test
	public void unreachableBackendShowsTheMessagesAndNothingCrashes() {
		// With the server stopped before launch, every load must end in its failure toast;
		// nav.toasts keeps them all.
		shop.stop();
		guest();
		assertTrue(nav.toasts.contains("数据加载失败，请稍后重试"));
		assertTrue(nav.toasts.contains("该城市未发布商品"));
		nav.tap("currentAddress");
		assertEquals("网络异常，请检查网络设置", nav.lastToast());
		nav.back();
		nav.tap("searchImage");
		search("衬衫");
		assertEquals("无此类商品", nav.lastToast());
	}
}
