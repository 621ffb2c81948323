/*
 * AppCompat base activity that holds a single static index shared by the whole process.
 */
package com.zalrotra.weather.forecast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseFragmentActivity extends AppCompatActivity {
	
	 public static int activeIndex = 0;

}
