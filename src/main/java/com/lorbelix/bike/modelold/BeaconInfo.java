/*
 * Four beacon values kept as strings, with no accessors or constructor.
 */
package com.lorbelix.bike.modelold;

/**
 * 还车时上送的蓝牙信标（ReturnReq.beacon）
 */
public class BeaconInfo {
	private String uuid;
	private String major;
	private String minor;
	private String rssi;
}
