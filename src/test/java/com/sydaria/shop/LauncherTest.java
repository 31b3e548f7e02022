/*
 * Robolectric tests of the launcher and the main screen's lifecycle. One test checks that a guest
 * reaches the market with the tab group gone; the other checks that leaving the main screen also
 * stops its queued message check.
 */
package com.sydaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.sydaria.shop.ui.home.BuildingMarketFragment;
import com.sydaria.shop.ui.mine.LoginActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LauncherTest extends AppTest {

	@Test
	public void launcherShowsLoginAndGuestReachesMarketWithoutTabs() {
		assertTrue(nav.launch() instanceof LoginActivity);
		nav.tap("casualWander");
		MainFragmentManager main = (MainFragmentManager) nav.top();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BuildingMarketFragment);
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_group).getVisibility());
	}

	@Test
	public void leavingTheMainScreenEndsItsMinutelyMessageCheck() {
		nav.launch();
		nav.tap("casualWander");
		MainFragmentManager main = (MainFragmentManager) nav.top();
		// The first back press only warns; the second finishes the activity, and settle lets it
		// reach destroyed.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null); // 再按一次退出程序
		nav.settle();
		assertTrue(main.isDestroyed());
		// Reads the main screen's private handler to check that no message 998 stays queued after
		// destroy.
		Handler poll = ReflectionHelpers.getField(main, "handler");
		assertFalse(poll.hasMessages(998)); // the next check, a minute on
	}
}
