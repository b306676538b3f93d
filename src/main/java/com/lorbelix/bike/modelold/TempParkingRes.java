/*
 * Read-only push payload that holds a bike number and a borrow time.
 */
package com.lorbelix.bike.modelold;

/**
 * 临时停车推送内容
 */
public class TempParkingRes {
	private String bikeNum;
	private String borrowTime;

	public String getBikeNum() {
		return bikeNum;
	}

	public String getBorrowTime() {
		return borrowTime;
	}
}
