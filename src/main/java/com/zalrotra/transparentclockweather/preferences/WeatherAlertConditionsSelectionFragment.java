/*
 * Builds a multi-choice dialog of weather alert conditions, with each box's starting tick read
 * from the app's preferences file. The condition list and the checked array sit in package-visible
 * fields. The click, OK and Cancel listeners each receive this fragment, so they work on the same
 * state the dialog was built from.
 */
package com.zalrotra.transparentclockweather.preferences;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.weather.alerts.AlertConditionList;
import com.zalrotra.weather.alerts.AlertConditionManager;

public class WeatherAlertConditionsSelectionFragment extends DialogFragment {

    AlertConditionList conditions = null;
    boolean[] checkedStates = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        conditions = AlertConditionManager.getInstance().getConditions(getActivity());

        CharSequence[] adapter = new CharSequence[conditions.size()];

        for (int i = 0; i < conditions.size(); i++) {
            // Labels come from conditions.names; if that list is shorter than the condition count,
            // the remaining labels are null.
            adapter[i] = i >= conditions.names.size() ? null : ((String) conditions.names.get(i)).toString();
        }

        checkedStates = new boolean[conditions.size()];
        for (int i = 0; i < conditions.size(); i++) {
            int id;
            try {
                // An id that is not a number falls back to 0, so its tick is read from the
                // preference key for id 0.
                id = Integer.parseInt(conditions.getId(i));
            } catch (NumberFormatException e) {
                id = 0;
                e.printStackTrace();
            }
            checkedStates[i] = AppPreferences.getInstance(
                    getActivity(),
                    "com.zalrotra.transparentclockweather").getBoolean(
                    AlertConditionManager.getInstance().getPreferenceKey(id)
                    , false);

            // The loaded state is also copied into the condition list, keeping it in step with
            // checkedStates before the dialog opens.
            conditions.setSelected(i, checkedStates[i]);
        }

        builder.setTitle(getResources().getString(R.string.weather_alerts))
                .setMultiChoiceItems(adapter, checkedStates, new AlertConditionClickListener(this))
                .setPositiveButton(getResources().getString(R.string.btnOk), new AlertConditionsOkListener(this))
                .setNegativeButton(getResources().getString(R.string.btnCancel), new AlertConditionsCancelListener(this));

        return builder.create();
    }


}
