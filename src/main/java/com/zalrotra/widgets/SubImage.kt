/*
 * An image view that, after its normal drawing, renders one drawable into a fresh bitmap, replaces
 * two exact colours pixel by pixel, and draws the result as a square in the top-right corner. The
 * drawable, the colours and the corner size all come from styled attributes read once at
 * construction.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zalrotra.weather.R

class SubImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Colours are compared as exact ARGB ints, alpha included, so near matches such as
     * anti-aliased edge pixels are left as they are.
     */
    private var sourceColor = -0xff0100
    private var targetColor = -0x1000000
    private var altTargetColor = -0x1000000
    private var altSourceColor = -0x1000000
    private var image: Drawable? = null
    private var cornerSize = 0
    private var inset = 0

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.SubImage, 0, 0).apply {
            try {
                image = getDrawable(5)
                cornerSize = getDimensionPixelSize(4, 0)
                inset = getDimensionPixelSize(3, 0)
                sourceColor = getColor(2, -0xff0100)
                targetColor = getColor(6, -0x1000000)
                getDimensionPixelSize(7, 0)
                altSourceColor = getColor(1, -0xff0100)
                altTargetColor = getColor(0, -0x1000000)
            } finally {
                recycle()
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        image?.let { i ->
            val w = i.intrinsicWidth
            val h = i.intrinsicHeight
            // A new bitmap the size of the drawable's intrinsic bounds is allocated and recoloured
            // on every draw.
            val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val bmCanvas = Canvas(bm)

            i.setBounds(0, 0, w, h)
            i.draw(bmCanvas)

            for (x in 0 until w) {
                for (y in 0 until h) {
                    // The alternate swap runs before the main one on the same pixel. If
                    // altTargetColor equals sourceColor, that pixel is changed again to
                    // targetColor in the same pass.
                    if (bm.getPixel(x, y) == altSourceColor) {
                        bm.setPixel(x, y, altTargetColor)
                    }

                    if (bm.getPixel(x, y) == sourceColor) {
                        bm.setPixel(x, y, targetColor)
                    }
                }
            }

            val d = BitmapDrawable(null, bm)
            // The drawable is squeezed into a cornerSize square flush with the top and right
            // edges. With cornerSize 0 nothing shows.
            d.setBounds(width - cornerSize, 0, width, cornerSize)
            d.draw(canvas)
        }
    }
}
