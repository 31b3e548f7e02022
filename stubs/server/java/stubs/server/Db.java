/*
 * Stand-in for the shop's backend, written for this project (not the real server).
 * The in-memory state it serves, seeded from seed.json. Field names follow the wire names where they can.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Db {

	static class Member {
		int member_id, store_id;
		String username, password, mobile = "", avatar = "", key, seller_key = "", is_seller = "0",
				is_merchandiser = "0", sc_name = "", city = "长沙", reputation_scores = "3";
		String point = "0", predepoit = "0.00", available_rc_balance = "0.00";
		Address address;
		Map<String, String> applications = new LinkedHashMap<>();
	}

	static class Address {
		String address_id, true_name, mob_phone, area_info, address, city_id, area_id;
	}

	static class Store {
		int store_id, member_id, gc_id, store_servicecredit = 5, store_collect, views;
		String store_name, store_keywords = "", store_description = "", store_address = "", area_info = "湖南 长沙",
				company_name = "";
	}

	static class Category {
		int gc_id, gc_parent_id;
		String gc_name;
		List<Category> son = new ArrayList<>();
	}

	static class Area {
		String area_id, area_name, area_parent_id;
		List<Area> son = new ArrayList<>();
	}

	static class Spec {
		String sp_id, name;
		LinkedHashMap<String, String> values; // value id -> value name
	}

	static class Goods {
		int goods_id, goods_commonid, store_id, gc_id, goods_storage, goods_salenum, goods_click, goods_state = 1,
				images = 2;
		String goods_name, goods_jingle = "", goods_price, goods_marketprice, barcode = "", is_special = "0",
				goods_addtime;
		List<Spec> specs;          // on the first goods of a common only
		List<String> spec = new ArrayList<>(); // value ids of this sku
	}

	static class Requirement {
		int id, member_id, gc_id, gc_id1, gc_id2, counts;
		String title, goods_name, price, goods_number, note = "", goods_photo = "", goods_class_name = "",
				industry_name = "", city_id = "275", city_name = "长沙", create_time, state = "1", brand_name = "";
		List<Map<String, String>> spec = new ArrayList<>();
		List<Integer> engaged = new ArrayList<>(); // member ids of sellers who viewed it or chatted about it
	}

	static class Item {
		int goods_id, goods_num = 1;
		String goods_name, goods_price, goods_spec = "";
	}

	static class Order {
		int order_id, buyer_id, store_id;
		long add_time;
		String order_sn, pay_sn, order_state = "10", order_cancel_original_state = "0", order_type = "1",
				is_special = "0", is_reissue = "0", reissue_number = "0", reissue_price = "0.00",
				exception_state = "0", evaluation_state = "0", is_evaluate_store = "0", is_evaluate_cgs = "0",
				shipping_fee = "0.00", payment_time = "0", finnshed_time = "0", delivery_time = "",
				delivery_address = "", remark = "", reason = "", receive_mobile = "", receipt_code = "";
		long receipt_time;
		List<Item> items = new ArrayList<>();
	}

	static class Evaluation {
		int id, store_id, member_id, type = 1; // 1 buyer about store, 2 store about buyer
		String order_sn, evaluation_score = "5", evaluation_reasons, date_time;
	}

	static class Station {
		int member_id;
		String message_title, message_body, message_time;
		boolean read;
	}

	static class Chat {
		int m_id, f_id, t_id, is_seller, is_special;
		String t_msg, add_time, requirementID;
		boolean read;
	}

	static class Preview {
		String preview_id, preview_title, preview_url = "", preview_sort, date_time;
	}

	static class Browse {
		int member_id;
		String type, id;
		long time;
		Map<String, String> fields;
	}

	List<Member> members;
	List<Store> stores;
	List<Category> categories;
	List<Area> areas;
	List<Goods> goods;
	List<Requirement> requirements;
	List<Order> orders;
	List<Evaluation> evaluations;
	List<Station> station_messages;
	List<Chat> chats;
	List<Preview> previews;
	/** member id -> goods ids / store ids / followed purchaser ids, with the time they were added. */
	Map<Integer, LinkedHashMap<Integer, String>> fav_goods = new HashMap<>(), fav_stores = new HashMap<>(),
			fav_cgs = new HashMap<>();
	List<Browse> history = new ArrayList<>();
	Map<String, String> smsCodes = new HashMap<>();
	Map<String, List<String>> smsSent = new HashMap<>();
	/** Where each text is also printed as it is sent (the start command's console), or null. */
	transient PrintStream smsOut;
	Map<String, byte[]> uploads = new HashMap<>();
	int seq = 1000;
	/** The app version index/apk_version announces (seed.json's "apk_version"). */
	String apk_version;

	static Db load() {
		try (InputStreamReader r = new InputStreamReader(Db.class.getResourceAsStream("seed.json"),
				StandardCharsets.UTF_8)) {
			Db db = new Gson().fromJson(r, Db.class);
			for (Goods g : db.goods)
				if (g.goods_addtime == null) g.goods_addtime = "2016-03-0" + (1 + g.goods_id % 9) + " 10:00:00";
			for (Order o : db.orders)
				for (Item it : o.items) {
					Goods g = db.goods(it.goods_id);
					it.goods_name = g.goods_name;
					it.goods_price = g.goods_price;
					it.goods_spec = db.specText(g);
				}
			return db;
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	int nextId() {
		return ++seq;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	Member member(int id) {
		for (Member m : members) if (m.member_id == id) return m;
		return null;
	}

	Member memberByName(String name) {
		for (Member m : members) if (m.username.equals(name)) return m;
		return null;
	}

	Member memberByMobile(String mobile) {
		for (Member m : members) if (m.mobile.equals(mobile)) return m;
		return null;
	}

	/** The login key and the seller key both name the same member. */
	Member memberByKey(String key) {
		if (key == null || key.isEmpty()) return null;
		for (Member m : members) if (key.equals(m.key) || key.equals(m.seller_key)) return m;
		return null;
	}

	Store store(int id) {
		for (Store s : stores) if (s.store_id == id) return s;
		return null;
	}

	Goods goods(int id) {
		for (Goods g : goods) if (g.goods_id == id) return g;
		return null;
	}

	/** The first goods of its common carries the specs and stands for the common in lists. */
	Goods lead(Goods g) {
		for (Goods x : goods) if (x.goods_commonid == g.goods_commonid) return x;
		return g;
	}

	boolean isLead(Goods g) {
		return lead(g) == g;
	}

	List<Goods> skus(Goods g) {
		List<Goods> l = new ArrayList<>();
		for (Goods x : goods) if (x.goods_commonid == g.goods_commonid) l.add(x);
		return l;
	}

	/** Online, not special, first of its common: what buyers see in lists. */
	boolean isPublic(Goods g) {
		return g.goods_state == 1 && "0".equals(g.is_special) && isLead(g);
	}

	String specText(Goods g) {
		StringBuilder sb = new StringBuilder();
		List<Spec> specs = lead(g).specs;
		if (specs != null)
			for (String v : g.spec)
				for (Spec s : specs)
					if (s.values.containsKey(v)) sb.append(sb.length() > 0 ? " " : "").append(s.values.get(v));
		return sb.toString();
	}

	Category category(int id) {
		for (Category a : categories) {
			if (a.gc_id == id) return a;
			for (Category b : a.son) {
				if (b.gc_id == id) return b;
				for (Category c : b.son) if (c.gc_id == id) return c;
			}
		}
		return null;
	}

	/** gc_id and its ancestors, leaf first. */
	List<Integer> categoryPath(int id) {
		List<Integer> l = new ArrayList<>();
		for (Category c = category(id); c != null; c = c.gc_parent_id == 0 ? null : category(c.gc_parent_id))
			l.add(c.gc_id);
		return l;
	}

	int topCategory(int id) {
		List<Integer> p = categoryPath(id);
		return p.isEmpty() ? 0 : p.get(p.size() - 1);
	}

	Requirement requirement(int id) {
		for (Requirement r : requirements) if (r.id == id) return r;
		return null;
	}

	Order orderBySn(String sn) {
		for (Order o : orders) if (o.order_sn.equals(sn)) return o;
		return null;
	}

	Order order(int id) {
		for (Order o : orders) if (o.order_id == id) return o;
		return null;
	}

	double goodsAmount(Order o) {
		double d = 0;
		for (Item it : o.items) d += num(it.goods_price) * it.goods_num;
		return d;
	}

	LinkedHashMap<Integer, String> favs(Map<Integer, LinkedHashMap<Integer, String>> kind, int memberId) {
		return kind.computeIfAbsent(memberId, k -> new LinkedHashMap<>());
	}

	List<Browse> history(int memberId, String type) {
		List<Browse> l = new ArrayList<>();
		for (Browse b : history) if (b.member_id == memberId && b.type.equals(type)) l.add(b);
		l.sort((a, b) -> Long.compare(b.time, a.time));
		return l;
	}

	void station(int memberId, String title, String body) {
		Station s = new Station();
		s.member_id = memberId;
		s.message_title = title;
		s.message_body = body;
		s.message_time = now().substring(0, 16);
		station_messages.add(s);
	}

	void sms(String mobile, String text) {
		smsSent.computeIfAbsent(mobile, k -> new ArrayList<>()).add(text);
		if (smsOut != null) smsOut.println("sms " + mobile + ": " + text);
	}
}
