/*
 * Robolectric tests drive the app through its own screens as sellers, buyers and guests, then
 * check both what the screens show and the server's JSON state read through shop.state. Helpers
 * stack on nav. seller logs in and enters seller mode, and orders goes on into an order kind and a
 * state tab. row, rowText and tapIn find the list item that holds a text and read or click views
 * inside it. order, orderField, goodsState and follows parse the state anew on each call and throw
 * AssertionError when the entry is absent. Many tests repeat a seller's change from the buyer's
 * side with buyerRow, or from a guest's side with marketSearch.
 */
package com.sydaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Issue 10: seller shop and order jobs 43-46 and 52-63, from the launcher through the app's own screens. */
@Config(qualifiers = "w400dp-h1400dp")
public class SellerJobsTest extends AppTest {

	// ---- helpers

	/** Logs in and enters seller mode with the bottom tab 去供货. */
	private void seller(String name) {
		// loginAs must come first, because the seller tab is only tapped once a user is logged in.
		loginAs(name);
		nav.tap("btnSupply");
	}

	/** Seller mode, 我的, then an order kind (normol / timer / tissue) and a state tab. */
	private void orders(String name, String kind, String tab) {
		// Each tap works on the screen the previous tap opened, so the steps must stay in this
		// order; kind and tab are names that nav resolves on the current screen.
		seller(name);
		nav.tap("btnMine");
		nav.tap(kind);
		nav.tap(tab);
	}

	/** The list row that shows this text. */
	private View row(String text) {
		// Climbs from the view showing the text to the child of the nearest AdapterView, which is
		// the whole list item; a text outside any list climbs past the root, where the cast
		// throws.
		View v = nav.find(text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** What a view of the row that shows this text reads, or null if it is not shown. */
	private String rowText(String text, int id) {
		// Null rather than a string lets a test assert that a button left the row, as
		// cancelOrderWithReason does for conformSend.
		return shown(row(text), id);
	}

	private void tapIn(String rowText, int id) {
		// performClick returns false when the view has no click listener, so the assert fails on a
		// dead button; settle lets dialogs and requests finish before the next step.
		assertTrue(row(rowText).findViewById(id).performClick());
		nav.settle();
	}

	private String text(String id) {
		return ((TextView) nav.find(id)).getText().toString();
	}

	private JsonObject order(String sn) {
		// Re-parses the whole orders array on every call, so each assertion sees the state after
		// the latest request.
		for (JsonElement e : JsonParser.parseString(shop.state("orders")).getAsJsonArray())
			if (e.getAsJsonObject().get("order_sn").getAsString().equals(sn)) return e.getAsJsonObject();
		throw new AssertionError("no order " + sn);
	}

	private String orderField(String sn, String field) {
		return order(sn).get(field).getAsString();
	}

	/**
	 * The goods_state values checked here are 1 on the shelf and 0 off it, as the shelf tests
	 * assert.
	 */
	private int goodsState(int goodsId) {
		for (JsonElement e : JsonParser.parseString(shop.state("goods")).getAsJsonArray())
			if (e.getAsJsonObject().get("goods_id").getAsInt() == goodsId)
				return e.getAsJsonObject().get("goods_state").getAsInt();
		throw new AssertionError("no goods " + goodsId);
	}

	private String follows(int memberId) {
		// fav_cgs is an object keyed by member id as a string; a missing key gives "{}", so a
		// member whose list was emptied and one who never followed anyone compare equal, as
		// follows(3) does after an unfollow.
		JsonElement f = JsonParser.parseString(shop.state("fav_cgs")).getAsJsonObject().get("" + memberId);
		return f == null ? "{}" : f.toString();
	}

	private String shown(View row, int id) {
		View v = row.findViewById(id);
		// isShown is false when the view or any ancestor is hidden; the view must be a TextView.
		return v.isShown() ? ((TextView) v).getText().toString() : null;
	}

	/** The buyer logs in anew, goes purchasing, opens 我的 › an order kind › a tab; returns the order's row. */
	private View buyerRow(String buyer, String kind, String tab, String sn) {
		// Logging in again switches the user, and btnBuildingMarket picks buyer mode before 我的, so
		// the row is the buyer's own view of the order.
		loginAs(buyer);
		nav.tap("btnBuildingMarket");
		nav.tap("btnMine");
		nav.tap(kind);
		nav.tap(tab);
		return row(sn);
	}

	/** A guest searches the market for a keyword; returns the result list. */
	private View marketSearch(String keyword) {
		// A fresh launch as a guest, so the result list does not depend on the logged-in seller;
		// settle waits for the search reply.
		nav.launch();
		nav.tap("casualWander");
		nav.tap("searchImage");
		nav.type("editSearch", keyword);
		nav.search("editSearch");
		nav.settle();
		return nav.find("listView");
	}

	/** Opens that many stores more on the stand-in, without goods, sales or credit. */
	private void moreStores(int n) throws Exception {
		// Reaches the server's private db by reflection and appends bare Store objects; with n = 8
		// they get ids 101 to 108 and names 新店1 to 新店8.
		Object db = ReflectionHelpers.getField(shop, "db");
		List<Object> stores = ReflectionHelpers.getField(db, "stores");
		for (int i = 1; i <= n; i++) {
			Object s = ReflectionHelpers.callConstructor(Class.forName("stubs.server.Db$Store"));
			ReflectionHelpers.setField(s, "store_id", 100 + i);
			ReflectionHelpers.setField(s, "store_name", "新店" + i);
			ReflectionHelpers.setField(s, "store_servicecredit", 0);
			stores.add(s);
		}
	}

	private static boolean inList(View v, String text) {
		// Depth-first search for an exact text match; EditTexts are skipped so a typed keyword
		// never counts as a result.
		if (v instanceof TextView && !(v instanceof android.widget.EditText))
			return text.contentEquals(((TextView) v).getText());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (inList(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	// ---- 43, 63: the dashboard and my counters

	@Test
	public void dashboardShowsStoreAndTodaysFigures() {
		seller("bob");
		assertEquals("鲜衣坊", text("shopName"));
		assertTrue(nav.shows("正品") && nav.shows("直营"));
		assertEquals(5f, ((RatingBar) nav.find("ratingbar")).getRating(), 0f);
		// the stand-in counts 10 live orders of store 1; order 9 is cancelled
		assertEquals("10", text("mouthNumber"));
		assertEquals("1365", text("dayNumber"));
		// No toast means no load of the dashboard reported an error.
		assertTrue(nav.toasts.isEmpty());
	}

	@Test
	public void myCountersFollowWhatIViewAndFollow() {
		// HistoryNumber goes from 0 to 1 after one requirement is opened and left, so viewing
		// alone is recorded.
		seller("bob");
		nav.tap("btnMine");
		assertEquals("鲜衣坊", text("nicheng"));
		assertEquals(5f, ((RatingBar) nav.find("ratingbar")).getRating(), 0f);
		assertEquals("1", text("cgsNumber"));
		assertEquals("0", text("HistoryNumber"));
		nav.tap("btnSupply");
		nav.tap("求购纯棉衬衫");
		nav.back();
		nav.tap("btnMine");
		assertEquals("1", text("HistoryNumber"));
	}

	// ---- 44, 45, 46: shelf and preview

	@Test
	public void takeGoodsOffTheShelfHidesThemFromTheMarket() {
		// One tap on the row turns both goods 15 and 16 to state 0.
		seller("carol");
		nav.tap("shelfManagementLayout");
		tapIn("透气运动鞋", R.id.offself);
		assertEquals("确定下架该商品吗？", text("remind"));
		nav.tap("conform");
		assertEquals("已更改为下架", nav.lastToast());
		assertFalse(nav.shows("透气运动鞋"));
		assertEquals(0, goodsState(15));
		assertEquals(0, goodsState(16));
		nav.tap("offShelfRadio");
		assertTrue(nav.shows("透气运动鞋"));
		// The guest's search for 鞋 still finds the other shoe but no longer the one taken off the
		// shelf.
		View found = marketSearch("鞋");
		assertTrue(inList(found, "真皮皮鞋"));
		assertFalse(inList(found, "透气运动鞋"));
	}

	@Test
	public void putGoodsBackOnTheShelfShowsThemInTheMarket() {
		// The reverse of the test above: the goods move from the off-shelf tab to the on-shelf tab
		// and become searchable again.
		seller("bob");
		nav.tap("shelfManagementLayout");
		nav.tap("offShelfRadio");
		tapIn("牛仔外套", R.id.onself);
		nav.tap("conform");
		assertEquals("已更改为上架", nav.lastToast());
		assertFalse(nav.shows("牛仔外套"));
		assertEquals(1, goodsState(14));
		nav.tap("onShelfRadio");
		assertTrue(nav.shows("牛仔外套"));
		assertTrue(inList(marketSearch("牛仔外套"), "牛仔外套"));
	}

	@Test
	public void previewOneOfMyGoods() {
		seller("bob");
		nav.tap("shelfManagementLayout");
		nav.tap("商务长袖衬衫");
		assertEquals("商品预览", text("title_textview"));
		assertEquals("商务长袖衬衫", text("goods_name"));
		assertEquals("商务通勤", text("goods_detail"));
		assertEquals("79.00", text("goods_price"));
		assertEquals("鲜衣坊", text("member_name"));
		// The newest history entry records the preview as type goods, goods 5, member 3; fav_goods
		// is keyed by member and then by goods id, and a second tap on isfavno removes the
		// favourite.
		JsonObject seen = JsonParser.parseString(shop.state("history")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("goods|5|3", seen.get("type").getAsString() + "|" + seen.get("id").getAsString() + "|"
				+ seen.get("member_id").getAsString());
		nav.tap("isfavno");
		assertEquals("收藏成功", nav.lastToast());
		assertTrue(shop.state("fav_goods"), JsonParser.parseString(shop.state("fav_goods")).getAsJsonObject()
				.getAsJsonObject("3").has("5"));
		nav.tap("isfavno");
		assertEquals("删除成功", nav.lastToast());
	}

	// ---- 52-55: incoming orders, confirm, ship, cancel

	@Test
	public void incomingOrdersByStateAndKind() {
		// 9000000012 is a tissue order, so it shows only under that kind; the two backs leave the
		// detail and then the state tabs, back to the kind menu.
		orders("bob", "normol", "未确认");
		assertEquals("等待确认", rowText("9000000001", R.id.deliverState));
		nav.tap("待付款");
		assertEquals("等待付款", rowText("9000000002", R.id.deliverState));
		assertEquals("10.00", rowText("9000000002", R.id.order_spec)); // 运费
		assertFalse(nav.shows("9000000012"));
		nav.tap("9000000002");
		assertEquals("9000000002", text("order_sn"));
		assertEquals("10.00", text("order_fee"));
		nav.back();
		nav.back();
		nav.tap("tissue");
		nav.tap("待付款");
		assertTrue(nav.shows("9000000012"));
		assertFalse(nav.shows("9000000002"));
	}

	@Test
	public void confirmOrderWithFreightFee() {
		// A freight fee moves the order from state 5 to 10, and the fee "12" is stored as "12.00";
		// the buyer then sees it as waiting for payment.
		orders("bob", "normol", "未确认");
		tapIn("9000000001", R.id.conformOrder);
		nav.type("shif_fee", "12");
		nav.tap("conform");
		assertTrue(nav.toasts.contains("操作成功"));
		assertFalse(nav.shows("9000000001"));
		assertEquals("10", orderField("9000000001", "order_state"));
		assertEquals("12.00", orderField("9000000001", "shipping_fee"));
		View row = buyerRow("alice", "order_normol", "待付款", "9000000001");
		assertEquals("等待付款", shown(row, R.id.deliverState));
	}

	@Test
	public void confirmPickupOrderWithAddress() {
		// For a pickup order the seller gives an address instead of a fee, and it becomes the
		// order's delivery_address.
		orders("dave", "normol", "未确认");
		tapIn("9000000019", R.id.conformOrder);
		nav.type("shif_address", "雨花区劳动路6号门店");
		nav.tap("conform");
		assertTrue(nav.toasts.contains("操作成功"));
		assertEquals("10", orderField("9000000019", "order_state"));
		assertEquals("雨花区劳动路6号门店", orderField("9000000019", "delivery_address"));
		View row = buyerRow("carol", "order_normol", "待付款", "9000000019");
		assertEquals("等待付款", shown(row, R.id.deliverState));
	}

	@Test
	public void confirmShipment() {
		// One tap on 确认发货 with no dialog moves the order to state 30, which the buyer sees as
		// 等待收货.
		orders("bob", "normol", "待发/备货");
		tapIn("9000000003", R.id.conformSend);
		assertTrue(nav.toasts.contains("操作成功"));
		assertEquals("30", orderField("9000000003", "order_state"));
		View row = buyerRow("alice", "order_normol", "待收/提货", "9000000003");
		assertEquals("等待收货", shown(row, R.id.deliverState));
	}

	@Test
	public void cancelOrderWithReason() {
		// The cancelled order stays in the list but now shows 取消 and no ship button; state 0 and
		// the typed reason are stored, and the buyer sees 已取消.
		orders("bob", "normol", "待发/备货");
		tapIn("9000000003", R.id.cancelOrder);
		nav.type("shif_quxiao", "缺货");
		nav.tap("conform");
		assertEquals("取消成功", nav.lastToast());
		assertEquals("取消", rowText("9000000003", R.id.quxiao));
		assertEquals(null, rowText("9000000003", R.id.conformSend)); // the row had 确认发货 before
		assertEquals("0", orderField("9000000003", "order_state"));
		assertEquals("缺货", orderField("9000000003", "reason"));
		View row = buyerRow("alice", "order_normol", "待发/备货", "9000000003");
		assertEquals("已取消", shown(row, R.id.stateFinal));
	}

	@Test
	public void confirmRefusesAFeeThatIsNoNumber() {
		// A fee that is not a number gives a toast, and the order keeps state 5 and its row.
		orders("bob", "normol", "未确认");
		tapIn("9000000001", R.id.conformOrder);
		nav.type("shif_fee", "十元");
		nav.tap("conform");
		assertEquals("请输入正确的运费", nav.lastToast());
		assertEquals("5", orderField("9000000001", "order_state"));
		assertEquals("等待确认", rowText("9000000001", R.id.deliverState));
	}

	// ---- 56, 57: exception orders and reissues

	@Test
	public void reissueAnExceptionOrder() {
		// The reissue form is prefilled with the row's count 2; after 3 is submitted, three backs
		// lead to 我的, where the reissue list shows the new count with labels.
		orders("bob", "normol", "异常");
		assertEquals("2", rowText("9000000007", R.id.delivernumber));
		tapIn("9000000007", R.id.sendAgain);
		assertEquals("9000000007", text("order_sn"));
		assertEquals("2", text("numberEditText"));
		nav.type("numberEditText", "3");
		nav.tap("submit");
		assertTrue(nav.toasts.contains("补货成功"));
		assertEquals("1", orderField("9000000007", "is_reissue"));
		assertEquals("3", orderField("9000000007", "reissue_number"));
		nav.back();
		nav.back();
		nav.back();
		nav.tap("resendOrderLayout");
		assertEquals("补发数量：3", rowText("订单编号：9000000007", R.id.delivernumber));
	}

	@Test
	public void reissueOrdersOpenTheirDetail() {
		// The reissue list holds only reissued orders, so 9000000010 is absent, and a tapped row
		// opens its detail.
		seller("carol");
		nav.tap("btnMine");
		nav.tap("resendOrderLayout");
		assertEquals("alice", rowText("订单编号：9000000017", R.id.buyer_name));
		assertFalse(nav.shows("订单编号：9000000010"));
		nav.tap("订单编号：9000000017");
		assertEquals("9000000017", text("order_sn"));
		assertEquals("2", text("numberTextView"));
		assertEquals("物流配送", text("check"));
	}

	// ---- 58: pickup link and code to a freight person

	@Test
	public void sendPickupCodeToAFreightPersonFromThePhoneBook() {
		// The phone is entered through the phone-book dialog; detail_send makes a 6-character
		// receipt_code and stores the mobile, send2 texts the code, and detail_reset replaces it;
		// reopening shows that the number was kept on the device.
		orders("bob", "normol", "待收/提货");
		assertEquals("送货连接未激活", rowText("9000000004", R.id.activateState));
		nav.tap("9000000004");
		nav.tap("freightPersonEdit");
		nav.type("editphone0l", "13900000011");
		nav.tap("textConform");
		assertEquals("13900000011", text("freightPersonEdit"));
		nav.tap("detail_send");
		String code = orderField("9000000004", "receipt_code");
		assertEquals(6, code.length());
		assertEquals("13900000011", orderField("9000000004", "receive_mobile"));
		nav.tap("send2");
		assertEquals("已发送注意查收", nav.lastToast());
		assertEquals("订单9000000004的提货码是" + code, shop.smsSent("13900000011").get(0));
		nav.tap("detail_reset");
		assertEquals("重置二维码成功", nav.lastToast());
		assertFalse(code.equals(orderField("9000000004", "receipt_code")));
		// the number stays in the phone book on the device
		nav.back();
		nav.tap("9000000004");
		nav.tap("freightPersonEdit");
		nav.tap("13900000011");
		assertEquals("13900000011", text("freightPersonEdit"));
	}

	@Test
	public void pickupCodeRefusals() {
		// send2 before a code exists fails, a 10-digit number is refused, a second detail_send
		// while the code is valid is refused, and no text is sent at all.
		orders("bob", "normol", "待收/提货");
		nav.tap("9000000004");
		nav.tap("send2");
		assertEquals("发送失败(等待采购师生成随机码)", nav.lastToast());
		nav.tap("freightPersonEdit");
		nav.type("editphone0l", "1390000001");
		nav.tap("textConform");
		assertEquals("手机号码应为11位", nav.lastToast());
		nav.type("editphone0l", "13900000011");
		nav.tap("textConform");
		nav.tap("detail_send");
		nav.tap("detail_send");
		assertEquals("当前二维码未过期，不需要重置", nav.lastToast());
		assertTrue(shop.smsSent("13900000011").isEmpty());
	}

	// ---- 59, 60, 61: purchasers, requirement history, evaluations

	@Test
	public void unfollowAFollowedPurchaser() {
		// Unfollowing removes the purchaser from the list and empties member 3's follow map to
		// "{}".
		seller("bob");
		nav.tap("btnMine");
		nav.tap("focusPurchaserLayout");
		assertTrue(nav.shows("alice"));
		nav.tap("addFocus");
		assertEquals("取消关注采购师成功", nav.lastToast());
		assertFalse(nav.shows("alice"));
		assertEquals("{}", follows(3));
	}

	@Test
	public void followThePurchaserOfARequirementIViewed() {
		// The requirement opened from the supply list shows up in the browse history; following
		// its purchaser from there adds key "2" to member 4's map and lists the purchaser under
		// followed purchasers.
		seller("carol");
		nav.tap("btnSupply");
		nav.tap("procurementRequirement");
		nav.tap("求购运动鞋");
		nav.back();
		nav.tap("btnMine");
		nav.tap("scanHistoryLayout");
		nav.tap("求购运动鞋");
		assertEquals("求购运动鞋", text("title"));
		assertEquals("alice", text("niName"));
		nav.tap("focus");
		assertEquals("收藏采购师成功", nav.lastToast());
		assertEquals("取消关注", text("focus"));
		assertTrue(follows(4).contains("\"2\""));
		nav.back();
		nav.back();
		nav.tap("focusPurchaserLayout");
		assertTrue(nav.shows("alice"));
	}

	@Test
	public void myStoresEvaluations() {
		// Only evaluations of this seller's store are listed: neither another store's evaluation
		// nor one written about a buyer appears.
		seller("bob");
		nav.tap("btnMine");
		nav.tap("storeEvaluateLayout");
		assertEquals("衣服质量很好，发货快", rowText("alice", R.id.store_desccredit));
		assertFalse(nav.shows("枕头很舒服"));
		assertFalse(nav.shows("爽快的买家"));
	}

	// ---- 62: rankings

	@Test
	public void popularitySalesAndEvaluationRankings() throws Exception {
		// Each ranking is checked by order: views for popularity, sales for the sales list, store
		// credit for evaluations; tapped entries open the goods preview or the store.
		seller("bob");
		nav.tap("btnMine");
		nav.tap("popularRankingLayout");
		assertEquals("人气排行榜", text("title_textview"));
		// most viewed first: 圆领T恤 500, 棉质短袜 400
		assertEquals("圆领T恤", ((TextView) nav.find("textGoodsName", 0)).getText().toString());
		assertEquals("棉质短袜", ((TextView) nav.find("textGoodsName", 1)).getText().toString());
		nav.tap("scanStores");
		assertEquals("鲜衣坊", ((TextView) nav.find("nameID", 0)).getText().toString());
		nav.tap("暖家家纺");
		assertEquals("暖家家纺", text("storeName"));
		nav.back();
		nav.back();
		nav.tap("salesRankingLayout");
		// best sold first: 棉质短袜 500, 船袜 420
		assertEquals("销量：500", ((TextView) nav.find("textSaleNum", 0)).getText().toString());
		assertEquals("船袜", ((TextView) nav.find("textGoodsName", 1)).getText().toString());
		nav.tap("棉质短袜");
		assertEquals("商品预览", text("title_textview"));
		nav.back();
		moreStores(8); // 11 stores: the list has a second page
		nav.tap("scanStores");
		assertEquals("鲜衣坊", ((TextView) nav.find("nameID", 0)).getText().toString());
		nav.drag("listView", -2000); // up past the end: the next page goes below the first
		nav.pause(1000);
		assertEquals("鲜衣坊", ((TextView) nav.find("nameID", 0)).getText().toString());
		// 3 stores from the start plus the 8 added make 11 rows, so the drag loaded the second
		// page below the first.
		assertEquals(11, rows("listView"));
		nav.back();
		nav.tap("evaluateRankingLayout");
		assertEquals("评价排行榜", text("title_textview"));
		// best evaluated first: 鲜衣坊 and 暖家家纺 5, 步步高鞋帽 4
		assertEquals("步步高鞋帽", ((TextView) nav.find("nameID", 2)).getText().toString());
		nav.tap("步步高鞋帽");
		assertEquals("步步高鞋帽", text("storeName"));
	}
}
