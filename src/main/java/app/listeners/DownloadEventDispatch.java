/*
 * Static sinks for audio errors, load starts, decoder setup, dropped frames and silence-skipping
 * changes. Every method has an empty body, so a call reads none of its arguments and has no
 * effect.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.aw;
import com.yandex.mobile.ads.impl.ew;
import com.yandex.mobile.ads.impl.k80;
import com.yandex.mobile.ads.impl.yf;

public abstract class DownloadEventDispatch {

  /**
   * Reference arguments are never dereferenced, so null event times or errors are accepted without
   * an exception.
   */
  public static void onAudioError(
      yf eventTime, Exception audioError) {
  }

  public static void onLoadStarted(
      yf eventTime,
      k80 loadEventInfo,
      ew mediaLoadData) {
  }

  public static void onDecoderEnabled(
      yf eventTime, aw decoderFormat) {
  }

  public static void onDecoderInputFormatChanged(
      yf eventTime, aw format) {
  }

  /**
   * The count is not checked or summed; zero, negative and huge values are all ignored alike.
   */
  public static void onDroppedFrames(
      yf eventTime, long count) {
  }

  public static void onUpstreamError(
      yf eventTime, Exception upstreamError) {
  }

  public static void onDecoderInitializedDetails(
      yf eventTime,
      String decoderName,
      long decoderInitializedTimestamp,
      long decoderInitializationDuration) {
  }

  public static void onDecoderInitialized(
      yf eventTime,
      int decoderReuseEvaluationOptions,
      long decoderInitializationException,
      long decoderInitializedTimestampMs) {
  }

  public static void onDecoderName(yf eventTime, String decoderName) {
  }

  public static void onSkipSilenceChangedEvent(
      yf eventTime, boolean skipSilenceEnabled) {
  }
}
