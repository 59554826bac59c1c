/*
 * Behaves like QDtransactionVerifyResponse: QDtransactionVerifyJsonParser from the
 * transactionverify package reads the reply in place of the default parser, and a fresh parser is
 * made on every parse call.
 */
package com.prilalix.qdpayplugin.net.transferpaymentverify;

import com.prilalix.net.QDNetRequest;
import com.prilalix.net.QDNetResponse;
import com.prilalix.net.json.QDJsonParser;
import com.prilalix.qdpayplugin.net.transactionverify.QDtransactionVerifyJsonParser;

public class QDTransferPayMentVerifyResponse extends QDNetResponse {

	public QDTransferPayMentVerifyResponse(QDNetRequest request) {
		super(request);
	}

	@Override
	protected QDJsonParser createParser() {
		return new QDtransactionVerifyJsonParser();
	}
}
