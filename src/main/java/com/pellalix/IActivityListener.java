/*
 * Declares one abstract callback for each activity event that MainActivity relays, so a subclass
 * must implement every one, even the events it ignores. A listener is registered through
 * MainActivity.ListenActivityEvents and receives the same arguments the activity received.
 */
package com.pellalix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Receives the activity events that MainActivity forwards to each registered listener.
 */
public abstract class IActivityListener {

    /**
     * Called after the activity has stored itself for MainActivity.Get() and called
     * Accessor.Singleton(), so both are in place when this runs.
     */
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * Heard before super.onBackPressed(), which by default finishes the activity.
     */
    public abstract void onBackPressed();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
