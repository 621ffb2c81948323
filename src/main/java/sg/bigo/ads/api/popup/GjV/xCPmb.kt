package sg.bigo.ads.api.popup.GjV

object xCPmb {
  /**
   * Label of the com.android.alarmclock row in the clock-app table; only the package and class
   * columns of that table are read.
   */
  @JvmField var nCkOmuFgqT = ""
}
