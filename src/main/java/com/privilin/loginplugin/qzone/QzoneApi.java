package com.privilin.loginplugin.qzone;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.b.b;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.qzone.net.NetworkClient;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class QzoneApi
{
    Context mContext;
    private static Map authParams;
    int retryCount = 0;
    Handler mHandler;

    QzoneApi()
    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    private static String buildSign(String orderId)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(orderId).append(ZHLoginSDK.getInstance().getConfig().getRequestSourceIndex());
        String sign;
        try
        {
            sign = b.c(sb.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
            sign = null;
        }
        return sign;
    }

    /**
     * 创建订单
     */
    public static void createPayOrder(Activity activity, ZHPayOrderInfo payOrderInfo, PayListener payListener)
    {
        Map params = new HashMap();
        params.put("method", "create_consume_order");
        params.put("token", UserRecordStore.getInstance().getToken());
        params.put("account", ZHLoginSDK.getInstance().getUserInfo().getUserId());
        params.put("money", payOrderInfo.goodPrice);
        params.put("pay_type", Integer.valueOf(21));
        params.put("goods_name", payOrderInfo.goodName);
        params.put("goods_desc", payOrderInfo.gameName);
        params.put("user_order_id", payOrderInfo.orderNo);
        params.put("user_order_param", payOrderInfo.userParam);
        params.put("voucher_id", Integer.valueOf(-1));
        params.put("is_contain_user_money", Integer.valueOf(0));
        NetworkClient.getInstance().requestPay(activity, params, new PayCallbackAdapter(payListener));
    }

    /**
     * 验证订单
     */
    public final void verifyOrder(Context context, ZHPayOrderInfo payOrderInfo, VerifyListener listener)
    {
        this.mContext = context;
        Map params = new HashMap();
        params.put("method", "verify_order");
        params.put("token", UserRecordStore.getInstance().getToken());
        params.put("account", ZHLoginSDK.getInstance().getUserInfo().getUserId());
        params.put("order_id", payOrderInfo.orderNo);
        params.put("pay_type", Integer.valueOf(21));
        params.put("order_type", Integer.valueOf(2));
        NetworkClient.getInstance().requestPay(context, params, new VerifyOrderCallback(this, payOrderInfo, listener));
    }

    /**
     * 请求QQ授权
     */
    public final void requestFastLoginAuth(Context context, AuthListener authListener)
    {
        this.mContext = context;
        Map params = new HashMap();
        params.put("method", "get_third_fast_login_auth_info");
        params.put("third_auth_type", Integer.valueOf(6));
        NetworkClient.getInstance().requestLogin(context, params, new AuthInfoCallback(authListener));
    }

    /**
     * 快速登陆
     */
    public final void thirdFastLogin(Context context, String requestId, String openId)
    {
        Map params = new HashMap();
        params.put("method", "third_fast_login");
        params.put("target_id", requestId);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("openid", openId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        params.put("auth_result", jsonObject);
        params.put("third_auth_type", Integer.valueOf(6));
        NetworkClient.getInstance().requestLogin(context, params, new FastLoginCallback(this, context));
    }

    /**
     * 设置授权参数
     */
    public static void setAuthParams(Map authParams)
    {
        QzoneApi.authParams = authParams;
    }

    /**
     * 是否有授权参数
     */
    public static boolean hasAuthParams()
    {
        return authParams != null && authParams.size() != 0;
    }

    /**
     * 构建订单地址
     */
    public static String buildOrderUrl(String url, String orderId)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("&openid").append("=").append((String) authParams.get("openid"));
        sb.append("&openkey").append("=").append((String) authParams.get("openkey"));
        sb.append("&request_source_index").append("=").append(ZHLoginSDK.getInstance().getConfig().getRequestSourceIndex());
        sb.append("&pay_sign=" + buildSign(orderId));
        sb.append("&order_id").append("=").append(orderId);
        return sb.toString();
    }

    public String createOrderQzoneUrl(String url, String orderId)
    {
        return buildOrderUrl(url, orderId);
    }

}
