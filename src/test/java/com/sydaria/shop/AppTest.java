package com.sydaria.shop;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sydaria.shop.utils.MsgUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.console.Navigator;
import stubs.server.ChatServer;
import stubs.server.ShopServer;

/** Each test gets fresh stand-ins on free loopback ports, the app pointed at them, and a navigator. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer shop;
	protected ChatServer chat;
	protected final Navigator nav = new Navigator();

	/** A new device for each test: the app's static database helpers and event bus don't carry over. */
	@Before
	public void freshDevice() {
		OpenHelperManager.setHelper(null);
		ReflectionHelpers.setStaticField(MsgUtil.class, "helper", null);
		MsgUtil.init(nav.app());
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
	}

	@Before
	public void startStandIns() throws Exception {
		shop = new ShopServer().start(0);
		chat = new ChatServer(shop).start(0);
		System.setProperty("shop.server", shop.base());
		System.setProperty("shop.chat", chat.base());
	}

	/** Logs in from the launcher's login screen as a seeded member (password 123456) and waits for the main screen. */
	protected MainFragmentManager loginAs(String username) {
		nav.launch();
		nav.type("loginNameID", username);
		nav.type("loginPassWordID", "123456");
		nav.tap("submitID");
		nav.until("the main screen", () -> nav.top() instanceof MainFragmentManager);
		nav.settle();
		return (MainFragmentManager) nav.top();
	}

	/** Data rows of an XListView (its header and footer not counted). */
	protected int rows(String key) {
		return ((HeaderViewListAdapter) ((ListView) nav.find(key)).getAdapter()).getWrappedAdapter().getCount();
	}

	@After
	public void stopStandIns() {
		chat.stop();
		shop.stop();
	}
}
