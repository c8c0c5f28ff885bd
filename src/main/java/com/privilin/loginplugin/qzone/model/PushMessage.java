/*
 * Holds one pushed message read from JSON: its type, push time and an ImageAndTextMessage built
 * from a nested object.
 */
package com.privilin.loginplugin.qzone.model;

import com.privilin.loginplugin.bean.ImageAndTextMessage;

import org.json.JSONObject;

public final class PushMessage {

    private ImageAndTextMessage imageAndTextMessage;
    private int messageType;
    private long pushTime;

    public PushMessage() {

    }

    /**
     * A null object leaves the defaults (0, 0, null); otherwise the nested message is always
     * built, and it is given null when its key is absent.
     */
    public PushMessage(JSONObject object) {
        if (object != null) {
            messageType = object.optInt("message_type");
            pushTime = object.optLong("push_time");
            imageAndTextMessage = new ImageAndTextMessage(object.optJSONObject("image_and_text_message"));
        }
    }

    @Override
    public final String toString() {
        return "Message{" +
                "mImageAndTextMessage=" + imageAndTextMessage +
                ", mMessageType=" + messageType +
                ", mPushTime=" + pushTime +
                '}';
    }
}
