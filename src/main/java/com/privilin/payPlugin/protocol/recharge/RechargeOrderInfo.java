/*
 * Plain value holder for one recharge order: product id, product name, order id, channel and extra
 * text, each with a getter and a setter. All five start as "", so getters return "" rather than
 * null until a setter is called. Setters store whatever they are passed, null included, with no
 * checks.
 */
package com.privilin.payPlugin.protocol.recharge;

public final class RechargeOrderInfo
{

    public RechargeOrderInfo()
    {
        productId = "";
        productName = "";
        orderId = "";
        channel = "";
        extra = "";
    }

    public final void setOrderId(String s)
    {
        orderId = s;
    }

    public final void setChannel(String s)
    {
        channel = s;
    }

    public final void setExtra(String s)
    {
        extra = s;
    }

    public final void setProductId(String s)
    {
        productId = s;
    }

    public final void setProductName(String s)
    {
        productName = s;
    }

    public final String getOrderId()
    {
        return orderId;
    }

    public final String getChannel()
    {
        return channel;
    }

    public final String getExtra()
    {
        return extra;
    }

    public final String getProductId()
    {
        return productId;
    }

    public final String getProductName()
    {
        return productName;
    }

    private String productId;
    private String productName;
    private String orderId;
    private String channel;
    private String extra;
}
