/*
 * Marks a failed HTTP request, passing each combination of message, cause and status code
 * unchanged to the matching HttpException constructor.
 */
package com.zendeto.estock.http;

public class HttpRequestException extends HttpException {

	public HttpRequestException(Exception cause) {
		super(cause);
	}

	public HttpRequestException(String msg, Exception cause, int statusCode) {
		super(msg, cause, statusCode);
	}

	public HttpRequestException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpRequestException(String msg, int statusCode) {
		super(msg, statusCode);
	}

	public HttpRequestException(String msg) {
		super(msg);
	}
}
