package com.sydaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sydaria.shop.ui.home.BuildingMarketFragment;
import com.sydaria.shop.ui.mine.LoginActivity;

import org.junit.Test;

public class LauncherTest extends AppTest {

	@Test
	public void launcherShowsLoginAndGuestReachesMarketWithoutTabs() {
		assertTrue(nav.launch() instanceof LoginActivity);
		nav.tap("casualWander");
		MainFragmentManager main = (MainFragmentManager) nav.top();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BuildingMarketFragment);
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_group).getVisibility());
	}
}
