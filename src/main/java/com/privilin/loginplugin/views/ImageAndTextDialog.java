/*
 * Activity that shows one picture described by the ZHMessageInfo passed in the "messageInfo"
 * extra, with a 30dp icon from dialog_close.png pinned to the picture's top-right corner. onCreate
 * sends message 1 to the SDK handler for this activity, sizes the picture from the screen size in
 * dp according to ZHLoginSDK.screenMode, reports an analytics event, sets a bundled loading image
 * and hands the matching URL to ImageLoader. Taps on the picture go to ImageAndTextClickListener,
 * taps on the icon to ImageAndTextFinishClickListener, and a first back-key press is swallowed.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.payPlugin.utils.ImageLoader;

public class ImageAndTextDialog extends Activity
{
    /**
     * Set only when the intent carries extras; otherwise it stays null and the picture gets no
     * image or click listener.
     */
    ZHMessageInfo messageInfo;
    private ImageView imageView;
    /**
     * Screen width in dp, from px2dip on the display's pixel width; the sizing below works in dp
     * and converts back with dip2px.
     */
    private int width;
    private int height;

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Message 1 goes to the handler the SDK returns for this activity before any view is
        // built.
        Handler localHandler = ZHLoginSDK.getInstance().getHandler(this);
        Message localMessage1 = localHandler.obtainMessage();
        localMessage1.what = 1;
        localHandler.sendMessage(localMessage1);
        this.width = WeixinLogin.px2dip(this, getWindow().getWindowManager().getDefaultDisplay().getWidth());
        this.height = WeixinLogin.px2dip(this, getWindow().getWindowManager().getDefaultDisplay().getHeight());
        RelativeLayout localRelativeLayout1 = new RelativeLayout(this);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
        localRelativeLayout1.setLayoutParams(localLayoutParams1);
        // Color 0 makes the container itself transparent.
        localRelativeLayout1.setBackgroundColor(0);
        this.imageView = new ImageView(this);
        // The icon's ALIGN_RIGHT and ALIGN_TOP rules refer to this id, so the two values must stay
        // equal.
        this.imageView.setId(1114115);
        Object localObject;
        // Mode 0 sizes from the width: 800 dp wide gives 3*(800/4)=600 by 800/2=400 dp. Any other
        // mode sizes from the height: 800 dp tall gives 400 by 600 dp. Integer division runs
        // first, so 803 dp gives the same 600.
        if (ZHLoginSDK.screenMode == 0)
            localObject = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(3 * (this.width / 4), this), WeixinLogin.dip2px(this.width / 2, this));
        else {
            localObject = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(this.height / 2, this), WeixinLogin.dip2px(3 * (this.height / 4), this));
        }
        ((RelativeLayout.LayoutParams)localObject).addRule(13);
        // The CENTER_IN_PARENT rule (13) added just above centres the picture in the container.
        this.imageView.setLayoutParams((RelativeLayout.LayoutParams)localObject);
        ImageView localImageView = new ImageView(this);
        localImageView.setId(1048577);
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, this), WeixinLogin.dip2px(30, this));
        // ALIGN_RIGHT (7) and ALIGN_TOP (6) against the picture's id put the 30dp icon over the
        // picture's top-right corner, inside its bounds.
        localLayoutParams2.addRule(7, 1114115);
        localLayoutParams2.addRule(6, 1114115);
        localImageView.setLayoutParams(localLayoutParams2);
        localImageView.setBackgroundDrawable(ResourceManager.getInstance(this).getDrawable("dialog_close.png"));
        // The icon's listener is set whether or not extras are present.
        localImageView.setOnClickListener(new ImageAndTextFinishClickListener(this));
        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null)
        {
            this.messageInfo = ((ZHMessageInfo)localBundle.getSerializable("messageInfo"));
            DataAnalysisProtocol localDataAnalysisProtocol = new DataAnalysisProtocol(this);
            String[] arrayOfString = new String[2];
            arrayOfString[0] = ""+this.messageInfo.getImageAndTextMessage().getId();
            arrayOfString[1] = ""+this.messageInfo.getType();
            // Event "6"/"101" carries the message id and type joined by WeixinLogin.joinParams.
            localDataAnalysisProtocol.report("6", "101", WeixinLogin.joinParams(arrayOfString), this);
            String str;
            // Mode 0 pairs the 480x320 placeholder with the h URL, other modes the 320x480
            // placeholder with the v URL, matching the wide or tall frame chosen above.
            if (ZHLoginSDK.screenMode == 0)
            {
                this.imageView.setImageDrawable(ResourceManager.getInstance(this).getDrawable("loading480x320.png"));
                str = this.messageInfo.getImageAndTextMessage().gethPictrueUrl();
            }
            else
            {
                this.imageView.setImageDrawable(ResourceManager.getInstance(this).getDrawable("loading320x480.png"));
                str = this.messageInfo.getImageAndTextMessage().getvPictrueUrl();
            }
            // The placeholder is set first; ImageLoader then gets this view and the chosen URL.
            new ImageLoader().loadImage(this.imageView, str);
            this.imageView.setOnClickListener(new ImageAndTextClickListener(this));
        }
        // RelativeLayout draws children in the order added, so adding the icon last keeps it on
        // top of the picture.
        localRelativeLayout1.addView(this.imageView);
        localRelativeLayout1.addView(localImageView);
        setContentView(localRelativeLayout1);
    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        // Swallow the back key so the dialog can only be closed by its buttons
        if ((paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0))
            return true;
        // Other keys, and repeated back-key events from a held key, fall through to the default
        // handling.
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    protected void onStart()
    {
        super.onStart();
    }
}
