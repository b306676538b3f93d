/*
 * Page of push messages: a list of MessageItem rows and a total count kept as an int.
 */
package com.lorbelix.bike.modelold;

import com.lorbelix.bike.model.MessageItem;

import java.util.ArrayList;

/**
 * 消息列表（query/pushInfo）
 */
public class MsgInfo {
	private ArrayList<MessageItem> rows;
	private int count;

	public ArrayList<MessageItem> getRows() {
		return rows;
	}

	public int getCount() {
		return count;
	}
}
