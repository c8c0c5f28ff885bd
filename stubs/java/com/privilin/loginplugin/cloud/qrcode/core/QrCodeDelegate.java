package com.privilin.loginplugin.cloud.qrcode.core;

/**
 * Stand-in for the camera QR scanner's callback (a device, not built here). The scanner calls
 * these on the UI thread: once with the decoded text of a QR code per spot, or when the camera
 * cannot be opened.
 */
public interface QrCodeDelegate {

    void onScanQRCodeSuccess(String result);

    void onCameraError();
}
