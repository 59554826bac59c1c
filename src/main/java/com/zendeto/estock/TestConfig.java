/*
 * Static switches for test modes, plus a test account and password; every boolean switch starts
 * false.
 */
package com.zendeto.estock;

/**
 * 此处用于测试项
 */
public class TestConfig {
    public static boolean TEST_URL = false; //使用测试地址
    public static boolean TEST_REGISTER = false; //测试注册
    public static boolean TEST_LOGIN = false; //测试登陆
    public static String TEST_ACCOUNT = "13900000000";
    public static String TEST_PASSWORD = "YOUR_TEST_PASSWORD";
    public static boolean TEST_CREDIT = false;
    public static boolean TEST_WATER_ETC = false; //水电等缴费充值测试
}
