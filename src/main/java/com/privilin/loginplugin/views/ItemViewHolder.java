/*
 * Caches the two views of one UserListAdapter row, kept as the row's tag so recycled rows skip
 * rebuilding.
 */
package com.privilin.loginplugin.views;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder
{
    ImageView icon;
    TextView label;
}
