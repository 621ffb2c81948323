/*
 * Offers a static method that takes a qx1 and a list and does nothing with either.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.qx1;

import java.util.List;

public abstract class ListConsumer {
    public static void ignore(qx1 source, List list) {}
}
