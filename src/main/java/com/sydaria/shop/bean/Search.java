/*
 * ORMLite entity for the search_history table. Each row holds one keyword, and its id is generated
 * by the database.
 */
package com.sydaria.shop.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史，存在本地数据库
 */
@DatabaseTable(tableName = "search_history")
public class Search {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String searchKeyWord;

	/** ORMLite needs a no-argument constructor. */
	public Search() {
	}

	/**
	 * Builds a row to insert. id stays 0 until ORMLite inserts the row and writes back the
	 * generated value.
	 */
	public Search(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}

	public String getSearchKeyWord() {
		return searchKeyWord;
	}
}
