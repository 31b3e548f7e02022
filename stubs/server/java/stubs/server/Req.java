/*
 * Stand-in for the shop's backend, written for this project (not the real server).
 * One request as the handlers see it: merged params, the caller's identity, paging.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Req {
	final Map<String, String> p;
	final Map<String, byte[]> files;
	final Db db;
	final String base;
	boolean hasmore;
	int pageTotal = 1;

	Req(Map<String, String> p, Map<String, byte[]> files, Db db, String base) {
		this.p = p;
		this.files = files;
		this.db = db;
		this.base = base;
	}

	/** A param, or null when it is missing, empty or the literal "null" the client sometimes sends. */
	String get(String k) {
		String v = p.get(k);
		return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
	}

	String get(String k, String def) {
		String v = get(k);
		return v == null ? def : v;
	}

	int num(String k, int def) {
		try {
			return Integer.parseInt(get(k, "" + def));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	String need(String k, String error) throws Fail {
		String v = get(k);
		if (v == null) throw new Fail(error);
		return v;
	}

	Db.Member meOrNull() {
		return db.memberByKey(get("key"));
	}

	Db.Member me() throws Fail {
		Db.Member m = meOrNull();
		if (m == null) throw new Fail("请登录");
		return m;
	}

	boolean bySellerKey() {
		Db.Member m = meOrNull();
		return m != null && !m.seller_key.isEmpty() && m.seller_key.equals(get("key"));
	}

	Db.Store myStore() throws Fail {
		Db.Store s = db.store(me().store_id);
		if (s == null) throw new Fail("您还没有开通店铺");
		return s;
	}

	/** Cuts one page (1-based) out of the list and records hasmore / page_total for the envelope. */
	<T> List<T> page(List<T> all, int cur, int size) {
		if (size < 1) size = 10;
		if (cur < 1) cur = 1;
		pageTotal = (all.size() + size - 1) / size;
		hasmore = cur < pageTotal;
		int from = Math.min(all.size(), (cur - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	String url(String path) {
		return path.startsWith("http") ? path : base + path;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}

/** A failed call: answered as code 400 with datas {"error": ...}. */
class Fail extends Exception {
	final Map<String, Object> datas;

	Fail(String error) {
		this(Req.m("error", error));
	}

	Fail(Map<String, Object> datas) {
		super(String.valueOf(datas.get("error")));
		this.datas = datas;
	}
}

/** A reply that is not the JSON envelope (the bank page). */
class Raw {
	final String type;
	final byte[] body;

	Raw(String type, byte[] body) {
		this.type = type;
		this.body = body;
	}
}
