/*
 * Holds a title and content text read from a JSON object. A null object leaves both fields null; a
 * present object with missing keys gives empty strings, since optString falls back to "".
 */
package com.privilin.loginplugin.qzone.model;

import org.json.JSONObject;

public final class AliPayNoPwdAuthMessage {

    private String title;
    private String content;

    public AliPayNoPwdAuthMessage(JSONObject object) {
        if (object != null) {
            title = object.optString("title");
            content = object.optString("content");
        }
    }

    public final String getContent() {
        return content;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public final String toString() {
        return "AliPayNoPwdAuthMessage{" +
                "mContent='" + content + '\'' +
                ", mTitle='" + title + '\'' +
                '}';
    }
}
