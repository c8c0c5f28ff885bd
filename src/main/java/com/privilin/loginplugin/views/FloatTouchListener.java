package com.privilin.loginplugin.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of the float window: a drag moves it and, on release, snaps it to the nearer
 * edge; a tap (within 5 px) opens the user-centre and activity buttons, or closes them when they
 * are open. A shrunk tab comes back to full size as soon as it is touched.
 */
final class FloatTouchListener implements View.OnTouchListener
{
	private final ZHFloateWindow window;
	private int downX;
	private int downY;
	private int lastX;
	private int lastY;
	private boolean dragging;

	FloatTouchListener(ZHFloateWindow window)
	{
		this.window = window;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			ZHFloateWindow.enableAutoShrink(window);
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			window.handler.removeCallbacks(window.hideRunnable);
			if (window.state == FloateState.shrinkToLeft || window.state == FloateState.shrinkToRight)
			{
				ZHFloateWindow.resetToNormal(window, false);
				update();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && ZHFloateWindow.isWithinClickSlop(downX, downY, x, y))
			{
				return true;
			}
			if (!dragging)
			{
				dragging = true;
				ZHFloateWindow.resetToNormal(window, true);
			}
			ZHFloateWindow.windowParams.x += x - lastX;
			ZHFloateWindow.windowParams.y += y - lastY;
			lastX = x;
			lastY = y;
			update();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging)
			{
				window.toggleSide();
			}
			else if (window.centerButton.getVisibility() == View.VISIBLE)
			{
				// The buttons are open: a tap closes them and the tab shrinks again later.
				ZHFloateWindow.resetToNormal(window, true);
				window.toggleSide();
			}
			else if (!window.animating)
			{
				ZHFloateWindow.expandButtons(window);
			}
			return ZHFloateWindow.clearShownFlag(window);
		case MotionEvent.ACTION_CANCEL:
			window.toggleSide();
			return ZHFloateWindow.clearShownFlag(window);
		default:
			return true;
		}
	}

	private void update()
	{
		if (window.rootLayout.getParent() != null)
		{
			ZHFloateWindow.windowManager.updateViewLayout(window.rootLayout, ZHFloateWindow.windowParams);
		}
	}
}
