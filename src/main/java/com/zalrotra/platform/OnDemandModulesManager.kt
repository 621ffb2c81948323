/*
 * Starts Play asset pack downloads for the modules not yet on the device and turns the pack
 * manager's status updates into InstallState callbacks. One AssetPackManager, built from the
 * application context, serves both the location queries and the downloads. A module counts as
 * installed when its pack location has an assets path. Each installModules call registers its own
 * listener before fetching and keeps a set of the modules it still waits for. It removes that
 * listener when the set empties, or on the first failure or cancellation.
 */
package com.zalrotra.platform

import android.app.Activity
import android.content.Context
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Installs and locates on-demand modules (Play asset packs holding skins, backgrounds and widgets).
 */
@Singleton
class OnDemandModulesManager @Inject constructor(@ApplicationContext context: Context) {

    private val assetPackManager: AssetPackManager = AssetPackManagerFactory.getInstance(context)

    /** The folder holding the module's assets, or null when the module is not installed. */
    fun getModulePath(moduleName: String): String? =
        assetPackManager.getPackLocation(moduleName)?.assetsPath()

    fun isModuleInstalled(moduleName: String): Boolean = getModulePath(moduleName) != null

    /**
     * Downloads the modules that are not installed yet and reports the progress to [onState]
     * (the listener is removed once every module is installed, failed or cancelled). When all
     * are already installed, [onState] gets Downloaded at once. [titleTextId] is the text used
     * when a cellular data confirmation is shown.
     */
    fun installModules(
        vararg moduleNames: String,
        titleTextId: String,
        activityRef: WeakReference<Activity>,
        onState: (InstallState) -> Unit
    ) {
        // Only modules without a pack location are fetched. An empty vararg also ends below, with
        // an immediate Downloaded of an empty list.
        val missing = moduleNames.filter { !isModuleInstalled(it) }
        if (missing.isEmpty()) {
            onState(InstallState.Downloaded(moduleNames.toList()))
            return
        }
        Timber.d("[modules] %s: installing %s", titleTextId, missing)
        val pending = missing.toMutableSet()
        val listener = object : AssetPackStateUpdateListener {
            override fun onStateUpdate(state: AssetPackState) {
                // The manager reports every pack it tracks, so updates for packs this call did not
                // request are ignored.
                if (state.name() !in missing) return
                when (state.status()) {
                    AssetPackStatus.WAITING_FOR_WIFI ->
                        activityRef.get()?.let { assetPackManager.showCellularDataConfirmation(it) }
                    AssetPackStatus.PENDING, AssetPackStatus.DOWNLOADING -> {
                        val total = state.totalBytesToDownload()
                        // Bytes are scaled to a percentage in Long arithmetic: 2,500,000 of
                        // 10,000,000 bytes gives 25. A zero or negative total reports 0 instead of
                        // dividing by zero.
                        onState(InstallState.Downloading(if (total > 0) (state.bytesDownloaded() * 100 / total).toInt() else 0))
                    }
                    AssetPackStatus.TRANSFERRING ->
                        onState(InstallState.Downloading(state.transferProgressPercentage()))
                    AssetPackStatus.COMPLETED -> {
                        // Each completed module is reported on its own, and the listener stays
                        // registered until the last requested module completes.
                        pending.remove(state.name())
                        onState(InstallState.Downloaded(listOf(state.name())))
                        if (pending.isEmpty()) assetPackManager.unregisterListener(this)
                    }
                    AssetPackStatus.FAILED -> {
                        // One failed or cancelled module unregisters the listener, so no later
                        // updates for the other requested modules reach onState.
                        assetPackManager.unregisterListener(this)
                        onState(InstallState.Failed(state.errorCode()))
                    }
                    AssetPackStatus.CANCELED -> {
                        assetPackManager.unregisterListener(this)
                        onState(InstallState.Canceled)
                    }
                }
            }
        }
        // Registered before fetch, so the first status updates of this request are not missed.
        assetPackManager.registerListener(listener)
        assetPackManager.fetch(missing)
    }
}
