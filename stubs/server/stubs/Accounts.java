package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN (part of Backend): the backend's user actions: SMS codes for registering and for a
 * forgotten password (sent to the phone only, never in a reply; register and reset check the code
 * the app sends back), register, log in, passwords, email, identity verification with photos, the
 * user's orders page by page with their details, the home banner images, feedback, and card
 * recharges that the payment server reports paid.
 */
public class Accounts {
	/** SMS codes sent for registering, by phone number (what the user reads on the phone). */
	public static final Map<String, String> registerCodes = new HashMap<String, String>();
	/** authCodes sent for resetting a forgotten login password, by phone number. */
	public static final Map<String, String> resetCodes = new HashMap<String, String>();
	/** Feedback texts received, as "userNum: text". */
	public static final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());
	/** Card-recharge serials already credited. */
	private static final Set<String> creditedRecharges = new HashSet<String>();
	private static final SecureRandom random = new SecureRandom();
	private static final Color[] BANNERS = { new Color(0x3A8FD6), new Color(0xE5602B) };

	static void register(String baseUrl) {
		Backend.on("/userBase.htm?method=doLogin", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			if (!u.loginPassword.equals(call.param("password")))
				return Backend.fail("密码错误");
			return u.toJson().put("msgCode", Backend.OK);
		});
		Backend.on("/balanceAction.htm?method=queryBalance", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			// the balance screens send the login password; the pay screens' own query sends none
			if (!call.param("passwd").isEmpty() && !u.loginPassword.equals(call.param("passwd")))
				return Backend.fail("密码错误");
			return Backend.ok().put("ETaoKoMoney", Backend.money(u.balance));
		});
		// the payment server's notice of a paid card recharge (the callback address BootQdUtil gives the
		// plugin): its serial is the app's order id, the time followed by the user's number; credited once
		Backend.on("/purseAction.htm?method=", call -> {
			String serial = call.param("serial");
			for (Backend.User u : Backend.users.values())
				if (serial.endsWith(u.userNum)) {
					synchronized (creditedRecharges) {
						if (!creditedRecharges.add(serial))
							return Backend.fail("订单已入账");
						u.balance += Double.parseDouble(call.param("amount"));
					}
					return Backend.ok();
				}
			return Backend.fail("用户不存在");
		});
		// the code goes to the phone only; 100000 says the number is registered already
		Backend.on("/mobileMsgAction.htm?method=doMpMessge", call -> {
			String num = call.param("userNum");
			if (!num.matches("1\\d{10}"))
				return new JSONObject().put("msgCode", "200000");
			if (Backend.users.containsKey(num))
				return new JSONObject().put("msgCode", "100000");
			String code = String.valueOf(300000 + random.nextInt(700000));
			synchronized (registerCodes) {
				registerCodes.put(num, code);
			}
			return Backend.ok();
		});
		Backend.on("/mobileMsgAction.htm?method=doRegist", call -> {
			String num = call.param("userNum");
			if (Backend.users.containsKey(num))
				return Backend.fail("账号已注册");
			synchronized (registerCodes) {
				if (!registerCodes.containsKey(num))
					return Backend.fail("请先获取短信验证码");
				if (!registerCodes.get(num).equals(call.param("authCode")))
					return Backend.fail("验证码错误");
				registerCodes.remove(num);
			}
			if (!isPassword(call.param("loginPassWord")) || !isPassword(call.param("payPassWord")))
				return Backend.fail("密码长度6-20");
			Backend.User u = Backend.addUser(num, call.param("loginPassWord"), call.param("payPassWord"), 0);
			u.userId = call.param("userId");
			u.userStatus = "2";
			return Backend.ok();
		});
		Backend.on("/mobileMsgAction.htm?method=doLookPwd", call -> {
			if (call.user() == null)
				return Backend.fail("该手机号未注册");
			String code = String.valueOf(100000 + random.nextInt(900000));
			synchronized (resetCodes) {
				resetCodes.put(call.param("userNum"), code);
			}
			return Backend.ok();
		});
		Backend.on("/mobileMsgAction.htm?method=doLgPwd", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("该手机号未注册");
			synchronized (resetCodes) {
				if (!resetCodes.containsKey(u.userNum))
					return Backend.fail("请先获取短信验证码");
				if (!resetCodes.get(u.userNum).equals(call.param("authCode")))
					return Backend.fail("验证码错误");
				resetCodes.remove(u.userNum);
			}
			if (!isPassword(call.param("password")))
				return Backend.fail("密码长度6-20");
			u.loginPassword = call.param("password");
			return Backend.ok();
		});
		Backend.on("/modifyPwdAction.htm?method=doMobileLgPwd", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			if (!u.loginPassword.equals(call.param("oldLoginPassword")))
				return Backend.fail("原登录密码错误");
			if (!isPassword(call.param("loginPassword")))
				return Backend.fail("密码长度6-20");
			u.loginPassword = call.param("loginPassword");
			return Backend.ok();
		});
		Backend.on("/modifyPwdAction.htm?method=doMobilePayPwd", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			if (!u.payPassword.equals(call.param("oldPayPassword")))
				return Backend.fail("原支付密码错误");
			if (!isPassword(call.param("payPassword")))
				return Backend.fail("密码长度6-8");
			u.payPassword = call.param("payPassword");
			return Backend.ok();
		});
		Backend.on("/userBase.htm?method=modifyEmail", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			if (!call.param("Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return Backend.fail("邮箱格式不正确");
			u.email = call.param("Email");
			return Backend.ok();
		});
		// multipart: userName (URL-encoded by the app), userNum, userId (the ID number) and the three photos
		Backend.on("/userAuthenticationAction.htm?method=doAuthenticationData", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			String name = URLDecoder.decode(call.param("userName"), "UTF-8").trim();
			if (name.isEmpty())
				return Backend.fail("请填写真实姓名");
			if (call.param("userId").trim().isEmpty())
				return Backend.fail("请输入身份证号码");
			if (call.files.size() < 3)
				return Backend.fail("请上传身份证正面、背面和手持身份证照片");
			u.userName = name;
			u.userId = call.param("userId");
			u.userStatus = "4";
			return Backend.ok();
		});
		Backend.on("/transTelephonAction.htm?method=doQueryOrder", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			int page = Math.max(1, Integer.parseInt(call.param("orderPage")));
			int count = Math.max(1, Integer.parseInt(call.param("pageCount")));
			JSONArray list = new JSONArray();
			synchronized (u.orders) {
				// newest first
				for (int i = u.orders.size() - 1 - (page - 1) * count, n = 0; i >= 0 && n < count; i--, n++)
					list.put(u.orders.get(i));
				return Backend.ok().put("retLt", list).put("total", String.valueOf(u.orders.size()));
			}
		});
		Backend.on("/transTelephonAction.htm?method=queryOrderDet", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			synchronized (u.orders) {
				for (JSONObject o : u.orders)
					if (o.optString("orderNum").equals(call.param("orderNum"))) {
						JSONObject d = new JSONObject(o.toString()).put("msgCode", Backend.OK);
						if (!d.has("messageCode"))
							d.put("messageCode", call.param("messageCode"));
						return d;
					}
			}
			return Backend.fail("订单不存在");
		});
		// feedback (messageCode 520520): recorded as "userNum: text"
		Backend.on("/userBase.htm?method=doFeedback", call -> {
			Backend.User u = call.user();
			if (u == null)
				return Backend.fail("用户不存在");
			if (call.param("feedback").trim().isEmpty())
				return Backend.fail("意见不能为空");
			feedbacks.add(u.userNum + ": " + call.param("feedback"));
			return Backend.ok();
		});
		// the banner images
		Backend.on("/userBase.htm?method=getLogoImage", call -> {
			JSONArray images = new JSONArray();
			for (int i = 0; i < BANNERS.length; i++)
				images.put(new JSONObject().put("logo", baseUrl + "/userBase.htm?method=logoFile&id=" + i)
						.put("urlTitle", baseUrl + "/userBase.htm?method=promotion&id=" + i));
			return Backend.ok().put("retLt", images);
		});
		Backend.on("/userBase.htm?method=logoFile", call -> {
			int i = Integer.parseInt(call.param("id"));
			BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(BANNERS[i]);
			g.fillRect(0, 0, 320, 120);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
		Backend.on("/userBase.htm?method=promotion",
				call -> "<html><body>活动" + call.param("id") + "</body></html>");
	}

	private static boolean isPassword(String s) {
		return s.length() >= 6 && s.length() <= 20;
	}
}
