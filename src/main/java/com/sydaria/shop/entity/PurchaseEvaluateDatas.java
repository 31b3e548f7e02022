/*
 * Serializable model for a list of purchase evaluations with the inherited "error" field; each
 * entry stores ids, names, avatars, score and time as strings.
 */
package com.sydaria.shop.entity;

import java.io.Serializable;
import java.util.List;

public class PurchaseEvaluateDatas extends Error implements Serializable {

	public List<PurchaseEvaluate> datas;

	/**
	 * Prints the list through List.toString. Its entries show default Object text because
	 * PurchaseEvaluate has no toString.
	 */
	@Override
	public String toString() {
		return "PurchaseEvaluateDatas [datas=" + datas + ", error=" + error
				+ "]";
	}

	public class PurchaseEvaluate implements Serializable {

		/***** 购买评论 *****/
		public String id; //评论id
		public String order_sn; // 订单编号
		public String store_id; // 店铺id
		public String store_name;//店铺名称
		public String store_servicecredit; // 店铺服务信誉
		public String store_avatar;//店铺头像
		public String member_id; // 评价人id
		public String member_name;//评价人名称
		public String member_avatar;//评价人头像
		public String evaluate_who_id;//被评价人id
		public String evaluate_person_id;//评价人id，同上
		public String evaluation_score; // 评分（1,2,3,4,5）
		public String evaluation_reasons;//评论原因
		public String date_time;//评论时间
	}
}
