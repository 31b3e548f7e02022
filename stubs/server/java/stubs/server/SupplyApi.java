/*
 * Stand-in for the shop's backend, written for this project (not the real server).
 * Purchase requirements and supply, chat messages sent over HTTP, station messages.
 */
package stubs.server;

import static stubs.server.Req.m;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class SupplyApi {
	private SupplyApi() {
	}

	// ---- I. requirements

	static Map<String, Object> reqItem(Req q, Db.Requirement r) {
		return m("id", "" + r.id, "title", r.title, "goods_name", r.goods_name, "price", r.price, "goods_number",
				r.goods_number, "note", r.note, "goods_photo", r.goods_photo, "gc_id", "" + r.gc_id,
				"goods_class_name", r.goods_class_name, "industry_name", r.industry_name, "city_id", r.city_id,
				"city_name", r.city_name, "member_id", "" + r.member_id, "create_time", r.create_time, "counts",
				"" + r.counts, "state", r.state, "brand_name", r.brand_name);
	}

	private static Map<String, Object> withOwner(Req q, Db.Requirement r, Db.Member viewer) {
		Db.Member o = q.db.member(r.member_id);
		Map<String, Object> item = reqItem(q, r);
		item.put("member_info", m("member_id", "" + o.member_id, "member_name", o.username, "member_avatar",
				AccountApi.avatar(q, o), "reputation_scores", o.reputation_scores, "is_favorites",
				viewer != null && q.db.favs(q.db.fav_cgs, viewer.member_id).containsKey(o.member_id) ? "1" : "0"));
		item.put("spec", r.spec);
		return item;
	}

	private static Db.Requirement requirement(Req q) throws Fail {
		Db.Requirement r = q.db.requirement(q.num("procurement_requirements_id", 0));
		if (r == null) throw new Fail("采购需求不存在");
		return r;
	}

	static Object reqAdd(Req q) throws Fail {
		Db.Member me = q.me();
		if (!me.is_merchandiser.equals("1")) throw new Fail("您还不是采购师");
		Db.Requirement r = new Db.Requirement();
		r.id = q.db.nextId();
		r.member_id = me.member_id;
		r.title = q.need("info[title]", "请输入标题");
		r.goods_name = q.need("info[goods_name]", "请输入商品名称");
		r.goods_number = q.need("info[goods_number]", "请输入数量");
		r.price = Db.money(Db.num(q.get("info[price]", "0")));
		r.note = q.get("info[note]", "");
		r.goods_photo = q.get("info[goods_photo]", "");
		r.gc_id = q.num("info[gc_id]", 0);
		r.gc_id1 = q.num("info[gc_id1]", 0);
		r.gc_id2 = q.num("info[gc_id2]", 0);
		r.goods_class_name = q.get("info[goods_class_name]", "");
		r.industry_name = q.get("info[industry_name]", "");
		r.city_id = q.get("info[city_id]", "275");
		r.city_name = q.get("info[city_name]", "长沙");
		r.create_time = Db.now();
		q.db.requirements.add(r);
		return m("id", "" + r.id);
	}

	static Object reqList(Req q) throws Fail {
		Db.Member me = q.me();
		List<Db.Requirement> mine = new ArrayList<>();
		// a seller's contact record (联系记录) asks the same: so the requirements it engaged with come too
		for (Db.Requirement r : q.db.requirements)
			if (r.member_id == me.member_id || r.engaged.contains(me.member_id)) mine.add(r);
		mine.sort(Comparator.comparing((Db.Requirement r) -> r.state).thenComparing(r -> -r.id));
		List<Object> out = new ArrayList<>();
		for (Db.Requirement r : q.page(mine, q.num("page", 1), q.num("number", 10))) out.add(reqItem(q, r));
		return out;
	}

	static Object reqDetail(Req q) throws Fail {
		Db.Member me = q.me();
		return List.of(withOwner(q, requirement(q), me));
	}

	static Object reqState(Req q) throws Fail {
		Db.Member me = q.me();
		Db.Requirement r = requirement(q);
		if (r.member_id != me.member_id) throw new Fail("不能修改他人的采购需求");
		String state = q.need("state", "参数错误");
		if (!List.of("1", "2", "3").contains(state)) throw new Fail("参数错误");
		r.state = state;
		return "1";
	}

	/** Online goods for the requirement: same style first, then same class, same industry, then by name. */
	static Object reqMatch(Req q) throws Fail {
		q.me();
		Db.Requirement r = requirement(q);
		List<Object> out = new ArrayList<>();
		List<Db.Goods> ranked = new ArrayList<>();
		for (int level = 0; level < 4; level++)
			for (Db.Goods g : GoodsApi.publicGoods(q.db, 0)) {
				List<Integer> path = q.db.categoryPath(g.gc_id);
				boolean hit = level == 0 ? g.gc_id == r.gc_id : level == 1 ? path.contains(r.gc_id2)
						: level == 2 ? path.contains(r.gc_id1) : g.goods_name.contains(r.goods_name);
				if (hit && !ranked.contains(g)) ranked.add(g);
			}
		for (Db.Goods g : ranked) {
			Db.Store s = q.db.store(g.store_id);
			Db.Member seller = q.db.member(s.member_id);
			out.add(m("goods_id", "" + g.goods_id, "goods_name", g.goods_name, "goods_image", GoodsApi.image(q, g, 0),
					"goods_price", g.goods_price, "goods_marketprice", g.goods_marketprice, "store_id",
					"" + s.store_id, "store_name", s.store_name, "seller_member_id", "" + seller.member_id,
					"seller_member_name", seller.username));
		}
		return out;
	}

	static Object reqForSeller(Req q) throws Fail {
		Db.Member me = q.me();
		q.myStore();
		String industry = q.get("industry_name"), city = q.get("city_id");
		List<Object> out = new ArrayList<>();
		for (int i = q.db.requirements.size() - 1; i >= 0; i--) {
			Db.Requirement r = q.db.requirements.get(i);
			if (r.member_id != me.member_id && r.state.equals("1")
					&& (industry == null || industry.equals(r.industry_name))
					&& (city == null || city.equals(r.city_id)))
				out.add(withOwner(q, r, me));
		}
		return out;
	}

	/** "My supply": the requirements this seller looked at or chatted about. */
	static Object reqForSellerSelf(Req q) throws Fail {
		Db.Member me = q.me();
		String city = q.get("city_id");
		List<Object> out = new ArrayList<>();
		for (int i = q.db.requirements.size() - 1; i >= 0; i--) {
			Db.Requirement r = q.db.requirements.get(i);
			if (r.engaged.contains(me.member_id) && (city == null || city.equals(r.city_id)))
				out.add(withOwner(q, r, me));
		}
		return out;
	}

	// ---- M. chat over HTTP, station messages

	/** The message as the app's Message bean reads it, with the sender's user block. */
	static Map<String, Object> message(Db db, String base, Db.Chat c) {
		Db.Member f = db.member(c.f_id), t = db.member(c.t_id);
		Db.Store s = db.store(f.store_id);
		Req q = new Req(Map.of(), Map.of(), db, base);
		String avatar = AccountApi.avatar(q, f);
		Map<String, Object> user = m("member_id", f.member_id, "member_name", f.username, "member_avatar", avatar,
				"store_avatar", s == null ? avatar : GoodsApi.storeAvatar(q, s), "store_id",
				s == null ? "" : "" + s.store_id, "store_name", s == null ? "" : s.store_name, "seller_name",
				s == null ? "" : f.username, "grade_id", "", "u_id", f.member_id, "u_name", f.username, "avatar",
				avatar, "update_time", "", "connected", 1, "disconnect_time", "", "online", 1);
		return m("m_id", c.m_id, "t_id", c.t_id, "t_name", t.username, "f_id", f.member_id, "f_name", f.username,
				"f_ip", "127.0.0.1", "goods_id", c.is_special == 1 ? Integer.parseInt(c.t_msg) : 0, "add_time",
				c.add_time, "is_seller", c.is_seller, "is_special", c.is_special, "t_msg", c.t_msg, "requirementID",
				c.requirementID, "user", user, "goods_info", new ArrayList<>());
	}

	static Object sendMsg(Req q) throws Fail {
		Db.Member me = q.me(), to = q.db.member(q.num("t_id", 0));
		if (to == null) throw new Fail("接收人不存在");
		Db.Chat c = new Db.Chat();
		c.m_id = q.db.nextId();
		c.f_id = me.member_id;
		c.t_id = to.member_id;
		c.t_msg = q.need("t_msg", "请输入发送的内容");
		c.is_special = q.num("is_special", 0);
		c.is_seller = q.num("is_seller", 0);
		if (c.is_special == 1 && q.db.goods(q.num("t_msg", 0)) == null) throw new Fail("商品不存在");
		c.add_time = Db.now();
		q.db.chats.add(c);
		return m("msg", message(q.db, q.base, c));
	}

	private static Db.Member memberById(Req q) throws Fail {
		Db.Member m = q.db.member(q.num("member_id", 0));
		if (m == null) throw new Fail(m("error", "会员不存在", "message_list", new ArrayList<>()));
		return m;
	}

	static Object messageCheck(Req q) throws Fail {
		Db.Member me = memberById(q);
		int unread = 0;
		for (Db.Station s : q.db.station_messages) if (s.member_id == me.member_id && !s.read) unread++;
		return m("is_new_message", unread > 0 ? 1 : 0);
	}

	static Object messageList(Req q) throws Fail {
		Db.Member me = memberById(q);
		List<Db.Station> mine = new ArrayList<>();
		for (Db.Station s : q.db.station_messages) if (s.member_id == me.member_id) mine.add(0, s);
		List<Object> out = new ArrayList<>();
		for (Db.Station s : q.page(mine, Math.max(1, q.num("curpage", 1)), 10)) {
			s.read = true;
			out.add(m("message_title", s.message_title, "message_body", s.message_body, "message_time",
					s.message_time));
		}
		return m("message_list", out, "error", "");
	}
}
