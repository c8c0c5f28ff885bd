/*
 * Holds the parsed reply of the activity query: a PropsInfo, three text fields and two lists of
 * three-entry String arrays, filled through setters by GetActivityRequest.parseResponse and read
 * back through getters. The constructor starts each String at "" and both lists empty, so a reply
 * lacking a key leaves a default instead of null; props alone stays null until setProps is called.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.util.ArrayList;

public final class ActivityInfo
{

    public ActivityInfo()
    {
        title = "";
        lTitle = "";
        vipPrivilege = "";
        // Each setter stores the reference it is given, so a list passed to setActPrices or
        // setPriceOptions is shared with the caller rather than copied.
        actPrices = new ArrayList();
        priceOptions = new ArrayList();
    }

    public final void setActPrices(ArrayList arraylist)
    {
        actPrices = arraylist;
    }

    public final PropsInfo getProps()
    {
        return props;
    }

    public final void setVipPrivilege(String s)
    {
        vipPrivilege = s;
    }

    public final void setLTitle(String s)
    {
        lTitle = s;
    }

    public final void setProps(PropsInfo propsinfo)
    {
        props = propsinfo;
    }

    public final void setPriceOptions(ArrayList arraylist)
    {
        priceOptions = arraylist;
    }

    public final String getVipPrivilege()
    {
        return vipPrivilege;
    }

    public final String getLTitle()
    {
        return lTitle;
    }

    public final ArrayList getActPrices()
    {
        return actPrices;
    }

    public final ArrayList getPriceOptions()
    {
        return priceOptions;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String s)
    {
        title = s;
    }

    private PropsInfo props;
    private String title;
    private String lTitle;
    private String vipPrivilege;
    private ArrayList actPrices;
    private ArrayList priceOptions;
}
