/*
 * One stored track point: the card it belongs to, its latitude and longitude, a creation date and
 * a distance, all strings with getters and setters.
 */
package com.lorbelix.bike.modelold;

/**
 * 骑行轨迹点（riding_data_detail_old）
 */
public class RidingPoint {
	private String cardCode;
	private String latitude;
	private String longitude;
	private String createDate;
	/**
	 * distance is also a string, so totalling the points means parsing each value first.
	 */
	private String distance;

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
