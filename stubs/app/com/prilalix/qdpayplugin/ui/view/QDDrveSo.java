package com.prilalix.qdpayplugin.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the driver of the plugin's card-reader device (the audio-jack "elfin" reader), which
 * can't be had here. No device is read: the card that the start or a test gives with setCard() is
 * "swiped" to whoever is waiting in startAdxThread(), on the main looper. Without a card nothing is
 * read and getAdxStatus() reports no device.
 */
public class QDDrveSo {

	public interface OnCardListener {
		void onCard(String cardNum, String elfinNum, String deviceType, String publicKey, String privateKey,
				String trackData);
	}

	private static QDDrveSo instance;
	private static String[] card;
	private OnCardListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized QDDrveSo getInstance(Context context) {
		if (instance == null)
			instance = new QDDrveSo();
		return instance;
	}

	/** The card on the reader (null: none): number, reader number, device type, keys, track data. */
	public static synchronized void setCard(String cardNum, String elfinNum, String deviceType, String publicKey,
			String privateKey, String trackData) {
		card = cardNum == null ? null
				: new String[] { cardNum, elfinNum, deviceType, publicKey, privateKey, trackData };
		if (instance != null)
			instance.deliver();
	}

	/** Waits for a swipe; the card goes to the listener on the main looper. */
	public synchronized void startAdxThread(OnCardListener listener) {
		this.listener = listener;
		deliver();
	}

	private synchronized void deliver() {
		final OnCardListener l = listener;
		final String[] c = card;
		if (l == null || c == null)
			return;
		listener = null;
		handler.post(() -> l.onCard(c[0], c[1], c[2], c[3], c[4], c[5]));
	}

	public synchronized void stopAdxThread() {
		listener = null;
	}

	/** 1 when a reader with a card is attached, 0 otherwise. */
	public synchronized int getAdxStatus() {
		return card == null ? 0 : 1;
	}

	public synchronized void onDestroy() {
		listener = null;
	}
}
