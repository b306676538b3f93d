/*
 * Bean that mirrors one locally stored riding record. It holds card and bike numbers, distance,
 * lend and return times, energy and carbon figures, status, creation date, lock connection values,
 * an order id and three extension fields, all as strings.
 */
package com.lorbelix.bike.modelold;

/**
 * 本地骑行记录（riding_data_old）：extends1 锁状态（"1" 已锁），extends2 还车标记，extends3 借车标记，status "2" 已上传
 */
public class RidingInfo {
	/**
	 * back2Main in CaptureActivity fills only bikeNum, cardCode and lendTime, so every other field
	 * of a freshly saved record is null.
	 */
	private String cardCode;
	private String bikeNum;
	private String distance;
	private String lendTime;
	private String returnTime;
	private String caloriecsp;
	private String carbon;
	/**
	 * status and the extension flags are string codes, so compare them with equals, not ==.
	 */
	private String status;
	private String createDate;
	/**
	 * mac, key and psw hold the lock connection values as plain strings.
	 */
	private String mac;
	private String key;
	private String psw;
	private String orderId;
	private String extends1;
	private String extends2;
	private String extends3;

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getBikeNum() {
		return bikeNum;
	}

	public void setBikeNum(String bikeNum) {
		this.bikeNum = bikeNum;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLendTime() {
		return lendTime;
	}

	public void setLendTime(String lendTime) {
		this.lendTime = lendTime;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public String getCaloriecsp() {
		return caloriecsp;
	}

	public void setCaloriecsp(String caloriecsp) {
		this.caloriecsp = caloriecsp;
	}

	public String getCarbon() {
		return carbon;
	}

	public void setCarbon(String carbon) {
		this.carbon = carbon;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExtends1() {
		return extends1;
	}

	public void setExtends1(String extends1) {
		this.extends1 = extends1;
	}

	/**
	 * extends2 has a setter but no getter, so once written, it can be read back only from inside
	 * the class or by reflection.
	 */
	public void setExtends2(String extends2) {
		this.extends2 = extends2;
	}

	public String getExtends3() {
		return extends3;
	}

	public void setExtends3(String extends3) {
		this.extends3 = extends3;
	}
}
