package stubs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN (part of Backend): the backend's shop. Orders for phone credit, Q-coins, QQ services,
 * game, phone and movie cards, Taobao payments and Alipay top-ups are priced from the catalogues in
 * stubs/data and kept unpaid in the user's order list; the submmit* actions pay an order with the
 * pay password from the balance and answer the new balance as ETaoKoMoney.
 */
public class Shop {
	public static final String UNPAID = "未支付";
	/** OrdeList.Order.STATUS_SUCCESS */
	public static final String PAID = "购买成功";
	private static final AtomicLong seq = new AtomicLong(System.currentTimeMillis() % 100000000L);

	static void register() {
		Backend.on("/transTelephonAction.htm?method=doTpChargeOrder", Shop::phoneRecharge);
		Backend.on("/qqOrderAction.htm?method=getQqCatalog",
				call -> catalogue("qq_products.json", "calaType", call, "retLt"));
		Backend.on("/qqOrderAction.htm?method=doQqOrder", Shop::qqOrder);
		Backend.on("/gameCardAction.htm?method=getGameCatalog",
				call -> catalogue("products.json", "calaType", call, "retLt"));
		Backend.on("/movieTicketAction.htm?method=getArMvTy",
				call -> catalogue("movie_tickets.json", "type", call, "areaLt"));
		Backend.on("/gameCardAction.htm?method=doCardOrder", Shop::cardOrder);
		Backend.on("/alipayAction.htm?method=doAlipayOrder", Shop::taobaoOrder);
		Backend.on("/alipayAction.htm?method=doAliRecharge", Shop::alipayRecharge);
		for (String pay : new String[] { "/transTelephonAction.htm?method=doTpOrderNotice",
				"/gameCardAction.htm?method=doCardPayOrder", "/qqOrderAction.htm?method=doQqPayOrder",
				"/alipayAction.htm?method=doAlipayPayNotife", "/alipayAction.htm?method=doAliRechargePay",
				"/transSchoolAction.htm?method=doSchoolPayOrder", "/trainNumberAction.htm?method=doTrainPayOrder",
				"/wegDownloadInstAction.htm?method=doWegInstPayOrder" })
			Backend.on(pay, Shop::pay);
	}

	/** One list of a catalogue file ({"code": [...]}), chosen by the request's parameter. */
	private static Object catalogue(String file, String param, Backend.Call call, String key) throws Exception {
		JSONArray list = new JSONObject(Backend.data(file)).optJSONArray(call.param(param));
		if (list == null)
			return Backend.fail("没有该类商品");
		return Backend.ok().put(key, list);
	}

	/**
	 * Adds an unpaid order of amount yuan to the user's orders and answers it (msgCode 1001 and the
	 * order's fields). The fields given are put into the order as they are.
	 */
	public static JSONObject newOrder(Backend.User u, String orderType, String typeName, String title,
			double amount, JSONObject fields) throws Exception {
		JSONObject o = new JSONObject(fields.toString());
		o.put("orderNum", "E" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + seq.incrementAndGet())
				.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("title", title).put("paName", title).put("realMoney", Backend.money(amount))
				.put("money", Backend.money(amount)).put("orderType", orderType).put("orderTypeName", typeName)
				.put("statusName", UNPAID);
		synchronized (u.orders) {
			u.orders.add(o);
		}
		return new JSONObject(o.toString()).put("msgCode", Backend.OK);
	}

	/** The submmit* actions: pays the user's unpaid order with the pay password from the balance. */
	static Object pay(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		synchronized (u.orders) {
			JSONObject order = null;
			for (JSONObject o : u.orders)
				if (o.optString("orderNum").equals(call.param("orderNum")))
					order = o;
			if (order == null)
				return Backend.fail("订单不存在");
			if (!UNPAID.equals(order.optString("statusName")))
				return Backend.fail("订单已支付");
			if (!u.payPassword.equals(call.param("payPassword")))
				return Backend.fail("支付密码错误");
			double amount = Double.parseDouble(order.optString("realMoney"));
			if (u.balance + 1e-9 < amount)
				return Backend.fail("账户余额不足");
			u.balance = Math.round((u.balance - amount) * 100) / 100.0;
			order.put("statusName", PAID);
			return Backend.ok().put("ETaoKoMoney", Backend.money(u.balance));
		}
	}

	static double positive(String s) {
		try {
			double d = Double.parseDouble(s);
			return d > 0 ? d : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	static Object phoneRecharge(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		String phone = call.param("rechargeNum");
		if (!isPhone(phone))
			return Backend.fail("手机号码有误");
		JSONObject cat = new JSONObject(Backend.data("phone_recharge.json"));
		String sum = call.param("rechargeSum");
		boolean offered = false;
		JSONArray amounts = cat.getJSONArray("amounts");
		for (int i = 0; i < amounts.length(); i++)
			offered |= amounts.getString(i).equals(sum);
		if (!offered)
			return Backend.fail("充值金额有误");
		String company = null;
		JSONArray companies = cat.getJSONArray("companies");
		for (int i = 0; i < companies.length() && company == null; i++) {
			JSONArray prefixes = companies.getJSONObject(i).getJSONArray("prefixes");
			for (int j = 0; j < prefixes.length(); j++)
				if (phone.startsWith(prefixes.getString(j)))
					company = companies.getJSONObject(i).getString("name");
		}
		if (company == null)
			return Backend.fail("暂不支持该号段");
		return newOrder(u, "200400", "手机充值", "手机话费充值" + sum + "元", Double.parseDouble(sum),
				new JSONObject().put("rechargeNum", phone).put("rechargeSum", sum).put("company", company));
	}

	static Object qqOrder(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		String qq = call.param("qqNum");
		if (!qq.matches("\\d{5,12}"))
			return Backend.fail("QQ号码有误");
		int count;
		try {
			count = Integer.parseInt(call.param("buyCount"));
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count < 1)
			return Backend.fail("购买数量有误");
		JSONObject cat = new JSONObject(Backend.data("qq_products.json"));
		for (String kind : new String[] { "QQ01", "QQ02" }) {
			JSONArray pas = cat.getJSONArray(kind);
			for (int i = 0; i < pas.length(); i++) {
				JSONObject pa = pas.getJSONObject(i);
				if (!pa.getString("paId").equals(call.param("paId")))
					continue;
				JSONArray types = pa.getJSONArray("typeLt");
				for (int j = 0; j < types.length(); j++) {
					JSONObject type = types.getJSONObject(j);
					if (!type.getString("type").equals(call.param("serverType")))
						continue;
					double amount = Double.parseDouble(pa.getString("paFaceMoney")) * count;
					JSONObject fields = new JSONObject().put("qqNum", qq).put("buyCount", String.valueOf(count))
							.put("rechargeNum", qq);
					if (kind.equals("QQ01"))
						return newOrder(u, "200900", "Q币充值", type.getString("typeName") + count + "个", amount, fields);
					fields.put("serverCycle", count + "个月");
					return newOrder(u, "200900", "QQ服务", type.getString("typeName") + count + "个月", amount, fields);
				}
			}
		}
		return Backend.fail("商品不存在");
	}

	/** Game cards, phone cards (products.json) and movie vouchers (movie_tickets.json). */
	static Object cardOrder(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		String phone = call.param("getPwdPhone");
		if (!isPhone(phone))
			return Backend.fail("手机号码有误");
		int count;
		try {
			count = Integer.parseInt(call.param("buyAmount"));
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count < 1)
			return Backend.fail("购买数量有误");
		String id = call.param("cardType");
		JSONObject products = new JSONObject(Backend.data("products.json"));
		for (String kind : new String[] { "ST01", "ST02" }) {
			JSONArray pcs = products.getJSONArray(kind);
			for (int i = 0; i < pcs.length(); i++) {
				JSONArray pas = pcs.getJSONObject(i).getJSONArray("paLt");
				for (int j = 0; j < pas.length(); j++)
					if (pas.getJSONObject(j).getString("paId").equals(id))
						return card(u, call, kind.equals("ST01") ? "游戏点卡" : "手机充值卡",
								pcs.getJSONObject(i).getString("pcSimPleName"), pas.getJSONObject(j).getString("paShortName"),
								pas.getJSONObject(j).getString("paFaceMoney"), count, phone);
			}
		}
		JSONArray areas = new JSONObject(Backend.data("movie_tickets.json")).getJSONArray("DY01");
		for (int i = 0; i < areas.length(); i++) {
			JSONArray pas = areas.getJSONObject(i).getJSONArray("paLt");
			for (int j = 0; j < pas.length(); j++)
				if (pas.getJSONObject(j).getString("paCode").equals(id))
					return card(u, call, "电影券", areas.getJSONObject(i).getString("name"),
							pas.getJSONObject(j).getString("paName"), pas.getJSONObject(j).getString("paFaceMoney"), count, phone);
		}
		return Backend.fail("商品不存在");
	}

	private static Object card(Backend.User u, Backend.Call call, String typeName, String company, String name,
			String face, int count, String phone) throws Exception {
		double price = Double.parseDouble(face);
		if (Math.abs(positive(call.param("rechargeSum")) - price) > 1e-9)
			return Backend.fail("商品面值有误");
		return newOrder(u, "200600", typeName, company + name, price * count,
				new JSONObject().put("company", company).put("getPwdPhone", phone).put("buyCount", String.valueOf(count))
						.put("rechargeSum", call.param("rechargeSum")));
	}

	static Object taobaoOrder(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		String taobao = call.param("taoBaoOrder");
		double amount = positive(call.param("orderAmount"));
		if (taobao.length() < 8 || taobao.length() > 16)
			return Backend.fail("淘宝订单号有误");
		if (amount < 10 || amount > 1000)
			return Backend.fail("金额有误");
		return newOrder(u, "201100", "淘宝代付", "淘宝订单代付", amount,
				new JSONObject().put("taoBaoOrder", taobao).put("orderAmount", Backend.money(amount)));
	}

	static Object alipayRecharge(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		String phone = call.param("getPwdPhone");
		double amount = positive(call.param("rechargeSum"));
		if (!isPhone(phone))
			return Backend.fail("手机号码有误");
		if (amount < 10 || amount > 1000)
			return Backend.fail("金额有误");
		return newOrder(u, "201200", "支付宝充值", "支付宝充值", amount,
				new JSONObject().put("taoBaoOrder", phone).put("getPwdPhone", phone)
						.put("rechargeNum", phone).put("rechargeSum", Backend.money(amount)));
	}
}
