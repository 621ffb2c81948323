/*
 * Keeps a set of string values as static fields on the companion object. @JvmField lets Java code
 * read them as plain static fields with no getters. The values include keys, messages, regular
 * expressions and format strings. The fields are var, so any code can reassign them at runtime,
 * and every later reader sees the new value.
 */
package com.google.android.gms.internal.appset.zyo

open class Yphhl {
    companion object {
        @JvmField var BwYUGar = "laundry"
        @JvmField var DZDaQpJh = "item_spacing"
        @JvmField var EmKjlwgdvcDvnkA = "addFontWeightStyle"
        @JvmField var HRkd = "value"
        @JvmField var Hihk = "java.library.path"
        @JvmField var ILyTfNZjGNIM = "BL"
        @JvmField var IUSnWQs = "OMX.google.vorbis.decoder"
        @JvmField var KLSSocJnAW = "margins"
        /**
         * This is a regular expression that matches one literal dot; the backslash is doubled to
         * escape it in Kotlin source.
         */
        @JvmField var LjZiHNQqCJndaxi = "\\."
        @JvmField var MDCKDqM = "LightSource"
        @JvmField var NXsGZGJbuG = "ratingAppearance"
        @JvmField var NisueeioB = "ad_extra_data"
        @JvmField var NnsbBuF = "dns"
        @JvmField var OOSWjDinDGidGIo = "1"
        @JvmField var OlaiRXHtGlQxZz = "Unexpected repeated extension tag "
        @JvmField var PVEIvfPYNoXQOSL = "io.appmetrica.analytics.IAppMetricaService"
        @JvmField var PYqR = "scheme == null"
        @JvmField var PsABzWv = "keywords_"
        @JvmField var QxzwjzIwE = ">"
        @JvmField var RhCBMnHfYiEWX = "app_version_name"
        @JvmField var RzfZoSIblthmns = "x"
        /**
         * Positional format string in which both %1$s slots take the first argument. The \$ stops
         * Kotlin from treating it as a template.
         */
        @JvmField var TQUw = "Invalid %1\$s. %1\$s should be positive."
        @JvmField var TdUVj = "show_at_end"
        @JvmField var VBi = "object with tag: "
        @JvmField var XVQ = "align"
        @JvmField var XYUdq = "retarget_offer"
        /**
         * The regular expression anchor that matches only at the start of the input.
         */
        @JvmField var ZnbsTvwsU = "\\A"
        @JvmField var bwnWUFaNnCvaj = "adRequestConfiguration"
        @JvmField var bysfwDn = "os_"
        @JvmField var gXMvfpzAglVYxQ = "selected_tab"
        @JvmField var hKldBwFdaN = "call to 'resume' before 'invoke' with coroutine"
        @JvmField var hNm = "threads.txt"
        @JvmField var iSafLxvXsT = "_preferences"
        @JvmField var ieNI = "Unable to download image."
        @JvmField var piXWSA = "code"
        @JvmField var rAVfpbQQtK = "<this>"
        @JvmField var uWkKtrNiis = "color"
        @JvmField var yboxhTY = "ad_revenue_network"
    }
}
