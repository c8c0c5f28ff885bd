/*
 * Holds one message of a given type together with the content that type uses. The setters fill
 * only the content that matches the type, and the other content fields stay null. Instances travel
 * in Intents as a serialized object.
 */
package com.privilin.loginplugin.bean;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.io.Serializable;

/**
 * 一条消息：登录/初始化时推送的弹窗消息，或消息中心里的一条。按 type 带一种内容：图文消息、
 * 代金券或道具（MessageItemView 按 type 显示）。pushTime 为推送时间（秒）。
 * 推送消息放在广播 Intent 里，所以可序列化。
 */
public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * In the message center, types 0 and 1 read imageAndTextMessage, types 2 and 3 read the
	 * voucher, and type 4 opens the props page.
	 */
	private int type;
	private long pushTime;
	private ImageAndTextMessage imageAndTextMessage;
	private VoucherBean voucher;
	/**
	 * Serializing a message with a non-null propsInfo needs PropsInfo to be Serializable, or Java
	 * throws NotSerializableException.
	 */
	private PropsInfo propsInfo;

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public ImageAndTextMessage getImageAndTextMessage() {
		return imageAndTextMessage;
	}

	public void setImageAndTextMessage(ImageAndTextMessage imageAndTextMessage) {
		this.imageAndTextMessage = imageAndTextMessage;
	}

	public VoucherBean getVoucherMessage() {
		return voucher;
	}

	public void setVoucher(VoucherBean voucher) {
		this.voucher = voucher;
	}

	public PropsInfo getPropMessage() {
		return propsInfo;
	}

	public void setPropsInfo(PropsInfo propsInfo) {
		this.propsInfo = propsInfo;
	}
}
