/*
 * Result record for a lend or a return, passed to IBleView.lendSucc and returnSucc. It carries an
 * order id, dates, a trade amount and red-envelope fields. Most fields are strings stored as
 * received. redBike, getTime, getLong and redMoney are ints, so they read 0 when never set, while
 * unset strings read null. toString lists every field in declaration order, with string values in
 * single quotes and ints bare.
 */
package com.lorbelix.bike.modelold;

public class BorrowRsp {

    private String orderId;
    /**
     * The field name starts with a capital R while its accessors are getRedEnvelAmt and
     * setRedEnvelAmt. The setter assigns without this, because its parameter differs from the
     * field in case.
     */
    private String RedEnvelAmt;
    private String isFree;
    private String borrowDate;
    private String show;
    /**
     * Unset int fields read as 0, not null, so a 0 here cannot be told apart from a value that was
     * never set.
     */
    private int redBike;
    private String node;
    private int getTime;
    private int getLong;
    /**
     * redMoney is an int here, while FetchJudge keeps its redMoney as a String, so moving a value
     * between them needs a conversion.
     */
    private int redMoney;

    private String repayTime;
    private String lendTime;
    private String tradeAmt;
    private String phoneLsh;


    public String getPhoneLsh() {
        return phoneLsh;
    }

    public void setPhoneLsh(String phoneLsh) {
        this.phoneLsh = phoneLsh;
    }

    public int getRedBike() {
        return redBike;
    }

    public void setRedBike(int redBike) {
        this.redBike = redBike;
    }

    /**
     * The get prefix appears twice because the field itself is named getTime; the same applies to
     * getGetLong for getLong.
     */
    public int getGetTime() {
        return getTime;
    }

    public void setGetTime(int getTime) {
        this.getTime = getTime;
    }

    public int getGetLong() {
        return getLong;
    }

    public void setGetLong(int getLong) {
        this.getLong = getLong;
    }

    public int getRedMoney() {
        return redMoney;
    }

    public void setRedMoney(int redMoney) {
        this.redMoney = redMoney;
    }

    public String getRedEnvelAmt() {
        return RedEnvelAmt;
    }

    public void setRedEnvelAmt(String redEnvelAmt) {
        RedEnvelAmt = redEnvelAmt;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getBorrowDate() {
        return borrowDate;
    }

    public void setBorrowDate(String borrowDate) {
        this.borrowDate = borrowDate;
    }

    public String getLendTime() {
        return lendTime;
    }

    public void setLendTime(String lendTime) {
        this.lendTime = lendTime;
    }

    public String getTradeAmt() {
        return tradeAmt;
    }

    public void setTradeAmt(String tradeAmt) {
        this.tradeAmt = tradeAmt;
    }

    public String getRepayTime() {
        return repayTime;
    }

    public void setRepayTime(String repayTime) {
        this.repayTime = repayTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    @Override
    public String toString() {
        // Null strings print as null inside the quotes, for example orderId='null', so an unset
        // field still shows in the output.
        return "BorrowRsp{" +
                "orderId='" + orderId + '\'' +
                ", RedEnvelAmt='" + RedEnvelAmt + '\'' +
                ", isFree='" + isFree + '\'' +
                ", borrowDate='" + borrowDate + '\'' +
                ", show='" + show + '\'' +
                ", redBike=" + redBike +
                ", node='" + node + '\'' +
                ", getTime=" + getTime +
                ", getLong=" + getLong +
                ", redMoney=" + redMoney +
                ", repayTime='" + repayTime + '\'' +
                ", lendTime='" + lendTime + '\'' +
                ", tradeAmt='" + tradeAmt + '\'' +
                ", phoneLsh='" + phoneLsh + '\'' +
                '}';
    }
}
