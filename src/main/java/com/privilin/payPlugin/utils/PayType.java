package com.privilin.payPlugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pay methods. The index is the server's pay-type id (init_sdk pay_types "id", sent as the pay
 * type of an order); name, limit and whether it is offered come from the server's pay_types at
 * init (initPayOrRechargeType). The platform coin is the SDK's own balance and has no server id.
 * Each method with a row in the pay list has a row id (getLineId) and a select-icon id (getBtnId).
 */
public enum PayType {
	PRIVILIN_COIN("0", "平台币", 0x100019, 0x100004),
	ALI("1", "支付宝", 0x100020, 0x100005),
	UNION("2", "银联", 0x100021, 0x100006),
	HUI_YUAN_WEIXIN("3", "微信支付", 0x200023, 0x200016),
	CARD("4", "充值卡", 0x100022, 0x100007),
	WEI_XIN("5", "微信", 0x100023, 0x100016),
	MO9("6", "先玩后付", 0x100024, 0x100017),
	PP("7", "PP钱包", 0x100025, 0x100018),
	/** Alipay without password: paid from the confirm dialog, never a row of the pay list. */
	ALI_MM("8", "ali_pay_name", -1, -1);

	/** SharedPreferences file and key that WeixinLogin.getPayTypeConfig reads back. */
	private static final String PREFS_NAME = "privilin_sdk";
	private static final String PAY_TYPES_KEY = "pay_types";

	private final String index;
	private final int lineId;
	private final int btnId;
	/** Shown name: a string resource key or the server's text. */
	private String name;
	/** Largest amount (yuan) of one payment; 0 until the server names one. */
	private float limit;
	/** Offered by the server (display "1"). */
	private boolean offered;

	PayType(String index, String name, int lineId, int btnId) {
		this.index = index;
		this.name = name;
		this.lineId = lineId;
		this.btnId = btnId;
	}

	public String getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public float getLimit() {
		return limit;
	}

	public int getLineId() {
		return lineId;
	}

	public int getBtnId() {
		return btnId;
	}

	/**
	 * Takes the server's pay_types (maps with id, name, desc, limit, display): updates each known
	 * type and keeps the list where WeixinLogin.getPayTypeConfig reads it. Ids not known here are
	 * kept in the list but change nothing.
	 */
	public static synchronized void initPayOrRechargeType(List<Map<String, String>> payTypes, Context context) {
		JSONArray saved = new JSONArray();
		for (PayType type : values()) {
			type.offered = false;
		}
		for (Map<String, String> config : payTypes) {
			saved.put(new JSONObject(config));
			PayType type = byIndex(config.get("id"));
			if (type == null || type == PRIVILIN_COIN) {
				continue;
			}
			if (config.get("name") != null && config.get("name").length() > 0) {
				type.name = config.get("name");
			}
			if (config.get("limit") != null) {
				try {
					type.limit = Float.parseFloat(config.get("limit"));
				} catch (NumberFormatException e) {
					// Not a number: the limit stays as it was.
				}
			}
			type.offered = "1".equals(config.get("display"));
		}
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			prefs.edit().putString(PAY_TYPES_KEY, saved.toString()).apply();
		}
	}

	/**
	 * The pay list in the server's order: the coin first (not for tourists, and only when the user
	 * may use coins), then every offered type that has a row. config is the saved pay_types list
	 * (WeixinLogin.getPayTypeConfig); its display flags decide what is offered.
	 */
	public static List getSortedPayTypeList(boolean isTourist, boolean supportCoin, List<Map<String, String>> config) {
		List<PayType> list = new ArrayList<PayType>();
		if (!isTourist && supportCoin) {
			list.add(PRIVILIN_COIN);
		}
		for (Map<String, String> item : config) {
			PayType type = byIndex(item.get("id"));
			if (type != null && type != PRIVILIN_COIN && type.lineId != -1 && "1".equals(item.get("display"))
					&& !list.contains(type)) {
				list.add(type);
			}
		}
		return list;
	}

	/** The types the server offers that have no row in the pay list (Alipay without password). */
	public static List getHideList() {
		List<PayType> list = new ArrayList<PayType>();
		for (PayType type : values()) {
			if (type.offered && type.lineId == -1) {
				list.add(type);
			}
		}
		return list;
	}

	/** The type whose row has this id, or null (nothing selected, -1). */
	public static PayType getSelectPayType(int lineId) {
		for (PayType type : values()) {
			if (lineId != -1 && type.lineId == lineId) {
				return type;
			}
		}
		return null;
	}

	private static PayType byIndex(String index) {
		for (PayType type : values()) {
			if (type.index.equals(index)) {
				return type;
			}
		}
		return null;
	}
}
