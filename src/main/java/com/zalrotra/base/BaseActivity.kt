package com.zalrotra.base

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zalrotra.AppConfig
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import javax.inject.Inject

/**
 * Base for screens with a toolbar (a view with id "toolbar" in their layout). Gives subclasses the
 * injected preferences, app configuration and remote config; the subclass must be an
 * @AndroidEntryPoint so these fields get injected.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Reading any of these before injection has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var rcHelper: RcHelper

    /**
     * If the layout has no view with this id, the null from findViewById breaks the non-null
     * return type.
     */
    fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    /** Shows or hides the back arrow of the action bar. */
    fun enableHomeAsUp(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
        supportActionBar?.setHomeButtonEnabled(enabled)
    }

    fun setToolbarTitle(title: String) {
        // Both titles are set, so the title shows whether or not the toolbar serves as the action
        // bar.
        supportActionBar?.title = title
        getToolbar().title = title
    }
}
