/*
 * Page of trip rows, each a TripItemOld, plus a total count held as a string.
 */
package com.lorbelix.bike.modelold;

import java.util.ArrayList;

/**
 * 行程列表（query/bikeRecord）
 */
public class TripInfoOld {
	private ArrayList<TripItemOld> rows;
	private String count;

	public ArrayList<TripItemOld> getRows() {
		return rows;
	}

	public String getCount() {
		return count;
	}
}
