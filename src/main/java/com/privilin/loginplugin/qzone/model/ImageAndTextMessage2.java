package com.privilin.loginplugin.qzone.model;

import org.json.JSONObject;

public final class ImageAndTextMessage2 {

    private String clickUrl;
    private int clickType;
    private String content;
    private int displayType;
    private String horizontalPictureUrl;
    private int id;
    private String title;
    private String verticalPictureUrl;

    public ImageAndTextMessage2() {

    }

    /**
     * object must not be null. Missing keys give 0 for numbers and empty strings for text, so an
     * absent value looks the same as a zero or empty one.
     */
    public ImageAndTextMessage2(JSONObject object) {
        id = object.optInt("id");
        title = object.optString("title");
        content = object.optString("content");
        displayType = object.optInt("display_type");
        verticalPictureUrl = object.optString("vertical_picture_url");
        horizontalPictureUrl = object.optString("horizontal_picture_url");
        clickUrl = object.optString("click_url");
        clickType = object.optInt("click_type");
    }

    @Override
    public final String toString() {
        return "ImageAndTextMessage{" +
                "mClickType=" + clickType +
                ", mId=" + id +
                ", mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mDisplayType=" + displayType +
                ", mVerticalPictureUrl='" + verticalPictureUrl + '\'' +
                ", mHorizontalPictureUrl='" + horizontalPictureUrl + '\'' +
                ", mClickUrl='" + clickUrl + '\'' +
                '}';
    }
}
