/*
 * Queries the activity endpoint and turns its reply into an ActivityInfo. getParams first passes
 * the app, client and optional user fields to ZHEngyptor.encrypt with "sn". It then appends the
 * session token and request source as plain parameters and adds the action name last.
 * parseResponse turns result code 1000 into a filled ActivityInfo in TaskResult.data and any other
 * code into a failure with code and message; code 1003 also broadcasts a logout action. The
 * context field and getRequestArgs come from BaseProtocol.
 */
package com.privilin.payPlugin.protocol.getactivity;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.loginplugin.constants.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public final class GetActivityRequest extends BaseProtocol
{

    public GetActivityRequest(Context context1)
    {
        // The URL is shared with RechargeRecordRequest, so the "a" parameter added in getParams is
        // what selects this operation.
        super(ApiUrls.acUrl, context1);
    }

    @Override
    protected final TaskResult parseResponse(Object obj, String s)
        throws JSONException
    {
        TaskResult taskresult = new TaskResult();
        // Only the raw reply text s is parsed; obj is not read here.
        ServerResponse response = new ServerResponse(s);
        if(response.resultCode == 1000)
        {
            taskresult.success = true;
            ActivityInfo activityinfo = new ActivityInfo();
            // Props is attached on every 1000 reply, even when chargeBackCard carries none of the
            // four keys, leaving whatever PropsInfo's constructor sets.
            PropsInfo propsinfo = new PropsInfo();
            // Each key is checked with has() first so a missing field is skipped instead of
            // getString throwing JSONException.
            if(response.chargeBackCard.has("id"))
                propsinfo.setId(response.chargeBackCard.getString("id"));
            if(response.chargeBackCard.has("name"))
                propsinfo.setName(response.chargeBackCard.getString("name"));
            if(response.chargeBackCard.has("scale"))
                propsinfo.setScale(response.chargeBackCard.getString("scale"));
            if(response.chargeBackCard.has("count"))
                propsinfo.setCount(response.chargeBackCard.getString("count"));
            activityinfo.setProps(propsinfo);
            if(response.chargeBackActivity.has("title"))
                activityinfo.setTitle(response.chargeBackActivity.getString("title"));
            if(response.chargeBackActivity.has("ltitle"))
                activityinfo.setLTitle(response.chargeBackActivity.getString("ltitle"));
            if(response.chargeBackActivity.has("ipad_ltitle"))
                response.chargeBackActivity.getString("ipad_ltitle");
            if(response.chargeBackActivity.has("defprice"))
            {
                response.chargeBackActivity.getString("defprice");
                // Example: "10|50" yields two entries whose third item is "10" and "50", each with
                // a label built around the amount. Java's split drops trailing empties, so
                // "10|50|" gives the same result.
                String defprice = response.chargeBackActivity.getString("defprice");
                ArrayList arraylist = new ArrayList();
                // "|"-separated amounts become {label, bonus label, amount} entries
                for(String price : defprice.split("\\|"))
                {
                    // Empty pieces still appear for leading or doubled separators, as in "10||50",
                    // and are skipped here.
                    if(!price.equals(""))
                        arraylist.add(new String[] {
                            (new StringBuilder("\u5145")).append(price).append("\u5143").toString(), "\u90010\u5143", (new StringBuilder()).append(price).toString()
                        });
                }
                // Set whenever the key exists, so an all-empty defprice replaces the default with
                // another empty list.
                activityinfo.setPriceOptions(arraylist);
            }
            if(response.chargeBackActivity.has("banner"))
                response.chargeBackActivity.getString("banner");
            if(response.chargeBackActivity.has("banner2"))
                response.chargeBackActivity.getString("banner2");
            if(response.chargeBackActivity.has("banner3"))
                response.chargeBackActivity.getString("banner3");
            if(response.chargeBackActivity.has("banner4"))
                response.chargeBackActivity.getString("banner4");
            if(response.chargeBackActivity.has("price"))
                response.chargeBackActivity.getString("price");
            if(response.chargeBackActivity.has("vip_privilege"))
                activityinfo.setVipPrivilege(response.chargeBackActivity.getString("vip_privilege"));
            if(response.chargeBackActivity.has("actprice"))
            {
                // actprice is a JSON array held inside a string. For example, [["a","b","c"]]
                // becomes one String[]{"a","b","c"}.
                String actprice = response.chargeBackActivity.getString("actprice");
                // An empty string skips parsing and keeps the constructor's empty list.
                if(!actprice.equals(""))
                {
                    JSONArray jsonarray = new JSONArray(actprice);
                    ArrayList arraylist = new ArrayList();
                    for(int j = 0; j < jsonarray.length(); j++)
                    {
                        // An element that is not itself an array fails this cast with
                        // ClassCastException. An element with fewer than three items makes
                        // getString throw JSONException, and items past the third are ignored.
                        JSONArray entry = (JSONArray)jsonarray.get(j);
                        arraylist.add(new String[] {
                            entry.getString(0), entry.getString(1), entry.getString(2)
                        });
                    }
                    activityinfo.setActPrices(arraylist);
                }
            }
            // Data is set only on this path; failures leave it at the TaskResult default.
            taskresult.data = activityinfo;
        } else
        if(response.resultCode == 1001)
        {
            taskresult.success = false;
            taskresult.code = response.resultCode;
            taskresult.message = response.error;
        } else
        if(response.resultCode == 1002)
        {
            taskresult.success = false;
            taskresult.code = response.resultCode;
            taskresult.message = Messages.code1002Message;
        } else
        if(response.resultCode == 1003)
        {
            taskresult.success = false;
            taskresult.code = response.resultCode;
            taskresult.message = Messages.code1003Message;
            // The action is the package name plus ".logout". For package "com.example.game" this
            // gives "com.example.game.logout".
            Intent intent = new Intent();
            intent.setAction((new StringBuilder()).append(context.getPackageName()).append(".logout").toString());
            context.sendBroadcast(intent);
        } else {
            taskresult.success = false;
            taskresult.code = response.resultCode;
            taskresult.message = response.error;
        }
        return taskresult;
    }

    @Override
    protected final List getParams()
    {
        // The request args must be a HashMap holding an AppInfo under "appInfo"; otherwise the
        // cast fails or appinfo.appId throws NullPointerException.
        Object obj = (HashMap)getRequestArgs();
        AppInfo appinfo = (AppInfo)((HashMap) (obj)).get("appInfo");
        // The token is read up front and is added later as a plain parameter only when it is
        // non-null.
        String s = ZHLoginSDK.getInstance().getSession().getToken();
        obj = new ArrayList();
        WeixinLogin.addParam(((List) (obj)), "ad", appinfo.appId);
        WeixinLogin.addParam(((List) (obj)), "cd", "1.1.9.9");
        WeixinLogin.addParam(((List) (obj)), "csd", appinfo.packageName);
        WeixinLogin.putParam(((List) (obj)), "cl", ZHLoginSDK.getInstance().getClientType());
        // The user id is sent only when the current user's secure level is non-zero.
        if(ZHLoginSDK.getCurrentUser().getSecureLevel() != 0)
        {
            WeixinLogin.putParam(((List) (obj)), "un", ZHLoginSDK.getCurrentUser().getUserId());
        }
        // Everything added so far is encrypted together. Parameters added after this line are
        // converted by toPlainParams and travel unencrypted.
        obj = ZHEngyptor.encrypt(((List) (obj)), "sn").toParamList();
        List list = new ArrayList();
        if(s != null)
            WeixinLogin.addParam(list, "token", s);
        WeixinLogin.addParam(list, "request_source", ZHLoginSDK.getInstance().getConfig().getRequestSource());
        ((List) (obj)).addAll(ZHEngyptor.toPlainParams(list));
        ((List) (obj)).add(new BasicNameValuePair("a", "get_preferential_activity"));
        // The list ends with the encrypted set, then the plain token and request source, then the
        // action pair.
        return ((List) (obj));
    }

    @Override
    protected final String getLogTag()
    {
        return "\u83B7\u53D6\u5145\u8FD4\u6D3B\u52A8";
    }
}
