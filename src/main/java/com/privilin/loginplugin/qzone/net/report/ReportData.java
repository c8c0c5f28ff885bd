/*
 * Mutable value object describing one action to report: scene and action identify it, and the
 * other fields feed the JSON attachment that DataReporter.report builds. Numeric optional fields
 * start at -1, which report() reads as not set and leaves out. The action reason is left out when
 * null or empty, and toString() lists the attachment keys for logging.
 */
package com.privilin.loginplugin.qzone.net.report;

public final class ReportData {
	/**
	 * Scene and action have no sentinel and default to 0; report() sends both as top-level
	 * parameters on every call.
	 */
	private int mScene;

	private int mAction;

	/**
	 * Sent as the top-level account parameter; null or empty becomes an empty string there.
	 */
	private String mAccount;

	/**
	 * report() takes the screen direction from ZHLoginSDK.screenMode instead, so this value
	 * appears only in toString().
	 */
	private int mScreenDirection = -1;

	private int mIsForceUp = -1;

	private int mIsAutoLogin = -1;

    private int mMessageId = -1;

    private int mMessageType = -1;

    private int mGoToSafeCenterOrUpdatePwd = -1;

    private int mBannerMsgIdClick = -1;

    private int mActivityType = -1;

    /**
     * A float, yet checked against -1 like the int fields; 0 counts as set and is sent.
     */
    private float mOrderMoney = -1;

    private int mPayType = -1;

    private int mIsFixRechargeMoney = -1;

    private int mIsCommonPayType = -1;

	/**
	 * Sent as action_reason only when non-empty.
	 */
	private String mActionReason;

	public void setActionReason(String actionReason) {
		mActionReason = actionReason;
	}

	public void setAccount(String account) {
		mAccount = account;
	}

	public void setOrderMoney(float orderMoney) {
		mOrderMoney = orderMoney;
	}

	public void setScene(int scene) {
		mScene = scene;
	}

	public String getActionReason() {
		return mActionReason;
	}

	public String getAccount() {
		return mAccount;
	}

	public int getScene() {
		return mScene;
	}

	public int getActivityType() {
		return mActivityType;
	}

	public int getBannerMsgIdClick() {
		return mBannerMsgIdClick;
	}

	public int getGoToSafeCenterOrUpdatePwd() {
		return mGoToSafeCenterOrUpdatePwd;
	}

	public int getIsAutoLogin() {
		return mIsAutoLogin;
	}

	/**
	 * Sets 0, not -1, so the next report includes is_auto_login = 0 instead of omitting the key.
	 */
	public void resetIsAutoLogin() {
		mIsAutoLogin = 0;
	}

	public int getIsCommonPayType() {
		return mIsCommonPayType;
	}

	public int getIsFixRechargeMoney() {
		return mIsFixRechargeMoney;
	}

	public int getIsForceUp() {
		return mIsForceUp;
	}

	public int getMessageId() {
		return mMessageId;
	}

	public int getMessageType() {
		return mMessageType;
	}

	public float getOrderMoney() {
		return mOrderMoney;
	}

	public int getPayType() {
		return mPayType;
	}

	public int getAction() {
		return mAction;
	}

	public void setAction(int action) {
		mAction = action;
	}

	/**
	 * Used in DataReporter's log line. The floating-box and banner-ids entries print null and
	 * quick pay type prints 0, because those have no field here.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("Data{mScene=").append(mScene);
		builder.append(", mAction=").append(mAction);
		builder.append(", mAccount='").append(mAccount).append('\'');
		builder.append(", mScreenDirection=").append(mScreenDirection);
		builder.append(", mIsForceUp=").append(mIsForceUp);
		builder.append(", mIsAutoLogin=").append(mIsAutoLogin);
        builder.append(", mMessageId=").append(mMessageId);
        builder.append(", mMessageType=").append(mMessageType);
        builder.append(", mFloatingBoxDisplayType='").append((String) null).append('\'');
        builder.append(", mGoToSafeCenterOrUpdatePwd=").append(mGoToSafeCenterOrUpdatePwd);
        builder.append(", mBannerMsgIdClick=").append(mBannerMsgIdClick);
        builder.append(", mBannerMsgIdsShow='").append((String) null).append('\'');
        builder.append(", mActivityType=").append(mActivityType);
        builder.append(", mOrderMoney=").append(mOrderMoney);
        builder.append(", mPayType=").append(mPayType);
        builder.append(", mIsFixRechargeMoney=").append(mIsFixRechargeMoney);
        builder.append(", mIsCommonPayType=").append(mIsCommonPayType);
        builder.append(", mQuickPayType=").append(0);
        builder.append(", mActionReason='").append(mActionReason).append('\'');
        builder.append('}');

        return builder.toString();
	}
}
