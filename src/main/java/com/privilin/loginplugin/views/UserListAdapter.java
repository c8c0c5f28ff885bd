/*
 * Adapter for a LoginView's account list: it shows every ZHUserInfo from the SDK's user manager
 * except the one at index 0, each row a 1 px line above a single-line marquee text with the local
 * user name. Rows are built in code once and recycled through an ItemViewHolder tag, and each bind
 * attaches a new UserSelectClickListener for that row's user.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;

public final class UserListAdapter extends BaseAdapter
{
    final LoginView owner;
    /**
     * Fetched once when the adapter is built; counts and rows come from this object, not from a
     * new call to the user manager.
     */
    private ArrayList userList = ZHLoginSDK.getInstance().getUserManager().getUserList();
    private Context context;

    public UserListAdapter(LoginView paramLoginView, Context paramContext)
    {
        this.owner = paramLoginView;
        this.context = paramContext;
    }

    // The first entry is skipped; only the remaining accounts are listed
    public final int getCount()
    {
        // One saved user gives 0 rows; three give 2 rows showing indices 1 and 2.
        return this.userList.size() - 1;
    }

    /**
     * Rows are not looked up through getItem or getItemId: getView reads userList directly and the
     * click listener carries its user.
     */
    public final Object getItem(int paramInt)
    {
        return null;
    }

    public final long getItemId(int paramInt)
    {
        return 0L;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        LinearLayout localLinearLayout;
        ItemViewHolder localItemViewHolder;
        // A recycled row already holds its ItemViewHolder as tag, so only the text and listener
        // are rebound.
        if (paramView != null)
        {
            localLinearLayout = (LinearLayout)paramView;
            localItemViewHolder = (ItemViewHolder)paramView.getTag();
        }
        else
        {
            localItemViewHolder = new ItemViewHolder();
            localLinearLayout = new LinearLayout(this.context);
            // Row height is the owner's rowHeight in dp.
            AbsListView.LayoutParams localLayoutParams1 = new AbsListView.LayoutParams(-1, WeixinLogin.dip2px(this.owner.rowHeight, this.context));
            // Orientation 1 is VERTICAL, so the 1 px line sits above the text.
            localLinearLayout.setOrientation(1);
            localLinearLayout.setLayoutParams(localLayoutParams1);
            localItemViewHolder.icon = new ImageView(this.context);
            // The holder's icon is a full-width, 1 px tall view filled with a solid color, drawn
            // as a separator above each name.
            LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, 1);
            localItemViewHolder.icon.setBackgroundColor(-2368549);
            localItemViewHolder.icon.setLayoutParams(localLayoutParams2);
            localItemViewHolder.label = new ZHAlwaysMarqueeTextView(this.context);
            LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -2);
            localLayoutParams3.gravity = 16;
            // CENTER_VERTICAL (16) with weight 1 lets the label fill the rest of the row height
            // with the name centred vertically.
            localLayoutParams3.weight = 1.0F;
            localItemViewHolder.label.setSingleLine();
            localItemViewHolder.label.setGravity(16);
            localItemViewHolder.label.setPadding(WeixinLogin.dip2px(10, this.context), 0, WeixinLogin.dip2px(8, this.context), 0);
            localItemViewHolder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            localItemViewHolder.label.setTextColor(-10855846);
            localItemViewHolder.label.setTextSize(WeixinLogin.scaleTextSize(this.owner.textSize, this.context));
            localItemViewHolder.label.setLayoutParams(localLayoutParams3);
            localLinearLayout.addView(localItemViewHolder.icon);
            localLinearLayout.addView(localItemViewHolder.label);
            localLinearLayout.setTag(localItemViewHolder);
        }
        // position + 1 matches getCount's skipped entry: row 0 shows user 1.
        ZHUserInfo localZHUserInfo = (ZHUserInfo)this.userList.get(paramInt + 1);
        localItemViewHolder.label.setText(localZHUserInfo.localUserName);
        // A new listener is set on every bind, recycled rows included, so a reused row never keeps
        // the previous row's user.
        localLinearLayout.setOnClickListener(new UserSelectClickListener(this, localZHUserInfo));
        return localLinearLayout;
    }
}
