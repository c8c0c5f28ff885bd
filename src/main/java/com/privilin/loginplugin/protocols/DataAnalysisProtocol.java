/*
 * Reports a usage event (scene, action, extra message) together with app, device, user, network
 * and screen details. report fills a HashMap and calls sendRequest, and getParams reads it back to
 * build the parameter list. Unlike the other protocols in this package, it converts the fields
 * straight to name-value pairs without calling ZHEngyptor.sign. parseResponse ignores the reply
 * and returns a new empty TaskResult, so callers learn nothing about whether the report was
 * accepted.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SystemPropertyUtil;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 数据统计协议
 *
 */
public final class DataAnalysisProtocol extends BaseProtocol {

    public DataAnalysisProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final String getLogTag() {
        return "数据统计协议";
    }

    @Override
    protected final List getParams() {
        HashMap map = (HashMap) getRequestData();
        // No request data means no parameter list, and null is returned.
        if (map == null) {
            return null;
        }
        // 获取任务请求参数
        ZHUserInfo user = (ZHUserInfo) map.get("user");
        AppInfo app = (AppInfo) map.get("appInfo");
        DeviceInfo dev = (DeviceInfo) map.get("devInfo");
        String ChannelID = (String) map.get("channelID");
        String netType = (String) map.get("netType");
        String timeMillis = (String) map.get("timeMillis");
        String scene = (String) map.get("scene");
        String action = (String) map.get("action");
        String extraMessage = (String) map.get("extraMessage");

        // machineId is set only when useNewEmulator() is true, and it later decides whether
        // yun_source is sent.
        String machineId;
        //是否使用新模拟机的方式
        if (ZHLoginSDK.getInstance().useNewEmulator()) {
            machineId = AccountManager.getInstance().getMid();
        } else {
            machineId = null;
        }

        List toSignParams = new ArrayList();
        // 设置数据
        WeixinLogin.addParam(toSignParams, "pix",
                app.appId);
        WeixinLogin.addParam(toSignParams, "ixq",
                WeixinLogin.getDeviceId(dev));
        WeixinLogin.addParam(toSignParams, "isp",
                WeixinLogin.getDeviceModel(dev));
        WeixinLogin.addParam(toSignParams, "cd", "1.1.9.9");
        WeixinLogin.addParam(toSignParams, "md",
                app.appVersion);
        WeixinLogin.addParam(toSignParams, "csd",
                app.packageName);
        WeixinLogin.addParam(toSignParams, "uu", dev.serialNumber);
        WeixinLogin.addEncodedParam(toSignParams, "cl", ChannelID);
        // A missing user still produces a report: un is sent as an empty string and mdd as "0".
        if (user == null) {
            WeixinLogin.addEncodedParam(toSignParams, "un", "");
        } else {
            WeixinLogin.addEncodedParam(toSignParams, "un", user.userName);

        }
        if (user == null) {
            WeixinLogin.addParam(toSignParams, "mdd", "0");
        } else {
            WeixinLogin.addParam(toSignParams, "mdd", user.userId);
        }

        WeixinLogin.addParam(toSignParams, "te",
                netType);
        WeixinLogin.addParam(toSignParams, "tsp",
                timeMillis);
        WeixinLogin.addParam(toSignParams, "sc",
                scene);
        WeixinLogin.addParam(toSignParams, "ac",
                action);
        WeixinLogin.addParam(toSignParams, "ah",
                extraMessage);
        // did, the ro.droid4x.did system property, goes into the main list here, whereas
        // CheckYunTokenProtocol sends it among the unsigned values.
        WeixinLogin.addParam(toSignParams, "did", SystemPropertyUtil.get("ro.droid4x.did"));

        // 屏幕对角线不小于6英寸时视为平板
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dots per inch gives inches per side, and the diagonal follows from
        // Pythagoras. For example, 1080x1920 at 420 dpi gives 2.57 and 4.57 inches and a diagonal
        // of about 5.25, so pad is "0".
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // The 6.0 threshold is inclusive, so exactly 6 inches counts as a pad.
        String result = screenInches >= 6.0 ? "1" : "0";
        WeixinLogin.addParam(toSignParams, "pad", result);

        // scd is "0" only for screenMode 0; any other mode value sends "1".
        if (ZHLoginSDK.screenMode == 0) {
            WeixinLogin.addParam(toSignParams, "scd", "0");
        } else {
            WeixinLogin.addParam(toSignParams, "scd", "1");
        }

        // No signature is computed, so these pairs are the plain converted fields with no signing
        // key.
        List signedParams = ZHEngyptor
                .toNameValuePairs(toSignParams);
        // 设置不需要加密的数据
        List unsignedParams = new ArrayList();
        // These are the same yun rules as check_yun_token: "1" only in cloud mode, and yun_source
        // only with a non-null machineId in cloud mode or on an emulator.
        if (ZHLoginSDK.getInstance().isCloudMode()) {
            WeixinLogin.addParam(unsignedParams, "yun", "1");
            if (machineId != null) {
                WeixinLogin.addParam(unsignedParams, "yun_source", machineId);
            }
        } else {
            if (WeixinLogin.isEmulator(mContext)) {
                WeixinLogin.addParam(unsignedParams, "yun", "0");
                if (machineId != null) {
                    WeixinLogin.addParam(unsignedParams, "yun_source", machineId);
                }
            } else {

                WeixinLogin.addParam(unsignedParams, "yun", "0");
            }
        }
        WeixinLogin.addEncodedParam(unsignedParams, "oc",
                ZHLoginSDK.getInstance().getOcValue());
        WeixinLogin.addParam(unsignedParams, "request_source",
                ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        //添加不需要加密的数据
        signedParams.addAll(ZHEngyptor.toNameValuePairs(unsignedParams));
        // 设置签名参数附带的数据
        signedParams.add(new BasicNameValuePair("a", "data_analysis"));
        // Order of the list: main pairs, then the yun, oc and request_source pairs, then
        // a=data_analysis.
        return signedParams;
    }

    @Override
    protected final TaskResult parseResponse(Object ext, String jsonstr) {
        // The response is not parsed, so success and error fields keep whatever defaults a new
        // TaskResult has.
        return new TaskResult();
    }

    /**
     * 上报统计数据
     *
     * @param scene        场景
     * @param action       动作
     * @param extraMessage 附加信息
     * @param context      用于获取网络类型
     */
    public final void report(String scene,String action,String extraMessage,Context context) {
        HashMap map = new HashMap();
        // 设置数据
        map.put("user", ZHLoginSDK.getInstance().getUserInfo());
        map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        map.put("devInfo", ZHLoginSDK.getInstance()
                .getDeviceInfo());
        map.put("channelID", ZHLoginSDK.getInstance().getChannelId());
        // The network type comes from the context passed in, while the screen size in getParams
        // uses the protocol's own mContext.
        map.put("netType", WeixinLogin.getNetType(context));
        // The timestamp is captured when report is called, not when the parameters are built.
        map.put("timeMillis", "" + System.currentTimeMillis());
        map.put("scene", scene);
        map.put("action", action);
        map.put("extraMessage", extraMessage);
        sendRequest(map);
    }
}
