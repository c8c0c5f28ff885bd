/*
 * Immutable: the constructor sets all four strings once and the getters return them unchanged, so
 * another selection needs a new instance.
 */
package com.privilin.payPlugin.infos;

/**
 * 充值页选中的充值项，用于向服务器换算返利（get_back_money / custom_calculate）：充值金额、
 * 自定义金额、活动类型和返利卡 id。
 */
public class RechargeInfo {
	private final String amount;
	/**
	 * Held next to amount with no check that only one of the two is set.
	 */
	private final String customAmount;
	private final String activityType;
	private final String bonusId;

	public RechargeInfo(String amount, String customAmount, String activityType, String bonusId) {
		this.amount = amount;
		this.customAmount = customAmount;
		this.activityType = activityType;
		this.bonusId = bonusId;
	}

	/** 选中的固定充值金额（元）。 */
	public String getAmount() {
		return amount;
	}

	/** 用户输入的自定义金额（元）。 */
	public String getCustomAmount() {
		return customAmount;
	}

	public String getActivityType() {
		return activityType;
	}

	/** 使用的返利卡（道具）id。 */
	public String getBonusId() {
		return bonusId;
	}
}
