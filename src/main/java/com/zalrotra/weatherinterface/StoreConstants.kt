package com.zalrotra.weatherinterface

import android.content.Context

object StoreConstants {

    /**
     * The package name follows unencoded; package names hold only letters, digits, dots and
     * underscores.
     */
    private const val STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id="

    /** The store page of the app [context] belongs to; each build links to its own package. */
    fun a(context: Context): String = STORE_DETAILS_URL + context.packageName
}
