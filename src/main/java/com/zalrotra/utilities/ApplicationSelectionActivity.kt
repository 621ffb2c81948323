package com.zalrotra.utilities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.listeners.ItemClickListener
import app.listeners.MessageHandlerCallback
import com.zalrotra.base.BaseActivity
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.ApplicationSelectionItemBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Picks an installed app (one with a launcher entry) for a widget tap shortcut. The package and
 * class of the pick are stored as widget strings of "widget_id" under the preference keys the
 * caller passes as "al_package" and "al_class". The list is loaded off the main thread while a
 * loading dialog shows; MessageHandlerCallback then puts it on screen.
 */
@AndroidEntryPoint(BaseActivity::class)
class ApplicationSelectionActivity : Hilt_ApplicationSelectionActivity() {

    var widgetId = -1
        private set
    var packageNameKey = ""
        private set
    var classNameKey = ""
        private set

    /** The launchable apps sorted by name; null until loaded. */
    var appList: List<ResolveInfo>? = null
        private set
    var listAdapter: AppListAdapter? = null
        private set
    var loadingDialog: Dialog? = null
        private set

    val itemClickListener: AdapterView.OnItemClickListener = ItemClickListener(this, 1)

    private val handler = Handler(Looper.getMainLooper(), MessageHandlerCallback(this, 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.application_selection_activity)
        // The toolbar stands in only where the theme gives no action bar.
        if (supportActionBar == null) setSupportActionBar(getToolbar()) else getToolbar().visibility = View.GONE
        enableHomeAsUp(true)
        setToolbarTitle(getString(R.string.application_selection_name))

        widgetId = intent.getIntExtra("widget_id", -1)
        packageNameKey = intent.getStringExtra("al_package").orEmpty()
        classNameKey = intent.getStringExtra("al_class").orEmpty()

        loadingDialog = AlertDialog.Builder(this)
            .setTitle(R.string.msg_loading_applications)
            .setMessage(R.string.msg_please_wait)
            .setView(ProgressBar(this))
            .setCancelable(false)
            .show()

        lifecycleScope.launch {
            val apps = withContext(Dispatchers.IO) { loadApps(packageManager) }
            appList = apps
            listAdapter = AppListAdapter(this@ApplicationSelectionActivity, packageManager, apps)
            handler.sendEmptyMessage(0)
        }
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Rows with the icon and name of each app. */
    class AppListAdapter(
        context: Context,
        private val packageManager: PackageManager,
        private val apps: List<ResolveInfo>
    ) : BaseAdapter() {

        private val inflater = LayoutInflater.from(context)

        override fun getCount(): Int = apps.size

        override fun getItem(position: Int): ResolveInfo = apps[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding = convertView?.let { ApplicationSelectionItemBinding.bind(it) }
                ?: ApplicationSelectionItemBinding.inflate(inflater, parent, false)
            val app = apps[position]
            binding.appName.text = app.loadLabel(packageManager)
            binding.appIcon.setImageDrawable(app.loadIcon(packageManager))
            return binding.root
        }
    }

    companion object {
        /** The apps with a launcher entry, sorted by their display name. */
        fun loadApps(packageManager: PackageManager): List<ResolveInfo> {
            val intent = Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER)
            val apps = packageManager.queryIntentActivities(intent, 0).toMutableList()
            runCatching { apps.sortWith(ResolveInfo.DisplayNameComparator(packageManager)) }
            return apps
        }
    }
}
