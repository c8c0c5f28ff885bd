/*
 * Requests one page of vouchers with action get_vouchers and parses the reply into a
 * VoucherListResult. getParams expects request data holding "appInfo" and "voucher", a VoucherBean
 * that gives the voucher type, search type and page number. This class has no method that builds
 * that map, so the caller must supply it through the base request path. parseResponse fills the
 * result on code 1000, maps 1002 and 1003 to fixed messages, and on 1003 also broadcasts a logout
 * Intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherListResult;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public final class VoucherListProtocol extends BaseProtocol {
    public VoucherListProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }
    
    @Override
    protected final String getLogTag() {
        return "代金券列表查询";
    }
    
    @Override
    protected final List getParams() {
        HashMap map = (HashMap) getRequestData();
        AppInfo info = (AppInfo) map.get("appInfo");
        // Both keys must be present; a missing "voucher" makes the reads of voucher type, search
        // type and page number fail.
        VoucherBean voucher = (VoucherBean) map.get("voucher");
        
        ArrayList localArray = new ArrayList();
        WeixinLogin.addParam(localArray, "cfg", info.appId);
        WeixinLogin.addOptionalParam(localArray, "nea", ZHLoginSDK.getInstance().getNea());
        WeixinLogin.addParam(localArray, "ixq", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(localArray, "dr", WeixinLogin.getDeviceDescription(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(localArray, "sq", "1.1.9.9");
        // Unlike UserInfoProtocol, the user id here comes from the SDK's getUserInfo() and is
        // added through addOptionalParam.
        WeixinLogin.addOptionalParam(localArray, "un", ZHLoginSDK.getInstance().getUserInfo().getUserId());
        WeixinLogin.addParam(localArray, "vot", voucher.getVoucher_type());
        WeixinLogin.addParam(localArray, "st", voucher.getSearch_type());
        
        // pm carries the page number to fetch, taken from the VoucherBean.
        WeixinLogin.addParam(localArray, "pm", voucher.getPagenum());
        
        ZHEngyptor ze = ZHEngyptor.encrypt(localArray, "uks");
        List localArray2;
        localArray2 = ze.getPairs();
        // Only a non-null token is sent, and it goes in the second group, outside
        // ZHEngyptor.encrypt.
        String token = ZHLoginSDK.getInstance().getTokenStore().getToken();
        ArrayList localArray3 = new ArrayList();
        if (token != null)
            WeixinLogin.addParam(localArray3, "token", token);
        WeixinLogin.addOptionalParam(localArray3, "oc", ZHLoginSDK.getInstance().getOc());
        WeixinLogin.addParam(localArray3, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        
        localArray2.addAll(ZHEngyptor.toPairs(localArray3));
        localArray2.add(new BasicNameValuePair("a", "get_vouchers"));
        
        return localArray2;
    }
    
    @Override
    protected final TaskResult parseResponse(Object object, String s) throws JSONException {
        TaskResult taskResult = new TaskResult();
        ServerResponse response = new ServerResponse(s);
        // The result starts with an empty list, so a success without voucher_list still returns a
        // non-null, empty list.
        VoucherListResult voucherResult = new VoucherListResult();
        
        ArrayList<VoucherBean> arrayList = new ArrayList<>();
        voucherResult.setVoucherList(arrayList);
        
        // Empty default: when voucher_list is absent the loop below runs zero times.
        JSONArray jsonArray = new JSONArray();
        
        if (response.resultCode == 1000) {
            taskResult.success = true;
            
            if (response.result.has("total_page_num")) {
                // total_page_num and voucher_num are kept as strings; org.json's getString also
                // turns a numeric value into its text.
                voucherResult.setTotalPageNum(response.result.getString("total_page_num"));
            }
            if (response.result.has("voucher_num")) {
                voucherResult.setVoucherNum(response.result.getString("voucher_num"));
            }
            if (response.result.has("voucher_list")) {
                jsonArray = response.result.getJSONArray("voucher_list");
                
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // One VoucherBean per element, with fields missing from the element left unset.
                // getJSONObject throws JSONException if an element is not an object.
                VoucherBean voucherBean = new VoucherBean();
                if (jsonArray.getJSONObject(i).has("id")) {
                    voucherBean.setId(jsonArray.getJSONObject(i).getString("id"));
                }
                if (jsonArray.getJSONObject(i).has("title")) {
                    voucherBean.setTitle(jsonArray.getJSONObject(i).getString("title"));
                }
                if (jsonArray.getJSONObject(i).has("type")) {
                    voucherBean.setType(jsonArray.getJSONObject(i).getString("type"));
                }
                if (jsonArray.getJSONObject(i).has("amount")) {
                    voucherBean.setAmount(jsonArray.getJSONObject(i).getString("amount"));
                }
                if (jsonArray.getJSONObject(i).has("app_num")) {
                    voucherBean.setApp_num(jsonArray.getJSONObject(i).getString("app_num"));
                }
                if (jsonArray.getJSONObject(i).has("app_name")) {
                    voucherBean.setApp_name(jsonArray.getJSONObject(i).getString("app_name"));
                }
                if (jsonArray.getJSONObject(i).has("begin_time")) {
                    voucherBean.setBegin_time(jsonArray.getJSONObject(i).getString("begin_time"));
                }
                if (jsonArray.getJSONObject(i).has("end_time")) {
                    voucherBean.setEnd_time(jsonArray.getJSONObject(i).getString("end_time"));
                }
                
                voucherResult.getVoucherList().add(voucherBean);
            }
            
            
            // Data is set only on success; failure branches leave taskResult.data unset.
            taskResult.data = voucherResult;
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
            
            // Code 1003 broadcasts an Intent with the action package name plus ".logout", the same
            // as in UserInfoProtocol.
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
