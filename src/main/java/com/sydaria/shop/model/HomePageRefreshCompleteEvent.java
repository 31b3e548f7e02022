/*
 * Holds no fields; an instance carries meaning only through its type.
 */
package com.sydaria.shop.model;

public class HomePageRefreshCompleteEvent {
	public HomePageRefreshCompleteEvent() {
		super();
	}

}
