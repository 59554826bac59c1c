/*
 * Runs one plugin network request off the main thread and delivers the outcome on the main thread.
 * start makes the subclass's response object and feeds it the text returned by send. It then posts
 * either the response listener or one of the two error callbacks to a Handler bound to the main
 * looper. Subclasses supply send and createQDNetResponse, and the error listener is fixed at
 * construction.
 */
package com.prilalix.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prilalix.qdpayplugin.listener.INetErrorListener;

import java.net.SocketTimeoutException;

/**
 * 插件的网络请求：在后台线程发送，应答或错误回到主线程
 */
public abstract class QDNetRequest {

	public interface OnResponseListener {
		void onResponse(QDNetRequest request, QDNetResponse response);
	}

	protected Context context;
	protected INetErrorListener errorListener;

	public QDNetRequest(Context context, INetErrorListener errorListener) {
		this.context = context;
		this.errorListener = errorListener;
	}

	public abstract QDNetResponse createQDNetResponse();

	/** 发送请求，返回应答文本 */
	protected abstract String send() throws Exception;

	public void start(final OnResponseListener listener) {
		// The Handler is bound to the main looper rather than to the calling thread, so callbacks
		// reach the UI thread wherever start is called from.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					final QDNetResponse response = createQDNetResponse();
					response.parse(send());
					handler.post(new Runnable() {
						public void run() {
							listener.onResponse(QDNetRequest.this, response);
						}
					});
				} catch (final Exception e) {
					// Any exception from createQDNetResponse, send or parse lands here, including
					// a reply that is not JSON.
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							// Only SocketTimeoutException is reported as a timeout; every other
							// failure is reported as a connection error.
							if (e instanceof SocketTimeoutException) {
								errorListener.doTimeOut(QDNetRequest.this, "网络连接超时，请稍后再试");
							} else {
								errorListener.doConnError(QDNetRequest.this, "网络连接失败，请检查网络");
							}
						}
					});
				}
			}
		}.start();
	}
}
