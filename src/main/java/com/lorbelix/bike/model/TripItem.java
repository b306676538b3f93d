/*
 * Data holder for one trip record: bike number, lend and repay branches and times, a track string,
 * and figures named tradeAmount, distance, caloriecsp, perhour, duration and eEmissions. Every
 * field is a String with a plain getter and setter. Numeric values must therefore be parsed before
 * any arithmetic, and a field left unset reads as null.
 */
package com.lorbelix.bike.model;

public class TripItem {
    private String type;
    private String bikeNum;
    private String lendTime;
    private String lendBranch;
    private String repayBranch;
    private String trackStr;
    private String repayTime;

    /**
     * The figures from here on are kept as text; this class does no arithmetic, rounding or unit
     * conversion on them.
     */
    private String tradeAmount;
    private String distance;
    private String caloriecsp;
    private String perhour;
    private String duration;
    private String eEmissions;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBikeNum() {
        return bikeNum;
    }

    public void setBikeNum(String bikeNum) {
        this.bikeNum = bikeNum;
    }

    public String getLendTime() {
        return lendTime;
    }

    public void setLendTime(String lendTime) {
        this.lendTime = lendTime;
    }

    public String getLendBranch() {
        return lendBranch;
    }

    public void setLendBranch(String lendBranch) {
        this.lendBranch = lendBranch;
    }

    public String getRepayBranch() {
        return repayBranch;
    }

    public void setRepayBranch(String repayBranch) {
        this.repayBranch = repayBranch;
    }

    public String getTrackStr() {
        return trackStr;
    }

    public void setTrackStr(String trackStr) {
        this.trackStr = trackStr;
    }

    public String getRepayTime() {
        return repayTime;
    }

    public void setRepayTime(String repayTime) {
        this.repayTime = repayTime;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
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

    /**
     * The accessor names keep the field's lowercase leading e, so callers use geteEmissions and
     * seteEmissions and not getEEmissions.
     */
    public String geteEmissions() {
        return eEmissions;
    }

    public void seteEmissions(String eEmissions) {
        this.eEmissions = eEmissions;
    }
}
