/*
 * Draws a horizontal air-quality bar of six colored segments, with threshold labels under it and a
 * white pointer marking the current value. The constructor reads size and value attributes,
 * onMeasure creates the rectangles that drawScale fills, and onDraw hands the view width to
 * drawScale. drawScale turns the equal weights into pixel widths on the first draw with a positive
 * width, then places each segment, its label and the pointer from them. colorForValue maps a value
 * to the same segment colors for use elsewhere.
 */
package com.zalrotra.weather.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import util.MathUtil;
import util.Styleable;

/**
 * Draws a scale and current pointer position for an AQI value
 */
public class AqiScaleLayout extends View {

    // color scale bar variables
    private static final int[] AQI_COLORS = {

            // color green
            Color.argb(0xff, 0x09, 0xc9, 0x47),

            // color yellow
            Color.argb(0xff, 0xe2, 0xd5, 0x04),

            // color orange
            Color.argb(0xff, 0xff, 0x8c, 0x04),

            // color red
            Color.argb(0xff, 0xff, 0x00, 0x00),

            // color violet
            Color.argb(0xff, 0x8f, 0x3f, 0x97),

            // color maroon
            Color.argb(0xff, 0x9d, 0x00, 0x2c),
    };

	/**
	 * Inclusive upper bounds of the six segments, index-aligned with AQI_COLORS and labels; both
	 * colorForValue and the pointer search read them.
	 */
	private static final int[] AQI_THRESHOLDS = {50, 100, 150, 200, 300, 500};

    private final String[] labels = {"50", "100", "150", "200", "300", "500"};
    /**
     * Start as equal shares and become pixel widths in place on the first draw; with width 600 the
     * total of 300 gives scale 2, so each becomes 100.
     */
    private final int[] weights = {50, 50, 50, 50, 50, 50};
    private int totalWeight;
    private int barHeight = 12;
    private int barTop = 0;
    private int textSize = 10;
	private int value = 0;
    private Paint barPaint, textPaint;
    Rect viewBounds;
    Rect barRect;
    private boolean scaled = false;
    private int textHeight = 0;

    float scale;

	public AqiScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Index 0 is the value (default 25), 1 the bar height and 2 the text size, both in pixels
        // with default 10.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.aqiScaleAttrs, 0, 0);

        barHeight = (int) a.getDimension(1, 10);
        textSize = (int) a.getDimension(2, 10);
		value = a.getInt(0, 25);

        // The bar starts one bar height below the top, leaving room for the pointer above it.
        barTop = barHeight;

        // set up bar painting resources
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // set up text painting resources
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        // The last alignment set wins, so each label ends at the x passed to drawText.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        
        a.recycle();
    }

    private void drawScale(Canvas canvas, int width) {

		totalWeight = 0;
		for (int i = 0; i < weights.length; i++) {
			totalWeight += weights[i];
		}

        scale = width / (float) totalWeight;

        // The compound assignment truncates to int, so with width 500 each weight becomes 83 and
        // the bar spans 498 pixels; later draws keep these widths even if the width changes.
        if (!scaled && width > 0) {
	        for (int i = 0; i < 6; i++)
	            weights[i] *= scale;
            scaled = true;
        }

        if (textHeight == 0) {
            Rect bounds = new Rect();
            // The height of the first two characters of the first label is cached and used to
            // place the labels below the bar.
            this.textPaint.getTextBounds(labels[0], 0, 2, bounds);
            textHeight = Math.abs(bounds.height());
        }

        int startPosition = 0;
        int textPosition = barTop + (barHeight * 2) + (int)(1.5 * textHeight);
        int textRight=0;
        
        int len = labels.length;
        
        for (int i = 0; i < len; i++) {
            barRect.set(startPosition, barTop, startPosition + weights[i], barTop + barHeight);
            barPaint.setColor(AQI_COLORS[i]);
            canvas.drawRect(barRect, barPaint);
            int measureTextWidth = (int) textPaint.measureText(labels[i], 0, labels[i].length());
            textRight = barRect.right;
            // The first five labels shift right by half their width so they center on their
            // segment's right edge; the last one ends at the bar's right edge.
            if (i < 5) {
            	textRight += measureTextWidth/2;
            }
            canvas.drawText(labels[i], textRight, textPosition, textPaint);
            startPosition += weights[i];
        }
        
        // draw the pointer at the current value
        int pointPos=weights[0];
        // The pointer maps the value within the segment it falls in, so each segment's pixel
        // width covers that segment's own AQI span, including the 100 and 200 unit segments.
        int segStart = 0;
        int lower = 0;
        int seg = 0;
        // Each pass skips a whole segment while the value exceeds its bound; for 120 it passes 50
        // and 100, stopping in segment 2 with lower 100 and segStart equal to the first two
        // widths. The seg cap keeps values over 500 in the last segment.
        while (seg < weights.length - 1 && value > AQI_THRESHOLDS[seg]) {
            segStart += weights[seg];
            lower = AQI_THRESHOLDS[seg];
            seg++;
        }
        pointPos = weights[seg];
        // The offset within the segment comes from MathUtil.scaledPosition, given the value above
        // the lower bound, the segment's pixel width and its AQI span: 20, the width of segment 2,
        // and 50 for value 120.
        int val = segStart + MathUtil.scaledPosition(value - lower, pointPos, AQI_THRESHOLDS[seg] - lower, -1);
        // A 2-pixel marker drawn from the top spans three bar heights, reaching one bar height
        // above and one below the bar.
        barRect.set(val, 0, val + 2, barHeight*3);
        barPaint.setColor(Color.WHITE);
        canvas.drawRect(barRect, barPaint);
    }

    // get the color for a given AQI value
    public static int colorForValue(int aqiValue) {
        int code = 0;
        // Bounds are inclusive: 50 stays green, 51 turns yellow, and anything above 300 is maroon.
        if (aqiValue <= AQI_THRESHOLDS[0]) {
            code = 0;
        } else if (aqiValue <= AQI_THRESHOLDS[1]) {
            code = 1;
        } else if (aqiValue <= AQI_THRESHOLDS[2]) {
            code = 2;
        } else if (aqiValue <= AQI_THRESHOLDS[3]) {
            code = 3;
        } else if (aqiValue <= AQI_THRESHOLDS[4]) {
            code = 4;
        } else {
            code = 5;
        }
        
        return AQI_COLORS[code];
    }
    
    public void setValue(int val) {
  		value = val;
  		// invalidate schedules onDraw so the pointer moves to the new value.
  		invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception from drawScale is printed and that frame is left undrawn instead of
        // propagating.
        try {
            int w = getWidth();
            int h = getHeight();
            drawScale(canvas, w);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // barRect is first created here, so drawScale depends on a measure pass before drawing;
        // the spec sizes are taken as the measured size whatever the mode.
        if (viewBounds == null) {
            viewBounds = new Rect();
            barRect = new Rect();
        }
        viewBounds.set(0, 0, w, h);
        setMeasuredDimension(w, h);
    }
}
