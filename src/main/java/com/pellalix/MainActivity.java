/*
 * Keeps the running activity in a static field and the listeners in a static list, and passes each
 * lifecycle, intent, result, configuration, saved-state and key event to every listener. For most
 * events the base Activity handles the event first and the listeners hear it afterwards, but back
 * presses go to the listeners first. Each pass iterates a fresh copy of the list, so a listener
 * may register another one during a callback, and the new listener hears only later events.
 */
package com.pellalix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellalix.channelagent.Accessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity. The Unity engine is not rebuilt here, so this is a plain Activity that
 * creates the channel adapter and forwards its lifecycle to every registered listener.
 */
public class MainActivity extends Activity {

    /**
     * Assigned in onCreate and again in onResume, so when more than one instance exists it holds
     * the most recently resumed one.
     */
    private static MainActivity s_Instance;
    /**
     * Listeners are notified in registration order, and no listener can be removed from this list.
     */
    private static final List<IActivityListener> s_Listeners = new ArrayList<IActivityListener>();

    public static MainActivity Get() {
        return s_Instance;
    }

    public static void ListenActivityEvents(IActivityListener listener) {
        // contains() compares with equals, so a listener equal to one already registered is not
        // added a second time.
        if (!s_Listeners.contains(listener)) {
            s_Listeners.add(listener);
        }
    }

    /**
     * The snapshot keeps a registration made during a callback from modifying the list under the
     * for-each loop, which would otherwise throw ConcurrentModificationException.
     */
    private static List<IActivityListener> listeners() {
        return new ArrayList<IActivityListener>(s_Listeners);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the listener loop, so a call to Get() inside a listener's onCreate
        // returns this activity.
        s_Instance = this;
        Accessor.Singleton();
        for (IActivityListener listener : listeners()) listener.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IActivityListener listener : listeners()) listener.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IActivityListener listener : listeners()) listener.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned so that a recreated instance replaces the old one as the value Get() returns.
        s_Instance = this;
        for (IActivityListener listener : listeners()) listener.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IActivityListener listener : listeners()) listener.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IActivityListener listener : listeners()) listener.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (IActivityListener listener : listeners()) listener.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IActivityListener listener : listeners()) listener.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IActivityListener listener : listeners()) listener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IActivityListener listener : listeners()) listener.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (IActivityListener listener : listeners()) listener.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (IActivityListener listener : listeners()) listener.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        for (IActivityListener listener : listeners()) listener.onBackPressed();
        super.onBackPressed();
    }

    /**
     * A listener that returns true consumes the key; otherwise the activity handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every listener is asked, even after one has consumed the key, because the |= operator
        // does not short-circuit; for example, false from the first listener and true from the
        // second gives true, and the activity's own handling is skipped.
        boolean consumed = false;
        for (IActivityListener listener : listeners()) {
            consumed |= listener.onKeyDown(keyCode, event);
        }
        return consumed || super.onKeyDown(keyCode, event);
    }
}
