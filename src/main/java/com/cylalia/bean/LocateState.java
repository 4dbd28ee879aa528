package com.cylalia.bean;

/**
 * Description : 表示定位状态
 */

public class LocateState {
    /**
     * 正在获取定位信息
     */
    public static final int LOCATING = 111;

    /**
     * 定位成功
     */
    public static final int SUCCESS = 888;

    /**
     * 定位失败
     */
    public static final int FAILED = 666;
}
