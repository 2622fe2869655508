package com.raldemex.ui;

/** 医院电话查询 */
public class Call_searchActivity extends android.app.Activity {
}
