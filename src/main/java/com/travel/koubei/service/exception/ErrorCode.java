/*
 * Integer constants for failure kinds, grouped for UI parsing, model-layer parsing, network I/O,
 * login, file I/O, version lookup and reading; the values have gaps, so compare against the names
 * rather than ranges.
 */
package com.travel.koubei.service.exception;

public interface ErrorCode {
	// 用于UI上的解析的异常代码
	public static final int UNSUPPORT_ENCODING_UI_ERROR = 55;
	public static final int OUTSIDE_UI_ERROR = 56;
	// 用于Model层的解析异常代码
	public static final int JSON_PARSE_ERROR = 57;

	public static final int IO_NET_ERROR = 58;

	public static final int NET_NULL_INPUTSTREAM_ERROR = 59;

	public static final int LOGIN_FAILED_ERROR = 60;

	public static final int FILE_IO_EXCEPTION = 65;
	public static final int VERSION_NOT_FIND = 80;

	public static final int READ_EIF_FAILURE = 95;
}
