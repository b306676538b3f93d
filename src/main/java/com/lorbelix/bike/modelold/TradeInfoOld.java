/*
 * Page of trade or withdrawal rows as TradeItem objects, with the total count kept as a string.
 */
package com.lorbelix.bike.modelold;

import com.lorbelix.bike.model.TradeItem;

import java.util.ArrayList;

/**
 * 交易/红包明细列表（query/tradeDetail、query/fetchDetail）
 */
public class TradeInfoOld {
	private ArrayList<TradeItem> rows;
	private String count;

	public ArrayList<TradeItem> getRows() {
		return rows;
	}

	public String getCount() {
		return count;
	}
}
