package com.zalrotra

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import javax.inject.Inject

/**
 * Base of the screens with a toolbar (a Toolbar with id "toolbar" in their layout). Gives
 * subclasses the injected preferences, app configuration and remote config; the subclass must be
 * an @AndroidEntryPoint so these fields get injected.
 */
open class ActivityBase : AppCompatActivity() {

    /**
     * Hilt fills these during the entry point's onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var rcHelper: RcHelper

    /** Whether a click on the toolbar's navigation button closes the screen. */
    var finishOnClick: Boolean = true

    /**
     * findViewById gives null when the layout has no R.id.toolbar, and the non-null return type
     * then throws.
     */
    fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
        getToolbar().title = title
    }

    /** Shows or hides the up arrow of the action bar. */
    fun setHomeAsUpEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
        supportActionBar?.setHomeButtonEnabled(enabled)
    }
}
