package android.support.v4.media.session.constants

/**
 * Exposed as a mutable static field, so Java callers read it directly and may reassign it.
 */
object zEEsFiXao {
  /** Widget preference key: show the abbreviated location name. */
  @JvmField var AKXhX = "abbreviateState"
}
