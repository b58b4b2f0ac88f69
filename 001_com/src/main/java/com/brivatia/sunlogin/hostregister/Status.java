/*
 * Plain holder of both status values, whose package-private fields are set by code in the same
 * package.
 */
package com.brivatia.sunlogin.hostregister;

public class Status implements IStatus {
	int httpStatus;
	int status;

	@Override
	public int getHttpStatus() {
		return this.httpStatus;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

}
