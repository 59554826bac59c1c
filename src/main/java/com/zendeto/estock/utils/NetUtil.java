/*
 * Sends a POST through the app's HttpClient wrapper. The "url" entry of the argument map gives the
 * target address, and every other entry goes as a name-value form parameter.
 */
package com.zendeto.estock.utils;

import com.zendeto.estock.http.HttpClient;
import com.zendeto.estock.http.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class NetUtil {
	
	public static String sendRequest(Map<String,String> argsMap){
		HttpClient client = new HttpClient();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String result = null;
		Set<Map.Entry<String, String>> set = argsMap.entrySet();
		for(Iterator<Map.Entry<String, String>> iter = set.iterator(); iter.hasNext();){
			Map.Entry<String, String> entry = iter.next();
			// The url entry is skipped so that it is not also sent as a form parameter.
			if(!"url".equals(entry.getKey()))
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		
		try {
			Response response = client.post(argsMap.get("url"),params);
			result = response.asString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Appears in the log only when LogUtil debugging is on.
		LogUtil.printLog("SENDREQUEST", result);
		return result;
	}
	
}
