/*
 * Builds a vertical panel holding a status message, a spinner, a hidden icon and a cancel button,
 * and swaps it with a separate form view so that only one of the two is visible. The caller passes
 * the form view in and must add getContainer() to its own layout, because the panel only toggles
 * the two views' visibility. setLoading chooses between panel and form and always turns the
 * spinner back on. A setProgressVisible(false) call therefore takes effect only if it comes after
 * setLoading.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;

public final class LoadingPanel
{
    /**
     * Root of the panel; its visibility is always the opposite of formView's after setLoading
     * runs.
     */
    private LinearLayout container;
    /**
     * Not a child of the container; it is only shown or hidden here, so the caller must place both
     * views in the same parent.
     */
    private View formView;
    private TextView messageText;
    private ProgressBar progressBar;
    private ImageView safetyIcon;
    private Button cancelButton;
    private ResourceManager resources;
    
    /**
     * Builds every child view before setLoading runs at the end, because setLoading and
     * setProgressVisible touch the container, form, spinner and icon and need them all to exist.
     */
    public LoadingPanel(Context context, View content, int progressColor, int btnColor)
    {
        this.resources = ResourceManager.getInstance(context);
        this.formView = content;

        this.container = new LinearLayout(context);
        LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lytp.gravity = Gravity.CENTER;
        // 40dip of horizontal padding on each side, so the full-width children are inset 80dip in
        // total from the container's width.
        this.container.setPadding(WeixinLogin.dip2px(40, context), 0, WeixinLogin.dip2px(40, context), 0);
        this.container.setGravity(Gravity.CENTER);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setLayoutParams(lytp);

        this.messageText = new TextView(context);
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvlp.setMargins(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(15, context), WeixinLogin.dip2px(10, context), 0);
        tvlp.gravity = Gravity.CENTER;
        this.messageText.setText(WeixinLogin.getString(context,"zh_login_logining"));
        this.messageText.setGravity(Gravity.CENTER);
        this.messageText.setTextColor(0xFF5A5A5A);
        this.messageText.setTextSize(WeixinLogin.scaleTextSize(8, context));
        this.messageText.setLayoutParams(tvlp);

        this.progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams pblp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pblp.topMargin = WeixinLogin.dip2px(10, context);
        this.progressBar.setLayoutParams(pblp);
        WeixinLogin.setupProgressBar(context, this.progressBar);
        
        this.safetyIcon = new ImageView(context);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ilp.topMargin = WeixinLogin.dip2px(10, context);
        this.safetyIcon.setBackgroundDrawable(this.resources.getDrawable("zh_safety_icon.png"));
        // The icon starts hidden; only setProgressVisible(false) shows it, in place of the
        // spinner.
        this.safetyIcon.setVisibility(View.GONE);
        this.safetyIcon.setLayoutParams(ilp);
        
        this.cancelButton = new Button(context);
        this.cancelButton.setId(0x100006);
        LinearLayout.LayoutParams lydp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,WeixinLogin.dip2px(40, context));
        lydp.gravity = Gravity.CENTER;
        lydp.topMargin = WeixinLogin.dip2px(10, context);
        this.cancelButton.setLayoutParams(lydp);
        this.cancelButton.setTextSize(WeixinLogin.scaleTextSize(9, context));
        // Both constructor colors go into the cancel button's selector; the spinner is styled by
        // setupProgressBar without them.
        this.cancelButton.setBackgroundDrawable(WeixinLogin.createColorSelector(btnColor, progressColor));
        this.cancelButton.setTextColor(Color.WHITE);
        this.cancelButton.setText(WeixinLogin.getString(context,"zh_login_cancle"));
        this.cancelButton.setLayoutParams(lydp);

        this.container.addView(this.messageText);
        this.container.addView(this.progressBar);
        this.container.addView(this.safetyIcon);
        this.container.addView(this.cancelButton);

        // Starts idle: the container is gone, the form is visible and the spinner is on.
        setLoading(false);
    }

    public final void setCancelListener(View.OnClickListener listener)
    {
        this.cancelButton.setOnClickListener(listener);
    }

    public final void setCancelText(String text)
    {
        this.cancelButton.setText(text);
    }
    
    /**
     * true shows the panel and hides the form; false does the reverse. In both cases the spinner
     * is turned on afterwards.
     */
    public final void setLoading(boolean isLoading)
    {
        if (isLoading)
        {
            this.container.setVisibility(View.VISIBLE);
            this.formView.setVisibility(View.GONE);
        }
        else
        {
            this.container.setVisibility(View.GONE);
            this.formView.setVisibility(View.VISIBLE);
        }
        // This reset runs on every call, so a caller that wants the icon instead of the spinner
        // has to call setProgressVisible(false) after this method, not before.
        setProgressVisible(true);
    }

    public final LinearLayout getContainer()
    {
        return this.container;
    }
    
    public final void hideCancelButton()
    {
        this.cancelButton.setVisibility(View.GONE);
    }

    /**
     * The spinner and the icon are exclusive: exactly one of them is visible after this call.
     */
    public final void setProgressVisible(boolean isProgressVisible)
    {
        if (isProgressVisible)
        {
            this.progressBar.setVisibility(View.VISIBLE);
            this.safetyIcon.setVisibility(View.GONE);
        }
        else
        {
            this.progressBar.setVisibility(View.GONE);
            this.safetyIcon.setVisibility(View.VISIBLE);
        }
    }

    public final void setCancelEnabled(boolean isV)
    {
    	this.cancelButton.setEnabled(isV);
    }
    
    public final void setMessage(String s)
    {
    	this.messageText.setText(s);
    }

}
