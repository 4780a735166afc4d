/*
 * Exception carrying an integer error code in the errorCode field inherited from BaseException,
 * with or without a message; getMessage only defers to the superclass.
 */
package com.travel.koubei.service.exception;

public class ServiceException extends BaseException {
	private static final long serialVersionUID = 1L;

	public ServiceException() {
	}

	public ServiceException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public ServiceException(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
