/*
 * Stand-in for the shop's backend, written for this project (not the real server).
 * Buying, order lists and state changes on both sides, receipt codes, the bank page, evaluations.
 */
package stubs.server;

import static stubs.server.Req.m;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class OrderApi {
	private static final Random RANDOM = new Random();
	private static final long RECEIPT_VALID_MS = 10 * 60 * 1000;

	private OrderApi() {
	}

	static Map<String, Object> orderItem(Req q, Db.Order o) {
		Db.Store s = q.db.store(o.store_id);
		Db.Member b = q.db.member(o.buyer_id);
		List<Object> goods = new ArrayList<>();
		for (int i = 0; i < o.items.size(); i++) {
			Db.Item it = o.items.get(i);
			Db.Goods g = q.db.goods(it.goods_id);
			String img = GoodsApi.image(q, g, 0);
			goods.add(m("rec_id", "" + (o.order_id * 100 + i), "order_id", "" + o.order_id, "goods_id",
					"" + it.goods_id, "goods_name", it.goods_name, "goods_price", it.goods_price, "goods_num",
					"" + it.goods_num, "goods_pay_price", Db.money(Db.num(it.goods_price) * it.goods_num),
					"goods_image", img, "image_60_url", img, "image_240_url", img, "goods_url", "", "goods_spec",
					it.goods_spec, "goods_type", "1", "goods_type_cn", "", "gc_id", "" + g.gc_id, "store_id",
					"" + o.store_id, "buyer_id", "" + o.buyer_id, "promotions_id", "0", "commis_rate", "0",
					"goods_contractid", "0"));
		}
		double amount = q.db.goodsAmount(o);
		return m("order_id", "" + o.order_id, "order_sn", o.order_sn, "pay_sn", o.pay_sn, "store_id",
				"" + o.store_id, "store_name", s.store_name, "buyer_id", "" + o.buyer_id, "buyer_name", b.username,
				"buyer_phone", b.mobile, "buyer_email", "", "add_time", "" + o.add_time, "order_state", o.order_state,
				"order_cancel_original_state", o.order_cancel_original_state, "order_type", o.order_type,
				"is_special", o.is_special, "is_reissue", o.is_reissue, "reissue_number", o.reissue_number,
				"reissue_price", o.reissue_price, "reissue_shipping_code", "", "exception_state", o.exception_state,
				"evaluation_state", o.evaluation_state, "evaluation_again_state", "0", "is_evaluate_store",
				o.is_evaluate_store, "is_evaluate_cgs", o.is_evaluate_cgs, "goods_amount", Db.money(amount),
				"order_amount", Db.money(amount + Db.num(o.shipping_fee)), "shipping_fee", o.shipping_fee,
				"payment_code", o.payment_time.equals("0") ? "" : "online", "payment_time", o.payment_time,
				"delivery_time", o.delivery_time, "delivery_address", o.delivery_address, "remark", o.remark, "reason",
				o.reason, "shipping_code", "", "refund_state", o.exception_state.equals("2") ? "1" : "0",
				"refund_amount", "0.00", "lock_state", "0", "delete_state", "0", "delay_time", "0", "finnshed_time",
				o.finnshed_time, "order_from", "1", "trade_no", "", "chain_id", "0", "chain_code", "0", "rpt_amount",
				"0.00", "rcb_amount", "0.00", "pd_amount", "0.00", "api_pay_time", o.payment_time, "goods_list", goods);
	}

	/** search_type: normal/normol = neither special nor timed; timer = has a delivery time; special; reissue. */
	private static boolean ofType(Db.Order o, String type) {
		if (type == null) return true;
		switch (type) {
		case "normal":
		case "normol":
			return o.is_special.equals("0") && o.delivery_time.isEmpty();
		case "timer":
			return !o.delivery_time.isEmpty();
		case "special":
			return o.is_special.equals("1");
		case "reissue":
			return o.is_reissue.equals("1");
		default:
			return true;
		}
	}

	private static Object list(Req q, int buyerId, int storeId) {
		List<Object> out = new ArrayList<>();
		for (int i = q.db.orders.size() - 1; i >= 0; i--) {
			Db.Order o = q.db.orders.get(i);
			if ((o.buyer_id == buyerId || o.store_id == storeId) && ofType(o, q.get("search_type")))
				out.add(orderItem(q, o));
		}
		return m("order_list", out);
	}

	// ---- J. buying

	/** cart_id "goods_id|num,goods_id|num" -> goods id -> num, each checked against stock. */
	private static Map<Db.Goods, Integer> cart(Req q) throws Fail {
		Map<Db.Goods, Integer> cart = new LinkedHashMap<>();
		for (String part : q.need("cart_id", "购物车为空").split(",")) {
			String[] gn = part.split("\\|");
			Db.Goods g = q.db.goods(Integer.parseInt(gn[0].trim()));
			int n = gn.length > 1 ? Integer.parseInt(gn[1].trim()) : 1;
			if (g == null || g.goods_state != 1) throw new Fail("商品不存在或已下架");
			if (n < 1 || g.goods_storage < n) throw new Fail(g.goods_name + " 库存不足");
			cart.merge(g, n, Integer::sum);
		}
		return cart;
	}

	private static Map<String, Object> address(Db.Member m) {
		Db.Address a = m.address;
		return a == null ? m() : m("address_id", a.address_id, "true_name", a.true_name, "mob_phone", a.mob_phone,
				"area_info", a.area_info, "address", a.address, "city_id", a.city_id, "area_id", a.area_id);
	}

	/** The member's saved addresses (the stand-in keeps one). */
	static Object addressList(Req q) throws Fail {
		Db.Member me = q.me();
		List<Object> l = new ArrayList<>();
		if (me.address != null) l.add(address(me));
		return m("address_list", l);
	}

	static Object buyStep1(Req q) throws Fail {
		Db.Member me = q.me();
		Map<String, Object> stores = new LinkedHashMap<>();
		for (Map.Entry<Db.Goods, Integer> e : cart(q).entrySet()) {
			Db.Goods g = e.getKey();
			Db.Store s = q.db.store(g.store_id);
			@SuppressWarnings("unchecked")
			Map<String, Object> sc = (Map<String, Object>) stores.computeIfAbsent("" + s.store_id,
					k -> m("store_name", s.store_name, "store_goods_total", "0.00", "store_mansong_rule_list",
							m("price", "0", "discount", "0"), "goods_list", new ArrayList<>()));
			sc.put("store_goods_total", Db.money(Db.num((String) sc.get("store_goods_total"))
					+ Db.num(g.goods_price) * e.getValue()));
			@SuppressWarnings("unchecked")
			List<Object> gl = (List<Object>) sc.get("goods_list");
			gl.add(m("goods_id", "" + g.goods_id, "goods_name", g.goods_name, "goods_price", g.goods_price, "goods_num",
					"" + e.getValue(), "goods_spec", q.db.specText(g), "goods_image_url", GoodsApi.image(q, g, 0),
					"premiums", "false"));
		}
		return m("freight_hash", "fh_" + q.get("cart_id"), "vat_hash", "vh_" + me.member_id, "address_info",
				address(me), "inv_info", m(), "store_cart_list", stores);
	}

	/** Freight per store of the cart named in freight_hash: free inside Changsha. */
	static Object changeAddress(Req q) throws Fail {
		q.me();
		String hash = q.need("freight_hash", "参数错误");
		if (!hash.startsWith("fh_")) throw new Fail("参数错误");
		Map<String, Object> content = new LinkedHashMap<>();
		Req cartReq = new Req(Map.of("cart_id", hash.substring(3)), Map.of(), q.db, q.base);
		for (Db.Goods g : cart(cartReq).keySet())
			content.put("" + g.store_id, "275".equals(q.get("city_id")) ? "0.00" : "10.00");
		return m("offpay_hash", "oh_" + q.get("city_id"), "offpay_hash_batch", "ohb_" + q.get("area_id"), "content",
				content);
	}

	static Object buyStep2(Req q) throws Fail {
		Db.Member me = q.me();
		Map<Db.Goods, Integer> cart = cart(q);
		String type = q.get("order_type", "1");
		if (!type.equals("3") && (me.address == null || !me.address.address_id.equals(q.get("address_id"))))
			throw new Fail("请选择收货地址");
		String paySn = "" + (8000000000L + q.db.nextId());
		Map<Integer, Db.Order> byStore = new LinkedHashMap<>();
		for (Map.Entry<Db.Goods, Integer> e : cart.entrySet()) {
			Db.Goods g = e.getKey();
			Db.Order o = byStore.get(g.store_id);
			if (o == null) {
				o = new Db.Order();
				o.order_id = q.db.nextId();
				o.order_sn = "" + (9000000000L + o.order_id);
				o.pay_sn = paySn;
				o.buyer_id = me.member_id;
				o.store_id = g.store_id;
				o.add_time = System.currentTimeMillis() / 1000;
				o.order_state = "5";
				o.order_type = type;
				o.delivery_time = q.get("delivery_time", "");
				o.remark = q.get("remark", "");
				o.delivery_address = type.equals("3") ? "" : me.address.area_info + " " + me.address.address;
				o.receive_mobile = me.mobile;
				byStore.put(g.store_id, o);
				q.db.orders.add(o);
			}
			if (g.is_special.equals("1") || "1".equals(q.get("is_special"))) o.is_special = "1";
			Db.Item it = new Db.Item();
			it.goods_id = g.goods_id;
			it.goods_num = e.getValue();
			it.goods_name = g.goods_name;
			it.goods_price = g.goods_price;
			it.goods_spec = q.db.specText(g);
			o.items.add(it);
			g.goods_storage -= it.goods_num;
		}
		return m("pay_sn", paySn, "order_id", "" + byStore.values().iterator().next().order_id);
	}

	// ---- J. lists and state changes

	/** A seller key lists the orders of the member's store (the seller's order screens call this too). */
	static Object buyerOrders(Req q) throws Fail {
		Db.Member me = q.me();
		return q.bySellerKey() ? list(q, -1, me.store_id) : list(q, me.member_id, -1);
	}

	static Object sellerOrders(Req q) throws Fail {
		return list(q, -1, q.myStore().store_id);
	}

	private static Db.Order mine(Req q, Db.Order o, boolean buyerToo) throws Fail {
		Db.Member me = q.me();
		if (o == null || !(o.store_id == me.store_id && me.store_id != 0 || buyerToo && o.buyer_id == me.member_id))
			throw new Fail("订单不存在");
		return o;
	}

	private static Object cancel(Req q, boolean buyerToo) throws Fail {
		Db.Order o = mine(q, q.db.order(q.num("order_id", 0)), buyerToo);
		if (o.order_state.equals("0")) throw new Fail("订单已取消");
		o.order_cancel_original_state = o.order_state;
		o.order_state = "0";
		o.reason = q.get("reason ", q.get("reason", ""));
		for (Db.Item it : o.items) q.db.goods(it.goods_id).goods_storage += it.goods_num;
		q.db.station(o.buyer_id, "订单已取消", "订单" + o.order_sn + "已取消");
		return "1";
	}

	static Object buyerCancel(Req q) throws Fail {
		return cancel(q, true);
	}

	static Object sellerCancel(Req q) throws Fail {
		return cancel(q, false);
	}

	/** 5 -> 10. For pickup orders (type 3) shipping_fee carries the pickup address. */
	static Object confirm(Req q) throws Fail {
		Db.Order o = mine(q, q.db.orderBySn(q.need("order_sn", "参数错误")), false);
		if (!o.order_state.equals("5")) throw new Fail("订单状态错误");
		String fee = q.get("shipping_fee", "0");
		if (o.order_type.equals("3")) o.delivery_address = fee;
		else if (!fee.matches("\\d+(\\.\\d+)?")) throw new Fail("请输入正确的运费");
		else o.shipping_fee = Db.money(Db.num(fee));
		o.order_state = "10";
		q.db.station(o.buyer_id, "订单已确认", "订单" + o.order_sn + "已确认，请付款");
		return "1";
	}

	/** 20 -> 30. */
	static Object deliverSend(Req q) throws Fail {
		Db.Order o = mine(q, q.db.order(q.num("order_id", 0)), false);
		if (!o.order_state.equals("20")) throw new Fail("订单状态错误");
		o.order_state = "30";
		for (Db.Item it : o.items) q.db.goods(it.goods_id).goods_salenum += it.goods_num;
		q.db.station(o.buyer_id, "订单已发货", "订单" + o.order_sn + "已发货");
		return "1";
	}

	static Object replenish(Req q) throws Fail {
		Db.Order o = mine(q, q.db.orderBySn(q.need("order_sn", "参数错误")), false);
		if (o.order_state.equals("0")) throw new Fail("订单已取消");
		o.is_reissue = "1";
		o.reissue_number = "" + q.num("reissue_number", 0);
		o.reissue_price = Db.money(Db.num(q.get("reissue_price", "0")));
		return "补货成功";
	}

	// ---- K. receipt code, bank page

	private static Object newReceipt(Req q, Db.Order o) {
		o.receipt_code = String.format("%06d", RANDOM.nextInt(1000000));
		o.receipt_time = System.currentTimeMillis();
		o.receive_mobile = q.get("receive_mobile", o.receive_mobile);
		return m("code", o.receipt_code);
	}

	static Object receiptCode(Req q) throws Fail {
		Db.Order o = mine(q, q.db.orderBySn(q.need("order_sn", "参数错误")), true);
		if (!o.receipt_code.isEmpty() && System.currentTimeMillis() - o.receipt_time < RECEIPT_VALID_MS)
			return m("error", "当前二维码未过期，不需要重置");
		return newReceipt(q, o);
	}

	static Object receiptReset(Req q) throws Fail {
		return newReceipt(q, mine(q, q.db.orderBySn(q.need("order_sn", "参数错误")), true));
	}

	static Object receiptSms(Req q) throws Fail {
		Db.Order o = q.db.orderBySn(q.need("order_sn", "参数错误"));
		if (o == null || o.receipt_code.isEmpty()) throw new Fail("随机码未生成");
		q.db.sms(q.get("receive_mobile", o.receive_mobile), "订单" + o.order_sn + "的提货码是" + o.receipt_code);
		return "1";
	}

	/** The bank's page. It only shows what the bank knows: the orders stay unpaid until markPaid. */
	static Object payPage(Req q) {
		StringBuilder rows = new StringBuilder();
		double total = 0;
		String sn = q.get("pay_sn", q.get("order_sn", ""));
		for (Db.Order o : q.db.orders)
			if (o.pay_sn.equals(sn) || o.order_sn.equals(sn)) {
				double amount = q.db.goodsAmount(o) + Db.num(o.shipping_fee);
				total += amount;
				boolean paid = !o.order_state.equals("10") && !o.payment_time.equals("0");
				rows.append("<tr><td>").append(o.order_sn).append("</td><td>").append(Db.money(amount))
						.append("</td><td class=\"state\">").append(paid ? "已支付 paid" : "未支付 unpaid")
						.append("</td></tr>");
			}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>网银支付</title></head><body>"
				+ "<h1>网银支付</h1><p>银行：" + q.get("plantBankId", q.get("payment_code", "")) + "</p>"
				+ (rows.length() == 0 ? "<p>订单不存在</p>"
						: "<table><tr><th>订单号</th><th>金额</th><th>状态</th></tr>" + rows + "</table><p>合计："
								+ Db.money(total) + "</p><p>请在网上银行完成付款，到账后订单状态自动更新。</p>")
				+ "</body></html>";
		return new Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- L. evaluation

	static Object evaluate(Req q) throws Fail {
		Db.Member me = q.me();
		Db.Order o = q.db.orderBySn(q.need("order_sn", "参数错误"));
		if (o == null || o.buyer_id != me.member_id) throw new Fail("订单不存在");
		if (!o.order_state.equals("40")) throw new Fail("订单未完成，不能评价");
		if (o.is_evaluate_store.equals("1")) throw new Fail("该订单已评价");
		Db.Evaluation e = new Db.Evaluation();
		e.id = q.db.nextId();
		e.order_sn = o.order_sn;
		e.store_id = o.store_id;
		e.member_id = me.member_id;
		e.evaluation_reasons = q.get("evaluation_reasons", "");
		e.date_time = Db.now();
		q.db.evaluations.add(e);
		o.is_evaluate_store = "1";
		o.evaluation_state = "1";
		return "1";
	}

	private static Object records(Req q, int type, int storeId, int memberId) {
		List<Db.Evaluation> l = new ArrayList<>();
		for (Db.Evaluation e : q.db.evaluations)
			if (e.type == type && (storeId == 0 || e.store_id == storeId) && (memberId == 0 || e.member_id == memberId))
				l.add(0, e);
		List<Object> out = new ArrayList<>();
		for (Db.Evaluation e : q.page(l, q.num("page", 1), 10)) {
			Db.Store s = q.db.store(e.store_id);
			Db.Member b = q.db.member(e.member_id);
			out.add(m("id", "" + e.id, "order_sn", e.order_sn, "store_id", "" + s.store_id, "store_name", s.store_name,
					"store_avatar", GoodsApi.storeAvatar(q, s), "store_servicecredit", "" + s.store_servicecredit,
					"member_id", "" + b.member_id, "member_name", b.username, "member_avatar", AccountApi.avatar(q, b),
					"evaluate_person_id", "" + (type == 1 ? b.member_id : s.store_id), "evaluate_who_id",
					"" + (type == 1 ? s.store_id : b.member_id), "evaluation_score", e.evaluation_score,
					"evaluation_reasons", e.evaluation_reasons, "date_time", e.date_time));
		}
		return out;
	}

	/** With store_id: what buyers said about that store. Else type 1 = what I wrote, type 2 = what stores said about me. */
	static Object evaluationRecord(Req q) throws Fail {
		int store = q.num("store_id", 0);
		if (store != 0) return records(q, 1, store, 0); // a store's evaluations are open to guests too
		Db.Member me = q.me();
		return "2".equals(q.get("evaluate_type")) ? records(q, 2, 0, me.member_id) : records(q, 1, 0, me.member_id);
	}

	/** type 2 = what buyers said about my store, type 1 = what my store wrote about buyers. */
	static Object storeEvaluationRecord(Req q) throws Fail {
		Db.Store s = q.myStore();
		return records(q, "1".equals(q.get("evaluate_type")) ? 2 : 1, s.store_id, 0);
	}
}
