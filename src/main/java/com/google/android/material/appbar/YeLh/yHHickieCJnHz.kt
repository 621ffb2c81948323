/*
 * Another companion-object table of mutable string fields, exposed to Java as static fields
 * through @JvmField. It holds messages, keys, path fragments and separators, and the class has no
 * behaviour of its own. Since each field is var, a reassignment anywhere changes the value every
 * reader sees afterwards.
 */
package com.google.android.material.appbar.YeLh

open class yHHickieCJnHz {
    companion object {
        /**
         * A path fragment with leading and trailing slashes, ready to be placed between two other
         * path parts.
         */
        @JvmField var BmvEPcKgqQa = "/UGEN_GIF_CACHE/"
        @JvmField var FcXCX = "setSetting:"
        @JvmField var GuQSustDGHvP = "Nothing to cache, skipping..."
        @JvmField var HapgWmSmHUhI = "Suppliers.memoize("
        @JvmField var LqMniwYydpc = "env"
        @JvmField var NXY = "Unbinding service"
        @JvmField var PVfbfhsZomqjQf = "Remote Exception at onPhysicalClick."
        @JvmField var QviaWcuFlyQkn = "Context is null"
        @JvmField var RRRjaBcM = "zzw"
        @JvmField var VhkowTGW = "WebView"
        @JvmField var VuflBfjHkj = "POST"
        @JvmField var YhmdszPSRALsfT = ", red="
        @JvmField var aIQsYVCKNhnij = "api_level"
        @JvmField var afXCGNXjS = "dalvik."
        /**
         * A comma followed by a newline, used as written.
         */
        @JvmField var bNDt = ",\n"
        @JvmField var cRiplHWhOcvscXi = "performRestore cannot be called when owner is "
        @JvmField var erbDcYobjzo = "TtmlDecoder"
        @JvmField var fsWbqGzBZcCBhpz = "start"
        @JvmField var idFCLKEnfs = "Session"
        @JvmField var idtgcvzZFQ = "translationY"
        @JvmField var jfWPORiqerBq = "message"
        @JvmField var kminytDKMZbCU = "FirebaseCrashlytics"
        @JvmField var lFFd = "Unable to identify parameter type for List<T>"
        @JvmField var pdSkTE = "this.fragment.requireView()"
        @JvmField var qyzXNDNxtkLJPn = "hourClickClassName"
        @JvmField var qzcbixcXUsn = "gads:temporary_experiment_id:11"
        @JvmField var rFvtvlZxge = "signal_error_code"
        @JvmField var rWhIoAViLdF = "/storage/sdcard0"
        /**
         * The braces are literal text, because Kotlin string templates start only with a dollar
         * sign.
         */
        @JvmField var uXHg = "{CUID}"
        @JvmField var vDJuyEH = "background"
        @JvmField var wPE = "it"
        @JvmField var wiekyCvABD = "null cannot be cast to non-null type kotlin.Function3<@[ParameterName(name = 'clauseObject')] kotlin.Any, @[ParameterName(name = 'select')] kotlinx.coroutines.selects.SelectInstance<*>, @[ParameterName(name = 'param')] kotlin.Any?, kotlin.Unit>{ kotlinx.coroutines.selects.SelectKt.RegistrationFunction }"
        /**
         * Same text as Yphhl.hKldBwFdaN, but the two are separate fields, so reassigning one
         * leaves the other unchanged.
         */
        @JvmField var xKFLEVpuTSBgKL = "call to 'resume' before 'invoke' with coroutine"
        @JvmField var ygicmYObFgNuyj = "F3311"
        @JvmField var yzhWIDc = "creatives"
        @JvmField var zmOPBLEVaQG = "sendImpressions:"
    }
}
