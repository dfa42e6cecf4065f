/*
 * Holds a success flag and a message text, which start as false and empty.
 */
package com.dalnolia.model.baseEntity;

import java.io.Serializable;

/**
 * 服务器处理结果：成功与否及提示信息
 */
public class ResultWithMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean mResult = false;
	private String mMessage = "";

	public ResultWithMessage() {
	}

	public boolean getResult() {
		return mResult;
	}

	public void setResult(boolean result) {
		mResult = result;
	}

	/**
	 * 服务器返回的结果文本："true"或"1"为成功
	 */
	public void setResult(String result) {
		// Null and surrounding spaces are tolerated. For example, " true " or "TRUE" gives
		// success, and so does "1". Anything else, such as "0", "yes" or null, gives false.
		String value = result == null ? "" : result.trim();
		mResult = "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}
}
