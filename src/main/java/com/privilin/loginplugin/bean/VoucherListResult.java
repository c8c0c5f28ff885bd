/*
 * Holds one page of a voucher query with its totals; the counts stay text, and every field is null
 * until its setter runs.
 */
package com.privilin.loginplugin.bean;

import java.util.ArrayList;

/**
 * 代金券查询的结果（get_vouchers / get_voucher_total_num）：一页代金券、总页数和符合条件的总张数。
 */
public class VoucherListResult {
	/**
	 * Null until set; an empty page is a separate case from a missing one.
	 */
	private ArrayList<VoucherBean> voucherList;
	private String totalPageNum;
	private String voucherNum;

	public ArrayList<VoucherBean> getVoucherList() {
		return voucherList;
	}

	public void setVoucherList(ArrayList<VoucherBean> voucherList) {
		this.voucherList = voucherList;
	}

	/** 总页数（数字文本）。 */
	public String getTotalPage() {
		return totalPageNum;
	}

	public void setTotalPageNum(String totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	/** 符合条件的代金券总张数（数字文本）。 */
	public String getVoucherNum() {
		return voucherNum;
	}

	public void setVoucherNum(String voucherNum) {
		this.voucherNum = voucherNum;
	}
}
