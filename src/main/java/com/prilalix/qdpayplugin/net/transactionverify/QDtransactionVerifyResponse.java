/*
 * Response type whose reply is read by QDtransactionVerifyJsonParser instead of the default parser
 * for code and description. QDNetResponse.parse asks createParser for a fresh parser on every
 * call.
 */
package com.prilalix.qdpayplugin.net.transactionverify;

import com.prilalix.net.QDNetRequest;
import com.prilalix.net.QDNetResponse;
import com.prilalix.net.json.QDJsonParser;

public class QDtransactionVerifyResponse extends QDNetResponse {

	public QDtransactionVerifyResponse(QDNetRequest request) {
		super(request);
	}

	@Override
	protected QDJsonParser createParser() {
		return new QDtransactionVerifyJsonParser();
	}
}
