package com.zalrotra.utilities

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

/**
 * Reads resources by name from an installed package (this app or an icon/theme package), through
 * the package's own Resources.
 */
object PackageUtilities {

    /** The drawable [name] of [packageName], or null when the package or the drawable is missing. */
    fun getDrawable(context: Context, name: String, packageName: String): Drawable? =
        getResourceDrawable(context, name, packageName, "drawable")

    /**
     * Like [getDrawable], but also looks among the package's mipmaps, where preview and launcher
     * images may live.
     */
    fun getImageResourceAsDrawable(context: Context, name: String, packageName: String): Drawable? =
        getResourceDrawable(context, name, packageName, "drawable")
            ?: getResourceDrawable(context, name, packageName, "mipmap")

    /**
     * The string array "[resId]" of a theme package. Throws Resources.NotFoundException when the
     * package has no such array, so callers can fall back to another source.
     */
    fun getSkinValues(res: Resources, resId: String, packageName: String): Array<String> =
        res.getStringArray(res.getIdentifier(resId, "array", packageName))

    /** The string array [name] of [packageName], or null when it does not exist. */
    fun getStringArrayByName(res: Resources, name: String, packageName: String): Array<String>? {
        // getIdentifier returns 0 for a missing resource; checking first avoids relying on the
        // exception.
        val id = res.getIdentifier(name, "array", packageName)
        if (id == 0) return null
        return try {
            res.getStringArray(id)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    private fun getResourceDrawable(context: Context, name: String, packageName: String, type: String): Drawable? {
        // An empty name returns null without any lookup.
        if (name.isEmpty()) return null
        return try {
            // Other packages are read through PackageManager. It throws NameNotFoundException when
            // the package is not installed or not visible to this app.
            val res = if (packageName == context.packageName) {
                context.resources
            } else {
                context.packageManager.getResourcesForApplication(packageName)
            }
            val id = res.getIdentifier(name, type, packageName)
            // With a null theme, theme attributes inside the drawable are not resolved.
            if (id == 0) null else ResourcesCompat.getDrawable(res, id, null)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } catch (e: Resources.NotFoundException) {
            null
        }
    }
}
