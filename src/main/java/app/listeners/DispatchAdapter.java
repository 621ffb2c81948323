/*
 * Bundles many unrelated library callbacks into one class, so a single instance can be handed out
 * as a value validator, ID3 frame filter, extractor factory, bundle creator, corner-size operator,
 * length counter, version extractor, transformer and more. The int fixed at construction is read
 * only by d, evaluate, extract, fromBundle_2 and fromBundle. Each of those reads it with its own
 * numbering, so the same number picks unrelated behaviour in each. Every other method ignores it
 * and forwards its arguments to a static helper.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;

import com.google.android.datatransport.Transformer;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.DebugViewProvider;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div2.DivFadeTransitionTemplate;
import com.yandex.div2.DivFixedCount;
import com.yandex.div2.DivFixedCountTemplate;
import com.yandex.div2.DivFixedLengthInputMask;
import com.yandex.div2.DivFixedLengthInputMaskTemplate;
import com.yandex.div2.DivFixedSize;
import com.yandex.div2.DivFixedSizeTemplate;
import com.yandex.div2.DivGallery;
import com.yandex.div2.DivGalleryTemplate;
import com.yandex.mobile.ads.impl.fk;
import com.yandex.mobile.ads.impl.g40;
import com.yandex.mobile.ads.impl.gc1;
import com.yandex.mobile.ads.impl.jt;
import com.yandex.mobile.ads.impl.k40;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.le0;
import com.yandex.mobile.ads.impl.yx;
import com.yandex.mobile.ads.impl.zg1;
import com.yandex.mobile.ads.impl.zw0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Because every interface is implemented at once, the kind must follow the numbering of whichever
 * method the caller's interface invokes; kind 11, for example, is a non-negative long check in d
 * but decodes an AdPlaybackState in fromBundle_2.
 */
public final class DispatchAdapter implements ValueValidator, Id3Decoder.FramePredicate, ExtractorsFactory, Bundleable.Creator, ChunkExtractor.Factory, HlsExtractorFactory, HlsPlaylistTracker.Factory, CacheKeyFactory, DebugViewProvider, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, Transformer, fk.a_2, kn0.a_2, com.yandex.mobile.ads.impl.zk, k40, le0.a_2 {
  // selects which of the bundled callbacks this instance performs
  public final int kind;
  /**
   * The range is never checked here; a kind outside a method's listed cases falls into that
   * method's default branch.
   */
  public DispatchAdapter(int kind) {
    this.kind = kind;
  }
  /**
   * Ignores the URL, the response headers and kind, and passes the remaining arguments to
   * MediaParserHlsMediaChunkExtractor to build the chunk extractor.
   */
  @Override
  public final HlsMediaChunkExtractor a(Uri url, Format format, List muxedCaptionFormats, TimestampAdjuster timestampAdjuster, Map responseHeaders, DefaultExtractorInput extractorInput, PlayerId playerId) throws IOException {
    return MediaParserHlsMediaChunkExtractor.g(format, muxedCaptionFormats, timestampAdjuster, extractorInput, playerId);
  }
  /**
   * The cache key comes entirely from UrlResolver.resolveUrl; this adapter adds no state of its
   * own to it.
   */
  @Override
  public final String a(jt value) {
    return UrlResolver.resolveUrl(value);
  }
  /**
   * Forwards all five ints unchanged and returns the helper's answer, with kind playing no part.
   */
  @Override
  public final boolean a(int firstValue, int tag, int lastValue, int id, int length) {
    return zw0.d(firstValue, tag, lastValue, id, length);
  }
  @Override
  public final g40[] a() {
    return zw0.c();
  }
  /**
   * Passes this adapter itself, along with the URI and map, to ExtractorFactories, which produces
   * the array.
   */
  @Override
  public final g40[] a(Uri uri, Map map) {
    return ExtractorFactories.getExtractors(this, uri, map);
  }
  /**
   * Delegates to MaskableFrameLayout and ignores kind.
   */
  @Override
  public final CornerSize apply(CornerSize cornerSize) {
    return MaskableFrameLayout.b(cornerSize);
  }
  /**
   * Casts the argument to CrashlyticsReport before delegating, so any other input type throws
   * ClassCastException.
   */
  @Override
  public final Object apply(Object crashlyticsReport) {
    return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) crashlyticsReport);
  }
  /**
   * Builds a new array holding a new WavExtractor on every call, so separate callers never share
   * an extractor instance or its parsing state.
   */
  public final Extractor[] b() {
    return new Extractor[]{new WavExtractor()};
  }
  /**
   * Ignores the URI and the response headers: whatever the stream, the only extractor offered is
   * WAV.
   */
  @Override
  public final Extractor[] c(Uri uri, Map responseHeaders) {
    return b();
  }
  /**
   * Counts the text length through TextInputLayout's static helper; kind has no effect.
   */
  @Override
  public final int countLength(Editable editable) {
    return TextInputLayout.b(editable);
  }
  /**
   * Validates one parsed value by kind. Long kinds accept zero and above, except kinds 15, 27 and
   * 28, which need a value above zero. Double kinds 14, 21 and 26 accept the closed range 0 to 1,
   * and String kinds 5 through 10 need at least one character. For example, 0L passes kind 16 but
   * fails kind 15, and 1.5 fails kind 14. A value of the wrong boxed type throws
   * ClassCastException, and null throws NullPointerException on unboxing or on length().
   */
  @Override
  public final boolean d(Object value) {
    switch (kind) {
      case 0: {
        long longValue = (Long) value;
        Expression expression = DivFadeTransitionTemplate.e;
        return longValue >= 0L;
      }
      case 1: {
        long longValue = (Long) value;
        Expression expression = DivFadeTransitionTemplate.e;
        return longValue >= 0L;
      }
      case 2: {
        long longValue = (Long) value;
        DispatchAdapter validator = DivFixedCount.c_3;
        return longValue >= 0L;
      }
      case 3: {
        long longValue = (Long) value;
        DispatchAdapter validator = DivFixedCountTemplate.b;
        return longValue >= 0L;
      }
      case 4: {
        long longValue = (Long) value;
        DispatchAdapter validator = DivFixedCountTemplate.b;
        return longValue >= 0L;
      }
      case 5: {
        String text = (String) value;
        Expression expression = DivFixedLengthInputMask.PatternElement.e;
        return text.length() >= 1;
      }
      case 6: {
        String text = (String) value;
        Expression expression = DivFixedLengthInputMask.PatternElement.e;
        return text.length() >= 1;
      }
      case 7: {
        String text = (String) value;
        Expression expression = DivFixedLengthInputMaskTemplate.PatternElementTemplate.d;
        return text.length() >= 1;
      }
      case 8: {
        String text = (String) value;
        Expression expression = DivFixedLengthInputMaskTemplate.PatternElementTemplate.d;
        return text.length() >= 1;
      }
      case 9: {
        String text = (String) value;
        Expression expression = DivFixedLengthInputMaskTemplate.PatternElementTemplate.d;
        return text.length() >= 1;
      }
      case 10: {
        String text = (String) value;
        Expression expression = DivFixedLengthInputMaskTemplate.PatternElementTemplate.d;
        return text.length() >= 1;
      }
      case 11: {
        long longValue = (Long) value;
        Expression expression = DivFixedSize.d;
        return longValue >= 0L;
      }
      case 12: {
        long longValue = (Long) value;
        Expression expression = DivFixedSizeTemplate.c_3;
        return longValue >= 0L;
      }
      case 13: {
        long longValue = (Long) value;
        Expression expression = DivFixedSizeTemplate.c_3;
        return longValue >= 0L;
      }
      case 14: {
        double doubleValue = (Double) value;
        Expression expression = DivGallery.R;
        return doubleValue >= 0.0 && doubleValue <= 1.0;
      }
      case 15: {
        long longValue = (Long) value;
        Expression expression = DivGallery.R;
        return longValue > 0L;
      }
      case 16: {
        long longValue = (Long) value;
        Expression expression = DivGallery.R;
        return longValue >= 0L;
      }
      case 17: {
        long longValue = (Long) value;
        Expression expression = DivGallery.R;
        return longValue >= 0L;
      }
      case 18: {
        long longValue = (Long) value;
        Expression expression = DivGallery.R;
        return longValue >= 0L;
      }
      case 19: {
        long longValue = (Long) value;
        Expression expression = DivGallery.R;
        return longValue >= 0L;
      }
      case 20: {
        long longValue = (Long) value;
        Expression expression = DivGallery.R;
        return longValue >= 0L;
      }
      case 21: {
        double doubleValue = (Double) value;
        Expression expression = DivGalleryTemplate.P;
        return doubleValue >= 0.0 && doubleValue <= 1.0;
      }
      case 22: {
        long longValue = (Long) value;
        Expression expression = DivGalleryTemplate.P;
        return longValue >= 0L;
      }
      case 23: {
        long longValue = (Long) value;
        Expression expression = DivGalleryTemplate.P;
        return longValue >= 0L;
      }
      case 24: {
        long longValue = (Long) value;
        Expression expression = DivGalleryTemplate.P;
        return longValue >= 0L;
      }
      case 25: {
        long longValue = (Long) value;
        Expression expression = DivGalleryTemplate.P;
        return longValue >= 0L;
      }
      case 26: {
        double doubleValue = (Double) value;
        Expression expression = DivGalleryTemplate.P;
        return doubleValue >= 0.0 && doubleValue <= 1.0;
      }
      case 27: {
        long longValue = (Long) value;
        Expression expression = DivGalleryTemplate.P;
        return longValue > 0L;
      }
      case 28: {
        long longValue = (Long) value;
        Expression expression = DivGalleryTemplate.P;
        return longValue > 0L;
      }
      // Unlisted kinds, including negatives and anything from 29 upward, get the non-negative long
      // check.
      default: {
        long longValue = (Long) value;
        Expression expression = DivGalleryTemplate.P;
        return longValue >= 0L;
      }
    }
  }
  /**
   * Accepts frames only for kind 0; every other kind rejects them all. A match needs r, s and h to
   * equal one of two fixed triples. After that, either m equals that triple's fourth value or
   * currentId is 2. For example, r=67, s=79, h=77, m=0 passes with currentId 2 but fails with
   * currentId 3.
   */
  @Override
  public final boolean evaluate(int currentId, int r, int s, int h, int m) {
    switch (kind) {
      case 0:
        return r == 67 && s == 79 && h == 77 && (m == 77 || currentId == 2) || r == 77 && s == 76 && h == 76 && (m == 84 || currentId == 2);
      default:
        return false;
    }
  }
  /**
   * Picks one of four FirebaseCommonRegistrar helpers: kinds 25, 26 and 27 each have their own,
   * and every other kind, 0 included, uses the default one. The argument must be a Context, or
   * ClassCastException is thrown.
   */
  @Override
  public final String extract(Object obj) {
    switch (kind) {
      case 25:
        return FirebaseCommonRegistrar.b((Context) obj);
      case 26:
        return FirebaseCommonRegistrar.c((Context) obj);
      case 27:
        return FirebaseCommonRegistrar.d((Context) obj);
      default:
        return FirebaseCommonRegistrar.a((Context) obj);
    }
  }
  /**
   * Rebuilds a Bundleable from a bundle: kind 11 gives an AdPlaybackState, 12 an AdGroup, 17 a
   * Cue, 21 a ColorInfo, and any other kind a VideoSize.
   */
  @Override
  public final Bundleable fromBundle_2(Bundle bundle) {
    switch (kind) {
      case 11:
        // Each stored ad group is itself a bundle, decoded through the AdGroup creator in list
        // order; a missing list yields a state with zero ad groups rather than a null array.
        ArrayList parcelableArrayList = bundle.getParcelableArrayList(AdPlaybackState.k);
        AdPlaybackState.AdGroup[] adGroupArr = parcelableArrayList == null ? new AdPlaybackState.AdGroup[0] : new AdPlaybackState.AdGroup[parcelableArrayList.size()];
        if (parcelableArrayList != null) {
          for (int i = 0; i < parcelableArrayList.size(); i++) {
            adGroupArr[i] = (AdPlaybackState.AdGroup) AdPlaybackState.AdGroup.s.fromBundle_2((Bundle) parcelableArrayList.get(i));
          }
        }
        // Absent keys default to 0, to Long.MIN_VALUE + 1 (ExoPlayer's C.TIME_UNSET) and to 0 in
        // argument order, and the ads id is always null when a state is restored this way.
        return new AdPlaybackState(null, adGroupArr, bundle.getLong(AdPlaybackState.l, 0), bundle.getLong(AdPlaybackState.m, -9223372036854775807L), bundle.getInt(AdPlaybackState.n, 0));
      case 12:
        long j2 = bundle.getLong(AdPlaybackState.AdGroup.k);
        int i1 = bundle.getInt(AdPlaybackState.AdGroup.l);
        int i2 = bundle.getInt(AdPlaybackState.AdGroup.r);
        ArrayList parcelableArrayList2 = bundle.getParcelableArrayList(AdPlaybackState.AdGroup.m);
        int[] intArray = bundle.getIntArray(AdPlaybackState.AdGroup.n);
        long[] longArray = bundle.getLongArray(AdPlaybackState.AdGroup.o);
        long j = bundle.getLong(AdPlaybackState.AdGroup.p);
        boolean z = bundle.getBoolean(AdPlaybackState.AdGroup.q);
        // A missing int array, URI list or long array is replaced by an empty array, so the
        // AdGroup constructor never receives null for them; scalar keys fall back to the Bundle
        // defaults of 0 and false.
        if(intArray == null){
            intArray = new int[0];
        }
        Uri[] uris;
        if(parcelableArrayList2 == null){
            uris = new Uri[0];
        } else {
            // toArray with a zero-length Uri array allocates a Uri[] of the right size, and throws
            // ArrayStoreException if any element is not a Uri.
            uris = (Uri[]) parcelableArrayList2.toArray(new Uri[0]);
        }
        if(longArray == null){
            longArray = new long[0];
        }
        return new AdPlaybackState.AdGroup(j2, i1, i2, intArray, uris, longArray, j, z);
      case 17:
        // Every Cue key is optional: a field is copied onto the builder only when its key is
        // present, so absent keys leave the builder's defaults in place.
        Cue.Builder builder = new Cue.Builder();
        CharSequence charSequence = bundle.getCharSequence(Cue.u);
        if (charSequence != null) {
          builder.a = charSequence;
        }
        Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(Cue.v);
        if (alignment != null) {
          builder.c = alignment;
        }
        Layout.Alignment alignment2 = (Layout.Alignment) bundle.getSerializable(Cue.w);
        if (alignment2 != null) {
          builder.d = alignment2;
        }
        Bitmap bitmap = (Bitmap) bundle.getParcelable(Cue.x);
        if (bitmap != null) {
          builder.b = bitmap;
        }
        // Paired keys are applied only when both are present, so a bundle carrying just one of the
        // pair leaves both builder fields at their defaults.
        if (bundle.containsKey(Cue.y) && bundle.containsKey(Cue.z)) {
          float f = bundle.getFloat(Cue.y);
          int i3 = bundle.getInt(Cue.z);
          builder.e = f;
          builder.f = i3;
        }
        if (bundle.containsKey(Cue.A)) {
          builder.g = bundle.getInt(Cue.A);
        }
        if (bundle.containsKey(Cue.B)) {
          builder.h = bundle.getFloat(Cue.B);
        }
        if (bundle.containsKey(Cue.C)) {
          builder.i = bundle.getInt(Cue.C);
        }
        // The second pair follows the same both-or-neither rule.
        if (bundle.containsKey(Cue.E) && bundle.containsKey(Cue.D)) {
          float f2 = bundle.getFloat(Cue.E);
          int i4 = bundle.getInt(Cue.D);
          builder.k = f2;
          builder.j = i4;
        }
        if (bundle.containsKey(Cue.F)) {
          builder.l = bundle.getFloat(Cue.F);
        }
        if (bundle.containsKey(Cue.G)) {
          builder.m = bundle.getFloat(Cue.G);
        }
        // Copies the int and also sets the builder's boolean flag to true, but the next step can
        // clear that flag again.
        if (bundle.containsKey(Cue.H)) {
          builder.o = bundle.getInt(Cue.H);
          builder.n = true;
        }
        // Order matters here: this runs after the Cue.H step, and unless Cue.I is stored as true
        // it forces the flag to false. A bundle with Cue.H but no Cue.I therefore keeps the copied
        // int yet ends with the flag false.
        if (!bundle.getBoolean(Cue.I, false)) {
          builder.n = false;
        }
        if (bundle.containsKey(Cue.J)) {
          builder.p = bundle.getInt(Cue.J);
        }
        if (bundle.containsKey(Cue.K)) {
          builder.q = bundle.getFloat(Cue.K);
        }
        return builder.a();
      case 21:
        // The three ints default to -1 when absent; the byte array is passed as stored and is null
        // if its key is missing.
        return new ColorInfo(
            bundle.getInt(ColorInfo.h, -1),
            bundle.getInt(ColorInfo.i, -1),
            bundle.getInt(ColorInfo.j, -1),
            bundle.getByteArray(ColorInfo.k));
      default:
        // Missing ints default to 0 and the float to 1.0, so an empty bundle yields VideoSize(0,
        // 0, 0, 1.0f).
        return new VideoSize(bundle.getInt(VideoSize.g, 0), bundle.getInt(VideoSize.h, 0), bundle.getInt(VideoSize.i, 0), bundle.getFloat(VideoSize.j, 1.0F));
    }
  }
  /**
   * Kind 3 decodes through the yx helper; every other kind goes to zg1.
   */
  @Override
  public final fk fromBundle(Bundle bundle) {
    switch (kind) {
      case 3:
        return yx.d.b(bundle);
      default:
        return zg1.c(bundle);
    }
  }
  /**
   * Any argument not of type gc1.b throws ClassCastException; kind is ignored.
   */
  @Override
  public final void invoke(Object obj) {
    ((gc1.b) obj).onRenderedFirstFrame();
  }
}
