/*
 * Builds an hourly forecast row that inflates its layout into itself, fills five text views and an
 * icon from XML attributes, and hides four containers. Two of them, forecastRow and alternateRow,
 * form a pair that setDetailsVisible shows one at a time, while showDetails reveals the other two.
 * The setters and toggles rely on fields bound in the constructor's try block, so a failure there
 * leaves later fields null.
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

public class HourlyForecast extends RelativeLayout {

    /**
     * Package-private; the click handler only tests it for null.
     */
    HourlyForecastListener mListener;

    private View extraContainer;
    private View detailsContainer;

    /**
     * Bound to the view with id expandedContainer, not a view with its own id.
     */
    private View forecastRow;
    private View alternateRow;

    private TextView titleView;
    private TextView subtitleView;
    private TextView valueView;
    private TextView detailView;
    private TextView footerView;

    private ImageView iconView;

    public HourlyForecast(final Context context) {
        // Null attributes give null strings and a null drawable, so the text starts empty and the
        // icon is cleared.
        this(context, null);
    }

    public HourlyForecast(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // set the view from the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the inflated children attach here and view refers to this control.
        View view = inflater.inflate(Layouts.hourlyForecast, this);

        if (!isInEditMode()) {

        }
        // Outside the try block, so a missing forecastLayout makes construction throw.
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
        // mainValue feeds subtitleView, whose id is mainValue and whose typeface comes from
        // getMainValueTypeface; info, detail and footer feed views with matching ids.
        final String subtitle = typedArray.getString(Styleables.ForecastControl_mainValue);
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
            // Both rows start GONE, so neither shows until setDetailsVisible is first called.
            forecastRow = view.findViewById(ViewIds.expandedContainer);
            forecastRow.setVisibility(View.GONE);
            alternateRow = view.findViewById(ViewIds.alternateRow);
            alternateRow.setVisibility(View.GONE);
            extraContainer = view.findViewById(ViewIds.extraContainer);
            extraContainer.setVisibility(View.GONE);

            titleView = (TextView)view.findViewById(ViewIds.title);
            titleView.setTypeface(FontUtils.getTitleTypeface(context));
            titleView.setText(title);
            subtitleView = (TextView)view.findViewById(ViewIds.mainValue);
            subtitleView.setTypeface(FontUtils.getMainValueTypeface(context));
            subtitleView.setText(subtitle);
            // No typeface is set here, so this view keeps the one from the layout.
            valueView = (TextView)view.findViewById(ViewIds.info);
            valueView.setText(value);
            detailView = (TextView)view.findViewById(ViewIds.detail);
            detailView.setTypeface(FontUtils.getDetailTypeface(context));
            detailView.setText(detail);
            footerView = (TextView)view.findViewById(ViewIds.footer);
            footerView.setTypeface(FontUtils.getFooterTypeface(context));
            footerView.setText(detail);
            iconView = (ImageView)view.findViewById(ViewIds.icon);
            iconView.setImageDrawable(icon);
        } catch (Exception e) {
            // Only logs; fields after the failing step stay null.
            e.printStackTrace();
        }
    }

    /**
     * Works independently of forecastRow and alternateRow, whose visibility it leaves unchanged.
     */
    public final void showDetails() {
        extraContainer.setVisibility(View.VISIBLE);
        detailsContainer.setVisibility(View.VISIBLE);
    }

    public final void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setDetailsVisible(boolean visible) {
        // Example: true makes forecastRow VISIBLE and alternateRow GONE, and false does the
        // reverse, so after any call exactly one of the pair shows.
        forecastRow.setVisibility(visible ? VISIBLE : GONE);
        alternateRow.setVisibility(visible ? GONE : VISIBLE);
    }

    public final void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public final void setValue(String value) {
        valueView.setText(value);
    }

    public final void setFooter(String footer) {
        // Replaces whatever text the constructor placed in the footer view.
        footerView.setText(footer);
    }
}
