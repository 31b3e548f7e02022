/*
 * Serializable base that gives response models a Gson-mapped "error" string.
 */
package com.sydaria.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Error implements Serializable {

	/* 异常标识 */
	@SerializedName("error")
	public String error;
}
