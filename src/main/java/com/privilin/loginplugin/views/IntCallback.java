/*
 * Callback carrying one int value each time that value changes.
 */
package com.privilin.loginplugin.views;

public abstract interface IntCallback
{
  public abstract void onValueChanged(int paramInt);
}
