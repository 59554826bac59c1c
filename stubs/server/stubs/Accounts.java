package stubs;

/**
 * STAND-IN (part of Backend): the backend's user actions.
 */
class Accounts {

	static void register() {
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
			return Backend.ok().put("ETaoKoMoney", Backend.money(u.balance));
		});
	}
}
