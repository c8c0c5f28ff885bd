/*
 * Defines the abstract base for a channel agent that the app reaches through one lazily created
 * shared instance. Singleton() reads a class name from the manifest meta-data key agent_class, or
 * else from a string resource of that name, and builds it by reflection. If no name is found or
 * loading fails, it falls back to DefaultChannel. The constructor registers each instance for
 * activity events, so the lifecycle hooks below reach it. Subclasses drive an SDK in Login,
 * Logout, Pay and Init and report results through the final *CallBack methods, which forward to
 * the IEventListener given to SetEventListener.
 */
package com.pellalix.channelagent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellalix.IActivityListener;
import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;

public abstract class Accessor extends IActivityListener {

    /**
     * Protected so subclasses can fill it in; GetSdkInfo hands out this same object.
     */
    protected SdkInfo sdkInfo = new SdkInfo();
    /**
     * Assigned only inside Singleton() and only while null, so once set it is never replaced.
     */
    private static Accessor s_Singleton;

    public static Accessor Singleton() {
        // Resolution runs on the first call only; later calls return the stored instance,
        // including a DefaultChannel fallback.
        if (s_Singleton == null) {
            try {
                ApplicationInfo appInfo = getApplicationInfo(MainActivity.Get());
                String agentChass = null;
                // metaData is null when the manifest declares no meta-data entries, hence the
                // second check.
                if (appInfo != null && appInfo.metaData != null) {
                    agentChass = appInfo.metaData.getString("agent_class");
                }
                if (agentChass == null || agentChass.isEmpty()) {
                    if (MainActivity.Get() != null && MainActivity.Get().getResources() != null) {
                        String pkgName = MainActivity.Get().getPackageName();
                        // getIdentifier returns 0 when no such string resource exists, which skips
                        // the lookup.
                        int res_id = MainActivity.Get().getResources().getIdentifier("agent_class", "string", pkgName);
                        if (res_id != 0) {
                            agentChass = MainActivity.Get().getResources().getString(res_id);
                        }
                    }
                }

                if (agentChass != null && !agentChass.isEmpty()) {
                    // A missing class, a class with no accessible no-arg constructor, or one that
                    // is not an Accessor all throw here; the catch below logs them.
                    Class facClass = Class.forName(agentChass);

                    if (facClass != null) {
                        s_Singleton = (Accessor) facClass.newInstance();
                    }
                }
            } catch (Exception e) {
                Debugger.LogE(e.toString());
            }
            // Gives callers an instance even when no class name is configured or reflective
            // creation failed.
            if (s_Singleton == null) {
                s_Singleton = new DefaultChannel();
            }
        }
        return s_Singleton;
    }

    /**
     * Returns null instead of throwing. With a null context, the NullPointerException is caught as
     * a RuntimeException. GET_META_DATA is required so that metaData is populated for Singleton().
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo info = null;
        PackageManager pm;
        String packageName;
        try {
            pm = context.getPackageManager();
            packageName = context.getPackageName();
            if (pm == null || packageName == null) {
                return info;
            }
        } catch (RuntimeException e) {
            return info;
        }
        try {
            info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info;
    }

    /**
     * Registering here means every instance, including one built by reflection, receives the
     * activity callbacks.
     */
    protected Accessor() {
        MainActivity.ListenActivityEvents(this);
    }

    /**
     * Every callback below checks this for null, so results reported before SetEventListener are
     * dropped.
     */
    private IEventListener eventListener;
    private String deviceId = "";

    public final void SetEventListener(IEventListener listener) {
        this.eventListener = listener;
    }

    abstract public void OnUserInfoGet(UserInfo gift);

    abstract public void Init();

    /**
     * Defaults to the agent id; subclasses may override it to return something else.
     */
    public String AccountVariant() {
        return AgentId();
    }

    abstract public String AgentId();

    abstract public boolean SDKHasUpdateVoid();


    abstract public void Login();

    abstract public void Logout();

    public SdkInfo GetSdkInfo() {
        return sdkInfo;
    }

    abstract public void Charge(String paramName, String prodId, int price);

    abstract public void Pay(PayRequest gift);

    public void FacebookActive(String info) {

    }

    public void ConnectSdkGM() {

    }

    public void SdkShared(String info) {

    }

    public void SetSdkNotify(String id, boolean status) {

    }

    /**
     * Unlike the other callbacks, this one delivers on a new thread. It reads the listener from
     * Singleton() rather than this, and it prints exceptions instead of propagating them.
     */
    public final void LoginCallBack(final LoginData data) {
        new Thread(new Runnable() {
            public void run() {
                try {

                    if (Singleton().eventListener != null) {
                        Singleton().eventListener.onLogin(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public void OnBehaviourTrigger(String behaviour) {

    }

    public void BehaviourTriggerParam(String behaviour, String[] arg) {

    }

    public void YouXunUser() {

    }

    /**
     * Always sends a freshly constructed UserInfo, not any value stored by a subclass.
     */
    public final void GetUserInfo() {
        UserInfo data = new UserInfo();
        if (eventListener != null) {
            eventListener.onRefreshUserInfo(data);
        }
    }

    public final void LogoutCallBack(String paramName) {
        if (eventListener != null) {
            eventListener.onLogout(paramName);
        }
    }

    public final void ChargeCallBack(ChargeData data) {
        if (eventListener != null) {
            eventListener.onCharge(data);
        }
    }

    public final void PayCallBack(PayData data) {
        if (eventListener != null) {
            eventListener.onPay(data);
        }
    }

    public final void InitCallBack(String paramName) {
        if (eventListener != null) {
            eventListener.onInit(paramName);
        }
    }

    public final void doExit() {
        if (eventListener != null) {
            eventListener.onRequestExit();
        }
    }

    /**
     * Returning false leaves the back key unhandled; subclasses override this to consume it.
     */
    protected boolean onExitPressed() {
        return false;
    }

    /**
     * activity函数
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroyed() {
    }

    public void onPause() {
    }


    public void onResume() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle param) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle param) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent param) {
    }

    public void onActivityResult(int param1Int1, int param1Int2, Intent param) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; only the back key is delegated, and every other key
        // reports not handled.
        if (keyCode == 4) return onExitPressed();
        return false;
    }
}
