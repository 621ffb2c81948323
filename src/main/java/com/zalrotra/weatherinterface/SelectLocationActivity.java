/*
 * Lets the user search for a place by name, pick one match, and store it either as a new entry in
 * the saved location list or as the manual location in slot 0. startLocationSearch runs a
 * LocationSearchTask, and locationSearchListener shows the matches and records the pick in the
 * static selectedLocation. The OK button, hidden until a pick is made, writes that pick to
 * LocationHolder, saves it with LocationBackup and asks CacheUtils for fresh weather.
 * weatherUpdateListener closes the spinner when the weather reply comes. The static fields are
 * shared by the callbacks and the click handler and persist across instances of the activity.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.ads.AdFactory;
import com.zalrotra.ads.AdManager;
import com.zalrotra.apputilities.AppConstants;
import com.zalrotra.utilities.NetworkUtils;
import com.zalrotra.utilities.SoundPlayer;
import com.zalrotra.location.LocationBackup;
import com.zalrotra.location.LocationHolder;
import com.zalrotra.location.LocationInfo;
import com.zalrotra.location.LocationSearchCallback;
import com.zalrotra.location.LocationSearchResult;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.utilities.AppLog;
import com.zalrotra.transparentclockweather.utilities.GpsAvailabilityChecker;
import com.zalrotra.transparentclockweather.AppState;
import com.zalrotra.weather.CacheUtils;
import com.zalrotra.weather.LocationSearchTask;
import com.zalrotra.weather.WeatherSource;
import com.zalrotra.weather.WeatherUpdateListener;

import java.util.ArrayList;

public class SelectLocationActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and used by the callbacks for network checks and for building dialogs, so
	 * the dialogs attach to the current activity.
	 */
	static Context activityContext = null;
	/**
	 * Written only by the search callbacks and read by the OK handler; null until a match has been
	 * picked.
	 */
	static LocationInfo selectedLocation = null;
	/**
	 * True when the caller passed "p_add_to_ml" as "1": OK then appends a new location instead of
	 * overwriting entry 0.
	 */
	private static boolean addToMyLocations = false;
	/**
	 * Holds whichever spinner is showing now, the search spinner or the weather-update spinner, so
	 * that onPause can dismiss it.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Rebuilt on each non-OWM search result; its order matches the result list, so a dialog index
	 * maps straight back to a result entry.
	 */
	static ArrayList locationNames = null;

	private AdManager adManager = null;
	private BannerController bannerController = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Gives the window a 32-bit RGBA surface format.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnOk:

			try {
				Intent intent = getIntent();
				if (addToMyLocations) {
					AppLog.log("Adding to my locations...");
					// Duplicates are detected by locationId only, so the same place with another
					// label still counts as already stored.
					boolean found = LocationHolder.locations.containsLocation(selectedLocation.locationId);
					if (!found) {
						// A copy is stored rather than selectedLocation itself, so a later pick
						// cannot alter the saved entry through the shared static.
						LocationHolder.locations.addLocation(new LocationInfo(selectedLocation));
						LocationBackup.save(LocationHolder.locations, false);
						intent.putExtra("selectedLocation", selectedLocation.locationId);
						ActivityResult.resultCode = -1;
						setResult(Activity.RESULT_OK, intent);
						if (NetworkUtils.isNetworkAvailable(activityContext)) {
							// Takes the last index of the list, which is the new entry if
							// addLocation appends; for example, two stored locations plus the new
							// one give index 2.
							int locationId = LocationHolder.locations.size() - 1;
							AppLog.log("Requesting weather update for location " + locationId);
							progressDialog = new ProgressDialog(activityContext, ProgressDialog.THEME_HOLO_LIGHT);
							progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.show();
							CacheUtils.requestWeatherUpdate(weatherUpdateListener, locationId, "SelectLocation", false);
						}
					} else {
						AppLog.log(this, getResources().getString(R.string.msg_location_already_exists));
						// Passing true hides the OK button, so the user has to pick another match
						// before trying again.
						setOkButtonVisible(true);
						ActivityResult.resultCode = 0;
						setResult(Activity.RESULT_CANCELED, intent);
					}
				} else {
					ActivityResult.resultCode = -1;
					setResult(Activity.RESULT_OK, intent);
					AppLog.log("Updating myManualLocation(0) and saving");
					AppLog.log("=======> Adding manualLocation, timezone = " + selectedLocation.timezone + "/" + selectedLocation.region + "/" + selectedLocation.country);
					// Manual mode overwrites entry 0 in place and requests its weather without a
					// spinner, because the activity finishes right away.
					LocationHolder.locations.get(0).copyFrom(selectedLocation);
					LocationBackup.save(LocationHolder.locations, false);
					if (NetworkUtils.isNetworkAvailable(activityContext)) {
						CacheUtils.requestWeatherUpdate(weatherUpdateListener, 0, "SelectLocation", false);
					}
				}

				if (AppState.changeListener != null) {
					AppState.changeListener.onChanged("SelectLocationActivity");
				}

				// Runs in the duplicate case too, so that path also closes the screen with
				// RESULT_CANCELED. finish() triggers onPause, which dismisses any spinner shown
				// above.
				finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btnSearch:
			startLocationSearch();

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;

		Intent intent = getIntent();
		ActivityResult.resultCode = 0;
		// Sets a cancelled result by default, so leaving with Back reports RESULT_CANCELED unless
		// OK later sets RESULT_OK.
		setResult(Activity.RESULT_CANCELED, intent);

		try {
			// A missing extra makes getStringExtra return null; the NullPointerException is
			// caught, and the static flag keeps whatever value it had before.
			addToMyLocations = intent.getStringExtra("p_add_to_ml").equals("1");
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.setContentView(R.layout.set_location);

		adManager = AdFactory.create(this, getResources().getString(R.string.MobFoxPublisherId), AppConstants.status);
		if (!adManager.isAdAvailable()) {
			// finish() only schedules the close, so the setup below still runs for this instance.
			finish();
		}

		adManager.start();

		bannerController = new BannerController();
		bannerController.init();

		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		if (btnSearch != null) {
			btnSearch.setOnClickListener(this);
		}

		Button btnOk = (Button) findViewById(R.id.btnOk);
		if (btnOk != null) {
			btnOk.setOnClickListener(this);
			// Stays hidden until a search result is picked.
			btnOk.setVisibility(View.GONE);
		}

		TextView textSelectedLocation = (TextView) findViewById(R.id.textSelectedLocation);
		textSelectedLocation.setText("");

		EditText editLocation = (EditText) findViewById(R.id.editLocation);
		editLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a search; returning false for other
				// actions leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startLocationSearch();
					handled = true;
				}
				return handled;
			}
		});
		editLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Forces the soft keyboard to show as soon as the field gains focus, including
					// the focus requested at the end of onCreate.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		editLocation.requestFocus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (progressDialog != null) {
				// Dismissing here keeps the spinner from outliving the activity window. Nulling
				// the field also makes a later weather callback skip its own dismiss.
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// Passing true hides the OK button, false shows it
	final void setOkButtonVisible(boolean visible) {
		Button btnOk = (Button) findViewById(R.id.btnOk);
		if (visible) {			
			if (btnOk != null) {
				btnOk.setVisibility(View.GONE);
			}
		} else {
			if (btnOk != null) {
				btnOk.setVisibility(View.VISIBLE);
			}
		}
	}

	LocationSearchCallback locationSearchListener = new LocationSearchCallback() {
		@Override
		public final void onLocationSearchResult(final ProgressDialog progressDialog,
												 final LocationSearchResult result) {
			try {
				// The task hands back the same spinner that startLocationSearch showed; it is
				// closed here before the result is handled.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// OWM: take the first match directly; other sources: let the user pick from a list
			if (GpsAvailabilityChecker.getWeatherSource() == WeatherSource.OWM) {
				// Results may arrive off the main thread, so all view and dialog work is posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// A blank name in the first entry counts as no match, just like a null
							// or empty result.
							boolean locationsFound = !(result == null || result.size() <= 0 || result.get(0).name.trim().equals(""));
							if (!locationsFound) {
								AppLog.log(getApplicationContext(), getResources().getString(R.string.msg_no_matching_locations_found));
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						selectedLocation = result.get(0);
						TextView textSelectedLocation = (TextView) findViewById(R.id.textSelectedLocation);
						// The chosen label is formatted into the selected_location string
						// resource.
						textSelectedLocation.setText(String.format(getResources().getString(R.string.selected_location), CacheUtils.getLocationLabel(result.get(0))));
						setOkButtonVisible(false);
						EditText editLocation = (EditText) findViewById(R.id.editLocation);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the keyboard so the revealed OK button and the selected label are
						// not covered.
						imm.hideSoftInputFromWindow(editLocation.getWindowToken(), 0);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						locationNames = new ArrayList();

						try {
							// Unlike the OWM branch, blank names are not rejected here; every
							// entry becomes a choice.
							boolean locationsFound = !(result == null || result.size() <= 0);
							if (!locationsFound) {
								AppLog.log(getApplicationContext(), getResources().getString(R.string.msg_no_matching_locations_found));
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						for (int i = 0; i < result.size(); i++) {
							locationNames.add(CacheUtils.getLocationLabel(result.get(i)));
						}

						try {
							CharSequence[] mLocationNames = (CharSequence[]) locationNames.toArray(new CharSequence[locationNames.size()]);
							AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
							builder.setTitle("Select location");
							builder.setItems(mLocationNames, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// which is the tapped row's index; because labels were added
									// in result order, it selects the matching LocationInfo.
									selectedLocation = result.get(which);
									AppLog.log("SelectLocationActivity, manualLocation.weatherData/timezone = " + selectedLocation.weatherData + "/" + selectedLocation.timezone);
									TextView textSelectedLocation = (TextView) findViewById(R.id.textSelectedLocation);
									textSelectedLocation.setText(String.format(getResources().getString(R.string.selected_location), CacheUtils.getLocationLabel(result.get(which))));
									setOkButtonVisible(false);
									EditText editLocation = (EditText) findViewById(R.id.editLocation);
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(editLocation.getWindowToken(), 0);
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	};

	final void startLocationSearch() {

		// Without a network nothing is searched and no spinner is shown; only a message is logged
		// to the user.
		if (!NetworkUtils.isNetworkAvailable(activityContext)) {
			AppLog.log(this, getResources().getString(R.string.msg_no_internet_connecton_for_location));
		} else {
			try {
				// Stored in the field as well as passed to the task, so onPause can still dismiss
				// it if the user leaves mid-search.
				progressDialog = ProgressDialog.show(this, "Searching for matching locations", "Please wait...");
			} catch (Exception e) {
				e.printStackTrace();
			}
			EditText editLocation = (EditText) findViewById(R.id.editLocation);
			// The raw text is passed as typed; an empty field still starts a search.
			String locationName = editLocation.getText().toString();

			AppLog.log("findMatchingLocations, Calling FindMatchingLocationsTask");
			new LocationSearchTask(progressDialog, locationName, locationSearchListener,
					"SelectLocationActivity.findMatchingLocations").execute();
		}
	}

	WeatherUpdateListener weatherUpdateListener = new WeatherUpdateListener() {
		@Override
		public void onWeatherUpdated(Context context, boolean forecastOnly, int result) {
			// May already be null if onPause ran after the OK handler called finish().
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A result of 0 is treated as success; the sound plays only when the
			// notifyOnWeatherUpdates preference is on, and defaults to off.
			if (result == 0) {
				if (AppState.preferences.getBoolean("notifyOnWeatherUpdates", false)) {
					SoundPlayer.play(context, R.raw.weather_updated);
				}
			}
		}
	};
}
