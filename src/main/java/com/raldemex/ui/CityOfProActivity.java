package com.raldemex.ui;

/** 省内城市及其医院 */
public class CityOfProActivity extends android.app.Activity {
}
