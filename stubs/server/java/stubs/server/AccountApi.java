/*
 * Stand-in for the shop's backend, written for this project (not the real server).
 * Login, registration, SMS codes, member info and roles, areas, uploads, app version.
 */
package stubs.server;

import static stubs.server.Req.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class AccountApi {
	private static final Random RANDOM = new Random();

	private AccountApi() {
	}

	static String avatar(Req q, Db.Member m) {
		return q.url(m.avatar.isEmpty() ? "/data/upload/shop/avatar/avatar_" + m.member_id + ".png" : m.avatar);
	}

	static Object login(Req q) throws Fail {
		Db.Member m = q.db.memberByName(q.need("username", "请输入用户名"));
		if (m == null || !m.password.equals(q.get("password", ""))) throw new Fail("用户名或密码错误");
		return m("username", m.username, "userid", "" + m.member_id, "key", m.key, "seller_key", m.seller_key,
				"seller_id", m.store_id == 0 ? "" : "" + m.store_id, "is_merchandiser", m.is_merchandiser,
				"is_seller", m.is_seller, "merchandiserCity", m.city, "seller_city", m.city, "sc_name", m.sc_name,
				"member_avatar", avatar(q, m), "reputation_scores", m.reputation_scores);
	}

	private static String newCode(Req q, String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		q.db.smsCodes.put(mobile, code);
		q.db.sms(mobile, "您的验证码是" + code);
		return code;
	}

	/** The typed authCode must be the last code texted to this number. */
	private static void checkCode(Req q, String mobile) throws Fail {
		if (!q.get("authCode", "").equals(q.db.smsCodes.get(mobile))) throw new Fail("验证码错误");
	}

	private static String mobile(Req q) throws Fail {
		String mobile = q.need("mobile", "请输入手机号");
		if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
		return mobile;
	}

	static Object checkMobile(Req q) throws Fail {
		String mobile = mobile(q);
		if (q.db.memberByMobile(mobile) != null) throw new Fail("该手机号已注册");
		return m("invitation_code", newCode(q, mobile));
	}

	static Object register(Req q) throws Fail {
		String mobile = mobile(q), name = q.need("username", "请输入用户名"), pwd = q.need("password", "请输入密码");
		checkCode(q, mobile);
		if (!pwd.equals(q.get("password_confirm"))) throw new Fail("两次输入的密码不一致");
		if (q.db.memberByName(name) != null) throw new Fail("用户名已存在");
		if (q.db.memberByMobile(mobile) != null) throw new Fail("该手机号已注册");
		Db.Member m = new Db.Member();
		m.member_id = q.db.nextId();
		m.username = name;
		m.password = pwd;
		m.mobile = mobile;
		m.key = "key_" + name + "_" + m.member_id;
		q.db.members.add(m);
		q.db.smsCodes.remove(mobile);
		return m("userid", "" + m.member_id, "username", name, "key", m.key);
	}

	static Object checkMember(Req q) throws Fail {
		if (q.db.memberByName(q.need("username", "请输入用户名")) != null) throw new Fail("用户名已存在");
		return "1";
	}

	static Object captcha(Req q) throws Fail {
		return newCode(q, mobile(q));
	}

	static Object nicknameByMobile(Req q) throws Fail {
		String mobile = mobile(q);
		Db.Member m = q.db.memberByMobile(mobile);
		if (m == null) throw new Fail("该手机号未注册");
		q.db.sms(mobile, "您的用户名是" + m.username);
		return "1";
	}

	static Object captchaByNickname(Req q) throws Fail {
		Db.Member m = q.db.memberByName(q.need("user_name", "请输入用户名"));
		if (m == null) throw new Fail("用户不存在");
		if (m.mobile.isEmpty()) throw new Fail("该用户未绑定手机");
		return newCode(q, m.mobile);
	}

	static Object newPassword(Req q) throws Fail {
		Db.Member m = q.db.memberByName(q.need("nick_name", "请输入用户名"));
		if (m == null) throw new Fail("用户不存在");
		checkCode(q, m.mobile);
		m.password = q.need("password", "请输入新密码");
		q.db.smsCodes.remove(m.mobile);
		return "1";
	}

	static Object sms(Req q) throws Fail {
		return m("invitation_code", newCode(q, mobile(q)));
	}

	static Object isBindMobile(Req q) throws Fail {
		return q.me().mobile.isEmpty() ? "0" : "1";
	}

	static Object bindMobile(Req q) throws Fail {
		Db.Member me = q.me(), other = q.db.memberByMobile(mobile(q));
		if (other != null && other != me) throw new Fail("该手机号已被绑定");
		checkCode(q, q.get("mobile"));
		me.mobile = q.get("mobile");
		q.db.smsCodes.remove(me.mobile);
		return "1";
	}

	static Object memberIndex(Req q) throws Fail {
		Db.Member m = q.me();
		return m("member_info", m("username", m.username, "point", m.point, "available_rc_balance",
				m.available_rc_balance, "predepoit", m.predepoit, "avator", avatar(q, m)));
	}

	static Object myStatistics(Req q) throws Fail {
		Db.Member m = q.me();
		Db db = q.db;
		List<String> cgs = new ArrayList<>();
		for (Db.Browse b : db.history(m.member_id, "cgxq"))
			if (!cgs.contains(b.fields.get("member_id"))) cgs.add(b.fields.get("member_id"));
		return m("goodsCountForFavorites", "" + db.favs(db.fav_goods, m.member_id).size(),
				"storeCountForFavorites", "" + db.favs(db.fav_stores, m.member_id).size(),
				"goodsCountForHistory", "" + db.history(m.member_id, "goods").size(),
				"storeCountForHistory", "" + db.history(m.member_id, "store").size(),
				"cgsCountForFavorites", "" + db.favs(db.fav_cgs, m.member_id).size(),
				"cgsCountForHistory", "" + cgs.size(),
				"cgxqCountForHistory", "" + db.history(m.member_id, "cgxq").size());
	}

	static Object editAvatar(Req q) throws Fail {
		Db.Member m = q.me();
		m.avatar = q.need("avatar", "请上传头像");
		return "更新成功";
	}

	static Object applyPurchasing(Req q) throws Fail {
		Db.Member m = q.me();
		if (m.is_merchandiser.equals("1")) throw new Fail("您已经是采购师");
		q.need("user_name", "请输入姓名");
		q.need("card_id", "请输入身份证号");
		q.need("card_id_photo", "请上传身份证照片");
		for (String k : new String[] { "invitation_code", "user_name", "card_id", "job", "email",
				"emergency_contact_name", "emergency_contact_mobile", "card_id_photo", "business_card_photo" })
			m.applications.put("cgs_" + k, q.get(k, ""));
		m.is_merchandiser = "1";
		return "申请成功";
	}

	static Object storeJoinin(Req q) throws Fail {
		Db.Member m = q.me();
		if (m.store_id != 0) throw new Fail("您已经开通了店铺");
		String name = q.need("company_name", "请输入店铺名称");
		for (Db.Store s : q.db.stores) if (s.store_name.equals(name)) throw new Fail("店铺名称已存在");
		for (Map.Entry<String, String> e : q.p.entrySet())
			if (!e.getKey().equals("key")) m.applications.put("store_" + e.getKey(), e.getValue());
		Db.Store s = new Db.Store();
		s.store_id = q.db.nextId();
		s.member_id = m.member_id;
		s.store_name = name;
		s.company_name = name;
		s.store_address = q.get("company_address", "");
		s.gc_id = q.db.categories.get(0).gc_id;
		q.db.stores.add(s);
		m.store_id = s.store_id;
		m.is_seller = "1";
		m.seller_key = "skey_" + m.username + "_" + m.member_id;
		if (m.sc_name.isEmpty()) m.sc_name = q.db.categories.get(0).gc_name;
		return m("error", "申请成功，等待审核"); // its one caller shows the error text and nothing else
	}

	static Object areaList(Req q) {
		return m("area_list", q.db.areas);
	}

	static Object upload(Req q) throws Fail {
		byte[] pic = q.files.get("pic");
		if (pic == null || pic.length == 0) return m("status", 0, "url", "");
		String path = "/data/upload/mobile/" + q.db.nextId() + ".jpg";
		q.db.uploads.put(path, pic);
		return m("status", 1, "url", q.url(path));
	}

	static Object apkVersion(Req q) {
		return m("version", q.db.apk_version, "url", q.url("/data/upload/app/shop.apk"));
	}
}
