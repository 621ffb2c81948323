package io.appmetrica.analytics.coreapi.internal.servicecomponents.batteryinfo.lfV

object nCyQWzSTvsOyBJ {
  /**
   * Key of the hourly amount inside an OpenWeatherMap "rain" or "snow" object, e.g.
   * {"1h": 0.35}.
   */
  @JvmField var apGWGsi = "1h"

  /**
   * Timber format for the locations file check; the argument is "exists" or "does not exist!!!".
   */
  @JvmField var mFGrHrVYa = "[loc] [mloc] xmlFile %s"

  /**
   * Joins the latitude and longitude query parameters of the met.no forecast url.
   */
  @JvmField var OcaGnGTO = "&lon="
}
