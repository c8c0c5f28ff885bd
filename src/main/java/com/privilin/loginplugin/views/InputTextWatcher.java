package com.privilin.loginplugin.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps only the characters ZHBindView.filterInput allows ({@code [a-zA-Z0-9@_.#]}) in a field
 * of the bind page, with the cursor at the end after a change.
 */
final class InputTextWatcher implements TextWatcher
{
	private final EditText editText;
	private boolean filtering;

	InputTextWatcher(EditText editText)
	{
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (filtering)
		{
			return;
		}
		String text = s.toString();
		String filtered = ZHBindView.filterInput(text);
		if (!filtered.equals(text))
		{
			filtering = true;
			editText.setText(filtered);
			editText.setSelection(filtered.length());
			filtering = false;
		}
	}
}
