/*
 * Dialog button handler whose click does nothing, so a press triggers only whatever the dialog
 * itself does.
 */
package com.zalrotra.transparentclockweather;

import android.content.DialogInterface;

final class PreferencesActivityClosure3 implements DialogInterface.OnClickListener {

	final PreferencesActivity activity;

	PreferencesActivityClosure3(final PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, int i) {
	}
}
