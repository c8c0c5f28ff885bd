package com.privilin.loginplugin.qzone.model;

import org.json.JSONObject;

public final class Notice {

    private String clickUrl;
    private int displayType;
    private String horizontalPictureUrl;
    private int id;
    private int noticeType;
    private String title;
    private String verticalPictureUrl;

    /**
     * object must not be null, and UserInfo passes list entries straight in, so each notice_list
     * entry has to be a JSON object. Missing keys give 0 or empty strings.
     */
    public Notice(JSONObject object) {
        id = object.optInt("id");
        title = object.optString("title");
        verticalPictureUrl = object.optString("vertical_picture_url");
        horizontalPictureUrl = object.optString("horizontal_picture_url");
        clickUrl = object.optString("click_url");
        displayType = object.optInt("display_type");
        noticeType = object.optInt("notice_type");
    }

    @Override
    public final String toString() {
        return "Notice{" +
                "mClickType=" + displayType +
                ", mId=" + id +
                ", mTitle='" + title + '\'' +
                ", mVerticalPictureUrl='" + verticalPictureUrl + '\'' +
                ", mHorizontalPictureUrl='" + horizontalPictureUrl + '\'' +
                ", mClickUrl='" + clickUrl + '\'' +
                ", mDisplayType=" + 0 +
                ", mNoticeType=" + noticeType +
                '}';
    }
}
