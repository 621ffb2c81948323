/*
 * Dialog preference that lets the user pick an integer in a configured range with a slider. The
 * constructor reads the range, the end labels, the default and a display suffix from the XML
 * attributes. onCreateDialogView loads the stored value and maps it onto a zero-based seek bar.
 * onProgressChanged shifts each slider position back into the range and shows it, and
 * onDialogClosed stores the value only when the dialog is confirmed. getSummary fills the stored
 * value into the summary text.
 */
package com.zalrotra.seekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.resources.Ids;
import com.resources.Layouts;
import com.resources.Styleables;

public final class SeekBarPreferenceExt extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Range bounds, 0 and 100 when the attributes are absent; the seek bar covers maxValue -
     * minValue steps.
     */
    private final int minValue;
    private final int maxValue;
    private final int defaultValue;
    private final String minValueDesc;
    private final String maxValueDesc;
    /**
     * Value shown while the dialog is open: loaded from storage when the view is built, moved by
     * the slider, and written back only on a positive close.
     */
    private int currentValue;
    private String valueSuffix = "";
    private SeekBar seekBar;

    private TextView currentValueView;

    public SeekBarPreferenceExt(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The suffix comes from the android:text attribute, and is empty when that attribute is
        // absent.
        valueSuffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (valueSuffix == null) {
            valueSuffix = "";
        }

        // All four styled values are read before the array is recycled; none of them is read from
        // it afterwards.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleables.SeekbarPreference);
        minValue = styledAttributes.getInt(Styleables.SeekbarPreference_minValue, 0);
        maxValue = styledAttributes.getInt(Styleables.SeekbarPreference_maxValue, 100);
        minValueDesc = styledAttributes.getString(Styleables.SeekbarPreference_minValueDesc);
        maxValueDesc = styledAttributes.getString(Styleables.SeekbarPreference_maxValueDesc);
        styledAttributes.recycle();

        // Read from android:defaultValue, or 50 when absent, and used wherever nothing has been
        // stored yet.
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
    }

    @Override
    protected final View onCreateDialogView() {
        currentValue = getPersistedInt(defaultValue);
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(Layouts.dialog_slider, null);

        final TextView minValueView = view.findViewById(Ids.min_value);
        minValueView.setText(minValueDesc);

        final TextView maxValueView = view.findViewById(Ids.max_value);
        maxValueView.setText(maxValueDesc);

        seekBar = view.findViewById(Ids.seek_bar);
        // The seek bar starts at zero, so the range is shifted: with min 10 and max 60 the bar's
        // max is 50, and a stored 30 shows as progress 20.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        currentValueView = view.findViewById(Ids.current_value);
        currentValueView.setText(Integer.toString(currentValue) + valueSuffix);
        return view;
    }

    @Override
    protected final void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // A cancelled dialog leaves currentValue unsaved; the next onCreateDialogView reloads the
        // stored value.
        if (positiveResult) {
            if (shouldPersist()) {
                persistInt(currentValue);
            }

            notifyChanged();
        }
    }

    @Override
    public final CharSequence getSummary() {
        // The superclass summary is a format pattern filled with the stored value, so "%d minutes"
        // with 30 stored gives "30 minutes".
        return String.format(super.getSummary().toString(), getPersistedInt(defaultValue));
    }

    @Override
    public final void onProgressChanged(SeekBar s, int value, boolean fromTouch) {
        // Reverses the shift made in onCreateDialogView: progress 20 with min 10 gives 30.
        this.currentValue = minValue + value;
        currentValueView.setText(Integer.toString(currentValue) + this.valueSuffix);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
