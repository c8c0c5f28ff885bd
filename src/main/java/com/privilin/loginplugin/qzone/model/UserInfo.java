/*
 * Builds a user profile from a server JSON object: identity and login strings, balances, levels,
 * 0/1 feature flags, a nested AliPayNoPwdAuthMessage, and lists of PushMessage and Notice entries.
 * All parsing happens in the constructor, and afterwards the object is only read through getters
 * and toString. The no-argument constructor leaves every field at its default, including null
 * lists.
 */
package com.privilin.loginplugin.qzone.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {

    private AliPayNoPwdAuthMessage aliPayNoPwdAuthMessage;
    private boolean aliPayNoPwdAuth;
    private String cpidOrId;
    private String email;
    private double privilinCoinMoney;
    private boolean isCertified;
    private boolean isNeedUpdate;
    private boolean isShowLiveTag;
    private boolean isSupportPrivilinCoin;
    private boolean isSupportVirtualMoney;
    private int levelId;
    /**
     * Raw List holding PushMessage objects; the parsing constructor always sets it to a list,
     * which is empty if message_list is absent.
     */
    private List messageList;
    private String mobile;
    /**
     * Kept as the raw string from JSON, as are vipUpNeedMoney and userRechargeMoney, so no number
     * parsing happens here.
     */
    private String nextVipLevelMoney;
    private String nickName;
    /**
     * Raw List holding Notice objects, built the same way from notice_list.
     */
    private List noticeList;
    private String oldLoginName4Client;
    private String loginName;
    private String token;
    private int unreadMessageNum;
    private String userId;
    private double virtualMoney;
    private String vToken;
    private String userRechargeMoney;
    private String vipUpNeedMoney;
    private int vipLevel;
    private int safeLevel;
    private double money;

    public UserInfo() {

    }

    /**
     * object must not be null, since it is used directly. Missing numeric keys give 0 for ints but
     * NaN for doubles through optDouble, so money, virtualMoney and privilinCoinMoney read NaN
     * when absent.
     */
    public UserInfo(JSONObject object) {
        userId = object.optString("user_id");
        cpidOrId = object.optString("cpid_or_id");
        loginName = object.optString("login_name");
        oldLoginName4Client = object.optString("old_login_name_4_client");
        mobile = object.optString("mobile");
        email = object.optString("email");
        money = object.optDouble("money");
        virtualMoney = object.optDouble("virtual_money");
        privilinCoinMoney = object.optDouble("privilin_coin_money");
        safeLevel = object.optInt("safe_level");
        levelId = object.optInt("level_id");
        vipLevel = object.optInt("vip_level");
        vipUpNeedMoney = object.optString("vip_up_need_money");
        nextVipLevelMoney = object.optString("next_vip_level_money");
        userRechargeMoney = object.optString("user_recharge_money");
        nickName = object.optString("nick_name");
        token = object.optString("token");
        vToken = object.optString("v_token");
        // Each flag is true only when the value is exactly 1; for example, 2, 0 or a missing key
        // all give false.
        boolean z;
        if (object.optInt("is_support_privilin_coin") == 1) {
            z = true;
        } else {
            z = false;
        }
        isSupportPrivilinCoin = z;
        if (object.optInt("is_support_virtual_money") == 1) {
            z = true;
        } else {
            z = false;
        }
        isSupportVirtualMoney = z;
        if (object.optInt("is_show_live_tag") == 1) {
            z = true;
        } else {
            z = false;
        }
        isShowLiveTag = z;
        unreadMessageNum = object.optInt("unread_message_num");
        if (object.optInt("is_need_update") == 1) {
            z = true;
        } else {
            z = false;
        }
        isNeedUpdate = z;
        if (object.optInt("is_certified") == 1) {
            z = true;
        } else {
            z = false;
        }
        isCertified = z;
        // Same 1-means-true rule, written as a single expression.
        aliPayNoPwdAuth = object.optInt("ali_pay_no_pwd_auth") == 1;
        // Always constructed, even when the key is missing; the message then receives null and
        // keeps a null title and content.
        aliPayNoPwdAuthMessage = new AliPayNoPwdAuthMessage(object.optJSONObject("ali_pay_no_pwd_auth_message"));
        messageList = new ArrayList();
        JSONArray array;
        int j;
        JSONObject temp;
        // has() only checks the key, so a present key must hold an array: optJSONArray returns
        // null otherwise, and length() is then called on that result.
        if (object.has("message_list")) {
            array = object.optJSONArray("message_list");
            j = 0;
            while (j < array.length()) {
                // A non-object entry becomes null from optJSONObject and still adds a PushMessage
                // with default values. For [5, {"message_type":2}], the list gets two entries with
                // types 0 and 2.
                temp = array.optJSONObject(j);
                messageList.add(new PushMessage(temp));
                j++;
            }
        }
        // Same pattern as message_list, but each entry is passed to Notice.
        noticeList = new ArrayList();
        if (object.has("notice_list")) {
            array = object.optJSONArray("notice_list");
            for (j = 0; j < array.length(); j++) {
                temp = array.optJSONObject(j);
                noticeList.add(new Notice(temp));
            }
        }
    }

    public final String getToken() {
        return token;
    }

    public final String getCpidOrId() {
        return cpidOrId;
    }

    public final String getLoginName() {
        return loginName;
    }

    public final int getLevelId() {
        return levelId;
    }

    public final String getVToken() {
        return vToken;
    }

    public final boolean isAliPayNoPwdAuth() {
        return aliPayNoPwdAuth;
    }

    public final int getVipLevel() {
        return vipLevel;
    }

    public final String getVipUpNeedMoney() {
        return vipUpNeedMoney;
    }

    public final AliPayNoPwdAuthMessage getAliPayNoPwdAuthMessage() {
        return aliPayNoPwdAuthMessage;
    }

    public final String getNextVipLevelMoney() {
        return nextVipLevelMoney;
    }

    public final String getMobile() {
        return mobile;
    }

    public final String getNickName() {
        return nickName;
    }

    /**
     * Lists print through each element's toString, so entries appear as Message{...} and
     * Notice{...}. After the default constructor, every field shows as null, 0 or false.
     */
    @Override
    public final String toString() {
        return "User{" +
                "mAliPayNoPwdAuth=" + aliPayNoPwdAuth +
                ", mUserId='" + userId + '\'' +
                ", mCpidOrId='" + cpidOrId + '\'' +
                ", mLoginName='" + loginName + '\'' +
                ", mOldLoginName4Client='" + oldLoginName4Client + '\'' +
                ", mMobile='" + mobile + '\'' +
                ", mEmail='" + email + '\'' +
                ", mMoney=" + money +
                ", mVirtualMoney=" + virtualMoney +
                ", mPrivilinCoinMoney=" + privilinCoinMoney +
                ", mSafeLevel=" + safeLevel +
                ", mLevelId=" + levelId +
                ", mVipLevel=" + vipLevel +
                ", mVipUpNeedMoney=" + vipUpNeedMoney +
                ", mNextVipLevelMoney=" + nextVipLevelMoney +
                ", mUserRechargeMoney=" + userRechargeMoney +
                ", mNickName='" + nickName + '\'' +
                ", mToken='" + token + '\'' +
                ", mVToken='" + vToken + '\'' +
                ", mIsSupportPrivilinCoin=" + isSupportPrivilinCoin +
                ", mIsSupportVirtualMoney=" + isSupportVirtualMoney +
                ", mIsShowLiveTag=" + isShowLiveTag +
                ", mUnreadMessageNum=" + unreadMessageNum +
                ", mIsNeedUpdate=" + isNeedUpdate +
                ", mIsCertified=" + isCertified +
                ", mAliPayNoPwdAuthMessage=" + aliPayNoPwdAuthMessage +
                ", mMessageList=" + messageList +
                ", mNoticeList=" + noticeList +
                '}';
    }
}
