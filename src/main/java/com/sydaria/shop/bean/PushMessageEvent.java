/*
 * Gson model holding the is_new_message value as an int.
 */
package com.sydaria.shop.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushMessageEvent implements Serializable {
	
	@SerializedName("is_new_message")
	public int is_new_message;

}
