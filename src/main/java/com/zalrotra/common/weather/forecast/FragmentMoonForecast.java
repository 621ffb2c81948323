/*
 * Shows moon information for the displayed location's date: the phase image and name,
 * illumination, age, the next new and full moon dates, and a grid filled by MoonForecastAdapter.
 * On a first creation, onCreateView inflates forecast_moon and onViewCreated stores the view and
 * calls updateViews. When isRecreated is set, the view comes from the base class and initRootView
 * does the counter reset, flag clearing and binding instead. The view-destroyed flag is kept both
 * in a field and in Prefs: it is cleared on creation and set in onDestroyView. onResume separately
 * refreshes MoonCalculator data for the current moment.
 */
package com.zalrotra.common.weather.forecast;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.moon.MoonCalculator;
import com.zalrotra.moon.MoonPhase;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.utilities.Logger;
import com.zalrotra.transparentclockweather.utilities.Prefs;
import com.zalrotra.utilities.DateUtils;
import com.zalrotra.utilities.FontUtils;
import com.zalrotra.weather.base.DividerItemDecoration;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FragmentMoonForecast extends BaseForecastFragment implements View.OnClickListener {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In the recreated case the base class supplies the view and initRootView binds it.
        // Otherwise the base call still runs, but its result is dropped in favour of the inflated
        // moon layout.
        if (isRecreated) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot false, the container attaches the returned view itself.
        View v = inflater.inflate(R.layout.forecast_moon, container, false);

        // Load counters restart at zero, and the destroyed flag is cleared in the field and in
        // Prefs. This step is skipped while the fragment has no activity.
        pendingLoads = 0;
        loadedCount = 0;
        if (getActivity() != null) {
            isViewDestroyed = false;
            Prefs.setViewDestroyed(getActivity(), false);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the first-creation path binds here, because the recreated path binds in
        // initRootView, so each path calls updateViews once per view.
        if (!isRecreated) {
            rootView = view;
            updateViews();
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_moon;
    }

    @Override
    protected final void initRootView(View view) {
        // Does for the recreated case what onCreateView and onViewCreated do on a first creation,
        // since both of them skip their setup when isRecreated is set.
        if (isRecreated) {
            rootView = view;

            pendingLoads = 0;
            loadedCount = 0;
            if (getActivity() != null) {
                isViewDestroyed = false;
                Prefs.setViewDestroyed(getActivity(), false);
            }

            updateViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(getActivity(), "[wfa] fragment.onDestroyView " + fragmentTag);
        // Counterpart of the reset done on creation: marks the view gone both in the field and in
        // the stored preference.
        if (getActivity() != null) {
            isViewDestroyed = true;
            Prefs.setViewDestroyed(getActivity(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the current time, not the location's date that updateViews displays.
        MoonCalculator.updateMoonData(getActivity(), Calendar.getInstance().getTime());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void updateViews() {

        try {
            // Nothing is bound until weather data exists and rootView has been stored by
            // onViewCreated or initRootView.
            if (getWeatherData() == null)
                return;

            try {
                if (rootView == null) {
                    return;
                }
                TextView textViewMoonPhase = (TextView) rootView.findViewById(R.id.mpMoonPhase);
                TextView textViewMoonAge = (TextView) rootView.findViewById(R.id.mpMoonAge);
                TextView textViewMoonIlluminationLabel = (TextView) rootView.findViewById(R.id.mpMoonIlluminationLabel);
                TextView textViewMoonIllumination = (TextView) rootView.findViewById(R.id.mpMoonIllumination);
                TextView textViewNextNewLabel = (TextView) rootView.findViewById(R.id.mpNextNewMoonLabel);
                TextView textViewNextNew = (TextView) rootView.findViewById(R.id.mpNextNewMoon);
                TextView textViewNextFullLabel = (TextView) rootView.findViewById(R.id.mpNextFullMoonLabel);
                TextView textViewNextFull = (TextView) rootView.findViewById(R.id.mpNextFullMoon);

                ImageView imgMoon = (ImageView) rootView.findViewById(R.id.imgMoon);

                Context localContext = getActivity().getApplicationContext();

                textViewMoonPhase.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", localContext));
                textViewMoonAge.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", localContext));
                textViewMoonIlluminationLabel.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", localContext));
                textViewMoonIllumination.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", localContext));
                textViewNextNewLabel.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", localContext));
                textViewNextNew.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", localContext));
                textViewNextFullLabel.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", localContext));
                textViewNextFull.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", localContext));

                // Illumination and age come from a MoonPhase built on the location's date string,
                // and the phase index is computed from that same date.
                Calendar c = DateUtils.parseCalendar(getLocationInfo().date);
                MoonPhase mp = new MoonPhase(c);

                Calendar parseCalendar = DateUtils.parseCalendar(getLocationInfo().date);
                int moonPhaseIndex = MoonCalculator.getMoonPhaseIndex(getActivity(), parseCalendar);

                // The drawable is derived from moon_p_00 together with the phase index and the
                // location's latitude.
                int moonImageId = MoonCalculator.getMoonPhaseImage(R.drawable.moon_p_00, moonPhaseIndex, getLocationInfo().latitude);

                imgMoon.setImageResource(moonImageId);
                imgMoon.setVisibility(View.VISIBLE);

                textViewMoonPhase.setText(MoonCalculator.getMoonPhaseName(getActivity(), moonPhaseIndex));

                // "#.0" keeps one decimal but drops a leading zero, so 45.68 shows as "45.7%" and
                // 0.3 as ".3%". Math.abs shows a negative illumination as positive.
                DecimalFormat dmf = new DecimalFormat("#.0");
                textViewMoonIllumination.setText(dmf.format(Math.abs(mp.illumination)) + "%");

                String datePattern = Prefs.getDateFormat(getActivity());
                SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern);
                // Both next-phase dates are computed from the location's date string and formatted
                // with the user's date pattern.
                textViewNextNew.setText(dateFormatter.format(MoonCalculator.getNextNewMoon(getActivity(), getLocationInfo().date)));
                datePattern = Prefs.getDateFormat(getActivity());
                dateFormatter = new SimpleDateFormat(datePattern);
                textViewNextFull.setText(dateFormatter.format(MoonCalculator.getNextFullMoon(getActivity(), getLocationInfo().date)));
                // "0.0" keeps the leading zero, so an age of 0.4 shows as "0.4" rather than ".4".
                DecimalFormat df = new DecimalFormat("0.0");
                textViewMoonAge.setText(getResources().getString(R.string.moon_age, df.format(mp.age)));

                if (rootView == null) {
                    return;
                }
                // The grid is optional in the layout. When present, it gets a new adapter for the
                // location's date and latitude, laid out five cells per row.
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                if (recyclerView != null) {
                    recyclerView.setHasFixedSize(true);
                    MoonForecastAdapter ha = new MoonForecastAdapter(getActivity(), getLocationInfo().date, getLocationInfo().latitude);
                    GridLayoutManager llm = new GridLayoutManager(getActivity(), 5);
                    recyclerView.setLayoutManager(llm);

                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), ContextCompat.getColor(getActivity(), R.color.wfListSeparator)));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(ha);
                }
            } catch (Exception e) {
                // A failure part way through is only printed, so the views set before it keep
                // their new values.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
