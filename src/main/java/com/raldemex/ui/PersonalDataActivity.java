package com.raldemex.ui;

/** 个人资料 */
public class PersonalDataActivity extends android.app.Activity {
}
