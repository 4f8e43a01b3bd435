// Stand-in for the InterShare sign-in and share SDK: an error it reports.
package com.inter.sharesdk.exception;

public class InterException extends Exception {

	public InterException(String message) {
		super(message);
	}
}
