package com.valleren.framework.util;

/**
 * 网络请求异常
 */
public class TixaException extends Exception {
	private static final long serialVersionUID = 1L;
	private int statusCode = -1;

	public TixaException(String msg) {
		super(msg);
	}

	public TixaException(Exception e) {
		super(e);
	}

	public TixaException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
