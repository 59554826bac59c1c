/*
 * Checks how Core builds and posts API requests and how HttpClient reads replies, against an
 * in-process HTTP server on a free local port. A test may set status and reply before a call. The
 * handler stores the decoded request body in lastBody and answers with those values. Core.baseUrl
 * is a static field shared with the app, so listen points it at this server and stop puts back the
 * saved value after each test.
 */
package com.zendeto.estock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zendeto.estock.http.HttpClient;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.utils.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Core's requests against a local HTTP listener that records the last request.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private HttpServer server;
	private String lastBody;
	private int status = 200;
	private String reply = "{\"result\":{\"msgCode\":\"1001\"}}";
	/**
	 * Read when the test instance is built, before listen changes it, so stop can restore the
	 * app's address.
	 */
	private String appBaseUrl = Core.baseUrl;

	@Before
	public void listen() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the base
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;)
				out.write(b);
			lastBody = out.toString("UTF-8");
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// sendResponseHeaders takes -1 for a response with no body and the exact length
			// otherwise, so an empty reply sends no content.
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		Core.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
		Core.baseUrl = appBaseUrl;
	}

	@Test
	public void postsParametersInTableOrderWithSnidAndSortedSign() throws Exception {
		JSONObject result = new Core().getApi("modifyEmail", "13800000001", "a@b.cn");
		assertEquals("1001", result.getString("msgCode"));

		// The body is form-encoded; decoding it and splitting on & gives the name=value pairs in
		// the order they were sent.
		String[] pairs = URLDecoder.decode(lastBody, "UTF-8").split("&");
		assertEquals("messageCode=100800", pairs[0]);
		assertEquals("userNum=13800000001", pairs[1]);
		assertEquals("Email=a@b.cn", pairs[2]);
		// SNID follows the call's own parameters and is empty in this test.
		assertEquals("SNID=", pairs[3]);
		// sign: MD5 over the pairs sorted by name without regard to case
		String signed = "Email=a@b.cn" + "messageCode=100800" + "SNID=" + "userNum=13800000001";
		assertEquals("sign=" + EncryptUtil.getMD5Str(signed), pairs[4]);
		assertEquals(5, pairs.length);
	}

	@Test
	public void fewerValuesThanParametersSendEmptyValues() throws Exception {
		// login takes userNum and password; with only one value given, password is sent empty.
		new Core().getApi("login", "13800000001");
		// The sign changes with the values, so everything after "sign=" is cut off before
		// comparing.
		assertEquals("messageCode=100300&userNum=13800000001&password=&SNID=&sign=",
				URLDecoder.decode(lastBody, "UTF-8").replaceAll("sign=.*", "sign="));
	}

	@Test
	public void emptyBodyAndArrayBodyAreRead() throws Exception {
		reply = "";
		// An empty reply body yields an empty JSON object rather than an error.
		assertEquals(0, new Core().getApi("login", "13800000001", "123456").length());
		reply = "[{\"name\":\"北京\"}]";
		assertEquals("北京", new HttpClient().get(Core.baseUrl + "/x.htm").asJSONArray().getJSONObject(0).getString("name"));
	}

	@Test
	public void errorStatusReachesTheCallerWithItsCode() throws Exception {
		status = 404;
		try {
			new HttpClient().get(Core.baseUrl + "/x.htm");
			fail();
		} catch (HttpException e) {
			assertEquals(404, e.getStatusCode());
		}
		status = 500;
		try {
			// A 500 reply reaches getApi's caller as an HttpException carrying the server-error
			// message.
			new Core().getApi("login", "13800000001", "123456");
			fail();
		} catch (HttpException e) {
			assertEquals("服务器错误", e.getMessage());
		}
	}
}
