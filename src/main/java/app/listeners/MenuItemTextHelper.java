/*
 * Static wrappers that set a SupportMenuItem's content description or tooltip text and return the
 * MenuItem the setter gives back, so calls can be chained.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

public abstract class MenuItemTextHelper {

    public static MenuItem setContentDescriptionItem(SupportMenuItem item, CharSequence contentDescription) {
        return item.setContentDescription(contentDescription);
    }

    public static MenuItem setTooltipTextItem(SupportMenuItem item, CharSequence tooltipText) {
        return item.setTooltipText(tooltipText);
    }
}
