package com.privilin.loginplugin.bean;

/**
 * 推送消息（init_sdk、登录、注册回复里的 message_infos，随 "&lt;包名&gt;.message" 广播送出）。
 * 与消息中心的 MessageInfo 是同一种消息，这里只是推送一侧使用的名字。
 */
public class ZHMessageInfo extends MessageInfo {
	private static final long serialVersionUID = 1L;
}
