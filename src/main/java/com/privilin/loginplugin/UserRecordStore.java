/*
 * Keeps the saved login accounts and a session token as one process-wide store, and moves them to
 * and from files under the external storage directory. The loaders pick the market file or the
 * local file from the market flags, pass the text through WeixinLogin.decode, and rebuild the list
 * and name map in parseUserRecords. save reverses this with WeixinLogin.encode, choosing the file
 * by market mode. setTokenFromFile reads a separate .info file, decrypts it and spreads account,
 * token, device fields and channel into this store and other SDK singletons.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.os.Environment;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserRecordStore {
    /**
     * Created lazily by getInstance, and also reassigned by the load methods to whatever store
     * they return.
     */
    private static UserRecordStore instance;
    private static final String sdkDir = "hm_sdk" + File.separator;
    private static final String apkInfoDir = "hmcp-apkinfos" + File.separator;
    /**
     * Written by setToken, the file loaders and setTokenFromFile, and saved under the "token" key.
     */
    private String token;
    /**
     * Set to true only in loadUserRecords, when a market record with a non-empty token is
     * accepted.
     */
    private boolean fromCache = false;
    /**
     * Index of userRecords by userName, used for duplicate checks and getUserInfo lookups; it must
     * change together with the list.
     */
    private HashMap userRecordMap = new HashMap();
    /**
     * Ordered newest first and capped at five entries by addUserRecord.
     */
    private ArrayList userRecords = new ArrayList();

    private UserRecordStore() {
    }

    /**
     * Returns true only when the key exists and its string is not empty, so blank fields in the
     * .info file never overwrite current values.
     */
    private static boolean hasNonEmptyString(JSONObject jsonObject, String str) throws JSONException {
        return jsonObject.has(str) && !jsonObject.getString(str).equals("");
    }

    public static synchronized UserRecordStore getInstance() {
        UserRecordStore userRecordStore;
        synchronized (UserRecordStore.class) {
            if (instance == null) {
                instance = new UserRecordStore();
            }
            userRecordStore = instance;
        }
        return userRecordStore;
    }

    /**
     * Reads hm_sdk/sdk_user_data_market. A missing file returns the current singleton untouched,
     * and any read, decode or parse failure is only logged, so callers always get a store back.
     */
    private UserRecordStore loadFromMarketFile() {
        Logger.d("market加载用户记录对象");
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        Logger.d("SD卡目录:" + externalStorageDirectory.getAbsolutePath());
        File file = new File(externalStorageDirectory, sdkDir + "sdk_user_data_market");
        Logger.d("market文件目录:" + file.getAbsolutePath());
        instance = getInstance();
        FileInputStream fileInputStream = null;
        try {
            if (!file.exists()) {
                Logger.d("market用户对象本地文件不存在");
                return instance;
            }
            fileInputStream = new FileInputStream(file);
            // The buffer is sized from available(), so the file is expected to arrive whole; the
            // empty loop just keeps calling read until it returns 0 or -1.
            byte[] bArr = new byte[fileInputStream.available()];
            for (int available = fileInputStream.read(bArr); available > 0; available = fileInputStream.read(bArr)) {
            }
            String str = new String(bArr, "UTF-8");
            String json = WeixinLogin.decode("USER_DATA_KEY_PLACEHOLDER", str);
            Logger.d("market加载用户记录JSON");
            instance = parseUserRecords(json);
        } catch (Exception e2) {
            Logger.e("market加载用户登录信息失败:" + e2);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.e("market加载用户登录信息关闭流失败:" + e);
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty input returns the singleton with its records kept. Otherwise the list and map
     * are replaced before parsing, so a malformed file leaves only the records parsed before the
     * error.
     */
    private UserRecordStore parseUserRecords(String str) {
        if (str == null || "".equals(str)) {
            return instance;
        }
        UserRecordStore userRecordStore2 = getInstance();
        try {
            this.userRecords = new ArrayList();
            this.userRecordMap = new HashMap();
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("user_record")) {
                JSONArray jsonArray = jsonObject.getJSONArray("user_record");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ZHUserInfo userInfo = ZHUserInfo.jsonObject2Object(jsonArray.getJSONObject(i));
                    // Skips entries with no user name and later duplicates of a name, so the first
                    // occurrence in file order wins and the map stays one-to-one with the list.
                    if (userInfo != null && userInfo.userName != null && userInfo.userName.length() != 0 && !userRecordStore2.userRecordMap.containsKey(userInfo.userName)) {
                        userRecordStore2.userRecords.add(userInfo);
                        userRecordStore2.userRecordMap.put(userInfo.userName, userInfo);
                    }
                }
            }
            // The token is replaced only when the key is present; a file saved with a null token
            // keeps the token already in memory.
            if (jsonObject.has("token")) {
                userRecordStore2.token = jsonObject.getString("token");
            }
        } catch (Exception e) {
            Logger.e("用户记录JSON字符串转换成对象失败:" + e);
        }
        return userRecordStore2;
    }

    /**
     * Builds the path hmcp-apkinfos/<name>.info, so "abc" reads hmcp-apkinfos/abc.info. A missing
     * file reports error 1001 through AccountManager and returns an empty string, while an I/O or
     * other exception returns null.
     */
    private static String readUserFile(String str) {
        String str2 = "";
        try {
            Logger.d("加载用户记录对象");
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            Logger.d("SD卡目录:" + externalStorageDirectory.getAbsolutePath());
            File file = new File(externalStorageDirectory, apkInfoDir + str + ".info");
            Logger.d("文件目录:" + file.getAbsolutePath());
            if (file.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                StringBuffer stringBuffer = new StringBuffer();
                try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuffer.append(readLine);
                }
                } finally {
                    bufferedReader.close();
                }
                // Lines are joined without separators, so the lines "ab" and "cd" give "abcd".
                str = stringBuffer.toString();
                Logger.d(file.getPath() + "读取到的文件信息：\n" + str);
                str2 = str;
            } else {
                Logger.d(file.getPath() + ":文件不存在!");
                ZHErrorInfo zHErrorInfo = new ZHErrorInfo();
                zHErrorInfo.desc = "用户信息异常";
                zHErrorInfo.code = 1001;
                AccountManager.getInstance().handleError(zHErrorInfo);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            str2 = null;
        } catch (IOException e2) {
            e2.printStackTrace();
            str2 = null;
        } catch (Exception e3) {
            e3.printStackTrace();
            str2 = null;
        }
        return str2;
    }

    /**
     * Produces {"token": ..., "user_record": [...]} with records in list order, the shape
     * parseUserRecords reads back.
     */
    private JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = this.userRecords.iterator();
            while (it.hasNext()) {
                jSONArray.put(((ZHUserInfo) it.next()).toJsonObject());
            }
            // org.json removes a key when put with null, so a null token is left out of the saved
            // file rather than written.
            jsonObject.put("token", this.token);
            jsonObject.put("user_record", jSONArray);
        } catch (Exception e) {
            Logger.e("转换用户记录对象为JSON对象错误:" + e);
        }
        return jsonObject;
    }

    public final synchronized ArrayList getUserRecords() {
        if (this.userRecords == null) {
            this.userRecords = new ArrayList();
        }
        return this.userRecords;
    }

    public final void clearRecords() {
        this.userRecords.clear();
        this.userRecordMap.clear();
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isFromCache() {
        return this.fromCache;
    }

    /**
     * Ignores a null user or a null name. An existing record with the same name is removed first,
     * so re-adding moves it to the front. For example, [A,B,C,D,E] plus C gives [C,A,B,D,E], and
     * [A,B,C,D,E] plus F evicts E to give [F,A,B,C,D].
     */
    public final synchronized void addUserRecord(ZHUserInfo zHUserInfo) {
        if (zHUserInfo != null) {
            if (zHUserInfo.userName != null) {
                String str = zHUserInfo.userName;
                ZHUserInfo zHUserInfo2 = (ZHUserInfo) this.userRecordMap.remove(str);
                if (zHUserInfo2 != null) {
                    this.userRecords.remove(zHUserInfo2);
                }
                // The check runs after any duplicate is removed, so re-adding an existing name to
                // a full list never evicts another account.
                if (this.userRecords.size() >= 5) {
                    ZHUserInfo zHUserInfo3 = (ZHUserInfo) this.userRecords.get(this.userRecords.size() - 1);
                    this.userRecords.remove(zHUserInfo3);
                    this.userRecordMap.remove(zHUserInfo3.userName);
                }
                this.userRecords.add(0, zHUserInfo);
                this.userRecordMap.put(str, zHUserInfo);
            }
        }
    }

    /**
     * Chooses where to read records from. A host that is itself the market app uses only the
     * market file. A non-market host with market login enabled and the assist or SDK package
     * installed tries the market file first and falls back to hm_sdk/sdk_user_data when that file
     * has no token. All other cases read the local file directly.
     */
    public final UserRecordStore loadUserRecords(Context context) {
        UserRecordStore userRecordStore;
        // A market record that carries a token takes precedence over the local one
        if (ZHLoginSDK.getInstance().getAppInfo().isMarketLoginEnabled() && !WeixinLogin.isMarketApp(context)
                && (WeixinLogin.isAppInstalled(context, ZHLoginSDK.getInstance().assistPackage)
                || WeixinLogin.isAppInstalled(context, ZHLoginSDK.getInstance().sdkPackage))) {
            // When the token is empty, the market records stay in the singleton until the local
            // file, if present, replaces them below.
            instance = loadFromMarketFile();
            if (instance != null && instance.token != null && !"".equals(instance.token)) {
                instance.fromCache = true;
                return instance;
            }
        } else if (WeixinLogin.isMarketApp(context)) {
            // The market app reads only the market file, and fromCache is not set on this path.
            userRecordStore = loadFromMarketFile();
            instance = userRecordStore;
            return userRecordStore;
        }
        Logger.d("加载用户记录对象");
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        Logger.d("SD卡目录:" + externalStorageDirectory.getAbsolutePath());
        File file = new File(externalStorageDirectory, sdkDir + "sdk_user_data");
        Logger.d("文件目录:" + file.getAbsolutePath());
        // A missing local file returns whatever the singleton already holds, including records
        // kept from a market attempt that had no token.
        instance = getInstance();
        FileInputStream fileInputStream = null;
        try {
            if (!file.exists()) {
                Logger.d("用户对象本地文件不存在");
                return instance;
            }
            fileInputStream = new FileInputStream(file);
            byte[] bArr = new byte[fileInputStream.available()];
            for (int available = fileInputStream.read(bArr); available > 0; available = fileInputStream.read(bArr)) {
            }
            String str = new String(bArr, "UTF-8");
            String json = WeixinLogin.decode("USER_DATA_KEY_PLACEHOLDER", str);
            Logger.d("加载用户记录JSON");
            instance = parseUserRecords(json);
        } catch (Exception e2) {
            Logger.e("加载用户登录信息失败:" + e2);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.e("加载用户登录信息关闭流失败:" + e);
                }
            }
        }
        return instance;
    }

    /**
     * Reads and decrypts the named .info file as JSON and applies each field that is present. The
     * account name goes to the ZHUserInfo singleton and the saved list, the token goes here,
     * device fields go to the SDK's DeviceInfo, and the channel goes to both channel ids.
     */
    public final void setTokenFromFile(String str) {
        try {
            String str2 = com.privilin.lib.crypto.cipher.CipherUtils.decrypt(readUserFile(str));
            Logger.d("读取到的文件解密信息");
            JSONObject jSONObject = new JSONObject(str2);
            if (jSONObject.has("account")) {
                ZHUserInfo.getInstance().setLocalUserName(jSONObject.getString("account"));
                // This adds the record in memory only; it reaches disk only when save runs later.
                addUserRecord(ZHUserInfo.getInstance());
            }
            if (jSONObject.has("token")) {
                this.token = jSONObject.getString("token");
            }
            if (hasNonEmptyString(jSONObject, "device_info")) {
                // device_info holds a JSON object serialized as a string, so it is parsed a second
                // time.
                JSONObject jSONObject2 = new JSONObject(jSONObject.getString("device_info"));
                DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
                if (hasNonEmptyString(jSONObject2, "mac")) {
                    deviceInfo.mac = jSONObject2.getString("mac");
                }
                if (hasNonEmptyString(jSONObject2, "imei")) {
                    deviceInfo.imei = jSONObject2.getString("imei");
                }
                if (hasNonEmptyString(jSONObject2, "imsi")) {
                    deviceInfo.imsi = jSONObject2.getString("imsi");
                }
                if (hasNonEmptyString(jSONObject2, "os_version")) {
                    deviceInfo.osVersion = jSONObject2.getString("os_version");
                }
                if (hasNonEmptyString(jSONObject2, "brand")) {
                    deviceInfo.brand = jSONObject2.getString("brand");
                }
                if (hasNonEmptyString(jSONObject2, "model")) {
                    deviceInfo.model = jSONObject2.getString("model");
                }
                if (hasNonEmptyString(jSONObject2, "android_info")) {
                    // optString yields an empty string when android_id is absent, so an
                    // android_info block without that key clears androidId.
                    ZHLoginSDK.getInstance().getDeviceInfo().androidId = new JSONObject(jSONObject2.getString("android_info")).optString("android_id");
                }
            }
            if (hasNonEmptyString(jSONObject, "other_info")) {
                JSONObject jSONObject3 = new JSONObject(jSONObject.getString("other_info"));
                if (hasNonEmptyString(jSONObject3, "channel")) {
                    String string = jSONObject3.getString("channel");
                    ZHLoginSDK.getInstance().setChannelId(string);
                    ZHLoginSDK.getInstance().setInitChannelId(string);
                }
            }
        } catch (Exception e) {
            // Any failure stops the remaining steps, but fields already applied before it stay in
            // place.
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null name or an unknown one; lookups go through the map, not a scan of
     * the list.
     */
    public final ZHUserInfo getUserInfo(String str) {
        if (str == null || this.userRecordMap == null) {
            return null;
        }
        return (ZHUserInfo) this.userRecordMap.get(str);
    }

    public final void setToken(String str) {
        this.token = str;
    }

    /** Sets the session token and writes the file. */
    public final void saveToken(String str) {
        setToken(str);
        save();
    }

    /** Same as getToken. */
    public final String getSessionId() {
        return getToken();
    }

    /** Same as getUserRecords: the saved accounts, newest first. */
    public final ArrayList getUserList() {
        return getUserRecords();
    }

    /** Same as setToken: the session token of the signed-in account. */
    public final void setSessionData(String str) {
        setToken(str);
    }

    /** Adds the user to the saved accounts and writes the file. */
    public final void saveUserInfo(ZHUserInfo zHUserInfo) {
        addUserRecord(zHUserInfo);
        save();
    }

    /**
     * Writes only when external storage reports the "mounted" state; otherwise nothing is written
     * and no error is raised.
     */
    public final synchronized void save() {
        Logger.d("保存用户记录对象");
        FileOutputStream fileOutputStream = null;
        try {
            String externalStorageState = Environment.getExternalStorageState();
            Logger.d("SD卡状态:" + externalStorageState);
            Logger.d("SD卡是否可以读写:" + externalStorageState.equals("mounted"));
            if (externalStorageState.equals("mounted")) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File file = new File(externalStorageDirectory, sdkDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File file2;
                // The file name must match what the loaders read: market mode writes
                // sdk_user_data_market and other modes write sdk_user_data.
                if (ZHLoginSDK.getInstance().isMarketMode()) {
                    file2 = new File(file, "sdk_user_data_market");
                } else {
                    file2 = new File(file, "sdk_user_data");
                }
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                // Opening the stream truncates the file, so each save rewrites the whole JSON
                // instead of appending to it.
                fileOutputStream = new FileOutputStream(file2);
                // Uses the same key and UTF-8 charset as the decode calls in the loaders; changing
                // either side alone makes the saved file unreadable to them.
                fileOutputStream.write(WeixinLogin.encode("USER_DATA_KEY_PLACEHOLDER", toJsonObject().toString()).getBytes("UTF-8"));
                Logger.d("保存用户记录JSON");
                Logger.d("保存用户记录path:" + file2.getAbsolutePath());
            }
        } catch (Exception e) {
            Logger.e("保存用户登录记录失败:" + e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    Logger.e("保存用户登录记录关闭流失败:" + e2);
                }
            }
        }
    }
}
