package com.cloudplay.messagesdk;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud-gaming platform's message SDK (the channel between a game running on the
 * cloud host and the host platform). Not built here: it keeps one instance per app, the debug
 * switch, the handler that platform messages would go to, and the signed-in user id; no
 * platform is attached, so no message ever arrives.
 */
public class MessageSDK {

    private static final Map<String, MessageSDK> INSTANCES = new HashMap<>();

    private final String packageName;
    private final String appId;
    private boolean debug;
    private Handler messageHandler;
    private String userId;

    private MessageSDK(String packageName, String appId) {
        this.packageName = packageName;
        this.appId = appId;
    }

    private static String key(String packageName, String appId) {
        return packageName + "/" + appId;
    }

    /** Connects the app (package name, channel key, app id) to the platform. */
    public static synchronized void init(String packageName, String channel, String appId) {
        getInstance(packageName, channel, appId);
    }

    public static synchronized MessageSDK getInstance(String packageName, String channel, String appId) {
        String key = key(packageName, appId);
        MessageSDK sdk = INSTANCES.get(key);
        if (sdk == null) {
            sdk = new MessageSDK(packageName, appId);
            INSTANCES.put(key, sdk);
        }
        return sdk;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The handler that receives the platform's messages. */
    public void setMessageHandler(Handler handler) {
        this.messageHandler = handler;
    }

    /** The user signed in to the game, as the platform should know it. */
    public void setUserID(String userId) {
        this.userId = userId;
    }
}
