/*
 * List of nearby stations. Each row has an id, name, address, coordinates, online flag, park,
 * borrow and capacity counts, distance and collect flag as strings, plus an int type and a boolean
 * netOk.
 */
package com.lorbelix.bike.modelold;

import java.util.ArrayList;

/**
 * 附近站点（query/stationInfo），站点坐标为百度坐标
 */
public class StationInfo {
	private ArrayList<StationItem> rows;

	public ArrayList<StationItem> getRows() {
		return rows;
	}

	public static class StationItem {
		private String branch_id;
		private String branch_name;
		private String address;
		private String latitude;
		private String longitude;
		private String on_line;
		/**
		 * The counts and the capacity are strings, so comparing park_count against max_place, for
		 * example, needs parsing first.
		 */
		private String park_count;
		private String borrow_count;
		private String max_place;
		private String distance;
		private String collect;
		/**
		 * Among the row fields, only collect and type have setters, so those two can be changed
		 * after the object exists; netOk is read-only.
		 */
		private int type;
		private boolean netOk;

		public String getBranch_id() {
			return branch_id;
		}

		public String getBranch_name() {
			return branch_name;
		}

		public String getAddress() {
			return address;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getOn_line() {
			return on_line;
		}

		public String getPark_count() {
			return park_count;
		}

		public String getBorrow_count() {
			return borrow_count;
		}

		public String getMax_place() {
			return max_place;
		}

		public String getDistance() {
			return distance;
		}

		public String getCollect() {
			return collect;
		}

		public void setCollect(String collect) {
			this.collect = collect;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public boolean isNetOk() {
			return netOk;
		}
	}
}
