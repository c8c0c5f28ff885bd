package com.privilin.loginplugin.qzone;

import com.privilin.loginplugin.qzone.net.RequestCallback;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyOrderCallback implements RequestCallback
{
    private ZHPayOrderInfo orderInfo;
    private QzoneApi helper;
    private VerifyListener listener;

    VerifyOrderCallback(QzoneApi helper, ZHPayOrderInfo payOrderInfo, VerifyListener listener)
    {
        this.helper = helper;
        this.orderInfo = payOrderInfo;
        this.listener = listener;
    }

    @Override
    public final void onError(int errorCode, String errorMsg)
    {
        listener.onError(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String response)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject resultObj = jsonObj.getJSONObject("result");
            int verify_result = resultObj.optInt("verify_result");
            if (verify_result == 0)
            {
                if (helper.retryCount < 3)
                {
                    helper.retryCount++;
                    helper.mHandler.postDelayed(new VerifyRetryTask(helper, orderInfo, listener), 1000);
                } else
                {
                    helper.retryCount = 0;
                    listener.onError(4001, "稍后查询!");
                }
            } else if (verify_result == 1)
            {
                helper.retryCount = 0;
                listener.onOrderVerified(orderInfo);
            } else
            {
                if (verify_result == 2)
                {
                    helper.retryCount = 0;
                    listener.onError(4005, "订单不存在!");
                }
            }
        } catch (JSONException e)
        {
            listener.onError(-1, "JSON 解析失败");
        }
    }

}
