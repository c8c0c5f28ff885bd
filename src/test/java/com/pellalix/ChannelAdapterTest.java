/*
 * Checks the channel adapter that MainActivity sets up: which Accessor class ends up as the
 * singleton, how the game's IEventListener is called, and which activity lifecycle calls and keys
 * reach the adapter. Each test writes an agent_class into the app's manifest metadata, then builds
 * MainActivity and inspects Accessor.Singleton(). Accessor and MainActivity keep their state in
 * static fields, so reset clears it before every test; otherwise one test's adapter and listeners
 * would carry into the next.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.ChargeData;
import com.pellalix.channelagent.DefaultChannel;
import com.pellalix.channelagent.IEventListener;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.PayData;
import com.pellalix.channelagent.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    /** An adapter that records what reaches it; the manifest can name it as agent_class. */
    public static class RecordingAgent extends DefaultChannel {
        /**
         * Static, so it outlives each test and reset empties it. Each lifecycle callback appends
         * one fixed word, giving an ordered trace that the last test compares whole.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * The value onExitPressed returns. Set it to true to have the agent claim the back key;
         * reset puts it back to false.
         */
        static boolean exitConsumed;

        @Override public void onCreate(Bundle b) { calls.add("create"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onNewIntent(Intent i) { calls.add("newIntent"); }
        @Override public void onConfigurationChanged(Configuration c) { calls.add("configuration"); }
        @Override protected boolean onExitPressed() { calls.add("exit"); return exitConsumed; }
    }

    /**
     * Records the callbacks it gets, in order, as short strings. The latch lets a test wait for
     * onLogin, and loginThread keeps the thread that delivered it.
     */
    private static class Events implements IEventListener {
        final List<String> seen = new ArrayList<>();
        final CountDownLatch login = new CountDownLatch(1);
        Thread loginThread;

        public void onInit(String r) { seen.add("init " + r); }
        /**
         * The thread is stored before the countdown, so the field is already set when the test's
         * await returns and it checks the thread.
         */
        public void onLogin(LoginData d) { loginThread = Thread.currentThread(); seen.add("login " + d.GetAccountId()); login.countDown(); }
        public void onLogout(String r) { seen.add("logout " + r); }
        public void onCharge(ChargeData d) { }
        public void onPay(PayData d) { }
        public void onRefreshUserInfo(UserInfo d) { seen.add("userinfo"); }
        public void onRequestExit() { }
    }

    /**
     * Both fields are private statics, reached by reflection: s_Singleton is set to null so the
     * next Singleton() call picks an adapter afresh, and the listener list is emptied.
     */
    @Before
    public void reset() throws Exception {
        Field singleton = Accessor.class.getDeclaredField("s_Singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field listeners = MainActivity.class.getDeclaredField("s_Listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        RecordingAgent.calls.clear();
        RecordingAgent.exitConsumed = false;
    }

    /**
     * Changes the metadata of the app's package info held by Robolectric's package manager, so
     * MainActivity built after this call reads the given agent_class.
     */
    private void nameAgent(String className) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putString("agent_class", className);
    }

    @Test
    public void adapterIsTheManifestsAgentClassOrTheDefault() {
        nameAgent(RecordingAgent.class.getName());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(RecordingAgent.class, Accessor.Singleton().getClass());
        // Repeated calls return the very same instance.
        assertSame(Accessor.Singleton(), Accessor.Singleton());
    }

    @Test
    public void anAgentClassThatCannotLoadFallsBackToDefaultChannel() {
        // A class name that cannot be loaded raises nothing out of setup; the singleton is a
        // DefaultChannel instead.
        nameAgent("com.pellalix.channelagent.NoSuchAgent");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(DefaultChannel.class, Accessor.Singleton().getClass());
    }

    @Test
    public void theGamesListenerGetsInitLoginAndLogout() throws Exception {
        // Leaves agent_class empty; after that the test uses the adapter only through the Accessor
        // API, whatever its class.
        nameAgent("");
        Robolectric.buildActivity(MainActivity.class).setup();
        Events events = new Events();
        Accessor adapter = Accessor.Singleton();
        adapter.SetEventListener(events);

        adapter.Init();
        adapter.GetUserInfo();
        LoginData data = new LoginData();
        data.SetAccountId("u1");
        adapter.LoginCallBack(data);
        assertTrue(events.login.await(5, TimeUnit.SECONDS));
        adapter.LogoutCallBack("0");

        assertNotSame(Thread.currentThread(), events.loginThread);
        // Init reports "0", and GetUserInfo leads to onRefreshUserInfo, both in call order before
        // login and logout.
        assertEquals(List.of("init 0", "userinfo", "login u1", "logout 0"), events.seen);
    }

    @Test
    public void mainActivityForwardsTheLifecycleAndTheBackKey() {
        nameAgent(RecordingAgent.class.getName());
        // setup drives create, start and resume, the first three entries of the expected trace.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertSame(activity, MainActivity.Get());

        controller.newIntent(new Intent());
        controller.configurationChange(new Configuration());
        // The volume key is not forwarded: no entry for it appears between configuration and exit.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Once the agent consumes back, onKeyDown returns true and the activity is not finishing.
        RecordingAgent.exitConsumed = true;
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();

        assertEquals(List.of("create", "start", "resume", "newIntent", "configuration", "exit", "pause", "stop",
                "destroy"), RecordingAgent.calls);
    }
}
