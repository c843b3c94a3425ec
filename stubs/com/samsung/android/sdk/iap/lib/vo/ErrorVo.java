// Stand-in for a Samsung IAP error result: error code 0 means paid.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
	private final int errorCode;
	private final String errorString;

	public ErrorVo(int errorCode, String errorString) {
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String dump() {
		return "ErrorCode: " + errorCode + "\nErrorString: " + errorString;
	}
}
