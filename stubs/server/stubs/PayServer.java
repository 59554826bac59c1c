package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * STAND-IN (plain) for the wallet plugin's payment server, a billing service that can't be had here.
 * One form endpoint, /entry.php (fields req, encryptData, queryType, merchantNo; req is the plugin's
 * JSON message, answered with the same message with its "?" fields filled). It checks the message
 * signature, opens orders with a captcha image, checks the captcha, queries the balance of a card a
 * test gives, registers payee cards for transfer/repayment, and DECLINES every payment unless a
 * test's own call approveNextPayment() lets the next one through; a paid order's serial and amount
 * are posted to the callback address it was opened with, as a payment server notifies its merchant.
 * Also serves the agreement page that AccountTransferProtocolBindingsView opens. Started by the
 * tests (AppTestCase) and the start; the app reaches it through the settings qdpay.serverUrl and
 * qdpay.agreementHost.
 */
public class PayServer {
	/** The signature key the plugin signs its messages with (Constants.md5pass). */
	static final String MD5_KEY = "YOUR_MD5_KEY";

	static class Order {
		String id, merchant, serial, type, captcha, backUrl;
		BigDecimal amount;
		boolean validated, paid;
	}

	static final Map<String, Order> orders = new HashMap<String, Order>();
	/** Card balances in yuan, by card number; a card not here can't be queried. */
	static final Map<String, BigDecimal> cardBalances = new HashMap<String, BigDecimal>();
	/** Real-name state of payee cards as the plugin reads it; "0" (to be verified by paying) when absent. */
	static final Map<String, String> realNameStates = new HashMap<String, String>();
	/** Paid orders, as "type amount card". */
	public static final List<String> payments = Collections.synchronizedList(new ArrayList<String>());
	private static boolean approveNext;
	private static String lastCaptcha;
	private static int orderNo = 1000;
	private static final SecureRandom random = new SecureRandom();
	private static HttpServer server;
	private static String url;

	/** Starts the server once on a free loopback port and returns its base URL. */
	public static synchronized String start() throws Exception {
		if (server != null)
			return url;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/entry.php", PayServer::serve);
		server.createContext("/OEM/business/agreementAccountNotice.html", ex -> send(ex,
				"<html><body>转账、还款协议账户须知</body></html>", "text/html;charset=UTF-8"));
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		return url;
	}

	/** Lets the next payment through; every other payment is declined. */
	public static synchronized void approveNextPayment() {
		approveNext = true;
	}

	/** The code shown in the latest captcha image (what the user reads off the screen). */
	public static synchronized String captcha() {
		return lastCaptcha;
	}

	public static synchronized void setCardBalance(String cardNo, String yuan) {
		cardBalances.put(cardNo, new BigDecimal(yuan));
	}

	private static void serve(HttpExchange ex) {
		try {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			String req = form.getOrDefault("req", "{}");
			JSONObject msg = new JSONObject(req);
			if (!md5(req + MD5_KEY).equals(form.get("encryptData")))
				reply(msg, "0", "报文签名错误");
			else
				handle(form.getOrDefault("queryType", ""), msg);
			send(ex, msg.toString(), "application/json;charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		}
	}

	private static synchronized void handle(String queryType, JSONObject msg) throws Exception {
		Order order = orders.get(msg.optString("@订单号"));
		switch (queryType) {
		case "sale": {
			Order o = new Order();
			o.id = "QD" + (++orderNo);
			o.merchant = msg.optString("@商户编号");
			o.serial = msg.optString("@商户流水号");
			o.type = msg.optString("@订单号类型");
			o.backUrl = msg.optString("@回调地址");
			o.amount = new BigDecimal(msg.optString("@支付金额", "0"));
			if (o.amount.signum() <= 0) {
				reply(msg, "0", "支付金额不正确");
				return;
			}
			orders.put(o.id, o);
			msg.put("@订单号", o.id);
			msg.put("@订单描述", msg.optString("@商户名称") + " " + msg.optString("@交易类型") + " " + o.amount + "元");
			msg.put("@验签图片", newCaptcha(o));
			reply(msg, "1", "下单成功");
			return;
		}
		case "refreshCode":
			if (order == null) {
				reply(msg, "0", "订单不存在");
				return;
			}
			msg.put("@验签图片", newCaptcha(order));
			reply(msg, "1", "成功");
			return;
		case "验证校验码":
			if (order == null) {
				reply(msg, "0", "订单不存在");
			} else if (!msg.optString("@验证码").equalsIgnoreCase(order.captcha)) {
				reply(msg, "0", "验证码错误，请重新输入");
			} else {
				order.validated = true;
				reply(msg, "1", "验证通过");
			}
			return;
		case "转账还款":
			if (order == null || !order.validated) {
				reply(msg, "0", "订单不存在或未验证");
			} else if (order.paid) {
				reply(msg, "0", "订单已支付");
			} else if (order.amount.compareTo(new BigDecimal(msg.optString("@支付金额", "0"))) != 0) {
				reply(msg, "0", "支付金额与订单不符");
			} else if (!approveNext) {
				msg.put("@订单状态", "0");
				msg.put("@订单描述", "未扣款");
				reply(msg, "0", "交易失败，银行卡未扣款");
			} else {
				approveNext = false;
				order.paid = true;
				payments.add(msg.optString("type") + " " + order.amount + " " + msg.optString("@付款卡号"));
				notifyMerchant(order);
				msg.put("@订单状态", "1");
				msg.put("@订单描述", "已支付");
				reply(msg, "1", "支付成功");
			}
			return;
		case "余额查询": {
			BigDecimal balance = cardBalances.get(msg.optString("@付款卡号"));
			if (msg.optString("@密码密文").isEmpty()) {
				reply(msg, "0", "请输入银行卡密码");
			} else if (balance == null) {
				reply(msg, "0", "查询失败，发卡行无此卡");
			} else {
				msg.put("@余额", balance.setScale(2).toPlainString());
				reply(msg, "1", "查询成功");
			}
			return;
		}
		case "添加收款卡": {
			String card = msg.optString("@收款方卡号");
			if (!card.matches("\\d{12,19}")) {
				reply(msg, "0", "收款卡号不正确");
				return;
			}
			msg.put("@收款人银行名称", "银联卡");
			msg.put("@订单号", "");
			msg.put("@实名认证状态", realNameStates.getOrDefault(card, "0"));
			reply(msg, "1", "添加成功");
			return;
		}
		default:
			reply(msg, "0", "不支持的请求：" + queryType);
		}
	}

	/** Tells the merchant that the order is paid: a form post of its serial and amount to the order's callback address. */
	private static void notifyMerchant(Order o) {
		if (o.backUrl.isEmpty())
			return;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(o.backUrl).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().write(("serial=" + URLEncoder.encode(o.serial, "UTF-8") + "&amount=" + o.amount)
					.getBytes(StandardCharsets.UTF_8));
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void reply(JSONObject msg, String code, String desc) throws Exception {
		msg.put("@请求响应码", code);
		msg.put("@请求响应描述", desc);
	}

	/** A new 4-digit code for the order, drawn as a PNG, Base64. */
	private static String newCaptcha(Order o) throws Exception {
		o.captcha = String.valueOf(1000 + random.nextInt(9000));
		lastCaptcha = o.captcha;
		BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 40);
		g.setColor(Color.BLACK);
		g.drawString(o.captcha, 40, 25);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static void send(HttpExchange ex, String body, String type) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
