package com.zalrotra.utilities

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/** The device's network state, as the downloads and the setup screens check it. */
object NetworkUtilities {

    /**
     * Null when there is no connectivity service or no active network. Callers treat null as no
     * network.
     */
    private fun capabilities(context: Context): NetworkCapabilities? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return manager.getNetworkCapabilities(manager.activeNetwork)
    }

    /** A network with internet access is active. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** Same as [isNetworkAvailable]. */
    @JvmStatic
    fun isConnected(context: Context): Boolean = isNetworkAvailable(context)

    /** The user restricts background data for this app (Data Saver). */
    @JvmStatic
    fun isDataSaverEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // The Data Saver status exists only from Android 7.0 (N). On an unmetered network this is
        // false even with Data Saver on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            manager.isActiveNetworkMetered &&
            manager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
    }

    /** 1 on Wi-Fi, 0 on another network, -1 without a network. */
    @JvmStatic
    fun getWifiStatus(context: Context): Int {
        // -1 tells "no network" apart from 0, which means connected but not over Wi-Fi.
        val caps = capabilities(context) ?: return -1
        return if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) 1 else 0
    }
}
