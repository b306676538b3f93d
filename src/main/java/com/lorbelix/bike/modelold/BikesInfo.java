/*
 * List of nearby bikes. Each bike has a number, an int redBike value and a location that holds a
 * coordinate array.
 */
package com.lorbelix.bike.modelold;

import java.util.ArrayList;

/**
 * 附近单车（query/bikeInfo），位置为GPS坐标 [经度, 纬度]
 */
public class BikesInfo {
	private ArrayList<BikeItem> rows;

	public ArrayList<BikeItem> getRows() {
		return rows;
	}

	public static class BikeItem {
		private String bikeNum;
		private int redBike;
		private Location location;

		public String getBikeNum() {
			return bikeNum;
		}

		public int getRedBike() {
			return redBike;
		}

		public Location getLocation() {
			return location;
		}
	}

	public static class Location {
		/**
		 * The elements are boxed Doubles and may be null, so check index 0 or 1 before unboxing.
		 */
		private Double[] coordinates;

		public Double[] getCoordinates() {
			return coordinates;
		}
	}
}
