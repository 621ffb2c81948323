/*
 * Dialog button handler with an empty click action; a press has no effect beyond the dialog's own
 * behavior.
 */
package com.zalrotra.transparentclockweather;

import android.content.DialogInterface;

final class PreferencesActivityClosure5 implements DialogInterface.OnClickListener {
	final PreferencesActivity activity;
	PreferencesActivityClosure5(final PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		
	}
}
