package com.alipay.android.app.a;

/**
 * Reads the Alipay SDK's pay result text, resultStatus={9000};memo={…};result={…}: a() fills g
 * (the status, 9000 = paid) and h (the memo shown to the user). A text without a status leaves g 0.
 */
public final class b {
	private final String raw;
	/** resultStatus */
	public int g;
	/** memo */
	public String h;

	public b(String raw) {
		this.raw = raw;
	}

	public final void a() {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int open = part.indexOf('{');
			int close = part.lastIndexOf('}');
			if (open < 0 || close < open) {
				continue;
			}
			String name = part.substring(0, open).replace("=", "").trim();
			String value = part.substring(open + 1, close);
			if (name.equals("resultStatus")) {
				g = Integer.parseInt(value.trim());
			} else if (name.equals("memo")) {
				h = value;
			}
		}
	}
}
