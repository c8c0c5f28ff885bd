package com.privilin.loginplugin.qzone;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.app.b.b;
import com.privilin.loginplugin.qzone.net.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthInfoCallback implements RequestCallback
{
    private AuthListener listener;

    AuthInfoCallback(AuthListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onError(int errorCode, String errorMsg)
    {
        listener.onFail();
    }

    @Override
    public final void onSuccess(String response)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(response);
            int returnCode = jsonObj.optInt("return_code");
            if (returnCode == 1000)
            {
                JSONObject resultObj = jsonObj.optJSONObject("result");
                String auth_info = resultObj.optString("auth_info");
                if (TextUtils.isEmpty(auth_info))
                {
                    listener.onFail();
                } else
                {
                    String[] split = URLDecoder.decode(auth_info, "utf-8").split("&");
                    String signatureStr = split[0].split("=")[1];
                    String timestamp = split[1].split("=")[1];
                    if (listener != null)
                    {
                        listener.onAuthInfo(timestamp, signatureStr);
                    }
                }
            } else
            {
                listener.onFail();
                Log.e(" authListener.onFailure",
                        "authListener.onFailure(returnCode, resultObj.optString(\"error_message\"));");
            }
        } catch (JSONException e)
        {
            b.a(e);
            listener.onFail();
            Log.e(" authListener.onFailure", "JSONException");
        } catch (UnsupportedEncodingException e)
        {
            b.a(e);
            listener.onFail();
            Log.e(" authListener.onFailure", "UnsupportedEncodingException");
        }
    }
}
