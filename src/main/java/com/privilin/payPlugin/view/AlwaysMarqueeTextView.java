/*
 * There is only the one-argument constructor, so this view is created from code rather than
 * inflated from XML.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.text.TextUtils;

import com.privilin.loginplugin.views.ZHAlwaysMarqueeTextView;

/**
 * 支付页公告栏的跑马灯文字：与 ZHAlwaysMarqueeTextView 同一个控件（总当作有焦点），
 * 这里再把省略方式定为跑马灯并一直滚动，调用方只需 setSingleLine。
 */
public class AlwaysMarqueeTextView extends ZHAlwaysMarqueeTextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 makes the marquee repeat without end.
		setMarqueeRepeatLimit(-1);
	}
}
