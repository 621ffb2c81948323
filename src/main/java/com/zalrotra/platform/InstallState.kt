package com.zalrotra.platform

/** Progress of an on-demand module (asset pack) install, as reported to the screens that asked for it. */
sealed class InstallState {

    /** Download running; [progress] is 0-100. */
    data class Downloading(val progress: Int) : InstallState() {
        /** Same as [progress]. */
        val percent: Int get() = progress
    }

    /** The listed modules are installed and ready to read. */
    data class Downloaded(val moduleNames: List<String>) : InstallState()

    /** The install failed with the Play asset pack [errorCode]. */
    data class Failed(val errorCode: Int) : InstallState()

    /** The user or the system cancelled the download. */
    object Canceled : InstallState()
}
