/*
 * Holds seven favourite and browsing-history counts, each stored as a String rather than a number,
 * with one getter and one setter per field. The fields are also public, so direct access and the
 * accessors read and write the same state.
 */
package com.sydaria.shop.model;

public class DatasNumber {
    /** 长期关注的艺匠总量*/
    public String cgsCountForFavorites;
    /** 浏览过的艺匠的总数*/
    public String cgsCountForHistory;
    /** 浏览过的作品的总数*/
    public String cgxqCountForHistory;
    /** 收藏的作品总数*/
    public String goodsCountForFavorites;
    /** 浏览过的工坊作品的总数*/
    public String goodsCountForHistory;
    /** 关注的工坊总数*/
    public String storeCountForFavorites;
    /** 浏览过的工坊总数*/
    public String storeCountForHistory;

	/**
	 * Every getter returns the field exactly as stored, null if it was never set, and every setter
	 * stores its argument without checking it, so an empty or non-numeric count is kept as given.
	 * Turning a count into a number needs Integer.parseInt or similar, which throws
	 * NumberFormatException on such values.
	 */
	public String getCgsCountForFavorites() {
		return cgsCountForFavorites;
	}
	public void setCgsCountForFavorites(String cgsCountForFavorites) {
		this.cgsCountForFavorites = cgsCountForFavorites;
	}
	public String getCgsCountForHistory() {
		return cgsCountForHistory;
	}
	public void setCgsCountForHistory(String cgsCountForHistory) {
		this.cgsCountForHistory = cgsCountForHistory;
	}
	public String getCgxqCountForHistory() {
		return cgxqCountForHistory;
	}
	public void setCgxqCountForHistory(String cgxqCountForHistory) {
		this.cgxqCountForHistory = cgxqCountForHistory;
	}
	public String getGoodsCountForFavorites() {
		return goodsCountForFavorites;
	}
	public void setGoodsCountForFavorites(String goodsCountForFavorites) {
		this.goodsCountForFavorites = goodsCountForFavorites;
	}
	public String getGoodsCountForHistory() {
		return goodsCountForHistory;
	}
	public void setGoodsCountForHistory(String goodsCountForHistory) {
		this.goodsCountForHistory = goodsCountForHistory;
	}
	public String getStoreCountForFavorites() {
		return storeCountForFavorites;
	}
	public void setStoreCountForFavorites(String storeCountForFavorites) {
		this.storeCountForFavorites = storeCountForFavorites;
	}
	public String getStoreCountForHistory() {
		return storeCountForHistory;
	}
	public void setStoreCountForHistory(String storeCountForHistory) {
		this.storeCountForHistory = storeCountForHistory;
	}
}
