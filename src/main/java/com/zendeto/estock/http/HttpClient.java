/*
 * Sends HTTP requests over HttpURLConnection and wraps the reply in an Apache BasicHttpResponse
 * for Response or FileResponse. Every get, getFile and post overload goes through execute: a null
 * body means GET, anything else a POST with the entity's content type. Name-value pairs become a
 * URL-encoded form, and files add a multipart body. Basic authorization is sent only when validate
 * is true and both credentials are set. setCredentials and reset affect later calls only.
 */
package com.zendeto.estock.http;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求，返回值包装为Response；非2xx状态抛出带状态码的HttpException
 */
public class HttpClient {
	/**
	 * Milliseconds, applied to both connecting and reading: 30 seconds each.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private String userName;
	private String password;

	public HttpClient() {
	}

	public HttpClient(String user, String passwd) {
		setCredentials(user, passwd);
	}

	public void setCredentials(String user, String passwd) {
		this.userName = user;
		this.password = passwd;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void reset() {
		setCredentials(null, null);
	}

	public Response get(String url) throws HttpException {
		return get(url, false);
	}

	public Response get(String url, boolean validate) throws HttpException {
		return new Response(execute(url, null, validate));
	}

	public FileResponse getFile(String url) throws HttpException {
		// The file name is the last path segment with any query removed: "/files/a.pdf?v=2" gives
		// "a.pdf".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return new FileResponse(execute(url, null, false), query < 0 ? name : name.substring(0, query));
	}

	public Response post(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
		return post(url, params, false);
	}

	public Response post(String url, ArrayList<BasicNameValuePair> params, boolean validate) throws HttpException {
		StringEntity entity = new StringEntity(encodeParameters(params), ContentType.APPLICATION_FORM_URLENCODED);
		return new Response(execute(url, entity, validate));
	}

	public Response post(String url, List<File> files, boolean validate) throws HttpException {
		return post(url, null, files, validate);
	}

	public Response post(String url, ArrayList<BasicNameValuePair> params, List<File> files, boolean validate)
			throws HttpException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// A null value becomes an empty UTF-8 text part. Each file part is named after the file
		// itself.
		if (params != null)
			for (NameValuePair p : params)
				builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(),
						ContentType.create("text/plain", "UTF-8"));
		if (files != null)
			for (File f : files)
				builder.addBinaryBody(f.getName(), f);
		return new Response(execute(url, builder.build(), validate));
	}

	public static String encodeParameters(List<BasicNameValuePair> params) {
		StringBuffer buf = new StringBuffer();
		try {
			// Pairs are joined with "&", and names and values are URL-encoded as UTF-8, with null
			// values sent as empty. For example, ("q","a b") and ("n",null) give "q=a+b&n=", and a
			// null list gives an empty string.
			for (int i = 0; params != null && i < params.size(); i++) {
				if (i != 0)
					buf.append("&");
				String value = params.get(i).getValue();
				buf.append(URLEncoder.encode(params.get(i).getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
		}
		return buf.toString();
	}

	private BasicHttpResponse execute(String url, HttpEntity body, boolean validate) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// The header is "Basic " plus Base64 of user:password without line breaks. With
			// validate false, no header is sent even when credentials exist.
			if (validate && userName != null && password != null)
				conn.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString((userName + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", body.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				body.writeTo(out);
				out.close();
			}
			// getResponseCode sends the request if it has not gone out yet, so this is where a GET
			// is actually made.
			int status = conn.getResponseCode();
			// A status outside 200..299 throws before the body is touched and carries the status
			// code.
			if (status < 200 || status >= 300)
				throw new HttpException(url + " " + status + " " + conn.getResponseMessage(), status);
			BasicHttpResponse res = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
			InputStream in = conn.getInputStream();
			// The entity wraps the connection's live stream, so the body is only read when the
			// entity is consumed. The length is -1 when the server sends none.
			InputStreamEntity entity = new InputStreamEntity(in, conn.getContentLengthLong());
			if (conn.getContentEncoding() != null)
				entity.setContentEncoding(conn.getContentEncoding());
			res.setEntity(entity);
			return res;
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}
}
