/*
 * Builds a two-icon toggle control from styled XML attributes and an inflated layout, with one
 * on/off flag that decides which background image shows and how both icons are tinted. The
 * constructor reads the attributes, inflates the child views and calls updateViews, which every
 * later state change also calls. A click on any child flips the flag and then notifies the
 * registered callback. The flag is saved into a Bundle and restored from it, so it survives view
 * recreation.
 */
package com.zalrotra.weather.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrotra.transparentclockweather.R

class ImageToggle(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var notifying: Boolean = false
    private var onIcon: Drawable? = null
    private var offIcon: Drawable? = null
    private var background: Drawable? = null
    private var backgroundTint: Int = 0
    private var colorOn: Int = 0
    private var colorOff: Int = 0
    private var isOn: Boolean = false
    private var listener: ToggleListener? = null

    init {
        // Attributes are read by their index in the R.styleable.ImageToggle array. Each colour
        // falls back to -1 and the start state falls back to off when the XML omits it.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ImageToggle)

        onIcon = attributes.getDrawable(5)
        offIcon = attributes.getDrawable(6)
        background = attributes.getDrawable(0)
        colorOff = attributes.getColor(3, -1)
        colorOn = attributes.getColor(2, -1)
        backgroundTint = attributes.getColor(1, -1)
        isOn = attributes.getBoolean(4, false)

        attributes.recycle()

        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        li.inflate(R.layout.image_toggle_view, this)

        // This has to run after inflation, because updateViews looks up the inflated children by
        // id.
        updateViews()
    }

    interface ToggleListener

    /**
     * Applies the background, tint and icons to the inflated children, and sends clicks on all
     * five views to toggle, so a tap anywhere on the control flips it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val ivOn = findViewById<View>(R.id.img0) as ImageView
        val ivOff = findViewById<View>(R.id.img1) as ImageView
        val ivBg0 = findViewById<View>(R.id.imgBg0) as ImageView
        val ivBg1 = findViewById<View>(R.id.imgBg1) as ImageView
        val mainLayout = findViewById<ConstraintLayout>(R.id.mainLayout)

        mainLayout.background = background

        ivBg0.setColorFilter(backgroundTint)
        ivBg1.setColorFilter(backgroundTint)

        ivOn.setImageDrawable(onIcon)
        ivOn.setColorFilter(colorOff)
        ivOff.setImageDrawable(offIcon)

        // With isOn true, img0 gets colorOn and img1 gets colorOff; with isOn false the two
        // colours swap, as in updateViews.
        ivOn.setColorFilter(if (isOn) colorOn else colorOff)
        ivOff.setColorFilter(if (isOn) colorOff else colorOn)

        ivOn.setOnClickListener { toggle() }
        ivOff.setOnClickListener { toggle() }
        ivBg0.setOnClickListener { toggle() }
        ivBg1.setOnClickListener { toggle() }
        mainLayout.setOnClickListener { toggle() }

    }

    fun setOn(isOn: Boolean) {
        this.isOn = isOn
        updateViews()
    }

    fun setListener(onToggled: ImageToggleCallback) {
        this.listener = onToggled
    }

    /**
     * Flips the flag and redraws before notifying, so the callback receives the new value. If
     * toggle runs again while the callback is still running, the flip still happens but no second
     * notification is sent.
     */
    private fun toggle() {
        isOn = !isOn
        updateViews()

        // guards against re-entrant notifications from the listener
        if (notifying) return

        notifying = true
        listener?.let { (it as ImageToggleCallback).onToggle(this, isOn) }
        notifying = false
    }

    /**
     * Derives all visual state from isOn. When on, imgBg0 is hidden, imgBg1 is shown, img0 is
     * tinted colorOn and img1 colorOff; when off, each of these is reversed. Both icons stay
     * visible in either state.
     */
    private fun updateViews() {
        val ivOn = findViewById<View>(R.id.img0) as ImageView
        val ivOff = findViewById<View>(R.id.img1) as ImageView

        ivOn.visibility = View.VISIBLE
        ivOff.visibility = View.VISIBLE

        findViewById<View>(R.id.imgBg0)
            .visibility = if (isOn) View.INVISIBLE else View.VISIBLE
        findViewById<View>(R.id.imgBg1)
            .visibility = if (!isOn) View.INVISIBLE else View.VISIBLE

        if (isOn) {
            ivOn.setColorFilter(colorOn)
            ivOff.setColorFilter(colorOff)
        } else {
            ivOn.setColorFilter(colorOff)
            ivOff.setColorFilter(colorOn)
        }
    }

    /**
     * Wraps the parent's state and the flag in one Bundle; onRestoreInstanceState reads back the
     * same two keys.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val state = Bundle()

        state.putParcelable("super_class", super.onSaveInstanceState())
        state.putBoolean("is_on_state", isOn)

        return state
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // A Bundle is unpacked so the parent gets its own state back and the flag is reapplied to
        // the views; any other Parcelable goes to the parent unchanged.
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable("super_class"))
            val isItOn = state.getBoolean("is_on_state")

            this.isOn = isItOn

            this.updateViews()
            return
        }

        super.onRestoreInstanceState(state)
    }

}
