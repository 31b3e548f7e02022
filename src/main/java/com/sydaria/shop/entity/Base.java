/*
 * Serializable holder for one Gson-mapped "error" field, which stays null when the JSON lacks it.
 */
package com.sydaria.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 异常基类
 */
public class Base implements Serializable {

    @SerializedName("error")
    public String error;

}
