/*
 * Exposes the SDK's public API as static methods that forward their arguments either to PaySdk or
 * to the ZHLoginSDK singleton, and the class holds no state of its own. Login, logout, payment,
 * order and update checks, resume, and the login-success and pay-cancel listeners all go to
 * PaySdk. onPause and the register-cancel and login-cancel listeners go to
 * ZHLoginSDK.getInstance(). Return values from those calls are passed back unchanged.
 */
package com.privilin.plugin.privilin;

import android.app.Activity;
import android.content.Context;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.payPlugin.PaySdk;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * 支付SDK公开给开发者调用的接口
 *
 */
public class HMPay
{
    /**
     * 检查更新失败时不显示任何界面
     */
    public static final short CHECKUPDATE_FAILED_SHOW_NONE = 1;
    
    /**
     * 检查更新失败时只显示确定按钮
     */
    public static final short CHECKUPDATE_FAILED_SHOW_SURE = 2;
    
    /**
     * 检查更新失败时显示取消和确定按钮
     */
    public static final short CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE = 3;
    
    /**
     * 获取当前登录用户的信息
     */
    public static ZHPayUserInfo getUserInfo()
    {
        return PaySdk.getUserInfo();
    }
    
    /**
     * 初始化SDK
     */
    public static boolean init(Activity activity,
            boolean isScreenLandscape,
            String gameId,
            OnCheckUpdateListener onCheckUpdateListener,
            boolean canUseMobileNetwork,
            int wifiDownloadSpeed)
    {
        // The boolean from PaySdk.init is returned as is, with all six arguments forwarded in the
        // same order.
        boolean ret = PaySdk.init(activity, isScreenLandscape, gameId, onCheckUpdateListener, canUseMobileNetwork, wifiDownloadSpeed);
        return ret;
    }
    
    /**
     * 启动用户中心界面
     */
    public static boolean startUserCenter(Context context)
    {
        return PaySdk.startUserCenter(context);
    }
    
    
    /**
     * 切换账号
     */
    public static void switchAccount(Context activity)
    {
        PaySdk.switchAccount(activity);
    }

    /**
     * 登录
     */
    public static void login(Context activity, OnLoginListener onLoginListener)
    {
        // PaySdk.login takes the listener first and the context second, the reverse of this
        // method's parameter order.
        PaySdk.login(onLoginListener, activity);
    }



    
    /**
     * 登出
     */
    public static boolean logOut()
    {
        return PaySdk.logOut();
    }
    
    /**
     * 检查更新
     */
    public static void checkUpdate(Context context, 
            OnCheckUpdateListener checkUpdateListener,
            boolean canUseMobileNetwork, 
            int wifiDownloadSpeed )
    {
        // Unlike init, no gameId or orientation flag is forwarded here, only the context, listener
        // and network settings.
        PaySdk.checkUpdate(context, checkUpdateListener, canUseMobileNetwork, wifiDownloadSpeed);
    }
    
    
    /**
     * 判断用户是否是登陆状态
     */
    public static boolean isLogined()
    {
        return PaySdk.isLogined();
    }
    
     /**
     * 发起支付
     */
    public static void pay(ZHPayOrderInfo orderInfo, Activity context, OnPayListener payListener)
    {
        PaySdk.pay(orderInfo, context, payListener);
    }
    
    
    /**
     * 用来设置是否可以打印sdk的log
     * @param isPrintLog
     */
    public static void setLogEnable(boolean isPrintLog)
    {
        PaySdk.setLogEnable(isPrintLog);
    }
    
    
    /**
     * Resume is forwarded to PaySdk with the activity, while the matching pause below goes to
     * ZHLoginSDK instead.
     */
    public static void onResume(Activity activity)
    {
        PaySdk.onResume(activity);
    }
    
    
    public static void onPause()
    {
        // Pause reaches the ZHLoginSDK singleton rather than PaySdk and takes no activity.
        ZHLoginSDK.getInstance().onPause();
    }
    
    
    /**
     * @Description 设置检查token是否合法的监听
     */
    public static void checkTokenLegal(Context context,
            OnCheckTokenListener onCheckTokenListener)
    {
        // This only registers the listener with PaySdk, and no token check is started within this
        // method itself.
        PaySdk.setCheckTokenListener(onCheckTokenListener);
    }
    
    /**
     * @Description 检测订单状态
     * @param orderId 需要检测的订单id
     * @param onCheckOrderListener 检测订单状态的结果监听
     */
    public static void checkOrder(String orderId, OnCheckOrderListener onCheckOrderListener)
    {
        // The order id and listener are passed to PaySdk exactly as given.
        PaySdk.checkOrder(orderId, onCheckOrderListener);
    }
    
    
    /**
     * @Description 添加登录成功的回调
     */
    public static void setLoginListener(OnLoginListener loginListener)
    {
        // Login-success listeners are added to and removed from PaySdk, while the login-cancel
        // ones below are held by ZHLoginSDK.
        PaySdk.setLoginListener(loginListener);
    }
    

	/**
     * @Description 移除登录成功监听对象
     */
    public static void removeLoginListener(OnLoginListener loginListener)
    {
        PaySdk.removeLoginListener(loginListener);
    }
    
    
    /**
     * @Description 添加注册取消的回调
     */
    public static void setRegistCancelListener(OnRegistCancelListener registCancelListener)
    {
        // Register-cancel listeners live in ZHLoginSDK, so both adding and removing one go through
        // its getInstance().
        ZHLoginSDK.getInstance().setRegistCancelListener(registCancelListener);
    }
    
    
    /**
     * @Description 移除注册取消监听对象
     */
    public static void removeRegistCancelListener(OnRegistCancelListener loginCancelListener)
    {
        ZHLoginSDK.getInstance().removeRegistCancelListener(loginCancelListener);
    }
    
    /**
     * @Description 添加登录取消的回调
     */
    public static void setLoginCancelListener(OnLoginCancelListener loginCancelListener)
    {
        // Login-cancel listeners are likewise added to and removed from the ZHLoginSDK singleton
        // rather than PaySdk.
        ZHLoginSDK.getInstance().setLoginCancelListener(loginCancelListener);
    }
    
    
    /**
     * @Description 移除登录取消监听对象
     */
    public static void removeLoginCancelListener(OnLoginCancelListener loginCancelListener)
    {
        ZHLoginSDK.getInstance().removeLoginCancelListener(loginCancelListener);
    }
    
    
    /**
     * @Description 移除支付取消的回调
     */
    public static void removePayCancelListener(OnPayCancelListener payCancelListener)
    {
        // Pay-cancel listeners go to PaySdk, unlike the login-cancel and register-cancel listeners
        // above.
        PaySdk.removePayCancelListener(payCancelListener);
    }
    
    
    /**
     * @Description 添加支付取消的回调
     */
    public static void setPayCancelListener(OnPayCancelListener payCancelListener)
    {
        PaySdk.setPayCancelListener(payCancelListener);
    }
}
