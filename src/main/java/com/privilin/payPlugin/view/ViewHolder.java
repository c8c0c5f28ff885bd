/*
 * Holds a card-type row's text view so recycled rows reuse it.
 */
package com.privilin.payPlugin.view;

import android.widget.TextView;

public class ViewHolder{
	TextView marqueeText;
}
