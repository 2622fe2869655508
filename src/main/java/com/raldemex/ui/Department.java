package com.raldemex.ui;

/** 科室主页 */
public class Department extends android.app.Activity {
}
