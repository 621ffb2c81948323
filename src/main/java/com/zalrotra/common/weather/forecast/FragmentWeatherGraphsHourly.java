/*
 * Shows a screen of hourly forecast graphs: a time and condition header, then temperature,
 * precipitation amount, an optional precipitation percentage, wind, humidity and pressure, each
 * drawn into a bitmap and placed in an ImageView. View setup runs from onCreateView and
 * onViewCreated on a fresh start, or from onViewReady when restoringState is set. Both paths bind
 * the views through initViews and then call updateTitle. updateTitle sets the title text and sends
 * drawGraphs to the UI thread, which builds the graph objects on first use and draws each one from
 * the same hourly start index. The graph objects stay in fields between draws, are released on
 * pause, and are released and dropped when the view is destroyed.
 */
package com.zalrotra.common.weather.forecast;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotra.common.location.Locations;
import com.zalrotra.common.weather.WeatherProvider;
import com.zalrotra.common.weather.WeatherUtils;
import com.zalrotra.common.weather.graphs.GraphSettings;
import com.zalrotra.common.weather.graphs.hourly.HumidityGraph;
import com.zalrotra.common.weather.graphs.hourly.PrecipitationGraph;
import com.zalrotra.common.weather.graphs.hourly.PressureGraph;
import com.zalrotra.common.weather.graphs.hourly.TemperatureGraph;
import com.zalrotra.common.weather.graphs.hourly.TimeGraph;
import com.zalrotra.common.weather.graphs.hourly.WindGraph;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.utilities.Logger;
import com.zalrotra.transparentclockweather.utilities.Prefs;
import com.zalrotra.utilities.FontUtils;
import com.zalrotra.weather.base.UnitLabels;

/**
 * Uses fields inherited from BaseForecastFragment (restoringState, selectedTab, scrollOffset,
 * locationIndex) and its getForecastData accessor to decide the setup path and what to plot.
 */
public class FragmentWeatherGraphsHourly extends BaseForecastFragment implements View.OnClickListener {

    /**
     * Graph renderers live across redraws: drawGraphs creates each one only while its field is
     * null, and only releaseGraphs with clean set clears them.
     */
    TemperatureGraph temperatureGraph;
    HumidityGraph humidityGraph;
    WindGraph windGraph;
    PrecipitationGraph precipitationGraph;
    /**
     * Same class as precipitationGraph, but built with the constructor flag set to true; it is
     * drawn only when isPrecipitationPercentageShown holds.
     */
    PrecipitationGraph precipitationPercentageGraph;
    PressureGraph pressureGraph;
    TimeGraph timeGraph;

    /**
     * Root of the inflated layout; every view lookup goes through it, and updateTitle and
     * drawGraphs skip all view work while it is null.
     */
    View rootView;
    /**
     * Empty until initViews or a fresh onCreateView loads the hourly forecast string; updateTitle
     * writes whatever it holds into the title view.
     */
    private String title = "";

    /**
     * Targets for the graph bitmaps, bound in initViews; drawGraphs uses them without null checks,
     * so an unbound one throws into its catch.
     */
    ImageView conditionHeaderImage = null;
    ImageView temperatureImage = null;
    ImageView humidityImage = null;
    ImageView pressureImage = null;
    ImageView precipitationQuantityImage = null;
    ImageView precipitationPercentageImage = null;
    ImageView windImage = null;

    /**
     * Titles and graphs sit in two separate vertical scroll views; initViews adds listeners so the
     * titles follow the graphs' vertical position.
     */
    ScrollView titlesScroll = null;
    ScrollView graphsScroll = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When restoringState is true, the base view is returned unchanged; only a fresh start
        // replaces it with this fragment's own inflated layout.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (!restoringState) {
            // A fresh start resets the inherited tab and scroll position to the first tab and the
            // top.
            selectedTab = 0;
            scrollOffset = 0;
            title = getResources().getString(R.string.forecast_hourlyForecast);
            v = inflater.inflate(R.layout.forecast_graphs_hourly, container, false);
            // initViews reads rootView, so it is set to the inflated view before the lookups run.
            rootView = v;
            initViews();
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When restoring, both this setup and the base onViewCreated are skipped; onViewReady does
        // the binding and the title update instead.
        if (!restoringState) {
            rootView = view;
            // updateTitle runs before super.onViewCreated, so the first graph draw is requested
            // before the base class handles the view.
            updateTitle();
            super.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    protected final int getLayoutResId() {
        // Matches the layout that onCreateView inflates itself on a fresh start.
        return R.layout.forecast_graphs_hourly;
    }

    @Override
    protected final void onViewReady(View view) {
        // Only the restoring path binds here, because a fresh start already ran initViews in
        // onCreateView; running it again on the same view would add a second pair of scroll
        // listeners.
        if (restoringState) {
            rootView = view;
            initViews();
            updateTitle();
        }
    }

    private void initViews() {
        // Loads the title again so the restoring path, which skips the assignment in onCreateView,
        // still has it.
        title = getResources().getString(R.string.forecast_hourlyForecast);

        conditionHeaderImage = (ImageView) rootView.findViewById(R.id.graphHourConditionHeader);
        temperatureImage = (ImageView) rootView.findViewById(R.id.graphTemperature);
        humidityImage = (ImageView) rootView.findViewById(R.id.graphHumidity);
        windImage = (ImageView) rootView.findViewById(R.id.graphWind);
        precipitationQuantityImage = (ImageView) rootView.findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageImage = (ImageView) rootView.findViewById(R.id.graphPrecipitationPercentage);
        pressureImage = (ImageView) rootView.findViewById(R.id.graphPressure);

        titlesScroll = (ScrollView) rootView.findViewById(R.id.verticalScrollViewTitles);
        graphsScroll = (ScrollView) rootView.findViewById(R.id.verticalScrollViewGraphs);

        // setOverScrollMode exists from API level 9, so older devices skip this block; the catch
        // keeps a missing scroll view (null from findViewById) from stopping the rest of
        // initViews.
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                titlesScroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                graphsScroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                rootView.findViewById(R.id.horizontalScrollView).setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // hide precipitation percentage view if not needed
        if (!isPrecipitationPercentageShown()) {
            // The title row and the graph row are both hidden, so the two side-by-side columns
            // stay the same height.
            rootView.findViewById(R.id.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationPercentage).setVisibility(View.GONE);
        }

        // Copies the graphs' vertical scroll to the titles after each layout pass, which covers
        // position changes that happen without a scroll event.
        graphsScroll.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    titlesScroll.setScrollY(graphsScroll.getScrollY());
                }});

        // Mirrors each scroll of the graphs onto the titles; nothing here moves the graphs from
        // the titles, so the sync goes one way only.
        graphsScroll.getViewTreeObserver().addOnScrollChangedListener(
            new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    titlesScroll.setScrollY(graphsScroll.getScrollY());
                }});
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        // Releases graph resources but keeps the objects, so the next drawGraphs reuses them and
        // their paints instead of constructing new ones.
        super.onPause();
        releaseGraphs(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(getActivity(), "[bch] destroyView...");
        // clean is true here, so every graph field is set to null and the next drawGraphs builds
        // fresh graphs for the new view.
        releaseGraphs(true);
    }

    /**
     * Each graph is null-checked because drawGraphs may never have run, or may have stopped
     * partway before creating it; clean false keeps the objects for reuse, and clean true drops
     * them.
     */
    private void releaseGraphs(boolean clean) {
        Logger.log(getActivity(), "[bch] free resources...");
        if (null != timeGraph) {
            timeGraph.release();
            if (clean) {
                timeGraph = null;
            }
        }
        if (null != temperatureGraph) {
            temperatureGraph.release();
            if (clean) {
                temperatureGraph = null;
            }
        }
        if (null != precipitationGraph) {
            precipitationGraph.release();
            if (clean) {
                precipitationGraph = null;
            }
        }
        if (null != precipitationPercentageGraph) {
            precipitationPercentageGraph.release();
            if (clean) {
                precipitationPercentageGraph = null;
            }
        }
        if (null != windGraph) {
            windGraph.release();
            if (clean) {
                windGraph = null;
            }
        }
        if (null != humidityGraph) {
            humidityGraph.release();
            if (clean) {
                humidityGraph = null;
            }
        }
        if (null != pressureGraph) {
            pressureGraph.release();
            if (clean) {
                pressureGraph = null;
            }
        }
    }

    @Override
    public final void updateTitle() {
        // Without forecast data, neither the title nor the graphs are touched.
        if (getForecastData() == null) {
            return;
        }

        try {
            // The title uses the regular font, while the section titles in drawGraphs use the
            // medium one.
            if (isAdded() && rootView != null) {
                TextView tv = (TextView) rootView.findViewById(R.id.fccTitle);
                Typeface tf = FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext());
                tv.setTypeface(tf);
                tv.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // runOnUiThread runs the draw at once when the caller is already on the UI thread and
            // posts it otherwise; if getActivity returns null after detach, the exception is
            // caught and printed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawGraphs();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.back_45;
    }

    final boolean isPrecipitationPercentageShown() {
        // Only the WUN and FORECA providers turn the percentage row on; any other provider hides
        // it in initViews and skips its render in drawGraphs.
        return Prefs.getWeatherProvider(getActivity()) == WeatherProvider.WUN ||
                Prefs.getWeatherProvider(getActivity()) == WeatherProvider.FORECA;
    }

    private void drawGraphs() {
        try {
            // The whole body shares one catch, so a failure in any section leaves the graphs
            // already set on screen and skips the ones after it.
            if (rootView != null) {
                TextView temperatureTitle = (TextView) rootView.findViewById(R.id.titleTemperature);
                TextView currentTemperatureText = (TextView) rootView.findViewById(R.id.titleTemperatureCurrentValue);
                TextView precipitationQuantityTitle = (TextView) rootView.findViewById(R.id.titlePrecipitationQuantity);
                TextView precipitationPercentageTitle = (TextView) rootView.findViewById(R.id.titlePrecipitationPercentage);
                TextView pressureTitle = (TextView) rootView.findViewById(R.id.titlePressure);
                TextView windTitle = (TextView) rootView.findViewById(R.id.titleWind);
                TextView humidityTitle = (TextView) rootView.findViewById(R.id.titleHumidity);
                temperatureTitle.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                currentTemperatureText.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                precipitationQuantityTitle.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                precipitationPercentageTitle.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                pressureTitle.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                windTitle.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                humidityTitle.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));

                // The current temperature always comes from the location at index 0, converted to
                // the chosen unit; it feeds the label below and, on first construction only, the
                // temperature graph.
                int currentTemperature = WeatherUtils.convertTemperature(
                        Locations.getInstance(getActivity()).getLocation(0).weatherData.getCurrentCondition().temperature,
                        Prefs.getTemperatureUnitType(getActivity()));
                // For any location other than the first, the label shows the first location's
                // temperature and name, for example 21° followed by that name; on the first
                // location the label is hidden.
                if (locationIndex != 0) {
                    currentTemperatureText.setText(currentTemperature + "\u00b0 "
                            + Locations.getInstance(getActivity()).getLocation(0).locationName);
                } else {
                    currentTemperatureText.setVisibility(View.GONE);
                }

                // startIndex is the first hourly entry to plot; every graph receives it, so all
                // rows begin at the same hour.
                int startIndex = WeatherUtils.getHourlyStartIndex(getActivity(), getForecastData(), locationIndex);
                // Counts the hourly entries after startIndex in forecast 0 and is used only in the
                // log line; for 48 entries and a start of 5, the log shows 43.
                int availablePoints = getForecastData().getHourlyForecast(0).getHourlyConditions().size() - startIndex;
                Logger.log(getActivity(), "start, avail points = " + startIndex + ", " + availablePoints);

                // hour / condition header
                if (timeGraph == null) {
                    timeGraph = new TimeGraph(getActivity(), getForecastData());
                }
                // getDimension returns pixels as a float and the int cast truncates, so 640.8
                // becomes 640; every graph uses the same width so the hours line up vertically.
                int timeWidth = (int) getResources().getDimension(R.dimen.graph_hourly_width);
                int timeHeight = (int) getResources().getDimension(R.dimen.graph_hourly_time_height);
                // The Paint is built once per graph object and reused on later redraws; the header
                // uses white bold text, while the value graphs use GraphSettings.textColor.
                if (timeGraph.textPaint == null) {
                    timeGraph.textPaint = new Paint();
                    timeGraph.textPaint.setAntiAlias(true);
                    timeGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    timeGraph.textPaint.setTextSize(timeGraph.textSize);
                    timeGraph.textPaint.setStyle(Paint.Style.FILL);
                    timeGraph.textPaint.setColor(Color.WHITE);
                    timeGraph.textPaint.setTypeface(Typeface.create(
                            FontUtils.getTypeface(GraphSettings.timeFont, timeGraph.context), Typeface.BOLD));
                }
                // The unit is read again from preferences on every draw, so a changed temperature
                // unit takes effect without rebuilding the graph.
                timeGraph.temperatureUnit = Prefs.getTemperatureUnitType(timeGraph.context);
                // prepare runs before the sunrise and sunset hours are set and before draw paints
                // onto timeGraph.canvas; the header image then receives timeGraph.bitmap.
                timeGraph.prepare(timeWidth, timeHeight, startIndex, "h.time");
                timeGraph.sunriseHour = timeGraph.parseSunrise(timeGraph.forecast.getCurrentCondition().sunrise);
                timeGraph.sunsetHour = timeGraph.parseSunset(timeGraph.forecast.getCurrentCondition().sunset);
                timeGraph.draw(timeGraph.canvas, startIndex);
                conditionHeaderImage.setImageBitmap(timeGraph.bitmap);

                // Graphs are created on the first draw only and reused after that, so constructor
                // arguments such as currentTemperature keep their first values until onDestroyView
                // clears the fields.
                if (temperatureGraph == null) {
                    temperatureGraph = new TemperatureGraph(getActivity(), getForecastData(), currentTemperature);
                }
                if (precipitationGraph == null) {
                    precipitationGraph = new PrecipitationGraph(getActivity(), getForecastData(), false);
                }
                if (precipitationPercentageGraph == null) {
                    precipitationPercentageGraph = new PrecipitationGraph(getActivity(), getForecastData(), true);
                }
                if (windGraph == null) {
                    windGraph = new WindGraph(getActivity(), getForecastData());
                }
                if (humidityGraph == null) {
                    humidityGraph = new HumidityGraph(getActivity(), getForecastData());
                }
                if (pressureGraph == null) {
                    pressureGraph = new PressureGraph(getActivity(), getForecastData());
                }

                // temperature
                temperatureTitle.setText(getActivity().getResources().getString(R.string.fc_temperature) + " ("
                        + UnitLabels.getTemperatureLabel(getActivity(), Prefs.getTemperatureUnit(getActivity())) + ")");
                int temperatureWidth = (int) getResources().getDimension(R.dimen.graph_hourly_width);
                int temperatureHeight = (int) getResources().getDimension(R.dimen.graph_hourly_height);
                // Unlike the wind, humidity and pressure paints, the temperature paint takes its
                // size from the graph's own textSize rather than from GraphSettings.textSize.
                if (temperatureGraph.textPaint == null) {
                    temperatureGraph.textPaint = new Paint();
                    temperatureGraph.textPaint.setAntiAlias(true);
                    temperatureGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    temperatureGraph.textPaint.setTextSize(temperatureGraph.textSize);
                    temperatureGraph.textPaint.setStyle(Paint.Style.FILL);
                    temperatureGraph.textPaint.setColor(GraphSettings.textColor);
                    temperatureGraph.textPaint.setTypeface(
                            FontUtils.getTypeface(GraphSettings.font, temperatureGraph.context));
                }
                temperatureGraph.temperatureUnit = Prefs.getTemperatureUnitType(temperatureGraph.context);
                temperatureGraph.showValues = true;
                temperatureGraph.prepare(temperatureWidth, temperatureHeight, startIndex, "h.temp");
                // pointIndex and the previous X, Y and value are reset before each draw, because
                // the reused graph object would otherwise keep what the last draw left in them.
                temperatureGraph.pointIndex = 0;
                temperatureGraph.previousX = -1;
                temperatureGraph.previousY = -1;
                temperatureGraph.previousValue = -1;
                temperatureGraph.draw(temperatureGraph.canvas, startIndex);
                temperatureImage.setImageBitmap(temperatureGraph.bitmap);

                // precipitation
                precipitationQuantityTitle.setText(getActivity().getResources().getString(R.string.fc_precipitation) + " ("
                        + UnitLabels.getPrecipitationLabel(getActivity(), Prefs.getPrecipitationUnit(getActivity())) + ")");
                // Precipitation graphs use render, which takes the target ImageView and the sizes
                // directly, instead of the separate prepare, draw and setImageBitmap steps written
                // out for the other graphs.
                precipitationGraph.render(precipitationQuantityImage,
                        (int) getResources().getDimension(R.dimen.graph_hourly_width),
                        (int) getResources().getDimension(R.dimen.graph_hourly_height), startIndex);
                // The percentage graph object is built in every case, but it is rendered only
                // while its rows are visible.
                if (isPrecipitationPercentageShown()) {
                    precipitationPercentageTitle.setText(
                            getActivity().getResources().getString(R.string.fc_precipitation) + " (%)");
                    precipitationPercentageGraph.render(precipitationPercentageImage,
                            (int) getResources().getDimension(R.dimen.graph_hourly_width),
                            (int) getResources().getDimension(R.dimen.graph_hourly_height), startIndex);
                }

                // wind
                windTitle.setText(getActivity().getResources().getString(R.string.fc_wind) + " ("
                        + UnitLabels.getWindSpeedLabel(getActivity(), Prefs.getWindSpeedUnit(getActivity())) + ")");
                int windWidth = (int) getResources().getDimension(R.dimen.graph_hourly_width);
                int windHeight = (int) getResources().getDimension(R.dimen.graph_hourly_height);
                if (windGraph.textPaint == null) {
                    windGraph.textPaint = new Paint();
                    windGraph.textPaint.setAntiAlias(true);
                    windGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    windGraph.textPaint.setTextSize(GraphSettings.textSize);
                    windGraph.textPaint.setStyle(Paint.Style.FILL);
                    windGraph.textPaint.setColor(GraphSettings.textColor);
                    windGraph.textPaint.setTypeface(FontUtils.getTypeface(GraphSettings.font, windGraph.context));
                }
                // Wind follows the temperature pattern: prepare with its own tag, reset pointIndex
                // and the previous coordinates, draw onto the graph's canvas, then show its
                // bitmap.
                windGraph.prepare(windWidth, windHeight, startIndex, "h.wind");
                windGraph.pointIndex = 0;
                windGraph.previousX = -1;
                windGraph.previousY = -1;
                windGraph.draw(windGraph.canvas, startIndex);
                windImage.setImageBitmap(windGraph.bitmap);

                // humidity
                humidityTitle.setText(getActivity().getResources().getString(R.string.fc_humidity) + " (%)");
                int humidityWidth = (int) getResources().getDimension(R.dimen.graph_hourly_width);
                int humidityHeight = (int) getResources().getDimension(R.dimen.graph_hourly_height);
                if (humidityGraph.textPaint == null) {
                    humidityGraph.textPaint = new Paint();
                    humidityGraph.textPaint.setAntiAlias(true);
                    humidityGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    humidityGraph.textPaint.setTextSize(GraphSettings.textSize);
                    humidityGraph.textPaint.setStyle(Paint.Style.FILL);
                    humidityGraph.textPaint.setColor(GraphSettings.textColor);
                    humidityGraph.textPaint.setTypeface(FontUtils.getTypeface(GraphSettings.font, humidityGraph.context));
                }
                // Humidity has no unit preference, so its title always ends in a percent sign; its
                // drawing steps match those for wind.
                humidityGraph.prepare(humidityWidth, humidityHeight, startIndex, "h.hum");
                humidityGraph.pointIndex = 0;
                humidityGraph.previousX = -1;
                humidityGraph.previousY = -1;
                humidityGraph.draw(humidityGraph.canvas, startIndex);
                humidityImage.setImageBitmap(humidityGraph.bitmap);

                // pressure
                pressureTitle.setText(getActivity().getResources().getString(R.string.fc_pressure) + " ("
                        + UnitLabels.getPressureLabel(getActivity(), Prefs.getPressureUnit(getActivity())) + ")");
                int pressureWidth = (int) getResources().getDimension(R.dimen.graph_hourly_width);
                int pressureHeight = (int) getResources().getDimension(R.dimen.graph_hourly_height);
                if (pressureGraph.textPaint == null) {
                    pressureGraph.textPaint = new Paint();
                    pressureGraph.textPaint.setAntiAlias(true);
                    pressureGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    pressureGraph.textPaint.setTextSize(GraphSettings.textSize);
                    pressureGraph.textPaint.setStyle(Paint.Style.FILL);
                    pressureGraph.textPaint.setColor(GraphSettings.textColor);
                    pressureGraph.textPaint.setTypeface(FontUtils.getTypeface(GraphSettings.font, pressureGraph.context));
                }
                // Pressure is the last section, so a failure in any earlier section leaves this
                // graph undrawn on that pass.
                pressureGraph.prepare(pressureWidth, pressureHeight, startIndex, "h.pres");
                pressureGraph.pointIndex = 0;
                pressureGraph.previousX = -1;
                pressureGraph.previousY = -1;
                pressureGraph.draw(pressureGraph.canvas, startIndex);
                pressureImage.setImageBitmap(pressureGraph.bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
