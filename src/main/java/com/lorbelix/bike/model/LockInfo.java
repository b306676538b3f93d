/*
 * Plain data holder for the lock details that IScanView.lendSucc receives: a lock type, boothKey
 * and conKey, a device id, and the netOL and openType values. Every field is a String with a
 * matching getter and setter. Nothing here validates or defaults a value, so any field never set
 * reads as null.
 */
package com.lorbelix.bike.model;

public class LockInfo {
    private String lockType;//锁类型
    private String boothKey;
    private String conKey;
    private String deviceId;
    private String netOL;
    private String openType;

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public String getBoothKey() {
        return boothKey;
    }

    public void setBoothKey(String boothKey) {
        this.boothKey = boothKey;
    }

    public String getConKey() {
        return conKey;
    }

    public void setConKey(String conKey) {
        this.conKey = conKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNetOL() {
        return netOL;
    }

    public void setNetOL(String netOL) {
        this.netOL = netOL;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }


}
