/*
 * Record of one ride, delivered through IBikeSatuts.loadLastRecordMsg. It holds borrow and lend
 * times and branches, the RGPS and BGPS strings, a track string, amount, coupon and balance
 * figures, an rfid and two term ids. All seventeen fields are strings with plain getters and
 * setters. toString prints each field single-quoted, but not quite in declaration order: track_str
 * comes before borrowbranch.
 */
package com.lorbelix.bike.modelold;

public class RecordInfo {
    private String borrowtime;
    /**
     * The uppercase names RGPS and BGPS keep their case in getRGPS and getBGPS. Their setters take
     * lowercase-initial parameters and assign without this.
     */
    private String RGPS;
    private String perhour;
    /**
     * Figures such as tradeamount, couponamount and balance are text, so they must be parsed
     * before arithmetic, and they read null if never set.
     */
    private String tradeamount;
    private String distance;
    private String duration;
    private String rfid;
    private String lendbranch;
    private String lendtime;
    private String caloriecsp;
    private String borrowbranch;
    private String BGPS;
    /**
     * Snake-case names carry over into the accessors, for example getTrack_str, getBorrow_term_id
     * and getLend_term_id.
     */
    private String track_str;
    private String couponamount;
    private String balance;
    private String borrow_term_id;

    public String getBorrow_term_id() {
        return borrow_term_id;
    }

    public void setBorrow_term_id(String borrow_term_id) {
        this.borrow_term_id = borrow_term_id;
    }

    public String getLend_term_id() {
        return lend_term_id;
    }

    public void setLend_term_id(String lend_term_id) {
        this.lend_term_id = lend_term_id;
    }

    /**
     * Declared after its accessors, which Java allows because methods can use fields declared
     * anywhere in the class; toString still prints it last.
     */
    private String lend_term_id;

    @Override
    public String toString() {
        // An unset field prints as 'null' in quotes, for example rfid='null'.
        return "RecordInfo{" +
                "borrowtime='" + borrowtime + '\'' +
                ", RGPS='" + RGPS + '\'' +
                ", perhour='" + perhour + '\'' +
                ", tradeamount='" + tradeamount + '\'' +
                ", distance='" + distance + '\'' +
                ", duration='" + duration + '\'' +
                ", rfid='" + rfid + '\'' +
                ", lendbranch='" + lendbranch + '\'' +
                ", lendtime='" + lendtime + '\'' +
                ", caloriecsp='" + caloriecsp + '\'' +
                ", track_str='" + track_str + '\'' +
                ", borrowbranch='" + borrowbranch + '\'' +
                ", BGPS='" + BGPS + '\'' +
                ", couponamount='" + couponamount + '\'' +
                ", balance='" + balance + '\'' +
                ", borrow_term_id='" + borrow_term_id + '\'' +
                ", lend_term_id='" + lend_term_id + '\'' +
                '}';
    }

    public String getTrack_str() {
        return track_str;
    }

    public void setTrack_str(String track_str) {
        this.track_str = track_str;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCouponamount() {
        return couponamount;
    }

    public void setCouponamount(String couponamount) {
        this.couponamount = couponamount;
    }

    public String getBorrowtime() {
        return borrowtime;
    }

    public void setBorrowtime(String borrowtime) {
        this.borrowtime = borrowtime;
    }

    public String getRGPS() {
        return RGPS;
    }

    public void setRGPS(String rGPS) {
        RGPS = rGPS;
    }

    public String getPerhour() {
        return perhour;
    }

    public void setPerhour(String perhour) {
        this.perhour = perhour;
    }

    public String getTradeamount() {
        return tradeamount;
    }

    public void setTradeamount(String tradeamount) {
        this.tradeamount = tradeamount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getLendbranch() {
        return lendbranch;
    }

    public void setLendbranch(String lendbranch) {
        this.lendbranch = lendbranch;
    }

    public String getLendtime() {
        return lendtime;
    }

    public void setLendtime(String lendtime) {
        this.lendtime = lendtime;
    }

    public String getCaloriecsp() {
        return caloriecsp;
    }

    public void setCaloriecsp(String caloriecsp) {
        this.caloriecsp = caloriecsp;
    }

    public String getBorrowbranch() {
        return borrowbranch;
    }

    public void setBorrowbranch(String borrowbranch) {
        this.borrowbranch = borrowbranch;
    }

    public String getBGPS() {
        return BGPS;
    }

    public void setBGPS(String bGPS) {
        BGPS = bGPS;
    }
}
