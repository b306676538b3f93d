/*
 * Handler subclass that carries routing data for BikeApplication's dispatcher: a catch-all flag,
 * and a mark that is compared with a message's arg1.
 */
package com.lorbelix.bike.module;

import android.os.Handler;

public class AppHandler extends Handler {

	private boolean isAllHandler;
	private int messageMark;

	/**
	 * 设置是否是接收所有消息的handler
	 */
	public void setIsAllHandler(boolean inIsAll) {
		isAllHandler = inIsAll;
	}

	public boolean isAllHandler() {
		return isAllHandler;
	}

	public void setMessageMark(int mark) {
		messageMark = mark;
	}

	public int getMessageMark() {
		return messageMark;
	}
}
