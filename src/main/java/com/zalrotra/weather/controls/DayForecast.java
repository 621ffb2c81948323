/*
 * Builds a collapsible forecast row that inflates its layout into itself, fills five text views
 * and an icon from XML attributes, and hides three containers. Callers then change the content
 * through the setters and reveal hidden parts with showDetails. Each setter uses a field bound in
 * the constructor's try block, so if binding stops early, setters for the fields that were never
 * bound throw NullPointerException.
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

public class DayForecast extends RelativeLayout {

    /**
     * Package-private and only checked for null by the click handler below.
     */
    DayForecastListener mListener;

    /**
     * All three containers start GONE; showDetails reveals this one and extraContainer, while
     * expandedContainer stays hidden because no method here changes it.
     */
    private View detailsContainer;
    private View expandedContainer;
    private View extraContainer;

    private RelativeLayout rootLayout;

    private TextView titleView;
    private TextView subtitleView;
    private TextView valueView;
    private TextView detailView;
    private TextView footerView;

    private ImageView iconView;

    public DayForecast(final Context context) {
        // Null attributes make every attribute read return null, so the rows start with empty text
        // and no icon.
        this(context, null);
    }

    public DayForecast(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // set the view from the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the children are attached here and view is this control itself.
        View view = inflater.inflate(Layouts.dayForecast, this);

        if (!isInEditMode()) {

        }
        // This lookup is outside the try block, so the layout must contain a LinearLayout with
        // this id or construction fails.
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
        // The attributes are shifted one view down: upperValue goes to subtitleView, lowerValue to
        // valueView, info to detailView, and detail to footerView, so setValue later writes the
        // view with id lowerValue.
        final String subtitle = typedArray.getString(Styleables.ForecastControl_upperValue);
        final String value = typedArray.getString(Styleables.ForecastControl_lowerValue);
        final String detail = typedArray.getString(Styleables.ForecastControl_info);
        final String footer = typedArray.getString(Styleables.ForecastControl_detail);
        Drawable icon = typedArray.getDrawable(Styleables.ForecastControl_icon);

        // Release styled attributes.
        typedArray.recycle();

        // find the child views and apply the attribute values
        try {
            detailsContainer = view.findViewById(ViewIds.detailsContainer);
            // The containers are hidden before any text is set, so the row starts collapsed
            // whatever visibility the layout declares.
            detailsContainer.setVisibility(View.GONE);
            expandedContainer = view.findViewById(ViewIds.expandedContainer);
            expandedContainer.setVisibility(View.GONE);
            extraContainer = view.findViewById(ViewIds.extraContainer);
            extraContainer.setVisibility(View.GONE);

            rootLayout = (RelativeLayout)view.findViewById(ViewIds.rootLayout);

            titleView = (TextView)view.findViewById(ViewIds.title);
            titleView.setTypeface(FontUtils.getTitleTypeface(context));
            titleView.setText(title);
            subtitleView = (TextView)view.findViewById(ViewIds.upperValue);
            subtitleView.setTypeface(FontUtils.getUpperValueTypeface(context));
            subtitleView.setText(subtitle);
            valueView = (TextView)view.findViewById(ViewIds.lowerValue);
            // Text is set before the typeface here, unlike the other views; the result is the same
            // either way.
            valueView.setText(value);
            valueView.setTypeface(FontUtils.getLowerValueTypeface(context));
            detailView = (TextView)view.findViewById(ViewIds.info);
            detailView.setTypeface(FontUtils.getInfoTypeface(context));
            detailView.setText(detail);
            footerView = (TextView)view.findViewById(ViewIds.detail);
            footerView.setTypeface(FontUtils.getDetailTypeface(context));
            footerView.setText(footer);
            iconView = (ImageView)view.findViewById(ViewIds.icon);
            iconView.setImageDrawable(icon);
        } catch (Exception e) {
            // Logs and continues, leaving the fields after the failing step null.
            e.printStackTrace();
        }
    }

    /**
     * Both containers must have been bound in the constructor; calling again has no further
     * effect, and nothing here hides them again.
     */
    public final void showDetails() {
        extraContainer.setVisibility(View.VISIBLE);
        detailsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the drawable taken from the icon attribute; resId must name a drawable resource.
     */
    public final void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Writes the view with id upperValue, which the constructor filled from the upperValue
     * attribute.
     */
    public final void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public final void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * Writes the view with id info.
     */
    public final void setDetail(String detail) {
        detailView.setText(detail);
    }

    public final void setFooter(String footer) {
        // Writes the view with id detail.
        footerView.setText(footer);
    }
}
