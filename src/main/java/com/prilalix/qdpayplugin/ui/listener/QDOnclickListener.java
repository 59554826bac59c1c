package com.prilalix.qdpayplugin.ui.listener;

/**
 * Single callback run when an alert's only button is pressed.
 */
public interface QDOnclickListener {

	void onClick();
}
