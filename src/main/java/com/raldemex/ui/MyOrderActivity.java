package com.raldemex.ui;

/** 我的订单 */
public class MyOrderActivity extends android.app.Activity {
}
