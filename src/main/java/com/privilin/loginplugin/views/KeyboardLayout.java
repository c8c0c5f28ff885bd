package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that detects the soft keyboard by comparing the root view's height with the bottom edge of
 * the visible window frame.
 */
public class KeyboardLayout extends RelativeLayout
{
    private boolean initialized = false;
    private boolean keyboardShown = false;
    private int maxHeight;
    private IntCallback keyboardListener;

    public KeyboardLayout(Context paramContext)
    {
        super(paramContext);
    }

    public KeyboardLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public KeyboardLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    // Reports -1 on first layout, -3 when the soft keyboard appears and -2 when it hides
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        Rect localRect = new Rect();
        getWindowVisibleDisplayFrame(localRect);
        // Any positive difference between root height and visible frame bottom counts as the
        // keyboard being up.
        int i = getRootView().getHeight() - localRect.bottom;
        if (!this.initialized) {
            this.initialized = true;
            // The first layout records the bottom edge; later passes only raise maxHeight, never
            // lower it.
            this.maxHeight = paramInt4;
            if (this.keyboardListener != null)
                this.keyboardListener.onValueChanged(-1);
        }
        else
        {
            int k = this.maxHeight;
            int m = 0;
            if (k >= paramInt4)
                m = 1;
            if (m == 0)
                this.maxHeight = paramInt4;
        }
        // -3 fires on every layout pass while the difference stays positive, not only when it
        // changes; -2 fires once, because keyboardShown is cleared with it.
        if ((this.initialized) && (i > 0)) {
            this.keyboardShown = true;
            if (this.keyboardListener != null)
                this.keyboardListener.onValueChanged(-3);
        }
        if ((this.initialized) && (this.keyboardShown) && (i <= 0)) {
            this.keyboardShown = false;
            if (this.keyboardListener != null)
                this.keyboardListener.onValueChanged(-2);
        }
    }

    protected void onMeasure(int paramInt1, int paramInt2)
    {
        super.onMeasure(paramInt1, paramInt2);
    }

    public void setOnKeyboardStateChangedListener(IntCallback paramIntCallback)
    {
        this.keyboardListener = paramIntCallback;
    }
}
