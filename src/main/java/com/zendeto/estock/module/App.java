/*
 * Describes one launcher tile as an icon resource, a label and the Intent to start, and builds a
 * single shared list of tiles. On first use, initApps fills the static list with 28 entries in
 * display order. Later calls return that same list object, so callers share it and can change it.
 * Every tile is created with an empty name, and three tiles carry a null intent, so code that
 * launches a tile has to check getIntent for null.
 */
package com.zendeto.estock.module;

import android.content.Intent;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.AccountRechargeActivity;
import com.zendeto.estock.activity.BalanceInquiryActivity;
import com.zendeto.estock.activity.BuyCardActivity;
import com.zendeto.estock.activity.BuyFilmTicketActivity;
import com.zendeto.estock.activity.BuyLotteryTicketActivity;
import com.zendeto.estock.activity.BuyMovieTickerActivity;
import com.zendeto.estock.activity.BuyTransClassActivity;
import com.zendeto.estock.activity.ElectricityRechargeActivity;
import com.zendeto.estock.activity.GasRechargeActivity;
import com.zendeto.estock.activity.MoreActivity;
import com.zendeto.estock.activity.OrderActivity;
import com.zendeto.estock.activity.PhoneRechargeActivity;
import com.zendeto.estock.activity.QQServiceActivity;
import com.zendeto.estock.activity.QbRechargeActivity;
import com.zendeto.estock.activity.SimCardRechargeActivity;
import com.zendeto.estock.activity.TrainTickerActivity;
import com.zendeto.estock.activity.UserCreditActivity;
import com.zendeto.estock.activity.UserProfileActivity;
import com.zendeto.estock.activity.WaterChargeActivity;
import com.zendeto.estock.activity.WebViewDDMapCouponActivity;
import com.zendeto.estock.activity.ZhifubaoPayActivity;
import com.zendeto.estock.activity.ZhifubaoRechargeActivity;
import com.zendeto.estock.utils.BootQdUtil;

import java.util.ArrayList;
import java.util.List;

public class App {
	private int icon;
	private String name;
	private Intent intent;
	/**
	 * Lazily built cache shared by every caller of initApps; it stays null until the first call.
	 */
	private static List<App> apps = null;
	

	public App(int icon, Intent intent) {
		// Defaults the label to an empty string rather than null.
		this(icon, "", intent);
	}
	
	public App(int icon, String name, Intent intent) {
		super();
		this.icon = icon;
		this.intent = intent;
		this.name = name;
	}
	
	public static List<App> initApps() {
		// An empty list counts as unbuilt, so if a caller clears the shared list, the next call
		// replaces it with a freshly built full list.
		if (App.apps != null && App.apps.size()>0) {
			return App.apps;
		}
		
		App.apps = new ArrayList<App>();
		// The first two tiles get their intents from BootQdUtil; most of the others come from each
		// activity's createIntent factory.
		App.apps.add(new App(R.drawable.zhuanzhang, BootQdUtil.createIntentForMove()));
		App.apps.add(new App(R.drawable.pay_credit, BootQdUtil.createIntentForPay()));
		App.apps.add(new App(R.drawable.balance_inquiry, BalanceInquiryActivity.createIntent()));
		App.apps.add(new App(R.drawable.account_recharge, AccountRechargeActivity.createIntent()));
		App.apps.add(new App(R.drawable.buy_card, BuyCardActivity.createIntent()));
		App.apps.add(new App(R.drawable.phone_recharge, PhoneRechargeActivity.createIntent()));
		App.apps.add(new App(R.drawable.sim_recharge, SimCardRechargeActivity.createIntent()));
		App.apps.add(new App(R.drawable.water_charge, WaterChargeActivity.createIntent()));
		App.apps.add(new App(R.drawable.electricity_recharge, ElectricityRechargeActivity.createIntent()));
		App.apps.add(new App(R.drawable.gas_charge, GasRechargeActivity.createIntent()));
		App.apps.add(new App(R.drawable.train_ticker, TrainTickerActivity.createIntent()));
		// Null intent: this tile, like the traffic fines and catalog sales tiles below, has
		// nothing to launch.
		App.apps.add(new App(R.drawable.flight_ticket, null));
		App.apps.add(new App(R.drawable.mobie_ticker, BuyMovieTickerActivity.createIntent()));
		App.apps.add(new App(R.drawable.lottery_ticket, BuyLotteryTicketActivity.createIntent()));
		App.apps.add(new App(R.drawable.film_logo, BuyFilmTicketActivity.createIntent()));
		App.apps.add(new App(R.drawable.trans_school, BuyTransClassActivity.createIntent()));
		App.apps.add(new App(R.drawable.traffic_fines, null));
		App.apps.add(new App(R.drawable.qb_recharge, QbRechargeActivity.createIntent()));
		App.apps.add(new App(R.drawable.qq_service, QQServiceActivity.createIntent()));
		App.apps.add(new App(R.drawable.zhifubao_pay, ZhifubaoPayActivity.createIntent()));
		App.apps.add(new App(R.drawable.zhifubao_rechagre, ZhifubaoRechargeActivity.createIntent()));
		App.apps.add(new App(R.drawable.catalog_sales, null));
		App.apps.add(new App(R.drawable.dd2x, WebViewDDMapCouponActivity.createIntent()));
		App.apps.add(new App(R.drawable.order_check, OrderActivity.createIntent()));
		App.apps.add(new App(R.drawable.user_profile, UserProfileActivity.createIntent()));
		App.apps.add(new App(R.drawable.user_certification, UserCreditActivity.createIntent()));
		// An action-string Intent instead of an activity factory, so the system resolves it to
		// whichever component declares the BUYDEVICE action.
		App.apps.add(new App(R.drawable.buy_device, new Intent("BUYDEVICE")));
		App.apps.add(new App(R.drawable.more, MoreActivity.createIntent()));
		return App.apps;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		// Tiles live in the static list, so replacing an intent here changes the tile seen by
		// every later initApps caller.
		this.intent = intent;
	}

	
	
}
