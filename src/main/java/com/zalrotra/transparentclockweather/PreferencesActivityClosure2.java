/*
 * Saves the color currently held by the shared PreferencesActivity.colorPicker under the
 * preference key given at construction, and copies the same color into the activity's requestCode
 * field.
 */
package com.zalrotra.transparentclockweather;

import android.content.DialogInterface;

final class PreferencesActivityClosure2 implements DialogInterface.OnClickListener {
	final PreferencesActivity activity;
	private final String prefKey;

	PreferencesActivityClosure2(final PreferencesActivity activity, final String prefKey) {
		this.activity = activity;
		this.prefKey = prefKey;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, int i) {
		AppState.prefs.setValue(prefKey, PreferencesActivity.colorPicker.getColor());
		activity.requestCode = PreferencesActivity.colorPicker.getColor();
	}
}
