/*
 * One detail row shared by the trade and withdrawal lists. Every value is a string, including the
 * amount, so callers must parse it before doing arithmetic.
 */
package com.lorbelix.bike.model;

/**
 * 交易/红包提现明细：tradeType 1-4，tradeAmount 分，payMode 1-4；acctType、acctNo、fetchResult 为提现记录
 */
public class TradeItem {
	private String tradeDate;
	private String tradeType;
	private String tradeAmount;
	private String payMode;
	/**
	 * The three account fields have getters only, so unlike the four fields above, they can be
	 * filled only from inside this class or by reflection.
	 */
	private String acctType;
	private String acctNo;
	private String fetchResult;

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getPayMode() {
		return payMode;
	}

	public String getAcctType() {
		return acctType;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public String getFetchResult() {
		return fetchResult;
	}
}
