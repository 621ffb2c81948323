/*
 * Draws the daily forecast as a day header plus temperature, wind, precipitation quantity,
 * precipitation percentage, humidity and pressure charts. Each chart renders into a bitmap that is
 * shown in an ImageView, and a separate scroll view holds the row titles. initViews looks up those
 * views, hides rows the chosen weather provider does not support, and registers a
 * GraphsLayoutListener. It runs from onCreateView on a first creation, or from initRootView when
 * isRecreated is set. updateViews posts a GraphsUpdateRunnable to the UI thread. The static
 * updateTitle and drawGraphs work on a fragment passed to them, reading its package-visible
 * fields. Chart objects are created lazily in drawGraphs and reused across redraws. onPause
 * releases them, while onDestroyView releases them and drops the references so the next draw
 * builds new ones.
 */
package com.zalrotra.common.weather.forecast;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotra.common.location.Locations;
import com.zalrotra.common.weather.TemperatureConverter;
import com.zalrotra.common.weather.WeatherProvider;
import com.zalrotra.common.weather.graphs.GraphSettings;
import com.zalrotra.common.weather.graphs.charts.DayHeaderGraph;
import com.zalrotra.common.weather.graphs.charts.HumidityGraph;
import com.zalrotra.common.weather.graphs.charts.PrecipitationGraph;
import com.zalrotra.common.weather.graphs.charts.PressureGraph;
import com.zalrotra.common.weather.graphs.charts.TemperatureGraph;
import com.zalrotra.common.weather.graphs.charts.WindGraph;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.utilities.Prefs;
import com.zalrotra.utilities.DisplayUtils;
import com.zalrotra.utilities.FontUtils;
import com.zalrotra.weather.base.UnitLabels;

public class FragmentWeatherGraphsDaily extends BaseForecastFragment implements View.OnClickListener {

    /**
     * Each chart is created on the first drawGraphs that finds it null, and set back to null only
     * by releaseGraphs(true).
     */
    DayHeaderGraph dayHeaderGraph;
    TemperatureGraph temperatureGraph;
    WindGraph windGraph;
    PrecipitationGraph precipitationQuantityGraph, precipitationPercentageGraph;
    HumidityGraph humidityGraph;
    PressureGraph pressureGraph;

    /**
     * Loaded from resources in initViews and written to the title view by updateTitle.
     */
    String dailyTitle = "";

    View rootView;

    /**
     * Targets for the chart bitmaps. drawGraphs gives all seven the same width so the rows line
     * up.
     */
    ImageView daysHeaderImage = null;
    ImageView temperatureImage = null;
    ImageView humidityImage = null;
    ImageView windImage = null;
    ImageView
            precipitationQuantityImage = null,
            precipitationPercentageImage = null,
            pressureImage = null;

    /**
     * The titles and the graphs sit in two vertical scroll views. initViews turns overscroll off
     * on both and attaches the layout listener to the graphs one.
     */
    ScrollView titlesScrollView = null;
    ScrollView graphsScrollView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // In the recreated case the base class supplies the view, and initRootView does both the
        // lookups and the drawing.
        if (isRecreated) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.forecast_graphs_daily, container, false);
        // initViews reads rootView, so it is set from the inflated view first. Any exception
        // escapes because initViews does not catch it.
        rootView = v;
        initViews();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On this path the views were already looked up in onCreateView, so only the drawing
        // request remains.
        if (!isRecreated) {
            rootView = view;

            updateViews();
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_graphs_daily;
    }

    @Override
    protected final void initRootView(View view) {
        // Both onCreateView and onViewCreated skip their work in this case, so the lookups and the
        // drawing request both happen here, lookups first.
        if (isRecreated) {
            rootView = view;
            initViews();
            updateViews();
        }
    }

    private void initViews() {

        // Load counters restart at zero each time the views are looked up again.
        pendingLoads = 0;
        loadedCount = 0;

        dailyTitle = getResources().getString(R.string.forecast_dailyForecast);

        daysHeaderImage = (ImageView) rootView.findViewById(R.id.graphDaysHeader);
        temperatureImage = (ImageView) rootView.findViewById(R.id.graphTemperature);
        humidityImage = (ImageView) rootView.findViewById(R.id.graphHumidity);
        windImage = (ImageView) rootView.findViewById(R.id.graphWind);
        precipitationQuantityImage = (ImageView) rootView.findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageImage = (ImageView) rootView.findViewById(R.id.graphPrecipitationPercentage);
        pressureImage = (ImageView) rootView.findViewById(R.id.graphPressure);

        titlesScrollView = (ScrollView) rootView.findViewById(R.id.verticalScrollViewTitles);
        graphsScrollView = (ScrollView) rootView.findViewById(R.id.verticalScrollViewGraphs);

        // setOverScrollMode exists from API level 9, hence the version check. A missing scroll
        // view throws inside the try and is only printed, leaving the later ones unchanged.
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                titlesScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                rootView.findViewById(R.id.horizontalScrollView).setOverScrollMode(View.OVER_SCROLL_NEVER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The percentage title and row are visible only for the WUN or FORECA providers, the same
        // condition drawGraphs uses before rendering that chart.
        if (!isWunOrForecaProvider()) {
            rootView.findViewById(R.id.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationPercentage).setVisibility(View.GONE);
        }

        // The double negative means the pressure rows are hidden exactly when the provider is WUN.
        // This matches drawGraphs, which creates and draws the pressure chart only for other
        // providers.
        if (!isNotWunProvider()) {
            rootView.findViewById(R.id.layoutTitlePressure).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPressure).setVisibility(View.GONE);
        }

        // A new listener bound to this fragment is added on each initViews run.
        graphsScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GraphsLayoutListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases chart resources but keeps the objects, so the next drawGraphs reuses them
        // without constructing them again.
        releaseGraphs(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the charts and drops them, so drawing after a new view starts from freshly
        // built chart objects.
        releaseGraphs(true);
    }

    /**
     * With isDestroyed false each chart is released only; with true it is also nulled. Charts not
     * yet created are skipped.
     */
    private void releaseGraphs(boolean isDestroyed) {
        if (dayHeaderGraph != null) {
            dayHeaderGraph.release();
            if (isDestroyed)
                dayHeaderGraph = null;
        }

        if (temperatureGraph != null) {
            temperatureGraph.release();
            if (isDestroyed)
                temperatureGraph = null;
        }

        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.release();
            if (isDestroyed)
                precipitationQuantityGraph = null;
        }

        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.release();
            if (isDestroyed)
                precipitationPercentageGraph = null;
        }

        if (windGraph != null) {
            windGraph.release();
            if (isDestroyed)
                windGraph = null;
        }

        if (humidityGraph != null) {
            humidityGraph.release();
            if (isDestroyed)
                humidityGraph = null;
        }

        if (pressureGraph != null) {
            pressureGraph.release();
            if (isDestroyed)
                pressureGraph = null;
        }
    }

    @Override
    public final void updateViews() {
        // Without weather data nothing is posted; drawGraphs itself reads forecast day 0 without
        // checking.
        if (getWeatherData() == null) {
            return;
        }
        try {
            // runOnUiThread runs the work at once when already on the UI thread and posts it
            // otherwise. A missing activity throws here and is only printed.
            getActivity().runOnUiThread(new GraphsUpdateRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.back_45;
    }

    /**
     * True for every provider setting other than WUN.
     */
    final boolean isNotWunProvider() {
        return Prefs.getWeatherProvider(getActivity()) !=
                WeatherProvider.WUN;
    }

    /**
     * True only when the provider preference is WUN or FORECA.
     */
    final boolean isWunOrForecaProvider() {
        return (Prefs.getWeatherProvider(getActivity()) ==
                WeatherProvider.WUN ||
                Prefs.getWeatherProvider(getActivity()) ==
                        WeatherProvider.FORECA);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Acts only while the fragment is attached and has a root view. Any lookup or font failure is
     * printed rather than thrown.
     */
    static void updateTitle(FragmentWeatherGraphsDaily daily) {
        try {
            if (daily.isAdded() && daily.rootView != null) {
                TextView title = (TextView) daily.rootView.findViewById(R.id.fccTitle);
                title.setTypeface(FontUtils.getTypeface("roboto-regular.ttf",
                        daily.getActivity().getApplicationContext()));
                title.setText(daily.dailyTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in a fixed order: titles and units first, then lazy chart creation, then one shared
     * width, then each chart is configured, drawn and placed in its ImageView. The steps inside
     * the try assume initViews has already filled the ImageView fields.
     */
    static void drawGraphs(FragmentWeatherGraphsDaily daily) {
        try {
            if (daily.rootView != null) {
                TextView titleTemperature = (TextView) daily.rootView.findViewById(R.id.titleTemperature);
                TextView titleTemperatureCurrentValue = (TextView) daily.rootView.findViewById(R.id.titleTemperatureCurrentValue);
                TextView titlePrecipitationQuantity = (TextView) daily.rootView.findViewById(R.id.titlePrecipitationQuantity);
                TextView titlePrecipitationPercentage = (TextView) daily.rootView.findViewById(R.id.titlePrecipitationPercentage);
                TextView titlePressure = (TextView) daily.rootView.findViewById(R.id.titlePressure);
                TextView titleWind = (TextView) daily.rootView.findViewById(R.id.titleWind);
                TextView titleHumidity = (TextView) daily.rootView.findViewById(R.id.titleHumidity);

                titleTemperature.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", daily.getActivity()));
                titleTemperatureCurrentValue.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", daily.getActivity()));
                titlePrecipitationQuantity.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", daily.getActivity()));
                titlePrecipitationPercentage.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", daily.getActivity()));
                titlePressure.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", daily.getActivity()));
                titleWind.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", daily.getActivity()));
                titleHumidity.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", daily.getActivity()));

                // Each title is the resource label followed by the unit label for the current
                // preference in parentheses.
                titleTemperature.setText(daily.getActivity().getResources().getString(R.string.fc_temperature) + " ("
                        + UnitLabels.getTemperatureUnitLabel(daily.getActivity(),
                        Prefs.getTemperatureUnit(daily.getActivity())) + ")");

                // The temperature axis range comes from the first forecast day of the location this
                // fragment displays.
                int maxTemperature = TemperatureConverter.convert(
                        daily.getWeatherData().getForecastCondition(0).tempMax,
                        Prefs.getTemperatureScale(daily.getActivity()));
                int minTemperature = TemperatureConverter.convert(
                        daily.getWeatherData().getForecastCondition(0).tempMin,
                        Prefs.getTemperatureScale(daily.getActivity()));

                // The daily view shows no current-value line under the temperature title.
                titleTemperatureCurrentValue.setVisibility(View.GONE);
                titlePrecipitationPercentage.setText(daily.getActivity().getResources().getString(R.string.fc_precipitation) + " (%)");
                titlePrecipitationQuantity.setText(daily.getActivity().getResources().getString(R.string.fc_precipitation) + " ("
                        + UnitLabels.getPrecipitationUnitLabel(daily.getActivity(),
                        Prefs.getPrecipitationUnit(daily.getActivity())) + ")");
                titlePressure.setText(daily.getActivity().getResources().getString(R.string.fc_pressure) + " ("
                        + UnitLabels.getPressureUnitLabel(daily.getActivity(),
                        Prefs.getPressureUnit(daily.getActivity())) + ")");
                titleWind.setText(daily.getActivity().getResources().getString(R.string.fc_wind) + " ("
                        + UnitLabels.getWindSpeedUnitLabel(daily.getActivity(),
                        Prefs.getWindSpeedUnit(daily.getActivity())) + ")");
                titleHumidity.setText(daily.getActivity().getResources().getString(R.string.fc_humidity) + " (%)");

                // Each chart receives the weather data only when first built. The temperature
                // chart also keeps the max and min computed at that moment, so redraws after
                // onPause reuse the old range until onDestroyView nulls it.
                if (daily.dayHeaderGraph == null) {
                    daily.dayHeaderGraph = new DayHeaderGraph(daily.getActivity(), daily.getWeatherData());
                }
                if (daily.temperatureGraph == null) {
                    daily.temperatureGraph = new TemperatureGraph(daily.getActivity(), daily.getWeatherData(), maxTemperature, minTemperature);
                }
                if (daily.windGraph == null) {
                    daily.windGraph = new WindGraph(daily.getActivity(), daily.getWeatherData());
                }
                if (daily.precipitationQuantityGraph == null) {
                    daily.precipitationQuantityGraph = new PrecipitationGraph(daily.getActivity(), daily.getWeatherData(), false);
                }
                if (daily.precipitationPercentageGraph == null) {
                    daily.precipitationPercentageGraph = new PrecipitationGraph(daily.getActivity(), daily.getWeatherData(), true);
                }
                if (daily.humidityGraph == null) {
                    daily.humidityGraph = new HumidityGraph(daily.getActivity(), daily.getWeatherData());
                }
                // For WUN the pressure chart stays null; the drawing block at the end checks the
                // same condition before touching it.
                if (daily.isNotWunProvider() && daily.pressureGraph == null) {
                    daily.pressureGraph = new PressureGraph(daily.getActivity(), daily.getWeatherData());
                }

                // The cast truncates only the per-day width, which is then multiplied by the day
                // count. For example, a 120 px dimension with a factor of 2 over 7 days gives 60 ×
                // 7 = 420.
                int graphWidth = (int) (daily.getResources().getDimension(R.dimen.graph_hourly_width)
                        / GraphSettings.dailyScaleFactor) * daily.getWeatherData().getForecastConditions().size();
                // graphs are at least as wide as the screen minus the title margins
                if (graphWidth < DisplayUtils.getScreenWidth(daily.getActivity())
                        - daily.getResources().getDimension(R.dimen.graph_title_leftMargin) * 2.0F) {
                    // Continuing the example on a 1080 px screen with a 16 px margin, 420 is below
                    // 1048, so the width becomes 1048. The comparison doubles the float margin,
                    // but this line truncates the margin to int before doubling.
                    graphWidth = DisplayUtils.getScreenWidth(daily.getActivity())
                            - (int) daily.getResources().getDimension(R.dimen.graph_title_leftMargin) * 2;
                }

                // The hidden percentage and pressure rows are sized too, which keeps every row the
                // same width inside the horizontal scroll.
                daily.daysHeaderImage.getLayoutParams().width = graphWidth;
                daily.temperatureImage.getLayoutParams().width = graphWidth;
                daily.precipitationQuantityImage.getLayoutParams().width = graphWidth;
                daily.precipitationPercentageImage.getLayoutParams().width = graphWidth;
                daily.windImage.getLayoutParams().width = graphWidth;
                daily.humidityImage.getLayoutParams().width = graphWidth;
                daily.pressureImage.getLayoutParams().width = graphWidth;

                // FIT_XY stretches each bitmap to fill its view.
                daily.daysHeaderImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.temperatureImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.windImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.precipitationQuantityImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.precipitationPercentageImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.humidityImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.pressureImage.setScaleType(ImageView.ScaleType.FIT_XY);

                daily.daysHeaderImage.setAdjustViewBounds(true);
                daily.temperatureImage.setAdjustViewBounds(true);
                daily.windImage.setAdjustViewBounds(true);
                daily.precipitationQuantityImage.setAdjustViewBounds(true);
                daily.precipitationPercentageImage.setAdjustViewBounds(true);
                daily.humidityImage.setAdjustViewBounds(true);
                daily.pressureImage.setAdjustViewBounds(true);

                DayHeaderGraph headerGraph = daily.dayHeaderGraph;
                ImageView headerImage = daily.daysHeaderImage;
                int headerHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_day_height);
                // Paints are created once per chart object and survive redraws. A chart rebuilt
                // after onDestroyView gets new ones here.
                if (headerGraph.dayPaint == null) {
                    headerGraph.dayPaint = new Paint();
                    headerGraph.dayPaint.setAntiAlias(true);
                    headerGraph.dayPaint.setTextAlign(Paint.Align.CENTER);
                    headerGraph.dayPaint.setTextSize(headerGraph.dayTextSize);
                    headerGraph.dayPaint.setStyle(Paint.Style.FILL);
                    headerGraph.dayPaint.setColor(GraphSettings.labelColor);
                    headerGraph.dayPaint.setTypeface(Typeface.create(
                            FontUtils.getTypeface(GraphSettings.labelFont, headerGraph.context), Typeface.BOLD));
                }
                // After setup the header takes sunrise and sunset hours from the current
                // condition, not from a forecast day. Offset and the last-point markers are reset
                // to 0 and -1 before each draw.
                headerGraph.setup(graphWidth, headerHeight, 0, "d.time");
                headerGraph.sunriseHour = headerGraph.getSunriseHour(headerGraph.weatherData.getCurrentCondition().sunrise);
                headerGraph.sunsetHour = headerGraph.getSunsetHour(headerGraph.weatherData.getCurrentCondition().sunset);
                headerGraph.offset = 0;
                headerGraph.lastX = -1;
                headerGraph.lastY = -1;
                // Each chart draws into its own canvas, and the backing bitmap is then shown in
                // the matching view.
                headerGraph.draw(headerGraph.canvas);
                headerImage.setImageBitmap(headerGraph.bitmap);

                TemperatureGraph temperatureGraph = daily.temperatureGraph;
                ImageView temperatureImage = daily.temperatureImage;
                int temperatureHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_height);
                if (temperatureGraph.temperaturePaint == null) {
                    temperatureGraph.temperaturePaint = new Paint();
                    temperatureGraph.temperaturePaint.setAntiAlias(true);
                    temperatureGraph.temperaturePaint.setTextAlign(Paint.Align.CENTER);
                    temperatureGraph.temperaturePaint.setTextSize(GraphSettings.temperatureTextSize);
                    temperatureGraph.temperaturePaint.setStyle(Paint.Style.FILL);
                    // A textColor of 0 means none was set, so the shared label colour is used
                    // instead.
                    temperatureGraph.temperaturePaint.setColor(temperatureGraph.textColor == 0
                            ? GraphSettings.labelColor : temperatureGraph.textColor);
                    temperatureGraph.temperaturePaint.setTypeface(Typeface.create(
                            FontUtils.getTypeface(GraphSettings.labelFont, temperatureGraph.context), Typeface.BOLD));
                }
                if (temperatureGraph.valuePaint == null) {
                    temperatureGraph.valuePaint = new Paint();
                    temperatureGraph.valuePaint.setAntiAlias(true);
                    temperatureGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                    temperatureGraph.valuePaint.setTextSize(GraphSettings.valueTextSize);
                    temperatureGraph.valuePaint.setStyle(Paint.Style.FILL);
                    temperatureGraph.valuePaint.setColor(GraphSettings.valueColor);
                    temperatureGraph.valuePaint.setTypeface(FontUtils.getTypeface(GraphSettings.valueFont, temperatureGraph.context));
                }
                // The temperature scale is reread from preferences on every redraw, and value
                // labels are turned on.
                temperatureGraph.temperatureScale = Prefs.getTemperatureScale(temperatureGraph.context);
                temperatureGraph.drawValues = true;
                temperatureGraph.setup(graphWidth, temperatureHeight, 0, "d.temp");
                temperatureGraph.offset = 0;
                temperatureGraph.lastX = -1;
                temperatureGraph.lastY = -1;
                temperatureGraph.lastLowY = -1;
                temperatureGraph.draw(temperatureGraph.canvas);
                temperatureImage.setImageBitmap(temperatureGraph.bitmap);

                WindGraph windGraph = daily.windGraph;
                ImageView windImage = daily.windImage;
                int windHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_height);
                if (windGraph.valuePaint == null) {
                    windGraph.valuePaint = new Paint();
                    windGraph.valuePaint.setAntiAlias(true);
                    windGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                    windGraph.valuePaint.setTextSize(GraphSettings.valueTextSize);
                    windGraph.valuePaint.setStyle(Paint.Style.FILL);
                    windGraph.valuePaint.setColor(GraphSettings.valueColor);
                    windGraph.valuePaint.setTypeface(FontUtils.getTypeface(GraphSettings.valueFont, windGraph.context));
                }
                windGraph.setup(graphWidth, windHeight, 0, "d.wind");
                windGraph.offset = 0;
                windGraph.lastX = -1;
                windGraph.lastY = -1;
                windGraph.draw(windGraph.canvas);
                windImage.setImageBitmap(windGraph.bitmap);

                // Unlike the other charts, the precipitation charts take their target view and
                // size and draw themselves through render.
                daily.precipitationQuantityGraph.render(daily.precipitationQuantityImage, graphWidth,
                        (int) daily.getResources().getDimension(R.dimen.graph_daily_height));
                // Rendered only for the providers whose percentage row initViews leaves visible.
                if (daily.isWunOrForecaProvider()) {
                    daily.precipitationPercentageGraph.render(daily.precipitationPercentageImage, graphWidth,
                            (int) daily.getResources().getDimension(R.dimen.graph_daily_height));
                }

                HumidityGraph humidityGraph = daily.humidityGraph;
                ImageView humidityImage = daily.humidityImage;
                int humidityHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_height);
                if (humidityGraph.valuePaint == null) {
                    humidityGraph.valuePaint = new Paint();
                    humidityGraph.valuePaint.setAntiAlias(true);
                    humidityGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                    humidityGraph.valuePaint.setTextSize(GraphSettings.valueTextSize);
                    humidityGraph.valuePaint.setStyle(Paint.Style.FILL);
                    humidityGraph.valuePaint.setColor(GraphSettings.valueColor);
                    humidityGraph.valuePaint.setTypeface(FontUtils.getTypeface(GraphSettings.valueFont, humidityGraph.context));
                }
                humidityGraph.setup(graphWidth, humidityHeight, 0, "d.hum");
                humidityGraph.offset = 0;
                humidityGraph.lastX = -1;
                humidityGraph.lastY = -1;
                humidityGraph.draw(humidityGraph.canvas);
                humidityImage.setImageBitmap(humidityGraph.bitmap);

                // Runs under the same provider condition that created pressureGraph above, so the
                // chart exists here.
                if (daily.isNotWunProvider()) {
                    PressureGraph pressureGraph = daily.pressureGraph;
                    ImageView pressureImage = daily.pressureImage;
                    pressureGraph.setup(graphWidth, (int) daily.getResources().getDimension(R.dimen.graph_daily_height), 0, "d.pres");
                    pressureGraph.offset = 0;
                    pressureGraph.lastX = -1;
                    pressureGraph.lastY = -1;
                    pressureGraph.draw(pressureGraph.canvas);
                    pressureImage.setImageBitmap(pressureGraph.bitmap);
                }
            }
        } catch (Exception e) {
            // A failure is only printed; charts drawn before it keep their new bitmaps, and later
            // charts keep their previous ones.
            e.printStackTrace();
        }
    }
}
