package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;

final class UserSelectClickListener
        implements View.OnClickListener
{
    private ZHUserInfo info;
    private UserListAdapter adapter;

    UserSelectClickListener(UserListAdapter paramUserListAdapter, ZHUserInfo paramZHUserInfo)
    {
        this.adapter = paramUserListAdapter;
        this.info = paramZHUserInfo;
    }

    /**
     * Fills the account field with the chosen name and empties the password, then closes the dropdown only if its content
     * is on screen.
     */
    public final void onClick(View paramView)
    {
        this.adapter.owner.accountInput.setText(this.info.localUserName);
        // Another account: the saved-token placeholder of the last user must not be sent as its
        // password.
        this.adapter.owner.passwordInput.setText("");
        if (this.adapter.owner.dropdownContent.isShown())
            this.adapter.owner.dropdownPopup.dismiss();
    }
}
