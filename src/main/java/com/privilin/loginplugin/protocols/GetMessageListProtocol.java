/*
 * Fetches one page of the user's message list and turns each JSON entry into a MessageInfo.
 * requestMessages stores the AppInfo object, the message status and the page number in a map for
 * request. getParams casts them back out of getRequestData and builds a signed parameter group,
 * encoded extras and the action get_message_list. parseResponse reads message_infos, picks a
 * nested payload by each entry's type, and on code 1000 returns the List<MessageInfo> as
 * TaskResult data. Code 1003 also broadcasts a logout action built from the package name.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.MessageInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  获取消息列表
 */
public final class GetMessageListProtocol extends BaseProtocol {

	public GetMessageListProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * 请求消息列表
	 */
	public void requestMessages(String messageStatus, String pagenum) {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		// The whole AppInfo object is stored, not just its appId, so getParams must cast it back
		// to AppInfo.
		requestMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		// messageStatus and pagenum are kept as strings and sent unchanged as mss and pm.
		requestMap.put("messageStatus", messageStatus);
		requestMap.put("pagenum", pagenum);
		request(requestMap);
	}
	
	/**
	 * json解析
	 */
	@Override
	protected TaskResult parseResponse(Object obj, String reuslt)
			throws JSONException {
		TaskResult retuTaskResult = new TaskResult();

		ServerResponse resp = new ServerResponse(reuslt);
		// The variable is reused across iterations, but each entry gets a new MessageInfo, so the
		// list never holds the same object twice.
		MessageInfo message = null;
		// Starts empty, so a success reply without message_infos still returns an empty list
		// rather than null.
		List<MessageInfo> messageList=new ArrayList<MessageInfo>();
		if (resp.resultCode == 1000) {
			retuTaskResult.success = true;
			JSONObject json = resp.result;
			
			if (json.has("message_total_num")) {
				json.getInt("message_total_num");
			}
			if (json.has("message_total_page_num")) {
				json.getInt("message_total_page_num");
			}
			if (json.has("message_infos")) {
				JSONArray array = json.getJSONArray("message_infos");
				for (int i = 0; i < array.length(); i++) {
					message = new MessageInfo();
					// type and push_time are optional, and a missing key leaves MessageInfo's
					// default, which then drives the switch below.
					if (array.getJSONObject(i).has("type")) {
						message.setType(array.getJSONObject(i).getInt("type"));
					}
					if (array.getJSONObject(i).has("push_time")) {
						message.setPushTime(array.getJSONObject(i).getLong("push_time"));
					}
					// Types 0 and 1 read image_and_text_message, 2 and 3 read voucher_message, and
					// 4 reads prop_message. Any other type, or a missing payload key, leaves the
					// message with only its type and push time, and it is still added to the list.
					switch (message.getType()) {
					case 0:
					case 1:
						ImageAndTextMessage imageAndTextMessage;
						if (array.getJSONObject(i).has("image_and_text_message")) {
							imageAndTextMessage = new ImageAndTextMessage();
							JSONObject js = array.getJSONObject(i).getJSONObject("image_and_text_message");
							if (js.has("id")) {
								imageAndTextMessage.setId(js.getString("id"));
							}
							if (js.has("title")) {
								imageAndTextMessage.setTitle(js.getString("title"));
							}
							if (js.has("content")) {
								imageAndTextMessage.setContent(js.getString("content"));
							}
							if (js.has("display_type")) {
								// display_type arrives as a string and goes through
								// Integer.parseInt: "2" becomes 2, while a non-numeric value
								// throws NumberFormatException, which is not a JSONException.
								imageAndTextMessage.setDisplayType(Integer.parseInt(js.getString("display_type")));
							}
							if (js.has("vertical_picture_url")) {
								imageAndTextMessage.setvPictrueUrl(js.getString("vertical_picture_url"));
							}
							if (js.has("horizontal_picture_url")) {
								imageAndTextMessage.sethPictrueUrl(js.getString("horizontal_picture_url"));
							}
							if (js.has("click_url")) {
								imageAndTextMessage.setClickUrl(js.getString("click_url"));
							}
							if (js.has("click_type")) {
								imageAndTextMessage.setClickType(js.getString("click_type"));
							}
							message.setImageAndTextMessage(imageAndTextMessage);
						}
						break;
					case 2:
					case 3:
						VoucherBean voucherBean;
						if (array.getJSONObject(i).has("voucher_message")) {
							JSONObject js = array.getJSONObject(i).getJSONObject("voucher_message");
							voucherBean = new VoucherBean();
							if (js.has("id")) {
								voucherBean.setId(js.getString("id"));
							}
							if (js.has("title")) {
								voucherBean.setTitle(js.getString("title"));
							}
							if (js.has("type")) {
								// The voucher's own type key fills voucher_type and is separate
								// from the outer entry type that chose this branch.
								voucherBean.setVoucher_type(js.getString("type"));
							}
							if (js.has("amount")) {
								voucherBean.setAmount(js.getString("amount"));
							}
							if (js.has("app_num")) {
								voucherBean.setApp_num(js.getString("app_num"));
							}
							if (js.has("app_name")) {
								voucherBean.setApp_name(js.getString("app_name"));
							}
							if (js.has("begin_time")) {
								voucherBean.setBegin_time(js.getString("begin_time"));
							}
							if (js.has("end_time")) {
								voucherBean.setEnd_time(js.getString("end_time"));
							}
							message.setVoucher(voucherBean);
						}
						break;
					case 4:
						if (array.getJSONObject(i).has("prop_message")) {
							JSONObject js = array.getJSONObject(i).getJSONObject("prop_message");
							// Prop payloads reuse the pay plugin's PropsInfo, and each prop_ field
							// maps to the matching setter.
							PropsInfo propsInfo = new PropsInfo();
							if (js.has("prop_id")) {
								propsInfo.setId(js.getString("prop_id"));
							}
							if (js.has("prop_title")) {
								propsInfo.setName(js.getString("prop_title"));
							}
							if (js.has("prop_type")) {
								propsInfo.setPropsType(js.getString("prop_type"));
							}
							if (js.has("prop_scale")) {
								propsInfo.setScale(js.getString("prop_scale"));
							}
							if (js.has("prop_rule")) {
								propsInfo.setRule(js.getString("prop_rule"));
							}
							if (js.has("prop_begin_time")) {
								propsInfo.setBegin_time(js.getString("prop_begin_time"));
							}
							if (js.has("prop_time")) {
								propsInfo.setTime(js.getString("prop_time"));
							}
							if (js.has("prop_state")) {
								propsInfo.setState(js.getString("prop_state"));
							}
							message.setPropsInfo(propsInfo);
						}
						break;
					}
					// Entries are appended in server order, so a list index matches the position
					// in message_infos.
					messageList.add(message);
				}
			}
			// Data is set only on success; the failure branches leave TaskResult.data unset.
			retuTaskResult.data=messageList;
		} else if (resp.resultCode == 1001) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		} else if (resp.resultCode == 1002) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message08;
		} else if (resp.resultCode == 1003) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message11;
			// Code 1003 broadcasts "<package>.logout", for example com.example.game.logout for
			// package com.example.game.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName()+".logout");
			context.sendBroadcast(intent);
		} else {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		}
		// For codes other than 1000 to 1003, the TaskResult carries the server's resultCode and error.
		return retuTaskResult;
	}

	/**
	 * 构建参数（请求）
	 */
	@Override
	protected List getParams() {
		// Expects the map from requestMessages with keys appInfo, messageStatus and pagenum;
		// appInfo must be present, since its appId is read directly.
		HashMap<String, Object> requestMap = (HashMap<String, Object>) getRequestData();
		AppInfo appInfo = (AppInfo) requestMap.get("appInfo");
		String messageStatus = (String) requestMap.get("messageStatus");
		String pagenum = (String) requestMap.get("pagenum");
		List<NameValuePair> templates = new ArrayList<NameValuePair>();
		WeixinLogin.addParam(templates, "cfg", appInfo.appId);
		String wkey=ZHLoginSDK.getInstance().getWkey();
		// nea is sent only when wkey is neither null nor empty.
		if (!"".equals(wkey)&&wkey!=null) {
			WeixinLogin.addEncodedParam(templates, "nea", wkey);
		}
		WeixinLogin.addParam(templates, "ixq", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
		WeixinLogin.addParam(templates, "dr", WeixinLogin.getMacAddress(ZHLoginSDK.getInstance().getDeviceInfo()));		
		WeixinLogin.addParam(templates, "sq", "1.1.9.9");
		// The user id comes from ZHUserInfo at build time, not from the request map.
		WeixinLogin.addParam(templates, "un", ZHUserInfo.getInstance().getUserId());
		WeixinLogin.addParam(templates, "mss", messageStatus);
		WeixinLogin.addParam(templates, "pm", pagenum);
		
		// Everything added to templates above goes to ZHEngyptor.encrypt with tag uks and becomes
		// the first part of params.
		SignedParams signedParams = ZHEngyptor.encrypt(templates, "uks");
		List<NameValuePair> params = signedParams.toList();
		
		String _token = ZHLoginSDK.getInstance().getAccountManager().getToken();
		List<NameValuePair> extraTemplates = new ArrayList<NameValuePair>();
		// The token is optional here: when getToken returns null, the token parameter is left out
		// of the extras.
		if (_token != null) {
			WeixinLogin.addParam(extraTemplates, "token", _token);
		}
		WeixinLogin.addEncodedParam(extraTemplates, "oc", ZHLoginSDK.getInstance().getChannelCode());
		WeixinLogin.addParam(extraTemplates,
				"request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		// token, oc and request_source pass through ZHEngyptor.encode and follow the signed
		// parameters.
		List<NameValuePair> extraParams = ZHEngyptor
				.encode(extraTemplates);
		params.addAll(extraParams);
		// The plain action a=get_message_list is appended last.
		params.add(new BasicNameValuePair("a", "get_message_list"));
		return params;
	}

	@Override
	protected String getLogTag() {
		return "获取消息列表";
	}

}
