/*
 * Shows the hourly forecast as a column of graph images (condition header, temperature,
 * precipitation quantity and percentage, wind, humidity, pressure) beside a column of matching
 * titles. onCreateView inflates the layout and caches the image views. onResume and
 * onForecastUpdated both call updateGraphs, which builds one graph object per row from the current
 * weather data, sizes and draws it, and puts its bitmap into that row's ImageView. The graph
 * objects are state shared across the lifecycle: onStop recycles them but keeps them for the next
 * redraw, while onDestroyView and onForecastUpdated drop them so fresh ones get built. The
 * precipitation percentage row is shown only for providers that supply it.
 */
package com.zalrotra.weather.forecast;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.DimenResources;
import com.zalrotra.weather.WeatherProvider;
import com.zalrotra.weather.TemperatureFormatter;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weather.base.WeatherPrefs;
import com.zalrotra.weather.icons.IconResolver;

/**
 * Fills in the BaseForecastFragment hooks: onForecastUpdated, updateGraphs and the background and
 * condition icon resources.
 */
public class FragmentWeatherGraphsHourly extends BaseForecastFragment implements View.OnClickListener {

    /**
     * Set to false at the end of the first onCreateView.
     */
    boolean initialLoad = true;
    private ScrollView scrollView = null;
    /**
     * Loaded from resources on each onResume and written into the title view by updateGraphs.
     */
    private String forecastTitle = "";
    /**
     * Found once in onCreateView; updateGraphs sets each graph's bitmap into the matching view.
     */
    ImageView conditionHeaderImage = null;
    ImageView temperatureImage = null;
    ImageView humidityImage = null;
    ImageView pressureImage = null;
    ImageView precipitationQuantityImage = null;
    ImageView precipitationPercentageImage = null;
    ImageView windImage = null;
    /**
     * Separate vertical scrollers for the title column and the graph column; onCreateView turns
     * off their over-scroll glow, and only the graphs scroller gets the layout listener.
     */
    ScrollView titlesScrollView = null;
    ScrollView graphsScrollView = null;

    /**
     * Created lazily by updateGraphs. Recycled but kept on onStop; set to null on onDestroyView
     * and on onForecastUpdated.
     */
    com.zalrotra.weather.graphs.hourly.ConditionHeaderGraph conditionGraph;
    com.zalrotra.weather.graphs.hourly.TemperatureGraph temperatureGraph;
    /**
     * Two PrecipitationGraph instances share one class; the constructor flag is false for the
     * quantity row and true for the percentage row.
     */
    com.zalrotra.weather.graphs.hourly.PrecipitationGraph precipitationQuantityGraph;
    com.zalrotra.weather.graphs.hourly.PrecipitationGraph precipitationPercentageGraph;
    com.zalrotra.weather.graphs.hourly.WindGraph windGraph;
    com.zalrotra.weather.graphs.hourly.HumidityGraph humidityGraph;
    com.zalrotra.weather.graphs.hourly.PressureGraph pressureGraph;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Each newly created view starts with its saved scroll offsets at zero.
        savedScrollX = 0;
        savedScrollY = 0;

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View v = inflater.inflate(com.zalrotra.weather.LayoutResources.forecast_graphs_hourly, container, false);

        conditionHeaderImage = (ImageView) v.findViewById(com.zalrotra.weather.IdResources.graphHourConditionHeader);
        temperatureImage = (ImageView) v.findViewById(com.zalrotra.weather.IdResources.graphTemperature);
        humidityImage = (ImageView) v.findViewById(com.zalrotra.weather.IdResources.graphHumidity);
        windImage = (ImageView) v.findViewById(com.zalrotra.weather.IdResources.graphWind);
        precipitationQuantityImage = (ImageView) v.findViewById(com.zalrotra.weather.IdResources.graphPrecipitationQuantity);
        precipitationPercentageImage = (ImageView) v.findViewById(com.zalrotra.weather.IdResources.graphPrecipitationPercentage);
        pressureImage = (ImageView) v.findViewById(com.zalrotra.weather.IdResources.graphPressure);

        titlesScrollView = (ScrollView) v.findViewById(com.zalrotra.weather.IdResources.verticalScrollViewTitles);
        graphsScrollView = (ScrollView) v.findViewById(com.zalrotra.weather.IdResources.verticalScrollViewGraphs);

        // disable over-scroll glow
        if (Build.VERSION.SDK_INT >= 9) {
            // Any exception here is only printed, so view creation goes on with the default glow.
            // One example is a null scroll view when an id is missing from the layout.
            try {
                titlesScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                HorizontalScrollView hScrollView = (HorizontalScrollView) v.findViewById(com.zalrotra.weather.IdResources.horizontalScrollView);
                hScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The title row and the graph row are hidden together so the two columns stay aligned.
        if (!hasPrecipitationPercentage()) {
            RelativeLayout layoutTitlePrecipitationPercentage = (RelativeLayout) v.findViewById(com.zalrotra.weather.IdResources.layoutTitlePrecipitationPercentage);
            layoutTitlePrecipitationPercentage.setVisibility(View.GONE);

            RelativeLayout layoutPrecipitationPercentage = (RelativeLayout) v.findViewById(com.zalrotra.weather.IdResources.layoutPrecipitationPercentage);
            layoutPrecipitationPercentage.setVisibility(View.GONE);
        }

        // The listener is handed this fragment and is called after layout passes of the graphs
        // scroller.
        graphsScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GraphsLayoutListener(this));

        // Clears the pending-update flag in preferences whenever the view is built.
        WeatherPrefs.getInstance().setUpdatePending(getActivity(), false);
        initialLoad = false;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is read before updateGraphs so the header text is ready when the graphs are
        // drawn.
        forecastTitle = getResources().getString(com.zalrotra.weather.StringResources.forecast_hourlyForecast);
        // Redraws on every resume, which replaces the bitmaps recycled in onStop.
        updateGraphs();
    }

    @Override
    public void onPause() {
        // Only passes the call to the base class.
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bitmaps are released on stop, and onResume redraws them through updateGraphs.
        releaseGraphs(false);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Drops the fragment's reference to the scroll view along with the view.
        scrollView = null;

        WeatherPrefs.getInstance().log(getActivity(), "[bch] destroyView...");

        // Recycles the bitmaps and also clears the graph fields, so the next view builds new
        // graphs.
        releaseGraphs(true);
    }

    /**
     * Recycles every graph that exists. On stop the graph objects are kept so updateGraphs can
     * redraw them into the same instances on resume. On view destruction they are also nulled, so
     * the next view builds fresh graphs bound to the then current activity and weather data.
     */
    private void releaseGraphs(boolean isDestroyView) {
        // Each graph is checked for null on its own. updateGraphs may have thrown before building
        // them all, or may never have built them because weather data was missing.
        if (conditionGraph != null) {
            conditionGraph.recycle();
            if (isDestroyView) {
                conditionGraph = null;
            }
        }

        if (temperatureGraph != null) {
            temperatureGraph.recycle();
            if (isDestroyView) {
                temperatureGraph = null;
            }
        }

        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.recycle();
            if (isDestroyView) {
                precipitationQuantityGraph = null;
            }
        }

        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.recycle();
            if (isDestroyView) {
                precipitationPercentageGraph = null;
            }
        }

        if (windGraph != null) {
            windGraph.recycle();
            if (isDestroyView) {
                windGraph = null;
            }
        }

        if (humidityGraph != null) {
            humidityGraph.recycle();
            if (isDestroyView) {
                humidityGraph = null;
            }
        }

        if (pressureGraph != null) {
            pressureGraph.recycle();
            if (isDestroyView) {
                pressureGraph = null;
            }
        }
    }

    @Override
    public final void onForecastUpdated() {
        // The fields are cleared without recycling, so updateGraphs builds all seven graphs again
        // from the new getWeatherData(). The old instances were built with the previous data.
        conditionGraph = null;
        temperatureGraph = null;
        precipitationQuantityGraph = null;
        precipitationPercentageGraph = null;
        windGraph = null;
        humidityGraph = null;
        pressureGraph = null;
        updateGraphs();
    }

    @Override
    public final void updateGraphs() {

        // With no weather data nothing is redrawn, and the image views keep whatever bitmaps they
        // already show.
        if (getWeatherData() == null) return;

        // An exception anywhere in this block stops the remaining steps. Rows drawn before the
        // failure show new bitmaps, and later rows keep their old ones.
        try {
            // getActivity() and getView() are used throughout, so drawing is skipped while the
            // fragment is not attached.
            if (isAdded()) {

                ((TextView) getView().findViewById(com.zalrotra.weather.IdResources.fccTitle)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", getActivity()));
                ((TextView) getView().findViewById(com.zalrotra.weather.IdResources.fccTitle)).setText(forecastTitle);

                // These title views are looked up on every redraw, not cached like the image
                // views.
                TextView titleTemperature = (TextView) getView().findViewById(com.zalrotra.weather.IdResources.titleTemperature);
                TextView titlePrecipitationQuantity = (TextView) getView().findViewById(com.zalrotra.weather.IdResources.titlePrecipitationQuantity);
                TextView titlePrecipitationPercentage = (TextView) getView().findViewById(com.zalrotra.weather.IdResources.titlePrecipitationPercentage);
                TextView titlePressure = (TextView) getView().findViewById(com.zalrotra.weather.IdResources.titlePressure);
                TextView titleWind = (TextView) getView().findViewById(com.zalrotra.weather.IdResources.titleWind);
                TextView titleHumidity = (TextView) getView().findViewById(com.zalrotra.weather.IdResources.titleHumidity);

                titleTemperature.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                titlePrecipitationQuantity.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                titlePrecipitationPercentage.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                titlePressure.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                titleWind.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                titleHumidity.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));

                // update graphs titles
                titleTemperature.setText(getActivity().getResources().getString(com.zalrotra.weather.StringResources.fc_temperature) +
                        " (" + UnitConverter.getTemperatureUnitLabel(getActivity(), WeatherPrefs.getInstance().getTemperatureUnit(getActivity())) + ")");
                // The precipitation percentage and humidity titles end with a fixed " (%)". The
                // other titles append the label of the unit chosen in preferences, for example the
                // temperature string followed by " (" plus the temperature unit label plus ")".
                titlePrecipitationPercentage.setText(getActivity().getResources().getString(com.zalrotra.weather.StringResources.fc_precipitation) +
                        " (%)");
                titlePrecipitationQuantity.setText(getActivity().getResources().getString(com.zalrotra.weather.StringResources.fc_precipitation) +
                        " (" + UnitConverter.getPrecipitationUnitLabel(getActivity(), WeatherPrefs.getInstance().getPrecipitationUnit(getActivity())) + ")");

                titlePressure.setText(getActivity().getResources().getString(com.zalrotra.weather.StringResources.fc_pressure) +
                        " (" + UnitConverter.getPressureUnitLabel(getActivity(), WeatherPrefs.getInstance().getPressureUnit(getActivity())) + ")");
                titleWind.setText(getActivity().getResources().getString(com.zalrotra.weather.StringResources.fc_wind) +
                        " (" + UnitConverter.getWindSpeedUnitLabel(getActivity(), WeatherPrefs.getInstance().getWindSpeedUnit(getActivity())) + ")");
                titleHumidity.setText(getActivity().getResources().getString(com.zalrotra.weather.StringResources.fc_humidity) +
                        " (%)");

                // The number of hourly points to draw for this location. Every row's draw call
                // below receives this same count.
                int availablePoints = TemperatureFormatter.getAvailablePoints(getActivity(), getWeatherData(), locationIndex);
                // The number of hour-0 conditions beyond the drawable points. For example, 48
                // conditions with 36 available points gives 12. The value is only written to the
                // log.
                int extraPoints =
                        getWeatherData().getHourlyForecast(0).getConditions().size() -
                                availablePoints;
                WeatherPrefs.getInstance().log(getActivity(), "start, avail points = " + availablePoints + ", " + extraPoints);

                // initialize graphs
                if (conditionGraph == null)
                    conditionGraph = new com.zalrotra.weather.graphs.hourly.ConditionHeaderGraph(getActivity(), getWeatherData());
                // A graph is built only when its field is null. After onStop the same instances
                // are redrawn; after onForecastUpdated or a new view, new ones are built with the
                // current activity and data.
                if (temperatureGraph == null)
                    temperatureGraph = new com.zalrotra.weather.graphs.hourly.TemperatureGraph(getActivity(), getWeatherData());
                if (precipitationQuantityGraph == null)
                    precipitationQuantityGraph = new com.zalrotra.weather.graphs.hourly.PrecipitationGraph(getActivity(), getWeatherData(), false);
                // The percentage graph is built even when the provider lacks percentages, but it
                // is drawn only when hasPrecipitationPercentage() is true.
                if (precipitationPercentageGraph == null)
                    precipitationPercentageGraph = new com.zalrotra.weather.graphs.hourly.PrecipitationGraph(getActivity(), getWeatherData(), true);
                if (windGraph == null)
                    windGraph = new com.zalrotra.weather.graphs.hourly.WindGraph(getActivity(), getWeatherData());
                if (humidityGraph == null)
                    humidityGraph = new com.zalrotra.weather.graphs.hourly.HumidityGraph(getActivity(), getWeatherData());
                if (pressureGraph == null)
                    pressureGraph = new com.zalrotra.weather.graphs.hourly.PressureGraph(getActivity(), getWeatherData());

                // draw condition header
                com.zalrotra.weather.graphs.hourly.ConditionHeaderGraph gChd = conditionGraph;
                // im is reused as the target view for each row below.
                ImageView im = conditionHeaderImage;
                // Every row uses the same graph_hourly_width dimension so the columns line up
                // across the horizontal scroller. Only the header uses the shorter time height.
                int w = (int) getResources().getDimension(DimenResources.graph_hourly_width);
                int h = (int) getResources().getDimension(DimenResources.graph_hourly_time_height);
                // The time format is read again on each redraw, so a change in preferences shows
                // on the next resume.
                gChd.timeFormat = WeatherPrefs.getInstance().getTimeFormat(gChd.context);
                gChd.setSize(w, h);
                // Sunrise and sunset hours come from the current conditions, not from the hourly
                // entries.
                gChd.sunriseHour = gChd.getSunriseHour(gChd.weatherData.getCurrentConditions().sunrise);
                gChd.sunsetHour = gChd.getSunsetHour(gChd.weatherData.getCurrentConditions().sunset);
                // Modes and highlight are reset to 0 and -1 before every draw, replacing any
                // values an earlier draw left on this reused instance.
                gChd.colorMode = 0;
                gChd.highlightIndex = -1;
                gChd.labelMode = -1;
                int pts = availablePoints;
                // The graph draws its own dataPoints, with availablePoints passed as the point
                // count.
                gChd.draw(gChd.dataPoints, pts);
                // The bitmap must be read after draw, because draw is the step that renders it.
                im.setImageBitmap(gChd.bitmap);

                // draw temperature graph
                com.zalrotra.weather.graphs.hourly.TemperatureGraph gTemp = temperatureGraph;
                im = temperatureImage;
                w = (int) getResources().getDimension(DimenResources.graph_hourly_width);
                h = (int) getResources().getDimension(DimenResources.graph_hourly_height);
                gTemp.timeFormat = WeatherPrefs.getInstance().getTimeFormat(gTemp.context);
                gTemp.setSize(w, h);
                gTemp.sunriseHour = gTemp.getSunriseHour(gTemp.weatherData.getCurrentConditions().sunrise);
                gTemp.sunsetHour = gTemp.getSunsetHour(gTemp.weatherData.getCurrentConditions().sunset);
                gTemp.colorMode = 0;
                gTemp.highlightIndex = -1;
                gTemp.labelMode = -1;
                gTemp.secondaryLabelMode = -1;
                pts = availablePoints;
                gTemp.draw(gTemp.dataPoints, pts);
                im.setImageBitmap(gTemp.bitmap);

                // draw precipitation quantity table
                precipitationQuantityGraph.draw(precipitationQuantityImage,
                        (int) getResources().getDimension(DimenResources.graph_hourly_width),
                        (int) getResources().getDimension(DimenResources.graph_hourly_height),
                        availablePoints);

                // draw precipitation percentage table
                if (hasPrecipitationPercentage()) {
                    // Unlike the other rows, the precipitation graphs take the ImageView and size
                    // in one draw call.
                    precipitationPercentageGraph.draw(precipitationPercentageImage,
                            (int) getResources().getDimension(DimenResources.graph_hourly_width),
                            (int) getResources().getDimension(DimenResources.graph_hourly_height),
                            availablePoints);
                } else {
                    // The rows are hidden again here because the provider is read from preferences
                    // on each call and may have changed since the view was created.
                    getView().findViewById(com.zalrotra.weather.IdResources.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
                    getView().findViewById(com.zalrotra.weather.IdResources.layoutPrecipitationPercentage).setVisibility(View.GONE);
                }

                // draw wind table
                com.zalrotra.weather.graphs.hourly.WindGraph gWind = windGraph;
                im = windImage;

                w = (int) getResources().getDimension(DimenResources.graph_hourly_width);
                h = (int) getResources().getDimension(DimenResources.graph_hourly_height);
                // Wind, humidity and pressure set only size and modes. They get no time format or
                // sunrise and sunset hours, unlike the header and temperature rows.
                gWind.setSize(w, h);
                gWind.colorMode = 0;
                gWind.highlightIndex = -1;
                gWind.labelMode = -1;
                pts = availablePoints;
                gWind.draw(gWind.dataPoints, pts);
                im.setImageBitmap(gWind.bitmap);

                // draw humidity
                com.zalrotra.weather.graphs.hourly.HumidityGraph gHum = this.humidityGraph;
                im = this.humidityImage;

                w = (int) getResources().getDimension(DimenResources.graph_hourly_width);
                h = (int) getResources().getDimension(DimenResources.graph_hourly_height);
                gHum.setSize(w, h);
                gHum.colorMode = 0;
                gHum.highlightIndex = -1;
                gHum.labelMode = -1;
                pts = availablePoints;
                gHum.draw(gHum.dataPoints, pts);
                im.setImageBitmap(gHum.bitmap);

                // draw pressure
                com.zalrotra.weather.graphs.hourly.PressureGraph gPress = pressureGraph;
                im = this.pressureImage;

                w = (int) getResources().getDimension(DimenResources.graph_hourly_width);
                h = (int) getResources().getDimension(DimenResources.graph_hourly_height);
                gPress.setSize(w, h);
                gPress.colorMode = 0;
                gPress.highlightIndex = -1;
                gPress.labelMode = -1;
                pts = availablePoints;
                gPress.draw(gPress.dataPoints, pts);
                im.setImageBitmap(gPress.bitmap);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final int getBackground10Res() {
        // Fixed resource ids handed to the base class for its backgrounds.
        return com.zalrotra.weather.MoonResources.back_10;
    }

    @Override
    public final int getBackground45Res() {
        return com.zalrotra.weather.MoonResources.back_45;
    }

    @Override
    public final int getConditionIconRes() {

        // Stays 0 when the lookup throws, for example when getWeatherData() returns null, so
        // callers receive 0 instead of an exception.
        int iconResId = 0;
        try {
            getActivity();
            // The icon depends on the current condition id and on whether it is night time at the
            // location given by locationIndex.
            iconResId = IconResolver.getConditionIcon(getWeatherData().getCurrentConditions().conditionId, isNightTime(locationIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconResId;
    }

    @Override
    public void onClick(View view) {


    }

    /**
     * True only when the provider in preferences is WUN or FORECA. The preference is read again on
     * each call, so the next updateGraphs sees a change of provider.
     */
    private boolean hasPrecipitationPercentage() {

        return WeatherPrefs.getInstance().getWeatherProvider(getActivity()) == WeatherProvider.WUN ||
                WeatherPrefs.getInstance().getWeatherProvider(getActivity()) == WeatherProvider.FORECA;

    }
}
