/*
 * Receives PreferentiaActivityItem taps: onClick from its text column, onIconClick from its icon
 * or the rest of the row.
 */
package com.privilin.payPlugin.view;

interface PreferentiaListener {

    public abstract void onIconClick();

    public abstract void onClick();
}
