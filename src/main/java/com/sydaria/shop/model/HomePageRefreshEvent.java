/*
 * Empty type with no fields; only its class identity carries information.
 */
package com.sydaria.shop.model;

public class HomePageRefreshEvent {
	public HomePageRefreshEvent() {
		super();
	}
}
