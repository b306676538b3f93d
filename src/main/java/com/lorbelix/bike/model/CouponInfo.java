/*
 * Page of coupons: the rows list plus a count that is kept as a string.
 */
package com.lorbelix.bike.model;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class CouponInfo {
	private ArrayList<Coupon> rows;
	private String count;

	public ArrayList<Coupon> getRows() {
		return rows;
	}

	public String getCount() {
		return count;
	}
}
