/*
 * Base activity that feeds touch events to a GestureDetector built in onCreate around a
 * SwipeGestureListener. Events the detector recognizes are consumed; everything else goes through
 * normal dispatch.
 */
package com.zalrotra.apputilities;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

abstract public class SwipeActivity extends Activity {

    private GestureDetector gestureDetector;

    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // A recognized gesture stops dispatch here, so child views never see it; a null
            // detector or any exception from it falls through to the default dispatch.
            if (gestureDetector!=null)
                if (gestureDetector.onTouchEvent(ev)) {
                    // The gesture was captured by the detector, so we consume it here.
                    return true;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gesture detection
        gestureDetector = new GestureDetector(new SwipeGestureListener(this, (byte) 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){

        // Returns the detector's verdict as is; gestureDetector is first set in onCreate.
        if (gestureDetector.onTouchEvent(event))
            return true;
        else
            return false;
    }
}
