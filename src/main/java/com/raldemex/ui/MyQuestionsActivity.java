package com.raldemex.ui;

/** 我的提问 */
public class MyQuestionsActivity extends android.app.Activity {
}
