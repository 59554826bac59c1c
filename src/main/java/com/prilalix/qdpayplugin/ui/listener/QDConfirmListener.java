package com.prilalix.qdpayplugin.ui.listener;

/**
 * Callbacks for showConfirm: onOk for the positive button, onCancel for the negative one.
 */
public interface QDConfirmListener {

	void onOk();

	void onCancel();
}
