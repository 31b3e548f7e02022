/*
 * Plain record of one listing's details, with member avatar, id, name and reputation nested in
 * Member_Info.
 */
package com.sydaria.shop.model;

public class SysDetail {
	public String city_id;
	public String city_name;
	public String counts;
	public String create_time;
	public String gc_id;
	public String goods_class_name;
	public String goods_number;
	public String goods_photo;
	public String id;
	public String industry_name;
	public String member_id;
	/**
	 * Member_Info is a non-static inner class, so an instance needs an enclosing SysDetail.
	 */
	public Member_Info member_info;
	public String note;
	public String price;
	public String state;
	public String title;
	public String goods_name;
	/**
	 * 买系统者信息   含头像 会员id 昵称 信誉
	 */
	public class Member_Info {
		public String member_avatar;
		public String member_id;
		public String member_name;
		public String reputation_scores;
	}

}
