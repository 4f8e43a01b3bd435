/*
 * A checked exception for request failures, built from a message or wrapping another exception as
 * its cause.
 */
package com.valleren.lXAPI;

/**
 * 请求异常
 */
public class LXHTTPException extends Exception {
	private static final long serialVersionUID = 1L;

	public LXHTTPException(String msg) {
		super(msg);
	}

	public LXHTTPException(Exception e) {
		super(e);
	}
}
