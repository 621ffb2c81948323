/*
 * Edits an integer through a slider dialog and shows the persisted value in its summary. The
 * constructor takes the suffix and fallback value from android attributes, and the range and end
 * labels from styled attributes. When a preference fragment asks to display the dialog, a
 * SeekBarDialogFragment is shown; it gets its view from createDialogView, which maps the range
 * onto the SeekBar and registers this object as listener. onProgressChanged keeps value and the
 * label in step. A positive close persists value, refreshes the summary and calls the optional
 * close listener.
 */
package com.zalrotra.seekbarpreference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.zalrotra.transparentclockweather.R;

import common.OnDialogCloseListener;
import common.StyleableAttributes;
import common.ValueFormatter;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener, PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
    /**
     * Value shown in the open dialog, reloaded from storage each time the dialog view is built.
     */
    private int value;
    private int minValue;
    private int maxValue;
    private TextView valueView;

    /**
     * Used when nothing is persisted; taken from android:defaultValue, or 50 when that is missing.
     */
    private final int defaultValue;

    private String suffix = "";
    private final String minLabel;
    private final String maxLabel;

    ValueFormatter formatter = null;
    OnDialogCloseListener closeListener = null;

    public SeekBarPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // attrs must be non-null because it is read directly. The suffix comes from the
        // android:text attribute.
        suffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (suffix == null) {
            suffix = "";
        }
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
        final TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttributes.SEEK_BAR_PREFERENCE);
        // Indices into StyleableAttributes.SEEK_BAR_PREFERENCE: 2 min, 0 max, 3 and 1 end labels.
        minValue = array.getInt(2, 0);
        maxValue = array.getInt(0, 100);
        minLabel = array.getString(3);
        maxLabel = array.getString(1);
        array.recycle();
    }

    @SuppressLint("SetTextI18n")
    protected View createDialogView() {
        // Moves left unsaved by an earlier cancelled dialog are discarded here.
        value = getPersistedInt(defaultValue);

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_slider, null);
        ((TextView) view.findViewById(R.id.min_value)).setText(minLabel);
        ((TextView) view.findViewById(R.id.max_value)).setText(maxLabel);
        final SeekBar seekBar = view.findViewById(R.id.seek_bar);

        // SeekBar counts from 0, so progress is offset by minValue. With min 10 and max 60 the bar
        // spans 0 to 50, and a value of 30 shows as progress 20.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(value - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        valueView = view.findViewById(R.id.current_value);
        // Changes the field itself, so getSummary also uses the spaced suffix once a dialog has
        // been opened: "%" becomes " %" and the label reads "30 %".
        if (!suffix.startsWith(" ")) {
            suffix = " " + suffix;
        }
        valueView.setText(((formatter != null) ? formatter.format(value) : value) + suffix);

        return view;
    }

    /**
     * Only a positive close saves. persistInt is skipped when shouldPersist is false, but
     * notifyChanged and the close listener still run.
     */
    protected void handleDialogClosed(final boolean positiveResult) {
        if (!positiveResult) {
            return;
        }

        if (shouldPersist()) {
            persistInt(value);
        }

        notifyChanged();

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setFormatter(final ValueFormatter newFormatter) {
        formatter = newFormatter;
    }

    /**
     * New bounds take effect the next time the dialog view is built; nothing checks that min stays
     * below max.
     */
    public void setMaxValue(final int newMaxValue) {
        maxValue = newMaxValue;
    }

    public void setMinValue(final int newMinValue) {
        minValue = newMinValue;
    }

    public void setCloseListener(final OnDialogCloseListener newCloseListener) {
        closeListener = newCloseListener;
    }

    @Override
    public CharSequence getSummary() {
        String summary;
        try {
            // A null summary makes toString throw, which falls back to an empty pattern.
            summary = super.getSummary().toString();
        } catch (Exception e) {
            e.printStackTrace();
            summary = "";
        }
        final int value = getPersistedInt(defaultValue);
        try {
            // The summary is a format pattern: "Size: %s" with 30 and suffix " %" gives "Size: 30
            // %". A pattern without specifiers comes back unchanged. One that rejects a string
            // argument, such as "%d", throws and returns just the value and suffix.
            return String.format(summary, (formatter != null ? formatter.format(value) : value) + suffix);
        } catch (Exception e) {
            return (formatter != null ? formatter.format(value) : value) + suffix;
        }
    }

    public void setSuffix(final String newSuffix) {
        suffix = newSuffix;
    }

    @Override
    public boolean onPreferenceDisplayDialog(@NonNull final PreferenceFragmentCompat caller, final Preference pref) {
        final SeekBarDialogFragment dialogFragment = SeekBarDialogFragment.newInstance(pref.getKey());
        // Targeting the caller lets the fragment find this preference by its key.
        dialogFragment.setTargetFragment(caller, 0);

        dialogFragment.show(caller.getParentFragmentManager(), SeekBarDialogFragment.class.getSimpleName());
        return true;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Reverses the offset applied in createDialogView. valueView is set there too, before this
        // listener is registered.
        value = progress + minValue;
        valueView.setText((formatter != null ? formatter.format(value) : value) + suffix);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Empty method body required by interface
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Empty method body required by interface
    }

    /**
     * Same effect as setSuffix.
     */
    public void setText(String text) {
        this.suffix = text;
    }

    public static class SeekBarDialogFragment extends PreferenceDialogFragmentCompat {
        public static SeekBarDialogFragment newInstance(final String key) {
            final SeekBarDialogFragment fragment = new SeekBarDialogFragment();
            final Bundle bundle = new Bundle(1);
            // Stored under "key", the argument name PreferenceDialogFragmentCompat reads to locate
            // the preference.
            bundle.putString("key", key);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        protected View onCreateDialogView(final Context context) {
            // Builds the slider view from the preference; any other preference type gets the base
            // view.
            if (getPreference() instanceof SeekBarPreference) {
                return ((SeekBarPreference) getPreference()).createDialogView();
            } else {
                return super.onCreateDialogView(context);
            }
        }

        @Override
        public void onDialogClosed(final boolean positiveResult) {
            if (getPreference() instanceof SeekBarPreference) {
                ((SeekBarPreference) getPreference()).handleDialogClosed(positiveResult);
            }
        }
    }

}
