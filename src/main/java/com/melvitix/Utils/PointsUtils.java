/*
 * Maps a points type code to its rate and its display name.
 */
package com.melvitix.Utils;

/**
 * 积分换算：积分类型 0001～0010 每元 400 积分，0011 每元 1 积分；0001 移动积分，0010 国银积分。
 */
public class PointsUtils {

	public static double getPointsLimit(String jpType) {
		// Matches 0001 to 0010; null, 0011 and any other code give 1. Example: "0005" gives 400.
		if (jpType != null && jpType.matches("00(0[1-9]|10)")) {
			return 400;
		}
		return 1;
	}

	public static String getPointsTypeName(String jpType) {
		if ("0001".equals(jpType)) {
			return "移动积分";
		} else if ("0010".equals(jpType)) {
			return "国银积分";
		}
		return "积分";
	}
}
