/*
 * Holds a request outcome: a success flag, a message and an untyped payload, all fixed at
 * construction.
 */
package com.dalnolia.net.volley;

/**
 * 接口返回的简单结果：是否成功、提示信息和返回的数据
 */
public class SimpleResult {
	private boolean suc;
	private String msg;
	/**
	 * Its type depends on the request that built it; the sign-in request stores a HashMap of the
	 * answer's keys.
	 */
	private Object objectContent;

	public SimpleResult(boolean suc, String msg, Object objectContent) {
		this.suc = suc;
		this.msg = msg;
		this.objectContent = objectContent;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObjectContent() {
		return objectContent;
	}
}
