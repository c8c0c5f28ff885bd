package com.privilin.loginplugin.views;

/**
 * Posted 3 s after the float button is shown or snapped to an edge: shrinks it to the narrow tab
 * of its side, unless the buttons are still sliding out.
 */
final class ShrinkRunnable implements Runnable
{
	private final ZHFloateWindow window;

	ShrinkRunnable(ZHFloateWindow window)
	{
		this.window = window;
	}

	@Override
	public final void run()
	{
		if (window.animating || !window.floatLayout.isEnabled())
		{
			return;
		}
		window.shrink();
		if (window.rootLayout.getParent() != null)
		{
			ZHFloateWindow.windowManager.updateViewLayout(window.rootLayout, ZHFloateWindow.windowParams);
		}
	}
}
