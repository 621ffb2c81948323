/*
 * Passes the list to ShortcutManager.addDynamicShortcuts. That method needs API level 25 or later,
 * and its boolean result is not returned here.
 */
package app.listeners;

import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class ShortcutHelper {
    public static void addShortcuts(ShortcutManager shortcutManager, List list) {
        shortcutManager.addDynamicShortcuts(list);
    }
}
