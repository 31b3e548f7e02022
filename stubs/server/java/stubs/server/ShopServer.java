/*
 * Stand-in for the shop's backend, written for this project (not the real server).
 * A small HTTP server on loopback that answers the act/op calls the app makes on /mobile/index.php and
 * /H5/index.php, serves images under /data/upload/ and the bank payment page. State lives in Db.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {

	interface Handler {
		Object handle(Req q) throws Fail;
	}

	final Db db = Db.load();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private HttpServer http;

	public ShopServer() {
		// A. account, login, sms
		on("login/", AccountApi::login);
		on("login/check_mobile", AccountApi::checkMobile);
		on("login/register", AccountApi::register);
		on("login/check_member", AccountApi::checkMember);
		on("login/captcha", AccountApi::captcha);
		on("login/get_nickname_by_mobile", AccountApi::nicknameByMobile);
		on("login/sms_captcha_by_nickname", AccountApi::captchaByNickname);
		on("login/get_pwd_by_nickname_newpwd", AccountApi::newPassword);
		on("login/SMS", AccountApi::sms);
		on("member/isBindMobile", AccountApi::isBindMobile);
		on("member/bindMobile", AccountApi::bindMobile);
		// B. member info, roles, counters
		on("member_index/", AccountApi::memberIndex);
		on("api_sundry/getMyStatistics", AccountApi::myStatistics);
		on("api_sundry/edit_avatar", AccountApi::editAvatar);
		on("api_sundry/apply_for_purchasing", AccountApi::applyPurchasing);
		on("api_sundry/store_joinin", AccountApi::storeJoinin);
		// C. areas, N. upload, O. misc
		on("area/area_list", AccountApi::areaList);
		on("image_upload/index", AccountApi::upload);
		on("index/apk_version", AccountApi::apkVersion);
		// D. stores
		on("goods/store_list", GoodsApi::storeList);
		on("store/store_info", GoodsApi::storeInfo);
		on("store/store_goods", GoodsApi::storeGoods);
		on("store/storeInfoForEvaluate", GoodsApi::storeForEvaluate);
		on("api_seller_sundry/statistics", GoodsApi::storeStatistics);
		// E. goods
		on("goods/goods_list", GoodsApi::goodsList);
		on("goods/goods_detail_new", GoodsApi::goodsDetail);
		on("index/home_page", GoodsApi::homePage);
		on("index/preview", GoodsApi::preview);
		on("seller_goods/goods_list", GoodsApi::sellerGoods);
		on("seller_goods/goods_show", GoodsApi::goodsShow);
		on("seller_goods/goods_unshow", GoodsApi::goodsUnshow);
		on("api_seller_sundry/special_goods", GoodsApi::specialGoods);
		// F. categories
		on("index/goods_trade_and_class", GoodsApi::categories);
		on("procurement_requirements/goods_trade_and_class", GoodsApi::categories);
		// G. favourites
		on("member_favorites/favorites_add", GoodsApi::favAdd);
		on("member_favorites/favorites_del", GoodsApi::favDel);
		on("member_favorites/favorites_list", GoodsApi::favList);
		on("member_favorites_store/favorites_add", GoodsApi::favStoreAdd);
		on("member_favorites_store/favorites_del", GoodsApi::favStoreDel);
		on("member_favorites_store/favorites_list", GoodsApi::favStoreList);
		on("member_favorites_cgs/favorites_add", GoodsApi::cgsAdd);
		on("member_favorites_cgs/favorites_del", GoodsApi::cgsDel);
		on("member_favorites_cgs/favorites_list", GoodsApi::cgsList);
		// H. browse history
		on("member_browse_history/browse_history_add", GoodsApi::browseAdd);
		on("member_browse_history/browse_history_list", GoodsApi::browseList);
		// I. requirements, supply
		on("procurement_requirements/add", SupplyApi::reqAdd);
		on("procurement_requirements/getList", SupplyApi::reqList);
		on("procurement_requirements/getDetail", SupplyApi::reqDetail);
		on("procurement_requirements/changeState", SupplyApi::reqState);
		on("procurement_requirements/searchResult", SupplyApi::reqMatch);
		on("api_seller_sundry/requirement_for_seller", SupplyApi::reqForSeller);
		on("api_seller_sundry/requirement_for_seller_self", SupplyApi::reqForSellerSelf);
		// J. orders
		on("member_buy/buy_step1", OrderApi::buyStep1);
		on("member_buy/change_address", OrderApi::changeAddress);
		on("member_buy/buy_step2", OrderApi::buyStep2);
		on("member_address/address_list", OrderApi::addressList);
		on("member_order/order_list_by_type", OrderApi::buyerOrders);
		on("member_order/order_cancel", OrderApi::buyerCancel);
		on("seller_order/order_list_by_type", OrderApi::sellerOrders);
		on("seller_order/order_cancel", OrderApi::sellerCancel);
		on("seller_order/change_state_for_confirm", OrderApi::confirm);
		on("seller_order/order_deliver_send", OrderApi::deliverSend);
		on("seller_order/order_replenishment", OrderApi::replenish);
		// K. receipt code (H5) and the bank page
		on("take_receipt/code", OrderApi::receiptCode);
		on("take_receipt/reset", OrderApi::receiptReset);
		on("take_receipt/sms", OrderApi::receiptSms);
		on("member_payment/pay", OrderApi::payPage);
		// L. evaluation
		on("api_sundry/evaluation", OrderApi::evaluate);
		on("api_sundry/evaluation_record", OrderApi::evaluationRecord);
		on("api_seller_sundry/evaluation_record", OrderApi::storeEvaluationRecord);
		// M. chat, station messages
		on("member_chat/send_msg", SupplyApi::sendMsg);
		on("message/message_check", SupplyApi::messageCheck);
		on("message/message_list", SupplyApi::messageList);
	}

	private void on(String actOp, Handler h) {
		routes.put(actOp, h);
	}

	/** Starts on 127.0.0.1; port 0 picks a free port. */
	public ShopServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) http.stop(0);
		http = null;
	}

	/** e.g. http://127.0.0.1:8123 */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The bank's confirmation: the only way an order (by order_sn or pay_sn) goes from 10 to 20. */
	public boolean markPaid(String sn) {
		synchronized (db) {
			boolean done = false;
			for (Db.Order o : db.orders)
				if ((o.order_sn.equals(sn) || o.pay_sn.equals(sn)) && o.order_state.equals("10")) {
					o.order_state = "20";
					o.payment_time = "" + System.currentTimeMillis() / 1000;
					db.station(o.buyer_id, "订单已付款", "订单" + o.order_sn + "已付款，等待商家发货");
					done = true;
				}
			return done;
		}
	}

	/** The pickup/receipt check done outside the app: moves a shipped order (30) to received (40). */
	public boolean markReceived(String orderSn) {
		synchronized (db) {
			Db.Order o = db.orderBySn(orderSn);
			if (o == null || !o.order_state.equals("30")) return false;
			o.order_state = "40";
			o.finnshed_time = "" + System.currentTimeMillis() / 1000;
			return true;
		}
	}

	/** Publishes a new app version: index/apk_version announces it from now on. */
	public void publishVersion(String version) {
		synchronized (db) {
			db.apk_version = version;
		}
	}

	/** Prints each text to out as it is sent ("sms MOBILE: TEXT"). */
	public ShopServer printTexts(PrintStream out) {
		synchronized (db) {
			db.smsOut = out;
		}
		return this;
	}

	/** The last SMS code handed out for a mobile, or null. */
	public String smsCode(String mobile) {
		synchronized (db) {
			return db.smsCodes.get(mobile);
		}
	}

	/** A copy of one part of the stand-in's state, a field of Db such as "requirements" or "chats", as JSON. */
	public String state(String part) {
		synchronized (db) {
			try {
				return gson.toJson(Db.class.getDeclaredField(part).get(db));
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(part, e);
			}
		}
	}

	/** Texts "sent" to a mobile, oldest first. */
	public List<String> smsSent(String mobile) {
		synchronized (db) {
			return db.smsSent.getOrDefault(mobile, List.of());
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/index.php")) api(ex);
			else if (path.startsWith("/data/upload/") && ex.getRequestMethod().equals("GET")) image(ex, path);
			else send(ex, 404, "text/plain", "not found".getBytes());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, params, files);
		else form(new String(body, StandardCharsets.UTF_8), params);
		String act = params.getOrDefault("act", ""), op = params.getOrDefault("op", "");
		Handler h = routes.get(act + "/" + op);
		Req q = new Req(params, files, db, base());
		int code = 200;
		Object datas;
		synchronized (db) {
			try {
				if (h == null) throw new Fail("不支持的接口 " + act + "/" + op);
				datas = h.handle(q);
			} catch (Fail f) {
				code = 400;
				datas = f.datas;
				q.pageTotal = 0;
				q.hasmore = false;
			}
		}
		if (datas instanceof Raw) {
			send(ex, 200, ((Raw) datas).type, ((Raw) datas).body);
			return;
		}
		Map<String, Object> env = Req.m("code", code, "hasmore", q.hasmore, "page_total", q.pageTotal, "datas", datas);
		send(ex, 200, "application/json;charset=UTF-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	/** Query strings and form bodies; later values override earlier ones, so the body overrides the query. */
	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
			if (!k.isEmpty()) into.put(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s; // the client sends some values unencoded
		}
	}

	private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		int at = all.indexOf(boundary);
		while (at >= 0) {
			int start = at + boundary.length();
			if (all.startsWith("--", start)) break;
			int next = all.indexOf(boundary, start);
			if (next < 0) break;
			int head = all.indexOf("\r\n\r\n", start);
			if (head > 0 && head < next) {
				String headers = all.substring(start, head);
				String name = attr(headers, "name"), file = attr(headers, "filename");
				byte[] content = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
				if (file != null) files.put(name, content);
				else if (name != null) params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0) i = headers.indexOf(";" + name + "=\"");
		if (i < 0) return null;
		int from = i + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	/** Uploaded files as stored; any other picture path gets a small solid PNG whose colour comes from its name. */
	private void image(HttpExchange ex, String path) throws IOException {
		byte[] up;
		synchronized (db) {
			up = db.uploads.get(path);
		}
		if (up != null) {
			send(ex, 200, "image/jpeg", up);
			return;
		}
		byte[] png = pictures.computeIfAbsent(path, ShopServer::png);
		send(ex, 200, "image/png", png);
	}

	static byte[] png(String name) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((Math.abs(name.hashCode()) % 360) / 360f, 0.55f, 0.85f);
		for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
