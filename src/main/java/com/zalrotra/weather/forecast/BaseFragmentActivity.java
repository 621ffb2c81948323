package com.zalrotra.weather.forecast;

import android.support.v7.app.AppCompatActivity;

public class BaseFragmentActivity extends AppCompatActivity {
	
	 /**
	  * Static, so all instances and subclasses share one value.
	  */
	 public static int activeIndex = 0;

}
