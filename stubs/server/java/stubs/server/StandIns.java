/*
 * Stand-in for the shop's backend and chat server, written for this project (not the real servers).
 * Starts both on loopback: java stubs.server.StandIns [httpPort [chatPort]]  (defaults 8123 and 8124).
 * Point the app at them with -Dshop.server=<shop base> -Dshop.chat=<chat base>.
 */
package stubs.server;

public class StandIns {
	public static void main(String[] args) throws Exception {
		ShopServer shop = new ShopServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
		ChatServer chat = new ChatServer(shop).start(args.length > 1 ? Integer.parseInt(args[1]) : 8124);
		System.out.println("shop.server=" + shop.base());
		System.out.println("shop.chat=" + chat.base());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			chat.stop();
			shop.stop();
		}));
	}
}
