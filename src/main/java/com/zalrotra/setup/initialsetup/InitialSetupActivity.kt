package com.zalrotra.setup.initialsetup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class InitialSetupActivity : Hilt_InitialSetupActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558755)
        // Set up front, so the caller receives RESULT_OK however the activity is left,
        // including via back, which finishes before onPause runs.
        setResult(RESULT_OK)
        // Only add the fragment on first creation; after recreation the fragment manager restores
        // it, and replacing it would discard its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.google.android.material.R.id.container, InitialSetupFragment.newInstance())
                .commitNow()
        }
    }

    override fun onPause() {
        super.onPause()
        // Also set on every pause, so the result stays RESULT_OK while the activity is running.
        setResult(RESULT_OK)
    }
}
