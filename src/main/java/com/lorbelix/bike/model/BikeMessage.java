/*
 * Envelope for a request or a reply: a Header plus a body that can be of any type, because body is
 * declared as Object.
 */
package com.lorbelix.bike.model;

/**
 * 请求/返回报文：{"header":{...},"body":{...}}
 */
public class BikeMessage {
	private Header header;
	private Object body;

	public void setHeader(Header header) {
		this.header = header;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	/**
	 * 报文头：请求时带会话与设备号，返回时带 retCode（"0" 成功）与 retDesc
	 */
	public static class Header {
		/**
		 * Header has setters only for the session and device fields, and getters only for the
		 * reply fields.
		 */
		private String sessionId;
		private String deviceId;
		private String retCode;
		private String retDesc;

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getRetCode() {
			return retCode;
		}

		public String getRetDesc() {
			return retDesc;
		}
	}
}
