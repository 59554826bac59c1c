/*
 * Both constructors leave the inherited status code at -1.
 */
package com.zendeto.estock.http;

/**
 * 解析服务器返回数据时的异常
 */
public class ResponseException extends HttpException {
	private static final long serialVersionUID = 1L;

	public ResponseException(String msg) {
		super(msg);
	}

	public ResponseException(String msg, Exception cause) {
		super(msg, cause);
	}
}
