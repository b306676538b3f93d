/*
 * String holder for an account name, name and account pairs for wx, alipay and bank, and a
 * redMoney amount, delivered through IBonusView.onFetchJudge. Each channel has its own name field
 * and account field, such as wxName and wxAcct. None of the fields is validated or defaulted, so
 * an unset one reads as null. redMoney is text and must be parsed before any arithmetic.
 */
package com.lorbelix.bike.modelold;

public class FetchJudge {
    private String acctName;
    private String wxName;
    private String alipayName;
    private String bankName;
    private String bankAcct;
    private String alipayAcct;
    private String wxAcct;
    private String redMoney;

    public String getAcctName() {
        return acctName;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAcct() {
        return bankAcct;
    }

    public void setBankAcct(String bankAcct) {
        this.bankAcct = bankAcct;
    }

    public String getAlipayAcct() {
        return alipayAcct;
    }

    public void setAlipayAcct(String alipayAcct) {
        this.alipayAcct = alipayAcct;
    }

    public String getWxAcct() {
        return wxAcct;
    }

    public void setWxAcct(String wxAcct) {
        this.wxAcct = wxAcct;
    }

    public String getRedMoney() {
        return redMoney;
    }

    public void setRedMoney(String redMoney) {
        this.redMoney = redMoney;
    }
}
