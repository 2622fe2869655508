package com.raldemex.ui;

/** 预约详情与取消 */
public class CancelSheet extends android.app.Activity {
}
