/*
 * String holder for a lend result: redMoeny, repay time, lend time and trade amount. The field and
 * its accessors keep the spelling redMoeny, so callers must use getRedMoeny; this class has no
 * getRedMoney.
 */
package com.lorbelix.bike.modelold;

public class LendRsp {
    private String redMoeny;
    private String repayTime;
    private String lendTime;
    private String tradeAmt;

    public String getRedMoeny() {
        return redMoeny;
    }

    public void setRedMoeny(String redMoeny) {
        this.redMoeny = redMoeny;
    }

    public String getRepayTime() {
        return repayTime;
    }

    public void setRepayTime(String repayTime) {
        this.repayTime = repayTime;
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
}
