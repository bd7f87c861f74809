/*
 * Stand-in for Google Play services' Status (outside code that cannot be had here): a status code,
 * 0 or less meaning success.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode <= 0;
	}

	@Override
	public Status getStatus() {
		return this;
	}

}
