/*
 * One grid entry built in a single call; with no setters, its key, title and icon stay as
 * constructed.
 */
package com.lorbelix.bike.model;

/**
 * 菜单/分享项：键、标题、图标
 */
public class MenuModel {
	private String key;
	private String title;
	private int iconRes;

	public MenuModel(String key, String title, int iconRes) {
		this.key = key;
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
