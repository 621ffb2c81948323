/*
 * Gathers small static helpers with no shared state: int sums built around library calls, string
 * joining and concatenation, span and map setters, Bundle timestamps and log messages. Each method
 * works only on its arguments, so they can be called in any order.
 */
package app.listeners;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzdt;
import com.google.android.gms.internal.ads.zzgyc;
import com.google.android.gms.internal.play_billing.zzby;
import com.google.android.gms.internal.wearable.zzbp;
import com.google.android.libraries.places.internal.zzasx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class MiscUtils2 {
    /**
     * Adds i2 and i3 to the result of zzasx.zzB(i). The int sum wraps silently on overflow.
     */
    public static int computeSizeWithPlaces(int i, int i2, int i3) {
        return zzasx.zzB(i) + i2 + i3;
    }

    /**
     * Example: (3, 4, 5, 6) gives 3*4 + 5 + 6 = 23. Like the other int sums here, it wraps past
     * Integer.MAX_VALUE.
     */
    public static int multiplyAndAdd(int i, int i2, int i3, int i4) {
        return (i * i2) + i3 + i4;
    }

    /**
     * Converts j from timeUnit to milliseconds before boxing, so 2 SECONDS becomes 2000.
     * TimeUnit.toMillis saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of overflowing.
     */
    public static com.applovin.impl.sj createDurationEntry(TimeUnit timeUnit, long j, String str) {
        return com.applovin.impl.sj.a(str, Long.valueOf(timeUnit.toMillis(j)));
    }

    /**
     * The parcel is recycled after the binder is read, so the caller must not use it again.
     */
    public static IObjectWrapper readWrapper(Parcel parcel) {
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return asInterface;
    }

    /**
     * i is only the StringBuilder's starting capacity, not a length limit, and a negative value
     * throws NegativeArraySizeException.
     */
    public static String concatStrings(int i, String str, String str2, String str3) {
        return new StringBuilder(i).append(str).append(str2).append(str3).toString();
    }

    /**
     * Joins with commas and no trailing separator: [a, b] gives "a,b", and an empty list gives "".
     * Each element must be a CharSequence, or the cast throws.
     */
    public static String joinList(List list) {
        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();
        if (it.hasNext()) {
            while (true) {
                sb.append((CharSequence) it.next());
                if (!it.hasNext()) {
                    break;
                }
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Color.rgb sets alpha to 255, so the stored int is fully opaque.
     */
    public static void putColor(int i, int i2, int i3, HashMap hashMap, String str) {
        hashMap.put(str, Integer.valueOf(Color.rgb(i, i2, i3)));
    }

    public static void setStyleSpan(int i, SpannableStringBuilder spannableStringBuilder, int i2, int i3, int i4) {
        spannableStringBuilder.setSpan(new StyleSpan(i), i2, i3, i4);
    }

    /**
     * If str equals str2, the second put overwrites the first and only i2 remains.
     */
    public static void putIntPair(int i, HashMap hashMap, String str, int i2, String str2) {
        hashMap.put(str, Integer.valueOf(i));
        hashMap.put(str2, Integer.valueOf(i2));
    }

    public static void putCurrentTime(Bundle bundle, String str) {
        bundle.putLong(str, zzv.zzC().currentTimeMillis());
    }

    public static void setUnderlineSpan(SpannableStringBuilder spannableStringBuilder, int i, int i2, int i3) {
        spannableStringBuilder.setSpan(new UnderlineSpan(), i, i2, i3);
    }

    /**
     * The message is str followed by i, so "count=" and 5 give "count=5". str2 is passed first as
     * the other argument.
     */
    public static void logWithValue(String str, int i, String str2) {
        zzdt.zzf(str2, new StringBuilder(str).append(i).toString());
    }

    /**
     * The message is str2 followed by str, and a null str appears as "null".
     */
    public static void logConcat(String str, String str2, String str3) {
        zzdt.zzf(str3, str2.concat(String.valueOf(str)));
    }

    public static void putIntegerPair(HashMap hashMap, String str, Integer num, int i, String str2) {
        hashMap.put(str, num);
        hashMap.put(str2, Integer.valueOf(i));
    }

    public static int computeSizeWithBilling(int i, int i2, int i3) {
        return zzby.zzw(i) + i2 + i3;
    }

    public static void putBothInts(int i, HashMap hashMap, String str, int i2, String str2) {
        hashMap.put(str, Integer.valueOf(i));
        hashMap.put(str2, Integer.valueOf(i2));
    }

    public static void putIntegerPairMap(HashMap hashMap, String str, Integer num, int i, String str2) {
        hashMap.put(str, num);
        hashMap.put(str2, Integer.valueOf(i));
    }

    public static int computeSizeWithWearable(int i, int i2, int i3) {
        return zzbp.zzx(i) + i2 + i3;
    }

    public static int computeSizeWithAds(int i, int i2, int i3) {
        return zzgyc.zzD(i) + i2 + i3;
    }

    /**
     * Integer division truncates toward zero, so (7, 2, 1) gives 3 + 3 + 1 = 7, not 8. An i2 of
     * zero throws ArithmeticException.
     */
    public static int divideAndAdd(int i, int i2, int i3) {
        int i4 = i / i2;
        return i4 + i4 + i3;
    }
}
