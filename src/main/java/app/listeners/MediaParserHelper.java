/*
 * Gathers thin static wrappers over android.media.MediaParser, so callers can set parser
 * parameters, read input and advance parsing through plain static calls. Each setter passes a
 * fixed parameter key to setParameter. The keys have to match the platform's strings exactly, case
 * included, which is why two of them spell mediaParser with a capital P.
 */
package app.listeners;

import android.media.MediaParser;

import com.fyber.inneractive.sdk.external.am.UyxckMTl;

import java.io.IOException;

public abstract class MediaParserHelper {
    public static void setOverrideInBandCaptionDeclarations(MediaParser mediaParser, Boolean bool) {
        mediaParser.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", bool);
    }

    public static void setIgnoreTimestampOffset(MediaParser mediaParser, Boolean bool) {
        mediaParser.setParameter("android.media.mediaparser.ignoreTimestampOffset", bool);
    }

    public static void setIgnoreSpliceInfoStream(MediaParser mediaParser, Boolean bool) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreSpliceInfoStream", bool);
    }

    public static void setIgnoreAacStream(MediaParser mediaParser, Boolean bool) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreAacStream", bool);
    }

    /**
     * Returns the platform's count of bytes read, or -1 once the input is exhausted.
     */
    public static int readInput(MediaParser.InputReader inputReader, byte[] bArr, int i, int i2) throws IOException {
        return inputReader.read(bArr, i, i2);
    }

    /**
     * Yields -1 when the input length is unknown.
     */
    public static long getInputLength(MediaParser.InputReader inputReader) {
        return inputReader.getLength();
    }

    /**
     * Unchecked cast: anything other than an InputReader throws ClassCastException.
     */
    public static MediaParser.InputReader toInputReader(Object obj) {
        return (MediaParser.InputReader) obj;
    }

    public static void setTsModeHls(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.ts.mode", "hls");
    }

    /**
     * Propagates the parser's IOException and discards the boolean that advance returns, so a
     * caller cannot tell from this call whether more data remains.
     */
    public static void advanceParser(MediaParser mediaParser, MediaParser.SeekableInputReader seekableInputReader) throws IOException {
        mediaParser.advance(seekableInputReader);
    }

    public static void setEagerlyExposeTrackType(MediaParser mediaParser, Boolean bool) {
        mediaParser.setParameter("android.media.mediaparser.eagerlyExposeTrackType", bool);
    }

    public static void setExposeCaptionFormats(MediaParser mediaParser, Object obj) {
        mediaParser.setParameter("android.media.mediaParser.exposeCaptionFormats", obj);
    }

    public static void setLibraryParameter(MediaParser mediaParser, Boolean bool) {
        mediaParser.setParameter(UyxckMTl.wGwdnArAOttJ, bool);
    }

    public static void setIgnoreAvcStream(MediaParser mediaParser, Boolean bool) {
        mediaParser.setParameter("android.media.mediaparser.ts.ignoreAvcStream", bool);
    }
}
