/*
 * A single data class serves both as a voucher query and as one voucher returned by the server.
 * Its field names mirror the server keys with underscores, and every value, numbers included, is
 * kept as text. The two SEARCH_TYPE constants are the values meant for search_type. The class is
 * serializable so that a chosen voucher can travel back in an Intent.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * 代金券。既是查询条件（search_type、voucher_type、pagenum），也是服务器返回的一张券
 * （id、标题、类型、面额、适用游戏、有效期）。选中的券放在 Intent 里传回，所以可序列化。
 */
public class VoucherBean implements Serializable {
	/**
	 * A fixed value keeps a serialized voucher readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** 查询未使用且未过期的代金券（我的代金券）。 */
	public static final String SEARCH_TYPE_TO_USE = "1";
	/** 查询本游戏可用的代金券（支付时选券）。 */
	public static final String SEARCH_TYPE_GAME_TO_USE = "2";

	/**
	 * Expected to hold one of the two SEARCH_TYPE constants above.
	 */
	private String search_type;
	/** 代金券种类，"0" 为全部。 */
	private String voucher_type;
	/** 页号（从 "0" 开始）。 */
	private String pagenum;
	private String id;
	private String title;
	private String type;
	/** 面额（元，数字文本）。 */
	private String amount;
	/** 适用游戏的 id 与名称。 */
	private String app_num;
	private String app_name;
	/**
	 * The validity period is kept as the server's text; this class does not parse or compare it.
	 */
	private String begin_time;
	private String end_time;

	public String getSearch_type() {
		return search_type;
	}

	public void setSearch_type(String search_type) {
		this.search_type = search_type;
	}

	public String getVoucher_type() {
		return voucher_type;
	}

	public void setVoucher_type(String voucher_type) {
		this.voucher_type = voucher_type;
	}

	public String getPagenum() {
		return pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getApp_num() {
		return app_num;
	}

	public void setApp_num(String app_num) {
		this.app_num = app_num;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
