/*
 * Gson model of an upload response, holding an integer status and a url string.
 */
package com.sydaria.shop.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadInfo implements Serializable {
    @SerializedName("status")
    public int status;
    @SerializedName("url")
    public String url;
}
