/*
 * Builds a compound view that inflates its own child layout into itself, fills four text views and
 * an icon from XML attributes, and reports taps on the forecast row to a listener. The constructor
 * does everything in a fixed order: inflate, wire the click, read the styled attributes, recycle
 * them, then bind the children. No setters exist, so the content stays as the attributes set it.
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

public class CurrentConditionsDayForecast extends RelativeLayout {

    /**
     * Package-private so same-package code can assign it; while null, taps on the forecast row do
     * nothing.
     */
    CurrentConditionsListener mListener;

    private TextView titleView;
    private TextView subtitleView;
    private TextView valueView;
    private TextView detailView;

    private ImageView iconView;

    public CurrentConditionsDayForecast (final Context context) {
        // With null attributes every attribute read returns null, so the text views show empty
        // text and the icon is cleared.
        this(context, null);
    }

    public CurrentConditionsDayForecast(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // set the view from the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to this view and returns this, so
        // view.findViewById and this.findViewById search the same tree.
        View view = inflater.inflate(Layouts.currentConditionsDayForecast, this);

        if (!isInEditMode()) {

        }
        // This lookup sits outside the try block, so a missing or mistyped forecastLayout aborts
        // construction.
        LinearLayout ll = (LinearLayout)this.findViewById(ViewIds.forecastLayout);
        ll.setVisibility(View.VISIBLE);
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the whole control, not the tapped LinearLayout v.
                    mListener.onCurrentConditionsClick(CurrentConditionsDayForecast.this);
                }

            }
        });

        // parse the styled attributes and apply them to the current views
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.ForecastControl, 0, 0);

        // read the values given in the XML layout, null if not set
        final String title = typedArray.getString(Styleables.ForecastControl_upperValue);
        final String subtitle = typedArray.getString(Styleables.ForecastControl_lowerValue);
        final String value = typedArray.getString(Styleables.ForecastControl_info);
        final String detail = typedArray.getString(Styleables.ForecastControl_detail);
        // Every read must come before recycle below, because a recycled TypedArray must not be
        // used again.
        Drawable icon = typedArray.getDrawable(Styleables.ForecastControl_icon);

        // Release styled attributes.
        typedArray.recycle();

        // find the child views and apply the attribute values
        try {
            // Each attribute feeds the view with the matching id: upperValue to titleView,
            // lowerValue to subtitleView, info to valueView, and detail to detailView.
            titleView = (TextView)view.findViewById(ViewIds.upperValue);
            titleView.setTypeface(FontUtils.getUpperValueTypeface(context));
            titleView.setText(title);
            subtitleView = (TextView)view.findViewById(ViewIds.lowerValue);
            subtitleView.setTypeface(FontUtils.getLowerValueTypeface(context));
            subtitleView.setText(subtitle);
            valueView = (TextView)view.findViewById(ViewIds.info);
            valueView.setTypeface(FontUtils.getInfoTypeface(context));
            valueView.setText(value);
            detailView = (TextView)view.findViewById(ViewIds.detail);
            detailView.setTypeface(FontUtils.getDetailTypeface(context));
            detailView.setText(detail);
            iconView = (ImageView)view.findViewById(ViewIds.icon);
            iconView.setImageDrawable(icon);
        } catch (Exception e) {
            // A failed lookup or cast is only logged, so the fields after the failing step stay
            // null and the control is left partly filled.
            e.printStackTrace();
        }
    }
}
