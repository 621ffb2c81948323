package com.zalrotra.widgets.seekbarpreference

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Dialog preference storing an int in [minValue]..[maxValue] (XML: `app:min`, `android:max`,
 * `android:defaultValue`, `android:text` for the unit suffix). The dialog shows a slider; the value
 * is stored only when the dialog is closed with OK.
 */
class SeekBarPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {

    var minValue: Int
    var maxValue: Int

    /** Text after the number, e.g. "°C". */
    var unitSuffix: String = attrs?.getAttributeValue(ANDROID_NS, "text") ?: ""
        set(value) {
            field = value
            notifyChanged()
        }

    /** Either a format with one placeholder for the number (e.g. "%d days") or a word after it. */
    var valueFormat: String? = null
        set(value) {
            field = value
            notifyChanged()
        }

    /** Converts the stored value into the shown one. */
    var valueFormatter: SeekbarValueConverter? = null
        set(value) {
            field = value
            notifyChanged()
        }

    /** Follows the slider while the dialog is open. */
    var seekBarChangeListener: OnSeekbarChangeListener? = null

    /** Told after the dialog stored a new value. */
    var onSeekbarChangeListener: OnSeekbarDialog? = null

    var value: Int = 0
        set(newValue) {
            // If maxValue < minValue, every value becomes minValue (min 5, max 2 → 5). Each set
            // also persists and notifies.
            field = newValue.coerceIn(minValue, maxOf(minValue, maxValue))
            persistInt(field)
            notifyChanged()
        }

    private var pendingValue = 0

    init {
        // Reads app:min and android:max through androidx's SeekBarPreference attributes. The
        // defaults are 0 and 100.
        val a = context.obtainStyledAttributes(attrs, androidx.preference.R.styleable.SeekBarPreference)
        minValue = a.getInt(androidx.preference.R.styleable.SeekBarPreference_min, 0)
        maxValue = a.getInt(androidx.preference.R.styleable.SeekBarPreference_android_max, 100)
        a.recycle()
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getInt(index, minValue)

    override fun onSetInitialValue(defaultValue: Any?) {
        value = getPersistedInt(defaultValue as? Int ?: minValue)
    }

    /** The number as shown to the user, with its unit. */
    fun formatValue(value: Int): String {
        // Without a converter the stored number is shown unchanged.
        val shown = valueFormatter?.a(value) ?: value
        val format = valueFormat
        return when {
            // 21 with suffix "°C" gives "21°C"; format "%d days" gives "21 days"; format "km"
            // gives "21 km".
            format.isNullOrEmpty() -> "$shown$unitSuffix"
            format.contains('%') -> String.format(format, shown)
            else -> "$shown $format"
        }
    }

    /** A summary with a placeholder gets the value put in; without a summary the value is shown. */
    override fun getSummary(): CharSequence? {
        val summary = super.getSummary()?.toString()
        val text = formatValue(value)
        return when {
            summary.isNullOrEmpty() -> text
            // Summary "Every %s" becomes "Every 21 days". A format that does not fit the text
            // falls back to the bare value.
            summary.contains('%') -> try {
                String.format(summary, text)
            } catch (e: Exception) {
                text
            }
            else -> summary
        }
    }

    internal fun createDialogView(context: Context): View {
        // Each opening starts from the stored value, so a cancelled drag leaves no trace.
        pendingValue = value
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics
        ).toInt()
        val valueView = TextView(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            text = formatValue(pendingValue)
        }
        val seekBar = SeekBar(context).apply {
            // SeekBar runs from 0, so it is shifted by minValue: range 10..50 gives 0..40, and
            // value 25 gives progress 15.
            max = maxValue - minValue
            // Set before the listener is attached, so opening the dialog does not report a change.
            progress = pendingValue - minValue
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    pendingValue = progress + minValue
                    valueView.text = formatValue(pendingValue)
                    seekBarChangeListener?.onSeekbarChanged(this@SeekBarPreference, pendingValue)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(valueView)
            addView(seekBar)
        }
    }

    internal fun onDialogClosed(positiveResult: Boolean) {
        // On a veto nothing is stored and onClose is not called.
        if (positiveResult && callChangeListener(pendingValue)) {
            value = pendingValue
            onSeekbarChangeListener?.onClose()
        }
    }

    /** Shows the slider of the [SeekBarPreference] named by the "key" argument. */
    class DialogPreferenceCompatDialogFragment : PreferenceDialogFragmentCompat() {

        /**
         * A plain cast: the preference behind the "key" argument must be a SeekBarPreference.
         */
        override fun onCreateDialogView(context: Context): View =
            (preference as SeekBarPreference).createDialogView(context)

        override fun onDialogClosed(positiveResult: Boolean) {
            (preference as? SeekBarPreference)?.onDialogClosed(positiveResult)
        }

        companion object {
            @JvmStatic
            fun newInstance(key: String): DialogPreferenceCompatDialogFragment =
                DialogPreferenceCompatDialogFragment().apply {
                    // PreferenceDialogFragmentCompat looks up its preference by this "key"
                    // argument. The caller still has to set the preference fragment as target.
                    arguments = Bundle(1).apply { putString("key", key) }
                }
        }
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
