/*
 * Name and value string pair, both set through the constructor.
 */
package com.sydaria.shop.bean;

public class Sort {
	public String name;
	public String value;

	public Sort(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
