package com.zalrotra.weatherinterface.utilities

import android.annotation.SuppressLint
import android.content.Context

/**
 * The id of the resource named [name] of [type] ("string", "layout", "drawable"...) in this app's
 * package, e.g. "premium_title" and "string" give R.string.premium_title; 0 when the name is null,
 * empty or no such resource exists.
 */
@SuppressLint("DiscouragedApi")
fun getResourceId(context: Context, name: String?, type: String): Int {
    if (name.isNullOrEmpty()) return 0
    return context.resources.getIdentifier(name, type, context.packageName)
}

/** Same as [getResourceId] for this context. */
@JvmName("getResourceIdOf")
fun Context.getResourceId(name: String?, type: String): Int = getResourceId(this, name, type)
