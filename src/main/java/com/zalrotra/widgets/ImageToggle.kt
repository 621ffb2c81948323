/*
 * A toggle built from the image_toggle layout: two images and two indicators whose tints and
 * visibility reflect a checked state. toggle flips the state, retints through updateIcons and
 * notifies the listener. The toggling flag means a toggle made from inside the listener changes
 * the state but does not notify again. onFinishInflate applies the drawables, background and
 * tints, and attaches an ImageToggleClickListener tagged 0 to 4 to each of five child views. The
 * checked state survives recreation through a Bundle that also holds the super state.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.listeners.ImageToggleClickListener
import com.zalrotra.weather.R

class ImageToggle(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * True only while the listener runs.
     */
    var toggling: Boolean = false
    var listener: OnCheckedChangeListener? = null
    private var onDrawable: Drawable?
    private var offDrawable: Drawable?
    private var backgroundDrawable: Drawable?
    private var uncheckedColor: Int
    private var checkedColor: Int
    private var accentColor: Int
    var checked = false

    companion object {
        const val DEFAULT_VALUE = 0
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged()
    }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ImageToggle)
        onDrawable = ta.getDrawable(5)
        offDrawable = ta.getDrawable(6)
        backgroundDrawable = ta.getDrawable(0)
        uncheckedColor = ta.getColor(
            3, Color.WHITE)
        checkedColor = ta.getColor(
            2, Color.WHITE)
        accentColor = ta.getColor(
            1, Color.WHITE)
        // DEFAULT_VALUE is 0, so the toggle starts unchecked unless the attribute says otherwise.
        checked = ta.getBoolean(4, DEFAULT_VALUE != 0)
        ta.recycle()

        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates the children into this layout, so findViewById can locate them from here on.
        inflater.inflate(R.layout.image_toggle, this)

        updateIcons()
    }


    /**
     * A nested call made during the listener still flips and retints, but returns before
     * notifying.
     */
    fun toggle() {
        checked = !checked
        updateIcons()
        if (toggling)
            return

        toggling = true
        listener?.onCheckedChanged()
        toggling = false
    }

    /**
     * Both images always stay visible. State shows through the tints and through which indicator
     * is visible: when checked, the on image takes checkedColor and the off image uncheckedColor,
     * and the other way round when unchecked.
     */
    fun updateIcons() {
        val onImage = this.findViewById<View>(R.id.image_on) as ImageView
        val offImage = this.findViewById<View>(R.id.image_off) as ImageView
        onImage.visibility = View.VISIBLE
        offImage.visibility = View.VISIBLE

        val indicatorDot = findViewById<View>(R.id.indicator_off)
        val indicatorCheck = findViewById<View>(R.id.indicator_on)
        indicatorDot.visibility =
            if (checked) View.INVISIBLE else
                View.VISIBLE
        indicatorCheck.visibility =
            if (!checked) View.INVISIBLE else View.VISIBLE

        if (checked) {
            onImage.setColorFilter(checkedColor)
            offImage.setColorFilter(uncheckedColor)
        } else {
            onImage.setColorFilter(uncheckedColor)
            offImage.setColorFilter(checkedColor)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val onImage = this.findViewById<View>(R.id.image_on) as ImageView
        val offImage = this.findViewById<View>(R.id.image_off) as ImageView
        val indicatorDot = findViewById<View>(R.id.indicator_off) as ImageView
        val indicatorCheck = findViewById<View>(R.id.indicator_on) as ImageView
        val layout: ConstraintLayout = findViewById<View>(R.id.image_layout) as ConstraintLayout

        layout.background = backgroundDrawable
        indicatorDot.setColorFilter(accentColor)
        indicatorCheck.setColorFilter(accentColor)

        onImage.setImageDrawable(onDrawable)
        onImage.setColorFilter(uncheckedColor)
        offImage.setImageDrawable(offDrawable)
        // This tint replaces the unchecked tint set two lines above, so the on image matches the
        // current state.
        onImage.setColorFilter(if (checked) checkedColor else uncheckedColor)
        offImage.setColorFilter(if (!checked) checkedColor else uncheckedColor)

        onImage.setOnClickListener(ImageToggleClickListener(this, 0 ))
        offImage.setOnClickListener(ImageToggleClickListener(this, 1 ))
        indicatorDot.setOnClickListener(ImageToggleClickListener(this, 2 ))
        indicatorCheck.setOnClickListener(ImageToggleClickListener(this, 3 ))
        layout.setOnClickListener(ImageToggleClickListener(this, 4 ))
    }

    /**
     * Only a Bundle, as produced by onSaveInstanceState, restores the checked state; any other
     * state goes to the superclass unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            val bundle = state
            super.onRestoreInstanceState(bundle.getParcelable("super_class"))
            checked = bundle.getBoolean("is_on_state")
            updateIcons()
        } else super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("super_class", super.onSaveInstanceState())
        bundle.putBoolean("is_on_state", checked)
        return bundle
    }
}
