/*
 * Claims a voucher for the current user with the action get_voucher. getParams takes "appInfo" and
 * "voucher" from a HashMap request data, and takes the account, device fingerprint, device
 * description and user name from ZHLoginSDK. On success, parseResponse returns the whole result
 * object as JSON text. Codes 1003 and 1004 get dedicated messages, and 1003 also broadcasts the
 * package-name logout action.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class VoucherProtocol extends BaseProtocol {
    public VoucherProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object requestObject, String respJsonStr) throws JSONException {
        TaskResult result = new TaskResult();

        ServerResponse sr = new ServerResponse(respJsonStr);
        if (sr.resultCode == 1000) {
            result.success = true;
            // The caller receives the raw JSON string and must parse the voucher fields itself.
            result.data = sr.result.toString();
        } else if (sr.resultCode == 1001) {
            result.success = false;
            result.code = sr.resultCode;
            result.message = sr.error;
        } else if (sr.resultCode == 1002) {
            result.success = false;
            result.code = sr.resultCode;
            result.message = Messages.message08;
        } else if (sr.resultCode == 1003) {
            result.success = false;
            result.code = sr.resultCode;
            result.message = Messages.message11;
            Intent intent = new Intent();
            // The action is the package name plus ".logout", for example com.example.game.logout.
            intent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(intent);
        } else if (sr.resultCode == 1004) {
            result.success = false;
            result.code = sr.resultCode;
            // Code 1004 uses Messages.message14 instead of the server's error text.
            result.message = Messages.message14;
        } else {
            result.success = false;
            result.code = sr.resultCode;
            result.message = sr.error;
        }
        return result;
    }

    @Override
    protected final List getParams() {
        // A missing "appInfo" or "voucher" key makes the reads below throw NullPointerException.
        HashMap params = (HashMap) getRequestData();
        AppInfo appInfo = (AppInfo) params.get("appInfo");
        VoucherBean voucherBean = (VoucherBean) params.get("voucher");

        List evd = new ArrayList();
        WeixinLogin.addParam(evd, "cfg", appInfo.appId);
        WeixinLogin.addOptionalParam(evd, "nea", ZHLoginSDK.getInstance().getAccount());
        // The device fingerprint and description come from the SDK's DeviceInfo rather than from
        // request data.
        WeixinLogin.addParam(evd, "ixq", WeixinLogin.getDeviceFingerprint(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(evd, "dr", WeixinLogin.getDeviceDescription(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(evd, "sq", "1.1.9.9");
        // This requires ZHLoginSDK to have a current user, or getUser().userName throws
        // NullPointerException.
        WeixinLogin.addOptionalParam(evd, "un", ZHLoginSDK.getInstance().getUser().userName);
        WeixinLogin.addParam(evd, "vi", voucherBean.getId());
        WeixinLogin.addParam(evd, "vot", voucherBean.getVoucher_type());

        // The voucher fields are bundled under the name "uks".
        SignedParams evdParams = ZHEngyptor.encrypt(evd, "uks");

        List p = evdParams.getNameValuePairs();

        String token = ZHLoginSDK.getInstance().getSession().getToken();
        List requests = new ArrayList();
        // The token pair is omitted when the session has no token.
        if (token != null) {
            WeixinLogin.addParam(requests, "token", token);
        }
        WeixinLogin.addOptionalParam(requests, "oc", ZHLoginSDK.getInstance().getOperatorCode());
        WeixinLogin.addParam(requests, "request_source", ZHLoginSDK.getInstance().getRequestInfo().getRequestSource());
        p.addAll(ZHEngyptor.toNameValuePairs(requests));
        // The "a" field selects get_voucher on the shared acUrl endpoint.
        p.add(new BasicNameValuePair("a", "get_voucher"));
        return p;
    }

    @Override
    protected final String getLogTag() {
        return "领取代金券";
    }

}
