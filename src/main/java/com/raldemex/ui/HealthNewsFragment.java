package com.raldemex.ui;

/** 资讯页 */
public class HealthNewsFragment extends android.support.v4.app.Fragment {
}
