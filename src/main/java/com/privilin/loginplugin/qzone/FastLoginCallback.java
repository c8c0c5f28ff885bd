package com.privilin.loginplugin.qzone;

import android.content.Context;

import com.alipay.android.app.b.b;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.qzone.model.UserInfo;
import com.privilin.loginplugin.qzone.net.RequestCallback;
import com.privilin.loginplugin.qzone.net.report.DataReporter;

import org.json.JSONException;
import org.json.JSONObject;

final class FastLoginCallback implements RequestCallback
{
    private Context context;
    private QzoneApi helper;

    FastLoginCallback(QzoneApi helper, Context context)
    {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final void onError(int errorCode, String errorMsg)
    {
        b.b(context, errorMsg);
        ZHErrorInfo err = new ZHErrorInfo(errorCode, errorMsg);
        QzoneLoginManager.getInstance().notifyLoginFailed(err);
    }

    @Override
    public final void onSuccess(String response)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject resultObj = jsonObj.optJSONObject("result");
            String msg = jsonObj.optString("error_message");
            int returnCode = jsonObj.optInt("return_code");
            if (returnCode == 1000)
            {
                UserInfo userInfo = new UserInfo(resultObj);
                ZHUserInfo zhUserInfo = ZHLoginSDK.getInstance().getUserInfo();
                zhUserInfo.setUserId(userInfo.getCpidOrId());
                zhUserInfo.setUserName(userInfo.getCpidOrId());
                zhUserInfo.setLocalUserName(userInfo.getLoginName());
                zhUserInfo.setLoginToken(userInfo.getVToken());
                zhUserInfo.setSecureLevel(userInfo.getLevelId());
                zhUserInfo.setMobile(userInfo.getMobile());
                zhUserInfo.setNickName(userInfo.getNickName());
                zhUserInfo.setViplevel(userInfo.getVipLevel() + "");
                zhUserInfo.setUpneedmoney(userInfo.getVipUpNeedMoney());
                zhUserInfo.setLevelneedmoney(userInfo.getNextVipLevelMoney());
                zhUserInfo.setAliNoPwdAuth(userInfo.isAliPayNoPwdAuth() ? "1" : "0");
                AuthMessage authMessage = new AuthMessage();
                authMessage.setTitle(userInfo.getAliPayNoPwdAuthMessage().getTitle());
                authMessage.setContent(userInfo.getAliPayNoPwdAuthMessage().getContent());
                zhUserInfo.setAuthMessage(authMessage);
                ZHLoginSDK.getInstance().setStatus(5);
                UserRecordStore.getInstance().addUserRecord(zhUserInfo);
                UserRecordStore.getInstance().setToken(null);
                UserRecordStore.getInstance().save();
                UserRecordStore.getInstance().setToken(userInfo.getToken());
                TaskResult taskResult = new TaskResult();
                taskResult.success = true;
                taskResult.data = zhUserInfo;
                DataReporter.getInstance().reportAction(context, 1, 205);
                ZHPayUserInfo payUserInfo = ZHPayUserInfo.getInstance();
                payUserInfo.setLoginToken(zhUserInfo.getLoginToken());
                payUserInfo.setUserId(zhUserInfo.getUserId());
                payUserInfo.setUserName(zhUserInfo.getUserName());
                ZHLoginSDK.getInstance().setPayUserInfo(payUserInfo);
                QzoneLoginManager.getInstance().notifyLoginSuccess(payUserInfo);
            } else
            {
                b.b(context, msg);
                QzoneLoginManager.getInstance().notifyLoginFailed(new ZHErrorInfo(returnCode, msg));
            }
        } catch (JSONException e)
        {
            ZHErrorInfo zhErrorInfo = new ZHErrorInfo(-1, "网络请求失败，请稍后再试");
            QzoneLoginManager.getInstance().notifyLoginFailed(zhErrorInfo);
            e.printStackTrace();
        }
    }
}
