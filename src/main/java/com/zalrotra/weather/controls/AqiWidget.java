/*
 * Draws an air-quality gauge as a 270° arc that opens at the bottom. The arc is split into 500
 * one-unit slices tinted by AQI band. An inner ring is filled slice by slice up to the current
 * value, a thin tick arc runs between the two rings, and the value is drawn as centered text. The
 * constructor reads colors, sizes and the starting value from styled attributes; setValue stores a
 * new value and requests a redraw.
 */
package com.zalrotra.weather.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import common.StyleableIds;
import common.TextBuilder;

public class AqiWidget extends View {

    private int strokeWidth = 12;
    private int textSize = 50;
    private int value  = 0;
    private int textColor = 0xff000000;
    private int progressColor = 0xFFFFFFFF;
    private int ringColor = 0xff000000;

    private Paint segmentPaint;
    private Paint progressPaint;
    private Paint tickPaint;
    private Paint textPaint;

    /**
     * Holds the upper AQI bound of each band, paired by index with arcColors; a slice index takes
     * the first band whose bound it does not exceed.
     */
    private static final int[] aqiThresholds = {50, 100, 150, 200, 300, 500};
    private static final int[] arcColors = {
            Color.argb(255, 9, 201, 71),
            Color.argb(255, 226, 213, 4),
            Color.argb(255, 255, 140, 4),
            Color.argb(255, 255, 0, 0),
            Color.argb(255, 143, 63, 151),
            Color.argb(255, 157, 0, 44)};

    Rect measureRect;

    public AqiWidget(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Attributes are read by position, so these indices must match the order of
        // StyleableIds.attributes: 0 value, 1 text color, 2 text size, 3 progress color, 4 stroke
        // width, 5 rim width, 6 ring color.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attributes, 0, 0);

        strokeWidth = (int) a.getDimension(4, 10f);
        float rimWidth = a.getDimension(5, 1f);
        textSize = (int) a.getDimension(2, 150f);
        value = a.getInt(0, 25);

        textColor = a.getColor(1, 0xff000000);
        progressColor = a.getColor(3, 0xFFFFFFFF);
        ringColor = a.getColor(6, 0xff000000);

        // init paint for circle segments
        segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint.setStrokeWidth(strokeWidth);
        segmentPaint.setAntiAlias(true);
        segmentPaint.setStyle(Paint.Style.STROKE);

        // progress paint
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        // tick paint
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(strokeWidth / 5.0f);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(ringColor);
        tickPaint.setStyle(Paint.Style.STROKE);

        // init text paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);

        a.recycle();
    }

    private void drawGauge(Canvas canvas, int width) {

        int saveCount = canvas.save();

        // calculate rect for arcs
        RectF segmentPaintOval = new RectF();
        float segmentPaintOffset = strokeWidth;
        // The oval is square, sized from the width only and inset by one stroke on each side; e.g.
        // width 200 and stroke 10 give radius 90 and bounds 10..190.
        float segmentRadius = (width - (segmentPaintOffset*2))/2.0f;
        segmentPaintOval.set(segmentPaintOffset, segmentPaintOffset, segmentRadius * 2 + segmentPaintOffset, segmentRadius * 2 + segmentPaintOffset);

        // draw circle segments
        int arcSize = 500;  // 500 is the max AQI value
        // Each AQI unit spans 270/500 = 0.54°, so the 500 slices run clockwise from 135° (lower
        // left) to 405°, leaving the bottom quarter open.
        float D = 270 / (float)arcSize;
        float A = 135;
        for (int i=0; i<arcSize; i++) {
            // e.g. i = 120 is above 100 but not above 150, so it takes the third color; i = 0..50
            // all take the first.
            if (i <= aqiThresholds[0]) segmentPaint.setColor(arcColors[0]);
            else if (i <= aqiThresholds[1]) segmentPaint.setColor(arcColors[1]);
            else if (i <= aqiThresholds[2]) segmentPaint.setColor(arcColors[2]);
            else if (i <= aqiThresholds[3]) segmentPaint.setColor(arcColors[3]);
            else if (i <= aqiThresholds[4]) segmentPaint.setColor(arcColors[4]);
            else segmentPaint.setColor(arcColors[5]);
            canvas.drawArc(segmentPaintOval, A, D, false, segmentPaint);
            A += D;
        }

        // draw text
        String calories = TextBuilder.create("").append(value).toString();
        // Half of descent + ascent (ascent is negative) lowers the baseline so the glyphs sit
        // vertically centered on the canvas middle.
        canvas.drawText(calories, (canvas.getWidth() / 2), (int) (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2), textPaint);

        // draw progress
        RectF progressPaintOval = new RectF();
        // The progress ring sits one stroke further in; with width 200 and stroke 10 its offset is
        // 20 and its radius 80.
        float progressPaintOffset = segmentPaintOffset + strokeWidth;
        float progressRadius = (width - (progressPaintOffset*2))/2.0f;
        progressPaintOval.set(progressPaintOffset, progressPaintOffset, progressRadius * 2 + progressPaintOffset, progressRadius * 2 + progressPaintOffset);
        A = 135;
        // Draws one 0.54° slice per value unit, so a value of 100 fills 54°; zero or negative
        // values draw nothing.
        for (int i=0; i < value; i++) {
            canvas.drawArc(progressPaintOval, A, D, false, progressPaint);
            A += D;
        }

        // draw ticks at the end
        progressPaintOffset = progressPaintOffset - (strokeWidth*0.5f);
        progressRadius = progressRadius + (strokeWidth*0.5f);

        RectF tickPaintOval = new RectF();
        tickPaintOval.set(progressPaintOffset, progressPaintOffset, progressRadius * 2 + progressPaintOffset, progressRadius * 2 + progressPaintOffset);
        A = 135;
        // 135000/500 is 270°, so the tick is a single thin arc across the whole gauge span.
        D = 135000 / 500.0f;
        canvas.drawArc(tickPaintOval, A, D, false, tickPaint);

        canvas.restoreToCount(saveCount);

    }

    public final void setValue(int value) {
        this.value = value;
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Drawing errors are printed and swallowed, so a failure leaves a partly drawn frame
        // instead of throwing out of onDraw.
        try {
            int width = getWidth();
            int height = getHeight();

            // draw gauge
            drawGauge(canvas, width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (measureRect == null) {
            measureRect = new Rect();
            new Rect();
        }
        measureRect.set(0, 0, width, height);

        setMeasuredDimension(width, height);
    }

}
