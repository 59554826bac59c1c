package com.prilalix.qdpayplugin.net.newnet;

import android.app.ProgressDialog;

/**
 * 各请求应答中要读的字段，按结果数组的下标排列
 */
public class Property {

	/** 当前显示的进度框 */
	public static ProgressDialog dialog;

	/** 下单：0 响应码，1 响应描述，2 商户编号，3 订单号，4 商户名称，5 支付金额，6 订单描述，7 请求类型，8 验签图片 */
	public static final String[] PayPluginPromptlypay = { "@请求响应码", "@请求响应描述", "@商户编号", "@订单号",
			"@商户名称", "@支付金额", "@订单描述", "@请求类型", "@验签图片" };

	/** 刷新验证码：0 响应码，1 响应描述，2 订单号，3 验签图片 */
	public static final String[] QDtransferImg = { "@请求响应码", "@请求响应描述", "@订单号", "@验签图片" };

	/** 校验验证码：0 响应码，1 响应描述 */
	public static final String[] Validate = { "@请求响应码", "@请求响应描述" };

	/** 余额查询：0 响应码，1 响应描述，2 付款卡号，3 余额（元） */
	public static final String[] BalanceQuery = { "@请求响应码", "@请求响应描述", "@付款卡号", "@余额" };

	/** 添加收款卡：0 响应码，1 响应描述，2 转账金额（元），3 收款方卡号，4 收款人银行名称，5 订单号，6 收款方，7 实名认证状态 */
	public static final String[] AddPaymentCard = { "@请求响应码", "@请求响应描述", "@转账金额", "@收款方卡号",
			"@收款人银行名称", "@订单号", "@收款方", "@实名认证状态" };
}
