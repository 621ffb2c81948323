/*
 * On the dialog's positive button, restores the location list from backup and replaces
 * LocationHolder.locations with it. A weather update is requested through
 * PreferencesActivity.callback only when GPS is reported available. The list is then saved with
 * the flag false, and a confirmation message is shown.
 */
package com.zalrotra.transparentclockweather;

import android.content.DialogInterface;

import com.zalrotra.location.LocationBackup;
import com.zalrotra.location.LocationHolder;
import com.zalrotra.weather.CacheUtils;
import com.zalrotra.transparentclockweather.utilities.AppLog;
import com.zalrotra.transparentclockweather.utilities.GpsAvailabilityChecker;

final class PreferencesActivityClosure7 implements DialogInterface.OnClickListener {
	final PreferencesActivity activity;

	PreferencesActivityClosure7(final PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		switch (whichButton) {
		case -1:
			activity.getBaseContext();
			// The flag true matches the one used when backing up; the current list and a caller
			// tag string are passed in.
			LocationHolder.locations = LocationBackup
					.loadLocations(LocationHolder.locations, true, "PreferencesActivity.restoreLocations");	
			if (GpsAvailabilityChecker.isAvailable(activity.getBaseContext())) {
				CacheUtils.requestUpdate(PreferencesActivity.callback, 0, "setUseMyLocation", false);
			}
			activity.getBaseContext();
			LocationBackup.saveLocations(LocationHolder.locations, false);
			AppLog.showMessage(activity.getBaseContext(),
					activity.getResources().getString(
							R.string.lbr_locations_restored));
			break;
		}
	}
}
