/*
 * Serializable payment order made only of string fields. Sixteen base fields cover merchant,
 * amount, payment mode, currency, product and timing, and optional fields cover user, token,
 * account, phone, bill number, account list, user sequence, credit-card-only and sub-orders.
 * Callers fill it through one of the overloaded constructors, through creadOrder, through setters,
 * or by writing the public fields directly. Nothing is validated or converted, so amounts and
 * times stay in whatever text format the caller supplies.
 */
package com.melvitix.enity;

import java.io.Serializable;

public class Order implements Serializable {


	private static final long serialVersionUID = 1L;

	/**
	 * The fields are public, so they can be changed without going through the setters below, and
	 * any field left unset stays null.
	 */
	public String merchantId;//                        商户编号
	public String merchantName;//                      商户名称
	public String merchantSeq;//                       商户流水号
	public String transAmt;//                          交易金额
	public String payIntegral;//                       使用积分
	public String integralFlag;//                      积分标志	
	public String  JpType;//                           运营平台标识
	public String payMode;//                           支付模式
	public String transId;//                           交易类型
	public String payType;//                           支付方式
	public String currency;//                          交易币种	
	public String productInfo;//                       产品信息
	public String MsgExt;//                            消息扩展
	public String transDateTime;//                     交易日期
	public String transOutTime;//                      交易超时时间
	public String merURL;//                            商户URL
	public String userId;//                            客户id
	public String tokenNo;//                           令牌
	public String AcctNo;//                            账户号码
	public String TelPhone;//                          电话
	public String BillNum;//                           账单号
	public String payAcctList;//                       银行账号列表
	public String UserSeqNo;//                         用户编号
	public String CCSupport;//                         是否只支持信用卡
	public String suborders;//                         子订单信息
	/**
	 * Fixed at 16, which is the number of base fields, merchantId through merURL, that every
	 * constructor taking arguments assigns; getSize returns it unchanged.
	 */
	private final int size = 16; // 订单包含消息数
	private int msgCount() {
		for (int i = 0; i < 16; i++) {
		}
		return 0;
	}
	
	/**
	 * Leaves every string field null; fill the order afterwards through setters or creadOrder.
	 */
	public Order() {
		super();
	}
	
	/**
	 *  订单详细信息 不带账单号
	 */
	public Order(String merchantId, String merchantName, String merchantSeq, String transAmt, String payIntegral,
			String integralFlag, String JpType, String payMode, String transId, String payType, String currency,
			String productInfo, String msgExt, String transDateTime, String transOutTime, String merURL) {
		// Assigns only the sixteen base fields; BillNum, the user, token, account and phone
		// fields, and the remaining optional fields stay null.
		super();
		this.merchantId = merchantId;
		this.merchantName = merchantName;
		this.merchantSeq = merchantSeq;
		this.transAmt = transAmt;
		this.payIntegral = payIntegral;
		this.integralFlag = integralFlag;
		// The JpType parameter shadows the field of the same name, so this. is required here;
		// without it the parameter would be assigned to itself and the field would stay null.
		this.JpType = JpType;
		this.payMode = payMode;
		this.transId = transId;
		this.payType = payType;
		this.currency = currency;
		this.productInfo = productInfo;
		MsgExt = msgExt;
		this.transDateTime = transDateTime;
		this.transOutTime = transOutTime;
		this.merURL = merURL;
	}

	/**
	 *  订单详细信息 带账单号
	 */
	public Order(String merchantId, String merchantName, String merchantSeq, String transAmt, String payIntegral,
			String integralFlag, String JpType, String payMode, String transId, String payType, String currency,
			String productInfo, String msgExt, String transDateTime, String transOutTime, String merURL,
			String billNum) {
		// Same sixteen assignments as the constructor above, then BillNum; the user, token,
		// account and phone fields stay null.
		super();
		this.merchantId = merchantId;
		this.merchantName = merchantName;
		this.merchantSeq = merchantSeq;
		this.transAmt = transAmt;
		this.payIntegral = payIntegral;
		this.integralFlag = integralFlag;
		this.JpType = JpType;
		this.payMode = payMode;
		this.transId = transId;
		this.payType = payType;
		this.currency = currency;
		this.productInfo = productInfo;
		MsgExt = msgExt;
		this.transDateTime = transDateTime;
		this.transOutTime = transOutTime;
		this.merURL = merURL;
		this.BillNum = billNum;
	}

	/**
	 *  订单详细信息 带客户、令牌、账户和电话
	 */
	public Order(String merchantId, String merchantName, String merchantSeq, String transAmt, String payIntegral,
			String integralFlag, String JpType, String payMode, String transId, String payType, String currency,
			String productInfo, String msgExt, String transDateTime, String transOutTime, String merURL,
			String userId, String tokenNo, String AcctNo, String telPhone) {
		// Adds userId, tokenNo, AcctNo and TelPhone to the base fields; BillNum stays null.
		super();
		this.merchantId = merchantId;
		this.merchantName = merchantName;
		this.merchantSeq = merchantSeq;
		this.transAmt = transAmt;
		this.payIntegral = payIntegral;
		this.integralFlag = integralFlag;
		this.JpType = JpType;
		this.payMode = payMode;
		this.transId = transId;
		this.payType = payType;
		this.currency = currency;
		this.productInfo = productInfo;
		MsgExt = msgExt;
		this.transDateTime = transDateTime;
		this.transOutTime = transOutTime;
		this.merURL = merURL;
		this.userId = userId;
		this.tokenNo = tokenNo;
		// The AcctNo parameter shadows the field, so this. is needed here, as with JpType.
		this.AcctNo = AcctNo;
		this.TelPhone = telPhone;
	}

	/**
	 *  订单详细信息 带客户、令牌、账户、电话和账单号
	 */
	public Order(String merchantId, String merchantName, String merchantSeq, String transAmt, String payIntegral,
			String integralFlag, String JpType, String payMode, String transId, String payType, String currency,
			String productInfo, String msgExt, String transDateTime, String transOutTime, String merURL,
			String userId, String tokenNo, String AcctNo, String telPhone, String billNum) {
		// Sets all twenty-one values passed in: the sixteen base fields plus user, token, account,
		// phone and bill number. payAcctList, UserSeqNo, CCSupport and suborders are left for the
		// setters.
		super();
		this.merchantId = merchantId;
		this.merchantName = merchantName;
		this.merchantSeq = merchantSeq;
		this.transAmt = transAmt;
		this.payIntegral = payIntegral;
		this.integralFlag = integralFlag;
		this.JpType = JpType;
		this.payMode = payMode;
		this.transId = transId;
		this.payType = payType;
		this.currency = currency;
		this.productInfo = productInfo;
		MsgExt = msgExt;
		this.transDateTime = transDateTime;
		this.transOutTime = transOutTime;
		this.merURL = merURL;
		this.userId = userId;
		this.tokenNo = tokenNo;
		this.AcctNo = AcctNo;
		this.TelPhone = telPhone;
		this.BillNum = billNum;
	}

	/**
	 * Overwrites thirteen base fields with fixed literals and takes only the two time values from
	 * the caller. merURL and all optional fields keep whatever they held before, so calling this
	 * on a constructed order preserves them.
	 */
	public void creadOrder(String transDateTime,String transOutTime){
		this.merchantId = "000320150418"; //商户头
		this.merchantName = "测试商户01";
		this.merchantSeq = "160523174241";
		// The amount is kept as the decimal text "0.01", not as a numeric type, so no rounding
		// happens in this class.
		this.transAmt = "0.01";
		this.payIntegral = "0";
		this.integralFlag = "1";
		this.JpType = "0001";
		// Several mode codes are packed into one string separated by '|', so any code that splits
		// it must use that separator.
		this.payMode = "30|05|01|02|07";
		this.transId = "ZF01";//交易码为ZF01
		this.payType = "01";
		this.currency = "CNY";//CNY表示人民币
		this.productInfo = "青柠甜橙";
		this.MsgExt = "测试";
		// Both times are copied exactly as given. No format check and no ordering between them is
		// enforced, so a timeout earlier than the transaction time is stored as it is.
		this.transDateTime = transDateTime;
		this.transOutTime = transOutTime;
	}


	/**
	 * The getters and setters below do no checks, so null and empty strings are stored and
	 * returned as given.
	 */
	public String getMerchantId() {
		return merchantId;
	}


	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}


	public String getMerchantName() {
		return merchantName;
	}


	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}


	public String getMerchantSeq() {
		return merchantSeq;
	}


	public void setMerchantSeq(String merchantSeq) {
		this.merchantSeq = merchantSeq;
	}


	public String getTransAmt() {
		return transAmt;
	}


	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}


	public String getPayIntegral() {
		return payIntegral;
	}


	public void setPayIntegral(String payIntegral) {
		this.payIntegral = payIntegral;
	}


	public String getIntegralFlag() {
		return integralFlag;
	}


	public void setIntegralFlag(String integralFlag) {
		this.integralFlag = integralFlag;
	}




	public String getJpType() {
		return JpType;
	}

	public void setJpType(String jpType) {
		JpType = jpType;
	}

	public String getPayMode() {
		return payMode;
	}


	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}


	public String getTransId() {
		return transId;
	}


	public void setTransId(String transId) {
		this.transId = transId;
	}


	public String getPayType() {
		return payType;
	}


	public void setPayType(String payType) {
		this.payType = payType;
	}


	public String getCurrency() {
		return currency;
	}


	public void setCurrency(String currency) {
		this.currency = currency;
	}


	public String getProductInfo() {
		return productInfo;
	}


	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}


	public String getMsgExt() {
		return MsgExt;
	}


	public void setMsgExt(String msgExt) {
		MsgExt = msgExt;
	}


	public String getTransDateTime() {
		return transDateTime;
	}


	public void setTransDateTime(String transDateTime) {
		this.transDateTime = transDateTime;
	}


	public String getTransOutTime() {
		return transOutTime;
	}


	public void setTransOutTime(String transOutTime) {
		this.transOutTime = transOutTime;
	}


	public String getMerURL() {
		return merURL;
	}


	public void setMerURL(String merURL) {
		this.merURL = merURL;
	}


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getTokenNo() {
		return tokenNo;
	}


	public void setTokenNo(String tokenNo) {
		this.tokenNo = tokenNo;
	}


	public String getAcctNo() {
		return AcctNo;
	}


	public void setAcctNo(String acctNo) {
		AcctNo = acctNo;
	}


	public String getTelPhone() {
		return TelPhone;
	}


	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}


	public String getBillNum() {
		return BillNum;
	}


	public void setBillNum(String billNum) {
		BillNum = billNum;
	}

	/**
	 * The account list is a single string, not a collection, and no constructor sets it.
	 */
	public String getPayAcctList() {
		return payAcctList;
	}

	public void setPayAcctList(String payAcctList) {
		this.payAcctList = payAcctList;
	}


	public String getUserSeqNo() {
		return UserSeqNo;
	}


	public void setUserSeqNo(String userSeqNo) {
		UserSeqNo = userSeqNo;
	}


	public String getCCSupport() {
		return CCSupport;
	}


	public void setCCSupport(String cCSupport) {
		CCSupport = cCSupport;
	}


	/**
	 * Sub-order data is held as one string, and no constructor sets it.
	 */
	public String getSuborders() {
		return suborders;
	}


	public void setSuborders(String suborders) {
		this.suborders = suborders;
	}


	/**
	 * Static accessor for the serial version; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	// 得到此order对应的报文的数量
	public int getSize() {
		// Always 16, because size is final and set at its declaration, so no field values affect
		// it.
		return size;
	}


}
