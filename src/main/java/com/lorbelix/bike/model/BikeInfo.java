/*
 * Holds a bike position as a string latitude and longitude, with setters but no getters.
 */
package com.lorbelix.bike.model;

/**
 * 单车位置（测试数据）
 */
public class BikeInfo {
	private String latitude;
	private String longitude;

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
