package com.privilin.loginplugin.views;

/**
 * The same slide-out end for the float at the right edge; the buttons were already arranged for
 * that side by arrangeRight.
 */
final class ExpandRightListener extends ExpandLeftListener
{
	ExpandRightListener(ZHFloateWindow window)
	{
		super(window);
	}
}
