/*
 * Custom view that draws one horizontal gray dashed line along its top edge. Each constructor sets
 * a 10dp stroke width, and onDraw strokes a fixed-length path with a dash effect each time the
 * view is drawn.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.privilin.loginplugin.manager.WeixinLogin;

public class DashedLineView extends View {

    private Context     mContext;
    private int         strokeWidth;

    public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        strokeWidth = WeixinLogin.dip2px(10, context);
    }
    
    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        strokeWidth = WeixinLogin.dip2px(10, context);
    }
    
    public DashedLineView(Context context) {
        super(context);
        this.mContext = context;
        strokeWidth = WeixinLogin.dip2px(10, context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint, Path and effect are made on every draw; nothing is cached between frames.
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xFF666666);
        p.setStrokeWidth(strokeWidth);
        Path path = new Path();
        path.moveTo(0, 1);
        // The line runs 480dp from x = 0, whatever the view's measured width.
        path.lineTo(WeixinLogin.dip2px(240 * 2, mContext), 1);
        // Intervals {5, 5, 5, 5} give 5px dashes with 5px gaps, and phase 1 shifts the pattern 1px
        // along the path.
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        p.setPathEffect(effects);
        canvas.drawPath(path, p);
    }
    
}
