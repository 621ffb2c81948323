/*
 * Keeps one color as a persisted int and shows it as a swatch in the preference row. The
 * constructors read styled attributes for the palette, swatch shape, column count, widget size and
 * picker mode. A click opens one of two pickers: the one managed by ColorPickerHelper, tagged
 * "color_" plus the key and given this object as listener, or a ColorPickerDialog seeded with the
 * current color. Both the initial value and calls to onColorSelected pass through setValue.
 * setValue consults the change listener, stores and persists the color, then triggers a rebind
 * that repaints the swatch.
 */
package com.zalrotra.colorpreferencecompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.zalrotra.transparentclockweather.R;

import common.ColorPickerButtonListener;
import common.ColorPickerDialog;
import common.ColorPickerHelper;
import common.ColorPickerListeners;
import common.ColorShape;
import common.StyleableAttributes;

public class ColorPreferenceCompat extends Preference implements ColorPickerListeners.OnColorSelectedListener {
    /**
     * Palette handed to the picker; empty until readAttributes fills it from the array resource.
     */
    private int[] colors = new int[0];
    /**
     * Current color as an ARGB int; 0 until onSetInitialValue runs through setValue.
     */
    private int selectedColor = 0;
    private int smallLayout = R.layout.pref_color_layout;
    private int largeLayout = R.layout.pref_color_layout_large;
    private int columnCount = 5;
    private ColorShape shape = ColorShape.CIRCLE;
    private boolean useDialogPicker = true;

    public ColorPreferenceCompat(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ColorPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ColorPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // The same defStyleAttr value serves as both default style attribute and default style
        // resource. The indices below point into StyleableAttributes.COLOR_PREFERENCE_COMPAT: 0
        // palette, 1 shape, 2 columns, 3 picker mode, 4 layout size.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttributes.COLOR_PREFERENCE_COMPAT, defStyleAttr, defStyleAttr);
        int layoutSize;
        try {

            columnCount = a.getInteger(2, columnCount);
            try {
                // getInteger throws when the attribute holds a non-integer string. The fallback
                // then maps "circle" in any letter case to id 1, any other text to id 2, and an
                // absent string to id 1.
                shape = ColorShape.fromId(a.getInteger(1, 1));
            } catch (Exception e) {
                String shapeStr = a.getString(1);
                if (shapeStr != null) {
                    if (shapeStr.toLowerCase().equals("circle")) {
                        shape = ColorShape.fromId(1);
                    } else {
                        shape = ColorShape.fromId(2);
                    }
                } else {
                    shape = ColorShape.fromId(1);
                }
            }

            // Only 2 selects the large widget layout; 1, absent or any other number gives the
            // small one.
            int layoutSizeInt = a.getInteger(4, 1);
            if (layoutSizeInt == 1) {
                layoutSize = 1;
            } else if (layoutSizeInt == 2) {
                layoutSize = 2;
            } else {
                layoutSize = 1;
            }

            useDialogPicker = a.getBoolean(3, true);

            int resId = a.getResourceId(0, R.array.default_color_choice_values);
            Context context = getContext();
            // The resource is read both as strings and as ints. A non-null first string means the
            // entries are color strings parsed by Color.parseColor, e.g. "#FF0000" becomes
            // 0xFFFF0000; otherwise the integer values are copied unchanged.
            String[] colorInts = context.getResources().getStringArray(resId);
            int[] intColors = context.getResources().getIntArray(resId);

            boolean isStringArray = colorInts[0] != null;
            int colorsSize = isStringArray ? colorInts.length : intColors.length;
            int[] colors = new int[colorsSize];
            for (int i = 0; i < colorsSize; i++) {
                colors[i] = isStringArray ? Color.parseColor(colorInts[i]) : intColors[i];
            }
            this.colors = colors;

        } finally {
            // Recycled in finally so the TypedArray is returned even when a color string fails to
            // parse; that exception still propagates to the constructor.
            a.recycle();
        }
        // Placed after the try, so it is reached only when every attribute was read without
        // throwing.
        setWidgetLayoutResource(layoutSize == 1 ? smallLayout : largeLayout);
    }

    @Override
    public void onColorSelected(int color) {
        setValue(color);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (useDialogPicker) {
            // Uses the same tag string as the showPicker call in onClick; the two must stay
            // identical.
            ColorPickerHelper.attach(getContext(), this, "color_" + getKey());
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView colorView = (ImageView) holder.findViewById(R.id.color_view);
        if (colorView != null) {
            ColorPickerHelper.applyToView(colorView, selectedColor, false, shape);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        if (useDialogPicker) {
            ColorPickerHelper.showPicker(getContext(), this, "color_" + getKey(), columnCount, shape, colors, selectedColor);
        } else {

            try
            {
                int color = this.selectedColor;

                // Fallback picker opened on the current color, which is set as both its new and
                // its old value.
                ColorPickerDialog picker = new ColorPickerDialog(this.getContext(), -1);
                picker.prepare();
                picker.setColor(color);
                picker.setOldColor(color);
                picker.setButton(-1, "Ok", new ColorPickerButtonListener(this, picker, 0));
                picker.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // An absent default reads as 0, the same fallback used for the persisted int.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Both branches go through setValue, so the change listener is consulted even for the
        // initial value.
        setValue(restorePersistedValue ? getPersistedInt(0) : (Integer) defaultValue);
    }

    /**
     * A rejected change leaves selectedColor and storage untouched; an accepted one ends with
     * notifyChanged, which rebinds the row so onBindViewHolder repaints the swatch.
     */
    public void setValue(int value) {
        if (callChangeListener(value)) {
            selectedColor = value;
            persistInt(value);
            notifyChanged();
        }
    }
}
