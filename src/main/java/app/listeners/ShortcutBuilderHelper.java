/*
 * Static wrappers that each make one call on a ShortcutInfo.Builder, plus one that sets
 * EditorInfo.contentMimeTypes. Each setter changes the builder passed in and returns nothing, so
 * callers keep their own builder reference to apply further settings and build.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.PersistableBundle;
import android.view.inputmethod.EditorInfo;

import java.util.Set;

public abstract class ShortcutBuilderHelper {
    public static void setDisabledMessage(ShortcutInfo.Builder builder, CharSequence charSequence) {
        builder.setDisabledMessage(charSequence);
    }

    /**
     * ShortcutInfo.Builder exists only from Android API level 25, so calls must be guarded on
     * older devices; str becomes the shortcut id.
     */
    public static ShortcutInfo.Builder createBuilder(Context context, String str) {
        return new ShortcutInfo.Builder(context, str);
    }

    public static void noop() {
    }

    public static void setRank(ShortcutInfo.Builder builder, int i) {
        builder.setRank(i);
    }

    public static void setActivity(ShortcutInfo.Builder builder, ComponentName componentName) {
        builder.setActivity(componentName);
    }

    public static void setIcon(ShortcutInfo.Builder builder, Icon icon) {
        builder.setIcon(icon);
    }

    public static void setExtras(ShortcutInfo.Builder builder, PersistableBundle persistableBundle) {
        builder.setExtras(persistableBundle);
    }

    public static void setLongLabel(ShortcutInfo.Builder builder, CharSequence charSequence) {
        builder.setLongLabel(charSequence);
    }

    public static void setCategories(ShortcutInfo.Builder builder, Set<String> set) {
        builder.setCategories(set);
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the array reference itself, not a copy, so later edits to the array show up in
        // editorInfo.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
