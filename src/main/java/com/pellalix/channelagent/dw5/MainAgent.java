/*
 * Binds the channel agent to the HMPay SDK. onCreate initializes the SDK with an update check and
 * registers login and cancel listeners, which onDestroy removes. Login, logout and payment
 * requests go to HMPay. SDK results come back through inner listener classes that turn them into
 * calls on the shared Accessor instance. Pay first verifies the order with the SDK and starts
 * payment only after that check succeeds, and resume and pause are forwarded to the SDK.
 */
package com.pellalix.channelagent.dw5;

import android.os.Bundle;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.plugin.privilin.HMPay;
import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.PayRequest;
import com.pellalix.channelagent.UserInfo;
import com.pellalix.utility.Debugger;

public class MainAgent extends Accessor {

    private String getChannelUserId;
    private String app_Id="YOUR_APP_ID";
    private  UserInfo userInfo;
    /**
     * Kept as fields so onDestroy can remove exactly the instances that onCreate registered.
     */
    private MyLoginListener loginListener;
    private MyLoginCancel loginCancelListener;
    private MyRegistCancel registCancelListener;
    private MyPayCancel payCancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // InitCallBack("0") fires only when the check reports no update is needed, whatever
        // isForceUpdate is. For example, isNeedUpdate=true with isForceUpdate=false sends nothing
        // from here.
        HMPay.init(MainActivity.Get(),true, app_Id, new OnCheckUpdateListener() {
            @Override
            public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode) {
                if (isForceUpdate==true){
                    //强制更新
                    if (isNeedUpdate==false){
                        Accessor.Singleton().InitCallBack("0");
                    }
                }else{
                    // 不强制更新
                    if (isNeedUpdate==false){
                        Accessor.Singleton().InitCallBack("0");
                    }
                }
            }

            @Override
            public void onCheckUpdateFailed(ZHErrorInfo zhErrorInfo, int errorType) {
                Toast.makeText(MainActivity.Get(),"检查更新失败",Toast.LENGTH_SHORT).show();
                Debugger.LogE("zhErrorInfo-------"+zhErrorInfo+"\n"+"errorType-----"+errorType);
            }
        },false,3);


        // This listener is set at activity creation. Login() and the cancel listeners hand the SDK
        // the same instance, which it keeps once.
        loginListener = new MyLoginListener();
        HMPay.setLoginListener(loginListener);

        // 登陆取消监听
        loginCancelListener = new MyLoginCancel();
        HMPay.setLoginCancelListener(loginCancelListener);

        // 注册取消监听
        registCancelListener = new MyRegistCancel();
        HMPay.setRegistCancelListener(registCancelListener);

        // 支付取消监听
        payCancelListener = new MyPayCancel();
        HMPay.setPayCancelListener(payCancelListener);
    }


    @Override
    public void OnUserInfoGet(UserInfo gift) {
        this.userInfo = gift;
    }

    @Override
    public void Init() {
        // Reports init at once without consulting the SDK. The update check in onCreate may report
        // it again.
        Accessor.Singleton().InitCallBack("0");
    }

    @Override
    public String AgentId() {
        // The inherited AccountVariant also returns this value.
        return "dw5";
    }

    @Override
    public boolean SDKHasUpdateVoid() {
        return false;
    }

    @Override
    public void Login() {
        Debugger.LogE("Login start-------");
        // Results arrive in MyLoginListener, which converts a success into LoginData.
        HMPay.login(MainActivity.Get(), loginListener);
    }

    @Override
    public void Logout() {
        // logOut's boolean decides the outcome: true reports logout with code "0", false only
        // shows a toast.
        if(HMPay.logOut()){
            Accessor.Singleton().LogoutCallBack("0");
        }else{
            Toast.makeText(MainActivity.Get(),"用户未登录",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void Charge(String paramName, String prodId, int price) {

    }

    @Override
    public void Pay(final PayRequest payRequest) {
        // Payment is started only from onCheckOrderSuccess. A failed check is logged and nothing
        // is reported to the event listener.
        HMPay.checkOrder(payRequest.GetOrderId(), new OnCheckOrderListener() {
            @Override
            public void onCheckOrderSuccess(String orderId, float money, int status) {
                Debugger.LogE("orderId-----------"+orderId);
                Debugger.LogE("money-----------"+money);
                Debugger.LogE("status-----------"+status);

                // The price comes from the request, not from the money value returned by the
                // check, which is only logged. orderNo and userParam both carry the request's
                // order id.
                ZHPayOrderInfo orderInfo = new ZHPayOrderInfo();
                orderInfo.goodName = "元宝";
                orderInfo.gameName = "青云剑仙";
                orderInfo.goodPrice = payRequest.GetMoneyAmount();
                orderInfo.orderNo = payRequest.GetOrderId();
                orderInfo.userParam = payRequest.GetOrderId();

                // Both outcomes show a toast and log. Neither calls PayCallBack, so the event
                // listener does not hear about them.
                HMPay.pay(orderInfo, MainActivity.Get(), new OnPayListener() {
                    @Override
                    public void onPaySuccess(ZHPayOrderInfo zhPayOrderInfo) {
                        Toast.makeText(MainActivity.Get(),"支付成功",Toast.LENGTH_SHORT).show();
                        Debugger.LogE("zhPayOrderInfo-------"+zhPayOrderInfo);
                    }

                    @Override
                    public void onPayFailed(ZHPayOrderInfo zhPayOrderInfo, ZHErrorInfo zhErrorInfo) {
                         Toast.makeText(MainActivity.Get(),"支付失败",Toast.LENGTH_SHORT).show();
                        Debugger.LogE("zhPayOrderInfo-------"+zhPayOrderInfo);
                        Debugger.LogE("zhErrorInfo-------"+zhErrorInfo);
                    }
                });

            }

            @Override
            public void onCheckOrderFailed(String orderId, ZHErrorInfo zhErrorInfo) {
                Debugger.LogE("orderId-----------"+orderId);
                Debugger.LogE("zhErrorInfo-----------"+zhErrorInfo);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Passes the activity to the SDK on resume; onPause forwards without it.
        HMPay.onResume(MainActivity.Get());
    }

    @Override
    public void onPause() {
        super.onPause();
        HMPay.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the four instances set in onCreate, in the same pairing of listener to
        // setter.
        HMPay.removeLoginListener(loginListener);
        HMPay.removeLoginCancelListener(loginCancelListener);
        HMPay.removeRegistCancelListener(registCancelListener);
        HMPay.removePayCancelListener(payCancelListener);
    }
    //登录返回处理类
    private class MyLoginListener implements OnLoginListener {

        @Override
        public void onLoginSuccess(ZHPayUserInfo zhPayUserInfo) {
            // Maps the SDK user to LoginData (user id to account id, login token to token, name to
            // user name). LoginCallBack then delivers it on a separate thread.
            LoginData data = new LoginData();
            data.SetAccountId(zhPayUserInfo.getUserId());
            data.SetToken(zhPayUserInfo.getLoginToken());
            data.SetUserName(zhPayUserInfo.getUserName());
            Accessor.Singleton().LoginCallBack(data);
            Debugger.LogE("Login Sucess-------");
        }

        @Override
        public void onLoginFailed(ZHErrorInfo zhErrorInfo) {
            // Failures are only logged; the event listener gets no login result.
            Debugger.LogE("Login Failed-------" + zhErrorInfo);
        }

        @Override
        public void onLogOut() {
            Debugger.LogE("Logout Sucess-------");
            // A logout raised by the SDK is reported with the same "0" code that Logout() uses.
            Accessor.Singleton().LogoutCallBack("0");
        }

    }

    //登录取消返回处理类
    private class MyLoginCancel implements OnLoginCancelListener {
        @Override
        public void onLoginCancel() {
            Toast.makeText(MainActivity.Get(), "取消登录", Toast.LENGTH_SHORT).show();
            // Cancelling login reopens the login flow at once with the same listener, so the user
            // is returned to login.
            HMPay.login(MainActivity.Get(), loginListener);
        }
    }

    //注册取消返回处理类
    private class MyRegistCancel implements OnRegistCancelListener {

        @Override
        public void onRegistCancel() {
            Toast.makeText(MainActivity.Get(), "取消注册", Toast.LENGTH_SHORT).show();
            // A cancelled registration also restarts login with the shared listener.
            HMPay.login(MainActivity.Get(), loginListener);
        }

    }

    //支付取消返回处理类

    private class MyPayCancel implements OnPayCancelListener {
        @Override
        public void onPayCancel() {
            // Only a toast; no pay result is sent to the event listener.
            Toast.makeText(MainActivity.Get(), "支付取消", Toast.LENGTH_SHORT).show();
        }
    }
}
