/*
 * ORMLite entity for the contacts table. Each row holds a mobile number and a note, and its id is
 * generated by the database.
 */
package com.sydaria.shop.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 联系人 (提货人的手机号和备注)，存在本地数据库
 */
@DatabaseTable(tableName = "contacts")
public class Contact {
	/**
	 * The database assigns this id on insert and ORMLite writes it back into the field. It has no
	 * getter or setter.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String mark;

	/** ORMLite needs a no-argument constructor. */
	public Contact() {
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
