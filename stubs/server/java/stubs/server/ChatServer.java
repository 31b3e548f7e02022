/*
 * Stand-in for the shop's chat server, written for this project (not the real server).
 * Socket.IO on loopback (netty-socketio speaks to the app's socket.io-client 1.0.2):
 *   client "update_user" {"u_id", "key"}  -> the socket now belongs to that member; its unread messages come back
 *                                            as "get_msg_list" {"<m_id>": message, ...}
 *   client "send_msg" message              -> relayed unchanged as "get_msg" to every socket of member t_id
 *   client "del_msg" {"max_id", "f_id"}    -> messages from f_id to me up to max_id count as read
 * Messages themselves are created by the shop server's member_chat/send_msg and live in its Db.
 */
package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatServer {
	private final ShopServer shop;
	private SocketIOServer io;
	private int port;

	public ChatServer(ShopServer shop) {
		this.shop = shop;
	}

	/** Starts on 127.0.0.1; port 0 picks a free port. */
	public ChatServer start(int port) throws IOException {
		if (port == 0)
			try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				port = s.getLocalPort();
			}
		this.port = port;
		Configuration c = new Configuration();
		c.setHostname("127.0.0.1");
		c.setPort(port);
		c.getSocketConfig().setReuseAddress(true); // a restart binds while the last run's connections close
		io = new SocketIOServer(c);
		io.addEventListener("update_user", Map.class, (client, data, ack) -> identify(client, data));
		io.addEventListener("send_msg", Map.class, (client, data, ack) -> relay(data));
		io.addEventListener("del_msg", Map.class, (client, data, ack) -> read(client, data));
		io.start();
		return this;
	}

	public void stop() {
		if (io != null) io.stop();
		io = null;
	}

	/** e.g. http://127.0.0.1:8124 */
	public String base() {
		return "http://127.0.0.1:" + port;
	}

	private static int num(Object o) {
		try {
			return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String room(int memberId) {
		return "member:" + memberId;
	}

	private void identify(SocketIOClient client, Map<?, ?> data) {
		Map<String, Object> unread = new LinkedHashMap<>();
		Db db = shop.db;
		synchronized (db) {
			Db.Member m = db.memberByKey(data.get("key") == null ? null : String.valueOf(data.get("key")));
			if (m == null) m = db.member(num(data.get("u_id")));
			if (m == null) return;
			if (client.has("member")) client.leaveRoom(room(client.get("member")));
			client.set("member", m.member_id);
			client.joinRoom(room(m.member_id));
			for (Db.Chat c : db.chats)
				if (c.t_id == m.member_id && !c.read) unread.put("" + c.m_id, SupplyApi.message(db, shop.base(), c));
		}
		if (!unread.isEmpty()) client.sendEvent("get_msg_list", unread);
	}

	/** Keeps the requirement the chat is about (the HTTP send does not carry it), then relays. */
	private void relay(Map<?, ?> msg) {
		int to = num(msg.get("t_id"));
		Db db = shop.db;
		synchronized (db) {
			Object req = msg.get("requirementID");
			for (Db.Chat c : db.chats)
				if (c.m_id == num(msg.get("m_id")) && req != null) {
					c.requirementID = String.valueOf(req);
					Db.Requirement r = db.requirement(num(req));
					if (r != null && r.member_id != c.f_id && !r.engaged.contains(c.f_id)) r.engaged.add(c.f_id);
				}
		}
		if (to != 0) io.getRoomOperations(room(to)).sendEvent("get_msg", msg);
	}

	private void read(SocketIOClient client, Map<?, ?> data) {
		if (!client.has("member")) return;
		int me = client.get("member"), from = num(data.get("f_id")), max = num(data.get("max_id"));
		synchronized (shop.db) {
			for (Db.Chat c : shop.db.chats) if (c.t_id == me && c.f_id == from && c.m_id <= max) c.read = true;
		}
	}
}
