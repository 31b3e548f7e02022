/*
 * Stand-in for the shop's backend, written for this project (not the real server).
 * Stores, goods, categories, favourites and browse history.
 */
package stubs.server;

import static stubs.server.Req.m;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GoodsApi {
	private GoodsApi() {
	}

	// ---- views shared with the other handlers

	static String image(Req q, Db.Goods g, int i) {
		return q.url("/data/upload/shop/store/goods/" + g.goods_id + "_" + i + ".png");
	}

	static String storeAvatarFile(Db.Store s) {
		return "store_" + s.store_id + ".png";
	}

	static String storeAvatar(Req q, Db.Store s) {
		return q.url("/data/upload/shop/store/" + storeAvatarFile(s));
	}

	static boolean fav(Req q, Map<Integer, LinkedHashMap<Integer, String>> kind, int id) {
		Db.Member me = q.meOrNull();
		return me != null && q.db.favs(kind, me.member_id).containsKey(id);
	}

	static Map<String, Object> goodsItem(Req q, Db.Goods g) {
		Db.Store s = q.db.store(g.store_id);
		return m("goods_id", "" + g.goods_id, "goods_commonid", "" + g.goods_commonid, "goods_name", g.goods_name,
				"goods_jingle", g.goods_jingle, "goods_price", g.goods_price, "goods_marketprice", g.goods_marketprice,
				"goods_promotion_price", g.goods_price, "goods_image", image(q, g, 0), "goods_image_url",
				image(q, g, 0), "goods_salenum", "" + g.goods_salenum, "evaluation_good_star", "5",
				"evaluation_count", "0", "store_id", "" + s.store_id, "store_name", s.store_name, "is_favorite",
				fav(q, q.db.fav_goods, g.goods_id) ? "1" : "0");
	}

	static Map<String, Object> storeItem(Req q, Db.Store s) {
		return m("store_id", "" + s.store_id, "store_name", s.store_name, "store_avatar", storeAvatar(q, s),
				"store_keywords", s.store_keywords, "store_servicecredit", "" + s.store_servicecredit,
				"is_favorite", fav(q, q.db.fav_stores, s.store_id) ? "1" : "0");
	}

	static List<Db.Goods> publicGoods(Db db, int storeId) {
		List<Db.Goods> l = new ArrayList<>();
		for (Db.Goods g : db.goods) if (db.isPublic(g) && (storeId == 0 || g.store_id == storeId)) l.add(g);
		return l;
	}

	private static boolean inCategory(Db db, int gcId, String wanted) {
		return wanted == null || db.categoryPath(gcId).stream().anyMatch(i -> wanted.equals("" + i));
	}

	private static <T> List<T> sorted(Req q, List<T> l, Comparator<T> by) {
		l.sort("1".equals(q.get("order")) ? by : by.reversed());
		return l;
	}

	// ---- D. stores

	static Object storeList(Req q) {
		List<Db.Store> l = new ArrayList<>();
		for (Db.Store s : q.db.stores) {
			boolean in = inCategory(q.db, s.gc_id, q.get("gc_id"));
			for (Db.Goods g : publicGoods(q.db, s.store_id)) in |= inCategory(q.db, g.gc_id, q.get("gc_id"));
			if (in) l.add(s);
		}
		String sort = q.get("sort", "");
		sorted(q, l, Comparator.comparingDouble(s -> {
			double sales = 0, views = s.views;
			for (Db.Goods g : publicGoods(q.db, s.store_id)) {
				sales += g.goods_salenum;
				views += g.goods_click;
			}
			// 3: the evaluation ranking's key (credit)
			return sort.equals("1") ? sales : sort.equals("2") ? views : sort.equals("3") ? s.store_servicecredit : s.store_id;
		}));
		List<Object> out = new ArrayList<>();
		for (Db.Store s : q.page(l, q.num("curpage", 1), q.num("page", 10))) {
			Map<String, Object> item = storeItem(q, s);
			item.put("store_avatar", storeAvatarFile(s)); // the client puts its own base in front
			item.putAll(m("store_address", s.store_address, "store_collect", "" + s.store_collect,
					"store_company_name", s.company_name, "store_credit", "" + s.store_servicecredit, "store_label",
					s.store_keywords));
			out.add(item);
		}
		return m("store_list", out);
	}

	static Object storeInfo(Req q) throws Fail {
		Db.Store s = q.db.store(q.num("store_id", 0));
		if (s == null) throw new Fail("店铺不存在");
		List<Db.Goods> all = publicGoods(q.db, s.store_id), newest = new ArrayList<>(all), rec = new ArrayList<>(all);
		newest.sort(Comparator.comparing((Db.Goods g) -> g.goods_addtime).reversed());
		rec.sort(Comparator.comparingInt((Db.Goods g) -> g.goods_salenum).reversed());
		List<Object> newestOut = new ArrayList<>(), allOut = new ArrayList<>(), recOut = new ArrayList<>();
		for (Db.Goods g : newest.subList(0, Math.min(5, newest.size()))) {
			Map<String, Object> item = goodsItem(q, g);
			item.keySet().retainAll(List.of("goods_id", "goods_name", "goods_image", "goods_jingle", "goods_price",
					"goods_marketprice", "goods_promotion_price", "store_id", "store_name"));
			newestOut.add(item);
		}
		for (Db.Goods g : all) {
			Map<String, Object> item = goodsItem(q, g);
			item.putAll(m("goods_addtime", g.goods_addtime, "goods_edittime", g.goods_addtime, "goods_freight",
					"0.00", "goods_storage_alarm", "0", "special_time", ""));
			allOut.add(item);
		}
		for (Db.Goods g : rec.subList(0, Math.min(4, rec.size()))) {
			Map<String, Object> item = goodsItem(q, g);
			item.putAll(m("group_flag", "0", "have_gift", "0", "is_fcode", "0", "is_presell", "0", "is_virtual",
					"0", "sole_flag", "0", "xianshi_flag", "0"));
			recOut.add(item);
		}
		Map<String, Object> info = storeItem(q, s);
		info.remove("is_favorite");
		info.putAll(m("store_description", s.store_description, "store_address", s.store_address, "area_info",
				s.area_info, "goods_count", "" + all.size(), "newest_goods_count", "" + newestOut.size(),
				"store_collect", "" + s.store_collect, "store_credit_text", "服务 " + s.store_servicecredit,
				"is_own_shop", "0", "mb_title_img", "", "mb_sliders", "", "is_favorate",
				fav(q, q.db.fav_stores, s.store_id), "newest_goods_list", newestOut, "all_goods_list", allOut));
		return m("store_info", info, "rec_goods_list", recOut, "rec_goods_list_count", "" + recOut.size());
	}

	static Object storeGoods(Req q) throws Fail {
		Db.Store s = q.db.store(q.num("store_id", 0));
		if (s == null) throw new Fail("店铺不存在");
		String keyword = q.get("keyword");
		List<Object> out = new ArrayList<>();
		List<Db.Goods> l = new ArrayList<>();
		for (Db.Goods g : publicGoods(q.db, s.store_id))
			if (keyword == null || (g.goods_name + " " + g.goods_jingle).contains(keyword)) l.add(g);
		for (Db.Goods g : q.page(l, q.num("curpage", 1), q.num("page", 10))) out.add(goodsItem(q, g));
		return m("goods_list", out);
	}

	static Object storeForEvaluate(Req q) throws Fail {
		Db.Store s = q.db.store(q.num("store_id", 0));
		if (s == null) throw new Fail("店铺不存在");
		return m("store_info", m("store_id", s.store_id, "store_name", s.store_name, "store_servicecredit",
				s.store_servicecredit, "store_avatar", storeAvatar(q, s)));
	}

	private static int[] stats(Db db, Db.Store s) {
		int orders = 0, sales = 0, browse = s.views, favorite = s.store_collect;
		double amount = 0;
		for (Db.Order o : db.orders)
			if (o.store_id == s.store_id && !o.order_state.equals("0")) {
				orders++;
				amount += db.goodsAmount(o) + Db.num(o.shipping_fee);
			}
		for (Db.Goods g : db.goods)
			if (g.store_id == s.store_id) {
				sales += g.goods_salenum;
				browse += g.goods_click;
				for (LinkedHashMap<Integer, String> f : db.fav_goods.values()) if (f.containsKey(g.goods_id)) favorite++;
			}
		return new int[] { orders, sales, orders == 0 ? 0 : (int) (amount / orders), browse, favorite,
				browse == 0 ? 0 : orders * 100 / browse };
	}

	static Object storeStatistics(Req q) throws Fail {
		Db.Store mine = q.myStore();
		int[] own = stats(q.db, mine), avg = new int[6];
		for (Db.Store s : q.db.stores) {
			int[] st = stats(q.db, s);
			for (int i = 0; i < 6; i++) avg[i] += st[i];
		}
		String[] names = { "number", "sales", "price", "browse", "favorite", "conversion" };
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i < 6; i++) {
			out.put("sts_" + names[i], "" + own[i]);
			out.put("avg_sts_" + names[i], "" + avg[i] / q.db.stores.size());
		}
		return out;
	}

	// ---- E. goods

	static Object goodsList(Req q) {
		String keyword = q.get("keyword"), barcode = q.get("barcode"), sort = q.get("sort", "");
		List<Db.Goods> l = new ArrayList<>();
		for (Db.Goods g : publicGoods(q.db, 0))
			if (inCategory(q.db, g.gc_id, q.get("gc_id")) && (barcode == null || barcode.equals(g.barcode))
					&& (keyword == null || (g.goods_name + " " + g.goods_jingle).toLowerCase()
							.contains(keyword.toLowerCase())))
				l.add(g);
		sorted(q, l, Comparator.comparingDouble(g -> sort.equals("1") ? g.goods_salenum
				: sort.equals("2") ? g.goods_click : sort.equals("3") ? Db.num(g.goods_price) : g.goods_id));
		List<Object> out = new ArrayList<>();
		for (Db.Goods g : q.page(l, q.num("curpage", 1), q.num("page", 10))) out.add(goodsItem(q, g));
		return m("goods_list", out);
	}

	static Object goodsDetail(Req q) throws Fail {
		Db.Goods g = q.db.goods(q.num("goods_id", 0));
		Db.Member me = q.meOrNull();
		// off-shelf goods are shown to their own store's seller alone (the off-shelf list's preview)
		if (g == null || g.goods_state != 1 && (me == null || me.store_id != g.store_id))
			throw new Fail("商品不存在或已下架");
		Db.Goods lead = q.db.lead(g);
		Db.Store s = q.db.store(g.store_id);
		List<Object> specName = new ArrayList<>(), specValue = new ArrayList<>();
		Map<String, Object> goodsSpec = new LinkedHashMap<>(), specList = new LinkedHashMap<>();
		if (lead.specs != null) {
			for (Db.Spec sp : lead.specs) {
				Map<String, Object> values = new LinkedHashMap<>();
				sp.values.forEach((id, name) -> values.put(name, id));
				specName.add(m(sp.name, sp.sp_id));
				specValue.add(m(sp.sp_id, values));
				for (String v : g.spec) if (sp.values.containsKey(v)) goodsSpec.put(v, sp.values.get(v));
			}
			for (Db.Goods sku : q.db.skus(g)) {
				if (sku.goods_state != 1) continue;
				List<Integer> ids = new ArrayList<>();
				for (String v : sku.spec) ids.add(Integer.parseInt(v));
				Collections.sort(ids);
				StringBuilder k = new StringBuilder();
				for (Integer i : ids) k.append(k.length() > 0 ? "|" : "").append(i);
				specList.put(k.toString(), m("goods_id", "" + sku.goods_id, "goods_price", sku.goods_price,
						"goods_marketprice", sku.goods_marketprice, "goods_storage", "" + sku.goods_storage));
			}
		}
		StringBuilder images = new StringBuilder();
		for (int i = 0; i < Math.max(1, g.images); i++) images.append(i > 0 ? "," : "").append(image(q, g, i));
		List<Object> commend = new ArrayList<>();
		for (Db.Goods o : publicGoods(q.db, g.store_id)) {
			if (o.goods_commonid == g.goods_commonid || commend.size() == 4) continue;
			Map<String, Object> item = goodsItem(q, o);
			item.keySet().retainAll(List.of("goods_id", "goods_image_url", "goods_jingle", "goods_name",
					"goods_price", "goods_promotion_price"));
			commend.add(item);
		}
		Map<String, Object> info = m("goods_id", "" + g.goods_id, "goods_name", g.goods_name, "goods_jingle",
				g.goods_jingle, "goods_price", g.goods_price, "goods_marketprice", g.goods_marketprice,
				"goods_promotion_price", g.goods_price, "goods_storage", "" + g.goods_storage, "goods_salenum",
				"" + g.goods_salenum, "goods_url", "", "is_special", g.is_special, "goods_attr", null, "mobile_body",
				"<p>" + g.goods_name + "</p><p>" + g.goods_jingle + "</p><img src=\"" + image(q, g, 0) + "\"/>",
				"spec_name", specName, "spec_value", specValue, "goods_spec", goodsSpec);
		return m("goods_info", info, "goods_image", images.toString(), "goods_commend_list", commend, "spec_list",
				specList, "store_info", m("store_id", "" + s.store_id, "store_name", s.store_name, "member_name",
						q.db.member(s.member_id).username, "avatar", storeAvatar(q, s), "goods_count",
						"" + publicGoods(q.db, s.store_id).size(), "store_credit", m()),
				"is_favorate", fav(q, q.db.fav_goods, g.goods_id));
	}

	static Object homePage(Req q) throws Fail {
		if (!q.get("city_id", "275").equals("275")) throw new Fail("该城市未发布商品");
		String type = q.get("type", "");
		List<Object> goods = new ArrayList<>(), stores = new ArrayList<>();
		for (Db.Category c : q.db.categories) {
			List<Db.Goods> in = new ArrayList<>();
			for (Db.Goods g : publicGoods(q.db, 0)) if (q.db.topCategory(g.gc_id) == c.gc_id) in.add(g);
			in.sort(Comparator.comparingInt((Db.Goods g) -> g.goods_salenum).reversed());
			List<Object> gl = new ArrayList<>(), sl = new ArrayList<>();
			List<Integer> seen = new ArrayList<>();
			for (Db.Goods g : in) {
				if (gl.size() < 6) {
					Map<String, Object> item = goodsItem(q, g);
					item.keySet().retainAll(List.of("goods_id", "goods_name", "goods_image", "goods_price",
							"goods_marketprice", "goods_salenum", "is_favorite"));
					gl.add(item);
				}
				if (!seen.contains(g.store_id)) {
					seen.add(g.store_id);
					sl.add(storeItem(q, q.db.store(g.store_id)));
				}
			}
			if (!gl.isEmpty() && !type.equals("store"))
				goods.add(m("gc_id", "" + c.gc_id, "type_name", c.gc_name, "list", gl));
			if (!sl.isEmpty() && !type.equals("goods"))
				stores.add(m("gc_id", "" + c.gc_id, "type_name", c.gc_name, "list", sl));
		}
		return m("goods", goods, "store", stores);
	}

	static Object preview(Req q) {
		List<Object> out = new ArrayList<>();
		for (Db.Preview p : q.db.previews)
			out.add(m("preview_id", p.preview_id, "preview_title", p.preview_title, "preview_image",
					q.url("/data/upload/shop/preview/" + p.preview_id + ".png"), "preview_url", p.preview_url,
					"preview_sort", p.preview_sort, "date_time", p.date_time));
		return out;
	}

	static Object sellerGoods(Req q) throws Fail {
		Db.Store s = q.myStore();
		int state = "offline".equals(q.get("goods_type")) ? 0 : 1;
		List<Object> out = new ArrayList<>();
		for (Db.Goods g : q.db.goods) {
			if (g.store_id != s.store_id || !q.db.isLead(g) || g.goods_state != state || g.is_special.equals("1"))
				continue;
			int storage = 0;
			for (Db.Goods sku : q.db.skus(g)) storage += sku.goods_storage;
			out.add(m("goods_id", "" + g.goods_id, "goods_commonid", "" + g.goods_commonid, "goods_name",
					g.goods_name, "goods_image", image(q, g, 0), "goods_price", g.goods_price, "goods_state",
					"" + g.goods_state, "goods_storage_sum", "" + storage, "goods_lock", "0", "goods_addtime",
					g.goods_addtime, "store_id", "" + s.store_id));
		}
		return m("goods_list", out);
	}

	private static Object setState(Req q, int state) throws Fail {
		Db.Store s = q.myStore();
		List<String> commons = List.of(q.need("commonids", "请选择商品").split(","));
		int n = 0;
		for (Db.Goods g : q.db.goods)
			if (g.store_id == s.store_id && commons.contains("" + g.goods_commonid)) {
				g.goods_state = state;
				n++;
			}
		if (n == 0) throw new Fail("商品不存在");
		return "1";
	}

	static Object goodsShow(Req q) throws Fail {
		return setState(q, 1);
	}

	static Object goodsUnshow(Req q) throws Fail {
		return setState(q, 0);
	}

	static Object specialGoods(Req q) throws Fail {
		Db.Store s = q.myStore();
		Db.Goods g = q.db.goods(q.num("goods_id", 0));
		if (g == null || g.store_id != s.store_id) throw new Fail("商品不存在");
		double price = Db.num(q.get("goods_price", "0"));
		int storage = q.num("goods_storage", 0);
		if (price <= 0 || storage <= 0) throw new Fail("请输入价格和库存");
		Db.Goods c = new Db.Goods();
		c.goods_id = c.goods_commonid = q.db.nextId();
		c.store_id = g.store_id;
		c.gc_id = g.gc_id;
		c.goods_name = g.goods_name;
		c.goods_jingle = q.db.specText(g);
		c.goods_price = Db.money(price);
		c.goods_marketprice = g.goods_marketprice;
		c.goods_storage = storage;
		c.is_special = "1";
		c.goods_addtime = Db.now();
		c.images = 1;
		q.db.goods.add(c);
		return m("goods_id", "" + c.goods_id);
	}

	// ---- F. categories (level-3 entries keep an empty "son")

	static Object categories(Req q) {
		List<Object> out = new ArrayList<>();
		for (Db.Category a : q.db.categories) {
			List<Object> l2 = new ArrayList<>();
			for (Db.Category b : a.son) {
				List<Object> l3 = new ArrayList<>();
				for (Db.Category c : b.son)
					l3.add(m("gc_id", c.gc_id, "gc_name", c.gc_name, "gc_parent_id", c.gc_parent_id, "son", ""));
				l2.add(m("gc_id", b.gc_id, "gc_name", b.gc_name, "gc_parent_id", b.gc_parent_id, "son", l3));
			}
			out.add(m("gc_id", a.gc_id, "gc_name", a.gc_name, "gc_parent_id", a.gc_parent_id, "son", l2));
		}
		return out;
	}

	// ---- G. favourites

	static Object favAdd(Req q) throws Fail {
		Db.Member me = q.me();
		Db.Goods g = q.db.goods(q.num("goods_id", 0));
		if (g == null) throw new Fail("商品不存在");
		if (q.db.favs(q.db.fav_goods, me.member_id).putIfAbsent(g.goods_id, Db.now()) != null)
			throw new Fail("您已经收藏了该商品");
		return "1";
	}

	static Object favDel(Req q) throws Fail {
		Db.Member me = q.me();
		if (q.db.favs(q.db.fav_goods, me.member_id).remove(q.num("fav_id", 0)) == null) throw new Fail("收藏不存在");
		return "1";
	}

	static Object favList(Req q) throws Fail {
		Db.Member me = q.meOrNull();
		if (me == null) throw new Fail(m("error", "请登录", "favorites_list", new ArrayList<>()));
		List<Integer> ids = new ArrayList<>(q.db.favs(q.db.fav_goods, me.member_id).keySet());
		Collections.reverse(ids);
		List<Object> out = new ArrayList<>();
		for (Integer id : q.page(ids, q.num("curpage", 1), q.num("page", 10))) {
			Db.Goods g = q.db.goods(id);
			out.add(m("fav_id", "" + id, "goods_id", "" + id, "goods_name", g.goods_name, "goods_price", g.goods_price,
					"goods_marketprice", g.goods_marketprice, "goods_image", image(q, g, 0), "goods_image_url",
					image(q, g, 0), "store_id", "" + g.store_id));
		}
		return m("favorites_list", out);
	}

	static Object favStoreAdd(Req q) throws Fail {
		Db.Member me = q.me();
		Db.Store s = q.db.store(q.num("store_id", 0));
		if (s == null) throw new Fail("店铺不存在");
		if (q.db.favs(q.db.fav_stores, me.member_id).putIfAbsent(s.store_id, Db.now()) != null)
			throw new Fail("您已经收藏了该店铺");
		s.store_collect++;
		return "1";
	}

	static Object favStoreDel(Req q) throws Fail {
		Db.Member me = q.me();
		int id = q.num("store_id", 0);
		if (q.db.favs(q.db.fav_stores, me.member_id).remove(id) == null) throw new Fail("收藏不存在");
		q.db.store(id).store_collect--;
		return "1";
	}

	static Object favStoreList(Req q) throws Fail {
		Db.Member me = q.me();
		List<Integer> ids = new ArrayList<>(q.db.favs(q.db.fav_stores, me.member_id).keySet());
		Collections.reverse(ids);
		List<Object> out = new ArrayList<>();
		for (Integer id : q.page(ids, q.num("curpage", 1), q.num("page", 10))) {
			Db.Store s = q.db.store(id);
			out.add(m("fav_id", "" + id, "store_id", "" + id, "store_name", s.store_name, "store_avatar_url",
					storeAvatar(q, s), "store_servicecredit", "" + s.store_servicecredit));
		}
		return m("favorites_list", out);
	}

	static Object cgsAdd(Req q) throws Fail {
		Db.Member me = q.me(), cgs = q.db.member(q.num("fav_id", 0));
		if (cgs == null || !cgs.is_merchandiser.equals("1")) throw new Fail("采购师不存在");
		if (q.db.favs(q.db.fav_cgs, me.member_id).putIfAbsent(cgs.member_id, Db.now()) != null)
			throw new Fail("您已经收藏了该采购师");
		return "1";
	}

	static Object cgsDel(Req q) throws Fail {
		Db.Member me = q.me();
		if (q.db.favs(q.db.fav_cgs, me.member_id).remove(q.num("fav_id", 0)) == null) throw new Fail("收藏不存在");
		return "1";
	}

	static Map<String, Object> cgsItem(Req q, Db.Member cgs, String time) {
		return m("fav_id", "" + cgs.member_id, "cgs_name", cgs.username, "cgs_avatar_url", AccountApi.avatar(q, cgs),
				"fav_time", time, "reputation_scores", cgs.reputation_scores);
	}

	static Object cgsList(Req q) throws Fail {
		Db.Member me = q.me();
		List<Object> out = new ArrayList<>();
		q.db.favs(q.db.fav_cgs, me.member_id).forEach((id, time) -> out.add(0, cgsItem(q, q.db.member(id), time)));
		return m("favorites_list", out);
	}

	// ---- H. browse history

	static Object browseAdd(Req q) throws Fail {
		Db.Member me = q.me();
		String type = q.need("browse_type", "参数错误"), id = q.need("browse_id", "参数错误");
		q.db.history.removeIf(b -> b.member_id == me.member_id && b.type.equals(type) && b.id.equals(id));
		Db.Browse b = new Db.Browse();
		b.member_id = me.member_id;
		b.type = type;
		b.id = id;
		b.time = q.db.nextId();
		b.fields = new LinkedHashMap<>();
		q.p.forEach((k, v) -> {
			if (!List.of("key", "act", "op").contains(k) && q.get(k) != null) b.fields.put(k, v);
		});
		if (b.fields.getOrDefault("browse_time", "").length() < 10) b.fields.put("browse_time", Db.now());
		q.db.history.add(b);
		int n = Integer.parseInt(id.matches("\\d+") ? id : "0");
		if (type.equals("goods") && q.db.goods(n) != null) q.db.goods(n).goods_click++;
		if (type.equals("store") && q.db.store(n) != null) q.db.store(n).views++;
		Db.Requirement r = q.db.requirement(n);
		if (type.equals("cgxq") && r != null) {
			r.counts++;
			if (!r.engaged.contains(me.member_id) && r.member_id != me.member_id) r.engaged.add(me.member_id);
		}
		return "1";
	}

	static Object browseList(Req q) throws Fail {
		Db.Member me = q.me();
		String type = q.need("browse_type", "参数错误");
		if (type.equals("cgs")) {
			List<Object> out = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (Db.Browse b : q.db.history(me.member_id, "cgxq")) {
				Db.Member cgs = q.db.member(Integer.parseInt(b.fields.getOrDefault("member_id", "0")));
				if (cgs != null && !seen.contains(b.fields.get("member_id"))) {
					seen.add(b.fields.get("member_id"));
					out.add(cgsItem(q, cgs, b.fields.get("browse_time")));
				}
			}
			return m("browse_history_list", out, "favorites_list", out);
		}
		List<Object> out = new ArrayList<>();
		for (Db.Browse b : q.page(q.db.history(me.member_id, type), q.num("curpage", 1), q.num("page", 10))) {
			Map<String, Object> item = m("browse_id", b.id, "browse_type", b.type);
			item.putAll(b.fields);
			int n = Integer.parseInt(b.id.matches("\\d+") ? b.id : "0");
			Db.Goods g = q.db.goods(n);
			Db.Store s = q.db.store(n);
			Db.Requirement r = q.db.requirement(n);
			if (type.equals("goods") && g != null) {
				item.putIfAbsent("goods_name", g.goods_name);
				item.putIfAbsent("goods_image", image(q, g, 0));
				item.putIfAbsent("log_price", g.goods_marketprice);
				item.putIfAbsent("log_msg", g.goods_price);
			} else if (type.equals("store") && s != null) {
				item.putIfAbsent("store_id", "" + s.store_id);
				item.putIfAbsent("store_name", s.store_name);
				item.putIfAbsent("store_key", s.store_keywords);
				item.putIfAbsent("sc_id", "" + s.store_servicecredit);
				item.putIfAbsent("log_msg", storeAvatar(q, s));
			} else if (type.equals("cgxq") && r != null) {
				Db.Member owner = q.db.member(r.member_id);
				item.putIfAbsent("cgxq_name", r.title);
				item.putIfAbsent("cgxq_pic", r.goods_photo);
				item.putIfAbsent("cgxq_product_name", r.goods_name);
				item.putIfAbsent("cgxq_amount", r.goods_number);
				item.putIfAbsent("cgxq_price", r.price);
				item.putIfAbsent("member_id", "" + owner.member_id);
				item.putIfAbsent("member_name", owner.username);
				item.putIfAbsent("store_name", owner.username);
			}
			for (String k : List.of("gc_id", "log_id", "log_msg", "log_price", "member_id", "member_name", "sc_id",
					"store_id", "store_name"))
				item.putIfAbsent(k, "");
			out.add(item);
		}
		return m("browse_history_list", out);
	}
}
