/*
 * Plain bean for the user's profile and account state, with a getter and a setter for every field
 * and no logic. All fourteen values are strings, so numeric-looking values such as the balances,
 * points and level need parsing before any comparison or arithmetic.
 */
package com.lorbelix.bike.model;

/**
 * 用户信息（新接口）
 */
public class UserInfo {
	private String cardCode;
	/**
	 * tokenId is stored exactly as it is set; nothing in this class checks or expires it.
	 */
	private String tokenId;
	private String userStatus;
	/**
	 * The two balance fields are kept separately, and nothing here adds them together.
	 */
	private String carryBalance;
	private String noCarryBalance;
	private String signCity;
	/**
	 * userStatus and ridingStatus are string codes, so compare them with equals rather than ==.
	 */
	private String ridingStatus;
	private String point;
	private String level;
	/**
	 * certId, realName and phoneNum hold personal details as plain strings, and this class does
	 * not mask them in any way.
	 */
	private String certId;
	private String realName;
	private String nickName;
	private String phoneNum;
	private String iconUrl;

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getCarryBalance() {
		return carryBalance;
	}

	public void setCarryBalance(String carryBalance) {
		this.carryBalance = carryBalance;
	}

	public String getNoCarryBalance() {
		return noCarryBalance;
	}

	public void setNoCarryBalance(String noCarryBalance) {
		this.noCarryBalance = noCarryBalance;
	}

	public String getSignCity() {
		return signCity;
	}

	public void setSignCity(String signCity) {
		this.signCity = signCity;
	}

	public String getRidingStatus() {
		return ridingStatus;
	}

	public void setRidingStatus(String ridingStatus) {
		this.ridingStatus = ridingStatus;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
