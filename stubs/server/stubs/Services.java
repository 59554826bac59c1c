package stubs;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN (part of Backend): the backend's services. Driving-school classes (driving_schools.json),
 * train tickets (trains.json) and utility bills (utilities.json, bills per account number; a bill
 * counts as paid once an order for it is paid) are ordered here and paid by Shop.pay. The partner
 * bill system (ebppAction: billGen, billPay for film and lottery bills, amounts in fen) and the small
 * loan (transactionXcashAction / transactionXXcashAction) answer positional "key=value&..." text.
 * It also plays the film partner's notify page (ticketNotify.jsp, the pay link's recallurl): it takes
 * the number of a generated bill and answers 404 for any other.
 */
public class Services {
	private static final AtomicLong seq = new AtomicLong(System.currentTimeMillis() % 1000000L);
	/** Partner bills by bill number: amount in fen, title, paid. */
	private static final Map<String, JSONObject> ebppBills = new HashMap<String, JSONObject>();

	static void register() {
		Backend.on("/transSchoolAction.htm?method=getCatalog", Services::schoolCatalog);
		Backend.on("/transSchoolAction.htm?method=getShiftlog", Services::shifts);
		Backend.on("/transSchoolAction.htm?method=doSchoolOrder", Services::schoolOrder);
		Backend.on("/trainNumberAction.htm?method=getTrainNumberLt", Services::trains);
		Backend.on("/trainNumberAction.htm?method=getTrainNumber", Services::seats);
		Backend.on("/trainNumberAction.htm?method=doTrainOrder", Services::trainOrder);
		Backend.on("/wegDownloadInstAction.htm?method=getWegInstArea",
				call -> Backend.ok().put("areaLt", utilities().getJSONArray("areaLt")));
		Backend.on("/wegDownloadInstAction.htm?method=getWegDownloadInstInfo", Services::institutions);
		Backend.on("/wegDownloadInstAction.htm?method=getWegInstInfo", Services::bills);
		Backend.on("/wegDownloadInstAction.htm?method=doWegInstOrder", Services::billOrder);
		Backend.on("/ebppAction.htm?method=billGen", Services::billGen);
		Backend.on("/ebppAction.htm?method=billPay", Services::billPay);
		Backend.on("/ticketNotify.jsp?method=", Services::ticketNotify);
		Backend.on("/transactionXcashAction.htm?method=xcashQuery", Services::loanQuery);
		Backend.on("/transactionXXcashAction.htm?method=xcashRuleQuery", call -> "reqcode=3354&returncode=0000&returninfo="
				+ "&xrnum=" + rules().length() + "&xrinfo=" + new JSONObject().put("xrinfoLt", rules()) + "&sign=");
		Backend.on("/transactionXXcashAction.htm?method=xxcashApplyFor", Services::loanApply);
	}

	/** A partner's bill of fen, as the partner's own system enters it (the lottery page's bills). */
	public static void partnerBill(String billno, long fen, String title) throws Exception {
		synchronized (ebppBills) {
			ebppBills.put(billno, new JSONObject().put("fen", fen).put("title", title).put("paid", false));
		}
	}

	private static JSONArray find(JSONArray list, String key, String value) throws Exception {
		JSONArray found = new JSONArray();
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).optString(key).equals(value))
				found.put(list.getJSONObject(i));
		return found;
	}

	// ---- driving school

	private static Object schoolCatalog(Backend.Call call) throws Exception {
		JSONArray areas = new JSONObject(Backend.data("driving_schools.json")).optJSONArray(call.param("type"));
		return areas == null ? Backend.fail("没有该类商品") : Backend.ok().put("areaLt", areas);
	}

	private static JSONObject school(String code) throws Exception {
		JSONArray areas = new JSONObject(Backend.data("driving_schools.json")).getJSONArray("JX01");
		for (int i = 0; i < areas.length(); i++) {
			JSONArray found = find(areas.getJSONObject(i).getJSONArray("schoolLt"), "code", code);
			if (found.length() > 0)
				return found.getJSONObject(0);
		}
		return null;
	}

	private static Object shifts(Backend.Call call) throws Exception {
		if (call.user() == null)
			return Backend.fail("用户不存在");
		JSONObject school = school(call.param("scCode"));
		return school == null ? Backend.fail("驾校不存在") : Backend.ok().put("shiftLt", school.getJSONArray("shiftLt"));
	}

	private static Object schoolOrder(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		if (!call.param("getPwdPhone").matches("1\\d{10}"))
			return Backend.fail("手机号码有误");
		JSONArray areas = new JSONObject(Backend.data("driving_schools.json")).getJSONArray("JX01");
		for (int i = 0; i < areas.length(); i++) {
			JSONArray schools = areas.getJSONObject(i).getJSONArray("schoolLt");
			for (int j = 0; j < schools.length(); j++) {
				JSONObject school = schools.getJSONObject(j);
				JSONArray shift = find(school.getJSONArray("shiftLt"), "dscClassCode", call.param("shiftCode"));
				if (shift.length() == 0)
					continue;
				JSONObject cls = shift.getJSONObject(0);
				JSONArray pays = find(cls.getJSONArray("payLt"), "full", call.param("payWay"));
				if (pays.length() == 0 || !pays.getJSONObject(0).getString("money").equals(call.param("money")))
					return Backend.fail("付款方式有误");
				return Shop.newOrder(u, "620103", "驾校报名", school.getString("name") + cls.getString("dscShortName"),
						Double.parseDouble(call.param("money")),
						new JSONObject().put("scName", school.getString("name")).put("shiftName", cls.getString("dscShortName"))
								.put("scPhone", school.getString("phone")).put("scMobile", school.getString("mobile"))
								.put("scAddress", school.getString("address")).put("getPwdPhone", call.param("getPwdPhone")));
			}
		}
		return Backend.fail("班次不存在");
	}

	// ---- train tickets

	/** The date checked: yyyy-MM-dd from today on, 60 days at most; else null. */
	private static String travelDate(String s) {
		if (!s.matches("\\d{4}-\\d{2}-\\d{2}"))
			return null;
		Calendar today = Calendar.getInstance();
		String first = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
		today.add(Calendar.DATE, 60);
		String last = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
		return s.compareTo(first) >= 0 && s.compareTo(last) <= 0 ? s : null;
	}

	private static JSONObject train(Backend.Call call) throws Exception {
		JSONArray trains = find(Backend.dataArray("trains.json"), "trainNumber", call.param("trainNumber"));
		if (trains.length() == 0)
			return null;
		JSONObject t = trains.getJSONObject(0);
		return t.getString("from").equals(call.param("startStationCode")) && t.getString("to").equals(call.param("endStationCode"))
				? t : null;
	}

	private static Object trains(Backend.Call call) throws Exception {
		if (call.user() == null)
			return Backend.fail("用户不存在");
		if (call.param("beginTime").isEmpty())
			return Backend.fail("请选择出发日期");
		if (travelDate(call.param("beginTime")) == null)
			return Backend.fail("出发日期有误");
		JSONArray all = Backend.dataArray("trains.json"), found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			if (t.getString("from").equals(call.param("startStationCode")) && t.getString("to").equals(call.param("endStationCode")))
				found.put(new JSONObject().put("trainNumber", t.getString("trainNumber"))
						.put("staTimeDepart", t.getString("staTimeDepart")).put("staTimeArrive", t.getString("staTimeArrive")));
		}
		return found.length() == 0 ? Backend.fail("没有符合条件的车次") : Backend.ok().put("trainLt", found);
	}

	private static Object seats(Backend.Call call) throws Exception {
		JSONObject t = train(call);
		if (t == null || travelDate(call.param("beginTime")) == null)
			return Backend.fail("车次不存在");
		return Backend.ok().put("seatLt", t.getJSONArray("seatLt"));
	}

	private static Object trainOrder(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		JSONObject t = train(call);
		if (t == null || travelDate(call.param("beginTime")) == null)
			return Backend.fail("车次不存在");
		JSONArray seat = find(t.getJSONArray("seatLt"), "seatCode", call.param("seatType"));
		if (seat.length() == 0)
			return Backend.fail("请选择坐位席别");
		int count = (int) Shop.positive(call.param("count"));
		String[] phones = call.param("telNumbers").split("\\|");
		String[] people = URLDecoder.decode(call.param("identityInformation"), "UTF-8").split("\\*");
		if (count < 1 || count > 5 || phones.length != count || people.length != count)
			return Backend.fail("乘客信息有误");
		for (int i = 0; i < count; i++)
			if (!phones[i].matches("1\\d{10}") || !people[i].matches("[^|]+\\|[^|]+"))
				return Backend.fail("乘客信息有误");
		String price = seat.getJSONObject(0).getString("seatMoney");
		return Shop.newOrder(u, "600103", "火车票", t.getString("trainNumber") + " " + t.getString("fromName") + "-"
				+ t.getString("toName"), Double.parseDouble(price) * count,
				new JSONObject().put("beginTime", call.param("beginTime")).put("trainNumber", t.getString("trainNumber"))
						.put("startStationName", t.getString("fromName")).put("endStationName", t.getString("toName"))
						.put("ticketMoney", price).put("count", String.valueOf(count)));
	}

	// ---- utility bills

	private static JSONObject utilities() throws Exception {
		return new JSONObject(Backend.data("utilities.json"));
	}

	private static JSONObject institution(String wiliCode) throws Exception {
		JSONArray found = find(utilities().getJSONArray("insts"), "wiliCode", wiliCode);
		return found.length() == 0 ? null : found.getJSONObject(0);
	}

	private static Object institutions(Backend.Call call) throws Exception {
		if (call.user() == null)
			return Backend.fail("用户不存在");
		String city = URLDecoder.decode(call.param("areaName"), "UTF-8");
		JSONArray insts = utilities().getJSONArray("insts"), found = new JSONArray();
		for (int i = 0; i < insts.length(); i++) {
			JSONObject inst = new JSONObject(insts.getJSONObject(i).toString());
			if (inst.getString("city").equals(city) && inst.getString("itemId").equals(call.param("itemId"))) {
				inst.remove("accounts");
				found.put(inst);
			}
		}
		return found.length() == 0 ? Backend.fail("该地区暂无缴费单位") : Backend.ok().put("wegInstLt", found);
	}

	/** A bill is paid once an order for it is paid, whoever paid it. */
	private static boolean paid(String wiliCode, String twqtcId) {
		synchronized (Backend.users) {
			for (Backend.User u : Backend.users.values())
				synchronized (u.orders) {
					for (JSONObject o : u.orders)
						if (twqtcId.equals(o.optString("twqtcId")) && wiliCode.equals(o.optString("wiliCode"))
								&& Shop.PAID.equals(o.optString("statusName")))
							return true;
				}
		}
		return false;
	}

	private static Object bills(Backend.Call call) throws Exception {
		if (call.user() == null)
			return Backend.fail("用户不存在");
		JSONObject inst = institution(call.param("wiliCode"));
		if (inst == null)
			return Backend.fail("缴费单位不存在");
		JSONObject account = inst.getJSONObject("accounts").optJSONObject(call.param("typeNum"));
		if (account == null)
			return Backend.fail("未查询到该用户信息");
		JSONArray bills = account.getJSONArray("bills"), unpaid = new JSONArray();
		for (int i = 0; i < bills.length(); i++) {
			JSONObject b = bills.getJSONObject(i);
			if (paid(inst.getString("wiliCode"), b.getString("twqtcId")))
				continue;
			if ("1".equals(inst.getString("isHaveBillDate")) && !b.getString("billDate").equals(call.param("billDate")))
				continue;
			JSONArray type = find(inst.getJSONArray("billTypeLt"), "typeCode", call.param("typeCode"));
			unpaid.put(new JSONObject(b.toString()).put("customerName", account.getString("customerName"))
					.put("extTypeCode", inst.getString("itemId")).put("extTypeName", inst.getString("wiliName"))
					.put("contractNo", call.param("typeNum")).put("bak", "").put("typeCode", call.param("typeCode"))
					.put("typeName", type.length() > 0 ? type.getJSONObject(0).getString("typeName") : ""));
		}
		return Backend.ok().put("account", String.valueOf(unpaid.length())).put("accountLt", unpaid)
				.put("isPrePay", inst.getString("isPrePay")).put("wltiId", String.valueOf(inst.getInt("wltiId")))
				.put("payAmount", "");
	}

	private static Object billOrder(Backend.Call call) throws Exception {
		Backend.User u = call.user();
		if (u == null)
			return Backend.fail("用户不存在");
		JSONObject inst = institution(call.param("wiliCode"));
		if (inst == null)
			return Backend.fail("缴费单位不存在");
		JSONObject account = inst.getJSONObject("accounts").optJSONObject(call.param("typeNum"));
		if (account == null)
			return Backend.fail("未查询到该用户信息");
		String names[] = { "水费缴费", "电费缴费", "燃气缴费" };
		String transName = names[Integer.parseInt(inst.getString("itemId"))];
		JSONObject fields = new JSONObject().put("transName", transName).put("wegArea", inst.getString("city"))
				.put("wegInstName", inst.getString("wiliName")).put("wiliCode", inst.getString("wiliCode"))
				.put("billTypeNo", call.param("typeNum")).put("customerName", account.getString("customerName"));
		String id = call.param("twqtcId");
		if (id.isEmpty()) {
			if (!"1".equals(inst.getString("isPrePay")))
				return Backend.fail("该单位不支持预缴");
			double amount = Shop.positive(call.param("payAmout"));
			if (amount <= 0)
				return Backend.fail("请输入正确的预缴金额");
			fields.put("prePayAmount", Backend.money(amount)).put("realPayAmount", Backend.money(amount));
			return Shop.newOrder(u, "620204", transName, inst.getString("wiliName") + "预缴", amount, fields);
		}
		JSONArray bill = find(account.getJSONArray("bills"), "twqtcId", id);
		if (bill.length() == 0)
			return Backend.fail("账单不存在");
		JSONObject b = bill.getJSONObject(0);
		if (paid(inst.getString("wiliCode"), id))
			return Backend.fail("该账单已缴费");
		if (Shop.positive(call.param("payAmout")) != Double.parseDouble(b.getString("payAmount")))
			return Backend.fail("缴费金额有误");
		double amount = Double.parseDouble(b.getString("payAmount")) + Double.parseDouble(b.getString("leePayAmount"));
		fields.put("twqtcId", id).put("billDate", b.getString("billDate")).put("payAmount", b.getString("payAmount"))
				.put("leePayAmount", b.getString("leePayAmount")).put("realPayAmount", Backend.money(amount));
		return Shop.newOrder(u, "620204", transName, inst.getString("wiliName") + b.getString("billDate"), amount, fields);
	}

	// ---- partner bills (film, lottery)

	private static Object billGen(Backend.Call call) throws Exception {
		long fen = (long) Shop.positive(call.param("reqpayamount"));
		String reqseq = call.param("reqseq");
		if (fen <= 0 || reqseq.isEmpty() || call.param("billorgid").isEmpty())
			return "reqcode=5010&returncode=0001&reqseq=" + reqseq + "&returninfo=账单信息有误&billno=&sign=";
		String billno = "B" + seq.incrementAndGet();
		synchronized (ebppBills) {
			ebppBills.put(billno, new JSONObject().put("fen", fen).put("title", "电影票购买").put("paid", false)
					.put("reqseq", reqseq).put("phone", call.param("reqphone")));
		}
		return "reqcode=5010&returncode=0000&reqseq=" + reqseq + "&returninfo=&billno=" + billno + "&sign=";
	}

	/** The film partner's notify page: "success" for a generated bill's number (billid), else 404. */
	private static Object ticketNotify(Backend.Call call) throws Exception {
		synchronized (ebppBills) {
			return ebppBills.containsKey(call.param("billid")) ? "success" : null;
		}
	}

	private static Object billPay(Backend.Call call) throws Exception {
		String billno = call.param("billno");
		String reply = "reqcode=5018&returncode=%s&billno=" + billno + "&returninfo=%s&sign=";
		Backend.User u = Backend.users.get(call.param("username"));
		if (u == null)
			return String.format(reply, "0001", "用户不存在");
		synchronized (ebppBills) {
			JSONObject bill = ebppBills.get(billno);
			if (bill == null)
				return String.format(reply, "0002", "账单不存在");
			if (bill.getBoolean("paid"))
				return String.format(reply, "0003", "账单已支付");
			if (!String.valueOf(bill.getLong("fen")).equals(call.param("reqpayamount")))
				return String.format(reply, "0004", "支付金额与账单不符");
			if (!u.payPassword.equals(call.param("paypassword")))
				return String.format(reply, "0005", "支付密码错误");
			double yuan = bill.getLong("fen") / 100.0;
			if (u.balance + 1e-9 < yuan)
				return String.format(reply, "0006", "账户余额不足");
			u.balance = Math.round((u.balance - yuan) * 100) / 100.0;
			bill.put("paid", true);
			JSONObject order = Shop.newOrder(u, "600105", bill.getString("title"), bill.getString("title"), yuan,
					new JSONObject().put("billno", billno).put("rechargeSum", Backend.money(yuan)));
			synchronized (u.orders) {
				for (JSONObject o : u.orders)
					if (o.getString("orderNum").equals(order.getString("orderNum")))
						o.put("statusName", Shop.PAID);
			}
			return String.format(reply, "0000", "支付成功");
		}
	}

	// ---- small loan

	private static JSONArray rules() throws Exception {
		return new JSONObject(Backend.data("loan_rules.json")).getJSONArray("xrinfoLt");
	}

	private static Object loanQuery(Backend.Call call) throws Exception {
		String info = Backend.users.containsKey(call.param("usernum")) ? "" : "用户不存在";
		return "reqcode=3350&returncode=" + (info.isEmpty() ? "0000" : "0001") + "&returninfo=" + info
				+ "&maxintcash=" + rules().getJSONObject(0).getString("xrmaxamount") + "&sign=";
	}

	private static Object loanApply(Backend.Call call) throws Exception {
		String info = "";
		Backend.User u = Backend.users.get(call.param("usernum"));
		JSONArray rule = find(rules(), "xrid", call.param("xrid"));
		long fen = (long) Shop.positive(call.param("cashf"));
		if (u == null)
			info = "用户不存在";
		else if (!u.payPassword.equals(call.param("paypassword")))
			info = "支付密码错误";
		else if (rule.length() == 0)
			info = "请选择服务规则";
		else if (fen < Long.parseLong(rule.getJSONObject(0).getString("xrminamount"))
				|| fen > Long.parseLong(rule.getJSONObject(0).getString("xrmaxamount"))
				|| fen % Long.parseLong(rule.getJSONObject(0).getString("xrcashunit")) != 0)
			info = "借款金额不符合规则";
		String orderid = "";
		if (info.isEmpty()) {
			double yuan = fen / 100.0;
			JSONObject order = Shop.newOrder(u, "3358", "小额借款", rule.getJSONObject(0).getString("xrname"), yuan,
					new JSONObject().put("rechargeSum", Backend.money(yuan)).put("xrid", call.param("xrid")));
			orderid = order.getString("orderNum");
			synchronized (u.orders) {
				for (JSONObject o : u.orders)
					if (o.getString("orderNum").equals(orderid))
						o.put("statusName", Shop.PAID);
			}
			u.balance = Math.round((u.balance + yuan) * 100) / 100.0;
		}
		return "reqcode=3358&returncode=" + (info.isEmpty() ? "0000" : "0001") + "&returninfo=" + info + "&orderid="
				+ orderid + "&sign=";
	}
}
