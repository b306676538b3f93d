/*
 * Read-only coupon record in which every value is a string, so callers must parse amount before
 * doing any arithmetic with it.
 */
package com.lorbelix.bike.model;

/**
 * 优惠券，amount 单位分
 */
public class Coupon {
	private String validity;
	private String amount;
	private String title;
	private String content;

	public String getValidity() {
		return validity;
	}

	public String getAmount() {
		return amount;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
