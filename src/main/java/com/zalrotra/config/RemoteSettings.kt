package com.zalrotra.config

/**
 * The app settings the server sends as one JSON object in the remote value "app_settings_json",
 * as name to value (strings, numbers, booleans, lists and objects as Gson reads them). Empty when
 * the value is missing or not valid JSON.
 */
class RemoteSettings : HashMap<String, Any?>()
