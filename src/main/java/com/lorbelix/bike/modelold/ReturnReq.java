/*
 * Plain holder for one bike-return request. Bike, phone, lock, booth, time, order, coordinate and
 * fence values are all kept as strings, and beacon readings are kept as a list of BeaconInfo. Each
 * field has a getter and a setter. Nothing is parsed or checked, so callers must format and
 * validate the values themselves.
 */
package com.lorbelix.bike.modelold;

import java.util.ArrayList;

public class ReturnReq {

    /// 车辆信息
    private String bikeNum;
    /// 手机信息
    private String phoneNum;
    /// 车辆信息
    private String battery;
    /// 锁ID
    private String lockId;
    /// 网点类型代码
    private String boothType;
    /// 手机时间
    private String phoneTime;
    /// 订单号
    private String orderId;
    /// 经度
    private String longitude;
    /// 纬度
    private String latitude;

    /**
     * Free text with no fixed set of values in this class; getIsFence and setIsFence only read and
     * write it.
     */
    private String isFence;
    /// 信标信息
    private ArrayList<BeaconInfo> beacon;

    public String getBikeNum() {
        return bikeNum;
    }

    public void setBikeNum(String bikeNum) {
        this.bikeNum = bikeNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getBoothType() {
        return boothType;
    }

    public void setBoothType(String boothType) {
        this.boothType = boothType;
    }

    public String getPhoneTime() {
        return phoneTime;
    }

    public void setPhoneTime(String phoneTime) {
        this.phoneTime = phoneTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public ArrayList<BeaconInfo> getBeacon() {
        // The list is created empty on first read, so callers can add beacons without a null
        // check. The live field is returned, so adding to it changes this request, and a later
        // setBeacon(null) gives a new empty list on the next read.
        if(beacon==null)
            beacon=new ArrayList<BeaconInfo>();
        return beacon;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here.
     */
    public void setBeacon(ArrayList<BeaconInfo> beacon) {
        this.beacon = beacon;
    }

    public String getIsFence() {
        return isFence;
    }

    public void setIsFence(String isFence) {
        this.isFence = isFence;
    }
}
