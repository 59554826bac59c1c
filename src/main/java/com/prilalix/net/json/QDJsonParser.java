package com.prilalix.net.json;

import com.prilalix.beans.QDBean;

import org.json.JSONObject;

/**
 * Two-step contract: parseJSON fills a QDBean, and getBean then returns it.
 */
public interface QDJsonParser {

	void parseJSON(JSONObject jsonObject);

	QDBean getBean();
}
