/*
 * Describes one picture message from two sources: the JSON constructor reads a server object, and
 * the no-argument constructor leaves every field unset for the setters to fill. Instances are
 * serialized together with the message that holds them. clickType and clickUrl together decide
 * what a tap on the card opens; the two picture URLs serve the two screen orientations.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 图文消息：标题、内容、横竖屏两张图片以及点击后的动作（clickType："1" VIP 特权页，"2" 充值，
 * "3" 打开应用或网页；clickUrl 为其地址）。随 ZHMessageInfo / MessageInfo 放进 Intent，所以可序列化。
 */
public class ImageAndTextMessage implements Serializable {
	/**
	 * A fixed value keeps serialized instances readable after fields change, as long as those
	 * changes are compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private int displayType;
	private String vPictrueUrl;
	private String hPictrueUrl;
	private String clickUrl;
	private String clickType;

	/**
	 * Text fields start null here, unlike the JSON constructor, which yields empty strings;
	 * callers testing with TextUtils.isEmpty treat both alike.
	 */
	public ImageAndTextMessage() {
	}

	/**
	 * 由服务器的 image_and_text_message 对象生成（QQ空间用户数据的 message_list 用）。object 不能为 null；
	 * 缺少的文本为空串，缺少的数字为 0。
	 */
	public ImageAndTextMessage(JSONObject object) {
		// optString without a fallback also turns a JSON null into the text "null", not an empty
		// string.
		id = object.optString("id");
		title = object.optString("title");
		content = object.optString("content");
		displayType = object.optInt("display_type");
		vPictrueUrl = object.optString("vertical_picture_url");
		hPictrueUrl = object.optString("horizontal_picture_url");
		clickUrl = object.optString("click_url");
		// Kept as text; the message center converts it with parseInt and treats an empty value as
		// 0.
		clickType = object.optString("click_type");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	/** 竖屏图片地址。 */
	public String getvPictrueUrl() {
		return vPictrueUrl;
	}

	public void setvPictrueUrl(String vPictrueUrl) {
		this.vPictrueUrl = vPictrueUrl;
	}

	/** 横屏图片地址。 */
	public String gethPictrueUrl() {
		return hPictrueUrl;
	}

	public void sethPictrueUrl(String hPictrueUrl) {
		this.hPictrueUrl = hPictrueUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	/** 点击类型（数字文本，调用方用 Integer.parseInt 读）。 */
	public String getClickType() {
		return clickType;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}

	@Override
	public String toString() {
		return "ImageAndTextMessage{id='" + id + "', title='" + title + "', content='" + content
				+ "', displayType=" + displayType + ", vPictrueUrl='" + vPictrueUrl + "', hPictrueUrl='" + hPictrueUrl
				+ "', clickUrl='" + clickUrl + "', clickType='" + clickType + "'}";
	}
}
