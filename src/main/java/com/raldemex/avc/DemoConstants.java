/*
 * Holds error-code constants, each counted up from one fixed negative base value.
 */
package com.raldemex.avc;

/**
 * 定义demo中使用到的常量
 */
public class DemoConstants {

    //demo作为一个ErrorCode起点
    public static final int DEMO_ERROR_BASE = -99999999;
    public static final int DEMO_ERROR_NULL_POINTER = DEMO_ERROR_BASE + 1;
}
