package app.listeners

// Branch bodies moved out of StartupTaskRunnable. Each one is a third-party SDK lambda (AndroidX
// ProfileInstaller internals) that calls obfuscated SDK internals; no app code creates it.
// This file is left out of the build.

/** Third-party SDK lambda (ProfileInstallerInitializer, mode 0); no app code creates it. */
internal fun StartupTaskRunnable.sdkCase0() {
    // Both modes pass the same context; only the ProfileInstallerInitializer method called
    // differs.
    androidx.profileinstaller.ProfileInstallerInitializer.b(context)
}

/** Third-party SDK lambda (ProfileInstallerInitializer, mode 1); no app code creates it. */
internal fun StartupTaskRunnable.sdkCase1() {
    androidx.profileinstaller.ProfileInstallerInitializer.c(context)
}
