package com.raldemex.ui;

/** 健康(计步)页 */
public class HealthFragment extends android.support.v4.app.Fragment {
}
