package com.pellalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.ChargeData;
import com.pellalix.channelagent.IEventListener;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.PayData;
import com.pellalix.channelagent.PayRequest;
import com.pellalix.channelagent.UserInfo;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.cloud.qrcode.zxing.ZXingView;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.server.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host program under Robolectric: plays the Unity game scripts' part (calls the channel adapter
 * and listens to its events) and the user's finger on the screen. Every event, toast, started and
 * finished activity is printed and kept in {@link #log}. Runs inside a Robolectric test.
 */
public class Host {

    public final StandInServer server = StandInServer.start();
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    public final Accessor adapter;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;

    public Host() throws Exception {
        print("stand-in server: " + server.url());
        server.inbox = this::print; // the codes that the player's phone or mailbox receives
        String channel = System.getProperty("privilin.channel");
        if (channel != null) { // the manifest meta-data of that channel's build
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                    .applicationInfo.metaData.putString("HM_GAME_CHANNEL", channel);
        }
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        adapter = Accessor.Singleton();
        adapter.SetEventListener(new Printer());
        print("adapter: " + adapter.getClass().getName() + " (" + adapter.AgentId() + ")");
        settle();
    }

    /** Runs one command (see README), then lets the app settle. */
    public void run(String line) throws Exception {
        print("> " + line);
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "init": adapter.Init(); break;
            case "login": adapter.Login(); break;
            case "logout": adapter.Logout(); break;
            case "pay":
                server.registerGameOrder(w[1], w[2]); // the game's server registers its order
                adapter.Pay(new PayRequest(w[1], Float.parseFloat(w[2])));
                break;
            case "userinfo": adapter.GetUserInfo(); break;
            case "pause": stack.get(0).pause(); break;
            case "resume": stack.get(0).resume(); break;
            case "back": key(top(), KeyEvent.KEYCODE_BACK); break;
            case "screen":
                for (View window : windows()) {
                    if (window != top()) print("floating window:");
                    show(window, window != top() ? "  " : "");
                }
                break;
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "click": click(line.substring(6)); break;
            case "shot": shot(top(), w[1]); break;
            case "scan":
                if (!ZXingView.scan(line.substring(5))) print("no scanner open");
                break;
            case "page": page(w[1]); break;
            case "webqr": webqr(w[1], w[2]); break;
            case "hmpay": hmpay(w[1], w.length > 2 ? w[2] : null); break;
            default: print("unknown command: " + w[0]);
        }
        settle();
    }

    /** The activity on top of the host's stack. */
    public Activity topActivity() {
        return stack.get(stack.size() - 1).get();
    }

    private void print(String text) {
        System.out.println(text);
        log.add(text);
    }

    /**
     * Lets the main looper (its clock moving with the wait) and background work run, then reports
     * toasts and new activities, until the app has been quiet for 1.1 s, so that work it delays by a
     * second runs too (at most 15 s).
     */
    private void settle() throws Exception {
        int quiet = 0;
        for (int i = 0; i < 375 && quiet < 28; i++) {
            int logged = log.size();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || requestsInFlight();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(40);
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                Toast toast = toasts.get(toastsSeen);
                CharSequence text = ReflectionHelpers.getField(shadowOf(toast), "text");
                if (text == null && toast.getView() != null) {
                    List<View> views = new ArrayList<>();
                    collect(toast.getView(), views, null, true);
                    StringBuilder all = new StringBuilder();
                    for (View v : views) if (v instanceof TextView) all.append(((TextView) v).getText());
                    text = all;
                }
                print("toast: " + text);
            }
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                print("started: " + started);
                if (started.getComponent() == null) continue;
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class);
                stack.get(stack.size() - 1).pause(); // the new activity covers the one on top
                stack.add(Robolectric.buildActivity(type, started).setup());
            }
            for (int j = stack.size() - 1; j > 0; j--) {
                Activity done = stack.get(j).get();
                if (done.isFinishing()) {
                    print("finished: " + done.getClass().getName());
                    stack.remove(j).pause().stop().destroy();
                    // Its windows (dialogs) go with it, as Android removes a destroyed activity's windows.
                    for (View window : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
                        if (owner(window.getContext()) == done) done.getWindowManager().removeViewImmediate(window);
                    }
                    // Hands the result back to the activity below and resumes it, as Android does.
                    shadowOf(stack.get(j - 1).get()).receiveResult(done.getIntent(),
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    if (j == stack.size()) stack.get(j - 1).resume();
                }
            }
            quiet = busy || log.size() != logged ? 0 : quiet + 1;
        }
    }

    private static Context owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /** The page of the top window's WebView goes to URL: its WebViewClient hears it as from a real page. */
    private void page(String url) {
        List<View> views = new ArrayList<>();
        collect(top(), views, null, true);
        for (View v : views) {
            if (v instanceof WebView) {
                WebView web = (WebView) v;
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (!client.shouldOverrideUrlLoading(web, url)) {
                    web.loadUrl(url);
                    client.onPageStarted(web, url, null);
                    client.onLoadResource(web, url);
                    client.onPageFinished(web, url);
                }
                return;
            }
        }
        print("no web page open");
    }

    /** One call of the platform's web site to the stand-in's web API (a form); its whole answer. */
    public JSONObject web(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/qzone").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    /**
     * The platform's web page: the player signs in there (the stand-in's web API), and the page shows
     * a QR code of the account and its session, which the open scanner reads.
     */
    private void webqr(String account, String password) throws Exception {
        JSONObject answer = web("method=login&account=" + URLEncoder.encode(account, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8"));
        if (answer.getInt("return_code") != 1000) {
            print("web page: " + answer.optString("error_message"));
        } else if (!ZXingView.scan(WeixinLogin.encode("YOUR_QR_AES_KEY", new JSONObject().put("account", account)
                .put("token", answer.getJSONObject("result").getString("token")).toString()))) {
            print("no scanner open");
        }
    }

    /** A game that calls the SDK's other public calls (MainAgent makes none of them). */
    private void hmpay(String call, String orderId) {
        Activity game = stack.get(0).get();
        switch (call) {
            case "switch": HMPay.switchAccount(game); break;
            case "usercentre": print("startUserCenter: " + HMPay.startUserCenter(game)); break;
            case "checktoken": HMPay.checkTokenLegal(game, new OnCheckTokenListener() {}); break;
            case "checkorder":
                HMPay.checkOrder(orderId, new OnCheckOrderListener() {
                    public void onCheckOrderSuccess(String id, float money, int status) {
                        print("onCheckOrderSuccess(" + id + ", " + money + ", " + status + ")");
                    }

                    public void onCheckOrderFailed(String id, ZHErrorInfo error) {
                        print("onCheckOrderFailed(" + id + ", " + error.code + " " + error.desc + ")");
                    }
                });
                break;
            default: print("unknown call: " + call);
        }
    }

    /** The SDK's requests run on threads named HttpRequestTask, its Qzone/cloud calls on NetworkClient. */
    private static boolean requestsInFlight() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && (t.getName().equals("HttpRequestTask") || t.getName().equals("NetworkClient"))) return true;
        }
        return false;
    }

    /** The window on top: the last visible one that WindowManager holds and that takes focus. */
    private View top() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).isShown() && !floating(views.get(i))) return views.get(i);
        }
        return topActivity().getWindow().getDecorView();
    }

    /** A window that never takes focus, such as the SDK's float ball. */
    private static boolean floating(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) root.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0;
    }

    /** The top window, then the floating windows above the activities. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        windows.add(top());
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() && floating(v)) windows.add(v);
        }
        return windows;
    }

    private void key(View root, int code) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private void show(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            print(indent + "input " + inputs().indexOf(v) + " [" + e.getHint() + "] " + e.getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            print(indent + (clickable(v) != null ? "button " : "text ") + ((TextView) v).getText());
        } else if ((!(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0)
                && (v.isClickable() || !indent.isEmpty())) {
            print(indent + "button #" + v.getId()
                    + (v.getContentDescription() != null ? " " + v.getContentDescription() : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) show(g.getChildAt(i), indent);
        }
    }

    private List<View> inputs() {
        List<View> found = new ArrayList<>();
        collect(top(), found, null, false);
        List<View> inputs = new ArrayList<>();
        for (View v : found) if (v instanceof EditText) inputs.add(v);
        return inputs;
    }

    private void collect(View v, List<View> out, String text, boolean hidden) {
        if (!hidden && !v.isShown()) return;
        if (text == null || (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                || text.equals("#" + v.getId())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, text, hidden);
        }
    }

    /** FIELD is an input's number (as `screen` prints it) or its hint. */
    private void type(String field, String text) {
        List<View> inputs = inputs();
        for (View v : inputs) {
            EditText e = (EditText) v;
            if (field.equals(String.valueOf(inputs.indexOf(v))) || field.contentEquals(String.valueOf(e.getHint()))) {
                e.requestFocus();
                e.setText(text);
                return;
            }
        }
        print("no input " + field);
    }

    /**
     * Clicks the view showing TEXT (or #ID), or its nearest clickable parent; a view that only
     * listens to touches gets a tap.
     */
    private void click(String text) {
        List<View> found = new ArrayList<>();
        for (View window : windows()) collect(window, found, text, false);
        for (View v : found) {
            View target = clickable(v);
            if (target != null) {
                target.performClick();
                return;
            }
        }
        if (!found.isEmpty()) {
            // A finger taps the middle of the view: the touch goes in through its window.
            View v = found.get(0);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            return;
        }
        print("nothing to click: " + text);
    }

    private View clickable(View v) {
        while (v != null) {
            if (v.isClickable()) return v;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return null;
    }

    private void shot(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("saved " + file);
    }

    private class Printer implements IEventListener {
        public void onInit(String result) { print("event: onInit(" + result + ")"); }
        public void onLogin(LoginData d) {
            print("event: onLogin(account=" + d.GetAccountId() + ", token=" + d.GetToken() + ", name=" + d.GetUserName() + ")");
        }
        public void onLogout(String result) { print("event: onLogout(" + result + ")"); }
        public void onCharge(ChargeData data) { print("event: onCharge"); }
        public void onPay(PayData data) { print("event: onPay"); }
        public void onRefreshUserInfo(UserInfo data) { print("event: onRefreshUserInfo"); }
        public void onRequestExit() { print("event: onRequestExit"); }
    }
}
