/*
 * Track container that holds a list of latitude/longitude points.
 */
package com.lorbelix.bike.modelold;

import java.util.ArrayList;

/**
 * 骑行轨迹：{"points":[{"latitude","longitude"}]}
 */
public class RidingPoints {
	private ArrayList<LLPoint> points;

	public ArrayList<LLPoint> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<LLPoint> points) {
		this.points = points;
	}

	public static class LLPoint {
		private String latitude;
		private String longitude;

		/**
		 * The constructor takes latitude first and then longitude, so values from a
		 * longitude-first source, such as BikesInfo coordinates, must be swapped.
		 */
		public LLPoint(String latitude, String longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}
}
