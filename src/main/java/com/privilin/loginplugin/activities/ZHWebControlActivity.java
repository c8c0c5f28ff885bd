/*
 * Opens the address from the "url" extra in a WebView below a red title bar that shows the
 * "default_title" extra and a close button. onCreate builds the layout, wires the close button to
 * onClick and page events to WebControlViewClient, then enables JavaScript and loads the page.
 * extractTitle is a static helper that pulls a URL-decoded zhtitle value out of a query string.
 * When the activity is destroyed after showing an address that contains the wap pay URL or the
 * close notify URL, it sends an implicit ZH_WEB_CLOSED broadcast.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ZHWebControlActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView;
    private WebView webView;
    private ResourceManager resources;
    private ImageButton closeButton;
    private String url;
    String defaultTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        defaultTitle = intent.getStringExtra("default_title");
        setRequestedOrientation(ZHLoginSDK.screenMode);
        resources = ResourceManager.getInstance(this);
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        RelativeLayout titleLayout = new RelativeLayout(this);
        // The WebView's BELOW rule refers to this id.
        titleLayout.setId(0x100701);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, WeixinLogin.dip2px(50, this));
        titleLayout.setBackgroundColor(0xffc5051b);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleView = new TextView(this);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setTextColor(0xffffffff);
        titleView.setText(defaultTitle);
        titleView.setTextSize(WeixinLogin.scaleTextSize(10, this));
        titleView.setLayoutParams(tvParams);
        closeButton = new ImageButton(this);
        // onClick matches this id to close the activity.
        closeButton.setId(0x100702);
        RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(15, this), WeixinLogin.dip2px(15, this));
        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cParams.rightMargin = WeixinLogin.dip2px(30, this);
		// Normal and pressed images come from ResourceManager; the third state is left null.
		closeButton.setBackgroundDrawable(WeixinLogin.createStateDrawable(resources.getDrawable("zh_close_blue_normal.png"), resources.getDrawable("zh_close_blue_press.png"), null));
        closeButton.setLayoutParams(cParams);
        titleLayout.addView(titleView);
        titleLayout.addView(closeButton);
        webView = new WebView(this);
        RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        wParams.addRule(RelativeLayout.BELOW, 0x100701);
        webView.setLayoutParams(wParams);
        rootLayout.addView(titleLayout);
        rootLayout.addView(webView);
        setContentView(rootLayout);
        closeButton.setOnClickListener(this);
        webView.setWebViewClient(new WebControlViewClient(this));
        // url is kept in a field because onDestroy checks it.
        url = getIntent().getStringExtra("url");
        WebSettings settings = webView.getSettings();
        webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0x100702:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Takes everything after the first "?", splits it on "&", and for each piece containing
     * "zhtitle=" keeps the text after that piece's first "=", decoded as UTF-8. The last matching
     * piece wins, and "" is returned when there is no "?" or no match. Example:
     * "page?a=1&zhtitle=My%20Page" gives "My Page", and "page" gives "". A piece like
     * "a=zhtitle=x" also matches and yields "zhtitle=x".
     */
    static String extractTitle(String path) {
        String name = "";
        if (path.contains("?")) {
            String string = path.substring(path.indexOf("?") + 1);
            String[] params = string.split("&");
            for (int i = 0; i < params.length; i++) {
                if (params[i].contains("zhtitle=")) {
                    try {
                        String n = params[i].substring(params[i].indexOf("=") + 1);
                        // The raw value is stored first, so an encoding failure still returns the
                        // undecoded text.
                        name = n;
                        name = URLDecoder.decode(n, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only addresses containing one of the two ApiUrls values announce that the page was
        // closed.
        if (url.contains(ApiUrls.wapPayUrl) || url.contains(ApiUrls.closeNotifyUrl)) {
            sendBroadcast(new Intent("ZH_WEB_CLOSED"));
        }
    }

}
