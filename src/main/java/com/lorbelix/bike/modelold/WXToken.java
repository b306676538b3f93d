/*
 * Read-only holder for a single openid string.
 */
package com.lorbelix.bike.modelold;

/**
 * 微信授权返回
 */
public class WXToken {
	private String openid;

	public String getOpenid() {
		return openid;
	}
}
