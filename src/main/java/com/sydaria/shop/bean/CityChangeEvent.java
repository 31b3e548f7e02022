/*
 * Event carrying a city name in one public field.
 */
package com.sydaria.shop.bean;

public class CityChangeEvent {
	public String city_name;
	
}
