package com.raldemex.ui;

/** 提问 */
public class InputQuestionActivity extends android.app.Activity {
}
