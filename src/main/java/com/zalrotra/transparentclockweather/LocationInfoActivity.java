/*
 * Shows the address for the device's location (city, state, country, postal code, street lines and
 * coordinates) and lets the user refresh it. On creation it shows LocationHolder.lastLocation if
 * one is held, and otherwise asks for a new fix; the Refresh button also asks for one. A request
 * opens a progress dialog and hands locationListener to a LocationRequester. When a location
 * arrives, the listener closes the dialog, reverse-geocodes the point into the text views and
 * forwards it to AppState.locationUpdater. onPause closes the dialog and cancels the requester,
 * and onResume creates a new one.
 */
package com.zalrotra.transparentclockweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrotra.ads.AdFactory;
import com.zalrotra.ads.AdManager;
import com.zalrotra.apputilities.AppConstants;
import com.zalrotra.location.GeocoderHelper;
import com.zalrotra.location.LocationCallback;
import com.zalrotra.location.LocationHolder;
import com.zalrotra.location.LocationRequester;
import com.zalrotra.utilities.NetworkUtils;

import java.util.List;

public class LocationInfoActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Set to this activity in onCreate, and used as the context for dialogs, geocoding and the
	 * settings shortcut.
	 */
	Context appContext;
	private AdManager adManager = null;
	LocationRequester locationRequester = null;
	/**
	 * Non-null only while a request is pending; the listener, the catch in requestLocation and
	 * onPause each dismiss it and reset it to null.
	 */
	ProgressDialog progressDialog = null;

	// location listener
	public LocationCallback locationListener = new LocationCallback() {
		@Override
		public final void onLocationReceived(Location location) {
			// Kept in its own try so that an exception from dismiss does not stop the location
			// being shown and forwarded.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			showLocationInfo(location);
			AppState.locationUpdater.onLocationChanged(location);
			progressDialog = null;
		}
	};

	/**
	 * Offline, this shows a warning and leaves the views untouched. Online, it resets all six
	 * views to N/A before geocoding, so a null address list leaves N/A showing. Any exception is
	 * printed and swallowed.
	 */
	final void showLocationInfo(Location location) {
		try {
			if (!NetworkUtils.isOnline(this)) {
				new AlertDialog.Builder(appContext).setTitle(
						appContext.getResources().getString(R.string.lbr_warning))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(
								appContext.getResources().getString(
										R.string.msg_unable_to_update_location))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else {
				TextView text1 = (TextView) findViewById(R.id.textCity);
				TextView text2 = (TextView) findViewById(R.id.textState);
				TextView text3 = (TextView) findViewById(R.id.textCountry);
				TextView text4 = (TextView) findViewById(R.id.textZipCode);
				TextView text5 = (TextView) findViewById(R.id.textStreet);
				TextView text6 = (TextView) findViewById(R.id.textGpsLocation);

				text1.setText("N/A");
				text2.setText("N/A");
				text3.setText("N/A");
				text4.setText("N/A");
				text5.setText("N/A");
				text6.setText("N/A");

				List<Address> addresses = GeocoderHelper.getAddresses(appContext,
						location.getLatitude(), location.getLongitude());

				if (addresses != null) {
					String streetAddress = "";
					// getMaxAddressLineIndex() is the last used index, so it is included
					for (int s = 0; s <= addresses.get(0)
							.getMaxAddressLineIndex(); s++) {
						streetAddress = streetAddress + ""
								+ addresses.get(0).getAddressLine(s) + "\n";
					}
					text1.setText(addresses.get(0).getLocality());
					text2.setText(addresses.get(0).getAdminArea());
					text3.setText(addresses.get(0).getCountryName());
					text4.setText(addresses.get(0).getPostalCode());
					text5.setText(streetAddress);
					// Shows the geocoded address's own coordinates, not those of the raw fix.
					text6.setText(addresses.get(0).getLatitude() + ", "
							+ addresses.get(0).getLongitude());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks connectivity first, then whether any location provider is enabled, and only then
	 * starts a request. With no provider, the dialog's OK opens the location settings.
	 */
	private void requestLocation() {
		if (NetworkUtils.isOnline(appContext)) {
			if (!NetworkUtils.isLocationEnabled(this)) {
				new AlertDialog.Builder(appContext).setTitle(
						appContext.getResources().getString(
								R.string.lbr_warning))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(
								appContext.getResources().getString(
										R.string.lbr_no_location_networks_enabled))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										NetworkUtils.showLocationSettings(appContext);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else {
				// updating location
				try {
					// Shown before the request starts, so that the listener has a dialog to
					// dismiss.
					progressDialog = ProgressDialog
							.show(this,
									getResources()
											.getString(
													R.string.msg_requesting_location_update),
									getResources().getString(
											R.string.msg_please_wait));

					if (locationRequester == null) {
						locationRequester = new LocationRequester();
					}
					locationRequester.requestLocation(this, locationListener,
							AppState.prefs.getBoolean("useGpsLocation", false));

				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		} else {
			new AlertDialog.Builder(appContext).setTitle(
					appContext.getResources().getString(R.string.lbr_warning))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(
							appContext
									.getResources()
									.getString(
											R.string.msg_unable_to_update_location))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnRefresh:
				requestLocation();
				break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first because the showLocationInfo or requestLocation call at the end of onCreate
		// uses appContext.
		appContext = this;

		setContentView(R.layout.location_info);

		adManager = AdFactory.createAdManager(this, getResources().getString(R.string.MobFoxPublisherId), AppConstants.adProvider);
		if (!adManager.isValid()) {
			finish();
		}
		adManager.load();

		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		if (btnRefresh != null) {
			btnRefresh.setOnClickListener(this);
		}

		// A stored last location is shown without a new request; if there is none, a request is
		// made at once.
		if (LocationHolder.lastLocation != null) {
			showLocationInfo(LocationHolder.lastLocation);
		}
		else {
			requestLocation();
		}
	}
	
	@Override
	public void onDestroy() {
		AdManager adManager = this.adManager;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Closes any pending progress dialog before the activity leaves the foreground.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The try also covers the case where no requester exists.
		try {
			locationRequester.cancel();
			locationRequester = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (locationRequester == null) {
			locationRequester = new LocationRequester();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		AdManager adManager = this.adManager;
		super.onStart();
	}

	@Override
	public void onStop() {
		AdManager adManager = this.adManager;
		super.onStop();
	}

}
