package com.zalrotra.transparentclockweather.ui.setup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrotra.transparentclockweather.R
import common.InitialSetupFragment

class InitialSetupActivity : AppCompatActivity() {

    override fun onPause() {
        super.onPause()
        // The result is also set in onCreate; setting it here again keeps it RESULT_OK.
        setResult(RESULT_OK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.initial_setup_activity)
        // Set before any finish, including the back button, so every way of leaving reports RESULT_OK.
        setResult(RESULT_OK)

        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, InitialSetupFragment.newInstance())
                .commitNow()
        }
    }
}
