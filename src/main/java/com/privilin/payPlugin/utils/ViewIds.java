package com.privilin.payPlugin.utils;

/**
 * 充值金额格子（ZHRechargePreferentialView）里各控件的 id；与 SDK 其他手写 id 不重复。
 */
public class ViewIds {
	/** 固定金额格子。 */
	public static final int normalItemId = 0x100901;
	/** 固定金额格子里的金额按钮。 */
	public static final int normalButtonId = 0x100902;
	/** 固定金额格子的赠送角标。 */
	public static final int normalSubtitleId = 0x100903;
	/** 固定金额格子的选中角标。 */
	public static final int normalSelectId = 0x100904;
	/** 自定义金额格子。 */
	public static final int inputItemId = 0x100905;
	/** 自定义金额输入框。 */
	public static final int inputEditId = 0x100906;
	/** 自定义金额的赠送角标。 */
	public static final int inputPreTextId = 0x100907;
	/** 自定义金额格子的选中角标。 */
	public static final int inputSelectId = 0x100908;
}
