/*
 * Copies resultStatus and result out of the payV2 Map; a null Map leaves both null, and so does a
 * missing key.
 */
package com.melvitix.base.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的结果：resultStatus（9000 成功，8000 处理中，6001 用户取消）与 result。
 */
public class PayResult {
	private final String resultStatus;
	private final String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
		result = rawResult == null ? null : rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
