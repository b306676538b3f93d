/*
 * Carries the two strings that SipKeyBoard.getEncryptData fills, the encrypted input value and the
 * encrypted client random, with public getters and package-private setters.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 向外提供的结果集
 */
public class SipResult {

	/**
	 * The encrypted client random number.
	 */
	public String encryptRandomNum;

	public String getEncryptRandomNum() {
		return encryptRandomNum;
	}

	final void setEncryptRandomNum(String encryptRandomNum) {
		this.encryptRandomNum = encryptRandomNum;
	}

	/**
	 * The encrypted input value.
	 */
	public String encryptInput;

	public String getEncryptInput() {
		return encryptInput;
	}

	final void setEncryptInput(String encryptInput) {
		this.encryptInput = encryptInput;
	}

}
