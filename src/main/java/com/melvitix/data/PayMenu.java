/*
 * Serializable menu response: a reject code and a version string, both unchecked, plus the list of
 * root MenuList nodes, each of which may hold child menus.
 */
package com.melvitix.data;

import java.io.Serializable;
import java.util.List;

public class PayMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String RejCode;
	private String version;
	private List<MenuList> payMenu;

	public void setRejCode(String rejCode) {
		RejCode = rejCode;
	}

	public String getRejCode() {
		return RejCode;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setPayMenu(List<MenuList> payMenu) {
		this.payMenu = payMenu;
	}

	public List<MenuList> getPayMenu() {
		return payMenu;
	}

}
