package com.raldemex.ui;

/** 医院主页 */
public class HospitalActivity extends android.app.Activity {
}
