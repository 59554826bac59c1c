package com.prilalix.qdpayplugin.listener;

import com.prilalix.net.QDNetRequest;

/**
 * Error callbacks that QDNetRequest.start posts on the main thread, split into timeout and any
 * other failure.
 */
public interface INetErrorListener {

	void doTimeOut(QDNetRequest request, String errorDesc);

	void doConnError(QDNetRequest request, String errorDesc);
}
