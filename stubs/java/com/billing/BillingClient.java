package com.billing;

import android.os.Bundle;

/**
 * 支付（计费）服务的替身：这里没有支付服务，也不重建它。
 * 每个支付请求都答复“未支付”。
 */
public class BillingClient {
	public static final int PAID = 0;
	public static final int UNPAID = 1;

	/** 提交订单（支付页收到的全部订单字段）并答复支付结果 */
	public static int pay(Bundle order) {
		return UNPAID;
	}
}
