/*
 * Response type with no overrides, so its reply is read by QDNetResponse's default parser for code
 * and description.
 */
package com.prilalix.qdpayplugin.net.transfer;

import com.prilalix.net.QDNetRequest;
import com.prilalix.net.QDNetResponse;

public class QDTransferResponse extends QDNetResponse {

	public QDTransferResponse(QDNetRequest request) {
		super(request);
	}
}
