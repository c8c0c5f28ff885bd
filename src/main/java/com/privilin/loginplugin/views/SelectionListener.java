/*
 * Callback fired when an item is selected; it carries no index.
 */
package com.privilin.loginplugin.views;

public abstract interface SelectionListener
{
  public abstract void onItemSelected();
}
