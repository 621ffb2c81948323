package app.listeners

import android.app.AlertDialog
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.AddLocationActivity

/**
 * Runnable that carries one receiver and two arguments and, when run, forwards them to the static
 * call chosen by opcode; the casts in run() are the only type check, so a mismatched opcode and
 * argument set fails with ClassCastException at run time, not at construction.
 */
class DeferredCall : Runnable {
    // Selects which of the deferred calls run() performs.
    val opcode: Int
    /**
     * Holds the object the selected call acts on; for opcodes 19 and 20 it is a plain value passed
     * as the first parameter rather than an owner.
     */
    val receiver: Any?
    val secondArg: Any?
    val firstArg: Any?

    // The AppMetrica-only constructor (B0, PluginErrorDetails, String) moved to DeferredCallSdkBranches.kt (sdkDeferredCall).

    /**
     * General form: the caller must pair each opcode with the argument types its branch casts to,
     * and null is accepted only where the branch casts to a nullable type, which is firstArg in
     * opcode 8.
     */
    constructor(receiver: Any?, firstArg: Any?, opcode: Int, secondArg: Any?) {
        this.opcode = opcode
        this.receiver = receiver
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    override fun run() {
        // Opcodes 9, 12 and 22 have no branch of their own and fall through to the else call, the
        // same as any other unlisted value.
        when (this.opcode) {
            0 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode0).

            1 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode1).

            2 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode2).

            3 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode3).

            4 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode4).

            5 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode5).

            6 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode6).

            7 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode7).

            // Builds a picker of found locations; a null or empty result shows a message and
            // returns without opening a dialog.
            8 -> {
                val addLocationActivity = this.receiver as AddLocationActivity
                val locations = this.firstArg as Locations?
                val prefs = this.secondArg as Prefs
                // Cleared before the checks, so even an early return leaves an empty list rather
                // than names from an earlier search.
                addLocationActivity.locationNames = ArrayList()
                var i = 0
                try {
                    if (locations == null) {
                        Utilities.log(addLocationActivity, "[loc] null...")
                        Utilities.showMessage(addLocationActivity.applicationContext, addLocationActivity.resources.getString(2131952692))
                        return
                    } else if (locations.count() <= 0) {
                        Utilities.log(addLocationActivity, "[loc] count = 0...")
                        Utilities.showMessage(addLocationActivity.applicationContext, addLocationActivity.resources.getString(2131952692))
                        return
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                // Rechecked because the catch path above can be reached without returning.
                if (locations != null) {
                    val count = locations.count()
                    while (i < count) {
                        Utilities.log(addLocationActivity, "[loc] adding " + i)
                        addLocationActivity.locationNames!!.add(locations.get(i).fullLocationName)
                        i++
                    }
                    // Dialog creation can fail if the activity is no longer usable, so that
                    // failure is logged instead of propagated.
                    try {
                        val charSequenceArr = addLocationActivity.locationNames!!.toTypedArray<CharSequence>()
                        val builder = AlertDialog.Builder(addLocationActivity)
                        builder.setTitle(addLocationActivity.getString(2131953074))
                        builder.setItems(charSequenceArr, LocationChoiceListener(addLocationActivity, locations, prefs))
                        builder.create().show()
                    } catch (exception2: Exception) {
                        exception2.printStackTrace()
                    }
                }
            }

            10 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode10).

            11 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode11).

            13 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode13).

            14 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode14).

            15 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode15).

            16 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode16).

            17 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode17).

            18 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode18).

            19 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode19).

            20 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode20).

            21 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode21).

            23 -> Unit // SDK lambda moved to DeferredCallSdkBranches.kt (sdkOpcode23).

            // AppMetrica lambda moved to DeferredCallSdkBranches.kt (sdkOpcodeElse).
            else -> Unit
        }
    }
}
