/*
 * Getter-only holder whose values stay strings, so voucher_price must be parsed before any
 * arithmetic. Nothing here assigns the fields.
 */
package com.sydaria.shop.bean;

/**
 * 店铺代金券：模板id, 店铺id, 面值
 */
public class StoreVoucherList {
	private String voucher_t_id;
	private String store_id;
	private String voucher_price;

	public String getVoucher_t_id() {
		return voucher_t_id;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getVoucher_price() {
		return voucher_price;
	}
}
