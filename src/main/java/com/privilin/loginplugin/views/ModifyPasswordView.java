/*
 * Shows a change-password form for the signed-in user and runs a shared edit-password task from
 * it, swapping the form for a loading panel while the task works. The constructor registers the
 * page as a listener on the task, and each listener callback posts message 0 to a handler whose
 * handleMessage calls refreshStatus, so UI updates run on the handler's thread. onClick validates
 * the three inputs and starts the task with a parameter map. refreshStatus reads the task's status
 * and then shows progress, closes the page on success, or clears the inputs and reports the
 * failure. onDestroy unregisters the listener.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.EditPasswordProtocol;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModifyPasswordView extends Page implements View.OnClickListener,AsyncTaskListener
{
	
	/**
	 * Made during construction, so it binds to the constructing thread's Looper. That thread must
	 * have one, and refreshStatus runs on it.
	 */
	private Handler handler = new ResultHandler(this);
    
    private RelativeLayout rootLayout;
    
    /**
     * Package-private, because the static refreshStatus clears these three inputs after a failed
     * attempt.
     */
    EditText oldPwdInput;
    EditText newPwdInput;
    EditText repeatPwdInput;
    
    private Button submitButton;
    
    private ImageView backButton;
    
    private ImageView closeButton;
    
    /**
     * Package-private, because CancelClickListener and refreshStatus drive it directly. It is
     * assigned in createContentView, so it is null until the content view has been built.
     */
    LoadingPanel loadingPanel;
    
    private ResourceManager resources;
    
    /**
     * Obtained from the SDK singleton. This page only adds and removes itself as a listener,
     * starts it from onClick, and stops it after a success.
     */
    EditPasswordProtocol modifyTask;
    
    /**
     * Local display name used in progress, success and failure texts; it is not the value sent
     * with the request.
     */
    String userName;
    
    /**
     * Sent under the "userName" key of the request map when the task starts.
     */
    private String userId;
    
    /**
     * Always holds this; the back button passes it to detachPage.
     */
    private ModifyPasswordView selfRef;
    
    public ModifyPasswordView(PageNavigator navigator, Context context)
    {
        super(navigator, context);
        modifyTask = ZHLoginSDK.getInstance().getEditPasswordProtocol();
        // Registration happens before any content view exists, so a callback arriving early would
        // make refreshStatus use loadingPanel while it is still null.
        modifyTask.addListener(this);
        selfRef = this;
    }

    // Updates the loading panel and the form according to the state of the modify task.
    static void refreshStatus(ModifyPasswordView owner) {
        // Every call re-reads the task's current status; the handler message that triggered it
        // carries no state that this method uses.
        AsyncTask.EStatus status = owner.modifyTask.getStatus();
        // Stopped: the form is shown and cancel is enabled again.
        if (status == AsyncTask.EStatus.Stop) {
            owner.loadingPanel.setLoading(false);
            owner.loadingPanel.setCancelEnabled(true);
        } else if (status == AsyncTask.EStatus.Running) {
            owner.loadingPanel.setLoading(true);
            owner.loadingPanel.setCancelEnabled(false);
            owner.loadingPanel.setMessage(WeixinLogin.getString(owner.context, "zh_modifypwd_notice_registing") + owner.userName);
            owner.loadingPanel.setCancelText(WeixinLogin.getString(owner.context, "zh_modifypwd_modifying"));
        } else if (status == AsyncTask.EStatus.OptSuccess) {
            owner.loadingPanel.setLoading(true);
            owner.loadingPanel.setProgressVisible(true);
            owner.loadingPanel.setCancelEnabled(true);
            Toast.makeText(owner.context, WeixinLogin.getString(owner.context, "zh_modifypwd_success"), Toast.LENGTH_SHORT).show();
            owner.modifyTask.removeListener(owner);
            owner.navigator.detachPage(owner);
            owner.modifyTask.stop();
        } else {
            // All three password fields are cleared, so the user must type them again before
            // retrying.
            owner.repeatPwdInput.setText("");
            owner.oldPwdInput.setText("");
            owner.newPwdInput.setText("");
            // setLoading comes first because it turns the spinner back on; the
            // setProgressVisible(false) call after it is what leaves the spinner off.
            owner.loadingPanel.setLoading(false);
            owner.loadingPanel.setProgressVisible(false);
            owner.loadingPanel.setCancelEnabled(true);
            owner.loadingPanel.setCancelText(WeixinLogin.getString(owner.context, "zh_regist_cancle"));
            // A null or empty error message gives userName plus the generic failure text.
            // Otherwise the server text is appended, for example the failure prefix followed by
            // the message.
            String error = owner.modifyTask.getResult().errorMessage;
            if (error == null || error.length() == 0) {
                owner.loadingPanel.setMessage(owner.userName + WeixinLogin.getString(owner.context, "zh_modifypwd_failed"));
                Toast.makeText(owner.context, owner.userName + WeixinLogin.getString(owner.context, "zh_modifypwd_failed"), Toast.LENGTH_SHORT).show();
            } else {
                owner.loadingPanel.setMessage(owner.userName + WeixinLogin.getString(owner.context, "zh_modifypwd_failederr") + error);
                Toast.makeText(owner.context, owner.userName + WeixinLogin.getString(owner.context, "zh_modifypwd_failederr") + error, Toast.LENGTH_SHORT).show();
            }
        }
    }

	@SuppressWarnings("deprecation")
    @Override
    protected View createContentView(PageNavigator navigator, Context context)
    {
		TextView label;
	    LinearLayout strips;
		resources = ResourceManager.getInstance(context);
		
		rootLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams rootlyt = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		rootLayout.setPadding(WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(10, this.context));
		rootLayout.setLayoutParams(rootlyt);
    	
    	ScrollView coreLayoutContainer=new ScrollView(this.context);
    	RelativeLayout.LayoutParams scrolllyt;
    	// A screenMode of 1 makes the scroll panel match the parent's width. Any other value gives
    	// a fixed 390dip width, and in both cases the panel is centered.
    	if (ZHLoginSDK.screenMode == 1)
    	{
    		scrolllyt = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	}
    	else
    	{
    		scrolllyt = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(390, this.context), LayoutParams.WRAP_CONTENT);
    	}
    	scrolllyt.addRule(RelativeLayout.CENTER_IN_PARENT);
		coreLayoutContainer.setLayoutParams(scrolllyt);
		coreLayoutContainer.setVerticalScrollBarEnabled(false);
		coreLayoutContainer.setHorizontalScrollBarEnabled(false);
		coreLayoutContainer.setBackgroundDrawable(WeixinLogin.createPanelDrawable(Color.WHITE, Paint.Style.FILL, this.context));
		coreLayoutContainer.setPadding(0, 0, 0, WeixinLogin.dip2px(25, this.context));
		rootLayout.addView(coreLayoutContainer);
    	
		// Holds both the loading panel container and the form, stacked; LoadingPanel keeps only
		// one of them visible.
		RelativeLayout formPanel = new RelativeLayout(this.context);
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		formPanel.setLayoutParams(lytp);
		formPanel.setGravity(Gravity.CENTER);
		lytp.gravity=Gravity.CENTER;
		coreLayoutContainer.addView(formPanel);

		RelativeLayout coreLayout = new RelativeLayout(this.context);
		// Reuses formPanel's params object, so both get the same match-parent width and centered
		// gravity.
		coreLayout.setLayoutParams(lytp);
		
		label =new TextView(this.context);
		label.setId(0x100401);
		RelativeLayout.LayoutParams lytp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, WeixinLogin.dip2px(40, this.context));
		lytp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lytp2.bottomMargin = WeixinLogin.dip2px(10, this.context);
        label.setTextColor(0xFF5A5A5A);
        label.setTextSize(WeixinLogin.scaleTextSize(13, this.context));
        label.getPaint().setFakeBoldText(true);
        label.setGravity(Gravity.CENTER);
        label.setText(WeixinLogin.getString(this.context, "zh_modifypwd_title"));
        label.setLayoutParams(lytp2);
        
        strips = new LinearLayout(this.context);
        strips.setId(0x100506);
        RelativeLayout.LayoutParams lytp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Anchors the input column below the title through the title's id set above; changing that
        // id without changing this rule would break the stacking.
        lytp3.addRule(RelativeLayout.BELOW, 0x100401);
        lytp3.bottomMargin = WeixinLogin.dip2px(10, this.context);
        lytp3.leftMargin = WeixinLogin.dip2px(40, this.context);
        lytp3.rightMargin = WeixinLogin.dip2px(40, this.context);
        strips.setGravity(Gravity.CENTER);
        strips.setOrientation(LinearLayout.VERTICAL);
        strips.setLayoutParams(lytp3);
        
        oldPwdInput = new EditText(this.context);
        oldPwdInput.setId(0x100104);
        // One params object is shared by all three inputs, so each is 40dip tall with a 10dip top
        // margin.
        LinearLayout.LayoutParams lytp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(40, this.context));
        lytp4.topMargin = WeixinLogin.dip2px(10, this.context);
        oldPwdInput.setPadding(WeixinLogin.dip2px(8, this.context), 0, WeixinLogin.dip2px(8, this.context), 0);
        oldPwdInput.setGravity(Gravity.LEFT);
        oldPwdInput.setGravity(Gravity.CENTER_VERTICAL);
        oldPwdInput.setSingleLine(true);
        oldPwdInput.setTextSize(WeixinLogin.scaleTextSize(11, this.context));
        oldPwdInput.setTextColor(0xFF333333);
        oldPwdInput.setHintTextColor(0xFF999999);
        oldPwdInput.setHint(WeixinLogin.getString(this.context, "zh_modifypwd_oldPwd"));
        oldPwdInput.setBackgroundDrawable(WeixinLogin.createDrawableSelector(WeixinLogin.createRoundRectDrawable(2, 0xFFDDDDDD, 0xFFEEEEEE, 6),null,WeixinLogin.createRoundRectDrawable(2, 0xFFF8302B, 0xFFEEEEEE, 6)));
        oldPwdInput.setCursorVisible(true);
        // The password variation masks the typed characters; the same type is used for all three
        // fields.
        oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPwdInput.setLayoutParams(lytp4);
        
        
        newPwdInput = new EditText(this.context);
        newPwdInput.setId(0x100104);
        newPwdInput.setPadding(WeixinLogin.dip2px(8, this.context), 0, WeixinLogin.dip2px(8, this.context), 0);
        newPwdInput.setGravity(Gravity.LEFT);
        newPwdInput.setGravity(Gravity.CENTER_VERTICAL);
        newPwdInput.setSingleLine(true);
        newPwdInput.setTextSize(WeixinLogin.scaleTextSize(11, this.context));
        newPwdInput.setTextColor(0xFF333333);
        newPwdInput.setHintTextColor(0xFF999999);
        newPwdInput.setBackgroundDrawable(WeixinLogin.createDrawableSelector(WeixinLogin.createRoundRectDrawable(2, 0xFFDDDDDD, 0xFFEEEEEE, 6),null,WeixinLogin.createRoundRectDrawable(2, 0xFFF8302B, 0xFFEEEEEE, 6)));
        newPwdInput.setCursorVisible(true);
        newPwdInput.setHint(WeixinLogin.getString(this.context, "zh_modifypwd_newpwd_hint"));
        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdInput.setLayoutParams(lytp4);
        
        repeatPwdInput = new EditText(this.context);
        repeatPwdInput.setId(0x100105);
        repeatPwdInput.setPadding(WeixinLogin.dip2px(8, this.context), 0, WeixinLogin.dip2px(8, this.context), 0);
        repeatPwdInput.setGravity(Gravity.LEFT);
        repeatPwdInput.setGravity(Gravity.CENTER_VERTICAL);
        repeatPwdInput.setSingleLine(true);
        repeatPwdInput.setTextSize(WeixinLogin.scaleTextSize(11, this.context));
        repeatPwdInput.setTextColor(0xFF333333);
        repeatPwdInput.setHintTextColor(0xFF999999);
        repeatPwdInput.setBackgroundDrawable(WeixinLogin.createDrawableSelector(WeixinLogin.createRoundRectDrawable(2, 0xFFDDDDDD, 0xFFEEEEEE, 6),null,WeixinLogin.createRoundRectDrawable(2, 0xFFF8302B, 0xFFEEEEEE, 6)));
        repeatPwdInput.setCursorVisible(true);
        repeatPwdInput.setHint(WeixinLogin.getString(this.context, "zh_modifypwd_repwd_hint"));
        repeatPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPwdInput.setLayoutParams(lytp4);
        
        strips.addView(oldPwdInput);
        strips.addView(newPwdInput);
        strips.addView(repeatPwdInput);
        
        submitButton = new Button(this.context);
        submitButton.setId(0x100502);
        RelativeLayout.LayoutParams lbtnlyt = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(40, this.context));
        lbtnlyt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the submit button under the input column through that column's id.
        lbtnlyt.addRule(RelativeLayout.BELOW, 0x100506);
        lbtnlyt.leftMargin = WeixinLogin.dip2px(40, this.context);
        lbtnlyt.rightMargin = WeixinLogin.dip2px(40, this.context);
        submitButton.setTextSize(WeixinLogin.scaleTextSize(11, this.context));
        submitButton.setBackgroundDrawable(WeixinLogin.createColorSelector(0xFFC5051B, 0xFFF8302B));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setText(WeixinLogin.getString(this.context, "zh_modifypwd_title"));
        submitButton.setLayoutParams(lbtnlyt);
        
        backButton = new ImageButton(this.context);
        backButton.setId(0x100504);
        RelativeLayout.LayoutParams lbkbtnlyt = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30,this.context),WeixinLogin.dip2px(30,this.context));
        lbkbtnlyt.topMargin=WeixinLogin.dip2px(5, this.context);
        lbkbtnlyt.leftMargin=WeixinLogin.dip2px(5, this.context);
        // Pinned to the top-left corner of coreLayout, overlapping the title row; the close button
        // sits in the top-right.
        lbkbtnlyt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lbkbtnlyt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backButton.setBackgroundColor(0x00000000);
        backButton.setPadding(WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context));
        backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backButton.setImageDrawable(WeixinLogin.createDrawableSelector(resources.getDrawable("back_w_normal.png"), resources.getDrawable("back_w_press.png"), null));
        backButton.setLayoutParams(lbkbtnlyt);
        
        closeButton = new ImageButton(this.context);
        closeButton.setId(0x100505);
        RelativeLayout.LayoutParams lclbtnlyt = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30,this.context),WeixinLogin.dip2px(30,this.context));
        lclbtnlyt.topMargin=WeixinLogin.dip2px(5, this.context);
        lclbtnlyt.rightMargin=WeixinLogin.dip2px(5, this.context);
        lclbtnlyt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lclbtnlyt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setBackgroundColor(0x00000000);
        closeButton.setPadding(WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context), WeixinLogin.dip2px(5, this.context));
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setImageDrawable(WeixinLogin.createDrawableSelector(resources.getDrawable("close_w_normal.png"), resources.getDrawable("close_w_press.png"), null));
        closeButton.setLayoutParams(lclbtnlyt);
		
        
        coreLayout.addView(label);
        coreLayout.addView(strips);
        coreLayout.addView(submitButton);
        coreLayout.addView(backButton);
        coreLayout.addView(closeButton);
        // coreLayout becomes the loading panel's form view, so setLoading toggles it against the
        // panel. The constructor leaves the form showing.
        loadingPanel = new LoadingPanel(this.context, coreLayout, 0xFF6898CF, 0xFF5585C3);
        // The container is added before the form. Because only one of them is visible at a time,
        // the stacking order does not hide either one.
        formPanel.addView(loadingPanel.getContainer());
        formPanel.addView(coreLayout);

        // User info is read while the view is built, so userName is set before any status message
        // is composed.
        this.userName = ZHLoginSDK.getInstance().getUserInfo().localUserName;
        this.userId = ZHLoginSDK.getInstance().getUserInfo().userId;
        // Cancel only hides the panel; it does not stop the task.
        loadingPanel.setCancelListener(new CancelClickListener(this));

		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootLayout;
    }

	@Override
	public void onResult(AsyncTask asyncTask, TaskResult result) {
		// Each callback sends message 0. result.code rides in arg1, but refreshStatus decides from
		// the task's status, so all three callbacks lead to the same refresh.
		Message message = new Message();
        message.what = 0;
        message.arg1 = result.code;
        handler.sendMessage(message);
	}

	@Override
	public void onStarted() {
        handler.sendEmptyMessage(0);
	}

	@Override
	public void onStopped() {
        handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View view) {
		// The three clickable views have different ids, so comparing ids picks the branch.
		if (view.getId() == submitButton.getId())
		{
			String newPwdSrc = newPwdInput.getText().toString();
			String newPwdRepeat = repeatPwdInput.getText().toString();
			// The result list carries a Boolean pass flag at index 0 and, on failure, a message at
			// index 1.
			ArrayList<Object> list = WeixinLogin.checkPasswordInput(context, userName, oldPwdInput.getText().toString(), newPwdSrc, newPwdRepeat);
			
			// A null or empty result does nothing: no request is sent and no message is shown.
			if(list!=null&&list.size()>0){
				if((Boolean)list.get(0)){
					HashMap map = new HashMap();
					// The account id, not the display name, goes under this key.
					map.put("userName", userId);
					map.put("oldPwd", oldPwdInput.getText().toString());
					map.put("newPwd", newPwdInput.getText().toString());
					map.put("token", ZHLoginSDK.getInstance().getAccountManager().getToken());
					map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
					// Starting the task should lead to onStarted and then refreshStatus, which
					// switches the view to the loading panel.
					modifyTask.start(map);
				}
				else{
					CustomToast.makeText(context, list.get(1).toString(), Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(view.getId() == backButton.getId())
		{
		    // Back removes only this page from the navigator.
		    navigator.detachPage(this.selfRef);
		}
		else if(view.getId() == closeButton.getId())
		{
		    // Close hides whichever page is on top instead of detaching this one.
		    navigator.hideTopPage();
		}
		
	}
	
	@Override
    protected void onDestroy()
    {
        // Unregistering stops the shared task from calling into a destroyed page; the null check
        // covers a missing task from the SDK.
        if (modifyTask != null)
            modifyTask.removeListener(this);
    }
}
