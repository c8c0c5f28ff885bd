package com.privilin.loginplugin.constants;

/**
 * Chinese text shown to users. The fields are not final, so each read sees the current value, not
 * a compile-time constant.
 */
public final class Messages {
    // 登录失败，程序未进行初始化
    public static String msgNotInitialized = "登录失败，程序未进行初始化";
    // 用户已经登陆，请先注销登陆
    public static String msgAlreadyLoggedIn = "用户已经登陆，请先注销登陆";
    // 用户未登录
    public static String msgNotLoggedIn = "用户未登录";
    // 用户登录中
    public static String msgLoggingIn = "用户登录中";
    // 订单号为空
    public static String msgOrderIdEmpty = "订单号为空";
    // 订单不存在
    public static String msgOrderNotFound = "订单不存在";
    // 请检查网络是否连接
    public static String msgCheckNetwork = "请检查网络是否连接";
    // 服务器异常
    public static String msgServerException = "服务器异常";
    // 服务器发生错误
    public static String msgServerError = "服务器发生错误";
    // 订单已提交，请稍后手动刷新用户信息
    public static String msgOrderSubmitted = "订单已提交，请稍后手动刷新用户信息";
    // 长时间未操作或已异地登录
    public static String msgSessionExpired = "长时间未操作或已异地登录。";
    // 手机号一键注册失败
    public static String msgPhoneRegisterFailed = "手机号一键注册失败";
    // 未知错误
    public static String msgUnknownError = "未知错误";
    // 代金券已过期
    public static String msgVoucherExpired = "代金券已过期！";

    // The protocols name the texts by their place in the list above (1-based) or by the server code they answer.
    public static String message08 = msgServerException;
    public static String message11 = msgSessionExpired;
    public static String message14 = msgVoucherExpired;
    public static String code1002Message = message08;
    public static String code1003Message = message11;
    public static String resultCode1002Message = message08;
    public static String resultCode1003Message = message11;
}
