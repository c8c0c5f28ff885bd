package com.privilin.loginplugin.views;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener of the custom recharge amount: digits only (whole yuan), with the number keypad.
 */
final class AmountKeyListener extends NumberKeyListener
{
	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	@Override
	protected char[] getAcceptedChars()
	{
		return DIGITS;
	}

	@Override
	public int getInputType()
	{
		return InputType.TYPE_CLASS_NUMBER;
	}
}
