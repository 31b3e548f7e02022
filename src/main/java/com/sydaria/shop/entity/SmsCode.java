/*
 * Holds a Gson-mapped "invitation_code" string next to the inherited "error" field.
 */
package com.sydaria.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 手机验证实体类
 */
public class SmsCode extends Error implements Serializable {

    @SerializedName("invitation_code")
    public String invitation_code;
}
