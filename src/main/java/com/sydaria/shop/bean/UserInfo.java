/*
 * Holds a user's login and profile data as Gson reads it from a JSON reply. Every value is kept as
 * a String, including the role flags and the score. The getters and setters only read and write
 * the matching field, so callers must parse flags and numbers themselves. Being Serializable, a
 * whole instance can be written out and read back with Java serialization.
 */
package com.sydaria.shop.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * Serialized copies stay readable after field edits only while this value stays 1L.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 错误的信息
	 */
	private String error;
	/**
	 * 终端用户姓名
	 */
	@SerializedName("username")
	private String userName;
	/**
	 * 终端用户ID
	 */
	@SerializedName("userid")
	private String userId;
	/**
	 * 唯一的一个登录标志
	 */
	private String key;
	/**
	 * 是否是营销员
	 */
	@SerializedName("is_merchandiser")
	private String isMerchandiser;
	/**
	 * 是否是商家
	 */
	@SerializedName("is_seller")
	private String isSeller;
	/**
	 * 营销员所在城市
	 */
	private String merchandiserCity;
	/**
	 * 商家所在城市
	 */
	@SerializedName("seller_city")
	private String sellerCity;
	/**
	 * 商家或者营销员名称
	 */
	@SerializedName("sc_name")
	private String scName;
	/**
	 * 用户头像
	 */
	@SerializedName("member_avatar")
	private String memberAvatar;
	/**
	 * 用户的积分
	 */
	@SerializedName("reputation_scores")
	private String reputationScores;
	/**
	 * 卖方的key
	 */
	@SerializedName("seller_key")
	private String sellerKey;
	/**
	 * 卖方的id
	 */
	@SerializedName("seller_id")
	private String sellerId;
	
	
	public String getSellerId() {
		return sellerId;
	}
	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMerchandiserCity() {
		return merchandiserCity;
	}
	public void setMerchandiserCity(String merchandiserCity) {
		this.merchandiserCity = merchandiserCity;
	}
	/**
	 * The flag is text, not a boolean, so checks must compare against the exact string the server
	 * sends; null means the key was missing from the JSON.
	 */
	public String getIsMerchandiser() {
		return isMerchandiser;
	}
	public void setIsMerchandiser(String isMerchandiser) {
		this.isMerchandiser = isMerchandiser;
	}
	/**
	 * Like isMerchandiser, this is a raw string, so test it by text comparison.
	 */
	public String getIsSeller() {
		return isSeller;
	}
	public void setIsSeller(String isSeller) {
		this.isSeller = isSeller;
	}
	public String getSellerCity() {
		return sellerCity;
	}
	public void setSellerCity(String sellerCity) {
		this.sellerCity = sellerCity;
	}
	public String getScName() {
		return scName;
	}
	public void setScName(String scName) {
		this.scName = scName;
	}
	public String getMemberAvatar() {
		return memberAvatar;
	}
	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}
	/**
	 * The score is text; parse it before any arithmetic, since Integer.parseInt throws on null or
	 * on non-numeric text such as "".
	 */
	public String getReputationScores() {
		return reputationScores;
	}
	public void setReputationScores(String reputationScores) {
		this.reputationScores = reputationScores;
	}
	public String getSellerKey() {
		return sellerKey;
	}
	public void setSellerKey(String sellerKey) {
		this.sellerKey = sellerKey;
	}
	
}
