/*
 * A CheckBox that draws its own background, button drawable and label instead of the default
 * layout. onMeasure sets the measured size and stores contentWidth, the width of the button plus
 * the gap and label. onDraw uses contentWidth to place that block horizontally by gravity, so
 * drawing relies on a measure pass having run first. setButtonDrawable keeps its own reference to
 * the button image, because both methods read that field.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class ZHCustomCheckBox extends CheckBox {

	private Drawable buttonDrawable;
	private int contentWidth = 0;

	public ZHCustomCheckBox(Context context) {
		super(context);
	}

	public ZHCustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZHCustomCheckBox(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Paints in three layers: the background stretched over the whole view, then the button at the
	 * computed left edge, then the label after it. Each part is placed vertically from the
	 * vertical gravity bits.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int[] drawableState = getDrawableState();
		Drawable d = getBackground();

		int width = getWidth();
		int height = getHeight();
		int left = 0;
		int paddingLeft = this.getPaddingLeft();
		int paddingRight = this.getPaddingRight();
		int paddingTop = this.getPaddingTop();
		int paddingBottom = this.getPaddingBottom();
		int gravity = this.getGravity();
		int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		int textGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

		String text = this.getText().toString();
		TextPaint paint = this.getPaint();
		paint.setColor(this.getTextColors().getColorForState(
				drawableState, Color.BLACK));
		float textWidth = 0.0f;
		if (text != null && text.length() != 0) {
			textWidth = Layout.getDesiredWidth(text, paint);
		}
		// Drops the fractional part so the text x position stays on whole pixels.
		textWidth =(int) textWidth;

		// Horizontal placement of the whole button-plus-text block; for example width 300 and
		// contentWidth 120 centred gives left = 90. LEFT and any unmatched gravity keep left at 0,
		// which ignores paddingLeft.
		switch (textGravity) {
		case Gravity.LEFT:
			left = 0;
			break;
		case Gravity.CENTER_HORIZONTAL:
			left = (width - contentWidth) >> 1;
			break;
		case Gravity.RIGHT:
			left = width - paddingRight - contentWidth;
			break;
		default:
			break;
		}

		if (d != null) {
			d.setBounds(0, 0, width, height);
			d.draw(canvas);
		}

		if (buttonDrawable != null) {

			// Copies the view's pressed and checked state into the drawable so it shows the
			// matching image.
			buttonDrawable.setState(drawableState);

			int buttonWidth = buttonDrawable.getIntrinsicWidth();
			int buttonHeight = buttonDrawable.getIntrinsicHeight();

			// If the vertical gravity is none of the three cases, the bounds are not set here and
			// the drawable keeps its previous bounds.
			switch (verticalGravity) {
			case Gravity.TOP:
				buttonDrawable.setBounds(left, paddingTop, left + buttonWidth,
						paddingTop + buttonHeight);
				break;
			case Gravity.CENTER_VERTICAL:
				buttonDrawable.setBounds(left, (height - buttonHeight) >> 1,
						left + buttonWidth, ((height - buttonHeight) >> 1) + buttonHeight);
				break;
			case Gravity.BOTTOM:
				buttonDrawable.setBounds(left, height - paddingBottom
						- buttonHeight, left + buttonWidth, height
						- paddingBottom);
				break;
			}

			buttonDrawable.draw(canvas);

			// paddingLeft is used as the gap between button and text, matching the gap onMeasure
			// adds to contentWidth.
			left += (buttonWidth + paddingLeft);
		}

		if (textWidth > 0) {
			Paint.FontMetrics fm = paint.getFontMetrics();

			// Line height rounded up; the baseline cases below subtract descent so the glyphs fit
			// inside that height.
			float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
			float textVPadding = 0.0f;

			// baseline of the text for the vertical gravity
			switch (verticalGravity) {
			case Gravity.TOP:
				textVPadding = textHeight - fm.descent + paddingTop;
				break;
			case Gravity.CENTER_VERTICAL:
				// Centres the line box and then moves up by the descent to reach the baseline,
				// e.g. height 100, textHeight 40, descent 8 gives 40 + 30 - 8 = 62.
				textVPadding = (textHeight + (height - textHeight )/ 2) - fm.descent;
				break;
			case Gravity.BOTTOM:
				textVPadding = height - paddingBottom - fm.descent;
				break;
			}
			canvas.drawText(text, left, textVPadding, paint);
		}
	}

	/**
	 * Width comes from super only for match-parent, fixed or weighted widths; otherwise it is
	 * built from the content. Height is the taller of text and button plus the vertical padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super supplies the measured width used by the match-parent, fixed and weighted cases.
		// setMeasuredDimension at the end replaces both dimensions.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int paddingTop = this.getPaddingTop();
		int paddingBottom = this.getPaddingBottom();

		ViewGroup.LayoutParams lp = this.getLayoutParams();

		int width = 0;

		if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.width > 0) {
			width = this.getMeasuredWidth();
		} else if (lp instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
			if (llp.weight != 0) {
				width = this.getMeasuredWidth();
			} else {
				width = -1;
			}
		} else {
			width = -1;
		}

		int buttonWidth = 0;
		if (buttonDrawable != null) {
			buttonWidth = buttonDrawable.getIntrinsicWidth();
		}

		int textWidth = 0;
		int textHeight = 0;
		String text = this.getText().toString();
		TextPaint paint = this.getPaint();
		paint.setTextSize(this.getTextSize());

		if (text != null && text.length() != 0) {
			paint.measureText(text);
		}
		// Label width rounded up to whole pixels; an empty string measures 0, which selects the
		// button-only width below.
		textWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(text, paint));

		Paint.FontMetrics fm = paint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// -1: width follows the content
		if (width == -1) {
			if (textWidth != 0) {
				width = textWidth + buttonWidth + this.getPaddingLeft();
			} else {
				width = buttonWidth;
			}
		}
		// Recomputed on every measure and read by onDraw for gravity placement; the paddingLeft
		// gap counts only when there is text.
		contentWidth = buttonWidth;

		if (textWidth > 0) {
			contentWidth += textWidth + this.getPaddingLeft();
		}
		// For example textHeight 40, a button 48 tall and padding 4 + 4 give 56.
		int height = textHeight + paddingTop + paddingBottom;

		if (buttonDrawable != null && textHeight < buttonDrawable.getIntrinsicHeight()) {
			height = buttonDrawable.getIntrinsicHeight() + paddingTop + paddingBottom;
		}
		
		setMeasuredDimension(width, height);
	}

	/**
	 * Keeps a reference to the drawable, because the custom onDraw and onMeasure need its
	 * intrinsic size and state.
	 */
	@Override
	public void setButtonDrawable(Drawable d) {
		buttonDrawable = d;
		super.setButtonDrawable(d);
	}

}
