package com.raldemex.ui;

/** 疾病库与药品库 */
public class DiseaseActivity extends android.app.Activity {
}
