/*
 * The start command (README), not part of the app: starts the backend and chat stand-ins on loopback (or, when another
 * start command runs them, joins those as a second phone), points the app at them, launches the app's launcher
 * activity under Robolectric and prints what each screen shows. Commands on standard input drive it; "help" lists them.
 */
package stubs.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ChatServer;
import stubs.server.ShopServer;

public class ShopConsole {

	private static final String HELP = "commands: tap KEY [N] | type KEY TEXT | item LIST POSITION | choose KEY TEXT | search KEY\n"
			+ "  | drag KEY DY | pause MS | back | menu | pick | show | quit\n"
			+ "KEY is a view's id name (as shown in [brackets]) or its text; N picks the N-th match (0 first).\n"
			+ "choose picks a drop-down's entry; search presses the keyboard's search key in a field; drag pulls a\n"
			+ "finger DY pixels down (negative: up) across a view, e.g. drag listView 300 refreshes a list; pause lets\n"
			+ "MS milliseconds of the app's time pass. pick answers the app's request for a picture (the gallery) with one.";

	public static void main(String[] args) throws Exception {
		// The first two arguments override the backend port 8123 and the chat port 8124; a
		// non-numeric argument makes parseInt throw before anything starts.
		int shopPort = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
		int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : 8124;
		String shopBase = "http://127.0.0.1:" + shopPort, chatBase = "http://127.0.0.1:" + chatPort;
		ShopServer shop = null;
		ChatServer chat = null;
		try {
			shop = new ShopServer().start(shopPort).printTexts(System.out);
			chat = new ChatServer(shop).start(chatPort);
			System.out.println("backend stand-in at " + shopBase + ", chat stand-in at " + chatBase
					+ "; each text the backend sends shows here as: sms MOBILE: TEXT");
		} catch (Exception e) {
			// A second phone is assumed only when the backend never started here (shop is still
			// null) and something already answers at shopBase, for instance a first console
			// holding port 8123; if the backend started but chat failed, this exits with 1.
			if (shop != null || !answers(shopBase)) {
				System.out.println("the stand-ins could not start (" + e + ")");
				System.exit(1);
				return;
			}
			System.out.println("the stand-ins run in another start command: this one is a second phone with its own"
					+ " app data, using them at " + shopBase + " and " + chatBase + " (texts show in the first)");
		}
		// Set before the Robolectric run so that code reading these properties during the session
		// gets the loopback addresses.
		System.setProperty("shop.server", shopBase);
		System.setProperty("shop.chat", chatBase);
		// Blocks on this thread until the user types quit or standard input ends; each failure's
		// trace prints and makes the exit code 1.
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		if (chat != null) {
			chat.stop();
			shop.stop();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Whether a backend stand-in answers at base (one that another start command runs). */
	private static boolean answers(String base) {
		try {
			// Only an HTTP 200 from the backend's apk_version call counts, and a connect or read
			// taking over 2 s counts as no backend.
			HttpURLConnection c = (HttpURLConnection) new URL(base + "/mobile/index.php?act=index&op=apk_version")
					.openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			return c.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			Navigator nav = new Navigator();
			nav.launch();
			System.out.println(HELP);
			print(nav);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				// At most three words, so the third keeps its spaces: "type search red shoes"
				// types "red shoes" into search; a missing word throws
				// ArrayIndexOutOfBoundsException, printed below.
				String[] w = line.trim().split("\\s+", 3);
				try {
					switch (w[0]) {
					case "tap":
						nav.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
						break;
					case "type":
						nav.type(w[1], w.length > 2 ? w[2] : "");
						break;
					case "item":
						nav.item(w[1], Integer.parseInt(w[2]));
						break;
					case "choose":
						nav.choose(w[1], w[2]);
						break;
					case "search":
						nav.search(w[1]);
						break;
					case "drag":
						nav.drag(w[1], Integer.parseInt(w[2]));
						break;
					case "pause":
						nav.pause(Long.parseLong(w[1]));
						break;
					case "back":
						nav.back();
						break;
					case "menu":
						// Calls a public no-argument showMenu on the top activity by reflection;
						// an activity without one throws NoSuchMethodException.
						nav.top().getClass().getMethod("showMenu").invoke(nav.top());
						nav.settle();
						break;
					case "pick":
						nav.pickPicture(0x3366cc);
						break;
					case "show":
						nav.settle();
						break;
					case "quit":
						return;
					default:
						System.out.println(HELP);
						// Skips print, so an unknown command shows only the help.
						continue;
					}
				} catch (Throwable e) {
					System.out.println("! " + e);
				}
				print(nav);
			}
		}

		/**
		 * Navigator's toast and external lists only grow, so these counters make each entry print
		 * once.
		 */
		private int toastsPrinted;
		private int externalPrinted;

		private void print(Navigator nav) {
			// top is null once the last activity has finished.
			System.out.print(nav.top() == null ? "(the app has closed)\n" : nav.screen());
			for (; toastsPrinted < nav.toasts.size(); toastsPrinted++) {
				System.out.println("toast: " + nav.toasts.get(toastsPrinted));
			}
			for (; externalPrinted < nav.external.size(); externalPrinted++) {
				System.out.println("intent for another app: " + nav.external.get(externalPrinted));
			}
			System.out.println("> ");
		}
	}
}
