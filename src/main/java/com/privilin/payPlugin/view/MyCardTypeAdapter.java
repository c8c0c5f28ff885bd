/*
 * Supplies the rows of the card-type drop-down shown in ZHPayCardView's popup. The constructor
 * loads three labels by key, and each row is a LinearLayout holding one marquee text view, reused
 * through a ViewHolder tag. Tapping a row writes the label and its 1-based index into the owning
 * view's cardTypeText, closes the popup if its layout is showing, and resets the arrow to the down
 * drawable.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.ZHAlwaysMarqueeTextView;

import java.util.ArrayList;

//选择cardtype 下来listView
public class MyCardTypeAdapter extends BaseAdapter{

	private Context context;
	//下拉列表 数据
	ArrayList cardTypes;

	/**
	 * The owning page; the click handler writes straight into its package-visible fields, so
	 * cardTypeText, popupLayout, popupWindow, cardTypeArrow and resourceLoader must already be
	 * built when a row is tapped.
	 */
	final ZHPayCardView cardView;

	public MyCardTypeAdapter(ZHPayCardView zhPayCardView,Context context) {
		this.cardView = zhPayCardView;
		this.context = context;
		cardTypes = new ArrayList();
        cardTypes.add(WeixinLogin.getString(context, "zh_card_type_yidong"));
        cardTypes.add(WeixinLogin.getString(context, "zh_card_type_dianxin"));
        cardTypes.add(WeixinLogin.getString(context, "zh_card_type_liantong"));
	}

	@Override
	public int getCount() {
		// The row count comes from the list filled in the constructor.
		return cardTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout layout;
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as tag, so only its text and click
		// listener are refreshed below.
		if(convertView!=null){
			layout = (LinearLayout) convertView;
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			layout = new LinearLayout(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
			layout.setBackgroundDrawable(WeixinLogin.createColorStateDrawable(0xffc5051b, 0xffffffff));
			layout.setPadding(WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(6, context), WeixinLogin.dip2px(6, context), WeixinLogin.dip2px(5, context));
			layout.setMinimumHeight(WeixinLogin.dip2px(40, context));
			layout.setLayoutParams(params);

			holder.marqueeText = new ZHAlwaysMarqueeTextView(context);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_VERTICAL;
			textParams.leftMargin = WeixinLogin.dip2px(10, context);
			textParams.weight = 1.0f;
			holder.marqueeText.setSingleLine();
			holder.marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.marqueeText.setTextColor(0xff333333);
			holder.marqueeText.setTextSize(WeixinLogin.scaleTextSize(7, context));
			holder.marqueeText.setLayoutParams(textParams);
			layout.addView(holder.marqueeText);
			layout.setTag(holder);
		}
		holder.marqueeText.setText((CharSequence)cardTypes.get(position));
		// A fresh listener is set on every bind so the captured position matches the row a
		// recycled view now shows.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                cardView.cardTypeText.setText((CharSequence)cardTypes.get(position));
                // The third row (position 2) stores tag 3; this tag is what the page later sends
                // as the card type.
                cardView.cardTypeText.setTag(position+1);
                if(cardView.popupLayout.isShown()){
                	cardView.popupWindow.dismiss();
                }
                cardView.cardTypeArrow.setBackgroundDrawable(cardView.resourceLoader.getDrawable("zh_btn_arrow_down.png"));
			}
		});
		return layout;
	}
}
