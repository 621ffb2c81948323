/*
 * Dialog button handler that, on click, passes the text from the given EditText, together with the
 * activity, to PreferencesActivity.access$200.
 */
package com.zalrotra.transparentclockweather;

import android.content.DialogInterface;
import android.widget.EditText;

final class PreferencesActivityClosure4 implements DialogInterface.OnClickListener {
	final PreferencesActivity activity;
	private final EditText textInput;
	
	PreferencesActivityClosure4(final PreferencesActivity activity, final EditText editText) {
		this.activity = activity;
		this.textInput = editText;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, int i) {
		// Read at click time, so it reflects whatever the user typed last.
		String prefKey = textInput.getText().toString();
		PreferencesActivity.access$200(activity, prefKey);
	}
}
