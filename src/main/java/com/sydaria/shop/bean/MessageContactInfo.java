/*
 * ORMLite row in the message_contacts table that summarises one conversation: the other party, the
 * last message and its time, and a new-message flag. updateMessage overwrites these fields from a
 * MessageInfo.Message, taking the contact from the sender or the recipient depending on the
 * direction of the message.
 */
package com.sydaria.shop.bean;

import com.sydaria.shop.utils.AppUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "message_contacts")
public class MessageContactInfo {
	@DatabaseField(generatedId=true)
	public int id;
	@DatabaseField
	public String contact_name;
	@DatabaseField
	public String contact_img;
	@DatabaseField
	public String last_time;
	@DatabaseField
	public String last_msg;
	/**
	 * The field initializer runs on every construction, so a new row takes the current AppUtil
	 * value until updateMessage refreshes it.
	 */
	@DatabaseField
	public String my_identity = AppUtil.getUserControlType();
	@DatabaseField
	public int contact_id;
	@DatabaseField
	public int is_seller;
	@DatabaseField
	public int is_special;
	@DatabaseField
	public boolean is_new;
	/**
	 * 需求id
	 */
	@DatabaseField
	public String requirementID;
	
	/**
	 * With get true the message counts as received: the sender (f_id, f_name) becomes the contact
	 * and is_new is set. With false it counts as sent: the recipient (t_id, t_name) becomes the
	 * contact and is_new is cleared. contact_img changes only when the message carries a user,
	 * otherwise the previous image is kept.
	 */
	public void updateMessage(MessageInfo.Message m, boolean get){
		if(m.user != null){
			this.contact_img = m.user.avatar;
		}
		if(get){
			this.contact_id = m.f_id;
			this.contact_name = m.f_name;
			this.is_new = true;
		}else{
			this.contact_id = m.t_id;
			this.contact_name = m.t_name;
			this.is_new = false;
		}
		this.last_time = m.add_time;
		this.last_msg = m.t_msg;
		this.my_identity = AppUtil.getUserControlType();
		this.is_seller = m.is_seller;
		this.is_special = m.is_special;
		this.requirementID = m.requirementID;
	}

	@Override
	public String toString() {
		return "MessageContactInfo [id=" + id + ", contact_name="
				+ contact_name + ", contact_img=" + contact_img
				+ ", last_time=" + last_time + ", last_msg=" + last_msg
				+ ", my_identity=" + my_identity + ", contact_id="
				+ contact_id + ", is_seller=" + is_seller + ", is_special="
				+ is_special + ", is_new=" + is_new + ", requirementID="
				+ requirementID + "]";
	}
	
	
}
