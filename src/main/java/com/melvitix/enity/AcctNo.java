/*
 * Serializable holder for one payment account: account number and type, opening branch, currency,
 * CVV and valid date, all as plain strings with matching getters and setters and no validation.
 */
package com.melvitix.enity;

import java.io.Serializable;

public class AcctNo implements Serializable{

	private static final long serialVersionUID = 1L;

	private String PayAcctNo;
	private String PayAcctType;
	private String OpenBrch;
	private String Currency;
	/**
	 * CVV and ValDate are stored exactly as given, and serializing this object writes them along
	 * with the other fields.
	 */
	private String CVV;
	private String ValDate;
	
	
	
	
	public String getCVV() {
		return CVV;
	}
	public void setCVV(String cVV) {
		CVV = cVV;
	}
	public String getValDate() {
		return ValDate;
	}
	public void setValDate(String valDate) {
		ValDate = valDate;
	}
	public String getPayAcctNo() {
		return PayAcctNo;
	}
	public void setPayAcctNo(String payAcctNo) {
		PayAcctNo = payAcctNo;
	}
	public String getPayAcctType() {
		return PayAcctType;
	}
	public void setPayAcctType(String payAcctType) {
		PayAcctType = payAcctType;
	}
	public String getOpenBrch() {
		return OpenBrch;
	}
	public void setOpenBrch(String openBrch) {
		OpenBrch = openBrch;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}

	
}
