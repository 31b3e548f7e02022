/*
 * Gson model of a push-message response: an error string plus message_list, each entry holding a
 * title, a body and a time string.
 */
package com.sydaria.shop.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushMessage implements Serializable {
	
	@SerializedName("error")
	public String error;
	
	@SerializedName("message_list")
	public List<Msg> message_list;
	
	public static class Msg {
		@SerializedName("message_title")
		public String message_title;
		@SerializedName("message_body")
		public String message_body;
		@SerializedName("message_time")
		public String message_time;
	}

}
