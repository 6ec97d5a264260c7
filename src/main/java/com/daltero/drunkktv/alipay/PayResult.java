/*
 * Extracts only the resultStatus value from the raw result string. When the string is null or
 * lacks the resultStatus={ key, the status stays null.
 */
package com.daltero.drunkktv.alipay;

/**
 * 支付宝支付结果：解析 resultStatus={..};memo={..};result={..} 形式的结果串
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		String key = "resultStatus={";
		int start = rawResult == null ? -1 : rawResult.indexOf(key);
		if (start >= 0) {
			start += key.length();
			resultStatus = rawResult.substring(start, rawResult.indexOf("}", start));
		}
	}

	/**
	 * 9000 支付成功，8000 等待确认，6001 用户取消，其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
