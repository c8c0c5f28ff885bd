package com.privilin.loginplugin.protocols;

/**
 * 统计上报的动作类型（ZHProtocol_Analysis 的 "at" 参数）：crashLog 0，openApp 1，openPayView 2，
 * openRechargeView 9。
 */
public enum ZHProtocol_Analysis$ActionType {
	crashLog, openApp, openPayView, openRechargeView
}
