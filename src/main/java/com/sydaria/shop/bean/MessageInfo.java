/*
 * Message data that is both parsed from JSON with Gson and stored with ORMLite in the messages,
 * users and goods tables. A Message points to one User through the user_id foreign column, which
 * ORMLite refreshes automatically, and owns a collection of Goods rows loaded eagerly, each
 * pointing back to its Message through msg. compareTo orders messages by add_time, and clone
 * produces a copy that shares its user and goods_info references.
 */
package com.sydaria.shop.bean;

import com.sydaria.shop.utils.AppUtil;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class MessageInfo implements Serializable {

	/**
	 * Messages of one response, as parsed by Gson; this field itself is not stored by ORMLite.
	 */
	public List<Message> msgList;
	
	@DatabaseTable(tableName = "messages")
	public static class Message implements Serializable,
			Comparable<MessageInfo.Message> {
		/**
		 * Local primary key generated by the database, separate from the m_id that comes in the
		 * JSON.
		 */
		@DatabaseField(generatedId = true)
		public int id;
		@DatabaseField(canBeNull = false)
		@SerializedName("m_id")
		public int m_id;
		@DatabaseField(canBeNull = false)
		@SerializedName(value = "t_id")
		public int t_id;
		@DatabaseField(canBeNull = false)
		@SerializedName("t_name")
		public String t_name;
		@DatabaseField(canBeNull = false)
		@SerializedName("f_id")
		public int f_id;
		@DatabaseField(canBeNull = false)
		@SerializedName("f_name")
		public String f_name;
		/**
		 * Defaults to the current AppUtil value whenever a Message is constructed.
		 */
		@DatabaseField(columnName = "my_identity")
		public String my_identity = AppUtil.getUserControlType();
		@DatabaseField(columnName = "f_ip")
		@SerializedName("f_ip")
		public String f_ip;
		@DatabaseField(columnName = "goods_id")
		@SerializedName("goods_id")
		public int goods_id;
		@DatabaseField(columnName = "add_time")
		@SerializedName("add_time")
		public String add_time;
		@DatabaseField(columnName = "is_seller")
		@SerializedName("is_seller")
		public int is_seller;
		@DatabaseField(columnName = "is_special")
		@SerializedName("is_special")
		public int is_special;
		@DatabaseField(columnName = "t_msg")
		@SerializedName("t_msg")
		public String t_msg;
		@DatabaseField(columnName = "requirementID")
		@SerializedName("requirementID")
		public String requirementID;
		/**
		 * May be null; foreignAutoRefresh makes ORMLite load the whole User row when it reads a
		 * Message.
		 */
		@DatabaseField(canBeNull = true, foreign = true, columnName = "user_id", foreignAutoRefresh = true)
		@SerializedName("user")
		public User user;
		/**
		 * Loaded together with the Message because the collection is eager; ORMLite matches the
		 * rows through the msg field of Goods.
		 */
		@ForeignCollectionField(eager = true)
		@SerializedName("goods_info")
		public Collection<Goods> goods_info;

		/**
		 * A new Message copies every field except id, which stays 0, and my_identity, which takes
		 * the current AppUtil value instead of this message's. user and goods_info are the same
		 * objects in both messages.
		 */
		@Override
		public Message clone() {
			Message m = new Message();
			m.m_id = m_id;
			m.t_id = t_id;
			m.t_name = t_name;
			m.f_id = f_id;
			m.f_name = f_name;
			m.f_ip = f_ip;
			m.goods_id = goods_id;
			m.add_time = add_time;
			m.is_seller = is_seller;
			m.is_special = is_special;
			m.t_msg = t_msg;
			m.user = user;
			m.requirementID = requirementID;
			m.goods_info = goods_info;
			return m;
		}

		/**
		 * JSON-style text: goods_info is always written as an empty array, requirementID is
		 * written without quotes, and user is written as its own toString or nothing at all when
		 * null.
		 */
		@Override
		public String toString() {
			return "{\"m_id\":" + m_id + ",\"t_id\":" + t_id
					+ ", \"t_name\":\"" + t_name + "\",\"f_id\":" + f_id
					+ ",\"f_name\":\"" + f_name + "\", \"f_ip\":\"" + f_ip
					+ "\",\"goods_id\":" + goods_id + ", \"add_time\":\""
					+ add_time + "\", \"is_seller\":" + is_seller
					+ ", \"is_special\":" + is_special + ", \"requirementID\":"
					+ requirementID + ", \"t_msg\":\"" + t_msg
					+ "\", \"user\":" + (user == null ? "" : user.toString())
					+ ",\"goods_info\":[],\"my_identity\":\"" + my_identity
					+ "\"}";
		}

		/**
		 * Parses both add_time values as yyyy-MM-dd HH:mm:ss. An earlier time returns -1, a later
		 * one 1, and equal times 0. If either value fails to parse, the stack trace is printed and
		 * 0 is returned, so such messages compare as equal to everything.
		 */
		@Override
		public int compareTo(Message another) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date me = null;
			Date you = null;
			try {
				me = formatter.parse(this.add_time);
				you = formatter.parse(another.add_time);
				if (me.before(you)) {
					return -1;
				} else if (me.after(you)) {
					return 1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

	/**
	 * Only the fields that carry a DatabaseField annotation are stored. member_id through grade_id
	 * exist only in parsed JSON and are lost when a User is read back from the database.
	 */
	@DatabaseTable(tableName = "users")
	public static class User implements Serializable {
		@DatabaseField(generatedId = true)
		public int id;
		@SerializedName("u_id")
		@DatabaseField(columnName = "u_id")
		public int u_id;
		@SerializedName("u_name")
		@DatabaseField(columnName = "u_name")
		public String u_name;
		@SerializedName("update_time")
		@DatabaseField(columnName = "update_time")
		public String update_time;
		@SerializedName("connected")
		@DatabaseField(columnName = "connected")
		public int connected;
		@SerializedName("avatar")
		@DatabaseField(columnName = "avatar")
		public String avatar;
		@SerializedName("disconnect_time")
		@DatabaseField(columnName = "disconnect_time")
		public String disconnect_time;
		@SerializedName("online")
		@DatabaseField(columnName = "online")
		public int online;
		@SerializedName("member_id")
		public int member_id;
		@SerializedName("member_avatar")
		public String member_avatar;
		@SerializedName("member_name")
		public String member_name;
		@SerializedName("store_avatar")
		public String store_avatar;
		@SerializedName("store_id")
		public String store_id;
		@SerializedName("store_name")
		public String store_name;
		@SerializedName("seller_name")
		public String seller_name;
		@SerializedName("grade_id")
		public String grade_id;

		/**
		 * Copies the JSON-only member_id, member_name and store_avatar into the stored u_id,
		 * u_name and avatar, so those values survive persisting.
		 */
		public void sync() {
			this.u_id = member_id;
			this.u_name = member_name;
			this.avatar = store_avatar;
		}

		@Override
		public String toString() {
			return "{\"u_id\":" + u_id + ", \"u_name\":\"" + u_name
					+ "\", \"update_time\":\"" + update_time
					+ "\", \"connected\":" + connected + ", \"avatar\":\""
					+ avatar + "\", \"disconnect_time\":\"" + disconnect_time
					+ "\", \"online\":" + online + ", \"member_id\":"
					+ member_id + ", \"member_avatar\":\"" + member_avatar
					+ "\", \"member_name\":\"" + member_name
					+ "\", \"store_avatar\":\"" + store_avatar
					+ "\", \"store_id\":\"" + store_id + "\", \"store_name\":\""
					+ store_name + "\", \"seller_name\":\"" + seller_name
					+ "\", \"grade_id\":\"" + grade_id + "\"}";
		}
	}
	
	/**
	 * Child row of a Message's goods_info collection; the msg foreign field is the link that the
	 * eager collection on Message follows.
	 */
	@DatabaseTable(tableName = "goods")
	public static class Goods implements Serializable {
		@DatabaseField(generatedId = true)
		public int id;
		@DatabaseField(columnName = "goods_id")
		public int goods_id;
	    @DatabaseField(foreign = true, foreignAutoRefresh = true)
	    public Message msg;
	}
}
