/*
 * Gson model holding the error text of a response, with a fixed serialVersionUID so serialized
 * forms stay compatible.
 */
package com.sydaria.shop.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Error implements Serializable {
	
	private static final long serialVersionUID = -2304411628396182737L;
	
	@SerializedName("error")
	public String error;
	
}
