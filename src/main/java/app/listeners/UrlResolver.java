/*
 * Returns holder.h, or holder.a.toString() when h is null.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.jt;

public abstract class UrlResolver {
    public static String resolve(jt holder) {
        String value = holder.h;
        if (value == null) {
            value = holder.a.toString();
        }
        return value;
    }
}
