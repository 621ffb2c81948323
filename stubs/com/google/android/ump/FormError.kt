// Stand-in for Google's User Messaging Platform (UMP) SDK, which no package registry serves to this
// build. Only what the app calls: the error code and message of a failed consent step.
package com.google.android.ump

/** Why a consent info update or a form operation failed. */
class FormError(val errorCode: Int, val message: String) {

    /** The SDK's error codes (FormError.ErrorCode); only the one the stand-in reports. */
    object ErrorCode {
        const val INVALID_OPERATION = 3
    }
}
