package com.zalrotra.utilities

/** The settings were found reset and no settings backup file was there to restore them from. */
class SettingsResetNoBackupException(message: String?) : Exception(message)
