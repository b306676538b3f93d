/*
 * Read-only result of placing a bank-card payment: merchant id and name, a plain text, its
 * signature and a url, all as strings.
 */
package com.lorbelix.bike.model;

/**
 * 银行卡支付下单结果（account/recharge、account/sign，payMode 1）
 */
public class GLBankPayInfo {
	private String merchantId;
	private String merchantName;
	private String plain;
	private String signature;
	private String url;

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getPlain() {
		return plain;
	}

	public String getSignature() {
		return signature;
	}

	public String getUrl() {
		return url;
	}
}
