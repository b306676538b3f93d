/*
 * Serializable menu node that holds name, display type, display image, id, show flag and channel
 * id as strings, plus a list of child nodes of the same type, so menus can nest to any depth. The
 * setters store values as given, with no checks.
 */
package com.melvitix.data;

import java.io.Serializable;
import java.util.List;

public class MenuList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String MenuName;
	private String DisplayType;
	private String DisplayImage;
	private String MenuId;
	private String isShow;
	private String ChannelId;
	/**
	 * Child nodes. This stays null until setMenuList is called, so code walking the tree must
	 * check it before iterating.
	 */
	private List<MenuList> MenuList;



	public void setMenuName(String menuName) {
		MenuName = menuName;
	}

	public String getMenuName() {
		return MenuName;
	}

	public void setDisplayType(String displayType) {
		DisplayType = displayType;
	}

	public String getDisplayType() {
		return DisplayType;
	}

	public void setDisplayImage(String displayImage) {
		DisplayImage = displayImage;
	}

	public String getDisplayImage() {
		return DisplayImage;
	}

	public void setMenuId(String menuId) {
		MenuId = menuId;
	}

	public String getMenuId() {
		return MenuId;
	}
	
	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getChannelId() {
		return ChannelId;
	}

	public void setChannelId(String channelId) {
		ChannelId = channelId;
	}
	
	public void setMenuList(java.util.List<MenuList> menuList) {
		MenuList = menuList;
	}

	public java.util.List<MenuList> getMenuList() {
		return MenuList;
	}



}
