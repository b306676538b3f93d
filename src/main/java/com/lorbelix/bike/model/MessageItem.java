/*
 * Plain push-message bean that holds send time, title and content as strings, each with a getter
 * and a setter.
 */
package com.lorbelix.bike.model;

/**
 * 推送消息
 */
public class MessageItem {
	private String sendTime;
	private String title;
	private String content;

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
