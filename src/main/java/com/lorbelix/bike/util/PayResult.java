/*
 * Splits a semicolon-separated payment result into its resultStatus and result values and ignores
 * the other parts; both fields stay null for blank input.
 */
package com.lorbelix.bike.util;

/**
 * 支付宝支付结果：resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (StringUtils.isBlank(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// "resultStatus" also starts with "result", so it must be tested first.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// Using the last "}" keeps any inner braces; "result={a}" yields "a", and a part without
		// the expected braces yields an empty string.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
