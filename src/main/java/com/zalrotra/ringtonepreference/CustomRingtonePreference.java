/*
 * Lets the user pick a ringtone from a dialog and persists the choice as a URI string. The
 * constructor reads the tone type, whether to offer default and silent entries, their titles and
 * the button texts. When a preference fragment asks to display the dialog, a
 * RingtoneDialogFragment is created for the requested preference's key. Its builder step calls
 * populateDialog, which lists fixed raw-resource entries followed by system tones as a
 * single-choice list. Each tap previews the tone and updates selectedUri in memory, and closing
 * calls notifySelection, which stops the preview and saves only on a positive result.
 */
package com.zalrotra.ringtonepreference;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import common.StyleableAttributes;

public class CustomRingtonePreference extends DialogPreference implements PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
    /**
     * Application context when available, used for resource lookups, previews and RingtoneManager
     * queries.
     */
    private final Context context;
    /**
     * URI string of the current choice; list taps change it immediately, while storage changes
     * only in notifySelection.
     */
    private String selectedUri;
    private final int ringtoneType;
    private final boolean showDefault;
    private final boolean showSilent;
    private String defaultUriName;
    private String defaultTitle;
    private String silentTitle;
    /**
     * Preview now playing; stopped before the next preview starts and when the dialog closes.
     */
    private Ringtone ringtone = null;
    private String positiveText;
    private String negativeText;

    public CustomRingtonePreference(Context context) {
        this(context, null);
    }

    public CustomRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Indices into StyleableAttributes.RINGTONE_PREFERENCE: 6 type, 7 and 8 show flags, 2
        // default raw resource name, 3 and 9 titles, 1 and 0 button texts.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, StyleableAttributes.RINGTONE_PREFERENCE, 0, 0);

        this.ringtoneType = typedArray.getInt(6, RingtoneManager.TYPE_RINGTONE);
        this.showDefault = typedArray.getBoolean(7, true);
        this.showSilent = typedArray.getBoolean(8, true);

        this.defaultUriName = typedArray.getString(2);
        this.defaultTitle = typedArray.getString(3);
        this.silentTitle = typedArray.getString(9);
        this.positiveText = typedArray.getString(1);
        this.negativeText = typedArray.getString(0);

        // Missing strings become empty so map keys, resource names and button labels are never
        // null.
        if (defaultUriName == null)
        defaultUriName = "";
        if (defaultTitle == null)
            defaultTitle = "";
        if (silentTitle == null)
            silentTitle = "";
        if (positiveText == null)
            positiveText = "";
        if (negativeText == null)
            negativeText = "";

        typedArray.recycle();
    }

    private Uri resourceUri(final String resName) {
        final int ressourceId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + ressourceId);
    }

    public void populateDialog(final RingtoneDialogFragment hostFragment, final AlertDialog.Builder builder) {
        // Insertion order keeps the default and silent entries ahead of system tones. Titles are
        // keys, so a repeated title replaces the earlier URI while keeping the first position.
        final Map<String, Uri> uriMap = new LinkedHashMap<>();
        if (showDefault) {
            final Uri uriDefault = resourceUri(defaultUriName);
            // The default entry is listed only when RingtoneManager can open the resource as a
            // ringtone.
            if (uriDefault != null && RingtoneManager.getRingtone(context, uriDefault) != null) {
                uriMap.put(defaultTitle, uriDefault);
            }
        }
        if (showSilent) {
            final Uri uriNone = resourceUri("silent");
            // The silent entry is added without that check.
            uriMap.put(silentTitle, uriNone);
        }

        final RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(ringtoneType);
        final Cursor ringtoneCursor = ringtoneManager.getCursor();
        // A TreeMap sorts system tones alphabetically by title; tones sharing a title collapse to
        // the last one read.
        final Map<String, Uri> uriCursor = new TreeMap<>();
        while (ringtoneCursor.moveToNext()) {
            final int ringtonePosition = ringtoneCursor.getPosition();
            final Uri uri = ringtoneManager.getRingtoneUri(ringtonePosition);
            uriCursor.put(ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), uri);
        }
        // System tones follow the fixed entries; a system title equal to a fixed title overwrites
        // that entry's URI in place.
        uriMap.putAll(uriCursor);

        final String[] titles = uriMap.keySet().toArray(new String[0]);
        // titles and uris come from the same map in the same order, so one index addresses both.
        final Uri[] uris = uriMap.values().toArray(new Uri[0]);

        // The title rewrites below expect the default entry at 0 and the silent entry right after
        // it when both are shown.
        final int index = showDefault ? 1 : 0;

        if (showDefault) {
            if (titles != null && titles.length > 0) {
                titles[0] = defaultTitle;
            }
        }

        if (showSilent) {
            if (titles != null && titles.length > index) {
                titles[index] = silentTitle;
            }
        }

        // -1 leaves no item checked, as also happens when the stored URI matches none listed; Uri
        // equality compares the parsed strings.
        int selectedIndex = -1;
        if (selectedUri != null) {
            final List<Uri> asList = Arrays.asList(uris);
            selectedIndex = asList.indexOf(Uri.parse(selectedUri));
        }

        builder.setSingleChoiceItems(titles, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Stops the previous preview first so two never play at once.
                if (ringtone != null) {
                    ringtone.stop();
                }
                final Uri selectedUriLocal = uris[which];
                if (selectedUriLocal != null) {
                    // An empty URI string is stored but not played.
                    if (selectedUriLocal.toString().length() > 0) {
                        ringtone = RingtoneManager.getRingtone(context, selectedUriLocal);
                        if (ringtone != null) {
                            ringtone.play();
                        }
                    }
                    selectedUri = selectedUriLocal.toString();
                } else {
                    selectedUri = null;
                }
            }
        });
        // The fragment is the button listener. PreferenceDialogFragmentCompat records which button
        // was pressed and later passes it to onDialogClosed as positiveResult.
        builder.setPositiveButton(positiveText, hostFragment);
        builder.setNegativeButton(negativeText, hostFragment);
    }

    @Override
    protected Object onGetDefaultValue(final TypedArray a, final int index) {
        return a.getString(index);
    }

    @Override
    public boolean onPreferenceDisplayDialog(@NonNull final PreferenceFragmentCompat caller, final Preference pref) {
        // The target fragment lets the dialog fragment resolve the preference from its key.
        // Returning true tells the caller the dialog has been handled.
        final RingtoneDialogFragment dialogFragment = RingtoneDialogFragment.newInstance(pref.getKey());
        dialogFragment.setTargetFragment(caller, 0);
        if (caller.getParentFragmentManager() != null) {
            dialogFragment.show(caller.getParentFragmentManager(), RingtoneDialogFragment.class.getSimpleName());
        }
        return true;
    }

    @Override
    protected void onSetInitialValue(final Object defaultValue) {
        // Falls back to the in-memory value, null at first, and ignores defaultValue.
        selectedUri = getPersistedString(selectedUri);
    }

    /**
     * Runs on every close. The preview always stops, and only a positive close accepted by the
     * change listener persists selectedUri and refreshes the view.
     */
    private void notifySelection(final boolean value) {
        if (ringtone != null) {
            ringtone.stop();
        }
        if (value) {
            if (callChangeListener(selectedUri)) {
                persistString(selectedUri);
                notifyChanged();
            }
        }
    }

    public static class RingtoneDialogFragment extends PreferenceDialogFragmentCompat {
        /**
         * Passes the key under ARG_KEY, which the base class reads to find the preference.
         */
        private static RingtoneDialogFragment newInstance(final String key) {
            final RingtoneDialogFragment fragment = new RingtoneDialogFragment();
            final Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public void onDialogClosed(final boolean positiveResult) {
            if (getPreference() instanceof CustomRingtonePreference) {
                ((CustomRingtonePreference) getPreference()).notifySelection(positiveResult);
            }
        }

        @Override
        protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
            if (getPreference() instanceof CustomRingtonePreference) {
                ((CustomRingtonePreference) getPreference()).populateDialog(this, builder);
            }
            // Items and buttons are set on the builder before the base builder setup runs.
            super.onPrepareDialogBuilder(builder);
        }
    }

}
