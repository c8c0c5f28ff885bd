/*
 * Shows the recharge history as a fixed-size white box with a title, back and close buttons, and a
 * list that swaps with a message when there is nothing to show. createContentView builds the views
 * and binds a RechargeRecordAdapter over the records list. It then asks the ConfigManager from
 * PayController for the current user's records, passing this page as the listener. The result
 * arrives through onGetRecorderSuccess or onGetRecorderFailed, which switch between the list and
 * the message; onDestroy removes the listener from the same manager.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.callback.OnGetRechargeRecorderListener;
import com.privilin.payPlugin.manager.ConfigManager;
import com.privilin.payPlugin.view.adapter.RechargeRecordAdapter;

import java.util.ArrayList;

/**
 * 充值记录界面
 */
public class ZHRechargeHistoryView extends Page implements View.OnClickListener , OnGetRechargeRecorderListener{

	private LinearLayout rootLayout;
    private ListView recordList; 
    private TextView emptyView;
    private RechargeRecordAdapter recordAdapter;
    /**
     * Backing list given to the adapter; this class only assigns it once in createContentView and
     * afterwards only appends to it.
     */
    private ArrayList records;
    /**
     * Lets the anonymous click listener in createContentView reach this page, where a bare this
     * would mean the listener.
     */
    private ZHRechargeHistoryView historyView = this;
    
    private ConfigManager recorderManager;
    
    LoadingDialog loadingDialog;

	public ZHRechargeHistoryView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}
	@Override
	protected final View createContentView(PageNavigator navigator, Context context) {
        records = new ArrayList();
	    loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_doing"));
		// Confirming the loading dialog both dismisses it and finishes this page; the dialog is
		// dismissed right after setup, so the page opens without it.
		loadingDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				historyView.finish();
			}
		});
		loadingDialog.dismiss();
		
		rootLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setLayoutParams(rootParams);
		//白色窗口
		LinearLayout content = new LinearLayout(this.context);
		// The white box has a fixed 340 by 334 size and is centred by rootLayout's CENTER gravity
		// whatever the screen size.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams( 
				WeixinLogin.dip2px(340, this.context), WeixinLogin.dip2px(334,
						this.context));
		
	    Drawable drawable = WeixinLogin.createColorDrawable(0xffffffff, Paint.Style.FILL,
	    		this.context);
		content.setLayoutParams(contentParams);
		content.setBackgroundDrawable(drawable);
		content.setOrientation(LinearLayout.VERTICAL);
		
		rootLayout.addView(content);
		
		//标题、返回需要布局
		RelativeLayout relativeLayout = new RelativeLayout(this.context);
		LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(41, this.context));
		relativeLayout.setLayoutParams(relativeLayoutParams);

		TextView title = new TextView(this.context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);  
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);		 
		title.setLayoutParams(titleParams);
		title.setTextColor(0xff5a5a5a);
		title.getPaint().setFakeBoldText(true);
		title.setTextSize(WeixinLogin.scaleTextSize(13, this.context));
		title.setText(WeixinLogin.getString(this.context, "zh_recharge_history_title"));
		relativeLayout.addView(title);
		ImageView backView = new ImageView(this.context);
		RelativeLayout.LayoutParams backViewParams = new RelativeLayout.LayoutParams(
				WeixinLogin.dip2px(30, this.context), WeixinLogin.dip2px(30, this.context));
		backView.setPadding(WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context)
			, WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context));
		backViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);  
		backViewParams.addRule(RelativeLayout.CENTER_VERTICAL);  
		backViewParams.leftMargin = WeixinLogin.dip2px(5, this.context);
		backViewParams.topMargin = WeixinLogin.dip2px(5, this.context);  
		backView.setLayoutParams(backViewParams);		  
		
	    ResourceManager resources = ResourceManager.getInstance(this.context);
		
        backView.setImageDrawable(WeixinLogin.createStateDrawable(resources
				.getDrawable("back_w_normal.png"), resources
				.getDrawable("back_w_press.png"), null));
		// onClick switches on this id to treat a tap as back, which detaches this page from the
		// navigator.
		backView.setId(0x00100001);
	    backView.setOnClickListener(this);
		relativeLayout.addView(backView);
		ImageView closeView = new ImageView(this.context);
		RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams(
				WeixinLogin.dip2px(30, this.context), WeixinLogin.dip2px(30, this.context));
		closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
		closeViewParams.addRule(RelativeLayout.CENTER_VERTICAL);  
		closeViewParams.rightMargin = WeixinLogin.dip2px(5, this.context);
		closeViewParams.topMargin = WeixinLogin.dip2px(5, this.context);
		closeView.setPadding(WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context)
				, WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context));
		closeView.setLayoutParams(closeViewParams);		
        closeView.setImageDrawable(WeixinLogin.createStateDrawable(resources
				.getDrawable("close_w_normal.png"), resources
				.getDrawable("close_w_press.png"), null));
		// Close has its own id, which onClick maps to hideTopPage instead of detaching the page.
		closeView.setId(0x00100002);
		closeView.setOnClickListener(this);

		relativeLayout.addView(closeView);
		
		ImageView separator = new ImageView(this.context);
		LinearLayout.LayoutParams separatorParam = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(1, this.context));
        separator.setLayoutParams(separatorParam);
        ResourceManager.getInstance(this.context);
         
		separator.setBackgroundColor(0xffdddddd); 
		 
		content.addView(relativeLayout);
		content.addView(separator);
		
		//暂无记录 和list
		LinearLayout listLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		listLayout.setLayoutParams(listLayoutParams);	
		listLayout.setGravity(Gravity.CENTER);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		
		emptyView = new TextView(this.context);
		// The message starts GONE and shares listLayout with the list; until a callback toggles
		// them, the empty list is what shows.
		emptyView.setText("暂无记录");
		emptyView.setTextSize(WeixinLogin.scaleTextSize(13, this.context));
		emptyView.setTextColor(0xff5a5a5a);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		listLayout.addView(emptyView);
		recordList = new ListView(this.context);
		LinearLayout.LayoutParams recordListParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		recordList.setLayoutParams(recordListParams);
		recordList.setBackgroundColor(0xffffffff);
		// A zero cache colour hint and a zero-height divider keep rows on the plain white
		// background with no separators.
		recordList.setCacheColorHint(0);
		recordList.setDividerHeight(WeixinLogin.dip2px(
						0, this.context));
		listLayout.addView(recordList);
		content.addView(listLayout);
		
		recordAdapter = new RechargeRecordAdapter(this.context, records);
		recordList.setAdapter(recordAdapter);
		recorderManager = PayController.getInstance().getConfigManager();
		// The callbacks touch emptyView, recordList and recordAdapter, so the request is sent only
		// after all three exist; the user info comes from the static ZHLoginSDK accessor.
		recorderManager.getRechargeRecords(this, ZHLoginSDK.getUserInfo());
		return rootLayout;
	}
	
	@Override
	public final void onResume() {
		super.onResume();

	}
	@Override
	public final void onShown() {
		super.onShown();
	}
	@Override
	protected final void onDestroy() {
		// The null check covers a destroy before createContentView assigned recorderManager;
		// otherwise this page is removed as a listener from the manager it was passed to.
		if (recorderManager != null) {
			recorderManager.removeRecorderListener(this);  
		}
	}
	@Override
	public void onClick(View view) {
		// Ids 0x00100001 and 0x00100002 are the back and close buttons set in createContentView;
		// any other id is ignored.
		switch(view.getId()) {
		case 0x00100001:
			this.navigator.detachPage(historyView);
			break;
		case 0x00100002:
			this.navigator.hideTopPage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetRecorderFailed(ZHErrorInfo info) {
		// For error code 1003 nothing changes: emptyView stays hidden and the empty list stays
		// visible. Any other code replaces the list with the failure text and also shows a toast.
		if (info.code != 1003) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setText("获取充值记录失败！");
			this.recordList.setVisibility(View.GONE);
			CustomToast.makeText(this.context, "获取充值记录失败！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onGetRecorderSuccess(ArrayList list) {
        // Results are appended, so a second successful callback adds to the earlier rows rather
        // than replacing them; the branch below is chosen on the combined size.
        records.addAll(list);
		if(records.size() != 0) {
			this.recordAdapter.notifyDataSetChanged();
			this.emptyView.setVisibility(View.GONE);
			this.recordList.setVisibility(View.VISIBLE);
		} else {
			// With zero records the message is reset to the default text, which also overwrites
			// any failure text left there.
			this.emptyView.setVisibility(View.VISIBLE);
			this.recordList.setVisibility(View.GONE);
			this.emptyView.setText("暂无记录");
			CustomToast.makeText(this.context, "暂无充值记录", Toast.LENGTH_SHORT).show();
		}	
		
	}

}
