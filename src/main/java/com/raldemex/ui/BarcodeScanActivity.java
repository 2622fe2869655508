package com.raldemex.ui;

/** 扫码比价 */
public class BarcodeScanActivity extends android.app.Activity {
}
