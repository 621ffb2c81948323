/*
 * Stores a time of day as an hour:minute string in shared preferences and edits it through a
 * TimePicker shown in a dialog. onSetInitialValue fills the hour and minute fields from the stored
 * or default string. The nested dialog fragment asks the preference to build its picker, then to
 * copy those fields into it, and on close to read the picker back and persist it. The picker is
 * held in a field, so createTimePicker must run before updatePicker or persistTime, and the
 * dialog's create-then-bind order provides this.
 */
package com.zalrotra.timepickerpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import common.StyleableAttributes;

public class TimePreference extends DialogPreference implements PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
    private TimePicker timePicker = null;

    private int hour = 00;
    private int minute = 00;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 1 of the styleable array supplies the positive button label and index 0 the
        // negative one; an attribute that is not set yields null.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.timePreference);
        String m_positiveButtonText = a.getString(1);
        String m_negativeButtonText = a.getString(0);
        a.recycle();

        setPositiveButtonText(m_positiveButtonText);
        setNegativeButtonText(m_negativeButtonText);
    }

    /**
     * Picks the API 23 setters or the older current-hour setters by SDK level, since setHour and
     * setMinute only exist from API 23.
     */
    protected final void updatePicker() {
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    public final TimePicker createTimePicker(Context context) {
        timePicker = new TimePicker(context);
        return timePicker;
    }

    /**
     * Cancel leaves the stored value untouched. On confirm the picker's values become the fields
     * and are written as unpadded numbers, so 7 hours 5 minutes is stored as "7:5", which
     * onSetInitialValue can still split and parse. A change listener that returns false stops the
     * write, but the fields already hold the new time.
     */
    protected final void persistTime(boolean positiveResult) {
        if (positiveResult) {
            if (Build.VERSION.SDK_INT >= 23) {
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
            }

            String time = String.valueOf(hour) + ":" + String.valueOf(minute);

            if (callChangeListener(time)) {
                persistString(time);
            }
        }
    }

    @Override
    protected final Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public final boolean onPreferenceDisplayDialog(PreferenceFragmentCompat caller, Preference pref) {
        // The fragment gets the preference key and the calling fragment as its target, which
        // PreferenceDialogFragmentCompat uses to look the preference back up.
        TimePreferenceDialog fragment = TimePreferenceDialog.newInstance(pref.getKey());

        fragment.setTargetFragment(caller, 0);
        fragment.show(caller.getFragmentManager(), TimePreferenceDialog.class.getSimpleName());

        return true;
    }

    @Override
    protected final void onSetInitialValue(boolean restoreValue, Object defaultValueObj) {
        String time;
        // When restoring, a null default falls back to "00:00"; otherwise the default is the value
        // returned if nothing is stored.
        time = restoreValue ? (defaultValueObj == null ? getPersistedString("00:00") : getPersistedString(defaultValueObj.toString())) : defaultValueObj.toString();

        // Expects colon-separated numbers, so "07:30" gives hour 7 and minute 30.
        hour = Integer.parseInt(time.split(":")[0]);
        minute = Integer.parseInt(time.split(":")[1]);
    }

    public static class TimePreferenceDialog extends PreferenceDialogFragmentCompat {

        /**
         * The key goes under ARG_KEY, the argument the base dialog fragment reads to find its
         * preference.
         */
        private static TimePreferenceDialog newInstance(String key) {
            TimePreferenceDialog fragment = new TimePreferenceDialog();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final void onDialogClosed(final boolean positiveResult) {
            if (getPreference() instanceof TimePreference) {
                ((TimePreference) getPreference()).persistTime(positiveResult);
            }
        }

        @Override
        protected final View onCreateDialogView(Context context) {
            if (getPreference() instanceof TimePreference) {
                return ((TimePreference) getPreference()).createTimePicker(context);
            } else {
                return super.onCreateDialogView(context);
            }
        }

        @Override
        protected final void onBindDialogView(View v) {
            if (getPreference() instanceof TimePreference) {
                ((TimePreference) getPreference()).updatePicker();
            }

            super.onBindDialogView(v);
        }
    }
}
