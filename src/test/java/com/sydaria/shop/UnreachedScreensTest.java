/*
 * Tests start screens by class, the way an intent or a fragment transaction from the system would,
 * instead of reaching them through taps, and then check what they show and the server state. open
 * builds an Intent from the top activity with string extras given in pairs. host puts a fragment
 * with string arguments into the main screen's content container and hides the fragments already
 * there. Both helpers end with settle. Most tests first log in with purchaser or seller, so the
 * screens load that user's data.
 */
package com.sydaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydaria.shop.ui.cart.DemandDetailsActivity;
import com.sydaria.shop.ui.cart.PublishRequestActivity;
import com.sydaria.shop.ui.cart.PurchaserInfoActivity;
import com.sydaria.shop.ui.cart.PurchaserRequireFragment;
import com.sydaria.shop.ui.cart.SpcailGoodsDetailsActivity;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.ui.cart.SystemMatchGoodsActivity;
import com.sydaria.shop.ui.home.CommoditySquareFragment;
import com.sydaria.shop.ui.home.ShopsMarketFragment;
import com.sydaria.shop.ui.mine.ChatActivity;
import com.sydaria.shop.ui.mine.EvaluateHistoryFragment;
import com.sydaria.shop.ui.mine.EvaluateHistoryFragment2;
import com.sydaria.shop.ui.mine.LoginActivity;
import com.sydaria.shop.ui.mine.PayMentWebActivity;
import com.sydaria.shop.ui.mine.ResetPasswordActivity;
import com.sydaria.shop.ui.mine.ScanHistoryActivity;
import com.sydaria.shop.ui.mine.SetSecrecyQuestionActivity;
import com.sydaria.shop.ui.mine.StoreEvaluateActivity;
import com.sydaria.shop.ui.mine.WebViewActivity;
import com.sydaria.shop.ui.order.EvaluateActivity;
import com.sydaria.shop.ui.order.OrderDetailsActivity;
import com.sydaria.shop.ui.order.OrderListDelivery;
import com.sydaria.shop.ui.order.OrderListEvaluate;
import com.sydaria.shop.ui.order.OrderListExceedingly;
import com.sydaria.shop.ui.order.OrderListPayment;
import com.sydaria.shop.ui.order.OrderListStocking;
import com.sydaria.shop.ui.order.OrderListcomfird;
import com.sydaria.shop.ui.order.OrderShopListActivity;
import com.sydaria.shop.ui.type.AllGoodsActivity;
import com.sydaria.shop.ui.type.AllStoresActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Screens of the first commit that nothing in the app starts, started as the system would. */
public class UnreachedScreensTest extends AppTest {

	/**
	 * Sent once through LocalBroadcastManager and once as a global broadcast, to reach the
	 * receivers that listen each way.
	 */
	private static final String WX_REFRESH = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

	/** Starts an activity of the app from the top screen, with string extras. */
	private Activity open(Class<?> cls, String... extras) {
		Intent i = new Intent(nav.top(), cls);
		// Extras come in pairs, key then value; an odd count reads past the end and throws.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		nav.top().startActivity(i);
		nav.settle();
		return nav.top();
	}

	/** Shows a fragment in the main screen's content, the way MainFragmentManager shows its tabs. */
	private void host(Fragment f, String... args) {
		Bundle b = new Bundle();
		for (int k = 0; k < args.length; k += 2) b.putString(args[k], args[k + 1]);
		f.setArguments(b);
		// The cast needs the main screen on top, so callers log in or launch first.
		FragmentManager fm = ((MainFragmentManager) nav.top()).getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		// Only fragments in the content container are hidden, so the new one is the one visible
		// there; commitAllowingStateLoss does not throw when state was already saved.
		for (Fragment old : fm.getFragments()) {
			if (old.getId() == R.id.content) t.hide(old);
		}
		t.add(R.id.content, f).commitAllowingStateLoss();
		nav.settle();
	}

	private void purchaser(String who) {
		loginAs(who);
		nav.tap("btnBuildingMarket"); // 去采购
	}

	private void seller(String who) {
		loginAs(who);
		nav.tap("btnSupply"); // 去供货
	}

	private JSONObject order(String sn) throws Exception {
		JSONArray a = new JSONArray(shop.state("orders"));
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("order_sn").equals(sn)) return a.getJSONObject(i);
		}
		throw new AssertionError("no order " + sn);
	}

	private String extra(String name) {
		// Reads what the last tap passed to the screen it opened.
		return nav.top().getIntent().getStringExtra(name);
	}

	/** The row of a list that shows that text. */
	private View rowOf(String text) {
		View row = nav.find(text);
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		return row;
	}

	/** Taps the row of a list that shows that text. */
	private void tapRow(String text) {
		View row = rowOf(text);
		// performItemClick goes to the list's OnItemClickListener, which a click on the row view
		// would not reach.
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int p = list.getPositionForView(row);
		list.performItemClick(row, p, list.getItemIdAtPosition(p));
		nav.settle();
	}

	/** The order number that the order's detail screen shows. */
	private String detailOrderSn() {
		// Fails first when a tap did not open the detail screen.
		assertTrue(nav.top() instanceof OrderDetailsActivity);
		return ((TextView) nav.find("order_sn")).getText().toString();
	}

	@Test
	public void oldSellerOrderScreenListsByStateAndShipsAPaidOrder() throws Exception {
		// The loop checks that each row's 补货 button passes its own order number; cancelling
		// 9000000002 leaves 9000000012 at state 10, so only the tapped row's order changes.
		seller("bob");
		open(OrderShopListActivity.class);
		assertTrue(nav.shows("9000000002")); // 待付款, the page beside the first
		nav.tap("exceedingly");
		assertTrue(nav.shows("9000000007"));
		tapRow("9000000007");
		assertEquals("9000000007", detailOrderSn());
		nav.back();
		for (String sn : new String[] { "9000000007", "9000000008" }) {
			assertTrue(rowOf(sn).findViewById(R.id.sendAgain).performClick()); // this row's order
			nav.settle();
			assertEquals(sn, extra("order_sn"));
			nav.back();
		}
		nav.tap("stocking");
		assertTrue(nav.shows("9000000003"));
		nav.tap("conformSend");
		assertEquals("操作成功", nav.lastToast());
		assertEquals("30", order("9000000003").getString("order_state"));
		nav.tap("PendingPayment");
		View row = rowOf("9000000002");
		assertTrue(row.findViewById(R.id.cancelOrder).performClick()); // cancels this row's order only
		nav.settle();
		assertEquals("0", order("9000000002").getString("order_state"));
		assertEquals("10", order("9000000012").getString("order_state"));
	}

	@Test
	public void oldBuyerOrderListsShowEachStateAndCancelAnUnconfirmedOrder() throws Exception {
		// Each entry pairs a list fragment with the state it queries and an order that must appear
		// in it; the failure message carries the screen's text.
		purchaser("alice");
		Object[][] tabs = { { new OrderListStocking(), "20", "9000000003" },
				{ new OrderListDelivery(), "30", "9000000004" }, { new OrderListExceedingly(), "50", "9000000007" } };
		for (Object[] tab : tabs) {
			host((Fragment) tab[0], "Type", "normal", "search_state", (String) tab[1]);
			assertTrue(tab[2] + "\n" + nav.screen(), nav.shows((String) tab[2]));
		}
		// A new instance, since a fragment that was already added cannot be added again.
		host(new OrderListStocking(), "Type", "normal", "search_state", "20");
		tapRow("9000000003");
		assertEquals("9000000003", detailOrderSn());
		nav.back();
		// State 5 lists an order cancelled earlier and 9000000001; 取消订单 sets 9000000001 to state 0
		// and leaves 9000000009 at 0.
		host(new OrderListcomfird(), "Type", "normal", "search_state", "5");
		assertTrue(nav.shows("已被取消")); // 9000000009, cancelled before
		assertTrue(nav.shows("9000000001"));
		nav.tap("取消订单");
		assertEquals("取消成功", nav.lastToast());
		assertEquals("0", order("9000000001").getString("order_state"));
		assertEquals("0", order("9000000009").getString("order_state"));
	}

	@Test
	public void oldBuyerOrderListsPayAndEvaluateTheTappedOrder() throws Exception {
		// pay opens the web payment screen with the order's pay_sn; evaluate at index 0 passes the
		// order and store ids of the first listed order.
		purchaser("alice");
		host(new OrderListPayment(), "Type", "normal", "search_state", "10");
		nav.tap("pay");
		assertTrue(nav.top() instanceof PayMentWebActivity);
		assertEquals("8000000002", extra("pay_sn"));
		nav.back();
		host(new OrderListEvaluate(), "Type", "normal", "search_state", "40");
		assertTrue(nav.shows("9000000017"));
		nav.tap("evaluate", 0); // the newest: 9000000017 of 步步高鞋帽 (store 2)
		assertTrue(nav.top() instanceof EvaluateActivity);
		assertEquals("9000000017", extra("order_sn"));
		assertEquals("2", extra("store_id"));
		assertTrue(nav.screen(), nav.shows("步步高鞋帽"));
	}

	@Test
	public void oldRequirementTabListsFiltersAndOpensPublishAndDetails() throws Exception {
		// Picking 鞋帽 filters the list; the local broadcast's id is logged under tag jiji, and the
		// publish form's spinner lists 3 industries, 服装 first.
		purchaser("alice");
		host(new PurchaserRequireFragment());
		assertTrue(nav.shows("求购纯棉衬衫"));
		assertTrue(nav.shows("求购运动鞋"));
		nav.tap("trade");
		nav.tap("鞋帽");
		assertEquals("鞋帽", ((TextView) nav.find("trade")).getText().toString());
		assertFalse(nav.shows("求购纯棉衬衫"));
		nav.item("listView", 1);
		assertTrue(nav.top() instanceof DemandDetailsActivity);
		assertTrue(nav.shows("求购运动鞋"));
		nav.back();
		// the WeChat refresh action reaches the receiver the system-match list registers
		ShadowLog.clear();
		LocalBroadcastManager.getInstance(nav.top()).sendBroadcast(new Intent(WX_REFRESH).putExtra("id", "local7"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("local7", ShadowLog.getLogsForTag("jiji").get(0).msg);
		nav.tap("publish");
		Spinner industries = (Spinner) nav.find("selectTrade");
		assertEquals(3, industries.getCount());
		assertEquals("服装", industries.getItemAtPosition(0));
		nav.tap("conform");
		assertTrue(nav.top() instanceof PublishRequestActivity);
	}

	@Test
	public void matchedGoodsOfARequirementOpenChatWithTheSellerAndTheGoods() {
		// The matched goods of requirement 1 list a chat button that opens the seller's chat, and
		// an item that opens the goods detail with goods_id 1.
		purchaser("alice");
		open(SystemMatchGoodsActivity.class, "id", "1");
		assertEquals("纯棉男士衬衫", ((TextView) nav.find("textGoodsName")).getText().toString());
		assertTrue(nav.shows("59.00"));
		nav.tap("evaluate"); // the row's chat button
		assertTrue(nav.top() instanceof ChatActivity);
		assertTrue(nav.shows("bob"));
		assertTrue(nav.shows("您好，衬衫现货充足，量大可优惠"));
		nav.back();
		nav.item("listView", 1);
		assertTrue(nav.top() instanceof StoreGoodsDetailsActivity);
		assertEquals("1", extra("goods_id"));
	}

	@Test
	public void specialGoodsDetailShowsTheOfferAndFavouritesIt() throws Exception {
		purchaser("alice");
		// Favouriting goods 31 adds it under member 2 in fav_goods.
		open(SpcailGoodsDetailsActivity.class, "goods_id", "31");
		assertTrue(nav.shows("商务长袖衬衫"));
		assertTrue(nav.shows("特供价"));
		assertTrue(nav.shows("69.00"));
		assertTrue(nav.shows("鲜衣坊"));
		nav.tap("isfavno");
		assertTrue(new JSONObject(shop.state("fav_goods")).getJSONObject("2").has("31"));
	}

	@Test
	public void oldMarketFragmentsListGoodsAndStoresByCategory() {
		// Category taps open the all-goods or all-stores screen with the category id as gc_id.
		purchaser("alice");
		host(new CommoditySquareFragment());
		assertTrue(nav.shows("棉质短袜"));
		assertTrue(nav.shows("9.90")); // purchase price, shown in purchaser mode
		nav.tap("服装");
		assertTrue(nav.top() instanceof AllGoodsActivity);
		assertEquals("1", extra("gc_id"));
		nav.back();
		host(new ShopsMarketFragment());
		assertTrue(nav.shows("暖家家纺"));
		nav.tap("鞋帽");
		assertTrue(nav.top() instanceof AllStoresActivity);
		assertEquals("2", extra("gc_id"));
	}

	@Test
	public void evaluationHistoryShowsWhatIWroteAndWhatStoresWrote() {
		// The first fragment lists evaluations the buyer wrote, the second those written about the
		// buyer.
		purchaser("alice");
		host(new EvaluateHistoryFragment());
		assertTrue(nav.shows("衣服质量很好，发货快"));
		assertFalse(nav.shows("爽快的买家"));
		host(new EvaluateHistoryFragment2());
		assertTrue(nav.shows("爽快的买家"));
	}

	@Test
	public void browseHistoryScreenListsGoodsIVisited() {
		// Goods visited once appear in the browse list and disappear when it switches to stores.
		purchaser("alice");
		nav.tap("船袜");
		assertTrue(nav.top() instanceof StoreGoodsDetailsActivity);
		nav.back();
		open(StoreEvaluateActivity.class);
		assertTrue(nav.shows("船袜"));
		nav.tap("scanStores");
		assertFalse(nav.shows("船袜"));
	}

	@Test
	public void sellerSeesPurchasersWhoseRequirementsHeViewedAndTheirCard() {
		// scanPurchaserIn is called directly on the screen that popularRankingLayout opens, which
		// the cast requires to be ScanHistoryActivity; following and unfollowing each confirm with
		// a toast.
		seller("bob");
		nav.tap("btnSupply");
		nav.item("listView", 1); // alice's 求购纯棉衬衫
		nav.back();
		nav.tap("btnMine");
		nav.tap("popularRankingLayout");
		((ScanHistoryActivity) nav.top()).scanPurchaserIn();
		nav.settle();
		assertTrue(nav.shows("alice"));
		nav.item("listView", 1);
		assertTrue(nav.top() instanceof PurchaserInfoActivity);
		nav.tap("+关注");
		assertEquals("已关注", nav.lastToast());
		nav.tap("取消关注");
		assertEquals("已取消关注", nav.lastToast());
	}

	@Test
	public void helpScreenOpensTheHelpPage() {
		// HelpActivity2 hands over to WebViewActivity, which loads the help page from the app's
		// assets.
		nav.launch();
		open(HelpActivity2.class);
		assertTrue(nav.top() instanceof WebViewActivity);
		assertEquals("file:///android_asset/help.html",
				shadowOf((WebView) nav.find("webview")).getLastLoadedUrl());
	}

	@Test
	public void securityQuestionsLeadToTheResetFormAndBothAskForEveryField() {
		// Each form refuses to go on while a field is empty; after back, the login screen is on
		// top, since the questions screen had finished.
		nav.launch();
		open(SetSecrecyQuestionActivity.class);
		nav.type("editAnswerOne", "长沙");
		nav.type("editAnswerTwo", "王芳");
		nav.tap("buttonSubmit");
		assertEquals("请输入答案", nav.lastToast());
		nav.type("editAnswerThree", "实验小学");
		nav.tap("buttonSubmit");
		assertTrue(nav.top() instanceof ResetPasswordActivity);
		nav.tap("buttonResetPassword");
		assertEquals("请输入验证码", nav.lastToast());
		nav.type("editVerificationCode", "123456");
		nav.type("editNewPassword", "654321");
		nav.tap("buttonResetPassword");
		assertEquals("请再次输入新密码", nav.lastToast());
		nav.back();
		assertTrue(nav.top() instanceof LoginActivity); // the questions screen closed itself
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheApp() {
		// The registered collection is cleared first, so it holds only the registration made by
		// this broadcast.
		nav.launch();
		WXAPIFactory.registered.clear();
		ShadowLog.clear();
		nav.app().sendBroadcast(new Intent(WX_REFRESH).putExtra("id", "wx42"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[YOUR_WECHAT_APP_ID]", WXAPIFactory.registered.toString());
		assertEquals("wx42", ShadowLog.getLogsForTag("jiji").get(0).msg);
	}
}
