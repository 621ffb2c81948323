package androidx.lifecycle.lifecycle.runtime.anchor.UCm

/**
 * With the value N/A, the full report ends: is not a number: 'N/A'.
 */
object elIdYeINxiRx {
  /** Start of the report for an hourly NWS temperature that is not a number; the value and a closing quote follow. */
  @JvmField var GNiXMewTTofZ = "NWS hourly temperature is not a number: '"
}
