/*
 * Parses a reply string into public fields: resultcode, error and result, plus
 * charge_back_activity and charge_back_card looked up inside result. A non-object value is wrapped
 * in a new object under its own key, so callers can treat these fields as JSONObject. Missing keys
 * leave resultCode at 0 and the other fields null. Invalid JSON makes the constructor throw
 * JSONException.
 */
package com.privilin.loginplugin.protocols;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerResponse {
	public int resultCode;
	public String error;
	public JSONObject result;

	public JSONObject chargeBackActivity;
	public JSONObject chargeBackCard;
	private JSONObject json;

	public ServerResponse(String jsonStr) throws JSONException {
		this.json = new JSONObject(jsonStr);
		if (this.json.has("resultcode")) {
			this.resultCode = this.json.getInt("resultcode");
		}

		if (this.json.has("error")) {
			this.error = this.json.getString("error");
		}

		if (this.json.has("result")) {
			Object o = this.json.get("result");
			if ((o instanceof JSONObject))
				this.result = this.json.getJSONObject("result");
			else {
				// E.g. {"result":"ok"} gives result {"result":"ok"}, while {"result":{"a":1}}
				// gives {"a":1} directly.
				this.result = new JSONObject().put("result", o);
			}

		}

		// Runs only after result is set. A wrapped scalar result never holds these keys, so both
		// charge-back fields then stay null.
		if (this.result != null && this.result.has("charge_back_activity")) {
			Object o = this.result.get("charge_back_activity");
			if ((o instanceof JSONObject))
				this.chargeBackActivity = this.result
						.getJSONObject("charge_back_activity");
			else {
				this.chargeBackActivity = new JSONObject().put(
						"charge_back_activity", o);
			}

		}

		if (this.result != null && this.result.has("charge_back_card")) {
			Object o = this.result.get("charge_back_card");
			if ((o instanceof JSONObject))
				this.chargeBackCard = this.result
						.getJSONObject("charge_back_card");
			else
				this.chargeBackCard = new JSONObject().put(
						"charge_back_card", o);
		}
	}
}
