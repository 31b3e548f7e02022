/*
 * Event carrying a chat message together with a get flag that starts false.
 */
package com.sydaria.shop.bean;

public class MsgNewEvent {
	public MessageInfo.Message msg;
	public boolean get = false;
}
