/*
 * Process-wide cache of five text sizes, each computed once by WeixinLogin.scaleTextSize from the
 * base values 7, 8, 9, 10 and 13. Named aliases map screen roles onto these sizes.
 */
package com.privilin.payPlugin.view;

import android.content.Context;

import com.privilin.loginplugin.manager.WeixinLogin;

public class SDKTextSize {
    
    private static SDKTextSize instance;
    private int tinySize;
    private int smallSize;
    private int mediumSize;
    private int normalSize;
    private int largeSize;
    
    private SDKTextSize(Context context){
        tinySize = WeixinLogin.scaleTextSize(7, context);
        smallSize = WeixinLogin.scaleTextSize(8, context);
        mediumSize = WeixinLogin.scaleTextSize(9, context);
        normalSize = WeixinLogin.scaleTextSize(10, context);
        largeSize = WeixinLogin.scaleTextSize(13, context);
    }
    
    /**
     * Synchronized, so only one instance is built. The first caller's context fixes every size,
     * and contexts passed later are ignored.
     */
    public synchronized static SDKTextSize getInstance(Context context){
        if(instance == null){
            instance = new SDKTextSize(context);
        }
        return instance;
    }
    
    public final int getTinySize(){
        return tinySize;
    }
    
    public final int getSmallSize(){
        return smallSize;
    }
    
    public final int getMediumSize(){
        return mediumSize;
    }
    
    public final int getNormalSize(){
        return normalSize;
    }
    
    public final int getLargeSize(){
        return largeSize;
    }

    /** 信息行（账号、商品、金额、余额）的字号。 */
    public final int getInfoTextSize(){
        return getNormalSize();
    }

    /** 客服电话等提示行的字号。 */
    public final int getNoticeTextSize(){
        return getMediumSize();
    }

    /**
     * Resolves through getNoticeTextSize to the medium size, so changing that alias also changes
     * the hint size.
     */
    public final int getHintTextSize(){
        return getNoticeTextSize();
    }
}
