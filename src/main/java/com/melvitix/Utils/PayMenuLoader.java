/*
 * Parse and read errors are logged and fall back to an empty menu.
 */
package com.melvitix.Utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melvitix.data.MenuList;
import com.melvitix.data.PayMenu;
import com.melvitix.http.log.HttpLogger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 支付方式菜单：assets/payMenu.json 解析成 PayMenu；文件缺失或损坏时返回空菜单（不为 null）。
 */
public class PayMenuLoader {
	public static final String MENU_FILE = "payMenu.json";

	public static PayMenu loadPayMenu(Context context) {
		PayMenu menu = null;
		try {
			menu = JSON.parseObject(JsonAssetLoader.load(context, MENU_FILE), PayMenu.class);
		} catch (IOException | RuntimeException e) {
			HttpLogger.e(context, MENU_FILE + ": " + e);
		}
		// Covers a file that parses to null.
		if (menu == null) {
			menu = new PayMenu();
		}
		// A missing payMenu list becomes an empty list, so callers can iterate over it without a
		// null check.
		if (menu.getPayMenu() == null) {
			menu.setPayMenu(new ArrayList<MenuList>());
		}
		return menu;
	}
}
