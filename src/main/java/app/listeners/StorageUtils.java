/*
 * Static wrappers: one deletes a named SharedPreferences file, the other tests a LocaleList for
 * equality with an object.
 */
package app.listeners;

import android.content.Context;
import android.os.LocaleList;

public abstract class StorageUtils {

    public static void clearPreferences(Context context, String name) {
        context.deleteSharedPreferences(name);
    }

    public static boolean localeEquals(Object a, LocaleList b) {
        // equals is called on b, so b must be non-null while a may be null.
        return b.equals(a);
    }

}
