/*
 * Holds one evaluation record as eleven String fields and turns a JSON array string into a list of
 * them. newInstanceList parses the array, reads each object's keys through the Attr constants with
 * optString, and passes the eleven values in order to the full constructor. Attr is the one place
 * the key names live, so changing a constant changes what the parser reads.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Evaluate {
		
	//==============属性部分===============
	public String date_time;//	String	评论时间
	public String evaluate_person_id;//	String	评价者id
	public String evaluate_who_id;//	String	被评价者id
	public String evaluation_reasons;//	String	评价原因
	public String evaluation_score;//	String	评价得分
	public String id;//	String	
	public String member_avatar;//	String	
	public String member_id;//	String	
	public String member_name;//	String	
	public String order_sn;//	String	交易订单编号
	public String store_id;//	String	工坊id

	
	//=============构造方法部分==================
	public Evaluate(String date_time, String evaluate_person_id, String evaluate_who_id, String evaluation_reasons,
			String evaluation_score, String id, String member_avatar, String member_id, String member_name,
			String order_sn, String store_id) {
		super();
		// All eleven parameters are Strings, so the argument order in newInstanceList must match
		// this order exactly; swapping two arguments still compiles but fills the wrong fields.
		this.date_time = date_time;
		this.evaluate_person_id = evaluate_person_id;
		this.evaluate_who_id = evaluate_who_id;
		this.evaluation_reasons = evaluation_reasons;
		this.evaluation_score = evaluation_score;
		this.id = id;
		this.member_avatar = member_avatar;
		this.member_id = member_id;
		this.member_name = member_name;
		this.order_sn = order_sn;
		this.store_id = store_id;
	}
	/**
	 * Leaves every field null, while the parser gives "" for any missing key, so code that reads
	 * these objects may see either value.
	 */
	public Evaluate() {
		super();
	}
	

	@Override
	public String toString() {
		return "Evaluate [date_time=" + date_time + ", evaluate_person_id="
				+ evaluate_person_id + ", evaluate_who_id=" + evaluate_who_id
				+ ", evaluation_reasons=" + evaluation_reasons
				+ ", evaluation_score=" + evaluation_score + ", id=" + id
				+ ", member_avatar=" + member_avatar + ", member_id="
				+ member_id + ", member_name=" + member_name + ", order_sn="
				+ order_sn + ", store_id=" + store_id + "]";
	}
	
//parser	=> result	
	/**
	 * 解析json数据
	 * @param json json数组字符串
	 * @return 对象的集合
	 * */
	public  static ArrayList<Evaluate> newInstanceList(String json) {
		
		// The list is created before the try, so it is returned even when parsing fails, holding
		// whatever was added before the exception.
		ArrayList<Evaluate> bean = new ArrayList<Evaluate>();

		try {
			// Text that is not a JSON array throws JSONException here, and the method then returns
			// an empty list.
			JSONArray arr = new JSONArray(json);
			int size = arr==null?0:arr.length();
			for (int i = 0; i < size; i++) {
				// getJSONObject throws if an element is not an object, which ends the loop. For
				// example, [{...}, 5, {...}] yields one Evaluate, and the third element is never
				// read.
				JSONObject obj = arr.getJSONObject(i);

				/* 首先定义一些基本的String */	
				String date_time = obj.optString(Attr.DATE_TIME); //	String	评论时间
				// optString returns "" for a missing key and the text form of a non-string value,
				// so a numeric score of 4 arrives as "4".
				String evaluate_person_id = obj.optString(Attr.EVALUATE_PERSON_ID); //	String	评价者id
				String evaluate_who_id = obj.optString(Attr.EVALUATE_WHO_ID); //	String	被评价者id
				String evaluation_reasons = obj.optString(Attr.EVALUATION_REASONS); //	String	评价原因
				String evaluation_score = obj.optString(Attr.EVALUATION_SCORE); //	String	评价得分
				String id = obj.optString(Attr.ID); //	String	id
				String member_avatar = obj.optString(Attr.MEMBER_AVATAR); //	String	member_avatar
				String member_id = obj.optString(Attr.MEMBER_ID); //	String	member_id
				String member_name = obj.optString(Attr.MEMBER_NAME); //	String	member_name
				String order_sn = obj.optString(Attr.ORDER_SN); //	String	交易订单编号
				String store_id = obj.optString(Attr.STORE_ID); //	String	工坊id

				 //最后通过解析的属性来创建对象
				bean.add(new Evaluate(date_time, evaluate_person_id, evaluate_who_id,
						evaluation_reasons, evaluation_score, id, member_avatar, member_id,
						member_name, order_sn, store_id));
			}

		} catch (JSONException e) {
			// The exception is only printed, so a caller cannot tell a failed parse from an empty
			// array.
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 
	 * 这是我们AttrManage类,里面的属性都是对应json当中的键名,
	 * 方便调用的时候取值.
	 */
	public static class Attr {
		/** 评论时间 */
		public static final String DATE_TIME = "date_time";
		/** 评价者id */
		public static final String EVALUATE_PERSON_ID = "evaluate_person_id";
		/** 被评价者id */
		public static final String EVALUATE_WHO_ID = "evaluate_who_id";
		/** 评价原因 */
		public static final String EVALUATION_REASONS = "evaluation_reasons";
		/** 评价得分 */
		public static final String EVALUATION_SCORE = "evaluation_score";
		/** id */
		public static final String ID = "id";
		/** member_avatar */
		public static final String MEMBER_AVATAR = "member_avatar";
		/** member_id */
		public static final String MEMBER_ID = "member_id";		
		/** member_name */
		public static final String MEMBER_NAME = "member_name";
		/** 交易订单编号 */
		public static final String ORDER_SN = "order_sn";
		/** 工坊id */
		public static final String STORE_ID = "store_id";
			
	}

}
