/*
 * Robolectric UI tests for requirement and chat work on a 360dp-wide, 1400dp-tall screen: a
 * purchaser publishes, filters, views and closes requirements, chats with a seller and orders a
 * special offer, and sellers browse requirements, follow purchasers, chat and send special offers.
 * Results are checked in the JSON from `shop.state`, parsed with org.json, and `stored` returns
 * the newest matching entry. The other party of a chat is a plain socket.io client from
 * `otherApp`: it registers with `update_user`, collects every `get_msg` payload, and is
 * disconnected after each test. Steps whose results arrive asynchronously poll with `nav.until`
 * instead of asserting at once.
 */
package com.sydaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.ui.cart.DemandDetailsActivity;
import com.sydaria.shop.ui.cart.PublishRequestActivity;
import com.sydaria.shop.ui.cart.ShopDemandDetailsActivity;
import com.sydaria.shop.ui.cart.ShopIsgGoodsDetailsActivity;
import com.sydaria.shop.ui.mine.ChatActivity;
import com.sydaria.shop.ui.mine.IMSendMsgStoreActivity;
import com.sydaria.shop.ui.mine.ShopChatActivity;
import com.sydaria.shop.ui.order.DownOrderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Issue 9: requirement and chat jobs, purchaser (alice) and seller (bob), against the stand-ins. */
@Config(qualifiers = "w360dp-h1400dp")
public class RequirementChatJobsTest extends AppTest {

	/**
	 * Filled by `otherApp` in the order the sockets are opened; job40 uses element 0 to send as
	 * the seller.
	 */
	private final List<Socket> sockets = new ArrayList<>();

	@After
	public void closeSockets() {
		// Disconnects every client after each test so that none stays connected into the next one.
		for (Socket s : sockets) s.disconnect();
	}

	/** Alice in purchaser mode on her 采购需求 tab. */
	private void purchaserRequirements() {
		loginAs("alice");
		nav.tap("btnBuildingMarket"); // 去采购
		nav.tap("btnSupply"); // 采购需求
	}

	/** A seller in seller mode on the 供货 tab. */
	private void sellerSupply(String seller) {
		loginAs(seller);
		nav.tap("btnSupply"); // 去开店
		// The second tap lands on the tab with the same id in seller mode.
		nav.tap("btnSupply"); // 供货
	}

	private String text(String id) {
		return ((TextView) nav.find(id)).getText().toString();
	}

	/** The last entry of a part of the stand-in's state whose field has the value. */
	private JSONObject stored(String part, String field, Object value) {
		try {
			JSONArray a = new JSONArray(shop.state(part));
			// Scans from the end, so the newest matching entry wins, and `String.valueOf` lets
			// both numbers and strings match `optString`.
			for (int i = a.length() - 1; i >= 0; i--)
				if (String.valueOf(value).equals(a.getJSONObject(i).optString(field))) return a.getJSONObject(i);
			// No match returns an empty object, so polls using `optString` or `optBoolean` just
			// stay false, while `getInt` on it throws.
			return new JSONObject();
		} catch (JSONException e) {
			// Turns the checked JSONException into an unchecked one so that callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	/** The other member's app, played by a plain socket client in the chat stand-in; collects what it gets. */
	private List<JSONObject> otherApp(int memberId, String key) throws Exception {
		IO.Options o = new IO.Options();
		// `forceNew` gives each call its own connection instead of one shared with earlier
		// sockets.
		o.forceNew = true;
		o.transports = new String[] { "websocket" }; // no transport upgrade that could swallow the ack
		Socket s = IO.socket(chat.base(), o);
		// Copy-on-write lists, because the socket's callbacks add to them on the client's own
		// thread while the test thread reads them.
		List<JSONObject> got = new CopyOnWriteArrayList<>();
		List<Object> identified = new CopyOnWriteArrayList<>();
		s.on("get_msg", args -> got.add((JSONObject) args[0]));
		s.on(Socket.EVENT_CONNECT, args -> {
			try {
				// Registers this socket under the member id and key; the ack callback marks the
				// registration as done.
				s.emit("update_user", new JSONObject().put("u_id", memberId).put("key", key),
						(io.socket.client.Ack) ack -> identified.add(ack));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		sockets.add(s);
		s.connect();
		// Returns only after the ack has arrived, so messages sent afterwards can reach this
		// socket.
		nav.until("the other member's socket", () -> !identified.isEmpty());
		return got;
	}

	private static boolean has(List<JSONObject> got, String field, String value) {
		// `optString` yields an empty string for a missing field, so messages without it never
		// match.
		for (JSONObject m : got) if (value.equals(m.optString(field))) return true;
		return false;
	}

	// ---- purchaser

	@Test
	public void job37PublishRequirementWithPhoto() throws Exception {
		purchaserRequirements();
		nav.tap("publish");
		((Spinner) nav.find("selectTrade")).setSelection(2); // 家纺
		// Runs pending work after each spinner selection before the next step.
		nav.settle();
		((Spinner) nav.find("selectType")).setSelection(1); // 毛巾
		nav.settle();
		nav.tap("conform");
		Activity form = nav.top();
		assertTrue(form instanceof PublishRequestActivity);
		// Tapping the picture launches an external pick intent; the test writes a 40x30 JPEG into
		// the cache and hands back its file URI as the result.
		nav.tap("imagePic");
		File pic = new File(form.getCacheDir(), "towel.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent pick = nav.external.get(nav.external.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		nav.type("public_title", "求购酒店毛巾");
		nav.type("public_name", "白毛巾");
		nav.type("public_price", "8");
		nav.type("public_number", "1000");
		nav.type("public_content", "纯棉");
		nav.tap("btnSubmit");
		assertTrue(nav.toasts.contains("发布成功"));
		assertTrue(nav.top() instanceof MainFragmentManager);
		// Waits until the list shows the new requirement, because the list refreshes after the
		// screen closes.
		nav.until("the new requirement in my list", () -> nav.shows("求购酒店毛巾"));
		JSONObject r = stored("requirements", "title", "求购酒店毛巾");
		assertEquals(2, r.getInt("member_id"));
		// The price typed as "8" is stored as "8.00" and the new requirement has state "1".
		assertEquals("白毛巾|8.00|1000|纯棉|家纺|毛巾|1", r.getString("goods_name") + "|" + r.getString("price") + "|"
				+ r.getString("goods_number") + "|" + r.getString("note") + "|" + r.getString("industry_name") + "|"
				+ r.getString("goods_class_name") + "|" + r.getString("state"));
		assertEquals("3/31/310", r.getInt("gc_id1") + "/" + r.getInt("gc_id2") + "/" + r.getInt("gc_id"));
		String photo = r.getString("goods_photo");
		// The photo URL must lie under the shop base, and its path must be a key of `uploads`,
		// meaning that the picture was uploaded.
		assertTrue(photo, photo.startsWith(shop.base()) && new JSONObject(shop.state("uploads")).has(
				photo.substring(shop.base().length())));
	}

	@Test
	public void publishNamesTheFirstEmptyRequiredFieldAndSendsNothing() throws Exception {
		purchaserRequirements();
		nav.tap("publish");
		nav.tap("conform");
		int before = new JSONArray(shop.state("requirements")).length();
		// Each row holds a field, a value and the toast expected while that field is still empty;
		// the loop submits, checks the toast and then fills the field, so each later submit stops
		// at the next field.
		String[][] steps = { { "public_title", "求购袜子", "请填写标题" }, { "public_name", "袜子", "请填写产品名" },
				{ "public_price", "3", "请填写价格" }, { "public_number", "500", "请填写数量" } };
		for (String[] s : steps) {
			nav.tap("btnSubmit");
			assertEquals(s[2], nav.lastToast());
			nav.type(s[0], s[1]);
		}
		// None of the failed submits stored a requirement.
		assertEquals(before, new JSONArray(shop.state("requirements")).length());
		nav.tap("btnSubmit"); // the note is optional
		assertTrue(nav.toasts.contains("发布成功"));
		// The note left empty is stored as an empty string.
		assertEquals("", stored("requirements", "title", "求购袜子").getString("note"));
	}

	@Test
	public void job38MyRequirementsByIndustryAndState() {
		purchaserRequirements();
		assertTrue(nav.shows("求购运动鞋") && nav.shows("求购T恤") && nav.shows("求购毛巾"));
		nav.tap("trade");
		// Choosing 服装 shows only that industry's requirements and puts the name on the `trade`
		// label.
		nav.tap("服装");
		assertEquals("服装", text("trade"));
		assertTrue(nav.shows("求购T恤") && nav.shows("求购纯棉衬衫") && nav.shows("求购连衣裙"));
		assertFalse(nav.shows("求购运动鞋") || nav.shows("求购毛巾"));
		nav.tap("alreadySendRequirement");
		String s = nav.screen();
		// Uses positions in the screen text to check grouping: each requirement must appear after
		// its state heading and before the next one, with the headings in the order 未完成, 已完成, 已流标.
		int open = s.indexOf("未完成"), done = s.indexOf("已完成"), lapsed = s.indexOf("已流标");
		assertTrue(s, open > 0 && open < s.indexOf("求购运动鞋") && s.indexOf("求购运动鞋") < done);
		assertTrue(s, done < s.indexOf("求购毛巾") && s.indexOf("求购毛巾") < lapsed && lapsed < s.indexOf("求购连衣裙"));
	}

	@Test
	public void job39RequirementDetail() {
		purchaserRequirements();
		nav.tap("求购纯棉衬衫");
		assertTrue(nav.top() instanceof DemandDetailsActivity);
		// Joins six fields so that one assertion reports them all.
		assertEquals("求购纯棉衬衫|衬衫|50.00|200|白色为主，M/L码|alice", text("title") + "|" + text("detail_style") + "|"
				+ text("detail_price") + "|" + text("detail_number") + "|" + text("decribe") + "|" + text("niName"));
	}

	/** Alice opens the seller who answered, reads his messages and writes back; bob's app gets it and answers. */
	@Test
	public void job40ChatWithSellerWhoAnswered() throws Exception {
		// The seller's socket is registered before the purchaser logs in, so the message sent
		// later can reach it.
		List<JSONObject> bobGets = otherApp(3, "key_bob");
		purchaserRequirements();
		nav.tap("shopRecommendation");
		assertTrue(nav.shows("bob") && nav.shows("newTip"));
		nav.tap("bob");
		assertTrue(nav.top() instanceof ChatActivity);
		assertTrue(nav.shows("您好，衬衫现货充足，量大可优惠"));
		nav.type("chat_editmessage", "200件能到45元吗");
		nav.tap("chat_send");
		assertTrue(nav.shows("200件能到45元吗"));
		assertEquals("", text("chat_editmessage"));
		JSONObject sent = stored("chats", "t_msg", "200件能到45元吗");
		// The purchaser's message goes from member 2 to member 3 with `is_seller` 1; the seller's
		// message in job50 has 0.
		assertEquals("2>3 seller:1", sent.getInt("f_id") + ">" + sent.getInt("t_id") + " seller:" + sent.getInt("is_seller"));
		nav.until("bob's app gets the message", () -> has(bobGets, "t_msg", "200件能到45元吗"));
		nav.until("the chat kept for requirement 1",
				() -> stored("chats", "t_msg", "200件能到45元吗").optString("requirementID").equals("1"));
		// bob answers from his app: the stand-in stores it and relays it to alice's open chat
		sockets.get(0).emit("send_msg", bobAnswers("45元可以"));
		nav.until("bob's answer in alice's chat", () -> nav.shows("45元可以"));
		// Polls until the answer is marked read once the open chat has shown it.
		nav.until("the answer read", () -> stored("chats", "t_msg", "45元可以").optBoolean("read"));
		// leaving (cancel in the close dialog) and coming back shows the conversation kept on the device
		nav.tap("imageBack");
		nav.tap("cancel");
		nav.tap("bob");
		assertTrue(nav.shows("200件能到45元吗") && nav.shows("45元可以") && nav.shows("您好，衬衫现货充足，量大可优惠"));
	}

	/** What bob's app does to answer alice: member_chat/send_msg on the stand-in; returns the message to emit. */
	private JSONObject bobAnswers(String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shop.base() + "/mobile/index.php?act=member_chat&op=send_msg")
				.openConnection();
		// Posts the form fields as the request body, with the message text URL-encoded in UTF-8.
		c.setDoOutput(true);
		c.getOutputStream().write(("key=key_bob&t_id=2&t_name=alice&is_seller=0&is_special=0&t_msg="
				+ URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		// Takes `datas.msg` from the JSON reply and adds `requirementID` 1 before it is emitted
		// over the socket.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("datas")
				.getJSONObject("msg").put("requirementID", 1);
	}

	@Test
	public void job41CloseRequirementAsSucceededOrFailed() throws Exception {
		purchaserRequirements();
		nav.tap("shopRecommendation");
		nav.tap("bob");
		// Leaving the chat opens the close dialog, and choosing `success` closes it back to the
		// main screen.
		nav.tap("imageBack");
		nav.tap("success");
		assertTrue(nav.top() instanceof MainFragmentManager);
		// Success sets requirement 1 to state "2"; the fail branch below returns it to "1".
		nav.until("requirement 1 done", () -> stored("requirements", "id", 1).optString("state").equals("2"));
		nav.tap("bob");
		nav.tap("imageBack");
		nav.tap("fail"); // the deal failed: the requirement is open again
		assertTrue(nav.top() instanceof MainFragmentManager);
		nav.until("requirement 1 open", () -> stored("requirements", "id", 1).optString("state").equals("1"));
	}

	@Test
	public void chatRefusesEmptyTextAndOffersReconnectWhenOffline() {
		purchaserRequirements();
		nav.tap("shopRecommendation");
		nav.tap("bob");
		// An empty message is refused with a toast before any connection check.
		nav.tap("chat_send");
		assertEquals("请输入发送的内容", nav.lastToast());
		// Stops the chat server and waits until the application reports that IM is disconnected,
		// so the next send sees the offline state.
		chat.stop();
		nav.until("the socket off", () -> !((MyShopApplication) nav.app()).isIMConnect());
		nav.type("chat_editmessage", "在吗");
		nav.tap("chat_send");
		// Sending while offline shows a dialog asking to log in again instead of sending.
		assertTrue(nav.shows("您的IM账号已经离线，点击确定重新登录"));
		assertTrue(nav.shows("确定"));
	}

	/** A special-price offer bob sent (seeded) opens as its goods, and alice orders it. */
	@Test
	public void job42OpenSpecialOfferAndOrderIt() throws Exception {
		purchaserRequirements();
		nav.tap("shopRecommendation");
		nav.tap("bob");
		nav.tap("点击查看特发商品详情");
		assertTrue(nav.top() instanceof ShopIsgGoodsDetailsActivity);
		assertEquals("商务长袖衬衫", text("goods_name"));
		assertTrue(nav.shows("库存：")); // the caption of goods_price, which shows the stock
		nav.tap("selectLayout");
		// One tap raises the quantity to 2, the `goods_num` expected below.
		nav.tap("addnum");
		nav.tap("conformOrder");
		assertTrue(nav.top() instanceof DownOrderActivity);
		int before = new JSONArray(shop.state("orders")).length();
		nav.tap("summit_order");
		assertTrue(nav.toasts.contains("下单成功"));
		JSONArray orders = new JSONArray(shop.state("orders"));
		assertEquals(before + 1, orders.length());
		// The new order sits at index `before`, since it was appended to the end.
		JSONObject order = orders.getJSONObject(before);
		JSONObject item = order.getJSONArray("items").getJSONObject(0);
		// Expects buyer 2, `is_special` "1", state "5", goods 31 and quantity 2.
		assertEquals("2 1 5 31 2", order.getInt("buyer_id") + " " + order.getString("is_special") + " "
				+ order.getString("order_state") + " " + item.getInt("goods_id") + " " + item.getInt("goods_num"));
	}

	// ---- seller

	@Test
	public void job47RecommendedAndIndustryRequirements() {
		sellerSupply("bob");
		assertTrue(nav.shows("求购纯棉衬衫")); // the one I answered
		assertFalse(nav.shows("求购T恤"));
		nav.tap("procurementRequirement"); // open ones of 服装, mine or not answered yet
		assertTrue(nav.shows("求购T恤") && nav.shows("求购纯棉衬衫"));
		// Requirements of other industries, and answered ones not answered by this seller, stay
		// hidden.
		assertFalse(nav.shows("求购运动鞋") || nav.shows("求购连衣裙") || nav.shows("求购四件套"));
	}

	@Test
	public void job48PurchaserRequirementFollowAndUnfollow() throws Exception {
		sellerSupply("dave"); // 家纺: carol's requirement
		nav.tap("procurementRequirement");
		nav.tap("求购四件套");
		assertTrue(nav.top() instanceof ShopDemandDetailsActivity);
		assertEquals("求购四件套|四件套|250.00|30|carol", text("title") + "|" + text("detail_style") + "|"
				+ text("detail_price") + "|" + text("detail_number") + "|" + text("niName"));
		// Opening the detail records a `cgxq` history entry for member 5 with the requirement's
		// name.
		JSONObject seen = stored("history", "id", "4");
		assertEquals("cgxq 5 求购四件套", seen.getString("type") + " " + seen.getInt("member_id") + " "
				+ seen.getJSONObject("fields").getString("cgxq_name"));
		// Viewing the requirement adds member 5 to its `engaged` list.
		assertEquals("[5]", stored("requirements", "id", 4).getJSONArray("engaged").toString());
		// `focus` toggles: the first tap follows the purchaser and changes the label to 取消关注, the
		// second unfollows and restores +关注, and `fav_cgs` for member 5 gains and then loses key
		// "4".
		nav.tap("focus");
		assertEquals("收藏采购师成功", nav.lastToast());
		assertEquals("取消关注", text("focus"));
		assertTrue(new JSONObject(shop.state("fav_cgs")).getJSONObject("5").has("4"));
		nav.tap("focus");
		assertEquals("取消关注采购师成功", nav.lastToast());
		assertEquals("+关注", text("focus"));
		assertFalse(new JSONObject(shop.state("fav_cgs")).getJSONObject("5").has("4"));
	}

	@Test
	public void followingAPurchaserFollowedAlreadyIsRefused() throws Exception {
		sellerSupply("bob"); // bob follows alice already
		nav.tap("procurementRequirement");
		nav.tap("求购T恤");
		nav.tap("focus");
		assertEquals("您已经收藏了该采购师", nav.lastToast());
		// The refused follow leaves member 3 with exactly one followed purchaser.
		assertEquals(1, new JSONObject(shop.state("fav_cgs")).getJSONObject("3").length());
	}

	@Test
	public void job49ContactRecordToDetail() {
		sellerSupply("bob");
		nav.tap("contactRecord");
		// The contact record lists only the requirements whose purchaser this seller has
		// contacted.
		assertFalse(nav.shows("求购T恤"));
		nav.tap("求购纯棉衬衫");
		assertTrue(nav.top() instanceof DemandDetailsActivity);
		assertEquals("求购纯棉衬衫|alice", text("title") + "|" + text("niName"));
	}

	@Test
	public void job50ChatWithPurchaserAndContactList() throws Exception {
		List<JSONObject> aliceGets = otherApp(2, "key_alice");
		sellerSupply("bob");
		nav.tap("contactTa");
		assertTrue(nav.top() instanceof ShopChatActivity);
		assertEquals("alice", text("textUserName"));
		nav.type("chat_editmessage", "衬衫样品今天寄出");
		nav.tap("chat_send");
		assertTrue(nav.shows("衬衫样品今天寄出"));
		JSONObject sent = stored("chats", "t_msg", "衬衫样品今天寄出");
		// A message from the seller, member 3, to member 2 is stored with `is_seller` 0.
		assertEquals("3>2 seller:0", sent.getInt("f_id") + ">" + sent.getInt("t_id") + " seller:" + sent.getInt("is_seller"));
		nav.until("alice's app gets it", () -> has(aliceGets, "t_msg", "衬衫样品今天寄出"));
		nav.tap("imageBack");
		// The contact list shows the purchaser together with the last message sent.
		nav.tap("contactList");
		assertTrue(nav.shows("alice") && nav.shows("衬衫样品今天寄出"));
		nav.tap("alice");
		assertTrue(nav.top() instanceof ShopChatActivity);
		assertTrue(nav.shows("衬衫样品今天寄出"));
	}

	/** Bob, chatting with alice about her shirts, picks one of his goods to offer: the price and stock popup. */
	private void specialOfferPopup() {
		sellerSupply("bob");
		nav.tap("contactTa");
		// `specialSend` lists the seller's goods, and choosing one opens the offer screen, where
		// `selectLayout` opens the price and stock popup.
		nav.tap("specialSend");
		nav.tap("纯棉男士衬衫");
		assertTrue(nav.top() instanceof IMSendMsgStoreActivity);
		nav.tap("selectLayout");
	}

	@Test
	public void job51SendSpecialOfferInChat() throws Exception {
		List<JSONObject> aliceGets = otherApp(2, "key_alice");
		specialOfferPopup();
		nav.type("Gaiprice", "49");
		nav.type("storige", "10");
		nav.tap("conformsend");
		assertTrue(nav.top() instanceof ShopChatActivity);
		assertTrue(nav.shows("点击查看特发商品详情"));
		// The newest goods entry with `is_special` 1 is the offer just created, holding the typed
		// price as 49.00 and stock 10.
		JSONObject offer = stored("goods", "is_special", "1");
		assertEquals("纯棉男士衬衫 49.00 10", offer.getString("goods_name") + " " + offer.getString("goods_price") + " "
				+ offer.getInt("goods_storage"));
		String id = String.valueOf(offer.getInt("goods_id"));
		// The chat message carries the new goods id as its text and is flagged special.
		assertEquals(1, stored("chats", "t_msg", id).getInt("is_special"));
		nav.until("alice's app gets the offer", () -> has(aliceGets, "t_msg", id) && has(aliceGets, "is_special", "1"));
	}

	@Test
	public void specialOfferNeedsPriceAndStockAndAValidPrice() throws Exception {
		specialOfferPopup();
		int goods = new JSONArray(shop.state("goods")).length();
		nav.type("Gaiprice", "49");
		// With stock left empty the offer is refused before any goods are created.
		nav.tap("conformsend");
		assertEquals("价格或库存不能为空", nav.lastToast());
		// A price of 0 with stock 10 fails with an error toast, leaving the chat without an offer
		// message and the goods count unchanged.
		nav.type("Gaiprice", "0");
		nav.type("storige", "10");
		nav.tap("conformsend");
		assertEquals("特发商品生产错误", nav.lastToast());
		assertTrue(nav.top() instanceof ShopChatActivity);
		assertFalse(nav.shows("点击查看特发商品详情"));
		assertEquals(goods, new JSONArray(shop.state("goods")).length());
	}
}
