/*
 * Holds one trip record as strings: an rfid value, two GPS values, two time/branch pairs, an
 * amount, a track string, and distance, calorie, per-hour and duration values. Each field has a
 * getter and a setter, and toString prints them all for logging. No parsing or validation happens,
 * so numeric and time fields keep whatever text the producer supplied.
 */
package com.lorbelix.bike.modelold;

public class TripItemOld {
    private String rfid;
    /**
     * The upper-case names BGPS and RGPS, and the underscore in track_str, carry through unchanged
     * into their accessors (getBGPS, getRGPS, getTrack_str).
     */
    private String BGPS;
    private String RGPS;
    private String borrowtime;
    private String borrowbranch;
    private String lendtime;
    private String lendbranch;
    private String tradeamount;
    private String track_str;
    private String distance;
    private String caloriecsp;
    private String perhour;
    private String duration;

    @Override
    public String toString() {
        // Fields print in a different order from their declaration: the time/branch pairs, amount,
        // track and metrics come first, and rfid, BGPS and RGPS come last. Each value is wrapped
        // in single quotes, and null prints as the text null. For example, a record with only rfid
        // set to "A1" ends with rfid='A1', BGPS='null', RGPS='null'}.
        return "TripItemOld{" +
                "borrowtime='" + borrowtime + '\'' +
                ", borrowbranch='" + borrowbranch + '\'' +
                ", lendtime='" + lendtime + '\'' +
                ", lendbranch='" + lendbranch + '\'' +
                ", tradeamount='" + tradeamount + '\'' +
                ", track_str='" + track_str + '\'' +
                ", distance='" + distance + '\'' +
                ", caloriecsp='" + caloriecsp + '\'' +
                ", perhour='" + perhour + '\'' +
                ", duration='" + duration + '\'' +
                ", rfid='" + rfid + '\'' +
                ", BGPS='" + BGPS + '\'' +
                ", RGPS='" + RGPS + '\'' +
                '}';
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getBGPS() {
        return BGPS;
    }

    public void setBGPS(String BGPS) {
        this.BGPS = BGPS;
    }

    public String getRGPS() {
        return RGPS;
    }

    public void setRGPS(String RGPS) {
        this.RGPS = RGPS;
    }

    public String getBorrowtime() {
        return borrowtime;
    }

    public void setBorrowtime(String borrowtime) {
        this.borrowtime = borrowtime;
    }

    public String getBorrowbranch() {
        return borrowbranch;
    }

    public void setBorrowbranch(String borrowbranch) {
        this.borrowbranch = borrowbranch;
    }

    public String getLendtime() {
        return lendtime;
    }

    public void setLendtime(String lendtime) {
        this.lendtime = lendtime;
    }

    public String getLendbranch() {
        return lendbranch;
    }

    public void setLendbranch(String lendbranch) {
        this.lendbranch = lendbranch;
    }

    public String getTradeamount() {
        return tradeamount;
    }

    public void setTradeamount(String tradeamount) {
        this.tradeamount = tradeamount;
    }

    public String getTrack_str() {
        return track_str;
    }

    public void setTrack_str(String track_str) {
        this.track_str = track_str;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCaloriecsp() {
        return caloriecsp;
    }

    public void setCaloriecsp(String caloriecsp) {
        this.caloriecsp = caloriecsp;
    }

    public String getPerhour() {
        return perhour;
    }

    public void setPerhour(String perhour) {
        this.perhour = perhour;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
