/*
 * Backs up the location list when the dialog's positive button is pressed, then shows a message
 * naming the backup file.
 */
package com.zalrotra.transparentclockweather;

import android.content.DialogInterface;

import com.zalrotra.location.LocationBackup;
import com.zalrotra.location.LocationHolder;
import com.zalrotra.transparentclockweather.utilities.AppLog;

final class PreferencesActivityClosure6 implements DialogInterface.OnClickListener {
	final PreferencesActivity activity;
	
	PreferencesActivityClosure6(final PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		switch (whichButton) {
			// -1 is DialogInterface.BUTTON_POSITIVE; other buttons fall through with no action.
			// The flag true goes to both saveLocations and getFileName, so the message names the
			// file for that setting.
			case -1:
				activity.getBaseContext();
				LocationBackup.saveLocations(LocationHolder.locations, true);
				activity.getBaseContext();
				AppLog.showMessage(activity.getBaseContext(),
						String.format(
								activity.getResources().getString(
										R.string.lbr_locations_backed_up),
								LocationBackup.getFileName(true)));
				break;
		}	
	}
}
