/*
 * Builds an hourly wind row that inflates its layout into itself, fills five text views and two
 * icons from XML attributes, and hides three containers. Callers then update the content through
 * setters, reveal the details with showDetails, and toggle the expanded part separately.
 * Background colors are routed to an inner root layout instead of this view. Every setter depends
 * on a field bound in the constructor's try block.
 */
package com.zalrotra.weather.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.weather.util.FontUtils;
import com.zalrotra.weather.ViewIds;
import com.zalrotra.weather.Layouts;
import com.zalrotra.weather.Styleables;

public class WindHourlyForecast extends RelativeLayout {

    /**
     * Package-private; only the null test in the click handler reads it.
     */
    WindHourlyForecastListener mListener;

    private View extraContainer;
    private View detailsContainer;

    private View expandedContainer;

    /**
     * Bound in the constructor and used only by setBackgroundColor, so a color lands on this inner
     * layout.
     */
    private RelativeLayout rootLayout;

    private TextView titleView;
    private TextView subtitleView;
    private TextView valueView;
    private TextView detailView;
    private TextView footerView;

    private ImageView iconView;
    /**
     * Starts with the same icon attribute drawable as iconView; setSecondaryIconResource changes
     * only this view.
     */
    private ImageView secondaryIcon;

    public WindHourlyForecast(final Context context) {
        // Passing null attributes leaves every text empty and both icons cleared.
        this(context, null);
    }

    public WindHourlyForecast(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // set the view from the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the inflated children attach here, so view is this control.
        View view = inflater.inflate(Layouts.windHourlyForecast, this);

        if (!isInEditMode()) {

        }
        // Outside the try block; a missing or non-LinearLayout forecastLayout aborts construction.
        LinearLayout ll = (LinearLayout)this.findViewById(ViewIds.forecastLayout);
        ll.setVisibility(View.VISIBLE);
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // clicks are not forwarded to the listener
                }

            }
        });

        // parse the styled attributes and apply them to the current views
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.ForecastControl, 0, 0);

        // read the values given in the XML layout, null if not set
        final String title = typedArray.getString(Styleables.ForecastControl_title);
        // windValue feeds subtitleView, whose id is windValue and whose typeface comes from
        // getWindValueTypeface; info and detail feed views with matching ids.
        final String subtitle = typedArray.getString(Styleables.ForecastControl_windValue);
        final String value = typedArray.getString(Styleables.ForecastControl_info);
        final String detail = typedArray.getString(Styleables.ForecastControl_detail);
        final String footer = typedArray.getString(Styleables.ForecastControl_footer);
        Drawable icon = typedArray.getDrawable(Styleables.ForecastControl_icon);

        // Release styled attributes.
        typedArray.recycle();

        // find the child views and apply the attribute values
        try {
            detailsContainer = view.findViewById(ViewIds.detailsContainer);
            detailsContainer.setVisibility(View.GONE);
            expandedContainer = view.findViewById(ViewIds.expandedContainer);
            // Starts hidden; only setExpandedVisible can show it, and showDetails leaves it alone.
            expandedContainer.setVisibility(View.GONE);
            extraContainer = view.findViewById(ViewIds.extraContainer);
            extraContainer.setVisibility(View.GONE);

            rootLayout = (RelativeLayout)view.findViewById(ViewIds.rootLayout);

            titleView = (TextView)view.findViewById(ViewIds.title);
            titleView.setTypeface(FontUtils.getTitleTypeface(context));
            titleView.setText(title);
            subtitleView = (TextView)view.findViewById(ViewIds.windValue);
            subtitleView.setTypeface(FontUtils.getWindValueTypeface(context));
            subtitleView.setText(subtitle);
            valueView = (TextView)view.findViewById(ViewIds.info);
            valueView.setTypeface(FontUtils.getInfoTypeface(context));
            valueView.setText(value);
            detailView = (TextView)view.findViewById(ViewIds.detail);
            detailView.setTypeface(FontUtils.getDetailTypeface(context));
            detailView.setText(detail);
            footerView = (TextView)view.findViewById(ViewIds.footer);
            footerView.setTypeface(FontUtils.getFooterTypeface(context));
            footerView.setText(detail);
            iconView = (ImageView)view.findViewById(ViewIds.icon);
            iconView.setImageDrawable(icon);
            secondaryIcon = (ImageView)view.findViewById(ViewIds.secondaryIcon);
            secondaryIcon.setImageDrawable(icon);
        } catch (Exception e) {
            // Only logs, so fields after the failing step, such as rootLayout or secondaryIcon,
            // stay null.
            e.printStackTrace();
        }
    }

    /**
     * Reveals the two detail containers; nothing here hides them again.
     */
    public final void showDetails() {
        extraContainer.setVisibility(View.VISIBLE);
        detailsContainer.setVisibility(View.VISIBLE);
    }

    public final void setIconResource(int resId) {
        // Changes only the main icon; secondaryIcon keeps its current drawable.
        iconView.setImageResource(resId);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setExpandedVisible(boolean visible) {
        // Only expandedContainer changes: true makes it VISIBLE and false makes it GONE, with no
        // other view shown in its place.
        expandedContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setSecondaryIconResource(int resId) {
        secondaryIcon.setImageResource(resId);
    }

    public final void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public final void setValue(String value) {
        valueView.setText(value);
    }

    public final void setFooter(String footer) {
        footerView.setText(footer);
    }

    /**
     * Colors the inner rootLayout instead of this view's own background; rootLayout must have been
     * bound by the constructor, or this throws NullPointerException.
     */
    @Override
    public void setBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }
}
