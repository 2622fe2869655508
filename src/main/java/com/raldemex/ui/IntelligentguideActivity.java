package com.raldemex.ui;

/** 智能导诊 */
public class IntelligentguideActivity extends android.app.Activity {
}
