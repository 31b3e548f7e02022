/*
 * Robolectric UI tests that walk a purchaser through ordering, order lists, cancelling, bank
 * payment, the pickup code, evaluations, favourites, browsing history and the counters on the Mine
 * screen. Each step taps or types through `nav`, and each test then checks both what the screens
 * show and the JSON that `shop.state` returns for the shop server. The helpers log in and switch
 * to purchaser mode, read text views, collect the order numbers listed on the current order-state
 * tab, and look up orders, history entries and favourite counts in that JSON. Several tests read a
 * count before acting and compare it afterwards, so their checks do not depend on how many orders
 * were seeded.
 */
package com.sydaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.ui.mine.PayMentWebActivity;
import com.sydaria.shop.ui.order.CgsOrderDetaiActivity;
import com.sydaria.shop.ui.order.DownOrderActivity;
import com.sydaria.shop.ui.order.OrderManagementActivity;
import com.sydaria.shop.ui.pay.SelectBankActivity;
import com.sydaria.shop.ui.store.StoreActivity;
import com.sydaria.shop.ui.type.AddressListActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Purchaser jobs 26-36 (issue 8): ordering, my orders, payment, pickup code, evaluation, favourites, history, counters. */
public class PurchaserJobsTest extends AppTest {

	/** Logs in and switches to purchaser mode (去采购), as a purchaser does from the main screen. */
	private void purchaser(String who) {
		loginAs(who);
		nav.tap("btnBuildingMarket");
	}

	private void mine() {
		purchaser("alice");
		// `mine` always logs in as alice, who is member 2 in the server state, which is why
		// `count` is called with "2" and `aliceHistory` filters on member 2.
		nav.tap("btnMine");
	}

	private String text(String key) {
		// Casts whatever `nav.find` returns to TextView, so the key must name a text view.
		return ((TextView) nav.find(key)).getText().toString();
	}

	/** Taps a state tab of OrderManagementActivity and returns the order numbers its page lists. */
	private List<String> tab(String title) {
		nav.tap(title);
		ViewPager pager = (ViewPager) nav.find("viewPager");
		// Confirms that the pager really moved to the tapped tab before its list is read, so a tab
		// that failed to select fails here instead of returning the previous page's orders.
		assertEquals(title, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		// Finds `listView` inside the view of the fragment that the adapter returns for the
		// current page index.
		AdapterView<?> list = (AdapterView<?>) ((FragmentPagerAdapter) pager.getAdapter())
				.getItem(pager.getCurrentItem()).getView().findViewById(R.id.listView);
		List<String> sns = new ArrayList<>();
		// Only rows holding `OrderLists.Orderlist` are collected, so rows of any other kind are
		// skipped, and the list keeps its row order, which the evaluation test relies on when it
		// takes element 0.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof OrderLists.Orderlist)
				sns.add(((OrderLists.Orderlist) list.getItemAtPosition(i)).order_sn);
		return sns;
	}

	private JsonArray state(String part) {
		// Parses the named part of the server state as an array; parts stored as objects, such as
		// `fav_goods`, would make Gson's `getAsJsonArray` throw, which is why `count` parses those
		// itself.
		return JsonParser.parseString(shop.state(part)).getAsJsonArray();
	}

	/** An order as the stand-in stores it. */
	private JsonObject order(String sn) {
		// Compares `order_sn` as a string and returns the first match; an unknown number fails the
		// test with an AssertionError that names it.
		for (JsonElement e : state("orders"))
			if (e.getAsJsonObject().get("order_sn").getAsString().equals(sn)) return e.getAsJsonObject();
		throw new AssertionError("no order " + sn);
	}

	private String field(JsonObject o, String name) {
		// A missing field makes `o.get` return null and `getAsString` throw, so the test fails on
		// it.
		return o.get(name).getAsString();
	}

	/** How many pages alice (member 2) has in her browsing history at the stand-in. */
	private int aliceHistory() {
		int n = 0;
		// Every kind of history entry counts, whether it records goods or a store, as long as
		// `member_id` is 2.
		for (JsonElement e : state("history"))
			if (e.getAsJsonObject().get("member_id").getAsInt() == 2) n++;
		return n;
	}

	private JsonObject lastOrder() {
		JsonArray orders = state("orders");
		// Takes the last array element as the newest order, which holds only if new orders are
		// appended at the end; the ordering tests check this by comparing sizes.
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	private int count(String favKind, String member) {
		JsonObject all = JsonParser.parseString(shop.state(favKind)).getAsJsonObject();
		// Favourite parts are objects keyed by member id, each holding one entry per favourite,
		// and a member with no key counts as 0 rather than failing.
		return all.has(member) ? all.getAsJsonObject(member).size() : 0;
	}

	/** Goods detail -> 选择规格 -> 确认下单, leaving DownOrderActivity open. */
	private void orderFirstShirt() {
		nav.tap("horizon_one");
		// The name check makes sure that `horizon_one` still opens the shirt the rest of the flow
		// expects.
		assertEquals("纯棉男士衬衫", text("goods_name"));
		nav.tap("selectLayout");
		// Confirms with the popup's default spec and quantity.
		nav.tap("conformOrder");
		assertTrue(nav.top() instanceof DownOrderActivity);
	}

	// ---- 26: place an order

	@Test
	public void placeOrderWithSpecQuantityTimeAndAddressShowsInTimedOrders() {
		purchaser("alice");
		int before = state("orders").size();
		nav.tap("horizon_one");
		assertEquals("纯棉男士衬衫", text("goods_name"));
		nav.tap("selectLayout");
		assertEquals("59.00", text("price"));
		// Picking the blue tag raises the price from 59.00 to 62.00, and the check on 白 shows that
		// the tags behave as a single choice.
		nav.tap("蓝"); // a TagListView tag: its listener picks the sku
		assertTrue(((CompoundButton) nav.find("蓝")).isChecked());
		assertFalse(((CompoundButton) nav.find("白")).isChecked());
		assertEquals("62.00", text("price"));
		assertEquals("20", text("number"));
		// One tap of `addnum` leaves the quantity at 2, the `goods_num` later expected in the
		// stored item.
		nav.tap("addnum");
		assertEquals("2", text("num"));
		nav.tap("conformOrder");
		assertTrue(nav.top() instanceof DownOrderActivity);
		assertTrue(text("goodspec").contains("蓝"));
		assertEquals("2", text("numberTextView"));
		assertEquals("62.00", text("goodsPrice")); // 单价 of the chosen spec
		// The receive address is already filled in before any address is chosen.
		assertEquals("湖南 长沙 岳麓区 麓山南路2号", text("add_receiveAddress"));

		nav.tap("receiveTimeLayout");
		// Confirms the time picker without setting a value; the exact time is not fixed by the
		// test, so only its yyyy-MM-dd HH:mm shape is checked, and the string is then compared
		// with `delivery_time`.
		nav.tap("确定");
		String time = text("receiveTimeTextView");
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		nav.tap("add_receiveAddress");
		assertTrue(nav.top() instanceof AddressListActivity);
		assertTrue(nav.shows("王丽  13800000002"));
		// Picking the first address row returns to the order screen with the same address filled
		// in.
		nav.item("addressListView", 0);
		assertTrue(nav.top() instanceof DownOrderActivity);
		assertEquals("湖南 长沙 岳麓区 麓山南路2号", text("add_receiveAddress"));
		nav.type("count", "周末前送到"); // the 备注 box
		nav.tap("summit_order");
		assertTrue(nav.toasts.contains("下单成功"));
		// After a successful submit the order screen closes and the goods detail is on top again.
		assertTrue(nav.top() instanceof StoreGoodsDetailsActivity);

		assertEquals(before + 1, state("orders").size());
		JsonObject o = lastOrder();
		assertEquals("2", field(o, "buyer_id"));
		// A delivery order with a time is stored with `order_state` "5" and `order_type` "1"; the
		// self-pickup test expects type "3" instead.
		assertEquals("5", field(o, "order_state"));
		assertEquals("1", field(o, "order_type"));
		// The picked time string must be stored unchanged.
		assertEquals(time, field(o, "delivery_time"));
		assertEquals("湖南 长沙 岳麓区 麓山南路2号", field(o, "delivery_address"));
		JsonObject item = o.getAsJsonArray("items").get(0).getAsJsonObject(); // 蓝 M, as chosen
		// Joins four values into one string so that a mismatch shows all of them in a single
		// failure message.
		assertEquals("3 62.00 2 周末前送到", field(item, "goods_id") + " " + field(item, "goods_price") + " "
				+ field(item, "goods_num") + " " + field(o, "remark"));
		nav.back(); // the spec popup
		// The second back leaves the goods detail for the main screen, where `btnMine` is.
		nav.back();
		nav.tap("btnMine");
		nav.tap("order_timer");
		// The new order, which has a delivery time, is listed under the timed orders, not the
		// normal ones.
		assertTrue(tab("待确认").contains(field(o, "order_sn")));
	}

	@Test
	public void orderWithoutAddressFailsAndSelfPickupNeedsNeitherAddressNorTime() {
		purchaser("erin"); // a purchaser with no saved address
		int before = state("orders").size();
		orderFirstShirt();
		// Without any saved address the submit fails, adds no order and leaves the order screen
		// open.
		nav.tap("summit_order");
		assertEquals("下单失败", nav.lastToast());
		assertEquals(before, state("orders").size());
		assertTrue(nav.top() instanceof DownOrderActivity);

		// Self-pickup hides the address row and relabels the time row as 取货时间.
		nav.tap("bySelfRadio");
		assertFalse(nav.shows("add_receiveAddress"));
		assertEquals("取货时间", text("committime"));
		// Submitted with no time and no address, so both are stored as empty strings and
		// `order_type` is "3".
		nav.tap("summit_order");
		assertEquals("下单成功", nav.lastToast());
		JsonObject o = lastOrder();
		assertEquals("3", field(o, "order_type"));
		assertEquals("", field(o, "delivery_time"));
		assertEquals("", field(o, "delivery_address"));
		nav.back();
		nav.back();
		nav.tap("btnMine");
		nav.tap("order_normol"); // no time: a normal order, not a timed one
		// Compares against a one-element list, so this purchaser must have no other order under
		// 待确认.
		assertEquals(List.of(field(o, "order_sn")), tab("待确认"));
	}

	@Test
	public void normalUserCannotOpenTheOrderPopup() {
		// Stays in the normal login without switching to purchaser mode, and the spec popup then
		// refuses with a toast and never shows `conformOrder`.
		loginAs("zhangsan");
		nav.tap("horizon_two");
		nav.tap("selectLayout");
		assertEquals("普通用户不允许购买商品", nav.lastToast());
		assertFalse(nav.shows("conformOrder"));
	}

	// ---- 27: my orders by kind and state (PagerSlidingTabStrip pages)

	@Test
	public void myOrdersByKindAndStateTab() {
		// The order numbers below are orders seeded for member 2; each `tab` call selects a state
		// tab and reads only that page.
		mine();
		nav.tap("order_normol");
		assertTrue(nav.top() instanceof OrderManagementActivity);
		List<String> l = tab("待确认");
		assertTrue(l.contains("9000000001"));
		assertFalse(l.contains("9000000010")); // timed
		l = tab("待付款");
		assertTrue(l.containsAll(List.of("9000000002", "9000000009"))); // 9 was cancelled while unpaid
		assertFalse(l.contains("9000000001") || l.contains("9000000012")); // 12 is special
		// The cancelled unpaid order is still listed under 待付款 and is shown with the 已取消 label.
		assertTrue(nav.shows("已取消"));
		assertTrue(tab("待发/备货").containsAll(List.of("9000000003", "9000000018")));
		assertTrue(tab("待收/提货").containsAll(List.of("9000000004", "9000000014")));
		assertTrue(tab("待评价").containsAll(List.of("9000000005", "9000000006", "9000000017")));
		// The 异常 tab lists its own orders and not those waiting to be shipped.
		l = tab("异常");
		assertTrue(l.containsAll(List.of("9000000007", "9000000008")));
		assertFalse(l.contains("9000000003"));
		nav.back();
		nav.tap("order_timer");
		// `assertEquals` on whole lists means that each timed and special tab must hold exactly
		// these orders.
		assertEquals(List.of("9000000010"), tab("待确认"));
		assertEquals(List.of("9000000011"), tab("待发/备货"));
		nav.back();
		nav.tap("order_reissue");
		assertEquals(List.of("9000000012"), tab("待付款"));
		assertEquals(List.of("9000000013"), tab("待收/提货"));
	}

	// ---- 28: cancel with a reason

	@Test
	public void cancelOrderWithReason() {
		mine();
		nav.tap("order_normol");
		assertTrue(tab("待确认").contains("9000000001"));
		nav.tap("取消订单");
		// `shif_quxiao` is the reason box of the cancel dialog, and the stored `reason` must match
		// it.
		nav.type("shif_quxiao", "买错了");
		nav.tap("conform");
		assertEquals("取消成功", nav.lastToast());
		JsonObject o = order("9000000001");
		// Cancelling sets `order_state` to "0" and keeps the previous state "5" in
		// `order_cancel_original_state`.
		assertEquals("0", field(o, "order_state"));
		assertEquals("5", field(o, "order_cancel_original_state"));
		assertEquals("买错了", field(o, "reason"));
		assertTrue(tab("待确认").contains("9000000001")); // reloaded: listed by its state before cancelling
		// On the reloaded page the order shows 已取消 and no longer shows 等待确认.
		assertTrue(nav.shows("已取消"));
		assertFalse(nav.shows("等待确认"));
	}

	// ---- 29: pay by bank

	@Test
	public void payByBankOpensThePaymentPageAndTheOrderStaysUnpaid() throws Exception {
		mine();
		nav.tap("order_normol");
		tab("待付款");
		nav.tap("付款");
		assertTrue(nav.top() instanceof SelectBankActivity);
		// The bank list starts with 16 entries, and tapping `xin` switches it to a list of 18.
		assertEquals(16, ((AdapterView<?>) nav.find("list")).getCount());
		nav.tap("xin");
		assertEquals(18, ((AdapterView<?>) nav.find("list")).getCount());
		nav.item("list", 3); // 建设银行, credit
		assertTrue(nav.top() instanceof PayMentWebActivity);
		assertEquals("订单支付", text("title_textview"));
		// Robolectric's WebView shadow reports the last URL that the payment page loaded.
		String url = shadowOf((WebView) nav.find("payWebView")).getLastLoadedUrl();
		// The URL must point at the shop server's payment action and carry the order's `pay_sn`
		// and the chosen bank code.
		assertTrue(url, url.startsWith(shop.base() + "/") && url.contains("act=member_payment&op=pay")
				&& url.contains("pay_sn=8000000002") && url.contains("plantBankId=CCB-C"));
		String page;
		// Fetches the same URL directly to read the page the server serves, which must name the
		// order, the bank code and the unpaid status.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("9000000002") && page.contains("未支付") && page.contains("CCB-C"));
		// Opening the payment page changes nothing: the order stays in state "10".
		assertEquals("10", field(order("9000000002"), "order_state"));
		nav.back();
		assertTrue(nav.top() instanceof OrderManagementActivity); // the bank list finished itself
	}

	// ---- 30: order detail and the pickup code

	@Test
	public void orderDetailSendsAndResetsThePickupCode() {
		mine();
		nav.tap("order_normol");
		tab("待收/提货");
		nav.tap("9000000004");
		assertTrue(nav.top() instanceof CgsOrderDetaiActivity);
		assertEquals("199.00", text("detail_price"));
		assertEquals("湖南 长沙 岳麓区 麓山南路2号", text("order_address"));
		assertEquals("物流配送", text("check"));
		nav.tap("receiverEdit");
		// A 7-digit number is refused with the 11-digit message, and the label keeps its old value
		// until a valid number is confirmed.
		nav.type("editphone0l", "1390000");
		nav.tap("textConform");
		assertEquals("手机号码应为11位", nav.lastToast());
		nav.type("editphone0l", "13900000009");
		nav.tap("textConform");
		assertEquals("13900000009", text("receiverEdit"));
		// Sending stores the edited mobile number and a 6-digit `receipt_code` on the order.
		nav.tap("detail_send");
		assertEquals("已发送，请注意查收", nav.lastToast());
		JsonObject o = order("9000000004");
		assertEquals("13900000009", field(o, "receive_mobile"));
		assertTrue(field(o, "receipt_code").matches("\\d{6}"));
		// While the code has not expired a second send is refused; `o` is the snapshot taken
		// before, so comparing it with a fresh lookup shows that `receipt_time` did not change.
		nav.tap("detail_send");
		assertEquals("当前二维码未过期，不需要重置", nav.lastToast());
		assertEquals(field(o, "receipt_time"), field(order("9000000004"), "receipt_time"));
		// Reset always renews the code, so `receipt_time` must differ from the snapshot.
		nav.tap("detail_reset");
		assertEquals("重置二维码成功", nav.lastToast());
		assertFalse(field(o, "receipt_time").equals(field(order("9000000004"), "receipt_time")));
	}

	// ---- 31, 32: evaluate a store, then see it in my evaluations

	@Test
	public void evaluateStoreThenSeeItInMyEvaluations() {
		mine();
		nav.tap("order_normol");
		assertEquals("9000000017", tab("待评价").get(0)); // the newest, of 步步高鞋帽
		nav.tap("评价");
		assertEquals("步步高鞋帽", text("storename"));
		// Submitting with no text is refused with a toast before anything is sent.
		nav.tap("evaluation_reasons");
		assertEquals("评价内容不能为空", nav.lastToast());
		nav.type("evaluate_content", "鞋子很舒服");
		nav.tap("evaluation_reasons");
		assertEquals("评价成功", nav.lastToast());
		assertTrue(nav.top() instanceof OrderManagementActivity);
		JsonObject o = order("9000000017");
		assertEquals("1", field(o, "is_evaluate_store"));
		boolean stored = false;
		// `|=` keeps `stored` true once any entry matches both the order number and the text.
		for (JsonElement e : state("evaluations"))
			stored |= e.getAsJsonObject().get("order_sn").getAsString().equals("9000000017")
					&& e.getAsJsonObject().get("evaluation_reasons").getAsString().equals("鞋子很舒服");
		assertTrue(stored);
		// Back on the Mine screen, the evaluation list shows the new evaluation next to an older
		// seeded one.
		nav.back();
		nav.tap("evaluateLayout");
		assertTrue(nav.shows("鞋子很舒服"));
		assertTrue(nav.shows("步步高鞋帽"));
		assertTrue(nav.shows("衣服质量很好，发货快"));
	}

	// ---- 33, 34: favourite goods and stores

	@Test
	public void favouriteGoodsListOpenAndRemove() {
		mine();
		nav.tap("favGoodsLayout");
		assertTrue(nav.shows("纯棉男士衬衫"));
		nav.tap("碎花连衣裙");
		assertTrue(nav.top() instanceof StoreGoodsDetailsActivity);
		assertEquals("碎花连衣裙", text("goods_name"));
		nav.back();
		nav.tap("favoriteCheck"); // first row: 碎花连衣裙, the newest
		// Cancelling the confirm dialog keeps the favourite.
		nav.tap("取消");
		assertTrue(nav.shows("碎花连衣裙"));
		nav.tap("favoriteCheck");
		nav.tap("确定");
		assertFalse(nav.shows("碎花连衣裙"));
		assertTrue(nav.shows("纯棉男士衬衫"));
		// Lets pending work finish before reading the server state.
		nav.settle();
		// Only goods 1 remains among member 2's favourite goods.
		assertEquals("{\"1\":\"2016-03-15 10:00:00\"}",
				JsonParser.parseString(shop.state("fav_goods")).getAsJsonObject().get("2").toString());
	}

	@Test
	public void favouriteStoresListOpenAndRemove() {
		mine();
		nav.tap("favStoreLayout");
		nav.tap("鲜衣坊");
		assertTrue(nav.top() instanceof StoreActivity);
		assertEquals("鲜衣坊", text("storeName"));
		nav.back();
		nav.tap("favoriteCheck");
		nav.tap("确定");
		assertFalse(nav.shows("鲜衣坊"));
		// Reaching 0 shows that this was member 2's only favourite store.
		assertEquals(0, count("fav_stores", "2"));
	}

	// ---- 35: browsing history

	@Test
	public void browsingHistoryOfGoodsAndStores() {
		purchaser("alice");
		nav.tap("horizon_one");
		nav.back();
		nav.tap("shopsMarket");
		nav.tap("步步高鞋帽");
		assertTrue(nav.top() instanceof StoreActivity);
		nav.back();
		assertEquals(2, aliceHistory());
		nav.tap("btnMine");
		nav.tap("scanHistoryLayout");
		// The history page first shows goods only; stores appear under the `scanStores` tab.
		assertTrue(nav.shows("纯棉男士衬衫"));
		assertFalse(nav.shows("步步高鞋帽"));
		nav.tap("纯棉男士衬衫");
		assertEquals("纯棉男士衬衫", text("goods_name"));
		nav.back();
		nav.tap("scanStores");
		nav.tap("步步高鞋帽");
		assertTrue(nav.top() instanceof StoreActivity);
		assertEquals("步步高鞋帽", text("storeName"));
	}

	// ---- 36: my counters

	@Test
	public void myCountersMatchTheStandIn() {
		mine();
		// The goods and store counters match the favourites in the server state, and the history
		// counter starts at 0.
		assertEquals("" + count("fav_goods", "2"), text("countgoods"));
		assertEquals("" + count("fav_stores", "2"), text("countstore"));
		assertEquals("0", text("counthistory"));
		nav.tap("btnBuildingMarket");
		nav.tap("favoriteCheck"); // first goods row of the market
		// Opening a second goods detail adds the single history entry counted below.
		nav.tap("horizon_two");
		nav.back();
		nav.tap("btnMine");
		// The favourite tap raised member 2's favourite goods to 3, and the counter shows the same
		// number.
		assertEquals(3, count("fav_goods", "2"));
		assertEquals("3", text("countgoods"));
		assertEquals("1", text("countstore"));
		assertEquals(1, aliceHistory());
		assertEquals("1", text("counthistory"));
	}
}
