/*
 * isValidIdCard chooses the 15- or 18-digit rule by format and checks the birth date with isDate,
 * which parses strictly and rejects future dates.
 */
package com.melvitix.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验：18 位（前 17 位数字，出生日期有效，末位为加权校验码 0-9/X）或 15 位旧号码（全数字，出生日期有效）。
 */
public class IdCardValidator {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public static boolean isValidIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.toUpperCase();
		if (id.matches("\\d{15}")) {
			// The 15-digit form holds a yyMMdd birth date at positions 6–11, read as 19yy.
			return isDate("19" + id.substring(6, 12));
		}
		if (!id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X; a
		// lowercase x passes because of toUpperCase.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
