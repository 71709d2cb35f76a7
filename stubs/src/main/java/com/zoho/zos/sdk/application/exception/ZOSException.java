package com.zoho.zos.sdk.application.exception;

/** Stand-in for the object-storage SDK's checked error, carrying the code of the failure. */
public class ZOSException extends Exception
{
	public enum ErrorCode
	{
		BUCKET_NOT_FOUND, BUCKET_ALREADY_EXISTS, KEY_NOT_FOUND, KEY_ALREADY_EXISTS
	}

	private final ErrorCode errorCode;

	public ZOSException(ErrorCode errorCode, String message)
	{
		super(errorCode + " : " + message);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode()
	{
		return errorCode;
	}
}
