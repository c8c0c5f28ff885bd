package com.privilin.loginplugin.cloud.qrcode.zxing;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.cloud.qrcode.core.QrCodeDelegate;

/**
 * Stand-in for the camera QR scanner view (a device: no camera is driven here). It is a plain
 * view with the members the scan page calls: a scan box with the tip texts, and the camera and
 * spot switches. The host plays the camera: {@link #scan(String)} hands a scanned text to the
 * delegate of the view that is scanning, as the camera would when it decodes a QR code.
 */
public class ZXingView extends FrameLayout {

    /** The view whose camera is on and which is spotting; the one a scan goes to. */
    private static ZXingView scanning;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout scanBox;
    private final TextView tipText;
    private final TextView permissionTipText;
    private QrCodeDelegate delegate;
    private boolean cameraOn;
    private boolean spotting;

    public ZXingView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        scanBox = new LinearLayout(context);
        scanBox.setOrientation(LinearLayout.VERTICAL);
        scanBox.setGravity(Gravity.CENTER);
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setGravity(Gravity.CENTER);
        permissionTipText = new TextView(context);
        permissionTipText.setTextColor(Color.LTGRAY);
        permissionTipText.setGravity(Gravity.CENTER);
        scanBox.addView(tipText);
        scanBox.addView(permissionTipText);
        scanBox.setVisibility(View.INVISIBLE);
        addView(scanBox, new LayoutParams(-1, -1, Gravity.CENTER));
    }

    public void setQrCodeTipText(String text) {
        tipText.setText(text);
    }

    public void setCameraPermissionTipText(String text) {
        permissionTipText.setText(text);
    }

    public void setDelegate(QrCodeDelegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
        stopSpot();
    }

    /** Shows the scan box and decodes until the first hit. */
    public void startSpotAndShowRect() {
        scanBox.setVisibility(View.VISIBLE);
        if (cameraOn) {
            spotting = true;
            scanning = this;
        }
    }

    public void stopSpot() {
        spotting = false;
        if (scanning == this) {
            scanning = null;
        }
    }

    public void hiddenScanRect() {
        scanBox.setVisibility(View.INVISIBLE);
    }

    public View getScanBoxView() {
        return scanBox;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * The camera decoded TEXT: it goes, on the UI thread, to the delegate of the view that is
     * scanning, which then stops spotting (one hit per spot). Returns false when no view is
     * scanning.
     */
    public static boolean scan(final String text) {
        final ZXingView view = scanning;
        if (view == null || !view.spotting || view.delegate == null) {
            return false;
        }
        view.stopSpot();
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                if (view.delegate != null) {
                    view.delegate.onScanQRCodeSuccess(text);
                }
            }
        });
        return true;
    }
}
