package com.raldemex.payment;

/** 支付 */
public class PaymentActivity extends android.app.Activity {
}
