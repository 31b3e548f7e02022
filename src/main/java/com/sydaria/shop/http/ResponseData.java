package com.sydaria.shop.http;

/**
 * One server reply: the envelope {"code", "hasmore", "page_total", "datas"} as read by
 * RemoteDataHandler. json is "datas" rendered like org.json getString and is never null; a
 * request that failed carries a non-200 code and "".
 */
public class ResponseData {

	private int code;

	private String json;

	private boolean hasMore;

	private int pagetotal;

	ResponseData(int code, String json, boolean hasMore, int pagetotal) {
		this.code = code;
		this.json = json;
		this.hasMore = hasMore;
		this.pagetotal = pagetotal;
	}

	public int getCode() {
		return code;
	}

	public String getJson() {
		return json;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public int getPagetotal() {
		return pagetotal;
	}
}
