package com.raldemex.ui;

/** 体检套餐详情 */
public class TestDetailActivity extends android.app.Activity {
}
