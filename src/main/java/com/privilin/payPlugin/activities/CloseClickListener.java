/*
 * Click handler for the pay web page's close icon; it disables the icon, then asks the host
 * activity to close the page.
 */
package com.privilin.payPlugin.activities;

import android.view.View;
import android.widget.ImageView;

final class CloseClickListener implements View.OnClickListener {
    private ImageView closeButton;
    private PayWebControlActivity hostActivity;

    CloseClickListener(PayWebControlActivity activity, ImageView imageView) {
        this.hostActivity = activity;
        this.closeButton = imageView;
    }

    public final void onClick(View view) {
        // A disabled view ignores further taps, so closePage is not run again while the activity
        // is finishing.
        this.closeButton.setEnabled(false);
        this.hostActivity.closePage();
    }
}
