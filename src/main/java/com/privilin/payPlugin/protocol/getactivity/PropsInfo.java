/*
 * A plain holder for one prop card: every field is a String stored exactly as set, with no parsing
 * or checks, and each getter returns the last value set, or null if none was set.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.io.Serializable;

/**
 * 一个道具（充值返利卡等）：id、名称、返利比例、数量、规则、有效期和状态（"1" 表示可用）。
 * 来自 getactivity、道具列表和消息中心；作为 Intent 附加数据 "prop" 在页面间传递，所以可序列化。
 */
public class PropsInfo implements Serializable
{
    /**
     * Kept fixed so that an instance passed between pages as the "prop" Intent extra reads back
     * against the same class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * BaseRechargeView treats a null or empty id as no card, and sends this id as the return card
     * id while the card is ticked.
     */
    private String id;
    private String name;
    private String propsType;
    /**
     * Kept as text. BaseRechargeView shows it between two string resources to build the rebate
     * line, so it is never parsed.
     */
    private String scale;
    private String count;
    private String rule;
    private String begin_time;
    private String time;
    private String state;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPropsType(String propsType)
    {
        this.propsType = propsType;
    }

    /** 返利比例。 */
    public String getScale()
    {
        return scale;
    }

    public void setScale(String scale)
    {
        this.scale = scale;
    }

    public String getCount()
    {
        return count;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public String getRule()
    {
        return rule;
    }

    public void setRule(String rule)
    {
        this.rule = rule;
    }

    public String getBegin_time()
    {
        return begin_time;
    }

    public void setBegin_time(String begin_time)
    {
        this.begin_time = begin_time;
    }

    /** 有效期截止时间。 */
    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }
}
