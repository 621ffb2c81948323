/*
 * Loads typefaces from the app's assets by path and keeps each in a shared Hashtable, so repeated
 * calls for the same name return the same Typeface without reading the asset again.
 */
package com.zalrotra.utilities

import android.content.Context
import android.graphics.Typeface

import java.util.Hashtable

object FontCache {
    val typefaceCache = Hashtable<String, Typeface?>()

    @JvmStatic
    fun loadTypeface(context: Context, name: String): Typeface? {
        var tf: Typeface? = null
        try {
            tf = typefaceCache[name]
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        if (tf != null) {
            return tf
        } else {
            try {
                // A missing or unreadable asset returns null and caches nothing, so the next call
                // for that name tries the load again.
                tf = Typeface.createFromAsset(context.assets, name)
            } catch (e: Exception) {
                return null
            }
        }
        try {
            typefaceCache[name] = tf
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return tf
    }
}
