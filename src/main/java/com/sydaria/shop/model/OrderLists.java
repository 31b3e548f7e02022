/*
 * Holds a parsed order list in which each order carries its own list of ordered goods, nested as
 * OrderLists → Orderlist → GoodList. Every value, including amounts, times and state codes, is
 * stored as a String exactly as received, so callers must parse any number before doing arithmetic
 * or comparing order. The two nested classes are inner (non-static), so an Orderlist can only be
 * created through an enclosing OrderLists instance, and a GoodList only through an enclosing
 * Orderlist. The toString methods chain downward, so printing the outer object prints every order
 * and every good.
 */
package com.sydaria.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderLists implements Serializable {


	/**
	 * Fixed serialization id: changing it makes previously serialized OrderLists data unreadable
	 * by this class.
	 */
	private static final long serialVersionUID = -825474535738145570L;
	
	/**
	 * Public and never initialised here, so it stays null until a parser or caller assigns it;
	 * toString then prints "order_list=null".
	 */
	public ArrayList<Orderlist> order_list;

	

	@Override
	public String toString() {
		// Relies on ArrayList.toString, which calls Orderlist.toString for each element, so the
		// output size grows with every order and good.
		return "OrderLists [order_list=" + order_list + "]";
	}



	/**
	 * Being an inner class, each Orderlist keeps a hidden reference to its enclosing OrderLists,
	 * and serializing an Orderlist writes that enclosing object too, which works because
	 * OrderLists is Serializable.
	 */
	public class Orderlist implements Serializable{
		
		private static final long serialVersionUID = -1331858199828619827L;
		
		public String delivery_time;//": "0", 发货时间
		public String delay_time;//": "0", 
		public String reissue_shipping_code;//": "", 补发发货单号
		public String rpt_amount;//": "0.00", 充值卡金额
		public String refund_state;//": "0", 
		public String remark;// 订单留言
		/**
		 * The state codes are strings, so a check for the paid state must compare with "20" using
		 * equals, not with the number 20.
		 */
		public String order_state;//": "20", 订单状态：0(已取消)10(默认):未付款;20:已付款;30:已发货;40:已收货;
		public String shipping_code;//": "", 物流单号
		public String is_evaluate_store;//": "0", 
		public String reason;//": "", 流单取消原因
		public String pay_sn;// 支付单号
		public String order_id;// 订单ID
		/**
		 * An unpaid order is marked by the text "0", not by an empty value, so a test for unpaid
		 * must compare with "0".
		 */
		public String payment_time;// 付款时间"0":未付款
		public String payment_code;//": "tenpay", 支付方式：alipay:支付宝;tenpay:微信;
		public String chain_code;//": "0", 
		/**
		 * Stored as text such as "0.01"; to add it to shipping_fee or compare it with
		 * order_amount, parse both into a decimal type first.
		 */
		public String goods_amount;//": "0.01", 商品总金额
		public String order_amount;//": "0.01", 订单总金额
		public String buyer_phone;// 买家电话
		public String evaluation_state;//": "0", 
		public String buyer_email;// 买家电子邮件
		public String reissue_price;//": "0.00", 
		public String evaluation_again_state;//": "0", 
		public String order_from;//": "1", 
		public String refund_amount;//": "0.00", 
		public String store_name;// 店铺名称
		public String is_special;//": "0", 是否特殊订单
		public String buyer_id;
		public String trade_no;//": "", 
		public String order_cancel_original_state;//": "0", 订单取消前状态
		public String delivery_address;// 收货地址
		public String is_reissue;//": "0", 
		/**
		 * Same null-until-assigned rule as order_list; the element type is the inner GoodList, so
		 * its instances need an enclosing Orderlist.
		 */
		public ArrayList<GoodList> goods_list;//订单商品数据ArrayList
		public String store_id;// 店铺ID
		public String buyer_name;// 买家
		public String chain_id;//": "0", 
		public String lock_state;//": "0", 
		public String shipping_fee;//": "0.00", 运费
		public String api_pay_time;//": "0", 
		public String pd_amount;//": "0.00", 预存款支付
		public String is_evaluate_cgs;//": "0", 
		public String reissue_number;//": "0", 
		public String order_sn;// 订单编号
		public String add_time;// 下单时间
		/**
		 * A value of "0" means receipt has not been confirmed; any other value is the confirmation
		 * time as text.
		 */
		public String finnshed_time;//": "0", 确认收货时间"0":未确认
		public String delete_state;//": "0", 
		public String rcb_amount;//": "0.00", 充值卡支付
		public String order_type;//": "0", 订单类型
		public String exception_state;//": "0", 
	
		

		@Override
		public String toString() {
			// Lists every field in declaration order, and goods_list expands through
			// GoodList.toString, so one order can produce a very long string.
			return "Orderlist [delivery_time=" + delivery_time
					+ ", delay_time=" + delay_time + ", reissue_shipping_code="
					+ reissue_shipping_code + ", rpt_amount=" + rpt_amount
					+ ", refund_state=" + refund_state + ", remark=" + remark
					+ ", order_state=" + order_state + ", shipping_code="
					+ shipping_code + ", is_evaluate_store="
					+ is_evaluate_store + ", reason=" + reason + ", pay_sn="
					+ pay_sn + ", order_id=" + order_id + ", payment_time="
					+ payment_time + ", payment_code=" + payment_code
					+ ", chain_code=" + chain_code + ", goods_amount="
					+ goods_amount + ", order_amount=" + order_amount
					+ ", buyer_phone=" + buyer_phone + ", evaluation_state="
					+ evaluation_state + ", buyer_email=" + buyer_email
					+ ", reissue_price=" + reissue_price
					+ ", evaluation_again_state=" + evaluation_again_state
					+ ", order_from=" + order_from + ", refund_amount="
					+ refund_amount + ", store_name=" + store_name
					+ ", is_special=" + is_special + ", buyer_id=" + buyer_id
					+ ", trade_no=" + trade_no
					+ ", order_cancel_original_state="
					+ order_cancel_original_state + ", delivery_address="
					+ delivery_address + ", is_reissue=" + is_reissue
					+ ", goods_list=" + goods_list + ", store_id=" + store_id
					+ ", buyer_name=" + buyer_name + ", chain_id=" + chain_id
					+ ", lock_state=" + lock_state + ", shipping_fee="
					+ shipping_fee + ", api_pay_time=" + api_pay_time
					+ ", pd_amount=" + pd_amount + ", is_evaluate_cgs="
					+ is_evaluate_cgs + ", reissue_number=" + reissue_number
					+ ", order_sn=" + order_sn + ", add_time=" + add_time
					+ ", finnshed_time=" + finnshed_time + ", delete_state="
					+ delete_state + ", rcb_amount=" + rcb_amount
					+ ", order_type=" + order_type + ", exception_state="
					+ exception_state + "]";
		}



		/**
		 * Inner class of Orderlist, so serializing a GoodList also writes its enclosing Orderlist
		 * and, through that, the outer OrderLists.
		 */
		public class GoodList implements Serializable{
			
			private static final long serialVersionUID = -3791200834487177861L;
			
			public String buyer_id;
			public String goods_pay_price;//": "0.01", 商品实际成交价
			public String gc_id;//": "1030", 所属分类ID
			public String promotions_id;//": "0", 促销ID（抢购ID/限时折扣ID/优惠套装ID）
			public String commis_rate;//": "0", 
			/**
			 * Quantity kept as text such as "1"; parse it before multiplying it by goods_price.
			 */
			public String goods_num;//": "1", 商品数量
			public String store_id;// 店铺ID
			public String goods_name;// 商品名称
			public String image_240_url;// 商品图片240url
			public String goods_image;// 商品默认图片
			public String order_id;// 订单ID
			public String goods_url;// 商品链接
			public String image_60_url;// 商品图片60url
			public String goods_type_cn;//": "", 
			public String goods_price;//": "0.01", 商品单价
			public String goods_id;// 商品ID
			/**
			 * Compared as text, so "1" marks a physical good and "2" a virtual good.
			 */
			public String goods_type;//": "1", （根据订单此字段判断商品是实体商品还是虚拟商品1实体商品2虚拟商品）
			public String goods_spec;//": "null", 商品规格
			public String goods_contractid;//": "0", 
			public String rec_id;// 订单商品表编号
		

		

			@Override
			public String toString() {
				return "GoodList [buyer_id=" + buyer_id
						+ ", goods_pay_price=" + goods_pay_price + ", gc_id="
						+ gc_id + ", promotions_id=" + promotions_id
						+ ", commis_rate=" + commis_rate + ", goods_num="
						+ goods_num + ", store_id=" + store_id + ", goods_name="
						+ goods_name + ", image_240_url=" + image_240_url
						+ ", goods_image=" + goods_image + ", order_id="
						+ order_id + ", goods_url=" + goods_url
						+ ", image_60_url=" + image_60_url + ", goods_type_cn="
						+ goods_type_cn + ", goods_price=" + goods_price
						+ ", goods_id=" + goods_id + ", goods_type="
						+ goods_type + ", goods_spec=" + goods_spec
						+ ", goods_contractid=" + goods_contractid + ", rec_id="
						+ rec_id + "]";
			}
		}
	}
}
