/*
 * Asks for the user's total voucher count with action get_voucher_total_num and stores it on the
 * ZHUserInfo singleton. requestVoucherTotalNum puts AppInfo and the given VoucherBean into the
 * request map, which getParams reads back. Unlike the list request, no page number is sent.
 * parseResponse returns the count as a string and also writes it as an int to ZHUserInfo. Error
 * codes are handled as in the other protocols, including the logout broadcast on 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherListResult;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class VoucherTotalProtocol extends BaseProtocol {
    public VoucherTotalProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }
    
    @Override
    protected final String getLogTag() {
        return "获取代金券总数量";
    }
    
    /**
     * voucherBean must be non-null, because getParams reads its voucher type and search type.
     */
    public final void requestVoucherTotalNum(VoucherBean voucherBean) {
        HashMap hashMap = new HashMap();
        hashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        hashMap.put("voucher", voucherBean);
        request(hashMap);
    }
    
    @Override
    protected final List getParams() {
        HashMap map = (HashMap) getRequestData();
        AppInfo info = (AppInfo) map.get("appInfo");
        VoucherBean voucher = (VoucherBean) map.get("voucher");
        
        // The token is read before the parameters are built and is sent, only when non-null, in
        // the group outside ZHEngyptor.encrypt.
        String token = ZHLoginSDK.getInstance().getTokenStore().getToken();
        
        ArrayList localArray = new ArrayList();
        WeixinLogin.addParam(localArray, "cfg", info.appId);
        WeixinLogin.addOptionalParam(localArray, "nea", ZHLoginSDK.getInstance().getNea());
        WeixinLogin.addParam(localArray, "ixq", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(localArray, "dr", WeixinLogin.getDeviceDescription(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(localArray, "sq", "1.1.9.9");
        WeixinLogin.addParam(localArray, "vot", voucher.getVoucher_type());
        WeixinLogin.addParam(localArray, "st", voucher.getSearch_type());
        
        WeixinLogin.addOptionalParam(localArray, "un", ZHLoginSDK.getInstance().getUserInfo().getUserId());
        
        ZHEngyptor ze = ZHEngyptor.encrypt(localArray, "uks");
        List localArray2;
        localArray2 = ze.getPairs();
        ArrayList localArray3 = new ArrayList();
        if (token != null)
            WeixinLogin.addParam(localArray3, "token", token);
        WeixinLogin.addOptionalParam(localArray3, "oc", ZHLoginSDK.getInstance().getOc());
        WeixinLogin.addParam(localArray3, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        
        localArray2.addAll(ZHEngyptor.toPairs(localArray3));
        localArray2.add(new BasicNameValuePair("a", "get_voucher_total_num"));
        
        return localArray2;
    }
    
    @Override
    protected final TaskResult parseResponse(Object object, String s) throws JSONException {
        TaskResult taskResult = new TaskResult();
        ServerResponse response = new ServerResponse(s);
        VoucherListResult voucherResult = new VoucherListResult();
        
        // Starts at "0", so the count text is never null.
        voucherResult.setVoucherNum("0");
        
        
        if (response.resultCode == 1000) {
            taskResult.success = true;
            if (response.result.has("voucher_total_num")) {
                // getInt throws JSONException if the value is not numeric. The count is turned
                // into text and parsed back for ZHUserInfo, for example 7 → "7" → 7.
                voucherResult.setVoucherNum("" + response.result.getInt("voucher_total_num"));
            } else {
                // A success without the key resets the shared count to 0 instead of keeping the
                // old one.
                voucherResult.setVoucherNum("0");
            }
            ZHUserInfo.getInstance().setVoucherNum(Integer.parseInt(voucherResult.getVoucherNum()));
            // The data is the count as a String, not the VoucherListResult.
            taskResult.data = voucherResult.getVoucherNum();
        } else if (response.resultCode == 1001) {
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = response.error;
        } else if (response.resultCode == 1002) {
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = Messages.message08;
        } else if (response.resultCode == 1003) {
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = Messages.message11;
            
            // Code 1003 broadcasts the package name plus ".logout", the same as the other
            // protocols.
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(intent);
        } else {
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = response.error;
        }
        return taskResult;
    }
}
